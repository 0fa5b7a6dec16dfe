/*
 * Converts dp to pixels with the display density, rounding to nearest: 3dp at density 1.5 gives
 * 4.5 + 0.5, which casts to 5.
 */
package com.ralredex.unlockformoney.tools;

import android.content.Context;

/**
 * 单位转换工具类
 */
public class DensityUtil {

	/**
	 * 根据手机的分辨率从 dp 转成为 px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
