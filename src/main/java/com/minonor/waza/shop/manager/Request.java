/*
 * Sends the shop's API calls. Most endpoint methods store the caller's Parameters and server key
 * pair in fields and hand a URL to sendRequest, which encrypts the parameters with Crypto, posts
 * them, parses the reply into a Result with Jackson and decrypts the data on success. authDevice
 * and createUserDevice instead run a two-step handshake that first fetches a fresh auth number and
 * key pair. Every exception is logged to GoogleAnalyticsController and becomes a null return, so
 * callers check for null before reading the Result.
 */
package com.minonor.waza.shop.manager;

import com.minonor.waza.shop.GoogleAnalyticsController;
import com.minonor.waza.shop.model.Parameters;
import com.minonor.waza.shop.model.Result;
import com.minonor.waza.shop.security.Crypto;
import com.minonor.waza.shop.util.HttpRequestUtil;
import com.minonor.waza.shop.util.StringUtil;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;

public class Request {
	/**
	 * Set by each endpoint method just before sendRequest reads them; they keep the values of the
	 * most recent call on this instance.
	 */
	private Parameters parameters;
	private String publicMod;
	private String publicExp;

	private Result sendRequest(String url) {
		Result result = null;

		try {
			HashMap params = Crypto.buildEncryptedParams(this.parameters, this.publicMod, this.publicExp);
			// device_no is added after encryption, so it travels as a separate field next to the
			// encrypted ones; if Parameters lacks it, getString throws and the call returns null.
			params.put("device_no", this.parameters.getString("device_no"));
			String respBody = HttpRequestUtil.post(url, params);
			ObjectMapper objectMapper = new ObjectMapper();
			result = objectMapper.readValue(respBody, Result.class);
			// Decryption happens only for result_cd "0000" with both key and data present; any
			// other reply is returned as parsed, with key and data untouched.
			if ("0000".equals(result.getResult_cd()) && (result.getKey() != null) && (result.getData() != null)) {
				result.setData(Crypto.decryptPayload(result.getKey(), result.getData(), this.publicMod, this.publicExp));
				// The key is cleared once used, so a caller sees only the decrypted data.
				result.setKey(null);
			}
		} catch (Exception e) {
			GoogleAnalyticsController.getInstance().logException(e);
			result = null;
		}
		return result;
	}

	/**
	 * Posts a fresh auth code, reads auth_no and the public_mod/public_exp pair from the reply,
	 * then encrypts the caller's parameters with that pair and posts them. If the first step's
	 * result_cd is not "0000", a Result carrying only that code and message is returned without a
	 * second post.
	 */
	public Result authDevice(Parameters parameters) {
		Result result = null;
		try {
			String authCode = StringUtil.getNewAuthCode();
			HashMap requestParam = new HashMap();
			requestParam.put("auth_cd", authCode);
			String respBody = HttpRequestUtil.post("http://api.example:8103/device/v1/get_device_auth.json", requestParam);
			ObjectMapper objectMapper = new ObjectMapper();
			HashMap auth_param = objectMapper.readValue(respBody, HashMap.class);
			// A reply missing result_cd, result_msg, auth_no or a key part makes toString throw;
			// the catch turns that into null.
			String auth_result_cd = auth_param.get("result_cd").toString();
			if (!"0000".equals(auth_result_cd)) {
				result = new Result();
				result.setResult_cd(auth_result_cd);
				result.setResult_msg(auth_param.get("result_msg").toString());
			} else {
				String authNo = auth_param.get("auth_no").toString();
				String publicMod = auth_param.get("public_mod").toString();
				String publicExp = auth_param.get("public_exp").toString();
				// This writes auth_no into the caller's own Parameters, so it is inside the
				// encrypted payload and stays in that object after the call; it is also sent as a
				// separate field below.
				parameters.put("auth_no", authNo);
				HashMap params = Crypto.buildEncryptedParams(parameters, publicMod, publicExp);
				params.put("auth_no", authNo);
				respBody = HttpRequestUtil.post("http://api.example:8103/device/v1/auth_device.json", params);
				result = objectMapper.readValue(respBody, Result.class);
				// Here data is decrypted whenever result_cd is "0000", using the handshake's key
				// pair rather than the stored fields; an exception from Crypto ends in a null
				// return.
				if ("0000".equals(result.getResult_cd())) {
					result.setData(Crypto.decryptPayload(result.getKey(), result.getData(), publicMod, publicExp));
					result.setKey(null);
				}
			}
		} catch (Exception e) {
			GoogleAnalyticsController.getInstance().logException(e);
			result = null;
		}
		return result;
	}

	/**
	 * Takes the key pair as an argument and keeps it, with the parameters, in fields for
	 * sendRequest; the endpoint methods below follow the same pattern and differ only in the URL.
	 */
	public Result getDevice(Parameters parameters, String publicMod, String publicExp) {
		this.parameters = parameters;
		this.publicMod = publicMod;
		this.publicExp = publicExp;
		return sendRequest("http://api.example:8103/device/v1/get_device.json");
	}

