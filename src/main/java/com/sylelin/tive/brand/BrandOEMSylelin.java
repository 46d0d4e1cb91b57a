/*
 * Brand that keeps every BrandOEMBase setting, naming itself TIVE.
 */
package com.sylelin.tive.brand;

public class BrandOEMSylelin extends BrandOEMBase {

	public BrandOEMSylelin() {
		super("TIVE", "Tive");
	}
}
