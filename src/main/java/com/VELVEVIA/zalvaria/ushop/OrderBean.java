/*
 * Serializable holder for one shop product, with every value kept as a String that the adapters
 * parse when they need it; toString lists all eleven fields.
 */
package com.VELVEVIA.zalvaria.ushop;

import java.io.Serializable;

/**
 * equals and hashCode are not overridden, so any collection that compares by equals treats two
 * beans with the same ushop_id as different products.
 */
public class OrderBean implements Serializable{

	private String ushop_id;
	private String build_ids;
	private String title;
	private String utype;
	private String uimg;
	/**
	 * Stock count; the adapters parse it with Long.parseLong and refuse further adds once the cart
	 * count reaches it.
	 */
	private String inventories;
	/**
	 * Unit price, parsed with Double.parseDouble when the adapters compute totals.
	 */
	private String price;
	private String remark;
	/**
	 * The value "1" shows the quantity controls in the adapters; any other value is displayed as
	 * text in their place.
	 */
	private String status;
	private String sales;
	private String number;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getUshop_id() {
		return ushop_id;
	}

	public void setUshop_id(String ushop_id) {
		this.ushop_id = ushop_id;
	}

	public String getBuild_ids() {
		return build_ids;
	}

	public void setBuild_ids(String build_ids) {
		this.build_ids = build_ids;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUtype() {
		return utype;
	}

	public void setUtype(String utype) {
		this.utype = utype;
	}

	public String getUimg() {
		return uimg;
	}

	public void setUimg(String uimg) {
		this.uimg = uimg;
	}

	public String getInventories() {
		return inventories;
	}

	public void setInventories(String inventories) {
		this.inventories = inventories;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSales() {
		return sales;
	}

	public void setSales(String sales) {
		this.sales = sales;
	}

	@Override
	public String toString() {
		return "OrderBean [ushop_id=" + ushop_id + ", build_ids=" + build_ids
				+ ", title=" + title + ", utype=" + utype + ", uimg=" + uimg
				+ ", inventories=" + inventories + ", price=" + price
				+ ", remark=" + remark + ", status=" + status + ", sales="
				+ sales + ", number=" + number + "]";
	}

}
