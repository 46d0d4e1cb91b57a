/*
 * Switches between three screens in one activity with setContentView, tracked in mScreen (0 main,
 * 1 pick rows, 2 manage files); Back from a sub-screen rebuilds the main one, from the main one it
 * finishes. Exports gather rows from DatabaseHandler, turn each into text with the data manager
 * TiveDataManagerFactory picks for the row's "_type", write them as one UTF-8 file in the storage
 * directory and offer to send it through ACTION_SEND. The crypto choice is stored under
 * PREF_KEY_CRYPTO in "prefTive" and read from the checkbox at export time. listExportFiles,
 * splitRecords and readFile are public and static and use no activity state.
 */
package com.sylelin.tive.activity.intro.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.adapter.ManageExportAdapter;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.util.TiveDataManagerFactory;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveNavigationBar;
import com.zennorel.TOTOLINK.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the stored cameras and recorders, all or some, to an export file in the storage directory
 * (one "[PREFIX]" record after another, id/password encrypted when the crypto option is on) and
 * offers to send it; also lists the export files to select or delete them.
 */
public class ExportActivity extends Activity implements View.OnClickListener, OnTiveNaviListener {

	/**
	 * Export file names are APP_PREFIX_NAME + this tag + a yyyyMMdd_HHmmss stamp + this extension;
	 * listExportFiles picks files by the same prefix and suffix.
	 */
	public static final String EXPORT_FILE_TAG = "_EXPORT_";
	public static final String EXPORT_FILE_EXT = ".txt";

