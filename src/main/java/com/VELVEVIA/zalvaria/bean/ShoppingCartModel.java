/*
 * Serializable cart entry that pairs a count and a money amount, both strings in public fields,
 * with a MenuModel reference. That reference stays null until setmMenuModel is called.
 */
package com.VELVEVIA.zalvaria.bean;

import java.io.Serializable;

public class ShoppingCartModel implements Serializable {

	public String shoppNum;
	public String shoppMoney;
	
	MenuModel mMenuModel;

	public String getShoppNum() {
		return shoppNum;
	}
	public void setShoppNum(String shoppNum) {
		this.shoppNum = shoppNum;
	}
	public String getShoppMoney() {
		return shoppMoney;
	}
	public void setShoppMoney(String shoppMoney) {
		this.shoppMoney = shoppMoney;
	}
	public MenuModel getmMenuModel() {
		return mMenuModel;
	}
	public void setmMenuModel(MenuModel mMenuModel) {
		this.mMenuModel = mMenuModel;
	}
	
	
}
