/*
 * Download progress callback; subclasses override the empty downLoadNotify to receive each update
 * count.
 */
package com.ralredex.unlockformoney.tools;

public  abstract class DownloadFileListener {
	public  void downLoadNotify(long numberUpdate){
	}
}
