/*
 * Brand with the base settings, except that the app starts at IncenIntroLoginActivity instead of
 * IntroActivity.
 */
package com.sylelin.tive.brand;

import com.sylelin.tive.activity.incen.IncenIntroLoginActivity;

public class BrandOEMSylelinCloud extends BrandOEMBase {

	public BrandOEMSylelinCloud() {
		super("TIVECLOUD", "TiveCloud");
	}

	@Override
	public Class<?> rowGetLuncherActivity() {
		return IncenIntroLoginActivity.class;
	}
}
