/*
 * Brand that keeps every BrandOEMBase setting, naming itself SYSCOM.
 */
package com.sylelin.tive.brand;

public class BrandOEMSyscom extends BrandOEMBase {

	public BrandOEMSyscom() {
		super("SYSCOM", "Syscom");
	}
}
