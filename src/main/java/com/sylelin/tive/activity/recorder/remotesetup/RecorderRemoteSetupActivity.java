/*
 * Opens a device's or recorder's web setup page inside a WebView, choosing the target from the
 * launching Intent's "_type" and "_index" extras. onCreate checks the Intent, builds the layout
 * and the WebView client, then runs a TiveTask with TASK_LOADING. When that task reports the OK
 * code, onCompleted configures the WebView and loads a login URL built from the stored address,
 * web port and credentials. The flags mIsLoadingCompleted, mIsSuspended and mIsWorking are shared
 * by the lifecycle callbacks and the task starters to decide whether a suspend, restart or release
 * task runs. The back key, the left navigation button and the invalid-data dialog all lead to
 * startReleaseTask, which ends in finish().
 */
package com.sylelin.tive.activity.recorder.remotesetup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.activity.devicelist.MainActivity;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.InfoRecorder;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDevice;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.dialog.TiveDialogShow;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveNavigationBar;
import com.zennorel.TOTOLINK.R;

import exam.aview.jniRTSP;

import java.util.Iterator;
import java.util.Set;

import org.apache.http.util.EncodingUtils;

/**
 * Acts as its own click, dialog, task and navigation listener, so each callback has to dispatch on
 * a view identity, a dialog id, a task id or a button index.
 */
