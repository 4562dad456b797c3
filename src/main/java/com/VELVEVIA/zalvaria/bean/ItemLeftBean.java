/*
 * Serializable holder of one int item value, which starts at 0.
 */
package com.VELVEVIA.zalvaria.bean;

import java.io.Serializable;

public class ItemLeftBean implements Serializable {

	int item;

	public int getItem() {
		return item;
	}

	public void setItem(int item) {
		this.item = item;
	}
	
	
}
