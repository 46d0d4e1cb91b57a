/*
 * Shows the devices of the P2P account, fetched with jniRTSP.P2PGetDeviceListInfo using the login
 * and manager-server address stored in the "prefTive" preferences. Each start*Task method hands a
 * task id to a TiveTask with this activity as listener, and doInBackground and onCompleted
 * dispatch on that id; the result passed between them is the hash code of a DialogID. Loading and
 * restart share one background path and one completion path, and a delete removes the device on
 * the server and then reloads the same way. The quick action popup, the delete question and the
 * delete task pass the chosen row along through mCustomQuickAction, mDeletePosition and
 * mDeleteData.
 */
package com.sylelin.tive.activity.devicelist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.activity.intro.setup.P2PSetupLoginActivity;
import com.sylelin.tive.activity.management.P2PManageDeviceActivity;
import com.sylelin.tive.adapter.MainP2PListAdapter;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.dialog.TiveDialogShow;
import com.sylelin.tive.dialog.TiveDialogShow.DialogID;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveFuncBarListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.listener.OnTiveThumbClickListener;
import com.sylelin.tive.p2p.P2PLiveActivity;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.view.TiveFunctionBarP2P;
import com.sylelin.tive.view.action.TiveActionItem;
import com.sylelin.tive.view.action.TiveQuickAction;
import com.zennorel.TOTOLINK.R;

import exam.aview.JNIErrorInfo;
import exam.aview.JNIP2PDeviceListInfo;
import exam.aview.jniRTSP;

/**
 * P2P tab of MainActivity: the devices of the logged-in P2P account, read from the manager server.
 * A row opens the live view, its thumbnail a quick action (live, edit, delete); the navigation bar's
 * Add of MainActivity comes here as clickAdd(). Without a login the tab asks to log in.
 */
