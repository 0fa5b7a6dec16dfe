/*
 * Helpers for saving downloaded images. The constructor fixes SDPATH to the application's download
 * path plus img/. write2SDFromInput makes sure that directory exists, then streams an InputStream
 * into a new file at the path it is given. getSDPath reports the external storage root.
 */
package com.ralredex.unlockformoney.tools;

import android.os.Environment;
import android.util.Log;

import com.ralredex.unlockformoney.bean.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
	private String SDPATH;

	public String getSDPATH() {
		return SDPATH;
	}

	public FileUtils() {

		SDPATH = MyApplication.getDownLoadpath() + "img/";
	}

	/**
	 * Creates a file on the SD card.
	 */
	public File creatSDFile(String fileName) throws IOException {
		// fileName is a full path here. createNewFile leaves an existing file untouched, and the
		// FileOutputStream opened later truncates it.
		File file = new File(fileName);
		file.createNewFile();
		return file;
	}

	public File creatSDDir(String dirName) {
		File dir = new File(SDPATH);
		dir.mkdirs();

		return dir;
	}

	public boolean isFileExist(String fileName) {
		// Takes a full path, not a name relative to SDPATH.
		File file = new File(fileName);
		boolean existStatus = file.exists();
		Log.i("", "");

		return existStatus;

	}

	public File write2SDFromInput(String path, String fileName, InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			creatSDDir(fileName);
			file = creatSDFile(path + fileName);
			output = new FileOutputStream(file);
			// Copies in 4096-byte chunks until read returns -1 at end of stream. The input stream
			// is never closed here, so the caller still owns it.
			byte[] buff = new byte[4096];
			int len = 0;
			while ((len = input.read(buff)) > 0) {
				output.write(buff, 0, len);
			}
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
			if (file != null) {
				file.delete(); // 写入失败的文件不保留，调用者得到null
			}
			file = null;
		} finally {
			try {
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	public String getSDPath() {

		String sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // check whether the SD card is mounted
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory().toString();// root of the external storage
		}
		// Null when external storage is not mounted, so callers must check before building paths.
		return sdDir;
	}

}
