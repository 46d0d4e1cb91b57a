package com.sylelin.tive.view.action;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One entry of a TiveQuickAction: tag id, title, icon and click listener. It holds no view, so
 * one item can be added to every new popup; the popup builds a view for it that carries the tag
 * id as an Integer tag and hands clicks to the listener.
 */
public class TiveActionItem
{
	private int						mTagId			= -1;
	private String					mTitle			= null;
	private Drawable				mIcon			= null;
	private View.OnClickListener	mListener		= null;

	public void setTagId(int tagId)
	{
		mTagId = tagId;
	}

	public int getTagId()
	{
		return mTagId;
	}

	public void setTitle(String title)
	{
		mTitle = title;
	}

	public String getTitle()
	{
		return mTitle;
	}

	public void setIcon(Drawable icon)
	{
		mIcon = icon;
	}

	public Drawable getIcon()
	{
		return mIcon;
	}

	public void setOnClickListener(View.OnClickListener listener)
	{
		mListener = listener;
	}

	public View.OnClickListener getOnClickListener()
	{
		return mListener;
	}
}
