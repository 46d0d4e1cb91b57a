/*
 * Dialog-style prompt for a notification. The positive button forwards the extras of the intent
 * that started it to NotificationActivity and closes itself; the negative button only closes it.
 */
package com.sylelin.tive.activity.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.sylelin.tive.util.TiveLog;
import com.zennorel.TOTOLINK.R;

public class NotificationAlertDialogActivity extends Activity {
	
	private Context 		     mContext  = null;
	 	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
        // Must come before setContentView, since Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.notification_alert_dialog_activity);
        
        Button button_done = (Button) findViewById(R.id.dialog_button_positive);
        button_done.setOnClickListener(new SubmitOnClickListener());
        Button button_cancel = (Button) findViewById(R.id.dialog_button_negative);
        button_cancel.setOnClickListener(new SubmitOnClickListener());

        // Read only when a button is clicked, so setting it after the listeners are attached is
        // enough.
        mContext = this;
	}
	
	// Handles both the positive and the negative dialog button
	private class SubmitOnClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			final int menu_id = v.getId();
		    switch (menu_id) {
			case R.id.dialog_button_positive:
				TiveLog.print("onTiveClick:: dialog_button_positive");
				final Intent intent_activity = new Intent();
				// Copies every extra of the launching intent, so NotificationActivity parses the
				// same notification data.
				intent_activity.putExtras(getIntent());
				intent_activity.setClass(mContext, NotificationActivity.class);
				startActivity(intent_activity);
				
				finish();
				break;

			case R.id.dialog_button_negative:
				TiveLog.print("onTiveClick:: dialog_button_negative");
				finish();
				break;
				
			default:
				TiveLog.print("onTiveClick:: default");
				break;
		    }
		}
	}

}
