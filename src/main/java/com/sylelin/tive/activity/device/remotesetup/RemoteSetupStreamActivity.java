package com.sylelin.tive.activity.device.remotesetup;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TabHost;
import android.widget.Toast;

import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.view.TabImageView;
import com.sylelin.tive.view.TiveNavigationBar;
import com.sylelin.tive.view.object.TiveRemoteSetupItemListStream;
import com.zennorel.TOTOLINK.R;

/**
 * Stream setup of a camera: one tab per stream the device offers, each running a
 * RemoteSetupStreamTapActivity ("tap_index" = 0-based stream number, "_index" = device index).
 * Save asks the shown tab to save; back (here or in a tab) calls setRelease.
 * The library session on slot 0 is held by the caller (RemoteSetupActivity).
 */
public class RemoteSetupStreamActivity extends ActivityGroup implements OnTiveNaviListener {

	/** Streams a camera can have at most. */
	private final int MAX_STREAM = 4;

	private Context mContext = null;
	private TiveNavigationBar mNavigationBar = null;
	private TabHost mTabHost = null;
	private String mDeviceIndex = null;
	private int mTabCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TiveLog.print("RemoteSetupStreamActivity::onCreate");

		mContext = this;
		mDeviceIndex = getIntent().getStringExtra("_index");

		TiveData data = null;
		if (mDeviceIndex != null)
			data = DatabaseHandler.getInstance().selectDeviceInfo(mContext, mDeviceIndex);

		if (data == null) {
			Toast.makeText(mContext, R.string.toast_message_invalid_remote_setup_stream, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		initLayout(data);

		if (mTabCount == 0) {
			Toast.makeText(mContext, R.string.toast_message_invalid_remote_setup_stream, Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private void initLayout(TiveData data) {
		setContentView(R.layout.tive_remote_setup_stream);

		mNavigationBar = (TiveNavigationBar) findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.remote_setup_stream_title);
		mNavigationBar.setButton(1, R.string.button_back, 0);
		mNavigationBar.setButton(2, R.string.btn_save, 0);
		mNavigationBar.setClickListener(this);

		mTabHost = (TabHost) findViewById(R.id.tab_main);
		mTabHost.setup(getLocalActivityManager());

		// A stream is offered when the device reports at least one setup item for it.
		for (int stream = 0; stream < MAX_STREAM; stream++) {
			TiveRemoteSetupItemListStream items = new TiveRemoteSetupItemListStream(mContext, mDeviceIndex, stream, data);
			if (!items.loadData() || items.getCountEnableList() == 0)
				continue;

			TabImageView indicator = new TabImageView(this, getTabTextId(stream), R.drawable.selector_list_1);
			Intent intent = new Intent(this, RemoteSetupStreamTapActivity.class);
			intent.putExtra("tap_index", stream);
			intent.putExtra("_index", mDeviceIndex);

			TabHost.TabSpec spec = mTabHost.newTabSpec("stream" + stream);
			spec.setIndicator(indicator);
			spec.setContent(intent);
			mTabHost.addTab(spec);
			mTabCount++;
		}
	}

	private int getTabTextId(int tab) {
		switch (tab) {
		case 0: return R.string.tab_stream1;
		case 1: return R.string.tab_stream2;
		case 2: return R.string.tab_stream3;
		case 3: return R.string.tab_stream4;
		default: return R.string.tab_stream_x;
		}
	}

	/**
	 * Leaves the stream setup; the caller keeps the device session.
	 */
	public void setRelease() {
		TiveLog.print("RemoteSetupStreamActivity::setRelease");
		finish();
	}

	private void save() {
		Activity current = getLocalActivityManager().getCurrentActivity();
		if (current instanceof RemoteSetupStreamTapActivity) {
			((RemoteSetupStreamTapActivity) current).save();
		}
	}

	@Override
	public boolean onNaviButtonClick(int button) {
		if (button == 1) {
			setRelease();
		} else if (button == 2) {
			save();
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setRelease();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
