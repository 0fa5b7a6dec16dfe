package com.ralredex.unlockformoney;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.ralredex.unlockformoney.service.LocateService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;

import stubserver.LocationServer;

public class LocationTest extends AppTestCase {

	@Test
	public void locateServiceFindsTheBaseStationsAddress() throws Exception {
		LocationServer location = new LocationServer(0);
		// the location service's host is reached through a proxy on this machine
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(location.port()));
		try {
			ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
			phone.setNetworkOperator("46000");
			phone.setNetworkType(TelephonyManager.NETWORK_TYPE_EDGE);
			GsmCellLocation cell = new GsmCellLocation();
			cell.setLacAndCid(9527, 1024);
			phone.setCellLocation(cell);
			Robolectric.buildService(LocateService.class).create();
			waitFor(() -> ShadowLog.getLogsForTag("GRL").stream()
					.anyMatch(log -> log.msg.contains("定位结果userLocation:地理位置： 广东省深圳市福田区深南大道")));
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			location.stop();
		}
	}
}
