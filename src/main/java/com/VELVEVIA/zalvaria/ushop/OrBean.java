package com.VELVEVIA.zalvaria.ushop;

/**
 * Holds three OrderListBean slots. Nothing here requires any of them to be set, so each getter may
 * return null.
 */
public class OrBean {

	private OrderListBean bean1;
	private OrderListBean bean2;
	private OrderListBean bean3;
	/**
	 * @return the bean1
	 */
	public OrderListBean getBean1() {
		return bean1;
	}
	/**
	 * @param bean1 the bean1 to set
	 */
	public void setBean1(OrderListBean bean1) {
		this.bean1 = bean1;
	}
	/**
	 * @return the bean2
	 */
	public OrderListBean getBean2() {
		return bean2;
	}
	/**
	 * @param bean2 the bean2 to set
	 */
	public void setBean2(OrderListBean bean2) {
		this.bean2 = bean2;
	}
	/**
	 * @return the bean3
	 */
	public OrderListBean getBean3() {
		return bean3;
	}
	/**
	 * @param bean3 the bean3 to set
	 */
	public void setBean3(OrderListBean bean3) {
		this.bean3 = bean3;
	}
	
}
