/*
 * Brand that keeps every BrandOEMBase setting, naming itself REVO.
 */
package com.sylelin.tive.brand;

public class BrandOEMRevo extends BrandOEMBase {

	public BrandOEMRevo() {
		super("REVO", "Revo");
	}
}
