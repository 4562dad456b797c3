/*
 * Declares four parameterless setup hooks for activities; nothing here fixes their call order.
 */
package com.VELVEVIA.zalvaria.utils;

public interface ActivityInitInterface {
	void setView();
	void initView();
	void setListener();
	void initData();
	
}
