/*
 * Mutable record of one download: its URL, file name, storage path, total size, progress, and
 * loading and success flags. Every field is changed only through its setter.
 */
package com.ralredex.unlockformoney.tools;

/**
 * 一个下载任务的信息和进度
 */
public class DownLoadItem {
	private String downFileUrl;
	private String downFileName;
	private String fileSdPath;
	/**
	 * Total and progress are both longs in the same unit, so progress 250 against a total of 1000
	 * means a quarter is done.
	 */
	private long temp_downMaxValues;
	private long temp_downProgress;
	private boolean temp_downLoading;
	private boolean temp_downSuccess;

	public String getDownFileUrl() {
		return downFileUrl;
	}

	public void setDownFileUrl(String downFileUrl) {
		this.downFileUrl = downFileUrl;
	}

	public void setDownFileName(String downFileName) {
		this.downFileName = downFileName;
	}

	public String getFileSdPath() {
		return fileSdPath;
	}

	public void setFileSdPath(String fileSdPath) {
		this.fileSdPath = fileSdPath;
	}

	public long getTemp_downMaxValues() {
		return temp_downMaxValues;
	}

	public void setTemp_downMaxValues(long temp_downMaxValues) {
		this.temp_downMaxValues = temp_downMaxValues;
	}

	public long getTemp_downProgress() {
		return temp_downProgress;
	}

	public void setTemp_downProgress(long temp_downProgress) {
		this.temp_downProgress = temp_downProgress;
	}

	public void setTemp_downLoading(boolean temp_downLoading) {
		this.temp_downLoading = temp_downLoading;
	}

	public void setTemp_downSuccess(boolean temp_downSuccess) {
		this.temp_downSuccess = temp_downSuccess;
	}
}