	/**
	 * Same two-step handshake as authDevice, with the same failure results, but the second post
	 * goes to the create_user_device endpoint.
	 */
	public Result createUserDevice(Parameters parameters) {
		Result result = null;
		try {
			String authCode = StringUtil.getNewAuthCode();
			HashMap requestParam = new HashMap();
			requestParam.put("auth_cd", authCode);
			String respBody = HttpRequestUtil.post("http://api.example:8103/device/v1/get_device_auth.json", requestParam);
			ObjectMapper objectMapper = new ObjectMapper();
			HashMap auth_param = objectMapper.readValue(respBody, HashMap.class);
			String auth_result_cd = auth_param.get("result_cd").toString();
			if (!"0000".equals(auth_result_cd)) {
				result = new Result();
				result.setResult_cd(auth_result_cd);
				result.setResult_msg(auth_param.get("result_msg").toString());
			} else {
				String authNo = auth_param.get("auth_no").toString();
				String publicMod = auth_param.get("public_mod").toString();
				String publicExp = auth_param.get("public_exp").toString();
				parameters.put("auth_no", authNo);
				HashMap params = Crypto.buildEncryptedParams(parameters, publicMod, publicExp);
				params.put("auth_no", authNo);
				respBody = HttpRequestUtil.post("http://api.example:8103/device/v1/create_user_device.json", params);
				result = objectMapper.readValue(respBody, Result.class);
				if ("0000".equals(result.getResult_cd())) {
					result.setData(Crypto.decryptPayload(result.getKey(), result.getData(), publicMod, publicExp));
					result.setKey(null);
				}
			}
		} catch (Exception e) {
			GoogleAnalyticsController.getInstance().logException(e);
			result = null;
		}
		return result;
	}

	public Result getUserAddrList(Parameters parameters, String publicMod, String publicExp) {
		this.parameters = parameters;
		this.publicMod = publicMod;
		this.publicExp = publicExp;
		return sendRequest("http://api.example:8103/device/v1/get_user_addr_list.json");
	}

	public Result updateUserAddr(Parameters parameters, String publicMod, String publicExp) {
		this.parameters = parameters;
		this.publicMod = publicMod;
		this.publicExp = publicExp;
		return sendRequest("http://api.example:8103/device/v1/update_user_addr.json");
	}

	public Result getBalance(Parameters parameters, String publicMod, String publicExp) {
		this.parameters = parameters;
		this.publicMod = publicMod;
		this.publicExp = publicExp;
		return sendRequest("http://api.example:8103/cash/v1/get_balance.json");
	}

	public Result getProductList(Parameters parameters, String publicMod, String publicExp) {
		this.parameters = parameters;
		this.publicMod = publicMod;
		this.publicExp = publicExp;
		return sendRequest("http://api.example:8103/product/v1/get_product_list.json");
	}

	public Result getProduct(Parameters parameters, String publicMod, String publicExp) {
		this.parameters = parameters;
		this.publicMod = publicMod;
		this.publicExp = publicExp;
		return sendRequest("http://api.example:8103/product/v1/get_product.json");
	}

	/**
	 * A null return means an exception occurred while encrypting, posting, parsing or decrypting;
	 * a reply whose code is not "0000" comes back as a Result without decryption.
	 */
	public Result orderProduct(Parameters parameters, String publicMod, String publicExp) {
		this.parameters = parameters;
		this.publicMod = publicMod;
		this.publicExp = publicExp;
		return sendRequest("http://api.example:8103/order/v1/order_product.json");
	}

	public Result getOrderList(Parameters parameters, String publicMod, String publicExp) {
		this.parameters = parameters;
		this.publicMod = publicMod;
		this.publicExp = publicExp;
		return sendRequest("http://api.example:8103/order/v1/get_order_list.json");
	}

	public Result getOrder(Parameters parameters, String publicMod, String publicExp) {
		this.parameters = parameters;
		this.publicMod = publicMod;
		this.publicExp = publicExp;
		return sendRequest("http://api.example:8103/order/v1/get_order.json");
	}

	public Result changePassword(Parameters parameters, String publicMod, String publicExp) {
		this.parameters = parameters;
		this.publicMod = publicMod;
		this.publicExp = publicExp;
		return sendRequest("http://api.example:8103/device/v1/change_password.json");
	}

	public Result changeDeviceInfo(Parameters parameters, String publicMod, String publicExp) {
		this.parameters = parameters;
		this.publicMod = publicMod;
		this.publicExp = publicExp;
		return sendRequest("http://api.example:8103/device/v1/change_device_info.json");
	}

	public Result getNoticeList(Parameters parameters, String publicMod, String publicExp) {
		this.parameters = parameters;
		this.publicMod = publicMod;
		this.publicExp = publicExp;
		return sendRequest("http://api.example:8103/notice/v1/get_notice_list.json");
	}

	/**
	 * Like the other endpoint methods, it overwrites the stored parameters and key pair before
	 * sending.
	 */
	public Result getPointHistory(Parameters parameters, String publicMod, String publicExp) {
		this.parameters = parameters;
		this.publicMod = publicMod;
		this.publicExp = publicExp;
		return sendRequest("http://api.example:8103/cash/v1/get_point_history.json");
	}
}
