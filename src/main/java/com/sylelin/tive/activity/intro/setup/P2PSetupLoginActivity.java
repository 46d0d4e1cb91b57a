/*
 * Runs the P2P login screen, where the user signs in to or out of a management server and can open
 * server setup, sign-up and account pages. Work for each task ID is split between doInBackground,
 * which reads preferences or calls the native jniRTSP login, logout and remove functions and
 * returns a DialogID hash code, and onCompleted, which acts on that code on the activity side.
 * processingStateMachine holds the current screen state and switches between the pre-login view
 * and the post-login view. The account fields and the server address are shared state: loadPref
 * fills them, the native calls read them, and savePref writes the account part back.
 */
package com.sylelin.tive.activity.intro.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.dialog.TiveDialogShow;
import com.sylelin.tive.dialog.TiveDialogShow.DialogID;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.view.TiveNavigationBar;
import com.sylelin.tive.view.TiveP2PSetupLoginPostView;
import com.sylelin.tive.view.TiveP2PSetupLoginPreView;
import com.zennorel.TOTOLINK.R;

import exam.aview.JNIErrorInfo;
import exam.aview.jniRTSP;

/**
 * The activity is its own listener for the navigation bar, both login views, dialogs and every
 * TiveTask it starts, so all callbacks come back into this class.
 */
