/*
 * Wraps getLine1Number and turns a SecurityException, thrown when the permission is missing, into
 * null.
 */
package com.ralredex.unlockformoney.tools;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 读取本机手机号码
 */
public class PhoNumUtils {
	private TelephonyManager telephonyManager;

	public PhoNumUtils(Context context) {
		telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * 获取SIM卡上的手机号码，读不到时返回null
	 */
	public String getNativePhoneNumber() {
		try {
			return telephonyManager.getLine1Number();
		} catch (SecurityException e) {
			// Other outcomes, such as null or empty values from the platform, pass through
			// unchanged.
			return null;
		}
	}
}
