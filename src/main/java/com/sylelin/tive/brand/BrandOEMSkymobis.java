/*
 * Brand that keeps every BrandOEMBase setting, naming itself SKYMOBIS.
 */
package com.sylelin.tive.brand;

public class BrandOEMSkymobis extends BrandOEMBase {

	public BrandOEMSkymobis() {
		super("SKYMOBIS", "Skymobis");
	}
}
