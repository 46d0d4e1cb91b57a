/*
 * Inflates the viewer's control overlay and handles clicks for its seven buttons and the status
 * view. Each button click becomes an OnTiveClickListener call carrying the button's ID constant
 * and its current selected state as ARG_TRUE or ARG_FALSE. Selection and visibility are set from
 * outside through setSelectedID and setVisibilityID, which dispatch on the same ID constants to
 * per-control helpers. Nothing here toggles selection on click, so the host must call
 * setSelectedID to change what later clicks report. After construction every control is invisible
 * until shown, and setParentOrientation places the top bar relative to the bottom bar.
 */
package com.sylelin.tive.view.viewer;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveJoystick;
import com.sylelin.tive.view.TiveSlideBar;
import com.zennorel.TOTOLINK.R;

import java.text.DecimalFormat;

public class ViewerControlView extends RelativeLayout implements View.OnClickListener
{
	
	// top, bottom, left, right 의 설정을 기반으로 합니다.
	// 사용시, orientation을 셋팅해줘야 합니다.
	
	public static final int ARG_FALSE		= 0;
	/**
	 * ARG_FALSE and ARG_TRUE are the second argument of onTiveClick, encoding the clicked button's
	 * isSelected() state.
	 */
	public static final int ARG_TRUE		= 1;	
	/**
	 * Control IDs shared by onTiveClick, setSelectedID and setVisibilityID: bottom buttons use
	 * 0-2, top buttons 11-13 and back 21. The non-button controls use 31-33, and only
	 * setVisibilityID accepts those.
	 */
	public static final int ID_BUTTON_BOTTOM_SNAP		= 0;
	public static final int ID_BUTTON_BOTTOM_MIC		= 1;
	public static final int ID_BUTTON_BOTTOM_SCREEN		= 2;
	public static final int ID_BUTTON_TOP_FREEZE		= 11;
	public static final int ID_BUTTON_TOP_SPEAKER		= 12;
	public static final int ID_BUTTON_TOP_STATUS		= 13;
	public static final int ID_BUTTON_BACK				= 21;
	public static final int ID_SLIDE_BAR				= 31;
	public static final int ID_JOYSTICK					= 32;
	public static final int ID_STATUS					= 33;
	
	private Context mContext = null;
	
	private TiveSlideBar mSlideBar = null; 
	private TiveJoystick mJoystick = null;
	private Button mBottomSnapButton = null;
	private Button mBottomMicButton = null;
	private Button mBottomScreenButton = null;
	
	private Button mTopFreezeButton = null; 
	private Button mTopSpeakerButton = null;
	private Button mTopStatusButton = null;
	
	private Button mBackButton = null;
	
	private View mStatusView = null;
	
	/**
	 * Receives click events; while null, clicks are logged by onClick and otherwise dropped.
	 */
	private OnTiveClickListener mListener = null;
	
	
	/**
	 * Only the XML-inflation constructor exists, so this view is created from a layout file; its
	 * children are inflated and wired at once.
	 */
	public ViewerControlView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		mContext = context;
		
