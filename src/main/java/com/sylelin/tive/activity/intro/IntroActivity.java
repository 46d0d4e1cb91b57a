/*
 * Runs the launch screen. On the first window focus it calls TiveUtil.setup, then waits out the
 * rest of MAX_LOADING_TIME and reveals the start, setup and about buttons. mLoadingState moves
 * from idle to begin to end, and it gates the start button, the tap-anywhere handling and the back
 * key. If the stored preferences say a password is enabled, the enter-password dialog appears when
 * loading ends. Opening the main or setup screen asks for the password again until the stored one
 * is entered, and a wrong entry shows a dialog that finishes this activity.
 */
package com.sylelin.tive.activity.intro;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.activity.devicelist.MainActivity;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.dialog.TivePasswordDialog;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.zennorel.TOTOLINK.R;

public class IntroActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Bottom margins in dip for the start-button area, one for portrait and one for landscape.
	 * Only brand index 10 uses them.
	 */
	private final float ACTIVITY_DIP_PORTRAIT = 40;
	private final float ACTIVITY_DIP_LANDSCAPR = 10;
	
	/**
	 * Milliseconds. The delay before completeLoading is this value minus what TiveUtil.setup
	 * returns, or zero when setup returns this value or more.
	 */
	private final long MAX_LOADING_TIME = 1000;
	
	/**
	 * Values for mLoadingState. The state only moves forward: from IDLE to BEGIN in
	 * startSetupTimer, and to END in completeLoading, so setup runs at most once per activity
	 * instance.
	 */
	private final int LOADING_STATE_IDLE	= 0;
	private final int LOADING_STATE_BEGIN	= 1;
	private final int LOADING_STATE_END		= 2;
	
	/**
	 * mIsPassword is read from the stored "isPW" flag at creation. mIsUnlocked becomes true only
	 * after a matching password is entered, and nothing here resets it.
	 */
	private boolean			mIsPassword	= false;
	private boolean			mIsUnlocked	= false;
	private int				mLoadingState;
	
	private Button			mButtonStart;
	private Button			mButtonSetup;
	private Button			mButtonAbout;
	private TextView		mTextViewState;
	private LinearLayout	mLinearLayout;
	private RelativeLayout	mStartButtonRelativeLayout;
	
	private TivePasswordDialog mEnterPWDialog;
	/**
	 * The stored password, read together with the flag in onCreate and compared against what is
	 * typed into the dialog.
	 */
	private String mStrCurrentPassword;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TiveLog.print("IntroActivity::onCreate");
		
		setContentView(R.layout.intro);

		TiveLog.print("Tive Release Test!");
		
		mLoadingState	= LOADING_STATE_IDLE;
		
		mIsPassword = readPasswordPreferences();
		
		// Both of these run before the window can gain focus, so the dialog and the views exist by
		// the time completeLoading uses them.
		initPasswordDialog();
		initLayout();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TiveLog.print("IntroActivity::onDestroy");
		mButtonStart = null;
		mButtonSetup = null;
		mButtonAbout = null;
		mTextViewState = null;
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		TiveLog.print("IntroActivity::onPause");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		TiveLog.print("IntroActivity::onResume");
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		TiveLog.print("IntroActivity::onWindowFocusChanged");
		
		// Focus can change many times, for example when dialogs open or other screens return.
		// startSetupTimer ignores every call after the first one that arrives with focus.
		startSetupTimer(hasFocus);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			TiveLog.print("onConfigurationChanged::SCREEN_ORIENTATION_PORTRAIT");
			setIntroPortrait();
		}else{
			TiveLog.print("onConfigurationChanged::SCREEN_ORIENTATION_ETC");
			setIntroLandscape();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean bConsumed = false;
		// Once loading has ended, a touch released anywhere on the screen acts like the start
		// button. Earlier touches get the default handling.
		if ((event.getAction() == MotionEvent.ACTION_UP)
			&& (mLoadingState == LOADING_STATE_END)) {
			startMainActivity();
		} else {
			bConsumed = super.onTouchEvent(event);
		}
		return bConsumed;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		TiveLog.print("IntroActivity::onKeyDown");
		// The ternary groups as (back && not ended) ? false : super. Returning false without
		// calling super skips the default back handling, so back is ignored until loading ends.
		return (keyCode == KeyEvent.KEYCODE_BACK) &&
				(LOADING_STATE_END != mLoadingState) ? false : super.onKeyDown(keyCode, event);
	}
	
	private void onClickButtonStart(View view) {
		if (mLoadingState == LOADING_STATE_END) {
			startMainActivity();
		}
	}
	
	private void onClickButtonSetup(View view) {
		// Setup is locked behind the password in the same way as the main screen.
		if (requestLoginIfLocked()) {
			return;
		}
		Intent intent = new Intent(this, SetupActivity.class);
		this.startActivity(intent);
	}
	
	private void onClickButtonAbout(View view) {
		Intent intent = new Intent(this, AboutActivity.class);
		this.startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		TiveLog.print("IntroActivity::onClick");
		
		// The three buttons share this listener, so the handler is chosen by view identity.
		if (v == mButtonStart) {
			onClickButtonStart(v);
		} else if (v == mButtonSetup) {
			onClickButtonSetup(v);
		} else if (v == mButtonAbout) {
			onClickButtonAbout(v);
		}
    }
	
	private void initLayout() {
		mLinearLayout = (LinearLayout)findViewById(R.id.intro_LinearLayout);
		// Brand index 3 gets a black background.
		if ( TiveBranding.getInstance().GetDistBrandIndex() == 3)
			mLinearLayout.setBackgroundColor(0xFF000000);
		
		mButtonStart = (Button) findViewById(R.id.intro_start);
		// Start stays GONE, and setup and about stay INVISIBLE, until completeLoading shows them.
		// Meanwhile the state text shows the loading string.
		mButtonStart.setVisibility(View.GONE);
		mButtonStart.setOnClickListener(this);
		
		mButtonSetup = (Button) findViewById(R.id.intro_setup);
		mButtonSetup.setVisibility(View.INVISIBLE);
		mButtonSetup.setOnClickListener(this);
		
		mButtonAbout = (Button) findViewById(R.id.intro_about);
		mButtonAbout.setVisibility(View.INVISIBLE);
		mButtonAbout.setOnClickListener(this);
		
		mTextViewState = (TextView) findViewById(R.id.intro_state);
		mTextViewState.setText(getResources().getString(R.string.intro_loading));
		
		mStartButtonRelativeLayout = (RelativeLayout) findViewById(R.id.intro_start_layout);
		if ( TiveBranding.getInstance().GetDistBrandIndex() == 10) {
			findViewById(R.id.intro_common_logo).setVisibility(View.INVISIBLE);
			
		}
		// Apply the orientation-specific layout at creation too, because onConfigurationChanged
		// only reports later changes.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			setIntroPortrait();
		}else{
			setIntroLandscape();
		}
	}
	
	private void startSetupTimer(boolean hasFocus) {
		// Example: if setup returns 300, the delay is 1000 - 300 = 700 ms. If it returns 1500, the
		// delay stays 0 and completeLoading is posted at once.
		if (hasFocus && (mLoadingState == LOADING_STATE_IDLE)) {
			mLoadingState = LOADING_STATE_BEGIN;
			
			long remain = TiveUtil.setup(this);

			long loadingTime = 0;
			if (remain < MAX_LOADING_TIME) {
				loadingTime = MAX_LOADING_TIME - remain;
			}
			
			// The Handler is created on the thread that delivers focus changes, so completeLoading
			// runs on that same UI thread.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					completeLoading();
				}
			}, loadingTime);
			
		} else {
			TiveLog.print("hasFocus: " + hasFocus + ", mLoadingState: " + mLoadingState);
		}
	}
	
	private void completeLoading() {
		// END is set first so that touches, back and the start button work as soon as the buttons
		// appear.
		mLoadingState = LOADING_STATE_END;
		
		mButtonSetup.setVisibility(View.VISIBLE);
		mButtonAbout.setVisibility(View.VISIBLE);
		mTextViewState.setVisibility(View.GONE);
		mButtonStart.setVisibility(View.VISIBLE);
		// When a password is enabled, the dialog is shown right away, without checking
		// mIsUnlocked.
		doLogin();
	}
	
	private void startMainActivity() {
		// While locked, only the dialog appears and nothing is started. After unlocking, the user
		// has to tap again to continue.
		if (requestLoginIfLocked()) {
			return;
		}
		Intent intent = new Intent(this, MainActivity.class);
		this.startActivity(intent);
	}
	
	private boolean requestLoginIfLocked() {
		// Returns true when it showed the dialog, which tells the caller to stop.
		if (mIsPassword && !mIsUnlocked) {
			mEnterPWDialog.show();
			return true;
		}
		return false;
	}
	
	private void showErrorDialog() {
		TiveDialog dlg = new TiveDialog(this);
		dlg.setTitle(getResources().getString(R.string.dialog_pw_title_wrong));
		dlg.setMessage(getResources().getString(R.string.dialog_pw_message_exit));
		
		dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
		// The dialog cannot be cancelled and its only button finishes the activity, so a wrong
		// password closes the intro screen.
		dlg.setCancelable(false);
		dlg.setDialogListener(new OnTiveDialogListener() {
			@Override
			public boolean onDialogButtonClick(int dialogID, int buttonType) {
				IntroActivity.this.finish();
				return false;
			}
		});
		dlg.show();
	}
	
	private boolean readPasswordPreferences() {
		// Same "prefTive" file and keys that SetupActivity writes. Values are only read here at
		// creation, so changes made there apply from the next onCreate.
		SharedPreferences pref = getSharedPreferences("prefTive", MODE_PRIVATE);
		boolean isPassword = pref.getBoolean("isPW", false);
		
		mStrCurrentPassword = pref.getString("strPW", null);
		
		return isPassword;
	}
	
	private void initPasswordDialog() {
		
		mEnterPWDialog = new TivePasswordDialog(this);
		mEnterPWDialog.setTitle(getResources().getString(R.string.dialog_pw_title_enter));
		mEnterPWDialog.setButton(TivePasswordDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
		mEnterPWDialog.setClickListener(new TivePasswordDialog.OnTivePasswordDialogClickListener() {
			@Override
			public boolean onButtonClick(int type, String password) {
				// Only a positive-button click checks the input. A match sets mIsUnlocked; any
				// other input shows the exit dialog.
				if (type == TivePasswordDialog.BUTTON_TYPE_POSITIVE) {
					if (mStrCurrentPassword.equals(password)) {
						mIsUnlocked = true;
					} else {
						showErrorDialog();
					}
				}
				return false;
			}
		});
	}
	
	private void doLogin() {
		if (mIsPassword) {
			mEnterPWDialog.show();
		}
	}
	
	private void setIntroPortrait(){
		LinearLayout.LayoutParams params;
		params = (LinearLayout.LayoutParams)mStartButtonRelativeLayout.getLayoutParams();
		// Only brand index 10 changes anything: it sets the bottom margin from the portrait dip
		// value and uses the portrait background.
		if ( TiveBranding.getInstance().GetDistBrandIndex() == 10){
			int bottomMargin = getDipToPixel(ACTIVITY_DIP_PORTRAIT);
			params.bottomMargin = bottomMargin;
			mLinearLayout.setBackgroundResource(R.drawable.intro);
		}
	}
	
	private void setIntroLandscape(){
		LinearLayout.LayoutParams params;
		params = (LinearLayout.LayoutParams)mStartButtonRelativeLayout.getLayoutParams();
		// Same as the portrait case, but with the landscape margin and background.
		if ( TiveBranding.getInstance().GetDistBrandIndex() == 10){
			int bottomMargin = getDipToPixel(ACTIVITY_DIP_LANDSCAPR);
			params.bottomMargin = bottomMargin;
			mLinearLayout.setBackgroundResource(R.drawable.intro_landscape);
		}
	}
	
	private int getDipToPixel(float dip){
		// Converts dip to pixels using the display density and truncates the float result.
		// Example: 40 dip at density 1.5 gives 60 pixels.
		int pixel=0;
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();	
		pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, displayMetrics);
		return pixel;
	}
}
