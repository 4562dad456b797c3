/*
 * Serializable wrapper holding one list of OrderNewBean entries, exposed through a getter and a
 * setter.
 */
package com.VELVEVIA.zalvaria.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 外卖所有订单列表实体
 */
public class DeliveryOrdersBean implements Serializable{

	List<OrderNewBean> mNewList;

	public List<OrderNewBean> getmNewList() {
		return mNewList;
	}
	public void setmNewList(List<OrderNewBean> mNewList) {
		this.mNewList = mNewList;
	}
	
}
