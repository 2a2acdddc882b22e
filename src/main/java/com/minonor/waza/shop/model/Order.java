/*
 * Carries one order's amounts, quantity, number and status together with its own result code and
 * message, plus the stock codes attached to the order.
 */
package com.minonor.waza.shop.model;

import java.util.HashMap;
import java.util.List;

public class Order {
	private long balance;
	private long ordAmt;
	private String ordNo;
	private long ordQty;
	private String resultCd;
	private String resultMsg;
	private String statusCd;
	/**
	 * Entries are raw HashMaps rather than StockElecCode objects, so readers look values up by key
	 * and cast them.
	 */
	private List<HashMap> stockElecCodeList;

	/**
	 * Accessor names, not field names, carry the snake_case keys such as ord_amt and status_cd.
	 */
	public long getBalance() {
		return this.balance;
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

	public String getResult_cd() {
		return this.resultCd;
	}

	public String getResult_msg() {
		return this.resultMsg;
	}

	public String getStatus_cd() {
		return this.statusCd;
	}

	public List<HashMap> getStockElecCodeList() {
		return this.stockElecCodeList;
	}

	public void setBalance(long balance) {
		this.balance = balance;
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

	public void setResult_cd(String result_cd) {
		this.resultCd = result_cd;
	}

	public void setResult_msg(String result_msg) {
		this.resultMsg = result_msg;
	}

	public void setStatus_cd(String status_cd) {
		this.statusCd = status_cd;
	}

	public void setStockElecCodeList(List<HashMap> stockElecCodeList) {
		this.stockElecCodeList = stockElecCodeList;
	}
}
