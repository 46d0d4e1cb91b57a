/*
 * Static helpers for an Android camera viewer. They manage one shared loading dialog, check the
 * network and storage, post Handler messages, wire click listeners, validate text fields, build
 * and parse record and snapshot file names, run one-time preference setup, keep a check state on
 * views, and fetch a scaled snapshot through the native jniRTSP singleton. Two pieces of static
 * state are shared across calls: mLoadingDialog, which every show, set and hide call clears first,
 * and sAppContext, which setup stores and the storage methods read. The names from
 * getRecordFileName are what getRecordFileNameMatchesString is built to match and what
 * getRecordFileNameDateString cuts apart.
 */
package com.sylelin.tive.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.View;
import android.widget.EditText;

import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.database.TiveDevice;
import com.sylelin.tive.dialog.LoadingDialog;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.zennorel.TOTOLINK.R;

import exam.aview.jniRTSP;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Calendar;
import java.util.Enumeration;

/**
 * Every member is static and the class keeps no per-instance state, so callers use it without
 * creating an object.
 */
public class TiveUtil {
	public static final String RECORD_FILE_NAME_EXT        = ".avi";
	public static final String SNAPSHOT_FILE_NAME_EXT      = ".jpg";
	/**
	 * Record and snapshot names share the same head, so the two kinds differ only by extension and
	 * by the url-port-channel part that only record names carry.
	 */
	public static final String RECORD_FILE_NAME_HEAD       = TiveConstant.APP_PREFIX_NAME + "_";
	public static final String SNAPSHOT_FILE_NAME_HEAD     = TiveConstant.APP_PREFIX_NAME + "_";

	/**
	 * At most one loading dialog is tracked at a time, and each of the three dialog methods
	 * dismisses the held one before changing the field.
	 */
	public static volatile LoadingDialog mLoadingDialog = null;

	/** Application context kept by setup so storage can fall back to the app's own files directory. */
	private static volatile Context sAppContext = null;

	/** Keeps the application context for the storage fallback; setup and the cloud-login start call it. */
	public static void setAppContext(Context context) {
		sAppContext = context.getApplicationContext();
	}

	/*********************************************************************************
	 * 함수명 : showLoadingDialog, hideLoadingDialog, setLoadingDialog
	 * 파라미터 : context 또는 loadingDialog
	 * 리턴값 : 없음
	 * 설명 : Loading Dialog를 내부에서 관리
	 **********************************************************************************/
	public static void setLoadingDialog(LoadingDialog lodaingDialog) {
		// Dismissing first means a dialog handed in here replaces the one already shown instead of
		// leaving it on screen; passing null just clears it.
		hideLoadingDialog();
		mLoadingDialog = lodaingDialog;
	}

	public static void showLoadingDialog(Context context) {
		hideLoadingDialog();
		mLoadingDialog = new LoadingDialog(context);
		// The dialog is not cancelable, so the back key cannot close it; only hideLoadingDialog or
		// a later show or set call removes it.
		mLoadingDialog.setCancelable(false);
		mLoadingDialog.show();
	}

	public static void hideLoadingDialog() {
		// The null check makes repeated hide calls harmless, and clearing the field afterwards
		// stops a second call from dismissing the same dialog again.
		if(mLoadingDialog != null) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
	}

	/*********************************************************************************
	 * 함수명 : isNetworkAvailable
	 * 파라미터 : context
	 * 리턴값  : 네트워크 활성화 여부
	 **********************************************************************************/
	public static boolean isNetworkAvailable(Context context) {
		// The result is true when either the mobile or the Wi-Fi network reports connected or
		// connecting; the active network is only logged and never changes the result.
		boolean bIsNetAvailable = false;

		//현재 네트워크 상태 값을 알아내기 위해 ConnectivityManager 객체를 생성하여 네트워크의 연결 상태 파악
		ConnectivityManager cManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without a connectivity service the method returns false and logs nothing.
		if ( cManager != null )
		{
			//현재 네트워크 상태 구하기
			NetworkInfo mobileNet = cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNet = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo activeNetInfo = cManager.getActiveNetworkInfo();

			String sNetworkInfo = "";
			if (activeNetInfo != null)
			{
				sNetworkInfo = activeNetInfo.getTypeName();
				// Both branches print the same text, so the type name only changes what the log
				// shows.
				if(sNetworkInfo.equals("MOBILE"))
				{
					//MOBILE 연결
					TiveLog.print("Network - > " + sNetworkInfo);
				}
				else
				{
					//MOBILE 외 연결
					TiveLog.print("Network - > " + sNetworkInfo);
				}
			}

			// Mobile and Wi-Fi are checked on their own, so one live transport is enough; a device
			// with no mobile radio gets null here and skips this block.
			if (mobileNet != null)
			{
				if (mobileNet.isConnectedOrConnecting())
				{
					bIsNetAvailable = true;
				}
			}

			if (wifiNet != null)
			{
				if (wifiNet.isConnectedOrConnecting())
				{
					bIsNetAvailable = true;
				}
			}

			if ( bIsNetAvailable )
			{
				TiveLog.print("isNetworkAvailable : true");
			}
			else
			{
				TiveLog.print("isNetworkAvailable : false");
			}
		}
		else
		{
			bIsNetAvailable = false;
		}

		return bIsNetAvailable;
	}


