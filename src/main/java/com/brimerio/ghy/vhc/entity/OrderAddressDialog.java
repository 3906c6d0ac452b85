package com.brimerio.ghy.vhc.entity;

/**
 * 地址列表对话框的一项
 */
public class OrderAddressDialog {
	/**
	 * This pairs a label with an address; both start as null.
	 */
	private String typeName;
	private OrderAddress orderAddress;

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public OrderAddress getOrderAddress() {
		return orderAddress;
	}

	public void setOrderAddress(OrderAddress orderAddress) {
		this.orderAddress = orderAddress;
	}
}
