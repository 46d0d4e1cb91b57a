/*
 * Brand that keeps every BrandOEMBase setting, naming itself DIVITEC.
 */
package com.sylelin.tive.brand;

public class BrandOEMDivitec extends BrandOEMBase {

	public BrandOEMDivitec() {
		super("DIVITEC", "Divitec");
	}
}
