/*
 * Holds one address as read from the server, plus a selection flag for list screens. Equality is
 * by address id, so collections can find or remove an address by id alone.
 */
package com.calrobex.aibang.beans;

import java.io.Serializable;

public class AddressBean implements Serializable {
	private String id;// 地址id
	private String address_name;// 联系人
	private String address_phone;// 联系电话
	private String city;// 所在地区
	private String address_info;// 详细地址
	private String is_default;// 1默认地址

	/**
	 * Starts false, and only setSelect changes it.
	 */
	private boolean isSelect = false;

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public String getId() {
		return id;
	}

	public String getAddress_name() {
		return address_name;
	}

	public void setAddress_name(String address_name) {
		this.address_name = address_name;
	}

	public String getAddress_phone() {
		return address_phone;
	}

	public String getCity() {
		return city;
	}

	public String getAddress_info() {
		return address_info;
	}

	public String getIs_default() {
		return is_default;
	}

	// MyApp.deleteAddress 按id删除
	@Override
	public boolean equals(Object o) {
		// Two beans are equal only when both ids are non-null and the same string, so a bean with
		// a null id equals nothing, not even itself.
		return o instanceof AddressBean && id != null && id.equals(((AddressBean) o).id);
	}

	@Override
	public int hashCode() {
		// Uses the same field as equals, so equal beans share a hash code; a null id hashes to 0.
		return id == null ? 0 : id.hashCode();
	}

}
