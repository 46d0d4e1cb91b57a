/*
 * Shows one snapshot, decoded from PNG bytes in the intent, on a zoomable view, and shares the
 * saved JPEG through a chooser. onCreate links one DynamicZoomControl to two objects. The
 * PinchZoomListener changes zoom through that control and posts tap messages to mMessageHandler.
 * The TiveZoomView draws from the control's zoom state. Double taps come back to handleMessage on
 * the main thread. The mail button goes through onClick to sendMail, which turns the file into a
 * Uri before it builds the ACTION_SEND intent.
 */
package com.sylelin.tive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.viewer.DynamicZoomControl;
import com.sylelin.tive.viewer.PinchZoomListener;
import com.sylelin.tive.viewer.TiveZoomView;
import com.zennorel.TOTOLINK.R;

import java.io.File;

/**
 * Shows one snapshot with pinch and double-tap zoom, and sends its JPEG file by mail.
 * Extras: "bitmap" (the picture as PNG bytes) and "fileNameNPath" (the saved JPEG).
 */
public class TiveSnapshotViewerActivity extends Activity implements View.OnClickListener, Handler.Callback {

	private Context mContext = null;
	private DynamicZoomControl mZoomControl = null;
	private PinchZoomListener mZoomListener = null;
	private TiveZoomView mZoomView = null;
	private Handler mMessageHandler = null;

	private Bitmap mBitmap = null;
	private String mFileNameNPath = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mMessageHandler = new Handler(this);

		setContentView(R.layout.snapshot_viewer);

		// The listener, the control and the view all work on the one zoom state this control owns:
		// the listener changes it, the view draws from it.
		mZoomControl = new DynamicZoomControl();
		mZoomListener = new PinchZoomListener(mContext, mMessageHandler);
		mZoomListener.setZoomControl(mZoomControl);
		mZoomView = (TiveZoomView) findViewById(R.id.snapshot_viewer_zoomview);
		mZoomView.setZoomState(mZoomControl.getZoomState());
		mZoomView.setOnTouchListener(mZoomListener);
		// The aspect quotient object comes from the view and is handed to the control, so both use
		// the same one.
		mZoomControl.setAspectQuotient(mZoomView.getAspectQuotient());
		mZoomListener.setZoomView(mZoomView);

		findViewById(R.id.snapshot_viewer_mail).setOnClickListener(this);

		Intent intent = getIntent();
		byte[] bytes = intent.getByteArrayExtra("bitmap");
		mFileNameNPath = intent.getStringExtra("fileNameNPath");
		// A missing extra and bytes that BitmapFactory cannot decode both leave mBitmap null, so
		// the single check below covers both cases.
		if (bytes != null) {
			mBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		}
		if (mBitmap == null) {
			TiveLog.print("TiveSnapshotViewerActivity: no picture in the intent");
			Toast.makeText(mContext, R.string.toast_message_snap_error, Toast.LENGTH_SHORT).show();
			mZoomView.setNoImage();
		} else {
			mZoomView.setImage(mBitmap);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.snapshot_viewer_mail) {
			sendMail();
		}
	}

	/**
	 * Offers the saved JPEG to a mail app. The file is passed by its media store entry when it
	 * has one (the viewer that opened this screen ran a media scan), else by its path.
	 */
	private void sendMail() {
		// A null path, a missing file and a directory all end here with the failure toast and no
		// intent.
		File file = mFileNameNPath == null ? null : new File(mFileNameNPath);
		if (file == null || !file.isFile()) {
			Toast.makeText(mContext, R.string.toast_message_snap_fail_send_email, Toast.LENGTH_SHORT).show();
			return;
		}
		// A media store content Uri is tried first. The plain file Uri is used when the lookup
		// finds no row or throws.
		Uri uri = getMediaStoreUri(file);
		if (uri == null) {
			uri = Uri.fromFile(file);
		}

		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("image/jpeg");
		send.putExtra(Intent.EXTRA_SUBJECT, file.getName());
		send.putExtra(Intent.EXTRA_STREAM, uri);
		// Lets the app that receives the intent read the Uri given in EXTRA_STREAM.
		send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// If no app can take the intent, or the Uri is refused, a RuntimeException is thrown; it
		// shows the same failure toast instead of ending the screen.
		try {
			startActivity(Intent.createChooser(send, getResources().getString(R.string.dialog_message_sendmail)));
		} catch (RuntimeException e) {
			TiveLog.print("TiveSnapshotViewerActivity: send failed: " + e);
			Toast.makeText(mContext, R.string.toast_message_snap_fail_send_email, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Finds the media store row whose DATA column equals the file's absolute path and builds its
	 * Uri from the row's _ID; for example, id 42 gives EXTERNAL_CONTENT_URI followed by "/42".
	 * Returns null when no row matches or the query throws.
	 */
	private Uri getMediaStoreUri(File file) {
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=?",
					new String[] { file.getAbsolutePath() }, null);
			if (cursor != null && cursor.moveToFirst()) {
				return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.toString(cursor.getLong(0)));
			}
		} catch (RuntimeException e) {
			TiveLog.print("TiveSnapshotViewerActivity: media store lookup failed: " + e);
		} finally {
			// The cursor is closed on every path, including the early return from inside the try.
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// A double tap toggles 1x and 2x around the tapped point, as in the live viewer.
		if (msg.what == PinchZoomListener.MSG_DOUBLE_TAP && mZoomView.getWidth() > 0 && mZoomView.getHeight() > 0) {
			if (!mZoomView.IsCenterScaleMode()) {
				mZoomView.setCenterScaleMode();
			}
			// Any zoom above 1 goes back to 1; otherwise it goes to 2. The tap becomes a fraction
			// of the view: a tap at x=300 on a 600 px wide view gives 0.5.
			float zoom = mZoomControl.getZoomState().getZoom() > 1f ? 1f : 2f;
			mZoomControl.zoom(zoom, (float) msg.arg1 / mZoomView.getWidth(), (float) msg.arg2 / mZoomView.getHeight());
		}
		// Returning false hands the message on to the Handler's own handleMessage, which is empty
		// for a plain Handler.
		return false;
	}
}
