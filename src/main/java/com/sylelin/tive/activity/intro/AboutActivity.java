/*
 * Shows the about screen. It sets up a navigation bar whose left button closes the activity, and
 * fills two text fields: the installed package's version name and a fixed string resource.
 * initLayout runs once from onCreate after the layout is set, and onDestroy releases the bar that
 * it configured.
 */
package com.sylelin.tive.activity.intro;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.view.TiveNavigationBar;
import com.zennorel.TOTOLINK.R;

public class AboutActivity extends Activity implements OnTiveNaviListener {

	private TiveNavigationBar		mNavigationBar	= null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.about);

		initLayout();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (mNavigationBar != null)
		{
			// Release the bar that was set up in initLayout before dropping the reference to it.
			mNavigationBar.release();
		}
		mNavigationBar = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public boolean onNaviButtonClick(int buttonType) {
		// 1: left (back) button
		if (1 == buttonType) {
			finish();
		}
		return false;
	}
	
	private void initLayout() {
		mNavigationBar = (TiveNavigationBar) findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.about_title);
		mNavigationBar.setButton(1, R.string.btn_back, 0);
		mNavigationBar.setButton(2, -1, 4);
		mNavigationBar.setClickListener(this);
		
		TextView currentVer = (TextView) findViewById(R.id.about_text_current_ver);
		TextView lastestVer = (TextView) findViewById(R.id.about_text_lastest_ver);

		try {
			// The package name comes from a ComponentName built for this class. If the lookup
			// throws, only a stack trace is printed and the current-version field keeps its layout
			// text.
			ComponentName comp = new ComponentName(this, AboutActivity.class);
			PackageInfo pinfo = getPackageManager().getPackageInfo(comp.getPackageName(), 0);
			currentVer.setText(pinfo.versionName);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		lastestVer.setText(R.string.about_text_lastest_market_api);
	}
}
