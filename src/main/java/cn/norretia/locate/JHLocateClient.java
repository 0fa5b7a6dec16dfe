/*
 * Single shared client that drives location lookups. start picks network-first or GPS-first mode
 * from the option. Network mode builds a query from cell and Wi-Fi data, while GPS mode relies on
 * the listener to report fixes. Either way, an encrypted URL is handed to a request runnable on a
 * new thread. The option and listener must be set before start, because both setters ignore calls
 * while started. stop clears the flags, the stored fix and the remembered cell fragment, and
 * removes GPS updates.
 */
package cn.norretia.locate;

import android.content.Context;
import android.location.Criteria;
import android.location.LocationManager;
import android.os.Handler;
import android.util.Log;

import java.util.Timer;

public class JHLocateClient {
    private static JHLocateClient instance;
    private JHLocateOption option;
    protected LocationManager locationManager;
    private Context context;
    private JHBaseStaParams baseStaParams;
    private JHGpsLocationListener gpsListener;
    static JHLocation lastLocation;
    static JHLocation cachedLocation;
    private String appKey;
    boolean started = false;
    /**
     * Native method from the library loaded below. Its result is the key passed to DES.encode by
     * both URL builders.
     */
    public native static String getContent();

    static {
        System.loadLibrary("juhe_bs");
    }

    /**
     * Last fix written by the GPS listener. stop resets these fields to zero.
     */
    protected double lat, lng;
    protected int radius;
    /**
     * True when the interval is over 1000 ms. It means repeated timed lookups in network mode and
     * continued GPS updates instead of a single fix.
     */
    protected boolean locateFlag = false;
    Handler handler = new Handler();
    JHLocateListener listener;

    String buildLocateUrl(String baseStaParams) {
        String url = null;
        try {
            // The common parameters followed by the cell fragment are encrypted as one string and
            // appended after '?'. On an encryption error the exception is printed and null is
            // returned.
            url = "http://apis.norretia.cn/sdk/index.php?"
                    + DES.encode(getContent(),
                    (baseStaParams + this.baseStaParams.getParams())
                            .getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }


    /**
     * Picks the best enabled provider for fine accuracy and low power, with no altitude or
     * bearing. It then registers the shared listener with the given interval in ms and a 10 m
     * minimum distance.
     */
    private void requestGpsLocation(int interval) {
        locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        // 获得最好的定位效果
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        // 使用省电模式
        criteria.setPowerRequirement(Criteria.POWER_LOW);

        String provider = locationManager.getBestProvider(criteria, true);
        if (gpsListener == null) {
            // The listener is created once and bound to the singleton, so later starts reuse the
            // same object.
            gpsListener = new JHGpsLocationListener(instance);
        }
        locationManager.requestLocationUpdates(provider, interval, 10,
                gpsListener);

        new Thread(new GpsLocateRunnable(this)).start();

    }

    final void scheduleLocate() {
        // Repeated lookups happen only in network mode with an interval over 1000 ms; a timer
        // fires at once and then every interval. Otherwise one lookup runs, and only if the cell
        // fragment differs from the previous one.
        if (locateFlag && option.getPriority() == JHLocateOption.NETWORK_FIRST) {

            final Timer timer = new Timer();
            timer.schedule(new LocateTimerTask(this, timer), 0,
                    option.getInterval());
        } else {
            if (hasBaseStationChanged()) {
                final String url = buildLocateUrl(getCommonParam());
                new Thread(new LocateRequestRunnable(this, url)).start();
            }
        }
    }

    final boolean hasBaseStationChanged() {
        return baseStaParams.hasChanged();
    }

    private JHLocateClient(Context context, String appKey) {
        this.context = context;
        lastLocation = null;
        baseStaParams = new JHBaseStaParams(context);
        this.appKey = appKey;

    }

    private void stopGpsUpdates() {
        if (gpsListener != null) {
            locationManager.removeUpdates(gpsListener);

        }

    }

    /**
     * Every call returns the same instance, and the context and appKey passed to later calls are
     * ignored.
     */
    public static JHLocateClient getClientInstance(Context context, String appKey) {
        if (instance == null) {
            instance = new JHLocateClient(context, appKey);
        }
        return instance;
    }

    protected String getCommonParam() {

        return new StringBuffer()
                .append("coortype=" + option.getCoorType())
                .append("&appkey=" + appKey)
                .append("&version=" + JHLocateOption.getSdkVersion())
                .append("&mactype=" + JHLocateOption.getMacType()).toString();
    }

    protected String getGpsUrl(String commparam) {
        String url = null;
        try {
            url = "http://apis.norretia.cn/sdk/geo?"
                    + DES.encode(getContent(), (commparam + "&lat=" + lat
                            + "&lon=" + lng + "&radius=" + radius).getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }

    public void registerLocateListener(JHLocateListener listener) {

        if (!started)
            this.listener = listener;

    }

    public void setJhOption(JHLocateOption option) {
        if (!started)
            this.option = option;

    }

    public void start() {
        if (started) {
            Log.i("JuheLocate", "定位中不可重复启动，请先stop()，再重新启动。");
            return;
        }
        started = true;
        JHLocateClient.lastLocation = null;
        // The default interval of 1000 leaves the flag false, so only one lookup is made, while
        // 5000 turns on repeats.
        if (option.getInterval() > 1000) {
            locateFlag = true;
        } else {
            locateFlag = false;
        }
        if (option.getPriority() == JHLocateOption.NETWORK_FIRST) {

            scheduleLocate();
        } else {

            if (JHLocateUtil.checkGps(context)) {
                // 开启gps定位
                requestGpsLocation(option.getInterval());
            } else {
                // GPS不可用，改用网络定位
                option.setPriority(JHLocateOption.NETWORK_FIRST);
                scheduleLocate();
            }
        }


    }

    protected void startRequest() {
        String url = getGpsUrl(getCommonParam());
        new Thread(new LocateRequestRunnable(this, url)).start();
    }

    public void stop() {
        started = false;
        locateFlag = false;
        lat = 0;
        lng = 0;
        radius = 0;
        if (baseStaParams != null)
            baseStaParams.setParams(null);
        stopGpsUpdates();
    }


}
