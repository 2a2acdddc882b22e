/*
 * Holds three long amounts, exposed under snake_case accessor names such as getTotal_cont_amt
 * while the fields themselves are camelCase.
 */
package com.minonor.waza.shop.model;

public class Balance {
	private long totalContAmt;
	private long balance;
	private long remain;

	public long getBalance() {
		return this.balance;
	}

	public long getRemain() {
		return this.remain;
	}

	public long getTotal_cont_amt() {
		return this.totalContAmt;
	}

	public void setBalance(long balance) {
		this.balance = balance;
	}

	public void setRemain(long remain) {
		this.remain = remain;
	}

	public void setTotal_cont_amt(long total_cont_amt) {
		this.totalContAmt = total_cont_amt;
	}
}