	/**
	 * mCryptoView comes from the main screen, mObjects from showSelectData and mFileAdapter from
	 * showManageFiles; the click handlers of each screen use the one its screen set.
	 */
	private View mCryptoView = null;
	private TiveDataSet mObjects = null;
	private ManageExportAdapter mFileAdapter = null;
	private int mScreen = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TiveLog.print("ExportActivity::onCreate");
		showMain();
	}

	/** The screen's navigation bar: its title and a Back button. */
	static void initNavigation(Activity activity, int titleId, OnTiveNaviListener listener) {
		TiveNavigationBar navigationBar = (TiveNavigationBar) activity.findViewById(R.id.navigationbar);
		navigationBar.setTitle(titleId);
		navigationBar.setButton(1, R.string.btn_back, 0);
		navigationBar.setButton(2, -1, 4);
		navigationBar.setClickListener(listener);
	}

	private void showMain() {
		mScreen = 0;
		setContentView(R.layout.export);
		initNavigation(this, R.string.text_export, this);
		TiveUtil.setViewWithClickListener(this, this, R.id.export_all_selector);
		TiveUtil.setViewWithClickListener(this, this, R.id.export_part_selector);
		TiveUtil.setViewWithClickListener(this, this, R.id.export_manage_selector);
		TiveUtil.setViewWithClickListener(this, this, R.id.export_send_selector);
		mCryptoView = TiveUtil.setViewWithClickListener(this, this, R.id.export_enable_crypto);
		// The checkbox starts from the stored preference, off when none is stored.
		TiveUtil.setChecked(mCryptoView, getPreferences().getBoolean(TiveConstant.PREF_KEY_CRYPTO, false));
	}

	private SharedPreferences getPreferences() {
		return getSharedPreferences("prefTive", Context.MODE_PRIVATE);
	}

	/** Every stored camera, then every recorder, as full rows. */
	private TiveDataSet loadObjects() {
		TiveDataSet all = new TiveDataSet();
		// Cameras come first, then recorders, in the order the database lists return them.
		TiveUtil.addTiveDataSet(all, DatabaseHandler.getInstance().selectDeviceList(this));
		TiveUtil.addTiveDataSet(all, DatabaseHandler.getInstance().selectDVRList(this));
		return all;
	}

	private void showSelectData() {
		mScreen = 1;
		// Rows are reloaded from the database each time this screen opens, and the checks live on
		// these row objects.
		mObjects = loadObjects();
		setContentView(R.layout.select_export_data);
		initNavigation(this, R.string.export_part_selector, this);
		final ListView list = (ListView) findViewById(R.id.select_export_list);
		list.setAdapter(new BaseAdapter() {
			public int getCount() { return mObjects.getDataCount(); }
			public Object getItem(int position) { return mObjects.getData(position); }
			public long getItemId(int position) { return position; }
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.select_export_data_row, parent, false);
				}
				TiveData data = mObjects.getData(position);
				((TextView) convertView.findViewById(R.id.select_export_data_name)).setText(data.get("_name"));
				((TextView) convertView.findViewById(R.id.select_export_data_url)).setText(data.get("_url"));
				((TextView) convertView.findViewById(R.id.select_export_data_port)).setText(data.get("_port"));
				((TextView) convertView.findViewById(R.id.select_export_data_id)).setText(data.get("_userid"));
				((CheckedTextView) convertView.findViewById(R.id.select_export_data_checkbox)).setChecked(data.isChecked());
				return convertView;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The check is toggled on the row itself; select_export_btn_part later collects
				// rows by isChecked.
				mObjects.getData(position).toggleCheck();
				((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
			}
		});
		TiveUtil.setViewWithClickListener(this, this, R.id.select_export_btn_all);
		TiveUtil.setViewWithClickListener(this, this, R.id.select_export_btn_part);
	}

	private void showManageFiles() {
		mScreen = 2;
		setContentView(R.layout.manage_export_file);
		initNavigation(this, R.string.export_manage_selector, this);
		// The file list is read from disk each time, which also refreshes it after a delete.
		mFileAdapter = new ManageExportAdapter(this, listExportFiles(this));
		ListView list = (ListView) findViewById(R.id.manage_export_list);
		list.setAdapter(mFileAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mFileAdapter.toggleCheck(position);
			}
		});
		TiveUtil.setViewWithClickListener(this, this, R.id.manage_export_btn_all);
		TiveUtil.setViewWithClickListener(this, this, R.id.manage_export_btn_part);
	}

	/** The export files in the storage directory, newest first, with their record count and date. */
	public static TiveDataSet listExportFiles(Context context) {
		TiveDataSet files = new TiveDataSet();
		File dir = TiveUtil.getStorageDirectory();
		// listFiles returns null when the directory is missing or cannot be read, giving an empty
		// set.
		File[] found = dir.listFiles();
		if (found == null) {
			return files;
		}
		// Files sort by path name, and the loop runs from the end, so names compare in reverse;
		// with the same prefix, a later timestamp in the name sorts later and so comes first.
		Arrays.sort(found);
		String head = TiveConstant.APP_PREFIX_NAME + EXPORT_FILE_TAG;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		for (int i = found.length - 1; i >= 0; i--) {
			File file = found[i];
			if (!file.getName().startsWith(head) || !file.getName().endsWith(EXPORT_FILE_EXT)) {
				continue;
			}
			TiveData data = files.createData();
			data.set("_directory", dir.getAbsolutePath());
			data.set("_filename", file.getName());
			// The record count reads and splits the whole file; a file that cannot be read counts
			// 0.
			data.set("_data_count", Integer.toString(splitRecords(readFile(file)).length));
			// The shown date is the file's modification time, not the stamp in its name.
			data.set("_exported_date", format.format(new Date(file.lastModified())));
			files.addData(data);
		}
		return files;
	}

	/** The records of an export file's text: each begins with the "[PREFIX]" header line. */
	public static String[] splitRecords(String text) {
		String header = "[" + TiveConstant.APP_PREFIX_NAME + "]";
		// Whitespace-only text gives zero records.
		String body = text.trim();
		if (body.length() == 0) {
			return new String[0];
		}
		// The lookahead splits before each newline-plus-header without consuming the header, so
		// "[P]a\n[P]b" becomes "[P]a" and "[P]b"; text before the first header stays in the first
		// piece.
		String[] parts = body.split("\n(?=" + java.util.regex.Pattern.quote(header) + ")");
		for (int i = 0; i < parts.length; i++) {
			parts[i] = parts[i].trim();
		}
		return parts;
	}

	public static String readFile(File file) {
		// On a read error the error is logged and an empty string returned, so callers see zero
		// records.
		try {
			return new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			TiveLog.error("ExportActivity::readFile " + e);
			return "";
		}
	}

	/** Writes the rows to a new export file; returns it, or null when nothing could be written. */
	private File export(TiveDataSet rows) {
		// The checkbox view kept from the main screen still holds its state after the layout
		// changes to another screen.
		boolean crypto = TiveUtil.isChecked(mCryptoView);
		StringBuilder text = new StringBuilder();
		int count = 0;
		for (int i = 0; i < rows.getDataCount(); i++) {
			TiveData data = rows.getData(i);
			// Rows for which the data manager returns null are skipped and not counted.
			StringBuilder record = new TiveDataManagerFactory().createDataManager(this, data.getInt("_type")).makeData(data, crypto);
			if (record != null) {
				text.append(record).append("\n");
				count++;
			}
		}
		// No file is created when no row produced text.
		if (count == 0) {
			return null;
		}
		// The stamp has second resolution; two exports in the same second get the same name and
		// the later write replaces the file.
		String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		File file = new File(TiveUtil.getStorageDirectory(), TiveConstant.APP_PREFIX_NAME + EXPORT_FILE_TAG + stamp + EXPORT_FILE_EXT);
		try {
			// try-with-resources closes the stream; a write error returns null so the invalid-data
			// message shows.
			try (FileOutputStream out = new FileOutputStream(file)) {
				out.write(text.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			TiveLog.error("ExportActivity::export " + e);
			return null;
		}
		return file;
	}

	private void exportAndOffer(TiveDataSet rows) {
		// An empty selection shows the invalid-data message without writing anything.
		final File file = (rows.getDataCount() == 0) ? null : export(rows);
		if (file == null) {
			showMessage(this, R.string.dialog_title_normal, getString(R.string.dialog_message_invalid_data));
			return;
		}
		TiveDialog dlg = new TiveDialog(this);
		dlg.setTitle(getString(R.string.text_export));
		// Yes sends the file just written; No only closes the dialog.
		dlg.setMessage(file.getName() + "\n" + getString(R.string.dialog_message_sendmail));
		dlg.setButton(TiveDialog.BUTTON_TYPE_NEGATIVE, getString(R.string.dialog_button_no));
		dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getString(R.string.dialog_button_yes));
		dlg.setDialogListener(new OnTiveDialogListener() {
			public boolean onDialogButtonClick(int dialogId, int button) {
				if (button == TiveDialog.BUTTON_TYPE_POSITIVE) {
					sendFile(file);
				}
				return false;
			}
		});
		dlg.show();
	}

	/** A message with an OK button. */
	static void showMessage(Context context, int titleId, String message) {
		TiveDialog dlg = new TiveDialog(context);
		dlg.setTitle(context.getString(titleId));
		dlg.setMessage(message);
		dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, context.getString(R.string.dialog_button_ok));
		dlg.show();
	}

	private void sendFile(File file) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, file.getName());
		// The file's text goes in the message body, not as an attachment.
		intent.putExtra(Intent.EXTRA_TEXT, readFile(file));
		startActivity(Intent.createChooser(intent, getString(R.string.export_send_selector)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.export_all_selector:
				exportAndOffer(loadObjects());
				break;
			case R.id.export_part_selector:
				showSelectData();
				break;
			case R.id.export_manage_selector:
				showManageFiles();
				break;
			case R.id.export_send_selector: {
				TiveDataSet files = listExportFiles(this);
				if (files.getDataCount() > 0) {
					// Index 0 is the newest file because listExportFiles orders them newest first.
					sendFile(new File(files.getData(0).get("_directory"), files.getData(0).get("_filename")));
				} else {
					showMessage(this, R.string.dialog_title_normal, getString(R.string.dialog_message_not_exists_file));
				}
				break;
			}
			case R.id.export_enable_crypto: {
				// The new state is saved at once, so it survives leaving the screen.
				boolean checked = TiveUtil.toggleChecked(v);
				getPreferences().edit().putBoolean(TiveConstant.PREF_KEY_CRYPTO, checked).commit();
				break;
			}
			case R.id.select_export_btn_all:
				// Select-all only sets checks; unchecking is done row by row.
				for (int i = 0; i < mObjects.getDataCount(); i++) {
					mObjects.getData(i).setCheck(true);
				}
				((BaseAdapter) ((ListView) findViewById(R.id.select_export_list)).getAdapter()).notifyDataSetChanged();
				break;
			case R.id.select_export_btn_part: {
				TiveDataSet checked = new TiveDataSet();
				for (int i = 0; i < mObjects.getDataCount(); i++) {
					if (mObjects.getData(i).isChecked()) {
						checked.addData(mObjects.getData(i));
					}
				}
				exportAndOffer(checked);
				break;
			}
			case R.id.manage_export_btn_all:
				for (int i = 0; i < mFileAdapter.getCount(); i++) {
					mFileAdapter.getItem(i).setCheck(true);
				}
				mFileAdapter.notifyDataSetChanged();
				break;
			case R.id.manage_export_btn_part: {
				TiveDataSet checked = mFileAdapter.getCheckedData();
				for (int i = 0; i < checked.getDataCount(); i++) {
					// The delete results are not checked; the screen is rebuilt from disk, so it
					// lists whatever files remain.
					new File(checked.getData(i).get("_directory"), checked.getData(i).get("_filename")).delete();
				}
				showManageFiles();
				break;
			}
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
		// From the select or manage screen, back rebuilds the main screen instead of leaving.
		if (mScreen != 0) {
			showMain();
		} else {
			finish();
		}
	}
}
