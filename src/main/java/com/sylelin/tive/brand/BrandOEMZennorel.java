/*
 * Brand that keeps every BrandOEMBase setting, naming itself ZENNOREL.
 */
package com.sylelin.tive.brand;

public class BrandOEMZennorel extends BrandOEMBase {

	public BrandOEMZennorel() {
		super("ZENNOREL", "Zennorel");
	}
}
