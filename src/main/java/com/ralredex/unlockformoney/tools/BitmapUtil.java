/*
 * Crops the centred square of a bitmap and scales it to a given edge, or writes a bitmap to a file
 * as JPEG at quality 100.
 */
package com.ralredex.unlockformoney.tools;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理工具类
 */
public class BitmapUtil {

	/**
	 * 取图片中间的正方形部分，并缩放为边长edgeLength
	 */
	public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
		if (bitmap == null || edgeLength <= 0) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// For a 300x200 image the side is 200, and the crop starts at x 50, y 0.
		int side = Math.min(width, height);
		Bitmap square = Bitmap.createBitmap(bitmap, (width - side) / 2,
				(height - side) / 2, side, side);
		return Bitmap.createScaledBitmap(square, edgeLength, edgeLength, true);
	}

	/**
	 * 把图片保存为dir目录下名为name的文件
	 */
	public static void saveMyBitmap(String dir, String name, Bitmap bitmap)
			throws IOException {
		File file = new File(dir, name);
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} finally {
			// The stream is closed even if compression throws.
			out.close();
		}
	}
}
