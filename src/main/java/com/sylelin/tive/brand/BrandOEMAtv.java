/*
 * Brand that keeps every BrandOEMBase setting, naming itself ATV.
 */
package com.sylelin.tive.brand;

public class BrandOEMAtv extends BrandOEMBase {

	public BrandOEMAtv() {
		super("ATV", "Atv");
	}
}