	/*********************************************************************************
	 * 함수명 : sendMessage
	 * 파라미터 : handler, what, arg1
	 * 리턴값 : void
	 * 설명 : Handler를 통해  메시지 전달
	 **********************************************************************************/
	public static void sendMessage(Handler handler, int what, int arg1)
	{
		Message msg;

		// A null handler drops the message after an error log instead of throwing, so callers need
		// no null check of their own.
		if ( handler == null )
		{
			TiveLog.error("Hander is null !");
		}
		else
		{
			// obtainMessage takes a pooled Message already aimed at this handler; only what and
			// arg1 are set, and arg2 and obj keep their defaults.
			msg = handler.obtainMessage();
			msg.what = what;
			msg.arg1 = arg1;

			handler.sendMessage(msg);
		}
	}

	/*********************************************************************************
	 * 함수명 : sendMessage
	 * 파라미터 : handler, what
	 * 리턴값 : void
	 * 설명 : Handler를 통해  메시지 전달
	 **********************************************************************************/
	public static void sendMessage(Handler handler, int what)
	{
		if ( handler == null )
		{
			TiveLog.error("Hander is null !");
		}
		else
		{
			// sendEmptyMessage carries only what, so a receiver sees arg1 as zero for messages
			// sent through this overload.
			handler.sendEmptyMessage(what);
		}
	}

	/*********************************************************************************
	 * 함수명 : setViewWithClickListener
	 * 파라미터 : Activity, View.OnClickListener, resId
	 * 리턴값 : View
	 * 설명 : View 설정
	 **********************************************************************************/
	public static View setViewWithClickListener(Activity activity, View.OnClickListener onClickListener, int resId) {
		// Returns the view found in the activity's layout, or null after a log line when the id is
		// absent, so callers must check before using the result.
		View view = activity.findViewById(resId);
		if ( view != null ) {
			view.setOnClickListener(onClickListener);
		} else {
			TiveLog.print("not found resId: " + resId);
		}
		return view;
	}

	/*********************************************************************************
	 * 함수명 : setViewWithClickListener
	 * 파라미터 : View, View.OnClickListener, resId
	 * 리턴값 : View
	 * 설명 : View 설정
	 **********************************************************************************/
	public static View setViewWithClickListener(View targetView, View.OnClickListener onClickListener, int resId) {
		// The search covers only targetView and its descendants, not the whole window.
		View view = targetView.findViewById(resId);
		if ( view != null ) {
			view.setOnClickListener(onClickListener);
		} else {
			TiveLog.print("not found resId: " + resId);
		}
		return view;
	}

	/*********************************************************************************
	 * 함수명 : setViewWithClickListener
	 * 파라미터 : Dialog, View.OnClickListener, resId
	 * 리턴값 : View
	 * 설명 : View 설정
	 **********************************************************************************/
	public static View setViewWithClickListener(Dialog dialog, View.OnClickListener onClickListener, int resId) {
		// The dialog's content view is searched, so this works only after the dialog's layout has
		// been set.
		View view = dialog.findViewById(resId);
		if ( view != null ) {
			view.setOnClickListener(onClickListener);
		} else {
			TiveLog.print("not found resId: " + resId);
		}
		return view;
	}

