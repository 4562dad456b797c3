/*
 * Serializable bundle of a count, a hotel_info string list, menu_type as a list of string lists,
 * and a list of TakeListBean entries. Each field is read and set through its own pair of
 * accessors.
 */
package com.VELVEVIA.zalvaria.bean;

import java.io.Serializable;
import java.util.List;

public class TakeListAllBean implements Serializable{

	String count;
	List<String> hotel_info;
	List<List<String>> menu_type;
	List<TakeListBean> mTakeListBean;
	
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public List<String> getHotel_info() {
		return hotel_info;
	}
	public void setHotel_info(List<String> hotel_info) {
		this.hotel_info = hotel_info;
	}
	public List<List<String>> getMenu_type() {
		return menu_type;
	}
	public void setMenu_type(List<List<String>> menu_type) {
		this.menu_type = menu_type;
	}
	public List<TakeListBean> getmTakeListBean() {
		return mTakeListBean;
	}
	public void setmTakeListBean(List<TakeListBean> mTakeListBean) {
		this.mTakeListBean = mTakeListBean;
	}
	/**
	 * Each field appears twice, once directly and once through its getter, followed by the class,
	 * hashCode and Object.toString. The text therefore grows with each list's own toString.
	 */
	@Override
	public String toString() {
		return "TakeListAllBean [count=" + count + ", hotel_info="
				+ hotel_info + ", menu_type=" + menu_type + ", mTakeListBean="
				+ mTakeListBean + ", getCount()=" + getCount()
				+ ", getHotel_info()=" + getHotel_info() + ", getMenu_type()="
				+ getMenu_type() + ", getmTakeListBean()=" + getmTakeListBean()
				+ ", getClass()=" + getClass() + ", hashCode()=" + hashCode()
				+ ", toString()=" + super.toString() + "]";
	}
	
	
}
