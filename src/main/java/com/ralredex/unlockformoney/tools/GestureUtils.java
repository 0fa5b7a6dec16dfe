/*
 * Reads the current display width and height in pixels into a new mutable Screen value on each
 * call; later display changes are not reflected in a Screen already returned.
 */
package com.ralredex.unlockformoney.tools;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 手势相关工具类
 */
public class GestureUtils {

	/**
	 * 获取屏幕的宽高（像素）
	 */
	public static Screen getScreenPix(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new Screen(dm.widthPixels, dm.heightPixels);
	}

	public static class Screen {
		public int widthPixels;
		public int heightPixels;

		public Screen(int widthPixels, int heightPixels) {
			this.widthPixels = widthPixels;
			this.heightPixels = heightPixels;
		}
	}
}