public class P2PSetupLoginActivity extends Activity implements View.OnClickListener, OnTiveDialogListener, OnTiveTaskListener, 
																												OnTiveNaviListener, OnTiveClickListener  {

	/**
	 * Task IDs given to TiveTask and passed back to doInBackground and onCompleted to pick a
	 * branch; TASK_SUSPEND and TASK_RESTART have no branch in either method, so those tasks
	 * produce a null result that nothing reads.
	 */
	private final int TASK_LOADING = 1;
	private final int TASK_RELEASE = 2;
	private final int TASK_SUSPEND = 3;
	private final int TASK_RESTART = 4;
	
	private final int TASK_ING_LOGIN = 5;
	private final int TASK_ING_LOGOUT = 6;
	private final int TASK_DELETING_ACCOUNT = 7;

	/**
	 * Values stored in mP2PSetupLoginState; ING_LOGIN and ING_LOGOUT are also stored while their
	 * task runs, and naviButtonClick_RIGHT acts only in LOGIN_PRE or LOGIN_POST, so taps during a
	 * login or logout are ignored.
	 */
	private final int P2P_SETUP_LOGIN_STATE_DEFAULT = 0;
	private final int P2P_SETUP_LOGIN_STATE_ING_LOGIN = 1;
	private final int P2P_SETUP_LOGIN_STATE_ING_LOGOUT = 2;
	private final int P2P_SETUP_LOGIN_STATE_LOGIN_PRE = 4;
	private final int P2P_SETUP_LOGIN_STATE_LOGIN_POST = 5;

	private Context 											mContext = null;
	private TiveNavigationBar 						mNavigationBar = null;
	
	private TiveP2PSetupLoginPreView			mP2PSetupLoginPreView = null;
	private TiveP2PSetupLoginPostView		mP2PSetupLoginPostView = null;

	/**
	 * Set only after the first loading task succeeds; it decides whether onPause starts a suspend
	 * task and whether release runs a task or finishes at once.
	 */
	private boolean 											mIsLoadingCompleted = false;
	/**
	 * Set on the first startReleaseTask call and never cleared, so Back, the left button and the
	 * invalid-data dialog can trigger release only once.
	 */
	private boolean 											mIsWorking = false;
	/**
	 * Set by startSuspendViewerTask and cleared by startRestartViewerTask, so a restart task
	 * follows only a pause that actually suspended.
	 */
	private boolean 											mIsSuspended = false;

	/**
	 * SharedPreferences 저장소에서 A 사용자 값
	 * 개인정보, 데이터 유출로 이어지므로 신중하게 사용.
	 */
	private String mPrefp2pStrID = null;
	private String mPrefp2pStrPW = null;
	private boolean mPrefp2pBooleanLoggedIn = false;
	private boolean mPrefp2pBooleanKeepMeLoggedIn = true;
	/**
	 * Server IP and port are only read from preferences here; savePref never writes them back.
	 */
	private String mPrefp2pStrMSIP = null;
	private String mPrefp2pStrMSPort = null;
	
	/**
	 * P2PSetupLoginActivity의 상태
	 */
	private int mP2PSetupLoginState = P2P_SETUP_LOGIN_STATE_DEFAULT;

	/**
	 * P2PSetupLoginActivity 생성자
	 */
	public P2PSetupLoginActivity ()
	{
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TiveLog.print("P2PSetupLoginActivity::onCreate");

		mContext = this;
		
		// Without an intent the layout is never built, and only the invalid-data dialog is shown;
		// its positive button calls startReleaseTask, which finishes at once because loading never
		// completed.
		boolean hasIntent = true;
		
		Intent intent = getIntent();
		if (intent == null)
		{
			hasIntent = false;
		}
		
		if (hasIntent)
		{
			initLayout();
			startLoadingTask();
		}
		else {
			TiveDialogShow.showTiveDialog(DialogID.COMMON_INVALID_DATA.hashCode(), this, mContext);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TiveLog.print("P2PSetupLoginActivity::onDestroy");
	}

	@Override
	protected void onPause() {
		super.onPause();
		TiveLog.print("P2PSetupLoginActivity::onPause");

		// The suspend task runs only after loading has completed, so a pause during the first load
		// does nothing.
		startSuspendViewerTask();
	}

	@Override
	protected void onResume() {
		super.onResume();
		TiveLog.print("P2PSetupLoginActivity::onResume");

		// On the first resume after onCreate mIsSuspended is still false, so no restart task is
		// started.
		startRestartViewerTask();
	}

/**
 * 다른 Activity 실행한 결과를 처리
 */
	// P2P_ServerSetupActivity 실행한 결과
	private void activityResultP2P_SERVER_SETUP_RESULT_CODE_UPDATE(Intent data)
	{
				
		/*
		 * 서버 주소와 포트를 바꾸고 돌아올수 있다. 다시 작업 처리.
		 */
		loadPrefManageServer();
	}

	// P2P_SignUpActivity 실행한 결과
	private void activityResultP2P_SIGN_UP_RESULT_CODE_P2P_SIGN_UP(Intent data)
	{
		// After sign-up the ID, password and login flag are all cleared and saved, so the reload
		// that follows lands in LOGIN_PRE with empty fields.
		setMemberDefault();
		savePref();
		
		/*
		 * LoadingTask 실행
		 */
		startLoadingTask();
	}
	

	// P2P_AccountActivity 실행한 결과
	private void activityResultP2P_ACCOUNT_RESULT_CODE_P2P_NEW_ACCOUNT(Intent data)
	{
		// Unlike sign-up, this keeps the stored ID and clears only the password and login flag, so
		// the reloaded pre-login view shows the previous ID.
		setMemberLogout();
		savePref();
		
		/*
		 * LoadingTask 실행
		 */
		startLoadingTask();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		TiveLog.print("onActivityResult:: requestCode: " + requestCode);

		// Each request code accepts a single result code; any other result code for a known
		// request is ignored.
		if (requestCode == TiveConstant.REQUEST_P2P_SERVER_SETUP)
		{
			switch (resultCode) {
				// P2P_ServerSetupActivity 실행한 결과
				case TiveConstant.RESULT_CODE_UPDATE:
					activityResultP2P_SERVER_SETUP_RESULT_CODE_UPDATE (data);
					break;
				default:
			}
		}
		else if (requestCode == TiveConstant.REQUEST_P2P_ACCOUNT)
		{
			switch (resultCode) {
				// P2P_AccountActivity 실행한 결과
				case TiveConstant.RESULT_CODE_P2P_NEW_ACCOUNT:
					activityResultP2P_ACCOUNT_RESULT_CODE_P2P_NEW_ACCOUNT (data);
					break;
				default:
			}			
		}
		else if (requestCode == TiveConstant.REQUEST_P2P_SIGN_UP)
		{
			switch (resultCode) {
				// P2P_SignUpActivity 실행한 결과
				case TiveConstant.RESULT_CODE_P2P_SIGN_UP:
					activityResultP2P_SIGN_UP_RESULT_CODE_P2P_SIGN_UP (data);
					break;
				default:
			}			
		}
		else
		{
			TiveLog.print("onActivityResult:: default RESULT_CODE");
		}
	}


/**
 * TiveTask 실행,
 * startLoadingTask(); 프로그램 로딩시 데이터 세팅
 * startRestartViewerTask(); 
 */
	/**
	 * startLoadingTask
	 */
	private void startLoadingTask ()
	{
    TiveLog.print("ACT", "  TASK:: Loading:: " + getClass().getName());

    // The third argument is always 0 in this class; this activity is passed as the listener that
    // receives doInBackground and onCompleted for the task ID.
    TiveTask task = new TiveTask(TASK_LOADING, mContext, 0, this);
		task.execute();
	}
	
	/**
	 * startRestartViewerTask
	 */
	private void startRestartViewerTask ()
	{
    TiveLog.print("ACT", "  TASK:: Restart:: " + getClass().getName());

		// Clearing the flag before starting the task means a second resume without a pause cannot
		// start another restart.
		if (mIsSuspended)
		{
			mIsSuspended = false;
			
      TiveTask task = new TiveTask(TASK_RESTART, mContext, 0, this);
			task.execute();
		}
	}
		
	/**
	 * startSuspendViewerTask
	 */
	private void startSuspendViewerTask ()
	{
    TiveLog.print("ACT", "  TASK:: Suspend:: " + getClass().getName());

		// mIsSuspended is set only when a suspend task is actually started, which pairs each
		// restart with one suspend.
		if (mIsLoadingCompleted)
		{
      TiveTask task = new TiveTask(TASK_SUSPEND, mContext, 0, this);
			task.execute();

			mIsSuspended = true;
		}
	}

	/**
	 * startReleaseTask
	 */
	private void startReleaseTask ()
	{
    TiveLog.print("ACT", "  TASK:: Release:: " + getClass().getName());

		if (!mIsWorking)
		{
			mIsWorking = true;
		
			// If loading finished, TASK_RELEASE runs and onCompletedTASK_RELEASE calls finish;
			// otherwise there is nothing to release and the activity finishes here.
			if (mIsLoadingCompleted)
			{
        TiveTask task = new TiveTask(TASK_RELEASE, mContext, 0, this);
				task.execute();
			}
			else
			{ // 로딩이 끝나지 않았으면 바로 종료
				finish();
			}
		
			// Clearing this stops onPause, which follows finish, from starting a suspend task
			// during shutdown.
			mIsLoadingCompleted = false;
		}
	}

	/*
	 * THREAD처리(로그인)
	 */
	private void startTASK_ING_LOGIN ()
	{
		TiveLog.print("ACT", "  TASK:: TASK_ING_LOGIN:: " + getClass().getName());

		TiveTask task = new TiveTask(TASK_ING_LOGIN, mContext, 0, this);
		task.execute();
	}

	/*
	 * THREAD처리(로그아웃)
	 */
	private void startTASK_ING_LOGOUT ()
	{
		TiveLog.print("ACT", "  TASK:: TASK_ING_LOGOUT:: " + getClass().getName());

    TiveTask task = new TiveTask(TASK_ING_LOGOUT, mContext, 0, this);
		task.execute();
	}

	/*
	 * THREAD처리(삭제)
	 */
	private void startTASK_DELETING_ACCOUNT ()
	{
		TiveLog.print("ACT", "  TASK:: TASK_DELETING_ACCOUNT:: " + getClass().getName());

		TiveTask task = new TiveTask(TASK_DELETING_ACCOUNT, mContext, 0, this);
		task.execute();
	}


/**
 * Setup
 */
	/**
	 * TiveP2PServerSetupActivity 페이지로 이동,
	 */
	private void activityTiveP2PServerSetupActivity ()
	{
		Intent intent = new Intent(this, P2PServerSetupActivity.class);
		// The request code is matched in onActivityResult to reload the server address when this
		// page returns RESULT_CODE_UPDATE.
		startActivityForResult(intent, TiveConstant.REQUEST_P2P_SERVER_SETUP);
	}

	/**
	 * activityP2PSignUpActivity 페이지로 이동,
	 */
	private void activityP2PSignUpActivity ()
	{
		Intent intent = new Intent(this, P2PSignUpActivity.class);
		startActivityForResult(intent, TiveConstant.REQUEST_P2P_SIGN_UP);
	}

	/**
	 * activityP2PAccountActivity 페이지로 이동,
	 */
	private void activityP2PAccountActivity ()
	{
		Intent intent = new Intent(this, P2PAccountActivity.class);
		startActivityForResult(intent, TiveConstant.REQUEST_P2P_ACCOUNT);
	}

/**
 * ETC
 */
	/**
	 * initLayout 레이아웃 초기화,
	 */
	private void initLayout ()
	{
		setContentView(R.layout.p2p_setup);
		
		mNavigationBar = (TiveNavigationBar) findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.text_p2p_setup);
		// Button ids 1 and 2 are the values onNaviButtonClick compares against;
		// processingStateMachine later relabels button 2 between login and logout.
		mNavigationBar.setButton(1, R.string.btn_back, 0);
		mNavigationBar.setButton(2, R.string.button_login, 0);
		mNavigationBar.setClickListener(this);

		mP2PSetupLoginPreView = (TiveP2PSetupLoginPreView) findViewById(R.id.p2p_setup_login_pre_view);
		mP2PSetupLoginPostView = (TiveP2PSetupLoginPostView) findViewById(R.id.p2p_setup_login_post_view);

		mP2PSetupLoginPreView.setOnTiveClickListener(this);
		mP2PSetupLoginPostView.setOnTiveClickListener(this);

		// Both views start hidden; one becomes visible only when the state machine reaches
		// LOGIN_PRE or LOGIN_POST.
		mP2PSetupLoginPreView.setVisibility(View.GONE);
		mP2PSetupLoginPostView.setVisibility(View.GONE);
	}

	/**
	 * SharedPreferences 초기화,
	 */
	private void loadPref ()
	{
		// Mode 0 is Context.MODE_PRIVATE; the same file name is used by every read and write in
		// this class.
		SharedPreferences pref = mContext.getSharedPreferences("prefTive", 0);
		
		/**
		 * A 사용자 정보
		 */
		String p2pStrID = pref.getString("P2P_STR_ID", null);
		String p2pStrPW = pref.getString("P2P_STR_PW", null);
		boolean p2pBooleanLoggedIn = pref.getBoolean("P2P_BOOL_LOGGED_IN", false);
		// Defaults for a first run: no ID or password, not logged in, keep-me-logged-in on; the
		// logged-in default of false sends the state machine to LOGIN_PRE.
		boolean p2pBooleanKeepMeLoggedIn = pref.getBoolean("P2P_BOOL_KEEPME_LOGGED_IN", true);
		
		mPrefp2pStrID = p2pStrID;
		mPrefp2pStrPW = p2pStrPW;
		mPrefp2pBooleanLoggedIn = p2pBooleanLoggedIn;
		mPrefp2pBooleanKeepMeLoggedIn = p2pBooleanKeepMeLoggedIn;

		// The server address is loaded separately so onActivityResult can refresh it alone after
		// server setup.
		loadPrefManageServer();
	}

	/**
	 * SharedPreferences M 서버 초기화,
	 */
	private void loadPrefManageServer ()
	{
		SharedPreferences pref = mContext.getSharedPreferences("prefTive", 0);
		
		/**
		 * M 서버 정보
		 */
		String p2pStrMSIP = pref.getString("P2P_STR_M_SERVER_IP", "203.0.113.10");
		String p2pStrMSPort = pref.getString("P2P_STR_M_SERVER_PORT", "20001");
		
		mPrefp2pStrMSIP = p2pStrMSIP;
		mPrefp2pStrMSPort = p2pStrMSPort;
		
		TiveLog.print("mPrefp2pStrMSIP\t\t:" + mPrefp2pStrMSIP);
		TiveLog.print("mPrefp2pStrMSPort\t:" + mPrefp2pStrMSPort);
	}	

	/**
	 * SharedPreferences 저장,
	 */
	private void savePref ()
	{
		SharedPreferences pref = mContext.getSharedPreferences("prefTive", 0);
		SharedPreferences.Editor editor = pref.edit();
		
		/**
		 * id, pw, loggedin, keep login status
		 */
		editor.putString("P2P_STR_ID", mPrefp2pStrID);
		editor.putString("P2P_STR_PW", mPrefp2pStrPW);
		editor.putBoolean("P2P_BOOL_LOGGED_IN", mPrefp2pBooleanLoggedIn);
		editor.putBoolean("P2P_BOOL_KEEPME_LOGGED_IN", mPrefp2pBooleanKeepMeLoggedIn);

		// commit writes synchronously, so the saved values are in place before the following
		// startLoadingTask reads them back.
		editor.commit();		
	}

	/**
	 * login status reset,
	 */
	private void setMemberDefault ()
	{
		/**
		 * id, pw, loggedin, keep login status
		 */
		mPrefp2pStrID = null;
		// setMemberDefault clears the ID as well; setMemberLogout below keeps it.
		mPrefp2pStrPW = null;
		mPrefp2pBooleanLoggedIn = false;
		mPrefp2pBooleanKeepMeLoggedIn = true;

		/**
		 * login status initialize
		 */
		mPrefp2pBooleanLoggedIn= false;
	}

	/**
	 * logout status setting,
	 */
	private void setMemberLogout ()
	{
		/**
		 * pw, loggedin, keep login status
		 */		
		mPrefp2pStrPW = null;
		mPrefp2pBooleanLoggedIn = false;
		mPrefp2pBooleanKeepMeLoggedIn = true;

		/**
		 * login status initialize
		 */
		mPrefp2pBooleanLoggedIn= false;
	}

	/**
	 * login status setting,
	 */
	private void setMemberLogin ()
	{
		mPrefp2pBooleanLoggedIn = true;
	}

	/**
	 * login status setting,
	 */
	private void setMemberLoginFail ()
	{
		/**
		 * login status setting false
		 */		
		mPrefp2pBooleanLoggedIn = false;
	}

	/**
	 * UI로 copy member,
	 */
	private void setMemberToUI ()
	{
		// Copies the loaded account values into the pre-login fields, which
		// processingStateMachine_ingLogin reads back before a login.
		mP2PSetupLoginPreView.setLoginID(mPrefp2pStrID);
		mP2PSetupLoginPreView.setLoginPW(mPrefp2pStrPW);
		mP2PSetupLoginPreView.setLoginKeepMeLoggedIn(mPrefp2pBooleanKeepMeLoggedIn);
	}

	/**
	 * UI를 copy member,
	 */
	private void setUIToMember ()
	{
		// The text fields, not the stored values, supply the ID, password and keep flag, so
		// whatever the user typed is what P2PLogin sends.
		mPrefp2pStrID = mP2PSetupLoginPreView.getEditTextId();
		mPrefp2pStrPW = mP2PSetupLoginPreView.getEditTextPw();
		mPrefp2pBooleanKeepMeLoggedIn = mP2PSetupLoginPreView.getImageViewKeepme();
	}

	/**
	 * 상태머신 default,
	 */
	private void processingStateMachine_default ()
	{
		setMemberToUI ();

		// A saved logged-in flag triggers an automatic login using the values just copied into the
		// UI; otherwise the login form is shown.
		if (mPrefp2pBooleanLoggedIn)
		{
			processingStateMachine(P2P_SETUP_LOGIN_STATE_ING_LOGIN);
		}
		else
		{
			processingStateMachine(P2P_SETUP_LOGIN_STATE_LOGIN_PRE);
		}
	}

	/**
	 * 상태머신 login,
	 */
	private void processingStateMachine_ingLogin ()
	{
		setUIToMember ();

		// When isValidEditText rejects the fields, the form is shown again and no native call is
		// made.
		if(!mP2PSetupLoginPreView.isValidEditText())
		{
			processingStateMachine (P2P_SETUP_LOGIN_STATE_LOGIN_PRE);
		}
		else {
			startTASK_ING_LOGIN();
		}
	}

	/**
	 * 상태머신 logout,
	 */
	private void processingStateMachine_ingLogout ()
	{
		startTASK_ING_LOGOUT();
	}

	/**
	 * 상태머신 pre,
	 */
	private void processingStateMachine_LoginPre ()
	{
		// Button 2 is labelled login here and logout in processingStateMachine_LoginPost;
		// naviButtonClick_RIGHT decides from the state, not from the label.
		mNavigationBar.setButton(2, R.string.button_login, 0);

		mP2PSetupLoginPreView.setVisibility(View.VISIBLE);
		mP2PSetupLoginPostView.setVisibility(View.GONE);
	}

	/**
	 * 상태머신 post,
	 */
	private void processingStateMachine_LoginPost ()
	{
		mNavigationBar.setButton(2, R.string.button_logout, 0);

		mP2PSetupLoginPreView.setVisibility(View.GONE);
		mP2PSetupLoginPostView.setVisibility(View.VISIBLE);
	}

	/**
	 * 상태머신,
	 */
	private void processingStateMachine (int state)
	{
		// The state is stored before dispatching, so a handler that calls processingStateMachine
		// again, as default does, leaves the last state stored.
		mP2PSetupLoginState = state;
		
		switch (mP2PSetupLoginState) {
			case P2P_SETUP_LOGIN_STATE_DEFAULT:
				processingStateMachine_default();
				break;
			case P2P_SETUP_LOGIN_STATE_ING_LOGIN:
				processingStateMachine_ingLogin();
				break;
			case P2P_SETUP_LOGIN_STATE_ING_LOGOUT:
				processingStateMachine_ingLogout();
				break;
			case P2P_SETUP_LOGIN_STATE_LOGIN_PRE:
				processingStateMachine_LoginPre();
				break;
			case P2P_SETUP_LOGIN_STATE_LOGIN_POST:
				processingStateMachine_LoginPost();
				break;
			default:
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		TiveLog.print("P2PSetupLoginActivity::onKeyDown");
		
		boolean isKeyDown = false;
		
		// Back skips super.onKeyDown and goes through startReleaseTask, returning false.
		if(keyCode == KeyEvent.KEYCODE_BACK) 
		{
			startReleaseTask();
		} 
		else 
		{
			isKeyDown = super.onKeyDown(keyCode, event);
		}
		
		return isKeyDown;
	}

/**
 * OnClickListener
 */
	@Override
	public void onClick(View v) {
		TiveLog.print("Activity::onClick");		
	}

/**
 * onDialogButtonClick Dialog
 */
	private void dialogButtonClick_COMMON_INVALID_DATA (int id)
	{
		// Only the positive button closes the activity, through the same release path as Back.
		if(id == TiveDialog.BUTTON_TYPE_POSITIVE)
		{
			startReleaseTask();
		}
	}

	private void dialogButtonClick_P2PSetupLoginActivity_DOINBACKGROUND_RESULT_FAIL_LOGIN (int id)
	{
		if(id == TiveDialog.BUTTON_TYPE_POSITIVE)
		{
			TiveLog.print("dialogButtonClick_DOINBACKGROUND_RESULT_FAIL_LOGIN::" + id);
		}
	}

	private void dialogButtonClick_P2PSetupLoginActivity_DOINBACKGROUND_RESULT_FAIL_DELETING_ACCOUNT (int id)
	{
		if(id == TiveDialog.BUTTON_TYPE_POSITIVE)
		{
			TiveLog.print("dialogButtonClick_P2PSetupLoginActivity_DOINBACKGROUND_RESULT_FAIL_DELETING_ACCOUNT::" + id);
		}
	}

	@Override
	public boolean onDialogButtonClick(int resId, int id) {
	
		DialogID curDialogID;
		// Dialog IDs travel as enum hash codes and are turned back into DialogID here; an enum
		// constant's hashCode is stable only within one process, so these codes should not be
		// stored.
		curDialogID = TiveDialogShow.getDialogIDwithHashCode(resId);
		
		switch (curDialogID) {

			case COMMON_INVALID_DATA:
				dialogButtonClick_COMMON_INVALID_DATA (id);
				break;

			case P2PSetupLoginActivity_DOINBACKGROUND_RESULT_FAIL_LOGIN:
				dialogButtonClick_P2PSetupLoginActivity_DOINBACKGROUND_RESULT_FAIL_LOGIN (id);
				break;

			case P2PSetupLoginActivity_DOINBACKGROUND_RESULT_FAIL_DELETING_ACCOUNT:
				dialogButtonClick_P2PSetupLoginActivity_DOINBACKGROUND_RESULT_FAIL_DELETING_ACCOUNT (id);
				break;
			default:
				TiveLog.print("onDialogButtonClick:: Default::" + curDialogID);
				break;
		}
		
		return false;
	}

/**
 * onNaviButtonClick NavigationBar
 */
	/*
	 * 뒤로가기
	 */
	private void naviButtonClick_LEFT ()
	{
		startReleaseTask();
	}

	/**
	 * 로그인 or 로그아웃
	 */
	private void naviButtonClick_RIGHT ()
	{
		// In the ING states neither branch matches, which ignores the right button until the
		// running task completes.
		if(mP2PSetupLoginState == P2P_SETUP_LOGIN_STATE_LOGIN_PRE)
		{
      processingStateMachine(P2P_SETUP_LOGIN_STATE_ING_LOGIN);
		}
		else if (mP2PSetupLoginState == P2P_SETUP_LOGIN_STATE_LOGIN_POST)
		{
      processingStateMachine(P2P_SETUP_LOGIN_STATE_ING_LOGOUT);
		}
	}

	@Override
	public boolean onNaviButtonClick(int id) {
		
		// Ids 1 and 2 match the buttons set in initLayout; other ids are ignored.
		if (1 == id)
		{
			naviButtonClick_LEFT();
		}
		else if (2 == id)
		{
			naviButtonClick_RIGHT();
		}
		
		return false;
	}

////////////////////////////////////////////////////////////////////////////////////////
// click........
	
	/**
	 * 서버 설정 페이지로 이동,
	 */
	private void click_pre_p2p_server_layout_setup ()
	{
    activityTiveP2PServerSetupActivity();
	}

	/**
	 * 가입 페이지로 이동,
	 */
	private void click_pre_account_layout_sign_up ()
	{
    activityP2PSignUpActivity();
	}

	/**
	 * 계정 설정 페이지로 이동,
	 */
	private void click_post_account_layout_account_setting ()
	{
    activityP2PAccountActivity();
	}

	/**
	 * 계정 삭제 실행,
	 */
	private void click_post_account_layout_deleting_account ()
	{
    startTASK_DELETING_ACCOUNT();
	}

	@Override
	public boolean onTiveClick(int resId, int args1) {

		// Each case maps a clickable row in the pre- or post-login view to a page or task; account
		// deletion starts a task directly with no confirmation step in this class.
		switch (resId) {

			case R.id.p2p_setup_login_pre_p2p_server_layout_setup:
				TiveLog.print("onTiveClick:: pre_p2p_server_layout_setup");
				click_pre_p2p_server_layout_setup ();
				break;
			case R.id.p2p_setup_login_pre_account_layout_sign_up:
				TiveLog.print("onTiveClick:: pre_account_layout_sign_up");
				click_pre_account_layout_sign_up ();
				break;
			case R.id.p2p_setup_login_post_account_layout_account_setting:
				TiveLog.print("onTiveClick:: post_account_layout_account_setting");
				click_post_account_layout_account_setting ();
				break;
			case R.id.p2p_setup_login_post_account_layout_deleting_account:
				TiveLog.print("onTiveClick:: post_account_layout_deleting_account");
				click_post_account_layout_deleting_account ();
				break;
			
			default:
				TiveLog.print("onTiveClick:: default");
				break;
		}

		return false;
	}

////////////////////////////////////////////////
// doInBackground........
	private Integer doInBackgroundTASK_LOADING ()
	{
		loadPref();

		// Loading cannot fail here: loadPref falls back to defaults for missing keys, so OK is
		// always returned.
		return DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode();
	}

	private Integer doInBackgroundTASK_RELEASE ()
	{
		return DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode();
	}

	////////////////////////////////////////////////
	private Integer doInBackgroundTASK_ING_LOGIN ()
	{
		Integer result_value = null;
		JNIErrorInfo jniErrorInfo = new JNIErrorInfo();
		
		// Login uses the server address from loadPrefManageServer and the ID and password copied
		// from the UI by setUIToMember.
		if(!Tive.SUCCEEDED(jniRTSP.getInstance().P2PLogin(mPrefp2pStrMSIP, mPrefp2pStrMSPort, mPrefp2pStrID, mPrefp2pStrPW, jniErrorInfo)))
		{
			TiveLog.print("(doInBackground #) P2PLogin Failed !!");
			
			// The native error details are stored with TiveDialogShow before the failure code is
			// returned, so the dialog shown in onCompletedTASK_ING_LOGIN can use them.
			TiveDialogShow.setJNIErrorInfo(jniErrorInfo);
			result_value = DialogID.P2PSetupLoginActivity_DOINBACKGROUND_RESULT_FAIL_LOGIN.hashCode();
		}
		else
		{
			result_value = DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode();
		}
		
		return result_value;
	}

	private Integer doInBackgroundTASK_ING_LOGOUT ()
	{
		JNIErrorInfo jniErrorInfo = new JNIErrorInfo();
		
		if(!Tive.SUCCEEDED(jniRTSP.getInstance().P2PLogout(mPrefp2pStrMSIP, mPrefp2pStrMSPort, mPrefp2pStrID, mPrefp2pStrPW, jniErrorInfo)))
		{
			TiveLog.print("P2PLogout Failed !!");
		}
		
		// A failed native logout is only logged and OK is still returned, so
		// onCompletedTASK_ING_LOGOUT always clears the local login.
		return DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode();
	}

	private Integer doInBackgroundTASK_DELETING_ACCOUNT ()
	{
		Integer result_value = null;
		JNIErrorInfo jniErrorInfo = new JNIErrorInfo();

		// Removal uses the same stored address and credentials as login; failure stores the error
		// info and returns the deleting-account dialog code.
		if(!Tive.SUCCEEDED(jniRTSP.getInstance().P2PUserRemove(mPrefp2pStrMSIP, mPrefp2pStrMSPort, mPrefp2pStrID, mPrefp2pStrPW, jniErrorInfo)))
		{
			TiveLog.print("(doInBackground #) P2PUserRemove Failed !!");
			
			TiveDialogShow.setJNIErrorInfo(jniErrorInfo);
			result_value = DialogID.P2PSetupLoginActivity_DOINBACKGROUND_RESULT_FAIL_DELETING_ACCOUNT.hashCode();
		}
		else
		{
			result_value = DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode();
		}
		
		return result_value;
	}

	/*
	 * doInBackground
	 */
	@Override
	public Integer doInBackground(int taskID) {
		
		// Task IDs with no branch leave the result null.
		Integer result_value = null;
		
    if(taskID == TASK_LOADING)
    {
      TiveLog.print("ACT", "    BACK:: TASK_LOADING:: " + getClass().getName());
      result_value = doInBackgroundTASK_LOADING();
    }
    else if(taskID == TASK_RELEASE)
    {
      TiveLog.print("ACT", "    BACK:: TASK_RELEASE:: " + getClass().getName());
      result_value = doInBackgroundTASK_RELEASE();
    }
		else if(taskID == TASK_ING_LOGIN)
		{
      TiveLog.print("ACT", "    BACK:: TASK_ING_LOGIN:: " + getClass().getName());
			result_value = doInBackgroundTASK_ING_LOGIN();
		}
		else if(taskID == TASK_ING_LOGOUT)
		{
      TiveLog.print("ACT", "    BACK:: TASK_ING_LOGOUT:: " + getClass().getName());
			result_value = doInBackgroundTASK_ING_LOGOUT();
		}
		else if(taskID == TASK_DELETING_ACCOUNT)
		{
      TiveLog.print("ACT", "    BACK:: TASK_DELETING_ACCOUNT:: " + getClass().getName());
			result_value = doInBackgroundTASK_DELETING_ACCOUNT();
		}
		
		return result_value;
	}

////////////////////////////////////////////////
// onCompleted........
	private void onCompletedTASK_LOADING (int taskID, Integer result)
	{
		// The failure code is the hash code of the dialog to show, so it is passed straight to
		// showTiveDialog.
		if(result != DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode())
		{
			TiveDialogShow.showTiveDialog(result, this, mContext);
		}
		else
		{
			processingStateMachine(P2P_SETUP_LOGIN_STATE_DEFAULT);
			// The flag is set only after the state machine has run, so an automatic login started
			// from DEFAULT begins before the flag is set.
			mIsLoadingCompleted = true;
		}
	}

	private void onCompletedTASK_RELEASE (int taskID, Integer result)
	{
		if(result != DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode())
		{
			TiveDialogShow.showTiveDialog(result, this, mContext);
		}
		else
		{
			finish();
		}
	}

	private void onCompletedTASK_ING_LOGIN (int taskID, Integer result)
	{
		if(result != DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode())
		{
			// On failure the logged-in flag is saved as false, so the next load shows the form
			// rather than retrying automatically.
			TiveDialogShow.showTiveDialog(result, this, mContext);
			setMemberLoginFail();
			savePref();
			processingStateMachine(P2P_SETUP_LOGIN_STATE_LOGIN_PRE);
		}
		else
		{
			/*
			 * LOGIN 성공이면, member에 설정후, 저장.
			 */
			setMemberLogin();
			savePref();
			processingStateMachine(P2P_SETUP_LOGIN_STATE_LOGIN_POST);
		}
	}

	private void onCompletedTASK_ING_LOGOUT (int taskID, Integer result)
	{
		if(result != DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode())
		{
			TiveDialogShow.showTiveDialog(result, this, mContext);
		}
		else
		{
			// The stored ID is kept and the password cleared; setMemberToUI pushes that into the
			// form before it becomes visible.
			setMemberLogout();
			savePref();
			setMemberToUI();
			processingStateMachine(P2P_SETUP_LOGIN_STATE_LOGIN_PRE);
		}
	}

	private void onCompletedTASK_DELETING_ACCOUNT (int taskID, Integer result)
	{
		if(result != DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode())
		{
			TiveDialogShow.showTiveDialog(result, this, mContext);
		}
		else
		{
			// After a successful removal all account values are cleared and saved, and the reload
			// brings the screen back to an empty LOGIN_PRE form.
			setMemberDefault();
			savePref();
			startLoadingTask ();
		}
	}

	/*
	 * onCompleted
	 */
	@Override
	public void onCompleted(int taskID, Integer result) {

		// Each branch hands the result to the handler for the same task ID that doInBackground
		// ran; suspend and restart tasks match no branch.
		if(taskID == TASK_LOADING)
		{
      TiveLog.print("ACT", "    COMP:: TASK_LOADING:: " + getClass().getName());
      onCompletedTASK_LOADING(taskID, result);
		}
		else if(taskID == TASK_RELEASE)
		{
      TiveLog.print("ACT", "    COMP:: TASK_RELEASE:: " + getClass().getName());
      onCompletedTASK_RELEASE(taskID, result);
		}
		else if(taskID == TASK_ING_LOGIN)
		{
      TiveLog.print("ACT", "    COMP:: TASK_ING_LOGIN:: " + getClass().getName());
      onCompletedTASK_ING_LOGIN(taskID, result);
		}
		else if(taskID == TASK_ING_LOGOUT)
		{
      TiveLog.print("ACT", "    COMP:: TASK_ING_LOGOUT:: " + getClass().getName());
			onCompletedTASK_ING_LOGOUT(taskID, result);
		}
		else if(taskID == TASK_DELETING_ACCOUNT)
		{
      TiveLog.print("ACT", "    COMP:: TASK_DELETING_ACCOUNT:: " + getClass().getName());
			onCompletedTASK_DELETING_ACCOUNT(taskID, result);
		}

	}
}
