/*
 * Brand that keeps every BrandOEMBase setting, naming itself COMELIT.
 */
package com.sylelin.tive.brand;

public class BrandOEMComelit extends BrandOEMBase {

	public BrandOEMComelit() {
		super("COMELIT", "Comelit");
	}
}
