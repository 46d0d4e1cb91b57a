/*
 * A dialog with two cyclic wheels for choosing a pan speed and a tilt speed from 1 to 8 and
 * reporting them to an OnTiveChangeSpeedListener. The setters only store the title and button
 * texts, and onCreate applies them, so they must be set before the dialog is first shown. A button
 * left without text keeps its layout state and gets no click handler.
 */
package com.sylelin.tive.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sylelin.tive.listener.OnTiveChangeSpeedListener;
import com.sylelin.tive.view.wheel.NumericWheelAdapter;
import com.sylelin.tive.view.wheel.WheelView;
import com.zennorel.TOTOLINK.R;

public class SpeedDialog extends Dialog implements android.view.View.OnClickListener
{
    private String mTitle;
    private String mPositiveText;
    private String mNegativeText;

    private WheelView mWheelPan = null;
    private WheelView mWheelTilt = null;

    private OnTiveChangeSpeedListener mListener = null;

    public SpeedDialog(Context context)
    {
        super(context, R.style.dialog_transparent);
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Feature id 1 is Window.FEATURE_NO_TITLE, and it must be requested before setContentView.
        requestWindowFeature(1);
        setContentView(R.layout.dialog_speed);

        mWheelPan = (WheelView)findViewById(R.id.dialog_speed_pan_wheel);
        // Both wheels cover the same range of 1 to 8, and being cyclic, they wrap from 8 back to
        // 1.
        mWheelPan.setAdapter(new NumericWheelAdapter(1, 8, null));
        mWheelPan.setCyclic(true);

        mWheelTilt = (WheelView)findViewById(R.id.dialog_speed_tilt_wheel);
        mWheelTilt.setAdapter(new NumericWheelAdapter(1, 8, null));
        mWheelTilt.setCyclic(true);

        if ((mTitle != null) && (!mTitle.equals("")))
        {
            TextView textview = (TextView)findViewById(R.id.dialog_title);
            textview.setText(mTitle);
        }
        if ((mPositiveText != null) && (!mPositiveText.equals("")))
        {
            Button button = (Button)findViewById(R.id.dialog_button_positive);
            button.setText(mPositiveText);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(this);
        }
        if ((mNegativeText != null) && (!mNegativeText.equals("")))
        {
            Button button = (Button)findViewById(R.id.dialog_button_negative);
            button.setText(mNegativeText);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(this);
        }
    }

    public void dismiss()
    {
        super.dismiss();
    }

    public void setTitle(String title)
    {
        this.mTitle = title;
    }

    /**
     * 0 sets the positive text and -1 the negative text, the same values as TiveDialog's button
     * type constants; any other value is ignored.
     */
    public void setButton(int buttontype, String buttontext)
    {
        if (0 == buttontype)
        {
            this.mPositiveText = buttontext;
        }
        else if (-1 == buttontype)
        {
            this.mNegativeText = buttontext;
        }
    }

    public void setOnTiveChangeSpeedListener(OnTiveChangeSpeedListener listener)
    {
        this.mListener = listener;
    }

    /**
     * With no listener set, a click does nothing and the dialog stays open. Wheel positions are
     * zero-based, hence the +1: position 0 reports speed 1 and position 7 reports 8. Any click
     * cancels the dialog, but only the positive button reports the speeds.
     */
    public void onClick(View v)
    {
        if (this.mListener != null)
        {
            if (v.getId() == R.id.dialog_button_positive)
            {
                int index_pan = mWheelPan.getCurrentItem();
                int index_tilt = mWheelTilt.getCurrentItem();
                this.mListener.onTiveChangeSpeed(index_pan + 1, index_tilt + 1);
            }

            super.cancel();
        }
    }
}
