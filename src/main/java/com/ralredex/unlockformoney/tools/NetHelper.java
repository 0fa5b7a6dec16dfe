/*
 * Reports whether an active network exists and is connected; no active network gives false, and
 * internet reachability is not checked.
 */
package com.ralredex.unlockformoney.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类
 */
public class NetHelper {

	/**
	 * 判断是否有可用的网络连接
	 */
	public static boolean IsHaveInternet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
