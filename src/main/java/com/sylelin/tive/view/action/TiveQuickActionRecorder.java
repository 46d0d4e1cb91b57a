package com.sylelin.tive.view.action;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.PopupWindow;

/**
 * The split menu of the recorder grid: icon-only items (layer previous/next, 1/2/4/8/16
 * channels). When the menu closes, by dismiss() or by a touch outside, the screen that opened
 * it gets message 5001 on its Handler.Callback (the recorder grid realigns and shows its table
 * again); dismiss() sends it also when the menu was not open, because the grid hides its table
 * on rotation and waits for that message.
 */
public class TiveQuickActionRecorder extends TiveQuickAction
{
	private Handler		mDismissHandler		= null;

	public TiveQuickActionRecorder(Context context)
	{
		super(context);

		mDismissHandler = new Handler(Looper.getMainLooper(), (Handler.Callback) context);

		mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				sendDismissed();
			}
		});
	}

	@Override
	public void dismiss()
	{
		if (mWindow.isShowing())
			mWindow.dismiss();	// the dismiss listener sends 5001
		else
			sendDismissed();
	}

	private void sendDismissed()
	{
		mDismissHandler.sendEmptyMessage(5001);
	}
}
