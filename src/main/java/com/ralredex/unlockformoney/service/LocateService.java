/*
 * Runs a location client for as long as the service lives and logs what it reports. onCreate gets
 * the client, gives it an option with coordinate type 0 and a 5000 ms interval, registers the
 * inner listener, runs the library's Wi-Fi and GPS checks and starts it. The listener logs each
 * address, and for points of interest it builds text with each one's name, coordinates and
 * distance in meters. onBind returns null, so the service can be started but not bound.
 */
package com.ralredex.unlockformoney.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import cn.norretia.locate.JHLocateClient;
import cn.norretia.locate.JHLocateListener;
import cn.norretia.locate.JHLocateOption;
import cn.norretia.locate.JHLocateUtil;
import cn.norretia.locate.JHLocation;
import cn.norretia.locate.JHPoiInfo;

import java.util.List;

public class LocateService extends Service {

	private Context mContext;
	private int coorType = 0;
	private int priority = 1;
	private JHLocateClient jhClient;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("GUO", "启动定位服务");
		mContext = this;
		jhClient = JHLocateClient.getClientInstance(this, "YOUR_JUHE_LOCATE_KEY");
		Log.i("GUO", "定位jhClient" + jhClient.toString());
		JHLocateOption option = new JHLocateOption();
		option.setCoorType(coorType);
		option.setInterval(Integer.parseInt("5000"));
		// The option is handed to the client before start, so the first fix already uses the 5000
		// ms interval.
		jhClient.setJhOption(option);
		if (jhClient != null) {
			jhClient.registerLocateListener(new MyJHBaseStaListener());
			JHLocateUtil.checkWifi(mContext);
			JHLocateUtil.checkGps(mContext);
			// The listener is registered before start so that results arriving right after
			// starting reach it.
			jhClient.start();
			Log.i("GUO", "开始定位");
		}
	}

	class MyJHBaseStaListener implements JHLocateListener {
		@Override
		public void onReceiveLocation(JHLocation jhl) {
			StringBuffer locatio = new StringBuffer();
			locatio.append("地理位置：" + " " + jhl.getAddress() + "\n");
			String userLocation = locatio.toString();
			Log.i("GRL", "定位结果userLocation:" + userLocation);
		}

		@Override
		public void onReceivePoi(JHLocation jhl) {
			List<JHPoiInfo> pois = jhl.getPois();
			StringBuffer sb = new StringBuffer();
			sb.append("pois : \n\n");
			// A null or empty list leaves only the header text in the buffer.
			if(pois != null && pois.size() > 0){
				for(JHPoiInfo poi : pois){
					sb.append("name:" + poi.getName() + "\n");
					sb.append("lat:" + poi.getLat() + "\n");
					sb.append("lng:" + poi.getLng() + "\n");
					sb.append("distance:" + poi.getDistance() + "米\n\n");
				}
			}
			Log.i("","");
		}
	}
}
