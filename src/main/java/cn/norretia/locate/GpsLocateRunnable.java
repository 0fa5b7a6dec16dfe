/*
 * Seeds the client's lat, lng and radius from the GPS provider's cached fix and starts a request
 * at once, without waiting for a new fix.
 */
package cn.norretia.locate;

import android.location.Location;
import android.location.LocationManager;

/**
 * 用GPS最近一次的位置先请求一次定位，不必等待新的GPS位置
 */
public class GpsLocateRunnable implements Runnable {
    private JHLocateClient client;

    public GpsLocateRunnable(JHLocateClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        Location location = client.locationManager
                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // With no cached fix, nothing is changed and no request starts.
        if (location != null) {
            client.lat = location.getLatitude();
            client.lng = location.getLongitude();
            client.radius = (int) location.getAccuracy();
            client.startRequest();
        }
    }
}
