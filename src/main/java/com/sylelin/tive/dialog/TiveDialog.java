/*
 * A reusable message dialog with a title, a body and up to two buttons whose clicks go to an
 * OnTiveDialogListener along with the dialog id. Callers set the id, texts, message size and
 * listener before showing it. onCreate applies each text that passes the Tive.ERROR check and
 * wires only those buttons. On a click, the listener's answer decides whether the dialog stays
 * open. dismiss() drops the listener and the texts.
 */
package com.sylelin.tive.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.util.Tive;
import com.zennorel.TOTOLINK.R;

public class TiveDialog extends Dialog implements android.view.View.OnClickListener
{
    //Button type
    public static final int BUTTON_TYPE_POSITIVE = 0;
    /**
     * The button type constants and the button label constants below are separate value sets;
     * BUTTON_OK equals BUTTON_TYPE_POSITIVE only in value.
     */
    public static final int BUTTON_TYPE_NEGATIVE = -1;

    //Button Define
    public static final int BUTTON_OK = 0;
    public static final int BUTTON_YES = 1;
    public static final int BUTTON_NO = 2;

    /**
     * Kept so that setButton(int, int) can look up button labels in the resources.
     */
    private Context mContext = null;
    /**
     * Stays -1 when the dialog is built without an id. It is passed back unchanged to the
     * listener, so one listener can tell several dialogs apart.
     */
    private int mDialogId = -1;
    private String mTitle = null;
    private String mMessage = null;
    private String mPositiveText = null;
    private String mNegativeText = null;
    /**
     * Body text size in dip, applied only to the message view.
     */
    private float mMessageSize = 18f;

    private OnTiveDialogListener mListener = null;

    public TiveDialog (Context context)
    {
        super(context, R.style.dialog_transparent);

        this.mContext = context;
    }

    public TiveDialog (Context context, int dialogid)
    {
        super(context, R.style.dialog_transparent);
        
        this.mContext = context;
        this.mDialogId = dialogid;
    }

    /**
     * Android runs this once, before the first show, so setter calls made after that do not change
     * a dialog that is already built.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog);

        TextView text = null;
        if (!Tive.ERROR(mTitle))
        {
            text = (TextView)findViewById(R.id.dialog_title);
            text.setText(mTitle);
        }
        if (!Tive.ERROR(mMessage))
        {
            text = (TextView)findViewById(R.id.dialog_body);
            text.setText(mMessage);
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mMessageSize);
        }

        Button but = null;
        if (!Tive.ERROR(mPositiveText))
        {
            but = (Button)findViewById(R.id.dialog_button_positive);
            but.setText(mPositiveText);
            but.setVisibility(View.VISIBLE);
            but.setOnClickListener(this);
        }
        if (!Tive.ERROR(mNegativeText))
        {
            but = (Button)findViewById(R.id.dialog_button_negative);
            but.setText(mNegativeText);
            but.setVisibility(View.VISIBLE);
            but.setOnClickListener(this);
        }
    }

    /**
     * With the listener cleared, later clicks on the same instance neither call it nor close the
     * dialog until a new listener is set.
     */
    public void dismiss()
    {
        super.dismiss();
        this.mListener = null;
        this.mTitle = null;
        this.mMessage = null;
        this.mPositiveText = null;
        this.mNegativeText = null;
    }

    public void onClick(View v)
    {
        if (this.mListener != null)
        {
            boolean doesDismiss = true;
        
            // the listener returns true to keep the dialog open
            switch (v.getId())
            {
            case R.id.dialog_button_positive:
                doesDismiss = !this.mListener.onDialogButtonClick(this.mDialogId, BUTTON_TYPE_POSITIVE);
                break;
            case R.id.dialog_button_negative:
                doesDismiss = !this.mListener.onDialogButtonClick(this.mDialogId, BUTTON_TYPE_NEGATIVE);
                break;
            // Any other view leaves doesDismiss true, so it closes the dialog without calling the
            // listener.
            default:
                break;
            }
        
            if (doesDismiss)
            {
                // Dialog.cancel ends by calling dismiss(), so the override above also clears the
                // listener and the texts here.
                super.cancel();
            }
        }
    }

    public void setDialogId(int dialogid)
    {
        this.mDialogId = dialogid;
    }

    public void setDialogListener(OnTiveDialogListener listener)
    {
        this.mListener = listener;
    }

    public void setTitle(String title)
    {
        this.mTitle = title;
    }

    public void setMessage(String body)
    {
        this.mMessage = body;
    }

    public String getMessage()
    {
        return this.mMessage;
    }

    public void setButton(int buttontype, String buttontext)
    {
        if (buttontype == BUTTON_TYPE_POSITIVE)
        {
            this.mPositiveText = buttontext;
        }
        else if (buttontype == BUTTON_TYPE_NEGATIVE)
        {
            this.mNegativeText = buttontext;
        }
    }

    /**
     * BUTTON_YES and BUTTON_NO pick their own strings, and BUTTON_OK or any unknown id falls back
     * to the OK label. The text then goes to the slot named by buttontype, as in the String
     * overload, and an unknown type discards it.
     */
    public void setButton(int buttontype, int buttonid)
    {
        int resId = R.string.dialog_button_ok;
        switch(buttonid)
        {
            case BUTTON_YES:
                resId = R.string.dialog_button_yes;
                break;
            case BUTTON_NO:
                resId = R.string.dialog_button_no;
                break;
            default:
                break;
         }
        String buttontext = mContext.getResources().getString(resId);
 
         if (buttontype == BUTTON_TYPE_POSITIVE)
         {
             this.mPositiveText = buttontext;
         }
         else if (buttontype == BUTTON_TYPE_NEGATIVE)
         {
             this.mNegativeText = buttontext;
         }
    }

    /**
     * Takes effect only if set before the first show; the default is 18.
     */
    public void setMessageSize(float messageSize)
    {
        this.mMessageSize = messageSize;
    }
}
