/*
 * Serializable container for two separate lists, one of OrderBean and one of OrderNewBean, each
 * with its own getter and setter. Setting one list leaves the other unchanged.
 */
package com.VELVEVIA.zalvaria.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 外卖所有订单列表实体
 */
public class OrderBeanList implements Serializable{

	List<OrderBean> mOrderBeanList;
	List<OrderNewBean> mNewList;

	public List<OrderBean> getmOrderBeanList() {
		return mOrderBeanList;
	}
	public void setmOrderBeanList(List<OrderBean> mOrderBeanList) {
		this.mOrderBeanList = mOrderBeanList;
	}
	public List<OrderNewBean> getmNewList() {
		return mNewList;
	}
	public void setmNewList(List<OrderNewBean> mNewList) {
		this.mNewList = mNewList;
	}
	
}
