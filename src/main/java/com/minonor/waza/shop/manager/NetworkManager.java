/*
 * Exposes a connection mode string through a getter; no setter exists here.
 */
package com.minonor.waza.shop.manager;

public class NetworkManager {
	private String connectionMode;

	public String getConnectionMode() {
		return connectionMode;
	}

}
