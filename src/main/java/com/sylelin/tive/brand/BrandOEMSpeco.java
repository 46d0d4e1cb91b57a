/*
 * Brand that keeps every BrandOEMBase setting, naming itself SPECO.
 */
package com.sylelin.tive.brand;

public class BrandOEMSpeco extends BrandOEMBase {

	public BrandOEMSpeco() {
		super("SPECO", "Speco");
	}
}
