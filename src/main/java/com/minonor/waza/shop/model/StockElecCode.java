/*
 * Holds one stock code record: several String codes, the order and product numbers it belongs to,
 * a status code and a long sequence number.
 */
package com.minonor.waza.shop.model;

public class StockElecCode {
	private String elecCd;
	private String extraCd;
	private String ordNo;
	private String prdNo;
	private String serialCd;
	private String statusCd;
	/**
	 * The sequence number is a primitive long, so it reads 0 until set.
	 */
	private long stockSq;

	/**
	 * Accessors use snake_case names like getElec_cd and getStock_sq, which differ from the
	 * camelCase fields.
	 */
	public String getElec_cd() {
		return this.elecCd;
	}

	public String getExtra_cd() {
		return this.extraCd;
	}

	public String getOrd_no() {
		return this.ordNo;
	}

	public String getPrd_no() {
		return this.prdNo;
	}

	public String getSerial_cd() {
		return this.serialCd;
	}

	public String getStatus_cd() {
		return this.statusCd;
	}

	public long getStock_sq() {
		return this.stockSq;
	}

	public void setElec_cd(String elec_cd) {
		this.elecCd = elec_cd;
	}

	public void setExtra_cd(String extra_cd) {
		this.extraCd = extra_cd;
	}

	public void setOrd_no(String ord_no) {
		this.ordNo = ord_no;
	}

	public void setPrd_no(String prd_no) {
		this.prdNo = prd_no;
	}

	public void setSerial_cd(String serial_cd) {
		this.serialCd = serial_cd;
	}

	public void setStatus_cd(String status_cd) {
		this.statusCd = status_cd;
	}

	public void setStock_sq(long stock_sq) {
		this.stockSq = stock_sq;
	}
}
