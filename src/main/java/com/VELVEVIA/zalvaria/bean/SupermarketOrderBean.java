/*
 * Serializable order summary holding a list of SupermarketBean entries alongside totals and fees.
 * All of them are set from outside through setters, and nothing here computes one value from
 * another.
 */
package com.VELVEVIA.zalvaria.bean;

import java.io.Serializable;
import java.util.List;

public class SupermarketOrderBean implements Serializable{
	/**
	 * mTotalNumber is an int starting at 0 while mTotalPrice is a String, so callers must keep the
	 * two in step themselves.
	 */
	int mTotalNumber;
	String mTotalPrice;
	String count;
	String packing_fee;
	String send_out;
	String freesp;
	
	/**
	 * Null until setmSupermarketBean is called. The list is stored by reference.
	 */
	List<SupermarketBean> mSupermarketBean;
	
	public List<SupermarketBean> getmSupermarketBean() {
		return mSupermarketBean;
	}
	public void setmSupermarketBean(List<SupermarketBean> mSupermarketBean) {
		this.mSupermarketBean = mSupermarketBean;
	}
	public String getmTotalPrice() {
		return mTotalPrice;
	}
	public void setmTotalPrice(String mTotalPrice) {
		this.mTotalPrice = mTotalPrice;
	}
	public int getmTotalNumber() {
		return mTotalNumber;
	}
	public void setmTotalNumber(int mTotalNumber) {
		this.mTotalNumber = mTotalNumber;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getPacking_fee() {
		return packing_fee;
	}
	public void setPacking_fee(String packing_fee) {
		this.packing_fee = packing_fee;
	}
	public String getSend_out() {
		return send_out;
	}
	public void setSend_out(String send_out) {
		this.send_out = send_out;
	}
	public String getFreesp() {
		return freesp;
	}
	public void setFreesp(String freesp) {
		this.freesp = freesp;
	}
	
}
