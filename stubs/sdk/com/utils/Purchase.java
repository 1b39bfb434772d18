// Stand-in for the TrivialDrive in-app billing sample's Purchase: only the SKU bought.
package com.utils;

public class Purchase {
	private final String sku;

	Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
