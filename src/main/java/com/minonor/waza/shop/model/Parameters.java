/*
 * Wraps a raw HashMap of request values for Request; the put overloads box ints and longs, and
 * getString turns any stored value back into text.
 */
package com.minonor.waza.shop.model;

import java.util.HashMap;

public class Parameters {
	private HashMap parameters = new HashMap();

	public Parameters() {
	}

	public String getString(String key) {
		// A missing key yields null, so toString throws NullPointerException.
		return this.parameters.get(key).toString();
	}

	public void put(String key, int val) {
		this.parameters.put(key, Integer.valueOf(val));
	}

	public void put(String key, long val) {
		this.parameters.put(key, Long.valueOf(val));
	}

	public void put(String key, String val) {
		this.parameters.put(key, val);
	}

	/**
	 * Returns the live map itself, so changes made through it show in this object.
	 */
	public HashMap getParameters() {
		return this.parameters;
	}

	public void setParameters(HashMap params) {
		this.parameters = params;
	}
}
