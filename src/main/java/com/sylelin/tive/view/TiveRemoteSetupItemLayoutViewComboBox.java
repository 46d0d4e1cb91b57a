/*
 * Renders a setup row as a label, the current value's name and a button that opens a TiveSpinner
 * over the provider's value array. A choice from the spinner is written back to the provider by
 * index, and the shown name is then re-read from the provider, so the text follows whatever name
 * the provider gives that index.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylelin.tive.dialog.TiveSpinner;
import com.sylelin.tive.listener.OnTiveSpinnerListener;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.object.TiveRemoteSetupItemValueProvider;
import com.zennorel.TOTOLINK.R;

public class TiveRemoteSetupItemLayoutViewComboBox extends TiveRemoteSetupItemLayoutView implements View.OnClickListener, OnTiveSpinnerListener
{
    // Member variables -----------------------------------------------------------
    private TextView mItemTextView = null;
    private TextView mValueTextView = null;
    private Button mComboBtn = null;
    
    public TiveRemoteSetupItemLayoutViewComboBox(Context context, int itemIndex, String itemString, TiveRemoteSetupItemValueProvider itemValueProvider)
    {
        super(context, itemIndex, itemString, itemValueProvider);
        initLayout();
    }

	@Override
	protected void initLayout()
	{
        LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.tive_remote_setup_item_combo_box, this, true);

        mLayout = (RelativeLayout) findViewById(R.id.remote_setup_item_combo_box_layout);
        mItemTextView = (TextView) findViewById(R.id.remote_setup_item_combo_box_item);
        mValueTextView = (TextView) findViewById(R.id.remote_setup_item_combo_box_value);
        mComboBtn = (Button) findViewById(R.id.remote_setup_item_combo_box_btn);
        
        TiveUtil.setViewWithClickListener(mComboBtn, this, R.id.remote_setup_item_combo_box_btn);
        
        mItemTextView.setText(mItemString);
        // The value text starts from the provider's current name and is refreshed again only in
        // onSelectedItem.
        mValueTextView.setText(mItemValueProvider.getName());
	}

    @Override
    public void onClick(View view) 
    {
        // A new dialog is built on each click, preselecting the provider's current position, with
        // this view as its listener.
        TiveSpinner dlg = new TiveSpinner(mContext, this, 1);
        
        dlg.setItems(mStringArrayItemValue, mItemValueProvider.getPosition());
        dlg.show();
    }

    @Override
    public boolean onSelectedItem(int spinnerId, int which) 
    {
    	mItemValueProvider.setIndex(which);
    	mValueTextView.setText(mItemValueProvider.getName());
    	return false;
    }
    
}
