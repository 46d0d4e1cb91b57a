/*
 * Shows the stored devices, layouts and recorders as a list and sends each entry to live view,
 * editing, deletion, remote or local replay, or remote setup through a popup opened from its
 * thumbnail. Database work runs through TiveTask objects whose ids are dispatched first in
 * doInBackground and then in onCompleted, where setAdapter rebuilds the list. mTiveDataSet is
 * refilled by the loading, update and delete paths and handed to a single MainLocalListAdapter,
 * whose positions are the ones every action reads. A long press starts drag reordering, which is
 * saved only when the edit bar's OK runs the update task. Lifecycle flags let a suspend run only
 * after a finished load, a restart only after a suspend, and a release at most once.
 */
package com.sylelin.tive.activity.devicelist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.activity.device.LiveViewerActivity;
import com.sylelin.tive.activity.device.LocalReplayListActivity;
import com.sylelin.tive.activity.device.RemoteReplayActivity;
import com.sylelin.tive.activity.device.remotesetup.RemoteSetupActivity;
import com.sylelin.tive.activity.group.LayoutViewerActivity;
import com.sylelin.tive.activity.management.ManageActivity;
import com.sylelin.tive.activity.management.ModifyDeviceActivity;
import com.sylelin.tive.activity.management.ModifyLayoutActivity;
import com.sylelin.tive.activity.management.ModifyRecorderActivity;
import com.sylelin.tive.activity.recorder.RecorderViewLiveActivity;
import com.sylelin.tive.activity.recorder.RecorderViewRemoteReplayActivity;
import com.sylelin.tive.adapter.MainLocalListAdapter;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.InfoRecorder;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.database.TiveDevice;
import com.sylelin.tive.database.TiveObject;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveFuncBarListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.listener.OnTiveThumbClickListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.NotificationRegister;
import com.sylelin.tive.util.TiveLocalReplayThumbnailDelete;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveThumbnailUtil;
import com.sylelin.tive.view.TiveEditControlBar;
import com.sylelin.tive.view.TiveFunctionBarLocal;
import com.sylelin.tive.view.TiveListView;
import com.sylelin.tive.view.action.TiveActionItem;
import com.sylelin.tive.view.action.TiveQuickAction;
import com.zennorel.TOTOLINK.R;

import exam.aview.jniRTSP;

import org.apache.http.util.EncodingUtils;

/**
 * The activity is its own listener for the function bar, the edit bar, list clicks and drags,
 * thumbnails, dialogs and tasks, so every callback below shares the fields declared here.
 */
