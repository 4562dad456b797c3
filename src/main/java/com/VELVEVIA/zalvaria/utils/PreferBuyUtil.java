/*
 * Saves and reads address templates as Gson JSON in the private SharedPreferences file
 * "duefun_buy_pref". Each template holds sushe, name, phone and the building id. Each user and
 * building has two separate slots, B and U, each written by its own save method and read by its
 * own get method. The get methods return null when the slot is empty. getInstance shares one
 * instance, but the public constructor can still create others on the same file.
 */
package com.VELVEVIA.zalvaria.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;

public class PreferBuyUtil {
	
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	/**
	 * Created from the first Context passed to getInstance; later Context arguments are ignored.
	 */
	static PreferBuyUtil preferUtils ;
	
	public PreferBuyUtil(Context context) {
		sp = context.getSharedPreferences("duefun_buy_pref", Context.MODE_PRIVATE);	
	}
	
	public static PreferBuyUtil getInstance(Context context){
		if(preferUtils == null){
			preferUtils = new PreferBuyUtil(context);
		}
		return preferUtils;
	}
	
	public void saveBBuild(String userAccout, String buildId, String sushe, String name, String phone) {		
		editor = sp.edit();
		// For account "u1" and building "7" the key is "User_u1_B_7"; saving again overwrites it.
		// commit writes synchronously, and its boolean result is ignored.
		editor.putString("User_"+userAccout+"_B_"+buildId, getAddrTempBeanJsonStr(sushe,name,phone,buildId));
		editor.commit();
	}
	
	public AddrTempBean getBAddrTemp(String userAccount, String buildId) {
		Gson gson = new Gson();
		String json = sp.getString("User_"+userAccount+"_B_"+buildId, "");
		// A missing key yields the "" default and returns null; any stored text is parsed into an
		// AddrTempBean.
		return TextUtils.isEmpty(json) ? null : gson.fromJson(json, AddrTempBean.class);
	}
	
	public void saveUBuild(String userAccout, String buildId, String sushe, String name, String phone) {
		editor = sp.edit();
		// Uses the "_U_" infix, so "u1" and "7" give "User_u1_U_7", a slot separate from the B
		// one.
		editor.putString("User_"+userAccout+"_U_"+buildId, getAddrTempBeanJsonStr(sushe,name,phone,buildId));
		editor.commit();
	}
	
	public AddrTempBean getUAddrTemp(String userAccount, String buildId) {
		Gson gson = new Gson();
		String json = sp.getString("User_"+userAccount+"_U_"+buildId, "");
		return TextUtils.isEmpty(json) ? null : gson.fromJson(json, AddrTempBean.class);
	}
	
	/**
	 * Gson leaves null fields out of the JSON by default. A null phone is then read back as null,
	 * and getPhone turns it into "".
	 */
	public String getAddrTempBeanJsonStr(String sushe, String name, String phone, String buildId){
		AddrTempBean addrTempBean = new AddrTempBean(sushe,name,phone,buildId);
		Gson gson = new Gson();
		return gson.toJson(addrTempBean);
	}
	
	/**
	 * Each getter maps a null field to "", so callers never receive null from them.
	 */
	public class AddrTempBean implements Serializable{
		private static final long serialVersionUID = 1L;
		private String sushe ;
		private String name ;
		private String phone ;
		private String buildId;
		
		public AddrTempBean(String sushe, String name, String phone,
				String buildId) {
			super();
			this.sushe = sushe;
			this.name = name;
			this.phone = phone;
			this.buildId = buildId;
		}

		public String getSushe() {
			return sushe == null ? "" : sushe;
		}

		public void setSushe(String sushe) {
			this.sushe = sushe;
		}

		public String getName() {
			return name == null ? "" : name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPhone() {
			return phone == null ? "" : phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}
		
		public String getBuildId() {
			return buildId == null ? "" : buildId;
		}

		public void setBuildId(String buildId) {
			this.buildId = buildId;
		}
	}
}
