/*
 * Downloads a URL to a named file through FileUtils and reports -1, 0 or 1. The app-package
 * download uses that result on a background thread, then opens the system package installer on the
 * saved file.
 */
package com.ralredex.unlockformoney.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ralredex.unlockformoney.bean.MyApplication;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/**
 * 下载图片和应用安装包
 */
public class Download {

	/**
	 * 下载文件到dir目录下，文件名为name
	 * 
	 * @return -1:下载失败 0:下载成功 1:文件已存在
	 */
	public int donwFile(String url, String dir, String name) {
		FileUtils fileUtils = new FileUtils();
		// The check uses the plain concatenation dir + name, so dir must end with a separator, as
		// both callers' paths do.
		if (fileUtils.isFileExist(dir + name)) {
			return 1;
		}
		try {
			InputStream input = new URL(url).openStream();
			try {
				File file = fileUtils.write2SDFromInput(dir, name, input);
				// A null file from FileUtils counts as a failure; the finally block still closes
				// the input.
				if (file == null) {
					return -1;
				}
			} finally {
				input.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return 0;
	}

	/**
	 * 在子线程中下载应用安装包，下载完成后打开系统安装程序
	 */
	public void downloadapp(final String url, final String appName,
			final Context context) {
		new Thread() {
			public void run() {
				String dir = MyApplication.getDownLoadpath() + "kpzapp/";
				new File(dir).mkdirs();
				if (donwFile(url, dir, appName) != -1) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(new File(dir + appName)),
							"application/vnd.android.package-archive");
					// The new-task flag lets a non-Activity context start the installer.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
		}.start();
	}
}
