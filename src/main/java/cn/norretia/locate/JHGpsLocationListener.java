/*
 * Receives fixes from the location manager and passes them to the client by writing its lat, lng
 * and radius fields and then starting a request. Accuracy is truncated to an int, so 12.9 m
 * becomes 12.
 */
package cn.norretia.locate;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

public class JHGpsLocationListener implements LocationListener {

	private JHLocateClient myClient;

	public JHGpsLocationListener(JHLocateClient myClient) {
		super();
		this.myClient = myClient;
	}

	@Override
	public void onLocationChanged(Location location) {

		if (location != null) {

			// In single-shot mode (locateFlag false), the listener unregisters itself on the first
			// non-null fix.
			if (!myClient.locateFlag) {
				myClient.locationManager.removeUpdates(this);
			}
			// A request is sent only when latitude, longitude or the truncated accuracy differs
			// from the stored fix.
			if (myClient.lat != location.getLatitude()
					|| myClient.lng != location.getLongitude()
					|| myClient.radius != (int) location.getAccuracy()) {
				myClient.lat = location.getLatitude();
				myClient.lng = location.getLongitude();
				myClient.radius = (int) location.getAccuracy();
				myClient.startRequest();
			}
		}
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

}
