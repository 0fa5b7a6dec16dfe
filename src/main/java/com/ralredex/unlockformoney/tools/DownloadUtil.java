/*
 * Streams a URL into a file in 4 KB chunks, creating the parent folders first, and calls the
 * listener after each chunk with the running byte total.
 */
package com.ralredex.unlockformoney.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 文件下载，边下载边报告进度
 */
public class DownloadUtil {

	/**
	 * 把url指向的文件下载到path，每读到一段数据就通过listener报告已下载的字节数
	 * 
	 * @return 下载完成返回true
	 */
	public static boolean download(String url, String path,
			DownloadFileListener listener) {
		try {
			File file = new File(path);
			file.getParentFile().mkdirs();
			InputStream input = new URL(url).openStream();
			FileOutputStream output = new FileOutputStream(file);
			try {
				byte[] buff = new byte[4096];
				long total = 0;
				int len;
				while ((len = input.read(buff)) != -1) {
					output.write(buff, 0, len);
					total += len;
					// The listener gets cumulative counts, such as 4096 then 8192, and must not be
					// null; any exception, including one thrown by the listener, makes the method
					// return false.
					listener.downLoadNotify(total);
				}
			} finally {
				output.close();
				input.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
