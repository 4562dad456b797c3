/*
 * A Serializable holder for one order's outcome: a success flag and a pay count, reached only
 * through plain getters and setters.
 */
package com.VELVEVIA.zalvaria.activity.pay;

import java.io.Serializable;

/**
 * 自定义实体类。记录订单
 */
public class MyOrder implements Serializable {
	
	// 该订单是否成功
	boolean isSuccessful;
	// 支付数量
	int payNum;
	
	public int getPayNum() {
		return payNum;
	}
	
	public void setPayNum(int payNum) {
		this.payNum = payNum;
	}
	
	public boolean isSuccessful() {
		return isSuccessful;
	}
	
	public void setSuccessful(boolean isSuccessful) {
		this.isSuccessful = isSuccessful;
	}
}
