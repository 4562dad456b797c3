/*
 * Serializable record holding gname, gitem, gprice, gid and pimg, all as strings with getters and
 * setters.
 */
package com.VELVEVIA.zalvaria.bean;

import java.io.Serializable;

public class OrderItemBean implements Serializable {
	
	private String gname;
	private String gitem;
	private String gprice;
	private String gid;
	private String pimg;
	
	/**
	 * Leaves every field null, for code that fills the bean through its setters.
	 */
	public OrderItemBean() {
		super();
	}

	/**
	 * Sets all five fields at once in the order gname, gitem, gprice, gid, pimg. Arguments are
	 * stored as given, with no checks.
	 */
	public OrderItemBean(String gname, String gitem, String gprice,
			String gid, String pimg) {
		super();
		this.gname = gname;
		this.gitem = gitem;
		this.gprice = gprice;
		this.gid = gid;
		this.pimg = pimg;
	}

	public String getGname() {
		return gname;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}

	public String getGitem() {
		return gitem;
	}

	public void setGitem(String gitem) {
		this.gitem = gitem;
	}

	public String getGprice() {
		return gprice;
	}

	public void setGprice(String gprice) {
		this.gprice = gprice;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getPimg() {
		return pimg;
	}

	public void setPimg(String pimg) {
		this.pimg = pimg;
	}
	
}
