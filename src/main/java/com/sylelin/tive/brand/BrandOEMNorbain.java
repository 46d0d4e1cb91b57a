/*
 * Brand that keeps every BrandOEMBase setting, naming itself NORBAIN.
 */
package com.sylelin.tive.brand;

public class BrandOEMNorbain extends BrandOEMBase {

	public BrandOEMNorbain() {
		super("NORBAIN", "Norbain");
	}
}
