/*
 * Serializable address record holding school, building and room names with their IDs, plus the
 * consignee, a phone number and an int isDefault flag. Each field is read and written through
 * plain getters and setters.
 */
package com.VELVEVIA.zalvaria.bean;

import java.io.Serializable;

public class AddressBean implements Serializable {

	String school_name;
	String build_name;
	String room;
	int		isDefault;
	
	
	String address_id;
	String school_id;
	String build_id;
	String consignee;
	String phone;
	public String getSchool_name() {
		return school_name;
	}
	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}
	public String getBuild_name() {
		return build_name;
	}
	public void setBuild_name(String build_name) {
		this.build_name = build_name;
	}

	public String getRoom() {
		return room;
	}
	public void setRoom(String room) {
		this.room = room;
	}
	public int getIsDefault() {
		return isDefault;
	}
	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}
	public String getAddress_id() {
		return address_id;
	}
	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}
	public String getSchool_id() {
		return school_id;
	}
	public void setSchool_id(String school_id) {
		this.school_id = school_id;
	}
	public String getBuild_id() {
		return build_id;
	}
	public void setBuild_id(String build_id) {
		this.build_id = build_id;
	}
	public String getConsignee() {
		return consignee;
	}
	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	/**
	 * Returns true only for the very same instance. Any other object, even an AddressBean with
	 * identical fields, compares unequal because no field is compared.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Because this compares getClass, an instance of a subclass never equals an AddressBean.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		AddressBean addressBean = (AddressBean) obj;
		return false;
	}
}
