package com.VELVEVIA.zalvaria.utils;

/**
 * Each get key is the same string as its put key, so a value stored on exit is found at the next start.
 */
public class PreferencesKeyUtils {
	/**系统退出后,购物车个数存储在prefrences中的key*/
	public static final String PUT_TOTAL_QUANTITY = "put_total_quantity";
	
	/**系统退出后,购物车总价格存储在prefrences中的key*/
	public static final String PUT_TOTAL_PRICE = "put_total_price";
	
	/**系统起来时,从prefrences中取出购物车个数的key*/
	public static final String GET_TOTAL_QUANTITY = PUT_TOTAL_QUANTITY;
	
	/**系统起来时,从prefrences中取出购物车总价格数的key*/
	public static final String GET_TOTAL_PRICE = PUT_TOTAL_PRICE;
}
