package com.sylelin.tive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.dialog.TiveSpinner;
import com.sylelin.tive.listener.OnTiveSpinnerListener;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.view.object.TiveRemoteSetupItemListStream;
import com.sylelin.tive.view.object.TiveRemoteSetupItemValueProviderStream;
import com.zennorel.TOTOLINK.R;

import exam.aview.jniRTSP;

/**
 * The setup list of one stream of a device: one row per item the device offers (codec, profile,
 * resolution, bitrate control, bitrate, quality, fps, GOP structure, GOP size). Rows that have a
 * value list open a TiveSpinner; the others show the device's current value.
 * getSetupValue(item) gives the value to send back for item 0..8.
 */
public class TiveViewLayoutStreamSetupList extends LinearLayout implements View.OnClickListener, OnTiveSpinnerListener
{
	/** Number of items SetSetupStream takes. */
	private static final int ITEM_COUNT = 9;

	private Context mContext = null;
	private LinearLayout mRootLayout = null;

	/** Providers per item slot; null for items without a value list or not offered. */
	private TiveRemoteSetupItemValueProviderStream[] mProviders = new TiveRemoteSetupItemValueProviderStream[ITEM_COUNT];
	/** Value text views per item slot; null for items not shown. */
	private TextView[] mValueTexts = new TextView[ITEM_COUNT];
	/** The device's current values as read at init, used for items that cannot be edited. */
	private int[] mCurrentValues = null;

	public TiveViewLayoutStreamSetupList(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		setOrientation(VERTICAL);
	}

	/**
	 * Builds the rows for stream numStream of the device in row (slot 0 of the library).
	 */
	public void init(String deviceIndex, int numStream, TiveData row)
	{
		removeAllViews();
		for (int i = 0; i < ITEM_COUNT; i++) {
			mProviders[i] = null;
			mValueTexts[i] = null;
		}
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tive_remote_setup_stream_tap_list, this, true);
		mRootLayout = (LinearLayout) findViewById(R.id.layout_stream_setup_list_root);

		int brand = 1, modelType = 1, model = 0, media = 1;
		if (row != null) {
			brand = row.getInt("_brand");
			modelType = row.getInt("_model_type");
			model = row.getInt("_model");
			media = row.getInt("_media");
		}
		mCurrentValues = jniRTSP.getInstance().GetSetupStreamCurrentList(0, brand, modelType, model, media, numStream);

		TiveRemoteSetupItemListStream itemList = new TiveRemoteSetupItemListStream(mContext, deviceIndex, numStream, row);
		if (!itemList.loadData()) {
			TiveLog.error("TiveViewLayoutStreamSetupList: no item list for stream " + numStream);
			return;
		}

		// slot: the item's place in remote_setup_stream_list (ITEM_COUNT names)
		for (int i = 0; i < itemList.getCountEnableList(); i++) {
			int slot = itemList.getIndex(i);
			TiveRemoteSetupItemValueProviderStream provider = new TiveRemoteSetupItemValueProviderStream(mContext, deviceIndex, numStream, slot, row);
			String value;
			if (provider.loadData()) {
				mProviders[slot] = provider;
				value = getProviderName(provider);
			} else {
				// No value list for this item: it is shown with the device's current value only.
				value = (mCurrentValues != null && slot < mCurrentValues.length) ? String.valueOf(mCurrentValues[slot]) : "-";
			}
			addRow(slot, itemList.getString(i), value, mProviders[slot] != null);
		}
	}

	private void addRow(int slot, String name, String value, boolean editable)
	{
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.tive_remote_setup_stream_tap_list_row, mRootLayout, false);

		((TextView) rowView.findViewById(R.id.stream_setup_row_text_name)).setText(name);
		TextView valueText = (TextView) rowView.findViewById(R.id.stream_setup_row_text_value);
		valueText.setText(value);
		mValueTexts[slot] = valueText;

		Button btnDown = (Button) rowView.findViewById(R.id.stream_setup_row_btn_down);
		btnDown.setTag(slot);
		if (editable) {
			btnDown.setOnClickListener(this);
			View rowLayout = rowView.findViewById(R.id.stream_setup_list_row_layout);
			rowLayout.setTag(slot);
			rowLayout.setOnClickListener(this);
		} else {
			btnDown.setVisibility(View.INVISIBLE);
		}

		mRootLayout.addView(rowView);
	}

	private String getProviderName(TiveRemoteSetupItemValueProviderStream provider)
	{
		String[] array = provider.getArray();
		int pos = provider.getPosition();
		if (array != null && pos >= 0 && pos < array.length)
			return array[pos];
		return "-";
	}

	/**
	 * The value to save for item 0..8: the chosen value for items with a list, else the device's
	 * current value (so saving leaves it as it is), -1 when the device gave none.
	 */
	public int getSetupValue(int item)
	{
		if (mProviders[item] != null)
			return mProviders[item].getIndex();
		if (mCurrentValues != null && item < mCurrentValues.length)
			return mCurrentValues[item];
		return -1;
	}

	public void release()
	{
		removeAllViews();
		mRootLayout = null;
		for (int i = 0; i < ITEM_COUNT; i++) {
			mProviders[i] = null;
			mValueTexts[i] = null;
		}
	}

	@Override
	public void onClick(View v)
	{
		// Only the rows of items with a value list listen, tagged with the item slot.
		int slot = (Integer) v.getTag();

		// The spinner id is the item slot, so onSelectedItem knows which row to change.
		TiveSpinner spinner = new TiveSpinner(mContext, this, slot);
		View row = (View) mValueTexts[slot].getParent();
		spinner.setTitle(((TextView) row.findViewById(R.id.stream_setup_row_text_name)).getText().toString());
		spinner.setItems(mProviders[slot].getArray(), mProviders[slot].getPosition());
		spinner.show();
	}

	@Override
	public boolean onSelectedItem(int spinnerId, int position)
	{
		mProviders[spinnerId].setIndex(position);
		mValueTexts[spinnerId].setText(getProviderName(mProviders[spinnerId]));
		return false;
	}
}
