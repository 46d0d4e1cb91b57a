/*
 * Brand that keeps every BrandOEMBase setting, naming itself G4S.
 */
package com.sylelin.tive.brand;

public class BrandOEMG4S extends BrandOEMBase {

	public BrandOEMG4S() {
		super("G4S", "G4S");
	}
}
