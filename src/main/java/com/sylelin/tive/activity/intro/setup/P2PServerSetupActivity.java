/*
 * Edits the P2P server addresses in two form views and closes with a result code that tells the
 * caller whether anything was saved. With no launch intent the layout is never built and only an
 * invalid-data dialog shows; its OK button finishes the activity, so the form views stay null in
 * that case.
 */
package com.sylelin.tive.activity.intro.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.dialog.TiveDialogShow;
import com.sylelin.tive.dialog.TiveDialogShow.DialogID;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.view.TiveNavigationBar;
import com.sylelin.tive.view.TiveP2PServerSetupManagerView;
import com.sylelin.tive.view.TiveP2PServerSetupRendezvousView;
import com.zennorel.TOTOLINK.R;

/**
 * P2P server settings, opened from the P2P login screen (request 8): the manager server and the
 * rendezvous server address and port. Save checks both forms, writes them to the "prefTive"
 * preferences and returns result 2 so the caller reads the manager server again; back returns 0.
 */
public class P2PServerSetupActivity extends Activity implements OnTiveDialogListener, OnTiveNaviListener {

	/**
	 * Sent by both Back paths, the navigation button and the hardware key.
	 */
	private final int RESULT_CODE_CANCEL = 0;
	private final int RESULT_CODE_UPDATE = 2;

	private Context								mContext = null;
	private TiveNavigationBar					mNavigationBar = null;
	private TiveP2PServerSetupManagerView		mManagerView = null;
	private TiveP2PServerSetupRendezvousView	mRendezvousView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TiveLog.print("P2PServerSetupActivity::onCreate");

		mContext = this;

		Intent intent = getIntent();
		if (intent == null) {
			// The dialog id is the enum constant's hash code; onDialogButtonClick turns it back
			// into the constant to recognise it.
			TiveDialogShow.showTiveDialog(DialogID.COMMON_INVALID_DATA.hashCode(), this, mContext);
		} else {
			initLayout();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TiveLog.print("P2PServerSetupActivity::onDestroy");
	}

	private void initLayout() {
		setContentView(R.layout.p2p_server_setup);

		mNavigationBar = (TiveNavigationBar) findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.text_p2p_server_setup);
		mNavigationBar.setButton(1, R.string.btn_back, 0);
		mNavigationBar.setButton(2, R.string.btn_save, 0);
		mNavigationBar.setClickListener(this);

		mManagerView = (TiveP2PServerSetupManagerView) findViewById(R.id.p2p_server_setup_manager_view);
		mRendezvousView = (TiveP2PServerSetupRendezvousView) findViewById(R.id.p2p_server_setup_rendezvous_view);
	}

	/**
	 * Both forms must pass before either is written, so a half-valid entry saves nothing.
	 */
	private void save() {
		// A failed check only logs and returns, so the screen stays open with no result set.
		if (!mManagerView.isValidEditText()) {
			TiveLog.print("not Valid Text: manager server");
			return;
		}
		if (!mRendezvousView.isValidEditText()) {
			TiveLog.print("not Valid Text: rendezvous server");
			return;
		}

		mManagerView.save();
		mRendezvousView.save();

		setResult(RESULT_CODE_UPDATE);
		finish();
	}

	private void cancel() {
		setResult(RESULT_CODE_CANCEL);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The key goes to cancel instead of super.onKeyDown, so the result the caller sees is
			// the one set there, 0.
			cancel();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onDialogButtonClick(int dialogId, int buttonType) {
		// Only the positive button of the invalid-data dialog acts; any other dialog or button
		// leaves the screen open.
		if (TiveDialogShow.getDialogIDwithHashCode(dialogId) == DialogID.COMMON_INVALID_DATA && buttonType == TiveDialog.BUTTON_TYPE_POSITIVE) {
			finish();
		}
		return false;
	}

	@Override
	public boolean onNaviButtonClick(int buttonType) {
		if (1 == buttonType) {
			cancel();
		} else if (2 == buttonType) {
			save();
		}
		return false;
	}
}
