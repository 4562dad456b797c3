/*
 * Serializable payment result holding bank type, transaction ID, total fee, token ID, type and a
 * my_order flag.
 */
package com.VELVEVIA.zalvaria.bean;

import java.io.Serializable;

public class QQPayResultBean implements Serializable {

	String bank_type;
	String transaction_id;
	/**
	 * total_fee is a String, so its format is whatever the supplier of the value used.
	 */
	String total_fee;
	String token_id;
	String type;
	/**
	 * Stays false until setMy_order is called.
	 */
	boolean my_order;
	public String getBank_type() {
		return bank_type;
	}
	public void setBank_type(String bank_type) {
		this.bank_type = bank_type;
	}
	public String getTransaction_id() {
		return transaction_id;
	}
	public void setTransaction_id(String transaction_id) {
		this.transaction_id = transaction_id;
	}
	public String getTotal_fee() {
		return total_fee;
	}
	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}
	public String getToken_id() {
		return token_id;
	}
	public void setToken_id(String token_id) {
		this.token_id = token_id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public boolean isMy_order() {
		return my_order;
	}
	public void setMy_order(boolean my_order) {
		this.my_order = my_order;
	}
	
	/**
	 * Lists the five string fields but leaves out my_order, so the flag does not appear in this
	 * text.
	 */
	@Override
	public String toString() {
		return "QQPayResultBean [bank_type=" + bank_type + ", transaction_id="
				+ transaction_id + ", total_fee=" + total_fee + ", token_id="
				+ token_id + ", type=" + type + "]";
	}
	
}
