/*
 * Round-trips device records through the export and import screens and the clipboard. camera and
 * recorder build TiveData rows with fixed field values, and DatabaseHandler inserts them. The
 * tests then click through ExportActivity and ImportActivity and read the outcome from the latest
 * dialog's body text and from the number of objects in the database. The camera password "se:cret"
 * contains a colon, and the tests check that it comes back unchanged after each import.
 */
package com.sylelin.tive.activity.intro.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.sylelin.tive.activity.intro.SetupActivity;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.util.TiveDataManagerSuperDevice;
import com.sylelin.tive.util.TiveUtil;
import com.zennorel.TOTOLINK.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImportExportTest {

	/**
	 * A row for insertDeviceInfo with _model_type "1". Only the name and port vary between calls,
	 * so each camera stays distinct.
	 */
	private static TiveData camera(String name, String port) {
		TiveData data = new TiveData();
		String[][] values = { {"_brand", "1"}, {"_model_type", "1"}, {"_model", "0"}, {"_media", "1"}, {"_name", name},
				{"_url", "127.0.0.1"}, {"_port", port}, {"_userid", "admin"}, {"_userpw", "se:cret"}, {"_fps", "30"},
				{"_channel", "0"}, {"_video_path", ""}, {"_image_path", ""} };
		for (String[] v : values) {
			data.set(v[0], v[1]);
		}
		return data;
	}

	/**
	 * A row for insertDVRInfo with _model_type "5" and channel and stream fields. The caller
	 * passes a name such as "Shop: DVR" that also contains a colon.
	 */
	private static TiveData recorder(String name) {
		TiveData data = new TiveData();
		String[][] values = { {"_brand", "1"}, {"_model_type", "5"}, {"_model", "0"}, {"_media", "1"}, {"_address_type", "0"},
				{"_max_channel", "4"}, {"_stream", "1"}, {"_url", "127.0.0.1"}, {"_port", "9000"}, {"_name", name},
				{"_userid", "admin"}, {"_userpw", "pw"}, {"_fps", "30"}, {"_extra_text", "80"} };
		for (String[] v : values) {
			data.set(v[0], v[1]);
		}
		return data;
	}

	private static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_body)).getText().toString();
	}

	private static void answer(int buttonId) {
		ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
	}

	/**
	 * A null set counts as zero, so an empty database gives 0 instead of throwing.
	 */
	private static int objectCount(Context context) {
		TiveDataSet set = DatabaseHandler.getInstance().selectObjectList(context, 0);
		return set == null ? 0 : set.getDataCount();
	}

	@Test
	public void exportWritesAFileThatImportReadsBack() {
		SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
		assertTrue(DatabaseHandler.getInstance().insertDeviceInfo(setup, camera("Door", "8080")));
		assertTrue(DatabaseHandler.getInstance().insertDVRInfo(setup, recorder("Shop: DVR")));

		setup.findViewById(R.id.export_selector).performClick();
		Intent toExport = shadowOf(setup).getNextStartedActivity();
		ExportActivity export = Robolectric.buildActivity(ExportActivity.class, toExport).setup().get();
		// Encryption is switched on before Export all, so the sent text must not hold the plain
		// password.
		export.findViewById(R.id.export_enable_crypto).performClick();
		export.findViewById(R.id.export_all_selector).performClick();
		answer(R.id.dialog_button_positive);
		Intent chooser = shadowOf(export).getNextStartedActivity();
		// The export starts a chooser, and the ACTION_SEND intent sits inside it as EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertFalse("id and password are encrypted", send.getStringExtra(Intent.EXTRA_TEXT).contains("se:cret"));

		export.findViewById(R.id.export_manage_selector).performClick();
		ListView files = (ListView) export.findViewById(R.id.manage_export_list);
		assertEquals(1, files.getAdapter().getCount());
		// The single exported file lists _data_count "2": one camera plus one recorder.
		assertEquals("2", ((TiveData) files.getAdapter().getItem(0)).get("_data_count"));

		// remove both, then import the file
		TiveDataSet objects = DatabaseHandler.getInstance().selectObjectList(setup, 0);
		for (int i = 0; i < objects.getDataCount(); i++) {
			TiveData o = objects.getData(i);
			// Each object is deleted by its _type, _index and _type_index, which leaves the table
			// empty before the import.
			DatabaseHandler.getInstance().deleteObject(setup, o.getInt("_type"), o.get("_index"), o.get("_type_index"));
		}
		assertEquals(0, objectCount(setup));
		ImportActivity importer = Robolectric.buildActivity(ImportActivity.class).setup().get();
		importer.findViewById(R.id.import_file_selector).performClick();
		ListView list = (ListView) importer.findViewById(R.id.select_import_list);
		// Item 0 is the only file in the list, and the positive answer confirms the import.
		list.performItemClick(null, 0, 0);
		answer(R.id.dialog_button_positive);
		assertTrue(dialogText(), dialogText().contains("Added: 2"));
		assertEquals(2, objectCount(setup));
		// The imported password matches the original, so the encrypted export was read back
		// correctly.
		assertEquals("se:cret", DatabaseHandler.getInstance().selectDeviceList(setup).getData(0).get("_userpw"));
		assertEquals("Shop: DVR", DatabaseHandler.getInstance().selectDVRList(setup).getData(0).get("_name"));

		// importing it again adds nothing
		list.performItemClick(null, 0, 0);
		answer(R.id.dialog_button_positive);
		assertTrue(dialogText(), dialogText().contains("Already stored: 2"));
		assertEquals(2, objectCount(setup));
	}

	@Test
	public void clipboardImportStoresASentCameraAndRefusesOtherText() {
		ImportActivity importer = Robolectric.buildActivity(ImportActivity.class).setup().get();
		ClipboardManager clipboard = (ClipboardManager) importer.getSystemService(Context.CLIPBOARD_SERVICE);

		clipboard.setPrimaryClip(ClipData.newPlainText("x", "hello"));
		importer.findViewById(R.id.import_clipboard_selector).performClick();
		// Plain text such as "hello" is refused with "Error Code: 3", and nothing is stored.
		assertTrue(dialogText(), dialogText().contains("Error Code: 3"));
		assertEquals(0, objectCount(importer));

		// makeData with false produces the record text that is put on the clipboard. The import
		// must then ask for confirmation before storing it.
		String sent = new TiveDataManagerSuperDevice(importer).makeData(camera("Gate", "8081"), false).toString();
		clipboard.setPrimaryClip(ClipData.newPlainText("x", sent));
		importer.findViewById(R.id.import_clipboard_selector).performClick();
		answer(R.id.dialog_button_positive);
		assertEquals(1, objectCount(importer));
		assertEquals("Gate", DatabaseHandler.getInstance().selectDeviceList(importer).getData(0).get("_name"));
		assertEquals("se:cret", DatabaseHandler.getInstance().selectDeviceList(importer).getData(0).get("_userpw"));
	}

	@Test
	public void aBrokenRecordIsCountedAsAnError() throws Exception {
		ImportActivity importer = Robolectric.buildActivity(ImportActivity.class).setup().get();
		String good = new TiveDataManagerSuperDevice(importer).makeData(camera("Yard", "8082"), false).toString();
		// The copy is renamed so it is not a duplicate of good, and its second line is replaced by
		// an unknown field. For example, "a\nb\nc" becomes "a\nno such field:1:  x\nc".
		String broken = good.replace("Yard", "Yard2").replaceFirst("\n[^\n]*\n", "\nno such field:1:  x\n");
		// The file is written to the storage directory under the export name pattern, so it
		// becomes item 0 in the import list.
		File file = new File(TiveUtil.getStorageDirectory(), com.sylelin.tive.TiveConstant.APP_PREFIX_NAME + "_EXPORT_1.txt");
		java.nio.file.Files.write(file.toPath(), (good + "\n" + broken).getBytes("UTF-8"));
		importer.findViewById(R.id.import_file_selector).performClick();
		((ListView) importer.findViewById(R.id.select_import_list)).performItemClick(null, 0, 0);
		answer(R.id.dialog_button_positive);
		// The valid record is added and the broken one is counted under Errors, so the import does
		// not stop at the first failure.
		assertTrue(dialogText(), dialogText().contains("Added: 1") && dialogText().contains("Errors: 1"));
	}
}
