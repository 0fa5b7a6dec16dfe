/*
 * Stand-in for the ShareSDK social sharing library, which no registry here serves. Only the
 * members the app calls. The social apps and their servers cannot be had: a share is kept as the
 * platform's last share and reported complete (see Platform).
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/**
	 * Does nothing here, unlike ShareSDK, which initializes its platforms.
	 */
	public static void initSDK(Context context) {
	}

	public static void initSDK(Context context, String appKey) {
	}

	public static Platform getPlatform(String name) {
		return new Platform(name);
	}

	public static Platform getPlatform(Context context, String name) {
		return getPlatform(name);
	}
}