	/*********************************************************************************
	 * 함수명 : checkEditText
	 * 파라미터 : context, editText
	 * 리턴값 : Editable Text Check 결과
	 * 설명 : 공백 여부 검사
	 **********************************************************************************/
	public static boolean checkEditText(Context context, EditText editText) {
		// False comes back in two cases: a null field, quietly, or a blank one, shown to the user
		// in a dialog; only non-blank text gives true.
		boolean isValidation = false;

		if ( editText != null && editText.getText() != null
				&& editText.getText().toString() != null ) {
			// Trimming makes a field of only spaces count as empty; for example "   " fails while
			// " a " passes.
			if ( editText.getText().toString().trim().equals("") ) {
				TiveDialog dlg = new TiveDialog(context);
				dlg.setTitle(context.getResources().getString(R.string.dialog_title_normal));
				dlg.setMessage(context.getResources().getString(R.string.dialog_message_empty_text));
				dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE,
						context.getResources().getString(R.string.dialog_button_ok));

				dlg.setDialogListener(new OnTiveDialogListener() {
					@Override
					public boolean onDialogButtonClick(int dialogId, int buttonId) {
						return false;
					}
				});
				dlg.show();
				// Focus returns to the blank field so the user can type as soon as the dialog
				// closes.
				editText.requestFocus();
			} else {
				isValidation = true;
			}
		}
		return isValidation;
	}

	/*********************************************************************************
	 * 함수명 : isEmptyEditText
	 * 파라미터 : context, editText
	 * 리턴값 : Editable Text는 비어있는지 아닌지 여부
	 * 설명 : 공백 여부 검사
	 **********************************************************************************/
	public static boolean isEmptyEditText(Context context, EditText editText) {
		// Starting at true makes a null EditText count as empty; this check shows no dialog,
		// unlike checkEditText.
		boolean isEmpty = true;

		if ( editText != null && editText.getText() != null
				&& editText.getText().toString() != null ) {
			if ( editText.getText().toString().trim().equals("") ) {
				isEmpty = true;
			} else {
				isEmpty = false;
			}
		}
		return isEmpty;
	}

	/*********************************************************************************
	 * 함수명 : sendCameraInfo
	 * 파라미터 : activity, tiveData
	 * 리턴값 : 전송 요청 여부
	 * 설명 : 등록된 Device의 URL, Port, ID, PW 메세지를 이용하여 전송한다.
	 **********************************************************************************/
	public static boolean sendCameraInfo(Activity activity, TiveData tiveData) {
		// Builds a plain-text share intent from the device record and opens the system chooser;
		// true means the chooser was started, not that anything was sent.
		boolean isOk = false;

		if ( activity != null && tiveData != null ) {

			String camera_name = tiveData.get("_name");
			String camera_url = tiveData.get("_url");
			String camera_port = tiveData.get("_port");
			String camera_id = tiveData.get("_userid");
			String camera_pw = tiveData.get("_userpw");
			String camera_fps = tiveData.get("_fps");

			Intent intent = new Intent(android.content.Intent.ACTION_SEND);

			intent.setType("text/plain");
			// The text is a bracketed name line followed by one labelled line per field, such as
			// "[ Door ]", then "URL: HOST", "Port: 554", "ID:" and so on, with no space after the
			// ID, PW and FPS labels.
			intent.putExtra(android.content.Intent.EXTRA_TEXT,
					"[ " + camera_name + " ]"
							+ "\nURL: " + camera_url
							+ "\nPort: " + camera_port
							+ "\nID:" + camera_id
							+ "\nPW:" + camera_pw
							+ "\nFPS:" + camera_fps);

			// createChooser makes the system show the app picker every time instead of using a
			// default app; the picker title is a fixed literal, not a string resource.
			activity.startActivity(Intent.createChooser(intent, "보내기"));

			isOk = true;
		} else {
			TiveLog.error("Activity or TiveData is null");
			isOk = false;
		}
		return isOk;
	}

	/*********************************************************************************
	 * 함수명 : getStorageDirectory
	 * 파라미터 : 없음
	 * 리턴값 : File
	 * 설명 : 저장공간 Root Directory
	 **********************************************************************************/
	public static File getStorageDirectory() {
		File sdDirectory = null;

		// Falls back to the app's files directory (the data directory if setup has not run yet)
		// when external storage is not mounted. mkdir creates
		// only the last directory and its result is not checked, so the returned directory may not
		// exist.
		if ( Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED) ) {
			sdDirectory = new File(Environment.getExternalStorageDirectory(), TiveConstant.STORAGE_DIR);
		} else if ( sAppContext != null ) {
			sdDirectory = new File(sAppContext.getFilesDir(), TiveConstant.STORAGE_DIR);
		} else {
			sdDirectory = new File(Environment.getDataDirectory(), TiveConstant.STORAGE_DIR);
		}

		if ( !sdDirectory.exists() ) {
			sdDirectory.mkdir();
		}

		return sdDirectory;
	}

	/*********************************************************************************
	 * 함수명 : getStorageDirectory(Sub Directory)
	 * 파라미터 : String subDir
	 * 리턴값 : File
	 * 설명 : 저장공간 Root Directory
	 **********************************************************************************/
	public static File getStorageDirectory(String subDir) {
		// Uses the same fallback order as the no-argument version, but subDir sits directly under
		// the chosen root rather than under the app's storage folder; a nested value like "a/b" is
		// created only when "a" already exists.
		File sdDirectory = null;

		if ( Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED) ) {
			sdDirectory = new File(Environment.getExternalStorageDirectory(), subDir);
		} else if ( sAppContext != null ) {
			sdDirectory = new File(sAppContext.getFilesDir(), subDir);
		} else {
			sdDirectory = new File(Environment.getDataDirectory(), subDir);
		}

		if ( !sdDirectory.exists() ) {
			sdDirectory.mkdir();
		}

		return sdDirectory;
	}

	/**
	 * Uses the same mounted test as the storage methods, so true here means getStorageDirectory
	 * resolves under external storage at that moment.
	 */
	public static boolean isExternalStorage()
	{
		boolean dir = false;
		if ( Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED) ) {
			dir = true;
		}
		return dir;
	}

	/*********************************************************************************
	 * 함수명 : getRecordFileName
	 * 파라미터 : url, port, deviceChannel
	 * 리턴값 : String(녹화 파일명)
	 * 설명 : 저장공간의 녹화파일 명을 TiveData의 저장공간을 이용하여 지정한다.
	 **********************************************************************************/
	public static String getRecordFileName(String url, String port, int deviceChannel) {
		// Builds an absolute path from the storage directory, the head, url-port-channel, and the
		// local date and time to the second; calling getStorageDirectory also creates its folder.
		// For example, HOST, port 554, channel 2 at 09:05:03 gives
		// <dir>/<prefix>_HOST-554-2_<yyyyMMdd>_090503.avi, so two recordings of one camera started
		// in the same second get the same name.
		String cameraName = getStorageDirectory().getAbsolutePath();;

		Calendar calendar = Calendar.getInstance();

		int year = calendar.get(Calendar.YEAR);
		// 0 부터 시작 하기 때문에 +1, 월 을 의미함..
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);

		// The fixed widths, eight digits for the date and six for the time, are what
		// getRecordFileNameDateString cuts by position.
		String dateToString = String.format("%04d%02d%02d", year, month, day);
		String timeToString = String.format("%02d%02d%02d", hourOfDay, minute, second);
		String fileName;

		fileName = cameraName;
		fileName += "/";
		fileName += TiveUtil.RECORD_FILE_NAME_HEAD;
		fileName += url;
		fileName += "-";
		fileName += port;
		fileName += "-";
		fileName += deviceChannel;
		fileName += "_";
		fileName += dateToString;
		fileName += "_";
		fileName += timeToString;
		fileName += RECORD_FILE_NAME_EXT;
		return fileName;
	}

	/*********************************************************************************
	 * 함수명 : getRecordFileNameMatchesString
	 * 파라미터 : url, port, deviceChannel
	 * 리턴값 :String(String.matches 에 대한 결과값)
	 * 설명 : 저장된 녹화파일 중 파일명에 url, port, channel의 정보가 포함되어있는 모든 녹화 파일명
	 **********************************************************************************/
	public static String getRecordFileNameMatchesString(String url, String port, int deviceChannel) {
		// Meant for String.matches, which must cover the whole name, so the .+ on both ends let
		// the head and the trailing date, time and extension surround the url-port-channel part.
		String regex = ".+";
		regex += url;
		regex += "-";
		regex += port;
		regex += "-";
		regex += deviceChannel;
		regex += ".+";

		return regex;
	}

	/*********************************************************************************
	 * 함수명 : getRecordFileNameDateString
	 * 파라미터 : String fileName(fileName의 정보는 녹화 파일명을 전달한다.)
	 * 리턴값 : String(녹화 날짜/시간 문자열)
	 * 설명 : 전달된 fileName중 녹화된 시간을 알아내기 위한 함수
	 **********************************************************************************/
	public static String getRecordFileNameDateString(String fileName) {
		// Expects the bare file name with no directory. Three cuts at "_" skip the head, then
		// url-port-channel, then the date, so "<prefix>_HOST-554-2_<8 digits>_090503.avi" yields
		// "<yyyy>.<MM>.<dd> / 09:05:03". A prefix or path containing "_" shifts every cut, and a
		// remainder shorter than 8 or 6 characters throws StringIndexOutOfBoundsException.
		int findIndex;
		String strFileName = fileName;
		findIndex = strFileName.indexOf("_");
		String strIP = strFileName.substring(findIndex + 1);
		findIndex = strIP.indexOf("_");
		String strDate = strIP.substring(findIndex + 1);
		findIndex = strDate.indexOf("_");
		String strTime = strDate.substring(findIndex + 1);

		// strDate still holds the time and extension after the date; only its first eight
		// characters are read.
		String strYear = strDate.substring(0, 4);
		String strMonth = strDate.substring(4, 6);
		String strDay = strDate.substring(6, 8);

		// The first six characters of strTime are hours, minutes and seconds, and the extension
		// after them is ignored.
		String strHour = strTime.substring(0, 2);
		String strMin = strTime.substring(2, 4);
		String strSec = strTime.substring(4, 6);
		return strYear+"."+strMonth+"."+strDay+" / "+strHour+":"+strMin+":"+strSec;
	}

	/*********************************************************************************
	 * 함수명 : getSnapShotFileName
	 * 파라미터 : snapCount(int) - 스냅샷 파일을 위한 카운트
	 *            getStringFileName(파일명 정보 리턴)
	 *            getStringGalleryTime(갤러리 시간 정보 리턴)
	 * 리턴값 :
	 * 설명 : 스냅샷 정보를 위한 함수로 TIVE 스냅샷 파일의 이름등을 정의 한다.
	 **********************************************************************************/

	public static void getSnapShotFileName(int snapCount, StringBuffer getStringFileName, StringBuffer getStringGalleryTime) {
		// Results come back by appending to the two buffers the caller supplies, so non-empty
		// buffers end up holding their old content plus the new text. snapCount is padded to four
		// digits, so 7 becomes "0007" in <dir>/<prefix>_<yyyyMMdd>_090503_0007.jpg, with
		// "09:05:03" as the gallery time; counts above 9999 widen the field.
		String cameraName = getStorageDirectory().getAbsolutePath();

		Calendar calendar = Calendar.getInstance();

		int year = calendar.get(Calendar.YEAR);
		// 0 부터 시작 하기 때문에 +1, 월 을 의미함..
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);

		String dateToString = String.format("%04d%02d%02d", year, month, day);
		String timeToString = String.format("%02d%02d%02d", hourOfDay, minute, second);
		String countFile = String.format("%04d", snapCount);
		getStringFileName.append(cameraName);
		getStringFileName.append("/");
		getStringFileName.append(TiveUtil.SNAPSHOT_FILE_NAME_HEAD);
		getStringFileName.append(dateToString);
		getStringFileName.append("_");
		getStringFileName.append(timeToString);
		getStringFileName.append("_");
		getStringFileName.append(countFile);
		getStringFileName.append(TiveUtil.SNAPSHOT_FILE_NAME_EXT);
		TiveLog.print(getStringFileName.toString());

		String timeToStringGallery = String.format("%02d:%02d:%02d", hourOfDay, minute, second);
		getStringGalleryTime.append(timeToStringGallery);
	}


	/*********************************************************************************
	 * 함수명 : getAvailableExternalStorageSize
	 * 파라미터 : 없음
	 * 리턴값 : 남은 저장장소 용량 반환.
	 * 설명 : Actural free space = (AvailalbeBlocks * BlockSize)
	 **********************************************************************************/
	public static long getAvailableExternalStorageSize() {
		// Measures the filesystem that holds getStorageDirectory(), which is internal storage when
		// external storage is not mounted.
		File sdRoot = getStorageDirectory();
		StatFs stat = new StatFs(sdRoot.getPath());

		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();

		// Both factors are long, so the product cannot overflow int; for example, 1,000,000 free
		// blocks of 4096 bytes gives 4,096,000,000.
		return availableBlocks * blockSize;
	}

	/*********************************************************************************
	 * 함수명 : checkIFName
	 * 파라미터 : 없음
	 * 리턴값 : 없음 (디버깅용 로그 프린트 함수)
	 *
	 * 설명 :모든 인터페이스의 이름과 주소를 출력해주는 함수
	 **********************************************************************************/
	private static void checkIFName (){
		// Logging only: nothing is returned or stored. Each interface's name is printed, followed
		// by each of its addresses.
		TiveLog.print("(checkIFName #) start");
		try {
			Enumeration<NetworkInterface> netInfEnum = NetworkInterface.getNetworkInterfaces();
			while (netInfEnum.hasMoreElements() ) {
				NetworkInterface inf = netInfEnum.nextElement();
				TiveLog.print(" intf.getName = " + inf.getName());
				Enumeration<InetAddress> enumIPAddr = inf.getInetAddresses();
				while(enumIPAddr.hasMoreElements())
				{
					InetAddress mInetAddress = enumIPAddr.nextElement();
					TiveLog.print(" getHostAddress = " + mInetAddress.getHostAddress().toString());
					mInetAddress.isLoopbackAddress();
				}
			}
		} catch (SocketException se) {
			// A SocketException stops the listing and prints its trace; the end marker below is
			// still logged.
			se.printStackTrace();
		}
		TiveLog.print("(checkIFName #) end");
	}

	/*********************************************************************************
	 * 함수명 : setup
	 * 파라미터 : context
	 * 리턴값 :
	 *  long - 시간
	 * 설명 : App설치 시 저장공간 및 라이브러리 초기화 Initialization
	 **********************************************************************************/
	public static long setup(Context context) {
		// Returns the elapsed milliseconds of the whole call; for example, begin 1000 and end 1350
		// gives 350. The order is: store the app context, create the singletons, run first-run
		// defaults guarded by keySetup, then clear the P2P login fields when keep-me-logged-in is
		// false.
		long begin = System.currentTimeMillis();
		// Runs first so that any later getStorageDirectory call can fall back to the app's files
		// directory instead of the data directory.
		setAppContext(context);
		String p2pStrID = null;
		String p2pStrPW = null;
		boolean p2pBooleanLoggedIn = false;
		boolean p2pBooleanKeepMeLoggedIn = true;
		String incenStrID = null;
		String incenStrPW = null;
		// These locals only seed the first-run defaults; the reads further down overwrite them.
		int incenIntMode = 1;
		// Mode 0 is MODE_PRIVATE; the one "prefTive" file holds the keySetup flag and every login
		// field used here.
		SharedPreferences runningData = context.getSharedPreferences("prefTive", 0);
		boolean isSetup = runningData.getBoolean("keySetup", false);

		// The getInstance calls create these singletons early, and their return values are not
		// kept.
		jniRTSP.getInstance();
		TiveBranding.getInstance();
		TiveNetworkInterface.getInstance();
		TiveLog.print("(setup) start");

		TiveLog.print(" APP_NAME                  = " + TiveConstant.APP_PREFIX_NAME);
		TiveLog.print(" SDCARD_APP_DIR            = " + TiveConstant.SDCARD_APP_DIR);
		TiveLog.print(" SDCARD_CACHE_DIR          = " + TiveConstant.SDCARD_CACHE_DIR);
		TiveLog.print(" SDCARD_APP_THUMBNAIL_DIR  = " + TiveConstant.SDCARD_APP_THUMBNAIL_DIR);

		checkIFName();

		// This runs only until keySetup has been committed once, so database initialization and
		// the default preferences happen on the first launch or after app data is cleared.
		if ( !isSetup ) {

			DatabaseHandler.getInstance().initialize(context);

			// User 정보에 대한 Preference 설정..
			SharedPreferences.Editor editor = runningData.edit();
			// keySetup is written in the same commit as the defaults, so if the process dies
			// before commit, the whole first-run block runs again on the next launch.
			editor.putBoolean("keySetup", true);

			// The ID and password are null here, and putString with null removes the key, so later
			// reads get their default values.
			editor.putString("P2P_STR_ID", p2pStrID);
			editor.putString("P2P_STR_PW", p2pStrPW);
			editor.putBoolean("P2P_BOOL_LOGGED_IN", p2pBooleanLoggedIn);
			editor.putBoolean("P2P_BOOL_KEEPME_LOGGED_IN", p2pBooleanKeepMeLoggedIn);
			// Server addresses and ports are stored as strings, not ints.
			editor.putString("P2P_STR_M_SERVER_IP", "203.0.113.10");
			editor.putString("P2P_STR_M_SERVER_PORT", "20001");
			editor.putString("P2P_STR_R_SERVER_IP", "203.0.113.10");
			editor.putString("P2P_STR_R_SERVER_PORT", "20011");

			editor.putString("INCEN_STR_LOGIN_ID", "");
			editor.putString("INCEN_STR_LOGIN_PW", "");
			editor.putInt("INCEN_INT_MODE", incenIntMode);
			// commit writes synchronously and blocks this thread until the file is saved.
			editor.commit();
		} else {
			TiveLog.print("already setup!");
		}

		ImageFileCache.getInstance(context);

		// The values are read back after the first-run block, so both branches log the same stored
		// values.
		p2pStrID = runningData.getString("P2P_STR_ID", null);
		p2pStrPW = runningData.getString("P2P_STR_PW", null);
		p2pBooleanLoggedIn = runningData.getBoolean("P2P_BOOL_LOGGED_IN", false);
		p2pBooleanKeepMeLoggedIn = runningData.getBoolean("P2P_BOOL_KEEPME_LOGGED_IN", true);

		incenStrID = runningData.getString("INCEN_STR_LOGIN_ID", null);
		incenStrPW = runningData.getString("INCEN_STR_LOGIN_PW", null);
		incenIntMode = runningData.getInt("INCEN_INT_MODE", 1);

		// 비밀번호는 로그에 가려서 출력한다.
		TiveLog.print("1:getData\t\t\t\t\t: ");
		TiveLog.print("p2pStrID\t\t\t\t\t: " + p2pStrID);
		TiveLog.print("p2pStrPW\t\t\t\t\t: " + (p2pStrPW == null ? null : "****"));
		TiveLog.print("p2pBooleanLoggedIn\t\t: " + p2pBooleanLoggedIn);
		TiveLog.print("p2pBooleanKeepMeLoggedIn\t: " + p2pBooleanKeepMeLoggedIn);

		TiveLog.print("incenStrID\t\t\t\t: " + incenStrID);
		TiveLog.print("incenStrPW\t\t\t\t: " + (incenStrPW == null ? null : "****"));
		TiveLog.print("incenIntMode\t\t\t\t: " + incenIntMode);

		// When keep-me-logged-in is false, the stored password and logged-in flag are cleared and
		// the flag is set back to true, while the ID is kept for the next login.
		if( !p2pBooleanKeepMeLoggedIn ) {
			TiveLog.print("KeepMeLoggedIn\t\t\t\t: false");
			TiveLog.print("=> ");
			TiveLog.print("=> ");
			TiveLog.print("p2pBooleanKeepMeLoggedIn\t\t: init P2P Data");

			p2pStrPW = null;
			p2pBooleanLoggedIn = false;
			p2pBooleanKeepMeLoggedIn = true;

			SharedPreferences.Editor editor = runningData.edit();
			editor.putBoolean("keySetup", true);
			// Putting null removes the stored password key, so a later read returns null.
			editor.putString("P2P_STR_PW", p2pStrPW);
			editor.putBoolean("P2P_BOOL_LOGGED_IN", p2pBooleanLoggedIn);
			editor.putBoolean("P2P_BOOL_KEEPME_LOGGED_IN", p2pBooleanKeepMeLoggedIn);
			editor.commit();
		}

		// Read again so the second log block shows the state after any reset.
		p2pStrID = runningData.getString("P2P_STR_ID", null);
		p2pStrPW = runningData.getString("P2P_STR_PW", null);
		p2pBooleanLoggedIn = runningData.getBoolean("P2P_BOOL_LOGGED_IN", false);
		p2pBooleanKeepMeLoggedIn = runningData.getBoolean("P2P_BOOL_KEEPME_LOGGED_IN", true);

		TiveLog.print("2:SetupData\t\t\t\t: ");
		TiveLog.print("p2pStrID\t\t\t\t\t: " + p2pStrID);
		TiveLog.print("p2pStrPW\t\t\t\t\t: " + (p2pStrPW == null ? null : "****"));
		TiveLog.print("p2pBooleanLoggedIn\t\t: " + p2pBooleanLoggedIn);
		TiveLog.print("p2pBooleanKeepMeLoggedIn\t: " + p2pBooleanKeepMeLoggedIn);

		// Push registration
		NotificationRegister.getInstance(context);

		TiveLog.print("(setup) end");
		long end = System.currentTimeMillis();
		return end - begin;
	}

	/*********************************************************************************
	 * toggleChecked
	 * @param view  체크를 판단하기 위한 대상 View
	 * @return boolean  체크상태를 반환한다. true 이면 체크, false면 미체크 상태
	 **********************************************************************************/
	public static boolean toggleChecked(View view){
		// The state lives in the view's tag, so a view never set before reads as unchecked and its
		// first toggle checks it.
		boolean isChecked = isChecked(view);
		setChecked(view, !isChecked);
		return !isChecked;
	}

	/*********************************************************************************
	 * setChecked
	 * @param view  체크를 설정할 대상 View
	 * @param checked 대상 View에 적용할 상태
	 **********************************************************************************/
	public static void setChecked(View view, boolean checked){
		// Background and tag change together; a non-Boolean tag set elsewhere would make isChecked
		// throw ClassCastException.
		view.setBackgroundResource(checked?R.drawable.check:R.drawable.check_nor);

		view.setTag(Boolean.valueOf(checked));
	}

	/*********************************************************************************
	 * isChecked
	 * @param view  체크상태를 판단하기 위한 대상 View
	 * @return boolean  체크상태를 반환한다. true 이면 체크, false면 미체크 상태
	 **********************************************************************************/
	public static boolean isChecked(View view){
		Boolean checked = (Boolean)view.getTag();
		// A null tag, as on a fresh view, counts as unchecked.
		return checked == null ? false : checked.booleanValue();
	}

	/*********************************************************************************
	 * 함수명 : getSnapImage
	 * 파라미터 : tiveDATA
	 * 리턴값 : Bitmap snapBitmap  snap Img
	 * 설명 :
	 **********************************************************************************/
	public static Bitmap getSnapImage(TiveData tiveDATA) {
		TiveDevice device = new TiveDevice(tiveDATA);
		String imgPath = null;
		if(tiveDATA == null) return null;
		// Each field goes through Integer.parseInt, so a non-numeric value throws
		// NumberFormatException here.
		int in_brand = Integer.parseInt(tiveDATA.get("_brand"));
		int in_model_type = Integer.parseInt(tiveDATA.get("_model_type"));
		int in_model = Integer.parseInt(tiveDATA.get("_model"));
		int in_media = Integer.parseInt(tiveDATA.get("_media"));
		int in_channel = Integer.parseInt(tiveDATA.get("_channel"));
		// Brand 2 and brands 1 and 4 through 12 get fixed paths; every other brand leaves imgPath
		// null and asks the native library for one.
		switch (in_brand) {
			case 2:
				imgPath = "jpg/image.jpg";
				switch (in_model_type) {
					case 1:

						break;
					case 2:
						break;
					case 3:
						break;
					case 4:
						break;
				}
				break;
			case 1:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
				imgPath = "snapshot/1/snapshot.jpg";
				break;
		}

		// If the native lookup returns no bytes, the method returns null before any image request
		// is made.
		if(imgPath == null){
		byte[] nativeString = jniRTSP.getInstance().GetSnapshotPath(
				in_brand,
				in_model_type,
				in_model,
				in_media,
				in_channel
		);
		if(nativeString != null){

			// The bytes become a String in the platform default charset, which is UTF-8 on
			// Android.
			imgPath = new String(nativeString);
		}
		if (imgPath == null) {
			return null;
		}
		}

		// Address, credentials, model numbers, the chosen path and the device flag all go to one
		// native call; null means no image and ends the method.
		byte[] img_data = jniRTSP.getInstance().GetSnapshotImg(
				tiveDATA.get("_url"),
				tiveDATA.get("_port"),
				tiveDATA.get("_userid"),
				tiveDATA.get("_userpw"),
				in_brand,
				in_model_type,
				in_model,
				in_media,
				imgPath,
				in_channel,
				device.getIn_bDDVRLS()
					);
		if(img_data == null) return null;

		TiveLog.print("[TU] (getSnapImage) GetSnapshotImg  OK");

		// decodeByteArray returns null for data it cannot decode, and that null is passed on. The
		// scaling below ignores the source aspect ratio, so 640x480 halves evenly while 1280x720
		// is squeezed to 4:3.
		Bitmap decodedBitmap = BitmapFactory.decodeByteArray(img_data, 0, img_data.length);
		if (decodedBitmap == null)
			return null;
		// The value returned is the 320x240 copy.
		return Bitmap.createScaledBitmap( decodedBitmap, 320, 240, true );
	}

	/**
	 * Appends each item of input to dest in index order; a null dest returns false, and a null
	 * input adds nothing and still returns true.
	 */
	public static boolean addTiveDataSet(TiveDataSet dest, TiveDataSet input) {
		if(dest == null) return false;
		if(input != null) {
			int size = input.getDataCount();
			for(int i = 0; i < size; i++) {
				dest.addData(input.getData(i));
			}
		}
		return true;
	}

}
