/*
 * Describes a single order in full: its amount, quantity and number, the address fields, contact
 * numbers, and two lists of products and stock codes.
 */
package com.minonor.waza.shop.model;

import java.util.HashMap;
import java.util.List;

public class OrderDetail {
	private String addrDtl;
	private String addrNm;
	private String addrNo;
	private String bbmPin;
	private String mobileNo;
	/**
	 * Amounts and quantities are longs, so an unset value reads as 0 rather than null, unlike the
	 * String fields.
	 */
	private long ordAmt;
	private String ordNo;
	private long ordQty;
	private String phoneNo;
	private String zipCd;
	/**
	 * Both lists hold untyped HashMaps; nothing here converts them into Product or StockElecCode
	 * objects, and either is null until set.
	 */
	private List<HashMap> orderProductList;
	private List<HashMap> stockElecCodeList;

	/**
	 * Getters and setters use snake_case names like getAddr_dtl and setZip_cd, differing from the
	 * camelCase fields they wrap.
	 */
	public String getAddr_dtl() {
		return this.addrDtl;
	}

	public String getAddr_nm() {
		return this.addrNm;
	}

	public String getAddr_no() {
		return this.addrNo;
	}

	public String getBbm_pin() {
		return this.bbmPin;
	}

	public String getMobile_no() {
		return this.mobileNo;
	}

	public long getOrd_amt() {
		return this.ordAmt;
	}

	public String getOrd_no() {
		return this.ordNo;
	}

	public long getOrd_qty() {
		return this.ordQty;
	}

	public List<HashMap> getOrderProductList() {
		return this.orderProductList;
	}

	public String getPhone_no() {
		return this.phoneNo;
	}

	public List<HashMap> getStockElecCodeList() {
		return this.stockElecCodeList;
	}

	public String getZip_cd() {
		return this.zipCd;
	}

	public void setAddr_dtl(String addr_dtl) {
		this.addrDtl = addr_dtl;
	}

	public void setAddr_nm(String addr_nm) {
		this.addrNm = addr_nm;
	}

	public void setAddr_no(String addr_no) {
		this.addrNo = addr_no;
	}

	public void setBbm_pin(String bbm_pin) {
		this.bbmPin = bbm_pin;
	}

	public void setMobile_no(String mobile_no) {
		this.mobileNo = mobile_no;
	}

	public void setOrd_amt(long ord_amt) {
		this.ordAmt = ord_amt;
	}

	public void setOrd_no(String ord_no) {
		this.ordNo = ord_no;
	}

	public void setOrd_qty(long ord_qty) {
		this.ordQty = ord_qty;
	}

	public void setOrderProductList(List<HashMap> orderProductList) {
		this.orderProductList = orderProductList;
	}

	public void setPhone_no(String phone_no) {
		this.phoneNo = phone_no;
	}

	public void setStockElecCodeList(List<HashMap> stockElecCodeList) {
		this.stockElecCodeList = stockElecCodeList;
	}

	public void setZip_cd(String zip_cd) {
		this.zipCd = zip_cd;
	}
}
