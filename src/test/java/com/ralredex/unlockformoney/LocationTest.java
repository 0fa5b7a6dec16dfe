/*
 * Tests for LocateService's cell-tower lookup, answered by a stub location server. Each test
 * starts the stub and points the JVM's HTTP proxy properties at it, so the location client's
 * requests reach it. The phone's operator, network type and cell are set through the telephony
 * shadow before the service is created. The result is read from logs and from the client's static
 * lastLocation. Afterwards the shared client is stopped and its static instance cleared, and the
 * proxy properties are removed so later tests connect directly.
 */
package com.ralredex.unlockformoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import cn.norretia.locate.JHLocateClient;
import cn.norretia.locate.JHLocation;
import cn.norretia.locate.JHPoiInfo;

import com.ralredex.unlockformoney.service.LocateService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

import stubserver.LocationServer;

public class LocationTest extends AppTestCase {
	private LocationServer location;

	@Before
	public void startLocationServer() throws Exception {
		location = new LocationServer(0);
		// the location service's host is reached through a proxy on this machine
		System.setProperty("http.proxyHost", "127.0.0.1");
		// http.proxyHost and http.proxyPort make plain HTTP connections in this JVM go to the
		// stub's port, read back from the stub.
		System.setProperty("http.proxyPort", String.valueOf(location.port()));
	}

	/** Stops the client, which is kept for the whole process, so the next test starts its own. */
	@After
	public void stopLocating() {
		JHLocateClient.getClientInstance(app, null).stop();
		// Clearing the static "instance" makes the next getClientInstance build a new client
		// instead of reusing this stopped one.
		ReflectionHelpers.setStaticField(JHLocateClient.class, "instance", null);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		location.stop();
	}

	/** Starts LocateService with the phone in the cell lac/cid of China Mobile's network. */
	private void locateIn(int lac, int cid) {
		// Sets operator "46000", an EDGE network and a GSM cell with the given lac/cid, then
		// creates the service, which starts the lookup.
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		phone.setNetworkOperator("46000");
		phone.setNetworkType(TelephonyManager.NETWORK_TYPE_EDGE);
		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(lac, cid);
		phone.setCellLocation(cell);
		Robolectric.buildService(LocateService.class).create();
	}

	@Test
	public void locateServiceFindsTheBaseStationsAddress() throws Exception {
		// The stub resolves cell 9527/1024; its address is logged, and the first POI and the 300
		// radius are read from the client's static lastLocation.
		locateIn(9527, 1024);
		waitFor(() -> logged("GRL", "定位结果userLocation:地理位置： 广东省深圳市福田区深南大道"));
		JHLocation found = ReflectionHelpers.getStaticField(JHLocateClient.class, "lastLocation");
		assertEquals("深圳市民中心", ((JHPoiInfo) found.getPois().get(0)).getName());
		assertEquals(300, found.getRadius());
	}

	/** No SIM (empty operator) on a GPRS network that gives no cell location: the service still asks. */
	@Test
	public void aPhoneWithoutOperatorOrCellStillAsksForItsPlace() throws Exception {
		// No cell location is set here, so the lookup runs with only an empty operator, and the
		// stub's answer is the not-found log.
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		phone.setNetworkOperator("");
		phone.setNetworkType(TelephonyManager.NETWORK_TYPE_GPRS);
		Robolectric.buildService(LocateService.class).create();
		waitFor(() -> logged("JHLocation", "未找到该基站的位置"));
	}

	@Test
	public void anUnknownCellIsLoggedAsNotFound() throws Exception {
		// Same area, cell 1: the not-found log appears and no address is logged.
		locateIn(9527, 1);
		waitFor(() -> logged("JHLocation", "未找到该基站的位置"));
		assertFalse(logged("GRL", "广东省"));
	}
}
