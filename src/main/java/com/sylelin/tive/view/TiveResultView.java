/*
 * Shows the outcome of a camera operation as a success or failure message with an optional
 * thumbnail, inflating its layout once in the constructor.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelin.tive.util.Tive;
import com.zennorel.TOTOLINK.R;

public class TiveResultView extends LinearLayout
{
	// Member variables -----------------------------------------------------------
    private Context mContext = null;
    
    private TextView mTextView = null;
    private ImageView mImageView = null;
    
    // Constructor ----------------------------------------------------------------
    public TiveResultView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
		initialize();
    }
    
    private void initialize()
    {
		LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.manage_camera_result, this, true);
		mTextView = (TextView) findViewById(R.id.camera_text_result);
		mImageView = (ImageView) findViewById(R.id.camera_image_result);
	}
    
    /**
     * Removes the inflated children and drops the references, so onResult must not be called
     * afterward.
     */
    public void release()
    {
    	removeAllViews();
		mTextView = null;
		mImageView = null;
    }
    
    public void onResult(int errorCode, Bitmap thumbBitmap)
    {
        if(Tive.SUCCEEDED(errorCode))
        {
			mTextView.setText(R.string.text_camera_text_result_succeeded);
			
			// A null thumbnail on success leaves whatever image was shown before.
			if(thumbBitmap != null)
			{
				mImageView.setImageBitmap(thumbBitmap);
			}
        }
        else
        {
			mTextView.setText(R.string.text_camera_text_result_failed);
			// Failure always clears the image, so no earlier thumbnail stays next to the failure
			// text.
			mImageView.setImageBitmap(null);
        }
    }
}
