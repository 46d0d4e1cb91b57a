/*
 * Shows a title-less message screen whose submit button forwards all extras of the launching
 * intent to Z130131GCMNotificationActivity, then closes itself so this screen does not stay behind
 * the one it opens.
 */
package com.sylelin.tive.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zennorel.TOTOLINK.R;

public class Z130131GCMAlertDialogActivity extends Activity {
        private Context mContext;

        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                setContentView(R.layout.z_ym_z_130103_gcm_alert_dialog_activity);
                ((TextView) findViewById(R.id.message)).setText("YM:Notification");
                Button button = (Button) findViewById(R.id.submit);
                button.setOnClickListener(new SubmitOnClickListener());

                // Kept for the inner listener, which uses it as the Context for setClass.
                mContext = this;
        }

        private class SubmitOnClickListener implements View.OnClickListener {
                public void onClick(View v) {
                        Intent nextIntent=new Intent();
                        // Copies every extra from the launching intent so the next activity
                        // receives the same data this one was started with.
                        nextIntent.putExtras(getIntent());
                        nextIntent.setClass(mContext, Z130131GCMNotificationActivity.class);
                        startActivity(nextIntent);
                        // Finishing here keeps this message screen out of the back stack, so going
                        // back from the next screen does not return to it.
                        finish();
                }
        }
}
