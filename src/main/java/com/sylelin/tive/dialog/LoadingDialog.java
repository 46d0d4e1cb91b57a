package com.sylelin.tive.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.zennorel.TOTOLINK.R;

/**
 * A transparent dialog with a spinning progress, shown while a task runs.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context, R.style.dialog_transparent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_loading);
	}
}
