/*
 * Shows a grid of camera images, either for a saved layout of devices or for one recorder's
 * channels, and lets the user open one live view or swipe between layouts. A TiveTask (ids 10 and
 * 12) loads database rows into two parallel lists: mList holds TiveCell views and mTiveDataSet
 * holds row data, and the same index names the same slot in both. After loading, the grid size is
 * chosen and the cells are placed into a TableLayout. A Handler is then created and a
 * TiveLayoutThread is started with it, and worker threads report back through numbered Handler
 * messages that put images on cells and tell the thread about connection and download results. A
 * tap or a swipe asks the thread to shut down, and when message 2100 arrives it opens
 * LiveViewerActivity, finishes the activity, or reloads with the new layout index.
 */
package com.sylelin.tive.activity.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.activity.device.LiveViewerActivity;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveLayoutThread;
import com.zennorel.TOTOLINK.R;

import exam.aview.jniRTSP;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Acts as its own listener for background tasks, dialogs, cell taps, list item clicks and
 * gestures, so all of those callbacks read and write the same fields below.
 */
public class LayoutViewerActivity extends Activity 
			implements OnTiveTaskListener, OnTiveDialogListener, AdapterView.OnItemClickListener, 
							OnTiveClickListener, GestureDetector.OnGestureListener {

	/**
	 * Dialog ids go to TiveDialog and come back to onDialogButtonClick, where each of the three
	 * ends the activity when its button is pressed.
	 */
	private final int	DIALOG_INVALID_INDEX 				= 1;
	private final int	DIALOG_NOT_EXIST_DATA				= 2;
	private final int	DIALOG_ERROR_NETWORK_RECV_DATA		= 3;

	private final int	MULTIVIEW_TEXT_HEIGHT	 			= 16;

	private Context 	mContext								= null;
	/**
	 * Comes from the "_index" extra, and for a recorder it is the recorder's index; onFling
	 * replaces it with another layout's "_type_index" before a reload.
	 */
	private String		mLayoutIndex							= null;
	private int        mObjectType = TiveConstant.OBJECT_TYPE_LAYOUT;
	/**
	 * Set when the "_type" extra is OBJECT_TYPE_RECORDER; it routes loading to loadRecorderData
	 * and sizing to calculateLayoutNVR, and is passed on to TiveLayoutThread.
	 */
	private boolean mIsNVR = false;
	/**
	 * Row for the layout or recorder itself; it supplies "_type" and "_channels", or
	 * "_max_channel" and the connection fields copied into every recorder channel.
	 */
	private TiveData	mTiveData								= null;
    /**
     * Element i describes the cell at mList index i, placeholders included, so the two lists must
     * always be built together.
     */
    private TiveDataSet	mTiveDataSet 								= null;
    /**
     * Filled only in the layout branch of the loader, so it stays null for a recorder, and onFling
     * then ignores every swipe.
     */
    private TiveDataSet mTiveDataSetAllLayout						= null;
    private String[]	mLayoutArray							= null;
    private TiveLayoutThread	mThread								= null;
    private Handler				mHandler							= null;
    /**
     * Set once a tap has started shutting the thread down; further taps are ignored until
     * restartViewer clears it after a pause.
     */
    private boolean				mIsWorking 							= false;
    /**
     * Together with mViewerIndex, tells the 2100 handler to open LiveViewerActivity for the tapped
     * slot instead of finishing.
     */
    private boolean				mIsStartViewer							= false;
    private String		mViewerIndex							= null;
    private int			mDecorHeight							= 0;
    /**
     * Set in onPause; restartViewer reloads only when this is set, so the onResume that follows
     * onCreate does not start a second load.
     */
    private boolean		mIsSuspended							= false;
    /**
     * Channel count of the current layout or recorder, 2 before any load; downloadBitmap picks its
     * decode and scale sizes from it.
     */
    private int			mLayoutCount							= 2;
    /**
     * Cleared before each start; the first image or frame sets it and schedules hiding the loading
     * dialog 500 ms later.
     */
    private boolean		mIsGotFirstStream						= false;
    private GestureDetector		mGestureDetector = null;
    /**
     * True while a load task runs, so onConfigurationChanged does not realign cells that are being
     * rebuilt.
     */
    private boolean		mIsLoading = false;
    /**
     * True from an accepted swipe until message 4002 clears it; meanwhile the 2100 stop leads to a
     * reload instead of finishing, and further swipes are ignored.
     */
    private boolean				mIsLayoutChange							= false;
    
    /**
     * One grid slot: a vertical LinearLayout with an image TextView, whose background is replaced
     * by each snapshot or frame, above a fixed-height name label. It also carries the snapshot URL
     * and the credentials used to fetch it.
     */
    public class TiveCell extends LinearLayout implements View.OnClickListener  {
    	
    	private Context			mContext				= null;
    	private TextView		mView					= null;
    	private TextView		mText					= null;
    	private String			mImagePath				= null;
    	private OnTiveClickListener	mListener			= null;
    	private int				mPosition				= 0;
    	private String			mHost					= null;
    	private String			mPort					= null;
    	private String			mId						= null;
    	private String			mPw						= null;
    	
    	public TiveCell(Context context) {
    		super(context);
    		mContext			= context;
    		
    		TableRow.LayoutParams llParam = new TableRow.LayoutParams(
    										TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
    		// One pixel on each side keeps neighbouring cells apart inside a TableRow.
    		llParam.setMargins(1, 0, 1, 0);
			setLayoutParams(llParam);
			setOrientation(LinearLayout.VERTICAL);
			
    		mView			= new TextView(mContext);
    		// Only the image area reports taps; the label below it does not.
    		mView.setOnClickListener(this);

    		// This placeholder background stays until the first image or frame arrives.
    		mView.setBackgroundResource(R.drawable.camera_noimage);
    		mView.setLayoutParams(new LinearLayout.LayoutParams(
    								LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    		addView(mView);
    		mText			= new TextView(mContext);
    		mText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    		mText.setText("Device Name");
    		mText.setTextSize(10.0f);
    		mText.setLayoutParams(new LinearLayout.LayoutParams(
    								LinearLayout.LayoutParams.FILL_PARENT, TEXT_HEIGHT));
    		addView(mText);
    	}
    	
    	public void setText(String text) {
    		mText.setText(text);
    	}
    	
    	/**
    	 * Called by realign with the sizes from calculateCellSize; only the image view is resized,
    	 * and the label keeps its fixed height.
    	 */
    	public void setViewSize(int width, int height) {
    		mView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
    	}
    	
    	public void setViewInfo(int position, String path, OnTiveClickListener listener) {
    		mPosition 					= position;
    		mImagePath					= path;
    		mListener					= listener;
    		
    		TiveLog.print("[TiveCell] (setviewInfo) POS: "+mPosition+", PATH: "+mImagePath);
    	}
    	
    	/**
    	 * The position is the slot index reported on tap; a null path makes
    	 * handleMessage_HTTP_DOWNLOADING skip downloads for this cell.
    	 */
    	public void setViewInfo(int position, String path, String host, String port, String id, String pw, OnTiveClickListener listener) {
    		mPosition 					= position;
    		mImagePath					= path;
    		mListener					= listener;
    		mHost						= host;
    		mPort						= port;
    		mId							= id;
    		mPw							= pw;
    		
    		TiveLog.print("[TiveCell] (setviewInfo) POS: "+mPosition+", PATH: "+mImagePath);
    		TiveLog.print("  Host="+mHost+", Port="+mPort+", ID="+mId);
    	}
    	
    	/**
    	 * Called by the 1010 and 1016 handlers; any drawing-cache bitmap of the image view is
    	 * recycled before the new drawable becomes its background.
    	 */
    	public void setStream(BitmapDrawable drawable) {
    		Bitmap bitmap = mView.getDrawingCache();
    		if(bitmap != null)
    			bitmap.recycle();
    		mView.setBackgroundDrawable(drawable);
    	}
    	
    	public String getPath() {
    		return mImagePath;
    	}
    	
    	public String getAuthHost() {
    		return mHost;
    	}
    	
    	public String getAuthPort() {
    		return mPort;
    	}
    	
    	public String getAuthId() {
    		return mId;
    	}
    	
    	public String getAuthPw() {
    		return mPw;
    	}
    	
		@Override
		public void onClick(View v) {
			// Reports the slot position with id -1; the listener set by the loaders is this
			// activity's onTiveClick.
			if(mListener != null)
				mListener.onTiveClick(mPosition, -1);
		}
    }
    	
    /**
     * Called from onPause; it stops the thread with shutdown(false), while the tap and swipe paths
     * pass true.
     */
    private void suspendViewer() {
		mIsSuspended = true;
		if(mThread != null)
			mThread.shutdown(false);
    }
    
    /**
     * Called from onResume; after a pause it clears the tap lock and reruns task 10, which
     * rebuilds all cells and starts a new thread.
     */
    private void restartViewer() {
    	if(mIsSuspended == true) {
    		mIsSuspended = false;
    		mIsWorking = false;
    		mIsLoading = true;
			TiveTask task = new TiveTask(10, mContext, true, this);
			task.execute();
    	}
    }
    
    /**
     * Reached through message 4001 once the old thread has stopped; task 12 reloads for the layout
     * index that onFling stored.
     */
    private void changeLayout() {
			mIsLoading = true;
			TiveTask task = new TiveTask(12, mContext, true, this);
			task.execute();    	
    }
        
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		
		// Get Intent Data
		Intent intent 		= getIntent();
		mLayoutIndex 		= intent.getStringExtra("_index");
		mObjectType			= intent.getIntExtra("_type", TiveConstant.OBJECT_TYPE_LAYOUT);
		if(mObjectType == TiveConstant.OBJECT_TYPE_RECORDER){
			mIsNVR = true;
			TiveLog.print("[GroupView] mObjectType = "+mObjectType);
			TiveLog.print("[GroupView] mObjectType = "+mObjectType);
			TiveLog.print("[GroupView] mObjectType = "+mObjectType);
		}
		// A bad index only shows the dialog, whose button finishes the activity; no content view,
		// detector or task is created.
		if(Tive.ERROR(mLayoutIndex)) {
			showTiveDialog(DIALOG_INVALID_INDEX);
		} else {
			setContentView(R.layout.tive_table_layout);
			
			mRootView = (TableLayout)findViewById(R.id.tive_table_layout);
			
			// Every touch reaches this detector through dispatchTouchEvent, and only onFling acts
			// on it.
			mGestureDetector = new GestureDetector(this);			
			// Execute Get Layout Data Task.
			mIsLoading = true;
			// Task 10 loads the rows; its completion builds the grid and starts the thread.
			TiveTask task = new TiveTask(10, mContext, true, this);
			task.execute();
		
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mThread != null)
			mThread.shutdown(false);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		suspendViewer();
	}

	@Override
	protected void onResume() {
		super.onResume();
		restartViewer();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		int orientation = getResources().getConfiguration().orientation;
		
		// The orientation flipped, so rows and columns trade places; a 2-column, 4-row portrait
		// grid becomes 4 columns by 2 rows.
		int temp = mCols;
		mCols = mRows;
		mRows = temp;
		
		// Cells are detached from their old rows first because realign adds the same TiveCell
		// objects to new rows, and Android refuses a child that still has a parent.
		int rowCount = mRootView.getChildCount();
		for(int i = 0; i < rowCount; i++) {
			TableRow row = (TableRow)mRootView.getChildAt(i);
			int viewCount = row.getChildCount();
			TiveLog.print("ROW("+i+") - "+viewCount+" childs");
			row.removeAllViews();
		}
			
		// Portrait shows the status bar again and realign(true) subtracts the space above the
		// content; landscape goes fullscreen and realign(false) subtracts nothing.
		if(orientation == Configuration.ORIENTATION_PORTRAIT) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if(!mIsLoading && mList != null)
				realign(true);
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if(!mIsLoading && mList != null)
				realign(false);
		}
	}

	@Override
	public boolean onTiveClick(int position, int id) {
		if(mIsWorking == false) {
			if(Tive.ERROR(mTiveDataSet.getData(position).get("_index")))
				return true;
			mIsWorking = true;
			TiveUtil.showLoadingDialog(mContext);
			
			if(mThread != null) {
				mViewerIndex = mTiveDataSet.getData(position).get("_index");
				mIsStartViewer = true;
				mThread.shutdown(true);
			}		
			
			return false;
		}
		return true;
	}

	@Override
	public Integer doInBackground(int taskId) {
		if(taskId == 10) {
			return commonDoInBackground();
		} else if(taskId == 12) {
			return commonDoInBackground();
		}
	
			return 1;
	}

	/**
	 * Returns 1 on success and 0 when the layout row or its device group is missing. Device rows
	 * are taken in the order returned, a placeholder ("-", "_index" -1) fills each skipped
	 * "_position", and the list is padded up to "_channels". Example: 4 channels with devices at
	 * positions 0 and 2 give device, placeholder, device, placeholder.
	 */
	private Integer commonDoInBackground() {
		
		if (mIsNVR == true)
			{
				if (loadRecorderData() == false)
					return 0;
				else	
					return 1;
			}
		
		// Load LayoutType Data.
		mTiveData = DatabaseHandler.getInstance().selectLayoutInfo(mContext, mLayoutIndex);
        //all layout data
		mTiveDataSetAllLayout = DatabaseHandler.getInstance().selectObjectList(mContext, TiveConstant.OBJECT_TYPE_LAYOUT);
		// The all-layouts list is read before this check, so it is refreshed even when this
		// layout's row is missing.
		if(mTiveData == null)
			return 0;

		// Load Layout Data.
		TiveDataSet dataSet = DatabaseHandler.getInstance().selectDeviceGroup(mContext, mLayoutIndex);
		if(dataSet == null) {
			return 0;
		}
		
		// New lists replace the old ones; the new cells reach the screen only when realign runs
		// after the task completes.
		if(mTiveDataSet != null) {
			mTiveDataSet = null;
		}
		if(mList != null) {
			mList.clear();
			mList = null;
		}
		mTiveDataSet = new TiveDataSet();
		mList = new ArrayList<TiveCell>();

		int deviceCount	= dataSet.getDataCount();
		int layoutCount	= mTiveData.getInt("_channels");
		mLayoutCount = layoutCount;
		
		int layoutIndex = 0;
		for(int i = 0; i < deviceCount; i++) {
			TiveData data	= dataSet.getData(i);
			
			int position		= data.getInt("_position");
			// A position below layoutIndex adds no placeholder, and that device simply takes the
			// next slot.
			if(layoutIndex != position) {
				for(int tempIndex = layoutIndex; tempIndex < position; tempIndex++) {
					TiveData tempData = new TiveData();
					tempData.set("_position", tempIndex);
					tempData.set("_index", -1);
					
					TiveCell cell = new TiveCell(mContext);
					cell.setViewInfo(layoutIndex, null, null, null, null, null, this);
					cell.setText("-");
					mList.add(cell);
					mTiveDataSet.addData(tempData);
					layoutIndex++;
				}
			}
			
			TiveCell cell = new TiveCell(mContext);
			
             {
				// Load DB Data Snapshot path
			    String path = data.get("_image_path");
				
				     // The database snapshot path is used first; the native library is asked only
				     // when that path is rejected or at most one character long.
				     if(Tive.ERROR(path)||path.length()<=1)
				    		// Load JNI Snapshot path
				      {
				    	byte[] uriString = jniRTSP.getInstance().GetSnapshotPath(data.getInt("_brand"), data.getInt("_model_type"), data.getInt("_model") ,data.getInt("_media") , data.getInt("_channel") );
						
						if(uriString != null)
			    		   { path = new String(uriString);
			    		    TiveLog.print("[LayoutViewerActivity] (doInBackground) GetSnapshotPath = "+path);
			    		    }
				      }
				     if(path!=null && path.length()>1) 
				     {
				    	 // Make Snapshot path
							StringBuilder sb = new StringBuilder();
							sb.append("http://").append(data.get("_url"));
							sb.append(":").append(data.get("_port")).append("/");
							sb.append(path);
							TiveLog.print("[LayoutViewerActivity] (doInBackground) Valid SnapshotPath = "+path+", Path_len="+path.length()); 
							
							path = sb.toString();
							
							String shost= data.get("_url");
							String sport = data.get("_port");
							String suserid = data.get("_userid");
							String suserpw = data.get("_userpw");							
							cell.setViewInfo(layoutIndex, path, shost, sport, suserid, suserpw, this);
						 }
				    else
				       {
				    	TiveLog.print("[LayoutViewerActivity] (doInBackground) Invalid SnapshotPath = "+path);
				    	// Without a path the cell keeps its placeholder image and no download is
				    	// ever started for it.
				    	cell.setViewInfo(layoutIndex, null, null, null, null, null, this);
						}
				
			}
			
	    	//Make cell
			cell.setText(data.get("_name"));
			mList.add(cell);
			mTiveDataSet.addData(data);
			layoutIndex++;
		}
		// Pads with placeholders up to "_channels"; when there are more devices than channels
		// nothing is trimmed and mList stays longer.
		if(layoutIndex != layoutCount) {
			for(int tempIndex = layoutIndex; tempIndex < layoutCount; tempIndex++) {
				TiveData tempData = new TiveData();
				tempData.set("_position", tempIndex);
				tempData.set("_index", -1);
				
				TiveCell cell = new TiveCell(mContext);
				cell.setViewInfo(tempIndex, null, null, null, null, null, this);
				cell.setText("-");
				mList.add(cell);
				mTiveDataSet.addData(tempData);			
			}
		}
		
		return 1;
	}
	
	/**
	 * On failure it shows the no-data dialog, which finishes the activity. On success it builds
	 * the grid, starts the thread, and posts 4002 after 5 s, so the loading dialog is hidden and
	 * mIsLayoutChange cleared even if no image ever arrives.
	 */
	private void commonOnCompleted(Integer result)
	{
		mIsLoading = false;
		if(Tive.FAILED(result)) {
			TiveUtil.hideLoadingDialog();
			showTiveDialog(DIALOG_NOT_EXIST_DATA);
		} else {
			mIsGotFirstStream = false;
			// initWithStartThread creates mHandler, so it must run before the message below is
			// obtained.
			initWithStartThread();
			Message msgg = mHandler.obtainMessage();
			msgg.what = 4002;
			mHandler.sendMessageDelayed(msgg, 5000); // 5sec
		}
	}
	
	@Override
	public void onCompleted(int taskId, Integer result) {
		if(taskId == 10) {
			commonOnCompleted(result);
		}
		else if(taskId == 12) {
			commonOnCompleted(result);
		}
	}

	@Override
	public boolean onDialogButtonClick(int id, int button) {
		if(id == DIALOG_INVALID_INDEX) finish();
		else if(id == DIALOG_NOT_EXIST_DATA) finish();
		else if(id == DIALOG_ERROR_NETWORK_RECV_DATA) finish();
		return false;
	}
	/**
	 * Builds one slot per recorder channel, with no placeholders. Each slot is a copy of the
	 * recorder's connection fields with a 1-based "_channel" and the label "CH n". Returns false
	 * only when the recorder row is missing.
	 */
	private boolean loadRecorderData()
	{
		TiveLog.print("(loadRecorderData #) start");
		mTiveData = DatabaseHandler.getInstance().selectDVRInfo(mContext, mLayoutIndex);
		if(mTiveData == null)
		{
			TiveLog.error("[GroupView] mTiveData == null, Error");
			return false;
		}

		if(mTiveDataSet != null) {
			mTiveDataSet = null;
		}
		if(mList != null) {
			mList.clear();
			mList = null;
		}		
		mTiveDataSet = new TiveDataSet();
		mList = new ArrayList<TiveCell>();
		
		// Both the cell count and the grid size come from "_max_channel". A count not listed in
		// calculateLayoutNVR gets a single column with one row per channel.
		int layoutCount	= mTiveData.getInt("_max_channel");
		mLayoutCount = layoutCount;
		TiveLog.print(" mLayoutCount = "+mLayoutCount);
		int layoutIndex = 0;
				for(int ch_ii = 0; ch_ii < layoutCount; ch_ii++) {
					StringBuilder ch_name = new StringBuilder();
					ch_name.append("CH ").append(ch_ii+ 1);
					TiveData data = new TiveData();
					data.set("_index", mTiveData.getInt("_index"));
					data.set("_brand", mTiveData.getInt("_brand"));
					data.set("_model_type", mTiveData.getInt("_model_type"));
					data.set("_model", mTiveData.getInt("_model"));
					data.set("_media",mTiveData.getInt("_media"));
					data.set("_name", ch_name.toString());
					data.set("_url", mTiveData.get("_url"));
					data.set("_port", mTiveData.get("_port"));
					data.set("_userid", mTiveData.get("_userid"));
					data.set("_userpw", mTiveData.get("_userpw"));
					// An fps of 999 is what InitDeviceRunnable treats as the DDVRLS flag. The
					// value 10 set here does not trigger it.
					data.set("_fps", 10);
					data.set("_channel", ch_ii+1);

							
					TiveCell cell = new TiveCell(mContext);
					
		           {
						// Load JNI Snapshot path
					    String path = null;
						
					    // For a recorder the snapshot path always comes from the native library,
					    // asked with the 1-based channel number.
					    byte[] uriString = jniRTSP.getInstance().GetSnapshotPath(mTiveData.getInt("_brand"), mTiveData.getInt("_model_type"), mTiveData.getInt("_model") ,mTiveData.getInt("_media") , ch_ii + 1 );
						if(uriString != null)
		    		    { path = new String(uriString);
		    		      TiveLog.print("[GroupView] (doInBackground) GetSnapshotPath = "+path);
		    		     }
					     if(path!=null && path.length()>1)
					       {
					    	 // Make Snapshot path
								StringBuilder sb = new StringBuilder();
								sb.append("http://").append(mTiveData.get("_url"));
								sb.append(":").append(mTiveData.get("_port")).append("/");
								sb.append(path);
								TiveLog.print("[LayoutViewerActivity] (doInBackground) Valid SnapshotPath = "+path+", Path_len="+path.length());
								path = sb.toString();
									
								String shost= mTiveData.get("_url");
								String sport = mTiveData.get("_port");
								String suserid = mTiveData.get("_userid");
								String suserpw = mTiveData.get("_userpw");							
								// Every channel shares the recorder's host, port and credentials
								// for its snapshot download.
								cell.setViewInfo(layoutIndex, path, shost, sport, suserid, suserpw, this);
					      }
					     else
					     {
					    	TiveLog.print("[LayoutViewerActivity] (GroupView) Invalid SnapshotPath = "+path);
							cell.setViewInfo(layoutIndex, null, null, null, null, null, this);
						}
		            
				   }
					
			    	
							
					//Make cell
					StringBuilder sb_name = new StringBuilder();
					sb_name.append("CH ").append(ch_ii+ 1);
					cell.setText(sb_name.toString());
					
					mList.add(cell);
					mTiveDataSet.addData(data);
					layoutIndex++;
				}		
				
		TiveLog.print("(loadRecorderData #) end");	
		return true;
	}
	/**********************************************************************
	 * TiveLayout Common methods
	 **********************************************************************/
	private final int MARGIN		= 2;
	private final int TEXT_HEIGHT	= 24;
	
	/**
	 * The defaults of 4 by 6 hold only until a calculate method sets the grid for the loaded data.
	 */
	private int 		mCols					= 4;
	private int 		mRows					= 6;
	/**
	 * Image size in pixels from calculateCellSize; WRAP_CONTENT until that first runs.
	 */
	private int 		mCellWidth 				= ViewGroup.LayoutParams.WRAP_CONTENT;
	private int 		mCellHeight 			= ViewGroup.LayoutParams.WRAP_CONTENT;
	private TableLayout	mRootView 			= null;
	private ArrayList<TiveCell> mList 				= null;
	
	/**
	 * The grid must be sized and filled before the thread starts, and the Handler must exist
	 * before the thread is given it. Each load replaces mHandler, which is how
	 * DownloadImageRunnable recognises late results. It always passes true, so at start the space
	 * above the content is subtracted whatever the orientation.
	 */
	private void initWithStartThread() {		
		mLayoutArray = getResources().getStringArray(R.array.multiview_list);
		calculateLayout();
		realign(true);
		
		createHandler();
		mThread = new TiveLayoutThread(mHandler, mTiveDataSet, mIsNVR);
		mThread.start();
	}
	
	private void calculateLayout() {
		if (mIsNVR == true)
			calculateLayoutNVR();
		else
			calculateLayoutDefault();
	}
	
	/**
	 * Rebuilds the table row by row, taking cell mCols*r + c; with 3 columns, row 1 column 2 is
	 * cell 5. mList must hold at least mRows*mCols cells or get throws IndexOutOfBoundsException,
	 * and any cells past that count are not placed.
	 */
	private void realign(boolean isPortrait) {
		TiveLog.print("(realign #) start");
		calculateCellSize(isPortrait);
		mRootView.removeAllViews();
		
		int index = 0;
		for(int r = 0; r < mRows; r++) {
			TableRow row = new TableRow(this);
			TableLayout.LayoutParams trParam = new TableLayout.LayoutParams(
					TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
			trParam.setMargins(1, 2, 1, 0);
			row.setLayoutParams(trParam);
			for(int c = 0; c < mCols; c++) {
				index = mCols * r + c;
				TiveCell cell = mList.get(index);
				cell.setViewSize(mCellWidth, mCellHeight);
				row.addView(cell);
			}
			mRootView.addView(row);
		}
		TiveLog.print("(realign #) end");
	}
	
	private void createHandler() {
		// Dispatches by message code on the thread that created it; codes not listed are ignored.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what) {
				case 1012:
					handleMessage_BUFFER_THREAD_PING(msg);
					break;
				case 2000:
					handleMessage_CAMERA_ACTION_INIT(msg);
					break;
				case 2001:
					handleMessage_CAMERA_ACTION_INIT_RES(msg);
					break;
				case 1010:
					handleMessage_GET_STREAM_BUFFER(msg);
					break;
				case 1016:
					handleMessage_HTTP_DOWNLOAD_INTERVAL(msg);
					break;
				case 1015:
					handleMessage_HTTP_DOWNLOADING(msg);
					break;
				case 2100:
					handleMessage_MULTI_VIEW_THREAD_STOP(msg);
					break;
				case 4002:
					handleMessage_GESTURE_DETECTOR_HIDE_LOADING_MSG(msg);
					break;
				case 4001:
					handleMessage_GESTURE_DETECTOR_RESTART_MSG(msg);
					break; 
				}
			}
		};
	}
	
	/**
	 * "_type" indexes the multiview_list array, and the first space-separated token of that entry
	 * is the channel count, mapped to columns by rows (12 gives 3 by 4). Counts not in the switch
	 * leave mCols and mRows unchanged. Landscape swaps them, so 12 becomes 4 by 3; a null entry
	 * skips both steps.
	 */
	private void calculateLayoutDefault() {
		int layoutType		= mTiveData.getInt("_type");
		String layout		= mLayoutArray[layoutType];
		if(layout != null)
		{
			String[] info 		= layout.split(" ");
			int type 			= Tive.toInt(info[0]);
			switch(type) {
			case 2:
				mCols	= 1;
				mRows	= 2;
				break;
			case 4:
				mCols	= 2;
				mRows	= 2;
				break;
			case 6:
				mCols	= 2;
				mRows	= 3;
				break;
			case 8:
				mCols	= 2;
				mRows	= 4;
				break;
			case 9:
				mCols	= 3;
				mRows	= 3;
				break;
			case 10:
				mCols	= 2;
				mRows	= 5;
				break;
			case 12:
				mCols	= 3;
				mRows	= 4;
				break;
			case 16:
				mCols	= 4;
				mRows	= 4;
				break;
			case 18:
				mCols	= 3;
				mRows	= 6;
				break;
			case 20:
				mCols	= 4;
				mRows	= 5;
				break;
			case 24:
				mCols	= 4;
				mRows	= 6;
				break;
			case 25:
				mCols	= 5;
				mRows	= 5;
				break;
			}

		
		int orientation = getResources().getConfiguration().orientation;
		if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
			int temp = mCols;
			mCols = mRows;
			mRows = temp;
			}
		}
	
	}
	
	/**
	 * Example: a 3-channel recorder gets 1 column by 3 rows in portrait and 3 columns by 1 row in
	 * landscape.
	 */
	private void calculateLayoutNVR() {
		TiveLog.print("(calculateLayoutNVR #) start");			
		TiveLog.print(" max channel = "+mTiveData.getInt("_max_channel"));

			switch(mTiveData.getInt("_max_channel")) {
			default:
				mCols	= 1;
				mRows	= mTiveData.getInt("_max_channel");
				break;
			case 2:
				mCols	= 1;
				mRows	= 2;
				break;
			case 4:
				mCols	= 2;
				mRows	= 2;
				break;
			case 6:
				mCols	= 2;
				mRows	= 3;
				break;
			case 8:
				mCols	= 2;
				mRows	= 4;
				break;
			case 9:
				mCols	= 3;
				mRows	= 3;
				break;
			case 10:
				mCols	= 2;
				mRows	= 5;
				break;
			case 12:
				mCols	= 3;
				mRows	= 4;
				break;
			case 16:
				mCols	= 4;
				mRows	= 4;
				break;
			case 18:
				mCols	= 3;
				mRows	= 6;
				break;
			case 20:
				mCols	= 4;
				mRows	= 5;
				break;
			case 24:
				mCols	= 4;
				mRows	= 6;
				break;
			case 25:
				mCols	= 5;
				mRows	= 5;
				break;
			}

		
		int orientation = getResources().getConfiguration().orientation;
		if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
			int temp = mCols;
			mCols = mRows;
			mRows = temp;
			}

		TiveLog.print(" mCols = "+mCols);	
		TiveLog.print(" mRows = "+mRows);			
		TiveLog.print("(calculateLayoutNVR #) end");			
	
	}
	
	/**
	 * Splits the screen evenly with a MARGIN on each side of every cell and TEXT_HEIGHT per cell
	 * for the label. Example: width 720 with 2 columns gives (720 - 6) / 2 = 357; height 1280
	 * minus 50 above the content with 4 rows gives (1230 - 10) / 4 - 24 = 281.
	 */
	private void calculateCellSize(boolean isPortrait) {
		TiveLog.print("(calculateCellSize #) start");
		Rect screenRect 			= new Rect();
		Window window 				= getWindow();
			
		window.getDecorView().getWindowVisibleDisplayFrame(screenRect);
		// In portrait the visible frame's top is the height taken above the content; landscape
		// runs fullscreen, so nothing is taken off.
		mDecorHeight = screenRect.top;
		if(!isPortrait)
			mDecorHeight = 0;
			
		WindowManager mWindowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
		int screenHeight = mWindowManager.getDefaultDisplay().getHeight() - mDecorHeight;
		
		mCellWidth	= (screenWidth - (mCols * MARGIN + MARGIN)) / mCols;
		mCellHeight	= ((screenHeight - (mRows * MARGIN + MARGIN)) / mRows) - TEXT_HEIGHT;
		TiveLog.print("(calculateCellSize #) end");
	}
	
	/**********************************************************************
	 * Handler Define
	 **********************************************************************/
	private void handleMessage_BUFFER_THREAD_PING(Message msg) {
		TiveLog.print("BUFFER_THREAD_PING - frameRate: "+msg.arg1);
	}
		
	private void handleMessage_CAMERA_ACTION_INIT(Message msg) {
		// Each init runs on its own thread so the native connect and init calls stay off the
		// handler's thread; arg1 is the slot index and arg2 the thread's position.
		Thread thread = new Thread(new InitDeviceRunnable(msg.arg1, msg.arg2));
		thread.start();
	}
	
	/**
	 * Non-success results, including the -1 sent for placeholders, are reported to the thread as
	 * failed(position).
	 */
	private void handleMessage_CAMERA_ACTION_INIT_RES(Message msg) {
		if(mThread != null) {
			if(Tive.SUCCEEDED(msg.arg1)) {		
				mThread.connected(msg.arg2);
				
			} else {
				mThread.failed(msg.arg2);
			}
		}
	}
	
	private void handleMessage_HTTP_DOWNLOADING(Message msg) {
		
		// arg1 picks the cell, and arg2 is passed back unchanged in the 1016 reply. A cell without
		// a path gets no download thread and no reply.
		TiveCell httpCell = mList.get(msg.arg1);
		String url = httpCell.getPath();
		String host = httpCell.getAuthHost();
		String port = httpCell.getAuthPort();
		String id = httpCell.getAuthId();
		String pw = httpCell.getAuthPw();
		if(url != null && url.length() > 0) {
		Thread downloader = new Thread(new DownloadImageRunnable(msg.arg1, msg.arg2, mHandler,
						url, host, port, id, pw));
		downloader.start();
		   }

       }
	
	/**
	 * Fetches one snapshot off the handler's thread and posts it as message 1016; the drawable may
	 * be null.
	 */
	private class DownloadImageRunnable implements Runnable {
		private int		mIndex 					= -1;
		private int		mPosition				= -1;
		private String	mUrl					= null;
		private BitmapDrawable	mDrawable		= null;
		private String	 mHost 					= null;
		private String	 mPort	 				= null;
		private String	 mId 					= null;
		private String	 mPw 					= null;
		
		private Handler mBackupHandler			= null;
		
		public DownloadImageRunnable(int index, int position, Handler backupHandler,String url, String host, String port, String id,String pw) {
			mIndex		= index;
			mPosition	= position;
			mUrl		= url;
			mHost		= host;
			mPort		= port;
			mId			= id;
			mPw			= pw;
			mBackupHandler	= backupHandler;
		}
		
		@Override
		public void run() {
			mDrawable =  downloadBitmap(mUrl,mHost,mPort,mId,mPw);
			// After a reload createHandler has replaced mHandler, so a late image meant for the
			// old grid is logged and dropped instead of landing on a new cell.
			if(mBackupHandler == mHandler) {
				Message msg	= mBackupHandler.obtainMessage();
				msg.what	= 1016;
				msg.arg1	= mIndex;
				msg.arg2	= mPosition;
				msg.obj		= mDrawable;
				mBackupHandler.sendMessage(msg);
				mDrawable = null;
			} else {
				TiveLog.error("handler:: Not equal handler");
			}
		}
	};
	
	private void handleMessage_HTTP_DOWNLOAD_INTERVAL(Message msg) {
		// Images are applied only while the thread runs, and completed(position) is reported
		// whether or not an image came back.
		if(mThread != null && mThread.isRunning()) {
			if(msg.obj != null) {
				BitmapDrawable drawable = (BitmapDrawable)msg.obj;
				if(drawable != null) {
					TiveCell newCell = mList.get(msg.arg1);
					
					newCell.setStream(drawable);
					
					// The first image of a load hides the loading dialog after 500 ms, sooner than
					// the 5 s fallback.
					if(!mIsGotFirstStream) {
						mIsGotFirstStream = true;
						Message msgg = mHandler.obtainMessage();
						msgg.what = 4002;
						mHandler.sendMessageDelayed(msgg, 500);						
					}
			
				}
				mThread.completed(msg.arg2);
			}	
			else {
				mThread.completed(msg.arg2);
			}	
		}
	}

	/**
	 * Frames arrive as encoded bytes and are decoded here for cell arg1; completion is reported
	 * only while the thread runs.
	 */
	private void handleMessage_GET_STREAM_BUFFER(Message msg) {
		TiveLog.print("GET_STREAM_BUFFER - index: "+msg.arg1+", position: "+msg.arg2);
		
		if(msg.obj != null) {
			byte[] buffer = (byte[])msg.obj;
			BitmapDrawable bd = new BitmapDrawable(new ByteArrayInputStream(buffer));
			TiveCell cell = mList.get(msg.arg1);
			cell.setStream(bd);
			if(!mIsGotFirstStream) {
				mIsGotFirstStream = true;
				Message msgg = mHandler.obtainMessage();
				msgg.what = 4002;
				mHandler.sendMessageDelayed(msgg, 500);						
			}
		}
		if(mThread != null && mThread.isRunning())
			mThread.completed(msg.arg2);
	}
	
	private void handleMessage_MULTI_VIEW_THREAD_STOP(Message msg) {
		// After a swipe, 4001 is sent 100 ms later to reload with the new index. Otherwise it
		// hides the dialog, then opens the live viewer for the tapped slot or finishes.
		if(mIsLayoutChange == false) {
			TiveUtil.hideLoadingDialog();
			if(mIsStartViewer) {
				Intent intent = new Intent(mContext, LiveViewerActivity.class);
				intent.putExtra("_index", mViewerIndex);
				startActivity(intent);
				overridePendingTransition(R.anim.zoom_enter, R.anim.exit_hold);
			} else {
				finish();
			}
		} else {
			 Message msgg = mHandler.obtainMessage();
			 msgg.what = 4001; 
			 mHandler.sendMessageDelayed(msgg, 100);						
		}
	}
	
	private void handleMessage_GESTURE_DETECTOR_RESTART_MSG(Message msg) {
		changeLayout();
	}
	
	/**
	 * Clearing the swipe lock here means a new swipe is accepted from this point on.
	 */
	private void handleMessage_GESTURE_DETECTOR_HIDE_LOADING_MSG(Message msg) {
		TiveUtil.hideLoadingDialog();
		mIsLayoutChange = false;
	}
	
	/**
	 * Connects one slot through the native library and sends result and position as message 2001.
	 * A slot whose "_index" Tive.ERROR rejects reports -1 without any native call. mIndex is both
	 * the row in mTiveDataSet and the native session index.
	 */
	private class InitDeviceRunnable implements Runnable {
		private int mIndex 					= -1;
		private int mPosition 				= -1;
		
		public InitDeviceRunnable(int index, int position) {
			mIndex			= index;
			mPosition		= position;
		}
		
		@Override
		public void run() {
       		int result = -1;
			TiveData data			= mTiveDataSet.getData(mIndex);
			
			String indexString 	= data.get("_index");
			String ipString 	= data.get("_url");
			String portString 	= data.get("_port");
			String uid 			= data.get("_userid");
			String upw 			= data.get("_userpw");
			
			if(Tive.ERROR(indexString)) {
				//Do nothing
			} else {
				int brand			= data.getInt("_brand");
				int modelType		= data.getInt("_model_type");
				int highModel 		= data.getInt("_model");
				int media       	= data.getInt("_media");
				int channel  		= data.getInt("_channel");
				String path       	= data.get("_video_path");
				int nfps            = data.getInt("_fps");
				int nDDVRLS         = 0;
				// An fps of 999 marks the stream as a DDVRLS stream for the native calls.
				if(nfps == TiveConstant.DDVRLS_CHECK_NUMBER)
					nDDVRLS = 1;

    	// For this brand and model type the connection check is skipped. Otherwise Init runs only
    	// when CheckConnect returns non-zero, and the result stays -1 if it does not. Destroy runs
    	// first so any earlier session for the same index is released.
    	if((TiveBranding.getInstance().GetDistBrandIndex() == 2) && (modelType == 5) )
    	   {
            jniRTSP.getInstance().Destroy(mIndex , brand , modelType , highModel , media);
    		result =  jniRTSP.getInstance().Init(ipString, portString, uid, upw, mIndex, brand ,modelType , highModel, media, path, channel , 1 , nDDVRLS , 0 );	
    	   }
        else
			   {
			    	int checkConnResult = jniRTSP.getInstance().CheckConnect(ipString, portString, uid, upw , nDDVRLS);
			    	if(checkConnResult != 0)
			    	{
						jniRTSP.getInstance().Destroy(mIndex , brand , modelType , highModel , media);
						result =  jniRTSP.getInstance().Init(ipString, portString, uid, upw, mIndex, brand , modelType , highModel , media, path, channel, 1 , nDDVRLS , 0);
			    	}
					else
						{
						result = -1;
						}
			  }
		     }
			Message msg = mHandler.obtainMessage();
			msg.what = 2001;
			msg.arg1 = result;
			msg.arg2 = mPosition;
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Unknown ids return without showing anything. The dialog cannot be cancelled, so its OK
	 * button, which reaches onDialogButtonClick, is the only way out.
	 */
	private void showTiveDialog(int id) {
		TiveDialog		dlg = new TiveDialog(mContext, id);
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
		dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
		
		if(id == DIALOG_INVALID_INDEX) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_layout_index));
		} else if(id == DIALOG_NOT_EXIST_DATA) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_not_exist_layout_data));
		} else if(id == DIALOG_ERROR_NETWORK_RECV_DATA) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_network_recv_data));
		} else return;
		
		dlg.setDialogListener(this);
		dlg.setCancelable(false);
		
		dlg.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TiveLog.print("onItemClick - position: "+position+" ... ");
		if(mIsWorking == false) {
			mIsWorking = true;
			TiveUtil.showLoadingDialog(mContext);
			
			if(mThread != null) {
				mViewerIndex = mTiveDataSet.getData(position).get("_index");
				mIsStartViewer = true;
				mThread.shutdown(true);
			}		

		}
	}
	
	/**
	 * Sends a GET, with credentials scoped to host and port when all four are given; a non-200
	 * status, empty body, failed decode or any exception gives null. Decoding subsamples by
	 * mLayoutCount and then scales: above 12 channels 1/4 then 160x120, from 7 to 12 1/2 then
	 * 320x240, up to 6 1/2 then 480x360.
	 */
	private BitmapDrawable downloadBitmap(String url,String host,String port,String id,String pw) {
		
			int SrcResizeHalf = 2;
		    int DstResizeW = 480;
		    int DstResizeH = 360;
		
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			InputStream inputStream = null;
		
			try {
				if(host != null && port !=null && id !=null && pw !=null)
				   {
					httpClient.getCredentialsProvider().setCredentials(
							new AuthScope(host,Tive.toInt(port)),
							new UsernamePasswordCredentials(id,pw));
				    }
				HttpResponse response = httpClient.execute(httpGet);
				final int statusCode = response.getStatusLine().getStatusCode();
				if(statusCode != HttpStatus.SC_OK) {
					return null;
				}				
				final HttpEntity entity = response.getEntity();
				if(entity != null) {
					try {
						inputStream = entity.getContent();
						if(inputStream != null) {
							BitmapFactory.Options options = new BitmapFactory.Options();
							if(mLayoutCount > 12){
								options.inSampleSize = SrcResizeHalf*2; //1/4 size decode 
								DstResizeW = DstResizeW/3; // 480/3 = 160
								DstResizeH = DstResizeH/3; // 360/3 = 120
							}// more than 12 channels
							else{
								options.inSampleSize = SrcResizeHalf; //1/2 size decode
							}// up to 12 channels
							
							// The wrapper makes skips requested during decoding complete on a
							// network stream.
							Bitmap src_bmp = BitmapFactory.decodeStream(new FlushedInputStream(inputStream), null, options);
							if(src_bmp == null)
							{
								TiveLog.print("[LayoutViewerActivity] (downloadBitmap) src_bmp==null");					
								return null;
							}

							Bitmap resized_bmp;
							if(mLayoutCount > 12)
								resized_bmp = Bitmap.createScaledBitmap(src_bmp, DstResizeW, DstResizeH, true);
							else if(mLayoutCount > 6)
								resized_bmp = Bitmap.createScaledBitmap(src_bmp, DstResizeW*2/3, DstResizeH*2/3, true);
							else resized_bmp = Bitmap.createScaledBitmap(src_bmp, DstResizeW, DstResizeH, true);
							
							if(resized_bmp == null)
							{	
								TiveLog.print("[LayoutViewerActivity] (downloadBitmap) resized_bmp==null");					
								return null;
							}
		
	
							return new BitmapDrawable(resized_bmp);
						}
					} 
					catch(Exception e)
					  {
						TiveLog.print("[LayoutViewerActivity] (downloadBitmap) Bitmap Exception : "+e.toString());
					   return null;
					  }
					finally {
						if(inputStream != null)
							inputStream.close();
						entity.consumeContent();
					}
				}
			}
			catch(IOException e )
			  {
				TiveLog.print("[LayoutViewerActivity] (downloadBitmap) httpGet IOException : " + e.toString());
				httpGet.abort();
			  }
			catch(IllegalStateException e)
			  {	
				TiveLog.print("[LayoutViewerActivity] (downloadBitmap) httpGet IllegalStateException : " + e.toString());
				httpGet.abort();
			  }
			catch(Exception e)
			  {			
				TiveLog.print("[LayoutViewerActivity] (downloadBitmap) httpGet Exception : " + e.toString());
				httpGet.abort();
			  }
			finally {
				// The client is built per call, so its connection manager is shut down on every
				// path.
				httpClient.getConnectionManager().shutdown();
			}
		return null;
	}
		
	
    /**
     * skip keeps calling the wrapped stream until n bytes are gone, and when that returns 0 it
     * reads one byte instead. A short count is returned only at end of stream; for example,
     * skip(10) with underlying results 4 and then 0 reads one byte and tries again for the
     * remaining 5.
     */
    static class FlushedInputStream extends FilterInputStream {
        public FlushedInputStream(InputStream inputStream) {
            super(inputStream);
        }

        @Override
        public long skip(long n) throws IOException {
            long totalBytesSkipped = 0L;
			long bytesSkipped = 0L;			
            while (totalBytesSkipped < n) {
                bytesSkipped = in.skip(n - totalBytesSkipped);
                if (bytesSkipped == 0L) {
                      int b = read();
                      if (b < 0) {
                          break;  // we reached EOF
                      } else {
                          bytesSkipped = 1; // we read one byte
                      }
               }
                totalBytesSkipped += bytesSkipped;
            }
            return totalBytesSkipped;
        }
    }
    @Override
    public boolean onDown(MotionEvent e) {
    	return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }
    @Override
	
    public boolean onSingleTapUp(MotionEvent e) {
    	return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    	return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    /**
     * A left swipe (start right of end) moves to the next layout and a right swipe to the
     * previous, wrapping at both ends; with 3 layouts at index 2, a left swipe goes to 0. It
     * stores the new index, sets the swipe lock, shows the loading dialog and asks the thread to
     * stop, and the 2100 handler then reloads. Returns true even when nothing changes.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {    	
    	if(mIsLayoutChange == false && mTiveDataSetAllLayout != null) {
	    	float x1 = e1.getX();
	    	float x2 = e2.getX();
	    	
	    	int countLayoutDataSet = mTiveDataSetAllLayout.getDataCount();
	    	String sNewLayoutIndex;
	    	
	    	int curLayoutObjectIndex =   mTiveDataSetAllLayout.find("_type_index", mLayoutIndex);
	    	float sum = x1 - x2;
	    	if(sum < 0)
	    		sum = -sum;
	    	
	    	// Only a long horizontal swipe with more than one layout switches the layout
	    	if (!(sum <= 200) && countLayoutDataSet != 1)
	    	{
		    	if (x1 - x2 > 0)
		    		{
		    		if(curLayoutObjectIndex == countLayoutDataSet - 1){
		    			curLayoutObjectIndex = 0;
		    			}
		    		else{
		    			curLayoutObjectIndex++;
		    			}
		    		sNewLayoutIndex = mTiveDataSetAllLayout.getData(curLayoutObjectIndex).get("_type_index");
		    		}
		    	else
		    		{
		    		if(curLayoutObjectIndex == 0)
		    			{
		    			curLayoutObjectIndex = countLayoutDataSet - 1;
		    			}
		    		else
		    			{
		    			curLayoutObjectIndex --;
		    			}
		    		sNewLayoutIndex = mTiveDataSetAllLayout.getData(curLayoutObjectIndex).get("_type_index");
		    	   }
		    	
		    	mLayoutIndex = sNewLayoutIndex;
		    	mIsLayoutChange = true;
		    	if(mThread != null) {
					mThread.shutdown(true);
				    }
			    
			    TiveUtil.showLoadingDialog(mContext);	    	
	    	}
    	}
    	return true;
    }
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean re = mGestureDetector.onTouchEvent(ev);
		
		if(re == false) {
			return super.dispatchTouchEvent(ev);
		} else {
			return true;
		}
	}
}
