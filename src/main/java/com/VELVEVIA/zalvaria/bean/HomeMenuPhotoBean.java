/*
 * Serializable holder of four strings, temai, waimai, yemo and zaocan, each with a getter and a
 * setter. serialVersionUID is fixed at 1, so the stream version does not follow a value computed
 * by the compiler.
 */
package com.VELVEVIA.zalvaria.bean;

import java.io.Serializable;

public class HomeMenuPhotoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String temai;
	private String waimai;
	private String yemo;
	private String zaocan;
	
	public String getZaocan() {
		return zaocan;
	}
	public void setZaocan(String zaocan) {
		this.zaocan = zaocan;
	}
	public String getYemo() {
		return yemo;
	}
	public void setYemo(String yemo) {
		this.yemo = yemo;
	}
	public String getWaimai() {
		return waimai;
	}
	public void setWaimai(String waimai) {
		this.waimai = waimai;
	}
	public String getTemai() {
		return temai;
	}
	public void setTemai(String temai) {
		this.temai = temai;
	}
	
}
