/*
 * Imports camera and recorder records into the local database, either one record read from the
 * clipboard or every record of an export file picked from a list. Both paths parse each text with
 * a device manager and then a recorder manager, and collect the parsed records in a TiveDataSet
 * along with a count of failures. The user is then asked through a dialog, and the records are
 * inserted only on Yes. mSelectingFile tells whether the file list or the main screen is showing,
 * so Back can step from the list to the main screen before it closes the activity.
 */
package com.sylelin.tive.activity.intro.setup;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.adapter.ManageExportAdapter;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.util.TiveDataManagerSuper;
import com.sylelin.tive.util.TiveDataManagerSuperDevice;
import com.sylelin.tive.util.TiveDataManagerSuperRecorder;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.zennorel.TOTOLINK.R;

import java.io.File;

/**
 * Imports cameras and recorders from a "[PREFIX]" text on the clipboard (as Send link writes it) or
 * from an export file; each parsed record is stored through DatabaseHandler, which refuses one that
 * exists already.
 */
public class ImportActivity extends Activity implements View.OnClickListener, OnTiveNaviListener {

	/**
	 * Set only while the file list shows; the item click reads the chosen row's directory and file
	 * name through it.
	 */
	private ManageExportAdapter mFileAdapter = null;
	private boolean mSelectingFile = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TiveLog.print("ImportActivity::onCreate");
		showMain();
	}

	private void showMain() {
		mSelectingFile = false;
		setContentView(R.layout.tive_import);
		ExportActivity.initNavigation(this, R.string.text_import, this);
		TiveUtil.setViewWithClickListener(this, this, R.id.import_clipboard_selector);
		TiveUtil.setViewWithClickListener(this, this, R.id.import_file_selector);
	}

	private void showSelectFile() {
		TiveDataSet files = ExportActivity.listExportFiles(this);
		// With no export files the screen stays on the main layout and the flag stays false, so
		// Back still closes the activity.
		if (files.getDataCount() == 0) {
			ExportActivity.showMessage(this, R.string.text_import, getString(R.string.dialog_message_not_exists_file));
			return;
		}
		mSelectingFile = true;
		setContentView(R.layout.select_import);
		ExportActivity.initNavigation(this, R.string.dialog_message_select_import_file, this);
		mFileAdapter = new ManageExportAdapter(this, files);
		ListView list = (ListView) findViewById(R.id.select_import_list);
		list.setAdapter(mFileAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TiveData file = mFileAdapter.getItem(position);
				importFile(new File(file.get("_directory"), file.get("_filename")));
			}
		});
	}

	/** Parses one record, as a camera first and then as a recorder; null with the error shown. */
	private TiveData parse(String text, boolean fromClipboard, int[] error) {
		// The managers are tried in this order, so a text that both could read becomes a camera; a
		// fresh pair is made on each call.
		TiveDataManagerSuper[] managers = { new TiveDataManagerSuperDevice(this), new TiveDataManagerSuperRecorder(this) };
		for (TiveDataManagerSuper manager : managers) {
			TiveData data = fromClipboard ? manager.parseClipboard(this) : manager.parseText(text);
			if (data != null) {
				return data;
			}
			// Only a parse failure lets the next manager try; any other error ends the loop at
			// once, and the slot keeps the code of the last manager tried, which importClipboard
			// shows.
			error[0] = manager.getLastError();
			if (error[0] != TiveDataManagerSuper.TIVEDATA_ERROR_FAILED_PARSE) {
				break;
			}
		}
		return null;
	}

	private void importClipboard() {
		int[] error = new int[1];
		TiveData data = parse(null, true, error);
		if (data == null) {
			ExportActivity.showMessage(this, R.string.text_import, getString(R.string.dialog_message_import_error) + "\n(Error Code: " + error[0] + ")");
			return;
		}
		TiveDataSet records = new TiveDataSet();
		records.addData(data);
		askImport(records, 0);
	}

	private void importFile(File file) {
		String[] texts = ExportActivity.splitRecords(ExportActivity.readFile(file));
		// A file that yields no records stops here without the confirmation dialog.
		if (texts.length == 0) {
			ExportActivity.showMessage(this, R.string.text_import, getString(R.string.dialog_message_error_empty_file));
			return;
		}
		TiveDataSet records = new TiveDataSet();
		int failed = 0;
		int[] error = new int[1];
		// Failed texts only raise the count; the error code of each is overwritten by the next
		// parse and never reported.
		for (String text : texts) {
			TiveData data = parse(text, false, error);
			if (data != null) {
				records.addData(data);
			} else {
				failed++;
			}
		}
		// Asked even when every text failed, in which case the dialog offers 0 records.
		askImport(records, failed);
	}

	private void askImport(final TiveDataSet records, final int failed) {
		TiveDialog dlg = new TiveDialog(this);
		dlg.setTitle(getString(R.string.text_import));
		dlg.setMessage(getString(R.string.dialog_message_import_result_data) + " " + records.getDataCount()
				+ "\n" + getString(R.string.dialog_message_import_result_doyouwant));
		dlg.setButton(TiveDialog.BUTTON_TYPE_NEGATIVE, getString(R.string.dialog_button_no));
		dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getString(R.string.dialog_button_yes));
		dlg.setDialogListener(new OnTiveDialogListener() {
			public boolean onDialogButtonClick(int dialogId, int button) {
				if (button == TiveDialog.BUTTON_TYPE_POSITIVE) {
					store(records, failed);
				}
				return false;
			}
		});
		dlg.show();
	}

	private void store(TiveDataSet records, int failed) {
		int added = 0;
		for (int i = 0; i < records.getDataCount(); i++) {
			TiveData data = records.getData(i);
			// The record's _type, set by whichever manager parsed it, picks the recorder table or
			// the camera table.
			boolean stored = (data.getInt("_type") == TiveConstant.OBJECT_TYPE_RECORDER)
					? DatabaseHandler.getInstance().insertDVRInfo(this, data)
					: DatabaseHandler.getInstance().insertDeviceInfo(this, data);
			// A refused insert is not told apart from an existing record: the report counts every
			// record not added under exists.
			if (stored) {
				added++;
			}
		}
		// RESULT_OK is set even when nothing was added, so the caller reloads after any confirmed
		// import.
		setResult(RESULT_OK);
		// Example: 5 texts, 1 unparsed, 4 parsed and 3 inserted gives total 5, added 3, exists 1,
		// error 1.
		ExportActivity.showMessage(this, R.string.text_import, getString(R.string.dialog_message_import_report_total) + ": " + (records.getDataCount() + failed)
				+ "\n" + getString(R.string.dialog_message_import_report_add) + ": " + added
				+ "\n" + getString(R.string.dialog_message_import_report_exist) + ": " + (records.getDataCount() - added)
				+ "\n" + getString(R.string.dialog_message_import_report_error) + ": " + failed);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.import_clipboard_selector:
				importClipboard();
				break;
			case R.id.import_file_selector:
				showSelectFile();
				break;
		}
	}

	@Override
	public boolean onNaviButtonClick(int button) {
		if (button == 1) {
			onBackPressed();
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		// On the file list, Back rebuilds the main layout instead of closing.
		if (mSelectingFile) {
			showMain();
		} else {
			finish();
		}
	}
}
