/*
 * Holds a reply's result code and message plus a key and data string; Request fills it from JSON
 * through the snake_case accessors, replaces data with its decrypted form and sets key to null
 * after decrypting.
 */
package com.minonor.waza.shop.model;

public class Result {
	private String resultCd;
	private String resultMsg;
	private String key;
	private String data;

	public String getData() {
		return this.data;
	}

	public String getKey() {
		return this.key;
	}

	public String getResult_cd() {
		return this.resultCd;
	}

	public String getResult_msg() {
		return this.resultMsg;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setResult_cd(String result_cd) {
		this.resultCd = result_cd;
	}

	public void setResult_msg(String result_msg) {
		this.resultMsg = result_msg;
	}
}
