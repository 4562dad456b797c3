/*
 * Serializable merchant record with ID, name, picture, sales, monthly sales, delivery fee and
 * delivery time. It also holds a count, a packing fee, and two nested string lists, privilege and
 * ad. Every value is a string or a list of strings set through setters, and nothing is parsed
 * here.
 */
package com.VELVEVIA.zalvaria.bean;

import java.io.Serializable;
import java.util.List;

public class TakeBean implements Serializable {

	String hotel_id;		//商家id
	String hotel_name;		//商家名字
	String hotel_pic;		//商家图片
	String sales;			//销量
	String month_sales;		//月销量
	String send_out;		//配送费
	String shipping_time;	//送达时长
	public String getHotel_id() {
		return hotel_id;
	}
	public void setHotel_id(String hotel_id) {
		this.hotel_id = hotel_id;
	}
	public String getHotel_name() {
		return hotel_name;
	}
	public void setHotel_name(String hotel_name) {
		this.hotel_name = hotel_name;
	}
	public String getHotel_pic() {
		return hotel_pic;
	}
	public void setHotel_pic(String hotel_pic) {
		this.hotel_pic = hotel_pic;
	}
	public String getSales() {
		return sales;
	}
	public void setSales(String sales) {
		this.sales = sales;
	}
	public String getMonth_sales() {
		return month_sales;
	}
	public void setMonth_sales(String month_sales) {
		this.month_sales = month_sales;
	}
	public String getSend_out() {
		return send_out;
	}
	public void setSend_out(String send_out) {
		this.send_out = send_out;
	}
	public String getShipping_time() {
		return shipping_time;
	}
	public void setShipping_time(String shipping_time) {
		this.shipping_time = shipping_time;
	}
	/**
	 * A list of string lists. The layout of each inner list is decided by whatever code fills it.
	 */
	List<List<String>> privilege;


	public List<List<String>> getPrivilege() {
		return privilege;
	}
	public void setPrivilege(List<List<String>> privilege) {
		this.privilege = privilege;
	}
	/**
	 * count is kept as a String, not as a number.
	 */
	String count;


	/**
	 * ad uses the same nested-list form as privilege.
	 */
	List<List<String>> ad;
	String packing_fee;

	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public List<List<String>> getAd() {
		return ad;
	}
	public void setAd(List<List<String>> ad) {
		this.ad = ad;
	}
	public String getPacking_fee() {
		return packing_fee;
	}
	public void setPacking_fee(String packing_fee) {
		this.packing_fee = packing_fee;
	}
	
}
