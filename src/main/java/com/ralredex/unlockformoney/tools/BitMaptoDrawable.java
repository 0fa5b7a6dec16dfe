/*
 * Wraps an Android Bitmap in a BitmapDrawable so a decoded image can be passed to any API that
 * expects a Drawable.
 */
package com.ralredex.unlockformoney.tools;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitMaptoDrawable {
	public static Drawable convertBitmap2Drawable(Bitmap bitmap) {
		// create a BitmapDrawable from the bitmap
		BitmapDrawable bd = new BitmapDrawable(bitmap);
		// return BitmapDrawable object
		return bd;
	}

}
