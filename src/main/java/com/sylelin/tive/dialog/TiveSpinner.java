/*
 * Dialog that lists strings and reports the one the user taps. The items come either from a
 * string-array resource in the second constructor or from setItems. onCreate sets the title,
 * limits the list height to three rows when there are more items, and marks and scrolls to the
 * current position. A tap sends the spinner ID and position to the listener and closes the dialog;
 * the close button closes it without reporting.
 */
package com.sylelin.tive.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylelin.tive.adapter.TiveSpinnerAdapter;
import com.sylelin.tive.listener.OnTiveSpinnerListener;
import com.sylelin.tive.util.TiveUtil;
import com.zennorel.TOTOLINK.R;

/**
 * 스피너
 * @Class Name : TiveSpinner
 */
public class TiveSpinner extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

	
	/** 보여줄 리스트 최대 사이즈 */
	private final int MAX_SPINNER_ITEM = 3;
	
	/** 리스트 아이템 높이 */
	private final int DIP_ITEM_HEIGHT = 60;

	/** context */
	private Context mContext = null;
	
	/** 이벤트 리스너 */
	private OnTiveSpinnerListener mListener = null;	

	/** 타이틀 리소스 ID */
	private int mTitleResId = -1;	
	
	/** 데이터를 가져오기 위한 배열 ID*/
	private int mArrayResId = -1;	
	
	/** 현재 항목의 위치 */
	private int mPosition = -1;	
	
	/** 다이얼로그 ID */
	private int mSpinnerId = -1;
	
	/**
	 * Read once in onCreate, so setItems only takes effect if called before the dialog is first
	 * shown.
	 */
	private String[] mItems = null;
	
	/** 타이틀 등록 */
	private String mTitle = null;
	
	
	public TiveSpinner(Context context, OnTiveSpinnerListener listener, int spinnerId) {
    	super(context, R.style.dialog_transparent);
        mContext = context;
        mListener = listener;
        mSpinnerId = spinnerId;
    }
	
	public TiveSpinner(Context context, OnTiveSpinnerListener listener, int spinnerId, int titleResId, int arrayResId, int index) {
    	super(context, R.style.dialog_transparent);
        mContext = context;
        mListener = listener;
        mSpinnerId = spinnerId;
        mTitleResId = titleResId;
        mArrayResId = arrayResId;
        mPosition = index;
        
        // Loads the items at construction, so arrayResId must name a string array or
        // getStringArray throws Resources.NotFoundException.
        mItems = mContext.getResources().getStringArray(mArrayResId);
    }
	
	public void setItems(String[] items, int pos) {
		mItems = items;
		
		mPosition = pos;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_spinner);
		
		// The default of -1 skips the resource title; a string from setTitle is applied later in
		// onCreate and wins over this one.
		if (0 < mTitleResId) {
			TextView tv = (TextView) findViewById(R.id.dialog_spinner_title);
			tv.setText(mTitleResId);
		}
		



		// Converts 60 dp to pixels, for example 120 px at density 2.0. The same value sizes each
		// adapter row and the height limit below.
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DIP_ITEM_HEIGHT,
                getContext().getResources().getDisplayMetrics());

		if (null != mItems && 0 < mItems.length) {
			// With five items at 120 px rows, the body is fixed at 360 px and the list scrolls;
			// three or fewer items keep the layout's own height.
			if (mItems.length > MAX_SPINNER_ITEM) {
				LinearLayout rl = (LinearLayout) findViewById(R.id.dialog_spinner_body);
				rl.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size * MAX_SPINNER_ITEM));
			}
		}

	

		
		if (mTitle != null && !mTitle.equals("")) {
			TextView tv = (TextView) findViewById(R.id.dialog_spinner_title);
			tv.setText(mTitle);
		}

		

		
		ListView lv = (ListView) findViewById(R.id.dialog_spinner_list);
		lv.setAdapter(new TiveSpinnerAdapter(mContext, mItems, mPosition, size));
		// Highlights the current choice and scrolls it into view.
		lv.setItemChecked(mPosition, true);
		lv.setSelection(mPosition);
		lv.setOnItemClickListener(this);
		
	
		TiveUtil.setViewWithClickListener(this, this, R.id.dialog_spinner_btn_close);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Closes without calling the listener, so the previous choice stands.
		case R.id.dialog_spinner_btn_close:
			dismiss();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The listener is told before the dialog closes; with no listener the tap only closes it.
		mPosition = position;
		
		if (null != mListener) {
			mListener.onSelectedItem(mSpinnerId, mPosition);
		}
		
		dismiss();
	}

	public void setTitle(String title) {
		mTitle = title;
	}
}
