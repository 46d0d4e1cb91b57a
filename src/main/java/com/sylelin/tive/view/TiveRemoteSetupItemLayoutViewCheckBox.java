/*
 * Renders a setup row as a label plus a toggle image whose on/off state lives in the image's tag
 * as a Boolean. The starting state comes from the provider's position, and each click flips the
 * image, the tag and the provider index between 0 and 1.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.object.TiveRemoteSetupItemValueProvider;
import com.zennorel.TOTOLINK.R;

public class TiveRemoteSetupItemLayoutViewCheckBox extends TiveRemoteSetupItemLayoutView implements View.OnClickListener
{
    // Member variables -----------------------------------------------------------
    private TextView mItemTextView = null;
    private ImageView mValueImageView = null;

    public TiveRemoteSetupItemLayoutViewCheckBox(Context context, int itemIndex, String itemString, TiveRemoteSetupItemValueProvider itemValueProvider)
    {
        super(context, itemIndex, itemString, itemValueProvider);
        // initLayout runs here, after the base constructor has stored the label and provider it
        // reads.
        initLayout();
    }
    
	@Override
	protected void initLayout()
	{
		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.tive_remote_setup_item_check_box, this, true);
		
		mLayout = (RelativeLayout) findViewById(R.id.remote_setup_item_check_box_layout);
		mItemTextView = (TextView) findViewById(R.id.remote_setup_item_check_box_item);
		mValueImageView = (ImageView) findViewById(R.id.remote_setup_item_check_box_btn);
		
		TiveUtil.setViewWithClickListener(mValueImageView, this, R.id.remote_setup_item_check_box_btn);

		mItemTextView.setText(mItemString);
		
		TiveLog.print("Current: "+ mItemValueProvider.getName());
		TiveLog.print("Current: "+ mItemValueProvider.getPosition());
		
		setCurrentValueImageView();
	}

    @Override
    public void onClick(View view)
    {
    	// The tag is read from the clicked view but written on mValueImageView, so the two are
    	// expected to be the same view; the cast expects a Boolean set by setCurrentValueImageView
    	// or an earlier click.
    	boolean isOn = (Boolean)view.getTag();
        
    	TiveLog.print("check btn: isOn: " + isOn);
    	
    	if(isOn)
    	{
    		mValueImageView.setBackgroundResource(R.drawable.check_nor);
    		mValueImageView.setTag(false);
    		mItemValueProvider.setIndex(0);
    	}
    	else
    	{
    		mValueImageView.setBackgroundResource(R.drawable.check);
    		mValueImageView.setTag(true);
    		mItemValueProvider.setIndex(1);
    	}
    }
 
    private void setCurrentValueImageView()
    {
    	// Only positions 0 and 1 set the image and tag; any other position leaves the layout's
    	// default image and no tag.
    	int stateOnOFF = mItemValueProvider.getPosition(); 
    	
    	if(stateOnOFF == 0)
    	{
    		mValueImageView.setBackgroundResource(R.drawable.check_nor);
    		mValueImageView.setTag(false);
    	}
    	else if(stateOnOFF == 1)
    	{
    		mValueImageView.setBackgroundResource(R.drawable.check);
    		mValueImageView.setTag(true);
    	}
    }	
}
