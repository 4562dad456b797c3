/*
 * Serializable pair of strings, order_sn and token_id, each with a getter and a setter and both
 * null until set.
 */
package com.VELVEVIA.zalvaria.bean;

import java.io.Serializable;

public class TakeOutPayBean implements Serializable {
	
	String order_sn;
	String token_id;
	public String getOrder_sn() {
		return order_sn;
	}
	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}
	public String getToken_id() {
		return token_id;
	}
	public void setToken_id(String token_id) {
		this.token_id = token_id;
	}
	
}
