/*
 * Puts the text on the system clipboard as a plain-text clip labelled "url", replacing the current
 * clip.
 */
package com.ralredex.unlockformoney.tools;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 复制文字到剪切板
 */
public class CopyUtil {

	public static void copy(String content, Context context) {
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setPrimaryClip(ClipData.newPlainText("url", content));
	}
}
