/*
 * Recursively sums file lengths under a folder, or deletes a folder's contents. Both walk
 * listFiles and treat a null listing as a plain file.
 */
package com.ralredex.unlockformoney.tools;

import java.io.File;

/**
 * 文件夹大小的计算和删除
 */
public class FileSize {

	/**
	 * 获取文件夹的大小，单位为M（整兆）
	 */
	public static long getFolderSize(File file) {
		// Integer division floors to whole megabytes, so a 1.9 MB folder reports 1.
		return getSize(file) / (1024 * 1024);
	}

	private static long getSize(File file) {
		long size = 0;
		File[] files = file.listFiles();
		if (files == null) {
			return file.length();
		}
		for (File f : files) {
			size += f.isDirectory() ? getSize(f) : f.length();
		}
		return size;
	}

	/**
	 * 删除path下的所有文件和文件夹，deleteThisPath为true时连path本身一起删除
	 */
	public static void deleteFolderFile(String path, boolean deleteThisPath) {
		File file = new File(path);
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteFolderFile(f.getAbsolutePath(), true);
			}
		}
		if (deleteThisPath) {
			file.delete();
		}
	}
}
