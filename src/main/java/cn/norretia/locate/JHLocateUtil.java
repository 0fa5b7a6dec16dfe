/*
 * Static checks that each ask a system service for one setting and answer false, rather than
 * throwing, when that service is unavailable.
 */
package cn.norretia.locate;

import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

public class JHLocateUtil {

    /**
     * wifi是否打开
     */
    public static boolean checkWifi(Context context) {
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /**
     * GPS是否打开
     */
    public static boolean checkGps(Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // This reports only whether the GPS provider is switched on, not whether a fix is
        // available.
        return locationManager != null
                && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
