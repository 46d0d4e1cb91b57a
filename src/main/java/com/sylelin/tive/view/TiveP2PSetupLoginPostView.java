/*
 * Inflates a menu of three tappable rows and sets this view as their click listener. Each click is
 * logged and routed to a per-row handler, then forwarded to an optional outside listener. The
 * outside listener is what lets a host screen react, since it receives the clicked view's id.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.zennorel.TOTOLINK.R;

public class TiveP2PSetupLoginPostView extends LinearLayout implements View.OnClickListener {
	
	private Context mContext = null;
	
	/**
	 * Optional. When it is null, clicks are only logged.
	 */
	private OnTiveClickListener mListener = null;

	public TiveP2PSetupLoginPostView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initialize();
	}

	public void release() {
		removeAllViews();
	}
	
	public void setOnTiveClickListener(OnTiveClickListener listener) {
		mListener = listener;
	}
	
	/**
	 * Each id must exist in the inflated layout for its row to respond. setViewWithClickListener
	 * attaches this view as the listener.
	 */
	private void initialize() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.p2p_setup_login_post, this, true);
        
        // set listener
        TiveUtil.setViewWithClickListener(this, this, R.id.p2p_setup_login_post_device_layout_setup);
        TiveUtil.setViewWithClickListener(this, this, R.id.p2p_setup_login_post_account_layout_account_setting);
        TiveUtil.setViewWithClickListener(this, this, R.id.p2p_setup_login_post_account_layout_deleting_account);
	}
	
	private void click_device_layout_setup() {
		
	}
	
	private void click_account_layout_account_setting() {
		
	}
	
	private void click_account_layout_deleting_account() {
		
	}
	
	@Override
	public void onClick(View v) {
		
		// Rows are told apart by resource id, so a click from any view with another id falls to
		// the error log.
		final int id = v.getId();

		// control onClick
		if (id == R.id.p2p_setup_login_post_device_layout_setup) {
			TiveLog.print("device_layout_setup");
			click_device_layout_setup();
		}
		else if (id == R.id.p2p_setup_login_post_account_layout_account_setting) {
			TiveLog.print("account_layout_account_setting");
			click_account_layout_account_setting();
		}
		else if (id == R.id.p2p_setup_login_post_account_layout_deleting_account) {
			TiveLog.print("account_layout_deleting_account");
			click_account_layout_deleting_account();
		}
		else {
			TiveLog.print("Error::::::");
		}
		
		// The forwarding runs after the local branch for every click, including unmatched ids. It
		// always passes -1 as the second argument.
		if (mListener != null) {
			mListener.onTiveClick(v.getId(), -1);
		}
	}
   
   
}
