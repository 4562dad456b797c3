package com.VELVEVIA.zalvaria.bean;

import java.io.Serializable;

public class ItemLeftBean implements Serializable {

	/**
	 * item reads 0 when unset. No serialVersionUID is declared, so the JVM derives one.
	 */
	int item;

	public int getItem() {
		return item;
	}

	public void setItem(int item) {
		this.item = item;
	}
	
	
}
