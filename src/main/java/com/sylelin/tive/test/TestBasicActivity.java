/*
 * Runs an activity screen with a navigation bar and six test buttons, and drives a small lifecycle
 * of background tasks through TiveTask, with this class as the task listener. onCreate starts a
 * loading task, onPause and onResume start suspend and restart tasks, and the back key or left
 * navigation button starts a release task whose completion calls finish(). Three flags decide
 * which of these steps may run: mIsLoadingCompleted, mIsWorking and mIsSuspended. Dialog, click
 * and navigation callbacks route by id to small per-case handlers.
 */
package com.sylelin.tive.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sylelin.tive.activity.devicelist.MainActivity;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.dialog.TiveDialogShow2;
import com.sylelin.tive.dialog.TiveDialogShow2.DialogID;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveNavigationBar;
import com.zennorel.TOTOLINK.R;

public class TestBasicActivity extends Activity
	implements View.OnClickListener, OnTiveDialogListener, OnTiveTaskListener, OnTiveNaviListener {
	/**
	 * With RESULT_CODE_XXXX this is the only request/result pair that reaches
	 * onActivityResult_RESULT_CODE_XXXX; other pairs are only logged.
	 */
	public static final int REQUEST_CODE_DEFAULT = 1;
	public static final int RESULT_CODE_XXXX = 10;

	// Task
    private final int TASK_LOADING = 1;
    private final int TASK_RELEASE = 2;
    private final int TASK_SUSPEND = 3;
    private final int TASK_RESTART = 4;

	// Activity
    private final boolean ACTIVITY_TEST_BUTTON = true; // Test Button, Layout display

	/**
	 * Set to this in onCreate and passed to every task and dialog call, so those calls must come
	 * after onCreate assigns it.
	 */
	private Context mContext = null;
    /**
     * Set only when the loading task returns the OK dialog id. It gates suspend, and it decides
     * whether release runs a task or calls finish() directly.
     */
    private boolean mIsLoadingCompleted = false; // 성공적으로 로딩 함
    /**
     * Only ever set to true, never cleared, so the release path runs at most once per instance of
     * this activity.
     */
    private boolean mIsWorking = false; // Release 하는 중
    /**
     * Set after a suspend task starts. Restart runs only while it is true and clears it, so every
     * restart is paired with one earlier suspend.
     */
    private boolean mIsSuspended = false; // Activity Suspend가 호출된 이후 여부, onResume 할때 체크

    // 1
	private TiveNavigationBar mNavigationBar = null;

    // 2
    private LinearLayout mButtons1Layout = null; // Test
    private LinearLayout mButtons2Layout = null; // Test
	/**
	 * The buttons are compared by reference in onClick to choose a handler.
	 */
	private Button mBtn1 = null; // Test
	private Button mBtn2 = null; // Test
	private Button mBtn3 = null; // Test
	private Button mBtn4 = null; // Test
	private Button mBtn5 = null; // Test
	private Button mBtn6 = null; // Test

	// onCreate
	//////////////////////////////////////////////////////////////////////////////////////////////////////////

	//AsyncTask: Task sample
	private void startTASK_LOADING() {
		// Runs unconditionally from onCreate; its result reaches TASK_LOADING_onCompleted, which
		// decides whether mIsLoadingCompleted becomes true.
		TiveLog.print("ACT", "  TASK:: Loading:: " + this.getClass().getName());
		TiveTask task = new TiveTask(TASK_LOADING, mContext, 0, this);
		task.execute();
	}

	//AsyncTask: Task sample
    private void startTASK_RESTART() {
        TiveLog.print("ACT", "  TASK:: Restart:: " + this.getClass().getName());
        // The first onResume right after onCreate finds the flag false and starts nothing; only a
        // resume that follows a suspend restarts.
        if (mIsSuspended == true) {
            mIsSuspended = false;
            TiveTask task = new TiveTask(TASK_RESTART, mContext, 0, this);
            task.execute();
        }
    }

    //AsyncTask: Task sample
	private void startTASK_SUSPEND() {
		TiveLog.print("ACT", "  TASK:: Suspend:: " + this.getClass().getName());
        // Loading runs asynchronously, so an onPause before it completes starts no suspend and
        // leaves mIsSuspended false.
        if (mIsLoadingCompleted == true) {
            TiveTask task = new TiveTask(TASK_SUSPEND, mContext, 0, this);
            task.execute();
            mIsSuspended = true;
        }
	}

	//AsyncTask: Task sample
	private void startTASK_RELEASE() {
		TiveLog.print("ACT", "  TASK:: Release:: " + this.getClass().getName());

        if (mIsWorking == false) { // mIsWorking 확인하여, this activity를 끝낼 때까지 중복 호출을 피 한다.
            mIsWorking = true;
            if (mIsLoadingCompleted == true) { // mIsLoadingCompleted 확인하여, 로딩 한 적이 있는 경우만 처리하고
                TiveTask task = new TiveTask(TASK_RELEASE, mContext, 0, this);
                task.execute();
            } else { // mIsLoadingCompleted 확인하여, 로딩한 적이 없다면 바로 finish()
                finish();
            }
            // Cleared even when finish() was called directly, so an onPause during the release no
            // longer starts a suspend task.
            mIsLoadingCompleted = false;
        }
	}

	private void init() {
	}

	private void initLayout() {
		// The layout must be set before the findViewById calls below, or they find no views.
		setContentView(R.layout.z_ym_z_test);

		// 1
		mNavigationBar = (TiveNavigationBar) findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.title_test);
		// Slot 1 is back and slot 2 is test; onNaviButtonClick maps the same numbers to the left
		// and right handlers.
		mNavigationBar.setButton(1, R.string.button_back, 0);
		mNavigationBar.setButton(2, R.string.button_test, 0);
		mNavigationBar.setClickListener(this);

        // ACTIVITY_TEST_BUTTON is a true constant, so this block always runs, and so do the
        // suspend and restart calls in onPause and onResume.
        if (ACTIVITY_TEST_BUTTON == true) { // TestActivity에서만 사용
            // 2
            mButtons1Layout = (LinearLayout) findViewById(R.id.z_ym_z_test_button_layout_1);
            mButtons2Layout = (LinearLayout) findViewById(R.id.z_ym_z_test_button_layout_2);

            // The returned views are kept so onClick can match the clicked view against them by
            // identity.
            mBtn1 = (Button) TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_1);
            mBtn2 = (Button) TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_2);
            mBtn3 = (Button) TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_3);
            mBtn4 = (Button) TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_4);
            mBtn5 = (Button) TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_5);
            mBtn6 = (Button) TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_6);

            mBtn1.setText("1");
            mBtn2.setText("2");
            mBtn3.setText("3");
            mBtn4.setText("4");
            mBtn5.setText("5");
            mBtn6.setText("6");
        }
	}

	// onCreate
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TiveLog.print("XXXXActivity::onCreate");

		// Check Data
		boolean theCheck = true;
		// mContext must be assigned before the dialog or task calls below, which both receive it.
		mContext = this; // Save Context

		// Basic Validation
		Intent theIntent = getIntent();
		// Only a null intent fails validation. No layout is set and the invalid-data dialog is
		// shown; its button 0 leads to startTASK_RELEASE, which calls finish() directly because
		// loading never ran.
		if (theIntent == null) {
			theCheck = false;
		}

		if (theCheck == true) {
			init();
			initLayout();
			startTASK_LOADING();
		} else {
			int theID = TiveDialogShow2.getIntIDWithDialogID(DialogID.COMMON_INVALID_DATA);
			TiveDialogShow2.showTiveDialog(theID, this, mContext);
		}
	}

    // onDestroy
	@Override
	protected void onDestroy() {
		super.onDestroy();
		TiveLog.print("XXXXActivity::onDestroy");
	}

    // onPause
    @Override
    protected void onPause() {
        super.onPause();
        TiveLog.print("XXXXActivity::onPause");

        if (ACTIVITY_TEST_BUTTON == true) { // TestActivity에서만 사용
            startTASK_SUSPEND();
        }
    }

    // onResume
    @Override
    protected void onResume() {
        super.onResume();
        TiveLog.print("XXXXActivity::onResume");

        if (ACTIVITY_TEST_BUTTON == true) { // TestActivity에서만 사용
            startTASK_RESTART();
        }
    }

	// onActivityResult
	//////////////////////////////////////////////////////////////////////////////////////////////////////////

	private void onActivityResult_RESULT_CODE_XXXX(Intent data) {

	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        TiveLog.print("onActivityResult:: requestCode: " + requestCode);

        switch(requestCode) {
            case REQUEST_CODE_DEFAULT:
                TiveLog.print("REQUEST_CODE_DEFAULT:");
                // Under REQUEST_CODE_DEFAULT only RESULT_CODE_XXXX has a handler; any other result
                // code is just logged.
                switch(resultCode) {
                    case RESULT_CODE_XXXX:
                        TiveLog.print("RESULT_CODE_XXXX:");
                        onActivityResult_RESULT_CODE_XXXX(data);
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

	// 기타 함수
	//////////////////////////////////////////////////////////////////////////////////////////////////////////

	private void goMainActivity() {
		// MainActivity starts on top without this activity finishing, so this activity's onPause
		// runs and starts a suspend if loading had completed.
		Intent theIntent = new Intent(this, MainActivity.class);
		startActivity(theIntent);
	}

	// Back Key를 눌렀을 때의 처리를 위해 override
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        TiveLog.print("XXXXActivity::onKeyDown");

        // For the back key, super.onKeyDown is skipped and the release task decides when finish()
        // runs; other keys keep the default handling and its return value.
        boolean theReturn = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
			// SubTask를 종료 후 완료 되었을 때 finish 호출 됨
   			startTASK_RELEASE();
        } else {
            theReturn = super.onKeyDown(keyCode, event);
        }

        return theReturn;
    }

	// onClickEvent
	//////////////////////////////////////////////////////////////////////////////////////////////////////////

	private void onClickBtn1() {
		// Test AsyncTask Error
		int theID = TiveDialogShow2.getIntIDWithErrorCode(2);
		// Shows the dialog mapped from error code 2; its button presses come back through
		// onDialogButtonClick.
		TiveDialogShow2.showTiveDialog(theID, this, mContext);
	}

	private void onClickBtn2() {
		// DialogID
		int theID = TiveDialogShow2.getIntIDWithDialogID(DialogID.COMMON_DOINBACKGROUND_RESULT_FAIL);
		// Pressing button 0 of this dialog starts release, so this test button ends with the
		// screen closing.
		TiveDialogShow2.showTiveDialog(theID, this, mContext);
	}

	private void onClickBtn3() {

	}

    private void onClickBtn4() {

    }

    private void onClickBtn5() {

    }

    private void onClickBtn6() {
    	goMainActivity();
    }

	// onClick
	@Override
	public void onClick(View v) {
		TiveLog.print("XXXXActivity::onClick");
		// Views are matched by identity against the stored buttons; any other view is only logged.
		if (v == mBtn1) {
			TiveLog.print("mBtn1");
			onClickBtn1();
		} else if (v == mBtn2) {
			TiveLog.print("mBtn2");
			onClickBtn2();
		} else if (v == mBtn3) {
			TiveLog.print("mBtn3");
			onClickBtn3();
		} else if (v == mBtn4) {
			TiveLog.print("mBtn4");
			onClickBtn4();
		} else if (v == mBtn5) {
			TiveLog.print("mBtn5");
			onClickBtn5();
		} else if (v == mBtn6) {
			TiveLog.print("mBtn6");
			onClickBtn6();
		} else {
			TiveLog.print("Error: ");
		}
	}

	// onDialogButton
	//////////////////////////////////////////////////////////////////////////////////////////////////////////

	private void onDialogButtonClick_COMMON_INVALID_DATA(int buttonID) {
		// 각 Case 마다 다른 처리가 필요하는 경우, onDialogButtonClick_xxxx 로 각각 처리 하자.
		// 각 Case 마다 공통 처리 하면 되는 경우, 해당 Case 에 대해서만 확인한다.

		if (buttonID == TiveDialog.BUTTON_TYPE_POSITIVE) {
			startTASK_RELEASE();
		}
	}

	private void onDialogButtonClick_COMMON_DOINBACKGROUND_RESULT_FAIL(int buttonID) {
		if (buttonID == TiveDialog.BUTTON_TYPE_POSITIVE) {
			startTASK_RELEASE();
		}
	}

	/**
	 * Only logs; an ERROR_CODE_START dialog leads to no further action here.
	 */
	private void onDialogButtonClick_ERROR_CODE_START(int dialogID, int buttonID) {
		TiveLog.print("(onDialogButtonClick_ERROR_CODE_START #) start");

		TiveLog.print("(onDialogButtonClick_ERROR_CODE_START #) return");

		TiveLog.print("(onDialogButtonClick_ERROR_CODE_START #) end");
	}

	// onDialogButtonClick
	@Override
	public boolean onDialogButtonClick(int dialogID, int buttonID) {
		// Converts the int id back to the enum so the switch can name its cases; every path
		// returns false.
		DialogID theDialogID = TiveDialogShow2.getDialogIDWithIntID(dialogID);
		switch(theDialogID) {
			case COMMON_INVALID_DATA:
				onDialogButtonClick_COMMON_INVALID_DATA(buttonID);
				break;
			case COMMON_DOINBACKGROUND_RESULT_FAIL:
				onDialogButtonClick_COMMON_DOINBACKGROUND_RESULT_FAIL(buttonID);
				break;
			case ERROR_CODE_START:
				onDialogButtonClick_ERROR_CODE_START(dialogID, buttonID);
				break;
			default:
                TiveLog.print("onDialogButtonClick:: Default::" + theDialogID);
                break;
		}
		return false;
	}

	// onNavigationButton
	//////////////////////////////////////////////////////////////////////////////////////////////////////////

    private void onNaviButtonClick_LEFT() {
        // SubTask를 종료 후 완료 되었을 때 finish 호출 됨
        startTASK_RELEASE();
    }

    private void onNaviButtonClick_RIGHT() {
        goMainActivity();
    }

	// onNaviButtonClick
	@Override
	public boolean onNaviButtonClick(int buttonId) {
		// Ids 1 and 2 match the slots given to setButton in initLayout; other ids are ignored.
		if (1 == buttonId) {
            onNaviButtonClick_LEFT();
        } else if (2 == buttonId) {
            onNaviButtonClick_RIGHT();
        }

		return false;
	}

	// onTaskCompleted
	///////////////////////////////////////////////////////////////////////////////////////////////////////

	private Integer TASK_LOADING_doInBackground() {
		// Returns the OK dialog id. The completion handler treats any other value as the id of a
		// dialog to show.
		Integer theReturn = 0;

		// TODO: 결과를 리턴 한다. Error Dialog 를 띄울 경우, DialogID 를 리턴한다.
		theReturn = TiveDialogShow2.getIntIDWithDialogID(DialogID.COMMON_DOINBACKGROUND_RESULT_OK);

		return theReturn;
	}
	
	private void TASK_LOADING_onCompleted(int theTaskID, Integer theResult) {
		// TODO: 결과가 Error Dialog 를 띄울 경우, DialogID 이다.
		int theDialogID = TiveDialogShow2.getIntIDWithDialogID(DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
		// theResult is unboxed here, so values are compared, not references. A non-OK result is
		// shown as a dialog and mIsLoadingCompleted stays false, so suspend is skipped and release
		// calls finish() directly.
		if (theResult != theDialogID) { // Error Dialog Results
			TiveDialogShow2.showTiveDialog(theResult, this, mContext);
		} else {
			mIsLoadingCompleted = true; // loading 성공
		}
	}
	
	private Integer TASK_RELEASE_doInBackground() {
		Integer theReturn = 0;

		// TODO: 결과를 리턴 한다. Error Dialog 를 띄울 경우, DialogID 를 리턴한다.
		theReturn = TiveDialogShow2.getIntIDWithDialogID(DialogID.COMMON_DOINBACKGROUND_RESULT_OK);

		return theReturn;
	}
	
	private void TASK_RELEASE_onCompleted(int theTaskID, Integer theResult) {
		// TODO: 결과가 Error Dialog 를 띄울 경우, DialogID 이다.
		int theDialogID = TiveDialogShow2.getIntIDWithDialogID(DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
		// On a non-OK result the dialog is shown and finish() is skipped. mIsWorking stays true,
		// so further back presses start no new release.
		if (theResult != theDialogID) { // Error Dialog Results
			TiveDialogShow2.showTiveDialog(theResult, this, mContext);
		} else {
			finish();
		}
	}
	
	@Override
	public Integer doInBackground(int theTaskID) {
		// Starts as null and stays null for task ids without a branch, such as TASK_SUSPEND and
		// TASK_RESTART.
		Integer theReturn = null;

		if (theTaskID == TASK_LOADING) {
			TiveLog.print("ACT", "    BACK:: TASK_LOADING:: " + this.getClass().getName());
			theReturn = TASK_LOADING_doInBackground();
		} else if (theTaskID == TASK_RELEASE) {
			TiveLog.print("ACT", "    BACK:: TASK_RELEASE:: " + this.getClass().getName());
			theReturn = TASK_RELEASE_doInBackground();
		}

		return theReturn;
	}

	@Override
	public void onCompleted(int theTaskID, Integer theResult) {
        // Only loading and release have completion handling; completions of suspend and restart
        // tasks do nothing here.
        if (theTaskID == TASK_LOADING) {
            TiveLog.print("ACT", "    COMP:: TASK_LOADING:: " + this.getClass().getName());
			TASK_LOADING_onCompleted(theTaskID, theResult);
        } else if (theTaskID == TASK_RELEASE) {
            TiveLog.print("ACT", "    COMP:: TASK_RELEASE:: " + this.getClass().getName());
			TASK_RELEASE_onCompleted(theTaskID, theResult);
        }
	}
}