public class MainP2PActivity extends Activity
	implements View.OnClickListener, OnTiveDialogListener, OnTiveTaskListener
	, OnTiveFuncBarListener, OnTiveClickListener, AdapterView.OnItemClickListener
	, OnTiveThumbClickListener
{
	/**
	 * Task ids that doInBackground and onCompleted branch on; TASK_SUSPEND has no branch in
	 * either, so a suspend task yields a null result and does nothing on completion.
	 */
	private final int			TASK_LOADING							= 1;
	private final int			TASK_RELEASE							= 2;
	private final int			TASK_SUSPEND							= 3;
	private final int			TASK_RESTART							= 4;
	private final int			TASK_DELETE								= 11;

	/**
	 * Request code for both the add and the edit screen; onActivityResult reloads the list only
	 * for this code.
	 */
	private final int			REQUEST_MANAGE_DEVICE					= 1;

	/**
	 * Tag ids of the quick action items; onClick reads them back from the clicked view's tag.
	 */
	private final int			QUICK_ACTION_LIVE						= 1;
	private final int			QUICK_ACTION_EDIT						= 2;
	private final int			QUICK_ACTION_DELETE						= 3;

	private Context				mContext								= null;

	private TiveFunctionBarP2P	mFunctionBar							= null;
	private ListView			mListView								= null;
	private MainP2PListAdapter	mListAdapter							= null;
	private JNIP2PDeviceListInfo	mDeviceListInfo						= null;

	private TiveQuickAction		mCustomQuickAction						= null;
	private TiveActionItem		mLiveActionItem							= null;
	private TiveActionItem		mEditActionItem							= null;
	private TiveActionItem		mDelActionItem							= null;

	/** list position of the device the delete question is about, and its row once confirmed */
	private int					mDeletePosition							= -1;
	private TiveData			mDeleteData								= null;

	/**
	 * mIsLoadingCompleted is set by the first finished load and decides whether a pause suspends
	 * and whether back runs a release task or finishes at once; mIsWorking lets back start the
	 * release only once; mIsSuspended marks that the next resume must reload.
	 */
	private boolean				mIsLoadingCompleted						= false;
	private boolean				mIsWorking								= false;
	private boolean				mIsSuspended							= false;

	/**
	 * Filled by loadPref, which runs before every add and every load; the ID and password are also
	 * passed on to the live view.
	 */
	private String				mPrefp2pStrID							= null;
	private String				mPrefp2pStrPW							= null;
	private boolean				mPrefp2pBooleanLoggedIn					= false;
	private String				mPrefp2pStrMSIP							= null;
	private String				mPrefp2pStrMSPort						= null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TiveLog.print("MainP2PActivity::onCreate");

		mContext	= this;

		// Without an intent only the invalid-data dialog shows; its positive button goes through
		// startReleaseTask, which finishes directly because no load has completed.
		if	(getIntent() == null)
		{
			TiveDialogShow.showTiveDialog(DialogID.COMMON_INVALID_DATA.hashCode(), this, mContext);
		}
		else
		{
			initLayout();
			createQuickActionItem();
			startLoadingTask();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		TiveLog.print("MainP2PActivity::onDestroy");
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		TiveLog.print("MainP2PActivity::onPause");

		// Only suspends after a load has completed; otherwise mIsSuspended stays false and the
		// next resume does not reload.
		startSuspendViewerTask();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		TiveLog.print("MainP2PActivity::onResume");

		// On the first resume after onCreate mIsSuspended is still false, so only the load started
		// in onCreate runs.
		startRestartViewerTask();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if	(requestCode == REQUEST_MANAGE_DEVICE)
		{
			// 1: a device was added, 2: a device was edited; 0 (back) changes nothing.
			if	(resultCode == TiveConstant.RESULT_CODE_INSERT || resultCode == TiveConstant.RESULT_CODE_UPDATE)
			{
				startLoadingTask();
			}
		}
		else
		{
			TiveLog.error("MainP2PActivity::onActivityResult, requestCode : " + requestCode);
		}
	}

	/**
	 * Called by MainActivity for its Add button while this tab shows.
	 */
	public void clickAdd()
	{
		TiveLog.print("MainP2PActivity: clickAdd");

		// The preferences are read again here because logging in happens on another screen.
		loadPref();
		if	(!mPrefp2pBooleanLoggedIn)
		{
			// The positive button of this dialog opens the login screen through
			// onDialogButtonClick.
			TiveDialogShow.showTiveDialog(DialogID.MainP2PActivity_DOINBACKGROUND_RESULT_LOGIN_PRE.hashCode(), this, mContext);
			return;
		}

		Intent	intent	= new Intent(this, P2PManageDeviceActivity.class);
		intent.putExtra(P2PManageDeviceActivity.INTENT_KEY_MODE, P2PManageDeviceActivity.INTENT_MODE_ADD);
		startActivityForResult(intent, REQUEST_MANAGE_DEVICE);
	}

	private void startLoadingTask()
	{
		TiveLog.print("ACT", "  TASK:: Loading:: " + getClass().getName());
		TiveTask	task	= new TiveTask(TASK_LOADING, mContext, 0, this);
		task.execute();
	}

	/**
	 * Coming back to the tab (e.g. after logging in or out in the setup) reads the list again.
	 */
	private void startRestartViewerTask()
	{
		TiveLog.print("ACT", "  TASK:: Restart:: " + getClass().getName());
		if	(mIsSuspended)
		{
			// Cleared before the task starts, so several resumes after one suspend reload only
			// once.
			mIsSuspended	= false;
			TiveTask	task	= new TiveTask(TASK_RESTART, mContext, 0, this);
			task.execute();
		}
	}

	private void startSuspendViewerTask()
	{
		TiveLog.print("ACT", "  TASK:: Suspend:: " + getClass().getName());
		if	(mIsLoadingCompleted)
		{
			// Started only when a load has completed; mIsSuspended is then set so that onResume
			// reloads.
			TiveTask	task	= new TiveTask(TASK_SUSPEND, mContext, 0, this);
			task.execute();

			mIsSuspended	= true;
		}
	}

	private void startReleaseTask()
	{
		TiveLog.print("ACT", "  TASK:: Release:: " + getClass().getName());

		// mIsWorking is never cleared in this class, so pressing back repeatedly starts the
		// release only once.
		if	(!mIsWorking)
		{
			mIsWorking	= true;

			// With no completed load the activity finishes at once; otherwise TASK_RELEASE runs
			// and its completion finishes.
			if	(mIsLoadingCompleted)
			{
				TiveTask	task	= new TiveTask(TASK_RELEASE, mContext, 0, this);
				task.execute();
			}
			else
			{
				finish();
			}

			// Cleared so that a pause while the release runs does not start a suspend.
			mIsLoadingCompleted	= false;
		}
	}

	private void startTASK_DELETE()
	{
		TiveLog.print("ACT", "  TASK:: TASK_DELETE:: " + getClass().getName());
		TiveTask	task	= new TiveTask(TASK_DELETE, mContext, 0, this);
		task.execute();
	}

	private void initLayout()
	{
		setContentView(R.layout.main_p2p);

		mFunctionBar	= (TiveFunctionBarP2P)findViewById(R.id.functionbar);
		mFunctionBar.setOnTiveFuncBarListener(this);
		mFunctionBar.setOnTiveClickListener(this);

		mListView	= (ListView)findViewById(R.id.camera_list);
		mListView.setOnItemClickListener(this);
	}

	private void loadPref()
	{
		// Same "prefTive" file the rest of the app reads; missing keys give no ID or password,
		// logged out, and a default manager-server address and port.
		SharedPreferences	pref	= mContext.getSharedPreferences("prefTive", Context.MODE_PRIVATE);

		mPrefp2pStrID			= pref.getString("P2P_STR_ID", null);
		mPrefp2pStrPW			= pref.getString("P2P_STR_PW", null);
		mPrefp2pBooleanLoggedIn	= pref.getBoolean("P2P_BOOL_LOGGED_IN", false);
		mPrefp2pStrMSIP			= pref.getString("P2P_STR_M_SERVER_IP", "203.0.113.10");
		mPrefp2pStrMSPort		= pref.getString("P2P_STR_M_SERVER_PORT", "20001");
	}

	/**
	 * MainActivity's Add button only makes sense with a logged-in account.
	 */
	private void setVisibleAddButton(int visible)
	{
		// When the tab is not hosted in MainActivity the Add button is left alone.
		if	(getParent() instanceof MainActivity)
		{
			((MainActivity)getParent()).setVisibleNabiButtonRight(visible);
		}
	}

	private void createQuickActionItem()
	{
		mLiveActionItem	= new TiveActionItem();
		mLiveActionItem.setTagId(QUICK_ACTION_LIVE);
		mLiveActionItem.setTitle(getResources().getString(R.string.text_action_item_title_live));
		mLiveActionItem.setIcon(getResources().getDrawable(R.drawable.menu_icon8));
		mLiveActionItem.setOnClickListener(this);

		mEditActionItem	= new TiveActionItem();
		mEditActionItem.setTagId(QUICK_ACTION_EDIT);
		mEditActionItem.setTitle(getResources().getString(R.string.text_action_item_title_edit));
		mEditActionItem.setIcon(getResources().getDrawable(R.drawable.menu_icon14));
		mEditActionItem.setOnClickListener(this);

		mDelActionItem	= new TiveActionItem();
		mDelActionItem.setTagId(QUICK_ACTION_DELETE);
		mDelActionItem.setTitle(getResources().getString(R.string.text_action_item_title_delete));
		mDelActionItem.setIcon(getResources().getDrawable(R.drawable.menu_icon11));
		mDelActionItem.setOnClickListener(this);
	}

	private void setAdapter()
	{
		TextView	emptyText	= (TextView)findViewById(R.id.list_empty_text);

		// The empty text shows when logged out or when the fetch failed (both leave the list null)
		// and when the account has zero devices.
		if	(mDeviceListInfo == null || mDeviceListInfo.mDeviceCount == 0)
		{
			emptyText.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
		else
		{
			emptyText.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}

		// An empty JNIP2PDeviceListInfo stands in for a null list so the adapter always gets an
		// object.
		JNIP2PDeviceListInfo	info	= (mDeviceListInfo != null) ? mDeviceListInfo : new JNIP2PDeviceListInfo();

		if	(mListAdapter == null)
		{
			mListAdapter	= new MainP2PListAdapter(mContext, info, this);
			mListView.setAdapter(mListAdapter);
		}
		else
		{
			mListAdapter.notifyDataSetChanged(info);
		}

		// Each (re)load clears the adapter's and the function bar's filters so the new list shows
		// unfiltered.
		mListAdapter.clearFilter();
		mFunctionBar.clearFilter();
	}

	private TiveData getListItem(int position)
	{
		// Returns null for any position outside the adapter, including the -1 that mDeletePosition
		// starts with.
		if	(mListAdapter == null || position < 0 || position >= mListAdapter.getCount())
		{
			TiveLog.error("MainP2PActivity: no device at " + position);
			return null;
		}
		return mListAdapter.getItem(position);
	}

	private void startLiveViewer(int position)
	{
		TiveData	data	= getListItem(position);
		if	(data == null)
			return;

		Intent	intent	= new Intent(this, P2PLiveActivity.class);
		// The row's MAC identifies the device; the account ID and password go along for the
		// connection.
		intent.putExtra("MAC", data.getSafeValue(JNIP2PDeviceListInfo.TIVEDATA_KEY_MAC_VAL_STR));
		intent.putExtra("ID", mPrefp2pStrID);
		intent.putExtra("PW", mPrefp2pStrPW);
		startActivity(intent);
	}

	private void startModifyDevice(int position)
	{
		TiveData	data	= getListItem(position);
		if	(data == null)
			return;

		Intent	intent	= new Intent(this, P2PManageDeviceActivity.class);
		intent.putExtra(P2PManageDeviceActivity.INTENT_KEY_MODE, P2PManageDeviceActivity.INTENT_MODE_EDIT);
		intent.putExtra(P2PManageDeviceActivity.INTENT_KEY_NAME, data.getSafeValue(JNIP2PDeviceListInfo.TIVEDATA_KEY_NAME_VAL_STR));
		// The device's MAC is passed as the key of the edit screen.
		intent.putExtra(P2PManageDeviceActivity.INTENT_KEY_KEY, data.getSafeValue(JNIP2PDeviceListInfo.TIVEDATA_KEY_MAC_VAL_STR));
		startActivityForResult(intent, REQUEST_MANAGE_DEVICE);
	}

	private void startSetupLogin()
	{
		Intent	intent	= new Intent(this, P2PSetupLoginActivity.class);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean	ret_value	= true;

		if	(keyCode == KeyEvent.KEYCODE_BACK)
		{
			startReleaseTask();
			// Back starts the release and reports the key as not handled; other keys take the
			// default handling.
			ret_value	= false;
		}
		else
		{
			ret_value	= super.onKeyDown(keyCode, event);
		}
		return ret_value;
	}

	/**
	 * Quick action items carry their tag id.
	 */
	@Override
	public void onClick(View v)
	{
		TiveLog.print("MainP2PActivity::onClick");

		// Clicks before any popup was built, or from views without an Integer tag, are ignored.
		if	(mCustomQuickAction == null || !(v.getTag() instanceof Integer))
			return;

		int	tagId		= (Integer) v.getTag();
		// The row position was stored on the popup by onThumbClick.
		int	position	= mCustomQuickAction.getListIndex();

		mCustomQuickAction.dismiss();

		if	(tagId == QUICK_ACTION_LIVE)
		{
			startLiveViewer(position);
		}
		else if	(tagId == QUICK_ACTION_EDIT)
		{
			startModifyDevice(position);
		}
		else if	(tagId == QUICK_ACTION_DELETE)
		{
			// Only the position is kept; the row is looked up when the delete is confirmed, so if
			// the list changed meanwhile the row at that position at confirm time is deleted.
			mDeletePosition	= position;
			TiveDialogShow.showTiveDialog(DialogID.MainP2PActivity_DIALOG_ASK_DELETE.hashCode(), this, mContext);
		}
	}

	@Override
	public boolean onDialogButtonClick(int dialogId, int buttonType)
	{
		// Dialogs are shown with DialogID hash codes, so the id is mapped back to the enum to
		// switch on it.
		DialogID	id	= TiveDialogShow.getDialogIDwithHashCode(dialogId);

		switch	(id)
		{
			case COMMON_INVALID_DATA:
				if	(buttonType == TiveDialog.BUTTON_TYPE_POSITIVE)
					startReleaseTask();
				break;

			case MainP2PActivity_DOINBACKGROUND_RESULT_LOGIN_PRE:
				if	(buttonType == TiveDialog.BUTTON_TYPE_POSITIVE)
					startSetupLogin();
				break;

			case MainP2PActivity_DIALOG_ASK_DELETE:
				if	(buttonType == TiveDialog.BUTTON_TYPE_POSITIVE)
				{
					mDeleteData	= getListItem(mDeletePosition);
					startTASK_DELETE();
				}
				break;

			default:
				TiveLog.print("onDialogButtonClick:: Default::" + id);
				break;
		}
		return false;
	}

	private Integer doInBackgroundTASK_LOADING()
	{
		// Re-reading the preferences on each load picks up a login or logout made on the setup
		// screens.
		loadPref();

		if	(!mPrefp2pBooleanLoggedIn)
		{
			// A null list makes setAdapter show the empty text.
			mDeviceListInfo	= null;
			return DialogID.MainP2PActivity_DOINBACKGROUND_RESULT_LOGIN_PRE.hashCode();
		}

		// A fresh object per fetch, so a failed reload shows no rows of the last one.
		JNIP2PDeviceListInfo	info	= new JNIP2PDeviceListInfo();

		// The native call fills info and returns a code that Tive.SUCCEEDED checks; on failure the
		// list is cleared.
		if	(!Tive.SUCCEEDED(jniRTSP.getInstance().P2PGetDeviceListInfo(mPrefp2pStrMSIP, mPrefp2pStrMSPort, mPrefp2pStrID, mPrefp2pStrPW, info)))
		{
			TiveLog.print("(doInBackground #) P2PGetDeviceListInfo Failed !!");
			mDeviceListInfo	= null;
			return DialogID.MainP2PActivity_DOINBACKGROUND_RESULT_FAIL_GET_LIST.hashCode();
		}

		mDeviceListInfo	= info;
		return DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode();
	}

	private Integer doInBackgroundTASK_DELETE(TiveData data)
	{
		// Null when the confirmed position had no row; reported as a failed delete.
		if	(data == null)
		{
			return DialogID.MainP2PActivity_DOINBACKGROUND_RESULT_FAIL_DELETE.hashCode();
		}

		JNIErrorInfo	jniErrorInfo	= new JNIErrorInfo();

		if	(!Tive.SUCCEEDED(jniRTSP.getInstance().P2PCameraRemove(mPrefp2pStrMSIP, mPrefp2pStrMSPort, mPrefp2pStrID, mPrefp2pStrPW,
				data.getSafeValue(JNIP2PDeviceListInfo.TIVEDATA_KEY_MAC_VAL_STR), jniErrorInfo)))
		{
			TiveLog.print("(doInBackground #) P2PCameraRemove Failed !!");
			// The error info is stored in TiveDialogShow before the failure result is returned.
			TiveDialogShow.setJNIErrorInfo(jniErrorInfo);
			return DialogID.MainP2PActivity_DOINBACKGROUND_RESULT_FAIL_DELETE.hashCode();
		}

		// the list is read again after the removal
		return doInBackgroundTASK_LOADING();
	}

	@Override
	public Integer doInBackground(int taskId)
	{
		Integer	result	= null;

		// Restart runs the same load; the two differ only in onCompletedTASK_LOADING, where only
		// TASK_LOADING prompts for login.
		if	(taskId == TASK_LOADING || taskId == TASK_RESTART)
		{
			TiveLog.print("ACT", "    BACK:: TASK_LOADING:: " + getClass().getName());
			result	= doInBackgroundTASK_LOADING();
		}
		else if	(taskId == TASK_RELEASE)
		{
			TiveLog.print("ACT", "    BACK:: TASK_RELEASE:: " + getClass().getName());
			// Release does no background work; its completion finishes the activity.
			result	= DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode();
		}
		else if	(taskId == TASK_DELETE)
		{
			TiveLog.print("ACT", "    BACK:: TASK_DELETE:: " + getClass().getName());
			result	= doInBackgroundTASK_DELETE(mDeleteData);
		}
		return result;
	}

	private void onCompletedTASK_LOADING(int taskId, Integer result)
	{
		// Set even when the load failed or the user is logged out, so later pauses suspend and
		// back uses the release task.
		mIsLoadingCompleted	= true;

		setAdapter();

		if	(result == DialogID.MainP2PActivity_DOINBACKGROUND_RESULT_LOGIN_PRE.hashCode())
		{
			// Without a login the Add button of MainActivity is hidden, and shown again after any
			// other result.
			setVisibleAddButton(View.GONE);
			// Asked once when the tab is built; a later reload while logged out stays silent.
			if	(taskId == TASK_LOADING)
			{
				TiveDialogShow.showTiveDialog(result, this, mContext);
			}
		}
		else
		{
			setVisibleAddButton(View.VISIBLE);
			// Failures show their dialog; a successful load shows nothing.
			if	(result != DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode())
			{
				TiveDialogShow.showTiveDialog(result, this, mContext);
			}
		}
	}

	private void onCompletedTASK_RELEASE(int taskId, Integer result)
	{
		finish();
	}

	@Override
	public void onCompleted(int taskId, Integer result)
	{
		if	(taskId == TASK_LOADING || taskId == TASK_RESTART)
		{
			TiveLog.print("ACT", "    COMP:: TASK_LOADING:: " + getClass().getName());
			onCompletedTASK_LOADING(taskId, result);
		}
		else if	(taskId == TASK_RELEASE)
		{
			TiveLog.print("ACT", "    COMP:: TASK_RELEASE:: " + getClass().getName());
			onCompletedTASK_RELEASE(taskId, result);
		}
		else if	(taskId == TASK_DELETE)
		{
			TiveLog.print("ACT", "    COMP:: TASK_DELETE:: " + getClass().getName());
			if	(result == DialogID.MainP2PActivity_DOINBACKGROUND_RESULT_FAIL_DELETE.hashCode())
			{
				TiveDialogShow.showTiveDialog(result, this, mContext);
			}
			else
			{
				// Any delete result other than a failed removal is the result of the reload,
				// handled as a restart: a list failure shows its dialog, a logged-out result shows
				// no login prompt.
				onCompletedTASK_LOADING(TASK_RESTART, result);
			}
		}
	}

	@Override
	public void onTiveTextChanged(String inputText)
	{
		// Filter callbacks arriving before the first load are ignored.
		if	(mListAdapter != null)
		{
			mListAdapter.onTextChanged(inputText);
		}
	}

	@Override
	public void onTiveFilterChanged(int filterType)
	{
		if	(mListAdapter != null)
		{
			mListAdapter.setFilterType(filterType);
		}
	}

	@Override
	public void onTiveClearFilter()
	{
		if	(mListAdapter != null)
		{
			mListAdapter.clearFilter();
		}
	}

	@Override
	public boolean onTiveClick(int resId, int arg1)
	{
		switch	(resId)
		{
			case R.id.functionbar_btn_reload:
				TiveLog.print("onTiveClick:: functionbar_btn_reload");
				// Reload uses TASK_LOADING, so a logged-out state asks for the login again.
				startLoadingTask();
				break;
			default:
				TiveLog.print("onTiveClick:: default");
				break;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// A row tap goes straight to the live view; only the thumbnail opens the quick action.
		startLiveViewer(position);
	}

	@Override
	public void onThumbClick(View v, int position)
	{
		// A tap on a position without a row opens no popup.
		if	(getListItem(position) == null)
			return;

		// A new popup each time, holding the three items built once in createQuickActionItem; the
		// list index carries the row to onClick.
		mCustomQuickAction	= new TiveQuickAction(mContext);
		mCustomQuickAction.addActionItem(mLiveActionItem);
		mCustomQuickAction.addActionItem(mEditActionItem);
		mCustomQuickAction.addActionItem(mDelActionItem);
		mCustomQuickAction.createActionList();
		mCustomQuickAction.setArrowPos(2);
		mCustomQuickAction.setAnimStyle(1);
		mCustomQuickAction.setListIndex(position);
		mCustomQuickAction.show(v);
	}
}
