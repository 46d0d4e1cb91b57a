package com.sylelin.tive.view.action;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylelin.tive.util.TiveLog;
import com.zennorel.TOTOLINK.R;

import java.util.ArrayList;

/**
 * Popup menu shown next to an anchor view (a list row's thumbnail, the navigation bar, a recorder
 * cell) with one button per TiveActionItem. Items are added with addActionItem, their views are
 * built by createActionList, and show(anchor) opens the popup below the anchor, or above it when
 * there is more room there, with an arrow pointing at the anchor's centre.
 * Each item view carries the item's tag id as an Integer tag and hands its click to the item's
 * listener; the popup is not dismissed by the click, the listener calls dismiss() itself.
 * The list index is free for the caller: it stores which row the popup was opened for.
 */
public class TiveQuickAction
{
	/** setArrowPos: popup centred on the anchor */
	public static final int		ARROW_POS_CENTER		= 1;
	/** setArrowPos: popup's left edge at the anchor's left edge */
	public static final int		ARROW_POS_LEFT			= 2;
	/** setArrowPos: popup's right edge at the anchor's right edge */
	public static final int		ARROW_POS_RIGHT			= 3;

	/** setAnimStyle: grows from the left */
	public static final int		ANIM_GROW_FROM_LEFT		= 1;
	/** setAnimStyle: grows from the right */
	public static final int		ANIM_GROW_FROM_RIGHT	= 2;
	/** setAnimStyle: grows from the centre */
	public static final int		ANIM_GROW_FROM_CENTER	= 3;
	/** setAnimStyle: left, right or centre by where the anchor is on the screen */
	public static final int		ANIM_AUTO				= 4;

	protected Context					mContext		= null;
	protected LayoutInflater			mInflater		= null;
	protected PopupWindow				mWindow			= null;
	protected View						mRootView		= null;
	protected ViewGroup					mTrack			= null;
	protected ImageView					mArrowUp		= null;
	protected ImageView					mArrowDown		= null;
	protected ArrayList<TiveActionItem>	mActionList		= new ArrayList<TiveActionItem>();

	protected int						mArrowPos		= ARROW_POS_CENTER;
	protected int						mAnimStyle		= ANIM_AUTO;
	protected int						mListIndex		= -1;

	public TiveQuickAction(Context context)
	{
		mContext	= context;
		mInflater	= LayoutInflater.from(context);

		mRootView	= mInflater.inflate(R.layout.quickaction, null);
		mTrack		= (ViewGroup) mRootView.findViewById(R.id.tracks);
		mArrowUp	= (ImageView) mRootView.findViewById(R.id.arrow_up);
		mArrowDown	= (ImageView) mRootView.findViewById(R.id.arrow_down);

		mWindow		= new PopupWindow(context);
		mWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mWindow.setTouchable(true);
		mWindow.setFocusable(true);
		mWindow.setOutsideTouchable(true);
		mWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		mWindow.setContentView(mRootView);
	}

	public void addActionItem(TiveActionItem item)
	{
		mActionList.add(item);
	}

	/**
	 * Builds one view per added item, in the order added, replacing any views built before.
	 */
	public void createActionList()
	{
		mTrack.removeAllViews();

		for (int i = 0; i < mActionList.size(); i++)
		{
			View view = createItemView(mActionList.get(i));
			mTrack.addView(view);
		}
	}

	/**
	 * The view of one item: icon and title (a missing title or icon is hidden), tag = tag id,
	 * click = the item's listener.
	 */
	protected View createItemView(TiveActionItem item)
	{
		View		container	= mInflater.inflate(R.layout.action_item, mTrack, false);
		ImageView	img			= (ImageView) container.findViewById(R.id.icon);
		TextView	text		= (TextView) container.findViewById(R.id.title);

		if (item.getIcon() != null)
			img.setImageDrawable(item.getIcon());
		else
			img.setVisibility(View.GONE);

		if (item.getTitle() != null)
			text.setText(item.getTitle());
		else
			text.setVisibility(View.GONE);

		container.setTag(Integer.valueOf(item.getTagId()));
		container.setOnClickListener(item.getOnClickListener());
		container.setFocusable(true);
		container.setClickable(true);

		return container;
	}

	public void setArrowPos(int arrowPos)
	{
		mArrowPos = arrowPos;
	}

	public void setAnimStyle(int animStyle)
	{
		mAnimStyle = animStyle;
	}

	public void setListIndex(int listIndex)
	{
		mListIndex = listIndex;
	}

	public int getListIndex()
	{
		return mListIndex;
	}

	public void show(View anchor)
	{
		if (anchor == null || anchor.getWindowToken() == null)
		{
			TiveLog.error("TiveQuickAction::show, anchor is not attached");
			return;
		}

		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		int screenWidth		= dm.widthPixels;
		int screenHeight	= dm.heightPixels;

		mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mRootView.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST)
				, View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.AT_MOST));
		int rootWidth	= mRootView.getMeasuredWidth();
		int rootHeight	= mRootView.getMeasuredHeight();

		int x;
		switch (mArrowPos)
		{
			case ARROW_POS_LEFT:
				x = anchorRect.left;
				break;
			case ARROW_POS_RIGHT:
				x = anchorRect.right - rootWidth;
				break;
			default:
				x = anchorRect.centerX() - rootWidth / 2;
				break;
		}
		if (x + rootWidth > screenWidth)
			x = screenWidth - rootWidth;
		if (x < 0)
			x = 0;

		// more room above the anchor than below: open above, arrow at the bottom pointing down
		boolean onTop	= anchorRect.top > screenHeight - anchorRect.bottom;
		int y			= onTop ? anchorRect.top - rootHeight : anchorRect.bottom;
		if (y < 0)
			y = 0;

		showArrow(onTop ? mArrowDown : mArrowUp, onTop ? mArrowUp : mArrowDown, anchorRect.centerX() - x);
		mWindow.setAnimationStyle(getAnimationStyle(screenWidth, anchorRect.centerX(), onTop));
		mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
	}

	public void dismiss()
	{
		if (mWindow.isShowing())
			mWindow.dismiss();
	}

	private void showArrow(ImageView shown, ImageView hidden, int requestedX)
	{
		if (hidden != null)
			hidden.setVisibility(View.INVISIBLE);
		if (shown == null)
			return;

		shown.setVisibility(View.VISIBLE);
		int arrowWidth = shown.getMeasuredWidth();
		ViewGroup.LayoutParams lp = shown.getLayoutParams();
		if (lp instanceof ViewGroup.MarginLayoutParams)
		{
			((ViewGroup.MarginLayoutParams) lp).leftMargin = Math.max(0, requestedX - arrowWidth / 2);
			shown.setLayoutParams(lp);
		}
	}

	private int getAnimationStyle(int screenWidth, int anchorCenterX, boolean onTop)
	{
		int style = mAnimStyle;
		if (style == ANIM_AUTO)
		{
			if (anchorCenterX <= screenWidth / 4)
				style = ANIM_GROW_FROM_LEFT;
			else if (anchorCenterX >= screenWidth * 3 / 4)
				style = ANIM_GROW_FROM_RIGHT;
			else
				style = ANIM_GROW_FROM_CENTER;
		}

		switch (style)
		{
			case ANIM_GROW_FROM_LEFT:
				return onTop ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left;
			case ANIM_GROW_FROM_RIGHT:
				return onTop ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right;
			default:
				return onTop ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center;
		}
	}
}