public class RecorderRemoteSetupActivity extends Activity implements View.OnClickListener,
		OnTiveDialogListener, OnTiveTaskListener, OnTiveNaviListener {

	/**
	 * Task ids are passed to TiveTask and handed back to doInBackground and onCompleted; only
	 * LOADING and RELEASE have branches there, so SUSPEND and RESTART get null from doInBackground
	 * and no completion handling.
	 */
	private final int TASK_LOADING 			= 1;
	private final int TASK_RELEASE 			= 2;
	private final int TASK_SUSPEND 			= 3;
	private final int TASK_RESTART 			= 4;
		
	private Context   mContext    					= null;
	private TiveNavigationBar	mNavigationBar 		= null;
	/**
	 * Set once the page load has been started in onCompletedTASK_LOADING; it gates suspending and
	 * decides whether release runs a task or finishes at once.
	 */
	private boolean mIsLoadingCompleted				= false;
	/**
	 * Latched true by the first startReleaseTask call and not cleared anywhere here, so repeated
	 * back presses or navigation clicks start at most one release.
	 */
	private boolean mIsWorking 						= false;
	/**
	 * Set by startSuspendViewerTask and consumed by startRestartViewerTask, so a restart task
	 * follows only a suspend.
	 */
	private boolean	mIsSuspended					= false;

	private LinearLayout mLayoutBtnTop				= null;
	private LinearLayout mLayoutBtnBottom			= null;
	
	private Button 		mBtn1 			= null;
	private Button 		mBtn2 			= null;
	private Button 		mBtn3 			= null;
	private Button 		mBtn4 			= null;
	private Button 		mBtn5 			= null;
	private Button 		mBtn6 			= null;

	private WebView 		mWebView			=null;
	private WebViewClient 	mWebViewClient		=null;

	/**
	 * Raw "_type" extra; its parsed value in mTiveObjectType decides whether mTiveDevice or
	 * mInfoRecorder is filled and later used for the URL.
	 */
	private String			mTiveObjectTypeString	= null;
	private int				mTiveObjectType			= 0;
	private String			mDeviceIndexString 		= null;
	private TiveDevice		mTiveDevice				= null;
	private String			mRecorderIndex			= null;
	private InfoRecorder	mInfoRecorder			= null;

	// ##########################################################
	// Activity Base
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TiveLog.print("RecorderRemoteSetupActivity::onCreate");
		mContext = this;
		
		// #############################################
		// Get Intent Input
		boolean result = false;
		Intent intent = getIntent();
		if ( intent != null ) {
			Bundle bundle = intent.getExtras();
			Set<String> keys = bundle.keySet();
			Iterator<String> iterator = keys.iterator();
			TiveLog.print("bundle.size: "+bundle.size());
			// Logs each extra's key, its value's class name (or "null") and its value for
			// diagnostics; the values used are read again in initValidIntent.
			while (iterator.hasNext()) {
				Object key = iterator.next();
				Object value = bundle.get((String) key);
				TiveLog.print("key: "+key);
				TiveLog.print("    Value: obj Type: "+(value == null ? "null" : value.getClass().getName()));
				TiveLog.print("    Value:         : "+bundle.get((String) key));
			}
			
			result = initValidIntent(intent);
		}
		
		// #############################################
		// Start Activity Init: Layout & Task
		if ( result ) {
			initLayout();
			initWebViewClient();
			startLoadingTask();
		} else {
			// With invalid input no layout is set, and the dialog's positive button leads to
			// startReleaseTask, which calls finish() directly because loading never completed.
			TiveDialogShow.showTiveDialog(TiveDialogShow.DialogID.COMMON_INVALID_DATA.hashCode(), this, mContext);
		}
	}

	// ##########################################################
	@Override
	protected void onDestroy() {
		super.onDestroy();
		TiveLog.print("RecorderRemoteSetupActivity::onDestroy");
	}

	// ##########################################################
	@Override
	protected void onPause() {
		super.onPause();
		TiveLog.print("RecorderRemoteSetupActivity::onPause");
		// Suspends only after loading completed, so a pause during loading or after release starts
		// no task.
		startSuspendViewerTask();
	}

	// ##########################################################
	@Override
	protected void onResume() {
		super.onResume();
		TiveLog.print("RecorderRemoteSetupActivity::onResume");
		// On the first onResume after onCreate mIsSuspended is still false, so nothing restarts;
		// only a resume after a suspended pause does.
		startRestartViewerTask();
	}

	// ##########################################################
	// Activity For Result
	private void onActivityResult_REQUEST_P2P_SERVER_SETUP_RESULT_CODE_UPDATE(Intent intent) {
	}

	/**
	 * Only REQUEST_P2P_SERVER_SETUP with RESULT_CODE_UPDATE reaches the handler method; every
	 * other request or result code is only logged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		TiveLog.print("onActivityResult:: requestCode: "+requestCode);
		
		switch ( requestCode ) {
			
			case TiveConstant.REQUEST_P2P_SERVER_SETUP:
				TiveLog.print("REQUEST_P2P_SERVER_SETUP:");
				
				switch ( resultCode ) {
					case TiveConstant.RESULT_CODE_UPDATE:	
						TiveLog.print("RESULT_CODE_UPDATE:");
						onActivityResult_REQUEST_P2P_SERVER_SETUP_RESULT_CODE_UPDATE(intent);
						break;
					default:
						TiveLog.print("RESULT_CODE_XXXXX:");
						break;
				}
				break;
				
			default:
				TiveLog.print("onActivityResult:: default RESULT_CODE");
				break;
		}
	}

	// ##########################################################
	// Tasks
	private void startLoadingTask() {
		TiveLog.print("ACT","  TASK:: Loading:: "+getClass().getName());
		// The activity passes itself as listener, so the task's background and completion
		// callbacks return to doInBackground and onCompleted below, keyed by TASK_LOADING.
		TiveTask task = new TiveTask(TASK_LOADING, mContext, 0, this);
		task.execute();
	}

	private void startRestartViewerTask() {
		TiveLog.print("ACT","  TASK:: Restart:: "+getClass().getName());
		if ( mIsSuspended ) {
			mIsSuspended = false;
			TiveTask task = new TiveTask(TASK_RESTART, mContext, 0, this);
			task.execute();
		}
	}
	
	private void startSuspendViewerTask() {
		TiveLog.print("ACT","  TASK:: Suspend:: "+getClass().getName());
		if ( mIsLoadingCompleted ) {
			TiveTask task = new TiveTask(TASK_SUSPEND, mContext, 0, this);
			task.execute();
			// Flag is set only when a suspend task was actually started, pairing every restart
			// with an earlier suspend.
			mIsSuspended = true;
		}
	}

	private void startReleaseTask() {
		TiveLog.print("ACT","  TASK:: Release:: "+getClass().getName());
		// Example: a first back press after loading starts a TASK_RELEASE task and finish() waits
		// for its completion; a back press before loading finishes at once; a second press does
		// nothing because mIsWorking stays true.
		if ( !mIsWorking ) {
			mIsWorking = true;
			if ( mIsLoadingCompleted ) {
				TiveTask task = new TiveTask(TASK_RELEASE, mContext, 0, this);
				task.execute();
			} else {
				finish();
			}
			// Cleared on both paths so a later onPause no longer starts a suspend task on a
			// released screen.
			mIsLoadingCompleted = false;
		}
	}
	
	// ##########################################################
	// Activities
	private void activityMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
	}
	
	// ##########################################################
	// Init
	private boolean initValidIntent(Intent intent) {
		// "_type" goes through Integer.parseInt, so a missing value returns false, while a
		// non-numeric value throws NumberFormatException instead.
		boolean  result = false;

		mTiveObjectTypeString 	= intent.getStringExtra("_type");
		if ( mTiveObjectTypeString != null) {
			mTiveObjectType = Integer.parseInt(mTiveObjectTypeString);
		} else {
			return result;
		}
		
		// 1: device, 3: recorder
		if ( mTiveObjectType == TiveConstant.OBJECT_TYPE_DEVICE ) {
			mDeviceIndexString 		= intent.getStringExtra("_index");
			if ( mDeviceIndexString == null ) return result;

			// The device row is looked up by its index string; a null result rejects the Intent.
			TiveData tiveData		= DatabaseHandler.getInstance().selectDeviceInfo(mContext, mDeviceIndexString);
			if ( tiveData == null ) return result;
			
			mTiveDevice				= new TiveDevice(tiveData);
			mTiveDevice.print();
		} else if ( mTiveObjectType == TiveConstant.OBJECT_TYPE_RECORDER ) {
			mRecorderIndex				= intent.getStringExtra("_index");
			if ( mRecorderIndex == null ) return result;

			// The recorder is built from its index and its stored fields are loaded here, so
			// getUrlRecorder can read them later.
			mInfoRecorder				= new InfoRecorder(mContext, mRecorderIndex);
			mInfoRecorder.loadDVRInfo();
		} else {
			return result;
		}
		
		result = true;
		return result;
	}
	
	private void initLayout() {
		setContentView(R.layout.recorder_remote_setup_activity);

		// #############################################
		// NavigationBar Init
		mNavigationBar = (TiveNavigationBar) findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.title_remote_setup);
		// Navigation button 1 is the visible back button; button 2 is invisible but, if pressed,
		// onNaviButtonClick routes it to MainActivity.
		mNavigationBar.setButton (1, R.string.button_back, View.VISIBLE);
		mNavigationBar.setButton (2, R.string.button_test, View.INVISIBLE);
		mNavigationBar.setClickListener(this);
		
		// #############################################
		mLayoutBtnTop = (LinearLayout) findViewById(R.id.z_ym_z_test_layout_btn_top);
		mLayoutBtnBottom = (LinearLayout) findViewById(R.id.z_ym_z_test_layout_btn_bottom);

		// #############################################
		mBtn1 = (Button) TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_1);
		mBtn2 = (Button) TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_2);
		mBtn3 = (Button) TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_3);
		mBtn4 = (Button) TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_4);
		mBtn5 = (Button) TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_5);
		mBtn6 = (Button) TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_6);
		
		// WebView Layout
		mWebView = (WebView) findViewById(R.id.webview);
		
		// #############################################
		// Button Layout
		mLayoutBtnTop.setVisibility(View.GONE);
		mLayoutBtnBottom.setVisibility(View.GONE);
		
		// #############################################
		// Buttons for Test
		mBtn1.setText("1");
		mBtn2.setText("2");
		mBtn3.setText("3");
		mBtn4.setText("4");
		mBtn5.setText("5");
		mBtn6.setText("6");
		
		// #############################################
		mBtn1.setText(R.string.button_reload);
		mBtn2.setText(R.string.button_back);
	}

	private void initWebViewClient() {
    	// Most overrides only log and defer to the superclass; the ones that matter pair
    	// showLoadingDialog in onPageStarted with hideLoadingDialog in onPageFinished,
    	// onReceivedError, onReceivedSslError and onReceivedHttpAuthRequest, so the dialog is
    	// closed on every way a load can end here.
    	mWebViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	TiveLog.print("(shouldOverrideUrlLoading #) start");
                TiveLog.print("(shouldOverrideUrlLoading #) return");
            	TiveLog.print("(shouldOverrideUrlLoading #) end");
                return super.shouldOverrideUrlLoading(view, url);
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            	TiveLog.print("(onPageStarted #) start");
                TiveLog.print("(onPageStarted #) return");
            	TiveLog.print("(onPageStarted #) end");
            	super.onPageStarted(view, url, favicon);
            	TiveUtil.showLoadingDialog(mContext);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
            	TiveLog.print("(onPageFinished #) start");
                TiveLog.print("(onPageFinished #) return");
            	TiveLog.print("(onPageFinished #) end");
            	super.onPageFinished(view, url);
            	TiveUtil.hideLoadingDialog();
            }
            @Override
            public void onLoadResource(WebView view, String url) {
            	TiveLog.print("(onLoadResource #) start");
                TiveLog.print("(onLoadResource #) return");
            	TiveLog.print("(onLoadResource #) end");
            	super.onLoadResource(view, url);
            }
            @Override
            public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
            	TiveLog.print("(onTooManyRedirects #) start");
                TiveLog.print("(onTooManyRedirects #) return");
            	TiveLog.print("(onTooManyRedirects #) end");
            	super.onTooManyRedirects(view, cancelMsg, continueMsg);
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            	TiveLog.print("(onReceivedError #) start");
                TiveLog.print("(onReceivedError #) return");
            	TiveLog.print("(onReceivedError #) end");
            	super.onReceivedError(view, errorCode, description, failingUrl);
            	TiveUtil.hideLoadingDialog();
            }
            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            	TiveLog.print("(onFormResubmission #) start");
                TiveLog.print("(onFormResubmission #) return");
            	TiveLog.print("(onFormResubmission #) end");
            	super.onFormResubmission(view, dontResend, resend);
            }
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            	TiveLog.print("(doUpdateVisitedHistory #) start");
                TiveLog.print("(doUpdateVisitedHistory #) return");
            	TiveLog.print("(doUpdateVisitedHistory #) end");
            	super.doUpdateVisitedHistory(view, url, isReload);
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            	TiveLog.print("(onReceivedSslError #) start");
                TiveLog.print("(onReceivedSslError #) return");
            	TiveLog.print("(onReceivedSslError #) end");
            	// The superclass default cancels the load on an SSL error, so onPageFinished may
            	// not close the dialog and it is hidden here.
            	super.onReceivedSslError(view, handler, error);
            	TiveUtil.hideLoadingDialog();
            }
            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            	TiveLog.print("(onReceivedHttpAuthRequest #) start");
                TiveLog.print("(onReceivedHttpAuthRequest #) return");
            	TiveLog.print("(onReceivedHttpAuthRequest #) end");
            	// An HTTP authentication challenge is cancelled rather than answered; login relies
            	// on the username and password in the query string built by getUrlDevice or
            	// getUrlRecorder.
            	handler.cancel();
            	TiveUtil.hideLoadingDialog();
            }
            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            	TiveLog.print("(shouldOverrideKeyEvent #) start");
                TiveLog.print("(shouldOverrideKeyEvent #) return");
            	TiveLog.print("(shouldOverrideKeyEvent #) end");
                return super.shouldOverrideKeyEvent(view, event);
            }
            @Override
            public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
            	TiveLog.print("(onUnhandledKeyEvent #) start");
                TiveLog.print("(onUnhandledKeyEvent #) return");
            	TiveLog.print("(onUnhandledKeyEvent #) end");
            	super.onUnhandledKeyEvent(view, event);
            }
            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
            	TiveLog.print("(onScaleChanged #) start");
                TiveLog.print("(onScaleChanged #) return");
            	TiveLog.print("(onScaleChanged #) end");
            	super.onScaleChanged(view, oldScale, newScale);
            }
        };
	}
	
	private String getUrlDevice() {
		StringBuilder sb = new StringBuilder();
		String ipString = null;
		if (mTiveDevice.getIn_bDDVRLS() == 1) {
			jniRTSP jniRTSP = exam.aview.jniRTSP.getInstance(); 
			byte[] buffer = jniRTSP.GetAddressInfo(mTiveDevice.mBrand,mTiveDevice.mModelType,mTiveDevice.mModel,mTiveDevice.mMedia,mTiveDevice.mId, mTiveDevice.mPw);
			if (buffer == null) return null;
			// The decoded text must contain at least one ';', since IP[1] is read for the log line
			// below.
			String[] IP = EncodingUtils.getString(buffer, "Latin-1").split(";");
			TiveLog.print("(getUrlRecorder) IP=" + IP[0] + ", Port=" + IP[1]);
			ipString = IP[0];
		} else {
			ipString = mTiveDevice.mUrl;
		}

		sb.append("http://"); 
		sb.append(ipString);
		sb.append(":");
		if (mTiveDevice.mWebPort.equals("0"))
			sb.append("80");
		else
			sb.append(mTiveDevice.mWebPort);
		sb.append("/cgi-bin/login_setup.cgi");
		sb.append("?username="); 
		// Uri.encode escapes reserved characters, so a password such as "a&b" becomes "a%26b" and
		// cannot split the query.
		sb.append(Uri.encode(mTiveDevice.mId));
		sb.append("&password="); 
		sb.append(Uri.encode(mTiveDevice.mPw));
		// log without the credentials
		TiveLog.print("URL: "+sb.substring(0, sb.indexOf("?")));
		return sb.toString();
	}
	
	/**
	 * Same construction as getUrlDevice, reading address, port and credentials from mInfoRecorder
	 * instead of mTiveDevice.
	 */
	private String getUrlRecorder() {
		StringBuilder sb = new StringBuilder();
		String ipString = null;
		if (mInfoRecorder.getIn_bDDVRLS() == 1) {
			jniRTSP jniRTSP = exam.aview.jniRTSP.getInstance(); 
			byte[] buffer = jniRTSP.GetAddressInfo(mInfoRecorder.mBrand,mInfoRecorder.mModelType,mInfoRecorder.mModel,mInfoRecorder.mMedia,mInfoRecorder.mId, mInfoRecorder.mPw);
			if (buffer == null) return null;
			String[] IP = EncodingUtils.getString(buffer, "Latin-1").split(";");
			TiveLog.print("(getUrlRecorder) IP=" + IP[0] + ", Port=" + IP[1]);
			ipString = IP[0];
		} else {
			ipString = mInfoRecorder.mUrl;
		}

		sb.append("http://"); 
		sb.append(ipString);
		sb.append(":");
		if (mInfoRecorder.mWebPort.equals("0"))
			sb.append("80");
		else
			sb.append(mInfoRecorder.mWebPort);
		sb.append("/cgi-bin/login_setup.cgi");
		sb.append("?username="); 
		sb.append(Uri.encode(mInfoRecorder.mId));
		sb.append("&password="); 
		sb.append(Uri.encode(mInfoRecorder.mPw));
		// log without the credentials
		TiveLog.print("URL: "+sb.substring(0, sb.indexOf("?")));
		return sb.toString();
	}
	
	// ##########################################################
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		TiveLog.print("RecorderRemoteSetupActivity::onKeyDown");
		// For the back key super.onKeyDown is not called, so leaving the screen is handled by
		// startReleaseTask rather than the default back behaviour.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startReleaseTask();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	// ##########################################################
	// onClick Buttons
	private void onClickBtn1() {
		mWebView.reload();
	}
	private void onClickBtn2() {
		mWebView.goBack();
	}
	private void onClickBtn3() {}
	private void onClickBtn4() {}
	private void onClickBtn5() {}
	private void onClickBtn6() {}
	
	@Override
	public void onClick(View v) {
		TiveLog.print("RecorderRemoteSetupActivity::onClick");
		// Matches by reference against the stored buttons; any other view only logs an error line.
		if ( v == mBtn1 ) {
			TiveLog.print("mBtn1");
			onClickBtn1();
		} else if ( v == mBtn2 ) {
			TiveLog.print("mBtn2");
			onClickBtn2();
		} else if ( v == mBtn3 ) {
			TiveLog.print("mBtn3");
			onClickBtn3();
		} else if ( v == mBtn4 ) {
			TiveLog.print("mBtn4");
			onClickBtn4();
		} else if ( v == mBtn5 ) {
			TiveLog.print("mBtn5");
			onClickBtn5();
		} else if ( v == mBtn6 ) {
			TiveLog.print("mBtn6");
			onClickBtn6();
		} else {
			TiveLog.print("Error: ");
		}
	}

	// ##########################################################
	// TDialog
	private void onDialogButtonClick_COMMON_INVALID_DATA(int which) {
		// Only the positive button releases and closes the screen; other buttons do nothing here.
		if ( which == TiveDialog.BUTTON_TYPE_POSITIVE ) {
			startReleaseTask();
		}
	}

	@Override
	public boolean onDialogButtonClick(int dialogId, int which) {
		boolean result = false;
		// Dialog ids are DialogID hashCodes, mapped back to the enum so the switch can branch on
		// it.
		TiveDialogShow.DialogID id = TiveDialogShow.getDialogIDwithHashCode(dialogId);
		
		switch ( id ) {

			case COMMON_INVALID_DATA:
				onDialogButtonClick_COMMON_INVALID_DATA(which);
				break;
				
			default:
				TiveLog.print("onDialogButtonClick:: Default::"+id);
				break;
		}
		
		// Always returns false whichever branch ran.
		return result;
	}

	// ##########################################################
	// TNav
	private void onNaviButtonClick_LEFT() {
		startReleaseTask();
	}
	
	private void onNaviButtonClick_RIGHT() {
		activityMainActivity();
	}
	
	@Override
	public boolean onNaviButtonClick(int buttonType) {
		// Indexes 1 and 2 match the setButton calls in initLayout; any other value is ignored.
		if (1 == buttonType) {
			onNaviButtonClick_LEFT();
		} else if (2 == buttonType) {
			onNaviButtonClick_RIGHT();
		}

		return false;
	}
	
	// ##########################################################
	// doInBackground
	private Integer doInBackgroundTASK_LOADING() {
		// No background work is done; returning the OK code lets onCompletedTASK_LOADING go on to
		// load the page.
		Integer  result;
		result = TiveDialogShow.DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode();
		return result;
	}
	
	private Integer doInBackgroundTASK_RELEASE() {
		Integer  result;
		result = TiveDialogShow.DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode();
		return result;
	}

	@Override
	public Integer doInBackground(int taskId) {
		Integer	result = null;

		// Other task ids, suspend and restart, leave result null.
		if(taskId == TASK_LOADING ) {
			TiveLog.print("ACT","    BACK:: TASK_LOADING:: "+getClass().getName());
			result = doInBackgroundTASK_LOADING();
		} else if(taskId == TASK_RELEASE ) {
			TiveLog.print("ACT","    BACK:: TASK_RELEASE:: "+getClass().getName());
			result = doInBackgroundTASK_RELEASE();
		}

		return result;
	}

	// ##########################################################
	// onCompleted
	private void onCompletedTASK_LOADING(int taskId, Integer key) {
		// key is unboxed for the comparison with the int hashCode, so values are compared; any
		// other code is shown as a dialog instead of loading.
		if ( key != TiveDialogShow.DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode() ) {

			TiveDialogShow.showTiveDialog(key, this, mContext);

		} else {
			// The cache is cleared and LOAD_NO_CACHE set below, so each visit fetches the setup
			// page from the target again.
			mWebView.clearCache(true);
			
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			mWebView.getSettings().setPluginsEnabled(true);
			mWebView.getSettings().setSupportMultipleWindows(true);
			mWebView.getSettings().setSupportZoom(true);
			mWebView.getSettings().setBuiltInZoomControls(true);
			mWebView.getSettings().setBlockNetworkImage(false);
			mWebView.getSettings().setLoadsImagesAutomatically(true);
			mWebView.getSettings().setUseWideViewPort(true);
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			// The client is attached before loadUrl so its onPageStarted shows the loading dialog
			// for the very first page.
			mWebView.setWebViewClient(mWebViewClient);

			// Only the object chosen in initValidIntent is filled, so the type picks the URL
			// builder that reads it.
			if ( mTiveObjectType == TiveConstant.OBJECT_TYPE_DEVICE) {
				mWebView.loadUrl(getUrlDevice());
			} else if ( mTiveObjectType == TiveConstant.OBJECT_TYPE_RECORDER ) {
				mWebView.loadUrl(getUrlRecorder());
			}

			// Set after the load has started, so from here on onPause suspends and release runs a
			// task.
			mIsLoadingCompleted 			= true;
		}
	}
	
	private void onCompletedTASK_RELEASE(int taskId, Integer key) {
		// An OK code finishes the activity; any other code is shown as a dialog and the screen
		// stays open.
		if ( key != TiveDialogShow.DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode() ) {
			
			TiveDialogShow.showTiveDialog(key, this, mContext);
			
		} else {
			finish();
		}
	}
	
	@Override
	public void onCompleted(int taskId, Integer key) {
		// Suspend and restart ids match neither branch, so their completions are ignored.
		if(taskId == TASK_LOADING ) {
			TiveLog.print("ACT","    COMP:: TASK_LOADING:: "+getClass().getName());
			onCompletedTASK_LOADING(taskId, key);
		} else if(taskId == TASK_RELEASE ) {
			TiveLog.print("ACT","    COMP:: TASK_RELEASE:: "+getClass().getName());
			onCompletedTASK_RELEASE(taskId, key);
		}
	}
}
