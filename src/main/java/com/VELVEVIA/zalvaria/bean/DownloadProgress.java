/*
 * Serializable pair of total and downloaded sizes that derives a clamped percentage.
 */
package com.VELVEVIA.zalvaria.bean;

import java.io.Serializable;

public class DownloadProgress implements Serializable {
	
	private int fileSize;//文件大小
	private int downSize;//已下载
	
	public DownloadProgress(int fileSize,int downSize) {
		this.fileSize = fileSize;
		this.downSize = downSize;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public int getDownSize() {
		return downSize;
	}

	public void setDownSize(int downSize) {
		this.downSize = downSize;
	}
	/**
	 * 获取百分比
	 * @return
	 */
	public int getPercent() {
		
		// The double cast keeps the fraction: 250 of 1000 gives 0.25*100 = 25. With fileSize 0 the
		// result is Infinity or NaN. The int cast turns these into Integer.MAX_VALUE or 0, and the
		// clamps keep the final value within 0..100.
		int result = (int) ((double)downSize/fileSize*100);
	
		if(result > 100) {
			result = 100;
		}
		if(result < 0) {
			result = 0;
		}
		return result;
	}
	
}