		// initialize
		initialize();
	}
	
	/**
	 * Detaches every inflated child, but the button fields still reference the detached views, so
	 * later setters change views that are no longer shown.
	 */
	public void release()
	{
		removeAllViews();
	}
	
	public void setOnTiveClickListener(OnTiveClickListener listener) 
	{
		mListener = listener;
	}
	
	
	private void initialize()
	{
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates into this view with attachToRoot true, so every lookup below must come after
		// this call. TiveUtil.setViewWithClickListener returns the view it found, and those
		// results are cast to Button, so each such ID must be a Button in the layout.
		inflater.inflate(R.layout.viewer_control_view, this, true);
		
		/*
		 * bottom
		 */
		// bottom : snap
		mBottomSnapButton = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.viewer_control_view_bottom_control_btn_snap);
		// bottom : mic
		mBottomMicButton = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.viewer_control_view_bottom_control_btn_mic);
		// bottom : screen
		mBottomScreenButton = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.viewer_control_view_bottom_control_btn_screen);
		
		/*
		 * top
		 */
		// top : freeze
		mTopFreezeButton = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.viewer_control_view_top_control_btn_freeze); 
		// top : speaker
		mTopSpeakerButton = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.viewer_control_view_top_control_btn_speaker);
		// top : status
		mTopStatusButton = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.viewer_control_view_top_control_btn_status);
		
		/*
		 * position
		 */
		// back : button
		mBackButton = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.viewer_control_view_btn_back);

		// status 
		mStatusView = TiveUtil.setViewWithClickListener(this, this, R.id.viewer_control_view_status);
		
		/*
		 * move
		 */
		// slide bar
		mSlideBar = (TiveSlideBar)findViewById(R.id.viewer_control_view_slidebar);
		// joystick
		mJoystick = (TiveJoystick)findViewById(R.id.viewer_control_view_joystick);
		
		// Clears the selected flag on each button so the first clicks report ARG_FALSE until
		// setSelectedID changes them; the backgrounds stay as the layout defines them.
		mBottomSnapButton.setSelected(false);
		mBottomMicButton.setSelected(false);
		mBottomScreenButton.setSelected(false);
		
		mTopFreezeButton.setSelected(false);
		mTopSpeakerButton.setSelected(false);
		mTopStatusButton.setSelected(false);
		
		mBackButton.setSelected(false);
		
		// The container itself is shown while setVisibiltyAllINVISIBLE hides every control inside
		// it, so the host reveals controls one at a time with setVisibilityID.
		setVisibility(VISIBLE);
		setVisibiltyAllINVISIBLE();
		
		// The FPS line starts invisible and keeps its space in the status layout. The record line
		// is GONE and no method here makes it visible again, so text from setRecordSize is not
		// shown by this class alone.
		findViewById(R.id.viewer_control_view_status_fps).setVisibility(INVISIBLE);
		findViewById(R.id.viewer_control_view_status_record).setVisibility(GONE);
	}
	
	/**
	 * Looks up the name TextView on each call rather than caching it.
	 */
	public void setCameraName(String name)
	{
		TextView cameraNameText = (TextView)findViewById(R.id.viewer_control_view_status_name);
		cameraNameText.setText(name);
	}
	
	/**
	 * Writes the record file size and free storage into the record status line; a size below 1
	 * returns early and leaves the previous text in place.
	 */
	public void setRecordSize(int recordSize)
	{
		if(1 > recordSize)
			return;
		
		long freeSize = TiveUtil.getAvailableExternalStorageSize();
		// Two divisions by 1024, e.g. 3,221,225,472 becomes 3072; the unit of the input comes from
		// TiveUtil.
		freeSize = (freeSize / 1024) / 1024;
		
		// Integer division, e.g. 2,048,000 becomes 2000, which the formatter below renders as
		// "2,000"; values under 1024 become 0.
		int kRecordSize = recordSize / 1024;
		
		// The pattern groups digits in threes with the default locale's separator and prints no
		// decimals.
		DecimalFormat myFormatter = new DecimalFormat("###,###,###");
		String strRecodSize = myFormatter.format(kRecordSize);
		String strFreeSize = myFormatter.format(freeSize);
		
		TextView recodeStatusText = (TextView)findViewById(R.id.viewer_control_view_status_record);
		recodeStatusText.setText(getResources().getString(R.string.text_tiveviewer_status_record_record_file) + ": "+ strRecodSize + " MB " + " / " + getResources().getString(R.string.text_tiveviewer_status_record_available) + ": "+ strFreeSize + " MB");
	}
	
	/**
	 * Builds the top bar's layout params from scratch, so rules from the XML or from a previous
	 * orientation do not carry over.
	 */
	public void setParentOrientation(int orientation)
	{
		View top = findViewById(R.id.viewer_control_view_top_control);
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		// In landscape the top bar sits left of the bottom bar, top-aligned with it and pinned to
		// the parent's bottom; -1 is RelativeLayout.TRUE for the parent rule.
		if(orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.viewer_control_view_bottom_control);
			layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.viewer_control_view_bottom_control);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		}
		else if(orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			// In portrait it sits above the bottom bar, right-aligned with it and pinned to the
			// parent's right. Any other orientation value leaves the params with no rules, so the
			// bar wraps its content at the top-left.
			layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.viewer_control_view_bottom_control);
			layoutParams.addRule(RelativeLayout.ABOVE, R.id.viewer_control_view_bottom_control);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		}
		
		// replace
		top.setLayoutParams(layoutParams);
	}
	
	/**
	 * Sets a button's selected flag and swaps its background to match. Only the seven button IDs
	 * are handled; any other ID, including the slide bar, joystick and status IDs, is only logged.
	 */
	public void setSelectedID(int id, boolean flag)
	{
		switch(id)
		{
		case ID_BUTTON_BOTTOM_SNAP:
			TiveLog.print("ID_BUTTON_BOTTOM_SNAP");
			setSelectedID_BUTTON_BOTTOM_SNAP(flag);
			break;
		case ID_BUTTON_BOTTOM_MIC:
			TiveLog.print("ID_BUTTON_BOTTOM_MIC");
			setSelectedID_BUTTON_BOTTOM_MIC(flag);
			break;
		case ID_BUTTON_BOTTOM_SCREEN:
			TiveLog.print("ID_BUTTON_BOTTOM_SCREEN");
			setSelectedID_BUTTON_BOTTOM_SCREEN(flag);
			break;
		case ID_BUTTON_TOP_FREEZE:
			TiveLog.print("ID_BUTTON_TOP_FREEZE");
			setSelectedID_BUTTON_TOP_FREEZE(flag);
			break;
		case ID_BUTTON_TOP_SPEAKER:
			TiveLog.print("ID_BUTTON_TOP_SPEAKER");
			setSelectedID_BUTTON_TOP_SPEAKER(flag);
			break;
		case ID_BUTTON_TOP_STATUS:
			TiveLog.print("ID_BUTTON_TOP_STATUS");
			setSelectedID_BUTTON_TOP_STATUS(flag);
			break;
		case ID_BUTTON_BACK:
			TiveLog.print("ID_BUTTON_BACK");
			setSelectedID_BUTTON_BACK(flag);
			break;
		default:
			TiveLog.print("default");
			break;
		}
	}
	
	/**
	 * Passes a View visibility constant to the control named by id, covering buttons, the status
	 * view, the slide bar and the joystick; unknown IDs are only logged.
	 */
	public void setVisibilityID(int id, int visibility)
	{
		switch(id)
		{
		case ID_BUTTON_BOTTOM_SNAP:
			TiveLog.print("ID_BUTTON_BOTTOM_SNAP");
			setVisibilityID_BUTTON_BOTTOM_SNAP(visibility);
			break;
		case ID_BUTTON_BOTTOM_MIC:
			TiveLog.print("ID_BUTTON_BOTTOM_MIC");
			setVisibilityID_BUTTON_BOTTOM_MIC(visibility);
			break;
		case ID_BUTTON_BOTTOM_SCREEN:
			TiveLog.print("ID_BUTTON_BOTTOM_SCREEN");
			setVisibilityID_BUTTON_BOTTOM_SCREEN(visibility);
			break;
		case ID_BUTTON_TOP_FREEZE:
			TiveLog.print("ID_BUTTON_TOP_FREEZE");
			setVisibilityID_BUTTON_TOP_FREEZE(visibility);
			break;
		case ID_BUTTON_TOP_SPEAKER:
			TiveLog.print("ID_BUTTON_TOP_SPEAKER");
			setVisibilityID_BUTTON_TOP_SPEAKER(visibility);
			break;
		case ID_BUTTON_TOP_STATUS:
			TiveLog.print("ID_BUTTON_TOP_STATUS");
			setVisibilityID_BUTTON_TOP_STATUS(visibility);
			break;
		case ID_BUTTON_BACK:
			TiveLog.print("ID_BUTTON_BACK");
			setVisibilityID_BUTTON_BACK(visibility);
			break;
		case ID_STATUS:
			TiveLog.print("ID_STATUS");
			setVisibilityID_STATUS(visibility);
			break;
		case ID_SLIDE_BAR:
			TiveLog.print("ID_SLIDE_BAR");
			setVisibilityID_SLIDE_BAR(visibility);
			break;
		case ID_JOYSTICK:
			TiveLog.print("ID_JOYSTICK");
			setVisibilityID_JOYSTICK(visibility);
			break;
		default:
			TiveLog.print("ID_BUTTON_TOP_SPEAKER");
			break;
		}
	}
	
	/**
	 * Fills the video bitrate, audio bitrate, resolution and FPS lines in one call; each bitrate
	 * is divided by 1024 before display.
	 */
	public void setStatusView(	int videoBPS,
								int audioBPS,
								int width,
								int height,
								int fps)
	{
		setVideoBps(videoBPS);
		setAudioBps(audioBPS);
		setVideoResolution(width, height);
		setFPS(fps);
	}
	
	public void setStausViewIncenMode(String incenModeString)
	{
		setIncenMode(incenModeString);
	}
	
	/**
	 * Reports the snap button with its selected state; the other onClick helpers below follow the
	 * same pattern with their own ID.
	 */
	private void onClickmBottomSnapButton(View v)
	{
		if( null != mListener )
			mListener.onTiveClick(ID_BUTTON_BOTTOM_SNAP, v.isSelected() ? ARG_TRUE : ARG_FALSE);
	}
	
	private void onClickmBottomMicButton(View v)
	{
		if( null != mListener )
			mListener.onTiveClick(ID_BUTTON_BOTTOM_MIC, v.isSelected() ? ARG_TRUE : ARG_FALSE);
	}
	
	private void onClickmBottomScreenButton(View v)
	{
		if( null != mListener )
			mListener.onTiveClick(ID_BUTTON_BOTTOM_SCREEN, v.isSelected() ? ARG_TRUE : ARG_FALSE);
	}
	
	private void onClickmTopFreezeButton(View v)
	{
		if( null != mListener )
			mListener.onTiveClick(ID_BUTTON_TOP_FREEZE, v.isSelected() ? ARG_TRUE : ARG_FALSE);
	}
	
	private void onClickmTopSpeakerButton(View v)
	{
		if( null != mListener )
			mListener.onTiveClick(ID_BUTTON_TOP_SPEAKER, v.isSelected() ? ARG_TRUE : ARG_FALSE);
	}
	
	private void onClickmTopStatusButton(View v)
	{
		if( null != mListener )
			mListener.onTiveClick(ID_BUTTON_TOP_STATUS, v.isSelected() ? ARG_TRUE : ARG_FALSE);
	}

	private void onClickmBackButton(View v)
	{
		if( null != mListener )
			mListener.onTiveClick(ID_BUTTON_BACK, v.isSelected() ? ARG_TRUE : ARG_FALSE);
	}
	
	/**
	 * Matches the clicked view by reference against the button fields. The status view also sends
	 * its clicks here but has no branch, so it falls through to the error log.
	 */
	@Override
	public void onClick(View v) 
	{
		if(v == mBottomSnapButton)
		{
			TiveLog.print("mBottomSnapButton");
			onClickmBottomSnapButton(v);
		}
		else if(v == mBottomMicButton)
		{
			TiveLog.print("mBottomMicButton");
			onClickmBottomMicButton(v);
		}
		else if(v == mBottomScreenButton)
		{
			TiveLog.print("mBottomScreenButton");
			onClickmBottomScreenButton(v);
		}
		else if(v == mTopFreezeButton)
		{
			TiveLog.print("mTopFreezeButton");
			onClickmTopFreezeButton(v);
		}
		else if(v == mTopSpeakerButton)
		{
			TiveLog.print("mTopSpeakerButton");
			onClickmTopSpeakerButton(v);
		}
		else if(v == mTopStatusButton)
		{
			TiveLog.print("mTopStatusButton");
			onClickmTopStatusButton(v);
		}
		else if(v == mBackButton)
		{
			TiveLog.print("mBackButton");
			onClickmBackButton(v);
		}
		else
		{
			TiveLog.print("Error: ");
		}
	}
	
	/**
	 * Uses one drawable while selected and another while not; the other setSelected helpers below
	 * do the same with their own drawables.
	 */
	private void setSelectedID_BUTTON_BOTTOM_SNAP(boolean flag)
	{
		mBottomSnapButton.setSelected(flag);
		if(flag)
		{
			mBottomSnapButton.setBackgroundResource(R.drawable.new_snapshot_e);
		}
		else
		{
			mBottomSnapButton.setBackgroundResource(R.drawable.button_new_snapshot);
		}
	}
	
	private void setSelectedID_BUTTON_BOTTOM_MIC(boolean flag)
	{
		mBottomMicButton.setSelected(flag);
		if(flag)
		{
			mBottomMicButton.setBackgroundResource(R.drawable.new_mic_e);
		}
		else
		{
			mBottomMicButton.setBackgroundResource(R.drawable.button_new_mic);
		}
	}
	
	private void setSelectedID_BUTTON_BOTTOM_SCREEN(boolean flag)
	{
		mBottomScreenButton.setSelected(flag);

		if(flag)
		{
			mBottomScreenButton.setBackgroundResource(R.drawable.new_scale_e);
		}
		else
		{
			mBottomScreenButton.setBackgroundResource(R.drawable.button_new_scale);
		}
	}
	
	private void setSelectedID_BUTTON_TOP_FREEZE(boolean flag)
	{
		mTopFreezeButton.setSelected(flag);
		
		if(flag)
		{
			mTopFreezeButton.setBackgroundResource(R.drawable.new_freeze_e);
		}
		else
		{
			mTopFreezeButton.setBackgroundResource(R.drawable.button_new_freeze);
		}
	}
	
	private void setSelectedID_BUTTON_TOP_SPEAKER(boolean flag)
	{
		mTopSpeakerButton.setSelected(flag);
		
		if(flag)
		{
			mTopSpeakerButton.setBackgroundResource(R.drawable.new_speaker_e);
		}
		else
		{
			mTopSpeakerButton.setBackgroundResource(R.drawable.button_new_speaker);
		}
	}
	
	private void setSelectedID_BUTTON_TOP_STATUS(boolean flag)
	{
		mTopStatusButton.setSelected(flag);
		
		if(flag)
		{
			mTopStatusButton.setBackgroundResource(R.drawable.new_status_e);
		}
		else
		{
			mTopStatusButton.setBackgroundResource(R.drawable.button_new_status);
		}
	}
	
	private void setSelectedID_BUTTON_BACK(boolean flag)
	{
		mBackButton.setSelected(flag);
		
		if(flag)
		{
			mBackButton.setBackgroundResource(R.drawable.new_back_b_e);
		}
		else
		{
			mBackButton.setBackgroundResource(R.drawable.button_new_back_b);
		}
	}
	
	private void setVisibilityID_BUTTON_BOTTOM_SNAP(int visibility)
	{
		mBottomSnapButton.setVisibility(visibility);
	}
	
	private void setVisibilityID_BUTTON_BOTTOM_MIC(int visibility)
	{
		mBottomMicButton.setVisibility(visibility);
	}
	
	private void setVisibilityID_BUTTON_BOTTOM_SCREEN(int visibility)
	{
		mBottomScreenButton.setVisibility(visibility);
	}
	
	private void setVisibilityID_BUTTON_TOP_FREEZE(int visibility)
	{
		mTopFreezeButton.setVisibility(visibility);
	}
	
	private void setVisibilityID_BUTTON_TOP_SPEAKER(int visibility)
	{
		mTopSpeakerButton.setVisibility(visibility);
	}
	
	private void setVisibilityID_BUTTON_TOP_STATUS(int visibility)
	{
		mTopStatusButton.setVisibility(visibility);
	}
	
	private void setVisibilityID_BUTTON_BACK(int visibility)
	{
		mBackButton.setVisibility(visibility);
	}
	
	private void setVisibilityID_STATUS(int visibility)
	{
		mStatusView.setVisibility(visibility);
	}
	
	private void setVisibilityID_SLIDE_BAR(int visibility)
	{
		mSlideBar.setVisibility(visibility);
	}
	
	private void setVisibilityID_JOYSTICK(int visibility)
	{
		mJoystick.setVisibility(visibility);
	}
	
	/**
	 * Called once by initialize to hide all ten controls, while the container itself stays
	 * visible.
	 */
	private void setVisibiltyAllINVISIBLE()
	{
		setVisibilityID_BUTTON_BOTTOM_SNAP(INVISIBLE);
		setVisibilityID_BUTTON_BOTTOM_MIC(INVISIBLE);
		setVisibilityID_BUTTON_BOTTOM_SCREEN(INVISIBLE);
		setVisibilityID_BUTTON_TOP_FREEZE(INVISIBLE);
		setVisibilityID_BUTTON_TOP_SPEAKER(INVISIBLE);
		setVisibilityID_BUTTON_TOP_STATUS(INVISIBLE);
		setVisibilityID_BUTTON_BACK(INVISIBLE);
		setVisibilityID_STATUS(INVISIBLE);
		setVisibilityID_SLIDE_BAR(INVISIBLE);
		setVisibilityID_JOYSTICK(INVISIBLE);
	}
	
	/**
	 * Integer-divides by 1024 before printing, e.g. 1,536,000 shows as 1500 Kbps.
	 */
	private void setVideoBps(int bps)
	{
		TextView content =(TextView)findViewById(R.id.viewer_control_view_status_videobps);
		content.setText(getResources().getString(R.string.text_tiveviewer_status_videobps) + ": " + (bps / 1024) + " Kbps");
	}
	
	private void setAudioBps(int bps)
	{
		TextView content =(TextView)findViewById(R.id.viewer_control_view_status_audiobps);
		content.setText(getResources().getString(R.string.text_tiveviewer_status_audiobps) + ": " + (bps / 1024) + " Kbps");
	}
	
	private void setVideoResolution(int width, int height)
	{
		TextView content =(TextView)findViewById(R.id.viewer_control_view_status_res);
		content.setText(getResources().getString(R.string.text_tiveviewer_status_res) + ": " + width + " x " + height);
	}
	
	private void setFPS(int fps)
	{
		TextView content =(TextView)findViewById(R.id.viewer_control_view_status_fps);
		content.setText(getResources().getString(R.string.text_tiveviewer_status_fps) + ": " + fps);
	}
	
	/**
	 * Shows the given text unchanged in the mode line.
	 */
	private void setIncenMode(String incenModeString)
	{
		TextView incenMode = (TextView)findViewById(R.id.viewer_control_view_status_mode);
		incenMode.setText(incenModeString);
	}
	
}
