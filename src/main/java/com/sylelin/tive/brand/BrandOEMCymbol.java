/*
 * Brand that keeps every BrandOEMBase setting, naming itself CYMBOL.
 */
package com.sylelin.tive.brand;

public class BrandOEMCymbol extends BrandOEMBase {

	public BrandOEMCymbol() {
		super("CYMBOL", "Cymbol");
	}
}
