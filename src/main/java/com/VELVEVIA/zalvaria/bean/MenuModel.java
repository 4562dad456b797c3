/*
 * Serializable record of a name, an ID and money, all kept as strings in public fields.
 */
package com.VELVEVIA.zalvaria.bean;

import java.io.Serializable;

public class MenuModel implements Serializable {

	public String shoppName;
	public String shoppId;
	/**
	 * Money is a String, so callers have to parse it before doing any arithmetic.
	 */
	public String shoppMoney;
	
	public String getShoppName() {
		return shoppName;
	}
	public void setShoppName(String shoppName) {
		this.shoppName = shoppName;
	}
	public String getShoppId() {
		return shoppId;
	}
	public void setShoppId(String shoppId) {
		this.shoppId = shoppId;
	}
	public String getShoppMoney() {
		return shoppMoney;
	}
	public void setShoppMoney(String shoppMoney) {
		this.shoppMoney = shoppMoney;
	}
	
	
}
