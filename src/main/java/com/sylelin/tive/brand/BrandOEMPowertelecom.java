/*
 * Brand with the base settings, except that its recorder tab label uses R.string.tab_dvr.
 */
package com.sylelin.tive.brand;

import com.zennorel.TOTOLINK.R;

public class BrandOEMPowertelecom extends BrandOEMBase {

	public BrandOEMPowertelecom() {
		super("POWERTELECOM", "Powertelecom");
	}

	@Override
	public int rowGetManageRecorderTabTextID() {
		return R.string.tab_dvr;
	}
}