public class MainLocalActivity extends Activity
	implements View.OnClickListener, OnTiveDialogListener, OnTiveTaskListener
	, OnTiveFuncBarListener, OnTiveClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
	, TiveListView.RemoveListener, TiveListView.DropListener
	, OnTiveThumbClickListener
{
	/**
	 * Task ids given to TiveTask. doInBackground and onCompleted handle only LOADING, RELEASE,
	 * DELETE and UPDATE, so SUSPEND and RESTART tasks get a null result and no completion step in
	 * this class.
	 */
	private final int			TASK_LOADING									= 1;
	private final int			TASK_RELEASE									= 2;
	private final int			TASK_SUSPEND									= 3;
	private final int			TASK_RESTART									= 4;
	private final int			TASK_DELETE										= 11;
	private final int			TASK_UPDATE										= 12;
	
	/**
	 * Results of the doInBackground helpers. Nonzero results are passed straight to showTiveDialog
	 * as dialog ids, so they must stay distinct from the DIALOG_ values 11 to 13.
	 */
	private final int			DOINBACKGROUND_RESULT_OK						= 0;
	private final int			DOINBACKGROUND_RESULT_FAIL_LOAD_DB				= 1;
	private final int			DOINBACKGROUND_RESULT_FAIL_DELETE				= 2;
	private final int			DOINBACKGROUND_RESULT_FAIL_UPDATE				= 3;

	/**
	 * Dialog ids shared by showTiveDialog and onDialogButtonClick.
	 */
	private final int			DIALOG_INVALID_DATA								= 11;
	private final int			DIALOG_ASK_DELETE								= 12;
	private final int			DIALOG_EXISTS_FILTER							= 13;
	
	/**
	 * Tag ids set on the popup items. onClick compares the clicked view's tag against these values
	 * to pick the action.
	 */
	private final int			QUICK_ACTION_LIVE								= 1;
	private final int			QUICK_ACTION_EDIT								= 2;
	private final int			QUICK_ACTION_DELETE								= 3;
	private final int 			QUICK_ACTION_REMOTE								= 4;
	private final int 			QUICK_ACTION_LOCAL								= 5;
	private final int 			QUICK_ACTION_SETUP								= 6;

	/**
	 * Set to the activity itself in onCreate and used as the context for tasks, database calls,
	 * dialogs and toasts.
	 */
	private Context				mContext										= null;

	private TiveFunctionBarLocal					mFunctionBar										= null;
	private TiveEditControlBar					mEditControlBar										= null;
	private TiveListView					mListView										= null;

	private MainLocalListAdapter				mListAdapter										= null;
	private TiveDataSet					mTiveDataSet										= null;
	
	/**
	 * Rebuilt on every thumbnail click. Its list index is the adapter position that the chosen
	 * action acts on, and the delete task still reads it after the confirmation dialog.
	 */
	private TiveQuickAction					mCustomQuickAction;

	// for QuickAction
	private TiveActionItem						mLiveActionItem;
	private TiveActionItem						mEditActionItem;
	private TiveActionItem						mDelActionItem;
	private TiveActionItem						mSetupActionItem;
	private TiveActionItem						mRemoteActionItem;
	private TiveActionItem						mLocalActionItem;

	/**
	 * Set when the load task completes, whether or not it succeeded. Suspend and release tasks
	 * start only while it is true, and a release clears it.
	 */
	private boolean							mIsLoadingCompleted								= false;
	/**
	 * Set by the first release attempt, so later Back presses or dialog confirmations neither
	 * start a second release nor call finish again.
	 */
	private boolean							mIsWorking										= false;
	/**
	 * Set when onPause starts a suspend task, so that onResume starts a restart task only after a
	 * matching suspend.
	 */
	private boolean							mIsSuspended									= false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		boolean	valid	= true;
		TiveLog.print("MainLocalActivity::onCreate");

		mContext	= this;

		Intent	intent	= getIntent();
		// With no intent, layout and loading are skipped and the invalid-data dialog is shown. Its
		// OK button leads to startReleaseTask, which finishes at once because no load has
		// completed.
		if	(intent == null)
			valid	= false;

		if	(valid)
		{
			// Order matters: the views must exist before the load result reaches setAdapter, and
			// the action items must exist before any thumbnail click builds a popup.
			initLayout();
			createQuickActionItem();
			startLoadingTask();
		}
		else
		{
			showTiveDialog(DIALOG_INVALID_DATA);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		TiveLog.print("MainLocalActivity::onDestroy");
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		TiveLog.print("MainLocalActivity::onPause");

		// Before the first load completes this call only logs, so a pause during loading leaves
		// nothing to restart.
		startSuspendViewerTask();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		TiveLog.print("MainLocalActivity::onResume");

		// On the first resume after onCreate, mIsSuspended is still false, so no restart task
		// runs.
		startRestartViewerTask();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Only REQUEST_MANAGEMENT results are acted on: INSERT and UPDATE reload the whole list,
		// and CANCEL keeps it. Any other request code only logs an error.
		switch	(requestCode)
		{
			case TiveConstant.REQUEST_MANAGEMENT:
				switch	(resultCode)
				{
					case TiveConstant.RESULT_CODE_CANCEL:
						TiveLog.print("MainLocalActivity::onActivityResult, TiveConstant.RESULT_CODE_CANCEL");
						break;

					case TiveConstant.RESULT_CODE_INSERT:
						TiveLog.print("MainLocalActivity::onActivityResult, TiveConstant.RESULT_CODE_INSERT");
						startLoadingTask();
						break;

					case TiveConstant.RESULT_CODE_UPDATE:
						TiveLog.print("MainLocalActivity::onActivityResult, TiveConstant.RESULT_CODE_UPDATE");
						startLoadingTask();
						break;
				}
				break;
			default:
				TiveLog.error("MainLocalActivity::onActivityResult, requestCode : " + requestCode);
		}
	}

	/**
	 * Opens the management screen under REQUEST_MANAGEMENT, so an insert made there reloads this
	 * list in onActivityResult.
	 */
	public void clickAdd()
	{
		TiveLog.print("MainLocalActivity: clickAdd");
		Intent	intent	= new Intent(this, ManageActivity.class);
		startActivityForResult(intent, TiveConstant.REQUEST_MANAGEMENT);
	}

	/**
	 * Each call starts a new full reload of every object type. onCreate calls it, and so do insert
	 * or update results from child screens.
	 */
	private void startLoadingTask()
	{
		TiveLog.print("ACT", "  TASK:: Loading:: " + getClass().getName());
		TiveTask	task	= new TiveTask(TASK_LOADING, mContext, 0, this);
		task.execute();
	}

	private void startRestartViewerTask()
	{
		TiveLog.print("ACT", "  TASK:: Restart:: " + getClass().getName());
		if	(mIsSuspended)
		{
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
			TiveTask	task	= new TiveTask(TASK_SUSPEND, mContext, 0, this);
			task.execute();

			mIsSuspended	= true;
		}
	}

	private void startReleaseTask()
	{
		TiveLog.print("ACT", "  TASK:: Release:: " + getClass().getName());

		// The empty if body means that once mIsWorking is set, every later call does nothing.
		if	(mIsWorking);
		else
		{
			mIsWorking	= true;

			// With no completed load there is nothing to release, so the activity finishes
			// directly. Otherwise onCompletedTASK_RELEASE finishes it when the task reports
			// success.
			if	(mIsLoadingCompleted)
			{
				TiveTask	task	= new TiveTask(TASK_RELEASE, mContext, 0, this);
				task.execute();
			}
			else
			{
				finish();
			}

			// Clearing the flag keeps the onPause that follows from starting a suspend task during
			// teardown.
			mIsLoadingCompleted	= false;
		}
	}

	/**
	 * Deletes the entry at the popup's list index. It is started only from the delete confirmation
	 * dialog.
	 */
	private void startTASK_DELETE()
	{
		TiveLog.print("ACT", "  TASK:: TASK_DELETE:: " + getClass().getName());
		TiveTask	task	= new TiveTask(TASK_DELETE, mContext, 0, this);
		task.execute();
	}

	/**
	 * Saves the order produced by drag editing. It is started by the edit bar's OK button.
	 */
	private void startTASK_UPDATE()
	{
		TiveLog.print("ACT", "  TASK:: TASK_UPDATE:: " + getClass().getName());
		TiveTask	task	= new TiveTask(TASK_UPDATE, mContext, 0, this);
		task.execute();
	}

	private void initLayout()
	{
		// The function bar drives filtering through the onTive filter callbacks, the edit bar's OK
		// and cancel arrive through onTiveClick, and the list reports clicks, long presses and
		// drag remove/drop events.
		setContentView(R.layout.main_local);

		// Function Bar
		mFunctionBar	= (TiveFunctionBarLocal)findViewById(R.id.functionbar);
		mFunctionBar.setOnTiveFuncBarListener(this);
		mFunctionBar.setOnTiveClickListener(this);

		mEditControlBar	= ((TiveEditControlBar)findViewById(R.id.editcontrolbar));
		mEditControlBar.setOnTiveClickListener(this);

		// List
		mListView	= (TiveListView)findViewById(R.id.camera_list);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		mListView.setRemoveListener(this);
		mListView.setDropListener(this);
	}

	/**
	 * Handles both DIALOG_ ids and nonzero task results. FAIL_LOAD_DB and unknown ids only log, so
	 * no dialog appears for them. Every shown dialog except ask-delete gets an OK positive button
	 * after the branches, and ask-delete keeps yes and no. Example: FAIL_UPDATE (3) gets the
	 * failure message and a single OK button.
	 */
	private void showTiveDialog(int dialogId)
	{
		TiveDialog	dlg	= new TiveDialog(mContext, dialogId);

		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));

		if	(dialogId == DIALOG_INVALID_DATA)
		{
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_data));
		}
		else if	(dialogId == DIALOG_ASK_DELETE)
		{
			dlg.setMessage(getResources().getString(R.string.dialog_message_ask_delete));
			dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_yes));
			dlg.setButton(TiveDialog.BUTTON_TYPE_NEGATIVE, getResources().getString(R.string.dialog_button_no));
		}
		else if	(dialogId == DIALOG_EXISTS_FILTER)
		{
			dlg.setMessage(getResources().getString(R.string.dialog_message_exists_filter));
			dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
			dlg.setButton(TiveDialog.BUTTON_TYPE_NEGATIVE, getResources().getString(R.string.dialog_button_no));
		}
		else if	(dialogId == DOINBACKGROUND_RESULT_FAIL_LOAD_DB)
		{
			TiveLog.print("showTiveDialog::" + dialogId);
			return;
		}
		else if	(dialogId == DOINBACKGROUND_RESULT_FAIL_DELETE)
		{
			dlg.setMessage(getResources().getString(R.string.dialog_message_failed_delete));
			dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
		}
		else if	(dialogId == DOINBACKGROUND_RESULT_FAIL_UPDATE)
		{
			dlg.setMessage(getResources().getString(R.string.dialog_message_task_result_doinbackgound_fail));
		}
		else
		{
			TiveLog.print("showTiveDialog::" + dialogId);
			return;
		}
		if	(dialogId != DIALOG_ASK_DELETE)
			dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
		
		dlg.setDialogListener(this);
		dlg.show();
	}

	/**
	 * Builds the six popup items once. initQuickAction reuses these same instances in every new
	 * popup, and each item sends its clicks to onClick.
	 */
	private void createQuickActionItem()
	{
		TiveLog.print("[MA] (createQuickActionItem) START");

		mLiveActionItem	= new TiveActionItem();
		mLiveActionItem.setTagId(QUICK_ACTION_LIVE);
		mLiveActionItem.setTitle(getResources().getString(R.string.text_action_item_title_live));
		mLiveActionItem.setIcon(getResources().getDrawable(R.drawable.menu_icon8));
		mLiveActionItem.setOnClickListener(this);
		
		// edit
		mEditActionItem	= new TiveActionItem();
		mEditActionItem.setTagId(QUICK_ACTION_EDIT);
		mEditActionItem.setTitle(getResources().getString(R.string.text_action_item_title_edit));
		mEditActionItem.setIcon(getResources().getDrawable(R.drawable.menu_icon14));
		mEditActionItem.setOnClickListener(this);

		// delete
		mDelActionItem	= new TiveActionItem();
		mDelActionItem.setTagId(QUICK_ACTION_DELETE);
		mDelActionItem.setTitle(getResources().getString(R.string.text_action_item_title_delete));
		mDelActionItem.setIcon(getResources().getDrawable(R.drawable.menu_icon11));
		mDelActionItem.setOnClickListener(this);

		mRemoteActionItem	= new TiveActionItem();
		mRemoteActionItem.setTagId(QUICK_ACTION_REMOTE);
		mRemoteActionItem.setTitle(getResources().getString(R.string.text_action_item_title_remote_replay));
		mRemoteActionItem.setIcon(getResources().getDrawable(R.drawable.menu_icon8));
		mRemoteActionItem.setOnClickListener(this);

		mLocalActionItem	= new TiveActionItem();
		mLocalActionItem.setTagId(QUICK_ACTION_LOCAL);
		mLocalActionItem.setTitle(getResources().getString(R.string.text_action_item_title_local_replay));
		mLocalActionItem.setIcon(getResources().getDrawable(R.drawable.menu_icon8));
		mLocalActionItem.setOnClickListener(this);
		
		mSetupActionItem	= new TiveActionItem();
		mSetupActionItem.setTagId(QUICK_ACTION_SETUP);
		mSetupActionItem.setTitle(getResources().getString(R.string.text_action_item_title_remote_setup));
		mSetupActionItem.setIcon(getResources().getDrawable(R.drawable.menu_icon8));
		mSetupActionItem.setOnClickListener(this);
		
		TiveLog.print("[MA] (createQuickActionItem) END");
	}
	
	/**
	 * Splits on ':' and, when there are at least four pieces, keeps pieces 1 to 3 joined again
	 * with ':'. Shorter input is returned unchanged. Example: "a:b:c:d:e" gives "b:c:d", while
	 * "a:b:c" comes back as it is.
	 */
	private String getKeyInfo(String input_string)
	{
		String[]	infoToken	= input_string.split(":");
		StringBuilder	info	= new StringBuilder();

		if	(infoToken.length < 4)
		{
			info.append(input_string);
		}
		else
		{
			info.append(infoToken[1]);
			info.append(":");
			info.append(infoToken[2]);
			info.append(":");
			info.append(infoToken[3]);
		}
		return info.toString();
	}
	
	/**
	 * A null data set shows the empty text and returns before touching the adapter. An empty but
	 * non-null set shows the same text yet still reaches the adapter, so the adapter holds no
	 * stale rows.
	 */
	private void setAdapter()
	{
		TextView	emptyText	= (TextView)findViewById(R.id.list_empty_text);

		if	(mTiveDataSet == null || mTiveDataSet.getDataCount() == 0)
		{
			emptyText.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);

			if	(mTiveDataSet == null)
				return;
		}
		else
		{
			emptyText.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}


		// The adapter is created on the first non-null set and later given each new set. Every
		// call that reaches this point clears the filters in both the adapter and the function
		// bar, so a search in progress is dropped after each load, delete or reorder.
		if	(mListAdapter == null) // only init
		{
			mListAdapter	= new MainLocalListAdapter(mContext, mTiveDataSet, this);
			mListView.setAdapter(mListAdapter);
		}
		else
		{
			mListAdapter.notifyDataSetChanged(mTiveDataSet);
		}

		mListAdapter.clearFilter();
		mFunctionBar.clearFilter();
	}

	/**
	 * Always discards the previous popup and builds a new one for this position, so the optional
	 * items match that entry. If the adapter or the item is missing, the popup stays null, and
	 * startQuickAction gives up after its own retry fails.
	 */
	private void initQuickAction(int position)
	{
		TiveLog.print("[MA] (initQuickAction) START");

		destroyQuickAction();

		if (mListAdapter == null)
		{
			TiveLog.error("(initQuickAction) mListAdapter == null");
			return;
		}

		TiveData	data	= mListAdapter.getItem(position);

		if (data == null)
		{
			TiveLog.error("(initQuickAction) TiveData == null");
			return;
		}

		// Live, edit and delete are always added first. initQuickActionAdd appends the optional
		// items before createActionList lays them out.
		mCustomQuickAction	= new TiveQuickAction(mContext);
		mCustomQuickAction.addActionItem(mLiveActionItem);
		mCustomQuickAction.addActionItem(mEditActionItem);
		mCustomQuickAction.addActionItem(mDelActionItem);
		initQuickActionAdd(position, data);
		mCustomQuickAction.createActionList();

		mCustomQuickAction.setArrowPos(2);
		mCustomQuickAction.setAnimStyle(1);

		TiveLog.print("[MA] (initQuickAction) END");
	}

	/**
	 * Each optional item also needs its branding switch. Setup is added only when the native
	 * GetEnableFuncSetup check returns 1 for a device or recorder found in the database, and
	 * layouts never get it. Remote replay is added for every recorder and for devices unless their
	 * stored model type is 2 or 3; a device missing from the database still gets it. Local replay
	 * is added for devices only. The items are appended in the order setup, remote, local.
	 */
	private void initQuickActionAdd(int position, TiveData data)
	{
		boolean bAddSetup = false;
		boolean bAddRemote = false;
		boolean bAddLocal = false;

		int bRecorder = 0;

		int type = data.getInt("_type");

		if (TiveBranding.getInstance().GetEnableRemoteSetup() == true) {

			TiveData getData = null;

			switch (type) {
				case TiveConstant.OBJECT_TYPE_DEVICE: {
					getData = DatabaseHandler.getInstance().selectDeviceInfo(mContext, data.get("_type_index"));
					if (getData != null) {
						// The recorder flag given to the native check is 1 for recorders and for
						// devices whose model type is 5, the same rule
						// startRemoteSetup_OBJECT_TYPE_DEVICE uses.
						if (getData.getInt("_model_type") == 5) {
							bRecorder = 1;
						}
					}
				}
				break;
				case TiveConstant.OBJECT_TYPE_RECORDER: {
					bRecorder = 1;
					getData = DatabaseHandler.getInstance().selectDVRInfo(mContext, data.get("_type_index"));
				}
				break;
				default:
					break;
			}

			if (getData != null) {
				if (jniRTSP.getInstance().GetEnableFuncSetup(0, getData.getInt("_brand"), getData.getInt("_model_type"), getData.getInt("_model"), getData.getInt("_media"), bRecorder) == 1) {
					TiveLog.print("GetEnableFuncSetup true");
					TiveLog.print("GetEnableFuncSetup true");
					TiveLog.print("GetEnableFuncSetup true");
					bAddSetup = true;
				} else {
					TiveLog.print("GetEnableFuncSetup false");
					TiveLog.print("GetEnableFuncSetup false");
					TiveLog.print("GetEnableFuncSetup false");
					bAddSetup = false;
				}
			}
		}

		if (TiveBranding.getInstance().GetEnableRemoteReplay() == true)
		{
			switch (type)
			{
			case TiveConstant.OBJECT_TYPE_DEVICE:
				bAddRemote = true;

				TiveData	getData	= DatabaseHandler.getInstance().selectDeviceInfo(mContext, data.get("_type_index"));

				if (getData != null)
				{
					switch (getData.getInt("_model_type"))
					{
						case 2:
						case 3:
							bAddRemote = false;
							break;
					}
				}
				break;
			case TiveConstant.OBJECT_TYPE_RECORDER:
				bAddRemote = true;
				break;
			case TiveConstant.OBJECT_TYPE_LAYOUT:
				break;
			}

		}

		if (TiveBranding.getInstance().GetEnableLocalReplay() == true)
		{
			switch (type)
			{
				case TiveConstant.OBJECT_TYPE_DEVICE:
					bAddLocal	= true;
					break;
	
				case TiveConstant.OBJECT_TYPE_LAYOUT:
					break;
					
				default:
					break;
			}
		}

		if (bAddSetup == true)
			mCustomQuickAction.addActionItem(mSetupActionItem);
		if (bAddRemote == true)
			mCustomQuickAction.addActionItem(mRemoteActionItem);
		if (bAddLocal == true)
			mCustomQuickAction.addActionItem(mLocalActionItem);
	}

	/**
	 * Only drops the reference. The popup is not dismissed here.
	 */
	private void destroyQuickAction()
	{
		if	(mCustomQuickAction != null)
		{
			mCustomQuickAction = null;
		}
	}

	/**
	 * The stored list index must be an adapter position, because onClick and the delete task
	 * resolve it through mListAdapter.getItem.
	 */
	private void startQuickAction(View v, int position)
	{
		if	(mCustomQuickAction == null)
		{
			TiveLog.print("[MA] (startQuickAction) re-create QuickAction");
			initQuickAction(position);

			if	(mCustomQuickAction == null)
			{
				TiveLog.print("[MA] (startQuickAction) create QuickAction failed !");
				return;
			}
		}
		mCustomQuickAction.setListIndex(position);
		mCustomQuickAction.show(v);
	}

	private void stopQuickAction(View v, int position)
	{
	}

	/**
	 * The "_index" extra carries the entry's "_type_index", the key that the database lookups in
	 * this class use for device, layout or recorder details, not the list row's own "_index".
	 * Layouts also pass their type. The viewer is started under REQUEST_MANAGEMENT, so an insert
	 * or update result on return reloads the list.
	 */
	private void startLiveViewer(int position)
	{
		if	(mListAdapter == null)
		{
			TiveLog.error("mListAdapter == null");
			return;
		}

		TiveData	data	= mListAdapter.getItem(position);

		if	(data == null)
		{
			TiveLog.error("TiveData == null");
			return;
		}

		Intent	intent	= new Intent();
		int		type	= data.getInt("_type");

		if	(type == TiveConstant.OBJECT_TYPE_DEVICE)
		{
			intent.setClass(mContext, LiveViewerActivity.class);
			intent.putExtra("_index", data.get("_type_index"));
		}
		else if	(type == TiveConstant.OBJECT_TYPE_LAYOUT)
		{
			intent.setClass(mContext, LayoutViewerActivity.class);
			intent.putExtra("_index", data.get("_type_index"));
			intent.putExtra("_type", data.getInt("_type"));
		}
		else if (type == TiveConstant.OBJECT_TYPE_RECORDER)
		{
			intent.setClass(mContext, RecorderViewLiveActivity.class);
			intent.putExtra("_index", data.get("_type_index"));
		}
		else
		{
			TiveLog.error("Unknown type !!");
			return;
		}

		startActivityForResult(intent, TiveConstant.REQUEST_MANAGEMENT);
	}
	
	/**
	 * Uses the same key convention as startLiveViewer. An unknown type returns silently, with no
	 * toast. The edit screens report back under REQUEST_MANAGEMENT, so an update result reloads
	 * the list.
	 */
	private void startModifyCamera(int position)
	{
		if	(mListAdapter == null)
		{
			TiveLog.error("mListAdapter == null");
			return;
		}
		
		TiveData	data	= mListAdapter.getItem(position);
		
		if	(data == null)
		{
			TiveLog.error("TiveData == null");
			return;
		}
		
		Intent	intent	= new Intent();
		int		type	= data.getInt("_type");
				
		if	(type == TiveConstant.OBJECT_TYPE_DEVICE)
		{
			intent.setClass(mContext, ModifyDeviceActivity.class);
			intent.putExtra("_index", data.get("_type_index"));
		}
		else if	(type == TiveConstant.OBJECT_TYPE_LAYOUT)
		{
			intent.setClass(mContext, ModifyLayoutActivity.class);
			intent.putExtra("_index", data.get("_type_index"));
		}
		else if (type == TiveConstant.OBJECT_TYPE_RECORDER)
		{
			intent.setClass(mContext, ModifyRecorderActivity.class);
			intent.putExtra("_index", data.get("_type_index"));
		}
		else
		{
			return;
		}
				
		startActivityForResult(intent, TiveConstant.REQUEST_MANAGEMENT);
	}

	/**
	 * Checks again at click time what the popup filtered only by type: the entry must still be in
	 * the database, and the native GetEnableFuncReplay check must return 1 for its address, port,
	 * credentials and model fields. Otherwise, and for layouts and unknown types, only a toast is
	 * shown.
	 */
	private void startRemoteReplay(int position)
	{
		if	(mListAdapter == null)
		{
			TiveLog.error("mListAdapter == null");
			return;
		}

		TiveData	data	= mListAdapter.getItem(position);

		if	(data == null)
		{
			TiveLog.error("TiveData == null");
			return;
		}

		int	type	= Integer.parseInt(data.get("_type"));

		if (type == TiveConstant.OBJECT_TYPE_DEVICE)
		{
			TiveData	getData	= DatabaseHandler.getInstance().selectDeviceInfo(mContext, data.get("_type_index"));

			if	(getData == null)
			{
				Toast.makeText(mContext, getResources().getString(R.string.toast_message_invalid_remote_replay), Toast.LENGTH_SHORT).show();
				return;
			}

			if(jniRTSP.getInstance().GetEnableFuncReplay(getData.get("_url"), getData.get("_port"), getData.get("_userid"), getData.get("_userpw"), 0, getData.getInt("_brand") ,getData.getInt("_model_type"), getData.getInt("_model") ,getData.getInt("_media")) != 1)
			{
				Toast.makeText(mContext, getResources().getString(R.string.toast_message_invalid_remote_replay), Toast.LENGTH_SHORT).show();
				return;
			}
						
			Intent	intent	= new Intent(mContext, RemoteReplayActivity.class);
			intent.putExtra("_index", data.get("_type_index"));
			startActivityForResult(intent, TiveConstant.REQUEST_REMOTE_REPLAY);

			return;
		}
		else if	(type == TiveConstant.OBJECT_TYPE_RECORDER)
		{
			TiveData	getData	= DatabaseHandler.getInstance().selectDVRInfo(mContext, data.get("_type_index"));
		
			if	(getData == null)
			{
				Toast.makeText(mContext, getResources().getString(R.string.toast_message_invalid_remote_replay), Toast.LENGTH_SHORT).show();
				return;
			}
	
			if(jniRTSP.getInstance().GetEnableFuncReplay(getData.get("_url"), getData.get("_port"), getData.get("_userid"), getData.get("_userpw"), 0, getData.getInt("_brand") ,getData.getInt("_model_type"), getData.getInt("_model") ,getData.getInt("_media")) != 1)
			{
				Toast.makeText(mContext, getResources().getString(R.string.toast_message_invalid_remote_replay), Toast.LENGTH_SHORT).show();
				return;
			}
						
			Intent	intent	= new Intent(mContext, RecorderViewRemoteReplayActivity.class);
			intent.putExtra("_index", data.get("_type_index"));
			startActivityForResult(intent, TiveConstant.REQUEST_REMOTE_REPLAY);
	
			return;
		}
		else if	(type == TiveConstant.OBJECT_TYPE_LAYOUT)
		{
			Toast.makeText(mContext, getResources().getString(R.string.toast_message_invalid_remote_replay), Toast.LENGTH_SHORT).show();
			return;
		}
		else
		{
			Toast.makeText(mContext, getResources().getString(R.string.toast_message_invalid_remote_replay), Toast.LENGTH_SHORT).show();
			return;
		}
	}

	/**
	 * Dispatches on type. Layouts get their toast in their own handler, so only an unknown type
	 * reaches the code after the switch.
	 */
	private void startRemoteSetup(int position)
	{
		if	(mListAdapter == null)
		{
			TiveLog.error("mListAdapter == null");
			return;
		}

		TiveData	data	= mListAdapter.getItem(position);

		if	(data == null)
		{
			TiveLog.error("TiveData == null");
			return;
		}

		int	type	= data.getInt("_type");

		switch	(type)
		{
			case TiveConstant.OBJECT_TYPE_DEVICE:
				startRemoteSetup_OBJECT_TYPE_DEVICE(data);
	
				return;
			case TiveConstant.OBJECT_TYPE_LAYOUT:
				startRemoteSetup_OBJECT_TYPE_LAYOUT(data);
	
				return;
			case TiveConstant.OBJECT_TYPE_RECORDER:
				startRemoteSetup_OBJECT_TYPE_RECORDER(data);
	
				return;
		}
		TiveLog.error("Unknown type !!");
		Toast.makeText(mContext, getResources().getString(R.string.toast_message_invalid_remote_setup), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Only a device that is still present in the database opens the local replay list. Recorders
	 * fall into the unknown-type branch. startActivity is used, so returning from the list
	 * triggers no reload.
	 */
	private void startLocalReplay(int position)
	{
		if (mListAdapter == null)
		{
			TiveLog.error("mListAdapter == null");
			return;
		}

		TiveData	data	= mListAdapter.getItem(position);

		if (data == null)
		{
			TiveLog.error("TiveData == null");
			return;
		}

		Intent	intent	= new Intent();
		int		type	= data.getInt("_type");

		if (type == TiveConstant.OBJECT_TYPE_DEVICE)
		{
			TiveData	getData	= DatabaseHandler.getInstance().selectDeviceInfo(mContext, data.get("_type_index"));
			
			if	(getData == null)
			{
				Toast.makeText(mContext, getResources().getString(R.string.toast_message_invalid_local_replay), Toast.LENGTH_SHORT).show();
				return;
			}
			
			intent.setClass(mContext, LocalReplayListActivity.class);
			
			intent.putExtra("_index", data.get("_type_index"));

			startActivity(intent);
		}
		else if (type == TiveConstant.OBJECT_TYPE_LAYOUT)
		{
			TiveLog.error("Don't Local replay: layout !!");
			Toast.makeText(mContext, getResources().getString(R.string.toast_message_invalid_local_replay), Toast.LENGTH_SHORT).show();
			return;
		}
		else
		{
			TiveLog.error("Unknown type !!");
			Toast.makeText(mContext, getResources().getString(R.string.toast_message_invalid_local_replay), Toast.LENGTH_SHORT).show();
			return;
		}
	}

	/**
	 * Repeats the popup's native setup check with the same recorder flag. When it passes, model
	 * type 5 opens the device's web setup page in a browser, and other devices open
	 * RemoteSetupActivity under REQUEST_MANAGEMENT, so a saved change reloads the list.
	 */
	private void startRemoteSetup_OBJECT_TYPE_DEVICE(TiveData data)
	{
		Intent	intent	= new Intent();
		TiveData	getData	= DatabaseHandler.getInstance().selectDeviceInfo(mContext, data.get("_type_index"));
		int bRecorder = 0;

		if (getData == null)
		{
			Toast.makeText(mContext, getResources().getString(R.string.toast_message_invalid_remote_setup), Toast.LENGTH_SHORT).show();
			return;
		}

		if (getData.getInt("_model_type") == 5) {
			bRecorder = 1;
		}

		if (jniRTSP.getInstance().GetEnableFuncSetup(0, getData.getInt("_brand") ,getData.getInt("_model_type"), getData.getInt("_model") ,getData.getInt("_media"), bRecorder) != 1)
		{
			Toast.makeText(mContext, getResources().getString(R.string.toast_message_invalid_remote_setup), Toast.LENGTH_SHORT).show();
			return;
		} else {
			if (getData.getInt("_model_type") == 5) {
				startRemoteSetup_OBJECT_TYPE_DEVICE_WebBrowser(data);
				return;
			}
			intent.setClass(mContext, RemoteSetupActivity.class);

			intent.putExtra("_index", data.get("_type_index"));

			startActivityForResult(intent, TiveConstant.REQUEST_MANAGEMENT);
		}
	}

	/**
	 * Recorders always go to the browser setup page once the native check with recorder flag 1
	 * passes.
	 */
	private void startRemoteSetup_OBJECT_TYPE_RECORDER(TiveData data)
	{
		Intent	intent	= new Intent();
		TiveData	getData	= DatabaseHandler.getInstance().selectDVRInfo(mContext, data.get("_type_index"));

		if	(getData == null)
		{
			Toast.makeText(mContext, getResources().getString(R.string.toast_message_invalid_remote_setup), Toast.LENGTH_SHORT).show();
			return;
		}

		int bRecorder = 1; /* 1 Recoder 0 Device */
		
		if (jniRTSP.getInstance().GetEnableFuncSetup(0, getData.getInt("_brand") ,getData.getInt("_model_type"), getData.getInt("_model") ,getData.getInt("_media"), bRecorder) != 1)
		{
			Toast.makeText(mContext, getResources().getString(R.string.toast_message_invalid_remote_setup), Toast.LENGTH_SHORT).show();
			return;
		}
		
		startRemoteSetup_OBJECT_TYPE_RECORDER_WebBrowser(data);
	}

	private void startRemoteSetup_OBJECT_TYPE_LAYOUT(TiveData data)
	{
		{
			TiveLog.error("Don't Setup: layout !!");
			Toast.makeText(mContext, getResources().getString(R.string.toast_message_invalid_remote_setup), Toast.LENGTH_SHORT).show();
			return;
		}
	}

	/**
	 * When getUrlDevice returns null, nothing opens and no toast is shown.
	 */
	private void startRemoteSetup_OBJECT_TYPE_DEVICE_WebBrowser(TiveData data)
	{
			String url = getUrlDevice(data.get("_type_index"));
		if (url != null) {

			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri u = Uri.parse(url);
			intent.setData(u);
			startActivity(intent);
		}
	}

	private void startRemoteSetup_OBJECT_TYPE_RECORDER_WebBrowser(TiveData data)
	{
		String url = getUrlRecorder(data.get("_type_index"));
		if (url != null) {

			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri u = Uri.parse(url);
			intent.setData(u);
			startActivity(intent);
		}
	}
	
	/**
	 * Builds the setup login URL. It returns null when the device row is missing or the native
	 * address lookup returns null.
	 */
	private String getUrlDevice(String deviceIndexString)
	{
		String		ip		= null;
		StringBuilder	url	= new StringBuilder();
		TiveData	data	= DatabaseHandler.getInstance().selectDeviceInfo(mContext, deviceIndexString);

		if (data == null)
		{
			return null;
		}

		TiveDevice tiveDevice = new TiveDevice(data);
		tiveDevice.print();

		// When getIn_bDDVRLS is 1, the host comes from the native lookup instead of the stored URL
		// field.
		if (tiveDevice.getIn_bDDVRLS() == 1) {

			byte[] ipPortBytes = jniRTSP.getInstance().GetAddressInfo(tiveDevice.mBrand, tiveDevice.mModelType, tiveDevice.mModel, tiveDevice.mMedia, tiveDevice.mId, tiveDevice.mPw);
			if (ipPortBytes == null)
			{
				// address lookup failed
				return null;
			}

			// The lookup bytes are read as Latin-1 text in "host;port" form. Only the host part is
			// used, and the port in the URL comes from the web port field instead.
			String strIPPort = EncodingUtils.getString(ipPortBytes, "Latin-1");
			String[] sIP_Port = strIPPort.split(";");
			TiveLog.print("(getUrlRecorder) IP=" + sIP_Port[0] + ", Port=" + sIP_Port[1]);

			ip = sIP_Port[0];
		}
		else
		{
			ip = tiveDevice.mUrl;
		}

		url.append("http://");
		url.append(ip);
		url.append(":");

		if	(tiveDevice.mWebPort.equals("0"))
		{
			url.append("80");
		}
		else
		{
			url.append(tiveDevice.mWebPort);
		}
		
		url.append("/cgi-bin/login_setup.cgi");
		
		url.append("?username=");
		url.append(Uri.encode(tiveDevice.mId));
		url.append("&password=");
		url.append(Uri.encode(tiveDevice.mPw));

		// log without the password
		TiveLog.print("URL: " + url.substring(0, url.indexOf("&password=")));

		return url.toString();
	}
	
	/**
	 * Builds the same URL shape from InfoRecorder after loadDVRInfo. It returns null only when the
	 * native address lookup returns null.
	 */
	private String getUrlRecorder(String recoderIndexString)
	{
		String		ip		= null;
		StringBuilder	url	= new StringBuilder();
		InfoRecorder	infoRecorder	= new InfoRecorder(mContext, recoderIndexString);

		infoRecorder.loadDVRInfo();

		if (infoRecorder.getIn_bDDVRLS() == 1) {

			byte[] ipPortBytes = jniRTSP.getInstance().GetAddressInfo(infoRecorder.mBrand, infoRecorder.mModelType, infoRecorder.mModel, infoRecorder.mMedia, infoRecorder.mId, infoRecorder.mPw);
			if (ipPortBytes == null)
			{
				// address lookup failed
				return null;
			}

			String strIPPort = EncodingUtils.getString(ipPortBytes, "Latin-1");
			String[] sIP_Port = strIPPort.split(";");

			TiveLog.print("(getUrlRecorder) IP=" + sIP_Port[0] + ", Port=" + sIP_Port[1]);

			ip = sIP_Port[0];
		}
		else
		{
			ip = infoRecorder.mUrl;
		}

		url.append("http://");
		url.append(ip);
		url.append(":");
		if (infoRecorder.mWebPort.equals("0"))
		{
			url.append("80");
		}
		else
		{
			url.append(infoRecorder.mWebPort);
		}

		url.append("/cgi-bin/login_setup.cgi");

		url.append("?username=");
		url.append(Uri.encode(infoRecorder.mId));
		url.append("&password=");
		url.append(Uri.encode(infoRecorder.mPw));

		// log without the password
		TiveLog.print("URL: " + url.substring(0, url.indexOf("&password=")));

		return url.toString();
	}

	/**
	 * Back starts the release and returns false without calling super.onKeyDown, so closing
	 * happens through startReleaseTask rather than the framework's default Back handling. Other
	 * keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		TiveLog.print("MainLocalActivity::onKeyDown");
		boolean	ret_value;

		if	(keyCode == KeyEvent.KEYCODE_BACK)
		{
			startReleaseTask();
			ret_value	= false;
		}
		else
		{
			ret_value	= super.onKeyDown(keyCode, event);
		}
		return ret_value;
	}

	/**
	 * Each branch dismisses the popup first and then acts on its list index. Delete only opens the
	 * confirmation dialog; mCustomQuickAction is kept, so the delete task can still read the index
	 * after the user confirms.
	 */
	@Override
	public void onClick(View v) {
		TiveLog.print("Activity::onClick");


		int taqId = (Integer) v.getTag();

		// find which item was this
		if (taqId == QUICK_ACTION_LIVE) {
			mCustomQuickAction.dismiss();

			startLiveViewer(mCustomQuickAction.getListIndex());
		} else if (taqId == QUICK_ACTION_EDIT) {
			mCustomQuickAction.dismiss();

			startModifyCamera(mCustomQuickAction.getListIndex());
		} else if (taqId == QUICK_ACTION_DELETE) {
			mCustomQuickAction.dismiss();

			showTiveDialog(DIALOG_ASK_DELETE);
		} else if (taqId == QUICK_ACTION_REMOTE) {
			mCustomQuickAction.dismiss();

			startRemoteReplay(mCustomQuickAction.getListIndex());
		} else if (taqId == QUICK_ACTION_LOCAL) {
			mCustomQuickAction.dismiss();

			startLocalReplay(mCustomQuickAction.getListIndex());
		} else if (taqId == QUICK_ACTION_SETUP) {
			mCustomQuickAction.dismiss();

			startRemoteSetup(mCustomQuickAction.getListIndex());
		} else {
			TiveLog.print("Error: ");
		}
	}

	/**
	 * The OK button of the invalid-data dialog releases the activity, which finishes it.
	 */
	private void dialogButtonClick_INVALID_DATA(int buttonType)
	{
		if	(buttonType == TiveDialog.BUTTON_TYPE_POSITIVE)
		{
			startReleaseTask();
		}
	}

	/**
	 * Only "yes" starts the delete; "no" leaves the list untouched.
	 */
	private void dialogButtonClick_ASK_DELETE(int buttonType)
	{
		if	(buttonType == TiveDialog.BUTTON_TYPE_POSITIVE)
		{
			startTASK_DELETE();
		}
	}

	/**
	 * Clearing the function bar filter lets a later long press start reordering.
	 */
	private void dialogButtonClick_EXISTS_FILTER(int buttonType)
	{
		if	(buttonType == TiveDialog.BUTTON_TYPE_POSITIVE)
		{
			mFunctionBar.clearFilter();
		}
	}

	private void dialogButtonClick_RESULT_FAIL_DELETE(int buttonType)
	{
	}

	/**
	 * Routes by dialog id and returns false in every case. The OK button of FAIL_UPDATE falls into
	 * the logging branch.
	 */
	@Override
	public boolean onDialogButtonClick(int dialogId, int buttonType)
	{
		if	(dialogId == DIALOG_INVALID_DATA)
		{
			dialogButtonClick_INVALID_DATA(buttonType);
		}
		else if	(dialogId == DIALOG_ASK_DELETE)
		{
			dialogButtonClick_ASK_DELETE(buttonType);
		}
		else if	(dialogId == DIALOG_EXISTS_FILTER)
		{
			dialogButtonClick_EXISTS_FILTER(buttonType);
		}
		else if	(dialogId == DOINBACKGROUND_RESULT_FAIL_DELETE)
		{
			dialogButtonClick_RESULT_FAIL_DELETE(buttonType);
		}
		else
		{
			TiveLog.print("onDialogButtonClick::" + dialogId);
		}

		return false;
	}

	/**
	 * Posts notification registration when an instance is available, then reads every object type
	 * into mTiveDataSet for onCompleted to display. A null set returns FAIL_LOAD_DB; an empty set
	 * counts as success.
	 */
	private Integer doInBackgroundTASK_LOADING()
	{
		NotificationRegister notificationRegister	= NotificationRegister.getInstance(mContext);

		if	(notificationRegister == null)
		{
			TiveLog.print("NotificationRegister null");
		}
		else
		{
			TiveLog.print("NotificationRegister instance");
			notificationRegister.postRegGCM();
		}

		mTiveDataSet	= DatabaseHandler.getInstance().selectObjectList(mContext, TiveConstant.OBJECT_TYPE_ALL);
		if	(mTiveDataSet != null)
		{
			int	iTiveDataSetCount	= mTiveDataSet.getDataCount();
			for	(int iIndex = 0; iIndex < iTiveDataSetCount; iIndex++)
			{
				TiveData	tiveData	= mTiveDataSet.getData(iIndex);

				if	(tiveData.getInt("_type") == TiveConstant.OBJECT_TYPE_LAYOUT)
				{
				}
			}
		}
		else
		{
			return DOINBACKGROUND_RESULT_FAIL_LOAD_DB;			
		}
		return DOINBACKGROUND_RESULT_OK;
	}

	private Integer doInBackgroundTASK_RELEASE()
	{
		return DOINBACKGROUND_RESULT_OK;
	}


	/**
	 * Acts on the popup's list index. For devices, the local replay thumbnail folder and the
	 * thumbnail cache are removed before the database row, so they are gone even if deleteObject
	 * then fails. A missing item only logs and returns OK, so the completion step still reloads
	 * the list.
	 */
	private Integer doInBackgroundTASK_DELETE()
	{
		TiveData	data					= mListAdapter.getItem(mCustomQuickAction.getListIndex());
		if	(data != null)
		{
			String	primaryKey			= data.get("_index");
			String	foreignKey			= data.get("_type_index");
			int		objectType			= Integer.parseInt(data.get("_type"));
			
			if (objectType == TiveConstant.OBJECT_TYPE_DEVICE)
			{
				TiveLocalReplayThumbnailDelete deleteFolder = new TiveLocalReplayThumbnailDelete(mContext, data.get("_type_index"));
				deleteFolder.deleteDir();
			
				TiveObject obj = new TiveObject(data);
				
				TiveThumbnailUtil thumbnailUtil = TiveThumbnailUtil.getInstance();
				thumbnailUtil.deleteObjectThumbnailCache(mContext, obj);
			}
			
			// deleteObject receives the type, the list row's "_index" and the detail key
			// "_type_index".
			boolean	result				= DatabaseHandler.getInstance().deleteObject(mContext, objectType, primaryKey, foreignKey);

			if	(result == false)
			{
				return DOINBACKGROUND_RESULT_FAIL_DELETE;
			}
		}
		else
		{
			TiveLog.error("mDataSet.getData == null, mEventPosition:" + mCustomQuickAction.getListIndex());
		}
		return DOINBACKGROUND_RESULT_OK;
	}

	/**
	 * Writes the adapter's changed order. The list is re-read only on success, so a failure leaves
	 * mTiveDataSet as it was before.
	 */
	private Integer doInBackgroundTASK_UPDATE()
	{
		boolean isUpdated = DatabaseHandler.getInstance().updateOrder(mContext, mListAdapter.getChangedDataSet());
		
		if (isUpdated) {
			mTiveDataSet	= DatabaseHandler.getInstance().selectObjectList(mContext, TiveConstant.OBJECT_TYPE_ALL);
			
			return DOINBACKGROUND_RESULT_OK;
		}
		else
		{
			return DOINBACKGROUND_RESULT_FAIL_UPDATE;
		}
	}

	/**
	 * Returns null for SUSPEND, RESTART and any other id, since those have no background step
	 * here.
	 */
	@Override
	public Integer doInBackground(int taskId)
	{
		Integer	result	= null;

		if	(taskId == TASK_LOADING)
		{
			TiveLog.print("ACT", "    BACK:: TASK_LOADING:: " + getClass().getName());
			result	= doInBackgroundTASK_LOADING();
		}
		else if	(taskId == TASK_RELEASE)
		{
			TiveLog.print("ACT", "    BACK:: TASK_RELEASE:: " + getClass().getName());
			result	= doInBackgroundTASK_RELEASE();
		}
		else if	(taskId == TASK_DELETE)
		{
			TiveLog.print("ACT", "    BACK:: TASK_DELETE:: " + getClass().getName());
			result	= doInBackgroundTASK_DELETE();
		}
		else if	(taskId == TASK_UPDATE)
		{
			TiveLog.print("ACT", "    BACK:: TASK_UPDATE:: " + getClass().getName());
			result	= doInBackgroundTASK_UPDATE();
		}

		return result;
	}

	/**
	 * The flag is set even after a failure, so later pauses and Back presses go through the
	 * suspend and release tasks. setAdapter runs in both branches. After a failed load the set is
	 * null, so only the empty text appears.
	 */
	private void onCompletedTASK_LOADING(int taskId, Integer result)
	{
		mIsLoadingCompleted	= true;
		if	(result != 0)
		{
			showTiveDialog(result);
			setAdapter();
		}
		else
		{
			setAdapter();
		}
	}

	/**
	 * The release step always reports OK, so this finishes the activity. The dialog branch is
	 * reached only for nonzero results.
	 */
	private void onCompletedTASK_RELEASE(int taskId, Integer result)
	{
		if	(result != 0)
		{
			showTiveDialog(result);
		}
		else
		{
			finish();
		}
	}

	/**
	 * On success the full list is read again here, not in the background step, and the adapter is
	 * rebuilt. On failure the rows stay as they were and the fail-delete dialog is shown.
	 */
	private void onCompletedTASK_DELETE(int taskId, Integer result)
	{
		if	(result != 0)
		{
			showTiveDialog(result);
		}
		else
		{
			mTiveDataSet	= DatabaseHandler.getInstance().selectObjectList(mContext, TiveConstant.OBJECT_TYPE_ALL);
			setAdapter();
		}
	}

	/**
	 * On success setAdapter shows the re-read order and the edit bar goes to mode 2, the same mode
	 * cancel sets. On failure the edit bar is left as it is and a dialog is shown.
	 */
	private void onCompletedTASK_UPDATE(int taskId, Integer result)
	{
		if	(result != 0)
		{
			showTiveDialog(result);
		}
		else
		{
			setAdapter();
			
			if (mEditControlBar != null) {
				mEditControlBar.setMode(2);
			}
		}
	}

	/**
	 * Completion is handled for the same four task ids that doInBackground serves.
	 */
	@Override
	public void onCompleted(int taskId, Integer result)
	{
		if	(taskId == TASK_LOADING)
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
			onCompletedTASK_DELETE(taskId, result);
		}
		else if	(taskId == TASK_UPDATE)
		{
			TiveLog.print("ACT", "    COMP:: TASK_UPDATE:: " + getClass().getName());
			onCompletedTASK_UPDATE(taskId, result);
		}
	}

	/**
	 * Function bar input is forwarded to the adapter's filter. Calls made before the first load
	 * has created the adapter are ignored.
	 */
	@Override
	public void onTiveTextChanged(String inputText) {
		if (mListAdapter != null) {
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
	public void onTiveClearFilter() {
		if	(mListAdapter != null)
		{
			mListAdapter.clearFilter();
		}
	}

	/**
	 * Edit bar buttons: OK saves the dragged order through the update task, and cancel drops it.
	 */
	@Override
	public boolean onTiveClick(int resId, int arg1) {
		switch (resId) {
		case R.id.main_list_edit_button_ok:
			TiveLog.print("onTiveClick:: main_list_edit_button_ok");
			click_edit_button_ok();
			break;
		case R.id.main_list_edit_button_cancel:
			TiveLog.print("onTiveClick:: main_list_edit_button_cancel");
			click_edit_button_cancel();
			break;
		default:
			TiveLog.print("onTiveClick:: default");
			break;
		}
		return false;
	}

	private void click_edit_button_ok()
	{
		startTASK_UPDATE();
	}

	/**
	 * Sets the edit bar to mode 2, the value also set after a successful update, and calls revert
	 * on the adapter instead of saving the order.
	 */
	private void click_edit_button_cancel()
	{
		if (mEditControlBar != null) {
			mEditControlBar.setMode(2);
		}
		if (mListAdapter != null) {
			mListAdapter.revert();
		}
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		startLiveViewer(position);
	}

	/**
	 * While the function bar is filtering, a long press only asks to clear the filter. Otherwise
	 * it starts a drag of the pressed row and puts the edit bar in mode 1, which OK or cancel
	 * later change back to mode 2. Returning true consumes the press, so onItemClick doesn't also
	 * open the live viewer.
	 */
	@Override
	public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		if (mFunctionBar.isFiltering()) {
			showTiveDialog(DIALOG_EXISTS_FILTER);
		} else {
			mListView.setMoving(true);
			mListView.start(position);
			
			if (mEditControlBar != null) {
				mEditControlBar.setMode(1);
			}
		}

		return true;
	}

	/**
	 * Drag callback from TiveListView: the adapter removes the dragged row at its old position,
	 * and drop puts it back. Nothing is written to the database until the update task runs.
	 */
	@Override
	public void remove(int which) {
		mListAdapter.remove(which); // delete to whichItem position
	}
	
	/**
	 * Inserts the dragged row at the target position, which finishes the move that remove started.
	 */
	@Override
	public void drop(int position) { // to here
		TiveLog.print("Drag and Drop : drop item(" + position + ")");
		mListAdapter.insert(position); // insert to whichItem position
	}
	
	/**
	 * Always builds a fresh popup for this row first, so startQuickAction never shows items or a
	 * list index left from another row.
	 */
	@Override
	public void onThumbClick(View v, int position) {
		initQuickAction(position);
		startQuickAction(v, position);
	}
}
