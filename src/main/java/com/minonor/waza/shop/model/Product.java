/*
 * Describes one product: category number, two image URL strings, name, description, number, price,
 * type and status codes, and two separate quantity counts.
 */
package com.minonor.waza.shop.model;

public class Product {
	private long ctgrNo;
	private String iconListUrl;
	private String mainImgUrl;
	private String prdDesc;
	private String prdNm;
	private String prdNo;
	/**
	 * Price and both counts are longs, so unset values default to 0.
	 */
	private long prdPrice;
	/**
	 * prd_qty and stock_qty are separate fields with separate accessors; nothing in this class
	 * relates one to the other.
	 */
	private long prdQty;
	private String prdTypeCd;
	private String statusCd;
	private long stockQty;

	/**
	 * The accessor pairs use snake_case names such as getCtgr_no and setPrd_type_cd around
	 * camelCase fields.
	 */
	public long getCtgr_no() {
		return this.ctgrNo;
	}

	public String getIcon_list_url() {
		return this.iconListUrl;
	}

	public String getMain_img_url() {
		return this.mainImgUrl;
	}

	public String getPrd_desc() {
		return this.prdDesc;
	}

	public String getPrd_nm() {
		return this.prdNm;
	}

	public String getPrd_no() {
		return this.prdNo;
	}

	public long getPrd_price() {
		return this.prdPrice;
	}

	public long getPrd_qty() {
		return this.prdQty;
	}

	public String getPrd_type_cd() {
		return this.prdTypeCd;
	}

	public String getStatus_cd() {
		return this.statusCd;
	}

	public long getStock_qty() {
		return this.stockQty;
	}

	public void setCtgr_no(long ctgr_no) {
		this.ctgrNo = ctgr_no;
	}

	public void setIcon_list_url(String icon_list_url) {
		this.iconListUrl = icon_list_url;
	}

	public void setMain_img_url(String main_img_url) {
		this.mainImgUrl = main_img_url;
	}

	public void setPrd_desc(String prd_desc) {
		this.prdDesc = prd_desc;
	}

	public void setPrd_nm(String prd_nm) {
		this.prdNm = prd_nm;
	}

	public void setPrd_no(String prd_no) {
		this.prdNo = prd_no;
	}

	public void setPrd_price(long prd_price) {
		this.prdPrice = prd_price;
	}

	public void setPrd_qty(long prd_qty) {
		this.prdQty = prd_qty;
	}

	public void setPrd_type_cd(String prd_type_cd) {
		this.prdTypeCd = prd_type_cd;
	}

	public void setStatus_cd(String status_cd) {
		this.statusCd = status_cd;
	}

	public void setStock_qty(long stock_qty) {
		this.stockQty = stock_qty;
	}
}
