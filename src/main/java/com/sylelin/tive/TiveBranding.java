/*
 * Loads the brand configuration once per process from the native jniRTSP library and serves it to
 * the rest of the app. getInstance builds the single instance lazily. initialize reads the brand
 * index and about twenty integer feature flags from native code, logs them, then picks one
 * InterfaceBrandOEM implementation by that index. Feature getters turn the stored integers into
 * booleans. The app-info and Android getters forward to the chosen brand object, so they only work
 * after initialize has run, which getInstance ensures before returning.
 */
package com.sylelin.tive;

import com.sylelin.tive.brand.BrandOEMAtv;
import com.sylelin.tive.brand.BrandOEMComelit;
import com.sylelin.tive.brand.BrandOEMCymbol;
import com.sylelin.tive.brand.BrandOEMDivitec;
import com.sylelin.tive.brand.BrandOEMG4S;
import com.sylelin.tive.brand.BrandOEMSylelin;
import com.sylelin.tive.brand.BrandOEMSylelinCloud;
import com.sylelin.tive.brand.BrandOEMNorbain;
import com.sylelin.tive.brand.BrandOEMPowertelecom;
import com.sylelin.tive.brand.BrandOEMRevo;
import com.sylelin.tive.brand.BrandOEMSkymobis;
import com.sylelin.tive.brand.BrandOEMSpeco;
import com.sylelin.tive.brand.BrandOEMSyscom;
import com.sylelin.tive.brand.BrandOEMZennorel;
import com.sylelin.tive.brand.InterfaceBrandOEM;
import com.sylelin.tive.util.TiveLog;

import exam.aview.jniRTSP;

public class TiveBranding {
	/**
	 * Must stay volatile for the double-checked locking in getInstance: without it, a thread
	 * reading it outside the lock could see the reference before the fields written by initialize.
	 */
	private static volatile TiveBranding resourceBranding = null;
	
	/**
	 * Stays 1 until initialize overwrites it. Any index the switch does not list falls back to the
	 * same Sylelin mapping that 1 selects.
	 */
	private int mDistBrandIndex	= 1;

	/**
	 * Raw value from native code, kept only for the log in initialize; GetEnableNotification does
	 * not read it.
	 */
	private int mEnableNotification = 0;
	
	/**
	 * Raw value from native code, only logged; GetEnableP2P decides from mDistBrandIndex instead.
	 */
	private int mEnableP2PService 	= 0;
	
	/**
	 * Each flag from here down holds the raw native integer, and its getter treats only the exact
	 * value 1 as enabled.
	 */
	private int mEnableRecorder 		= 0;
	
	private int mEnableLocalReplay 		= 0;
	private int mEnableRemoteReplay 		= 0;
	private int mEnableRemoteSetup 			= 0;	
	private int mEnableRemoteReplayClip 	= 0;
	private int mEnableRemoteReplaySnap 	= 0;
	
	/**
	 * Playback-control flags, one per transport button, each filled from its own native getter in
	 * initialize.
	 */
	private int mEnableGotoFirst	= 0;
	private int mEnableRW					= 0;
	private int mEnableRPLAY			= 0;
	private int mEnableRSTEP			= 0;
	private int mEnablePAUSE			= 0;
	private int mEnableSTEP				= 0;
	private int mEnablePLAY				= 0;
	private int mEnableFF					= 0;
	private int mEnableGotoLast		= 0;
		
	/**
	 * Search-mode flags for calendar, event and time search, read the same way as the playback
	 * flags.
	 */
	private int mEnableCalendarSearch	= 0;
	private int mEnableEventSearch			= 0;
	private int mEnableTimeSearch				= 0;

	/**
	 * Set exactly once by the switch in initialize. Every App-info and Android getter below
	 * dereferences it, so it must be assigned before any of them runs.
	 */
	private InterfaceBrandOEM mInterfaceBrandOEM = null;

	/**
	 * initialize runs inside the lock, before the instance leaves this method, so the first caller
	 * sees a fully configured object. Because the field is assigned only after initialize returns,
	 * no thread can get a half-built instance.
	 */
	public static TiveBranding getInstance() {
		if (resourceBranding == null) {
			synchronized (TiveBranding.class) {
				// A second check is needed because another thread may have built and published the
				// instance while this one waited for the lock.
				if (resourceBranding == null) {
					TiveBranding instance = new TiveBranding();
					instance.initialize();
					resourceBranding = instance;
				}
			}
		}
		return resourceBranding;
	}
	
	/**
	 * Runs once, from getInstance only. It fills all flags from native code first, then chooses
	 * the brand object, then logs values that depend on that choice; that order matters.
	 */
	private void initialize() {
		// The index is read first because the brand-derived getters logged below and the switch
		// further down all depend on it.
		mDistBrandIndex 		= jniRTSP.getInstance().GetDistBrandIndex();
		mEnableNotification = jniRTSP.getInstance().GetBrandEnableNotification();
		mEnableP2PService 	= jniRTSP.getInstance().GetBrandEnableP2PService();

		mEnableRecorder 		= jniRTSP.getInstance().GetBrandEnableRecorder();
		mEnableLocalReplay 	= jniRTSP.getInstance().GetBrandEnableLocal();
		mEnableRemoteReplay = jniRTSP.getInstance().GetBrandEnableRemote();
		mEnableRemoteSetup = jniRTSP.getInstance().GetBrandEnableSetup();		
		mEnableRemoteReplayClip = jniRTSP.getInstance().GetBrandEnableRemoteClip();
		mEnableRemoteReplaySnap = jniRTSP.getInstance().GetBrandEnableRemoteSnap();		
				
		mEnableGotoFirst = jniRTSP.getInstance().GetBrandEnableGF();
		mEnableRW = jniRTSP.getInstance().GetBrandEnableRW();
		mEnableRPLAY = jniRTSP.getInstance().GetBrandEnableRPLAY();
		mEnableRSTEP = jniRTSP.getInstance().GetBrandEnableRSTEP();
		mEnablePAUSE = jniRTSP.getInstance().GetBrandEnablePAUSE();
		mEnableSTEP  = jniRTSP.getInstance().GetBrandEnableSTEP();
		mEnablePLAY = jniRTSP.getInstance().GetBrandEnablePLAY();
		mEnableFF   = jniRTSP.getInstance().GetBrandEnableFF();
		mEnableGotoLast = jniRTSP.getInstance().GetBrandEnableGL(); 
		
		mEnableCalendarSearch = jniRTSP.getInstance().GetBrandEnableCalendar();
		mEnableEventSearch = jniRTSP.getInstance().GetBrandEnableEvent();
		mEnableTimeSearch = jniRTSP.getInstance().GetBrandEnableTime();
		
		TiveLog.print(" ");
		TiveLog.print("[Branding] Config Info : Lib");		
		TiveLog.print(" mDistBrandIndex        = " + mDistBrandIndex);
		TiveLog.print("            mEnableNotification    = " + mEnableNotification);
		TiveLog.print("            mEnableP2PService      = " + mEnableP2PService);
		// These two calls can run before the switch because they read only mDistBrandIndex, not
		// mInterfaceBrandOEM.
		TiveLog.print(" Redefine : mEnableNotification    = " + GetEnableNotification());
		TiveLog.print(" Redefine : mEnableP2PService      = " + GetEnableP2P());		
		TiveLog.print(" mEnableRecorder        = " + mEnableRecorder);
		TiveLog.print(" mEnableLocalReplay     = " + mEnableLocalReplay);
		TiveLog.print(" mEnableRemoteReplay    = " + mEnableRemoteReplay);
		TiveLog.print(" mEnableRemoteSetup     = " + mEnableRemoteSetup);		
		TiveLog.print(" mEnableRemoteReplayClip= " + mEnableRemoteReplayClip);
		TiveLog.print(" mEnableRemoteReplaySnap= " + mEnableRemoteReplaySnap);				
		TiveLog.print(" mEnableGotoFirst       = " + mEnableGotoFirst);
		TiveLog.print(" mEnableRW              = " + mEnableRW);
		TiveLog.print(" mEnableRPLAY           = " + mEnableRPLAY);
		TiveLog.print(" mEnableRSTEP           = " + mEnableRSTEP);
		TiveLog.print(" mEnablePAUSE           = " + mEnablePAUSE);
		TiveLog.print(" mEnableSTEP            = " + mEnableSTEP);
		TiveLog.print(" mEnablePLAY            = " + mEnablePLAY);
		TiveLog.print(" mEnableFF              = " + mEnableFF);
		TiveLog.print(" mEnableGotoLast        = " + mEnableGotoLast);
		TiveLog.print(" mEnableCalendarSearch  = " + mEnableCalendarSearch);
		TiveLog.print(" mEnableEventSearch     = " + mEnableEventSearch);
		TiveLog.print(" mEnableTimeSearch      = " + mEnableTimeSearch);		
		TiveLog.print(" ");
		
		// Maps each native index to one brand class, e.g. an index of 11 builds BrandOEMAtv, and
		// 14 builds BrandOEMSylelinCloud.
		switch(mDistBrandIndex) {
			case 1:
				mInterfaceBrandOEM = new BrandOEMSylelin();
			break;
			
			case 2:
				mInterfaceBrandOEM = new BrandOEMPowertelecom();
			break;	

			case 3:
				mInterfaceBrandOEM = new BrandOEMNorbain();
			break;					
				
			case 4:
				mInterfaceBrandOEM = new BrandOEMRevo();
			break;	
								
			case 5:
				mInterfaceBrandOEM = new BrandOEMDivitec();
			break;	
				
			case 6:
				mInterfaceBrandOEM = new BrandOEMSkymobis();
			break;										
				
			case 7:
				mInterfaceBrandOEM = new BrandOEMSpeco();
			break;	
							
			case 8:
				mInterfaceBrandOEM = new BrandOEMG4S();
			break;										
				
			case 9:
				mInterfaceBrandOEM = new BrandOEMZennorel();
			break;

			case 10:
				mInterfaceBrandOEM = new BrandOEMSyscom();
			break;	

			case 11:
				mInterfaceBrandOEM = new BrandOEMAtv();
			break;	
				
			case 12:
				mInterfaceBrandOEM = new BrandOEMComelit();
			break;		
				
			case 13:
				mInterfaceBrandOEM = new BrandOEMCymbol();
			break;				

			case 14:
				mInterfaceBrandOEM = new BrandOEMSylelinCloud();
			break;	
				
			// An unknown or out-of-range index falls back to Sylelin, so mInterfaceBrandOEM is
			// never left null once initialize has returned.
			default:
				mInterfaceBrandOEM = new BrandOEMSylelin();
			break;
		}
		
		// This logging has to follow the switch, because each getter called here forwards to
		// mInterfaceBrandOEM.
		TiveLog.print(" ");
		TiveLog.print("[Branding] Config Info : App");
		TiveLog.print(" GetAppPrefixName       = " + GetAppPrefixName());
		TiveLog.print(" GetAlbumName           = " + GetAlbumName());
		TiveLog.print(" GetIncenMSIP           = " + GetIncenMSIP());
		TiveLog.print(" GetIncenMSPort         = " + GetIncenMSPort());
		TiveLog.print(" GetIncenRSIP           = " + GetIncenRSIP());
		TiveLog.print(" GetIncenRSPort         = " + GetIncenRSPort());
		TiveLog.print(" GetManageRecorderTabTextID          = " + GetManageRecorderTabTextID());
		TiveLog.print(" GetManageRecorderInfoTitleTextID    = " + GetManageRecorderInfoTitleTextID());
		TiveLog.print(" GetManageRecorderOptionTitleTextID  = " + GetManageRecorderOptionTitleTextID());		
		TiveLog.print(" GetDeviceBasicSceneIndex            = " + GetDeviceBasicSceneIndex());
		TiveLog.print(" GetEnableDeviceBasicScene           = " + GetEnableDeviceBasicScene());
		TiveLog.print(" GetLiveAdvacedPresetID              = " + GetLiveAdvacedPresetID());
		TiveLog.print(" ");

		TiveLog.print(" ");
		TiveLog.print("[Branding] Config Info : Android");
		TiveLog.print(" GetAndroidProjectID              = " + GetAndroidProjectID());
		// The API key itself is never written to the log
		TiveLog.print(" GetAndroidAPIKey                 = " + (GetAndroidAPIKey() == null ? "null" : "****"));
		TiveLog.print(" ");
	
	}
	
	/**
	 * Marking Library
	 * */
	private void Mark_Tive_Library() {
		
	}
			
	/**
	 * Returns the raw native index, including values the switch does not list, such as 0 or 99,
	 * even though those are mapped to the Sylelin brand object.
	 */
	public int GetDistBrandIndex() {
		return mDistBrandIndex;
	}

	/**
	 * The switch has only a default branch, so this returns false for every brand index.
	 */
	public boolean GetEnableNotification() {
		boolean ret = false;
		
		switch(mDistBrandIndex) {
			default:
				ret = false;
				break;
		}
		return ret;
	}	
	
	/**
	 * True only for indices 6, 9 and 14, which the switch in initialize maps to Skymobis, Zennorel
	 * and SylelinCloud. Any other index, including 1, gives false.
	 */
	public boolean GetEnableP2P() {
		boolean ret = false;

		switch(mDistBrandIndex) {
			case 6:
				ret = true;
				break;
			case 9:
				ret = true;
				break;
			case 14:
				ret = true;
				break;
			default:
				ret = false;
				break;
		}
		return ret;
	}		
	
	/**
	 * Compares with 1 exactly, so a native value of 2 or -1 counts as disabled, just like 0.
	 */
	public boolean GetEnableRecorder() {
		if(mEnableRecorder == 1)
			return true;
		else
			return false;
	}
	/**
	 * Same exact-1 test as the recorder flag, applied to the value from GetBrandEnableLocal.
	 */
	public boolean GetEnableLocalReplay() {
		if(mEnableLocalReplay == 1)
			return true;
		else
			return false;
	}	
	/**
	 * True only when GetBrandEnableRemote returned exactly 1.
	 */
	public boolean GetEnableRemoteReplay() {
		if(mEnableRemoteReplay == 1)
			return true;
		else
			return false;
	}
	/**
	 * True only when GetBrandEnableSetup returned exactly 1.
	 */
	public boolean GetEnableRemoteSetup() {
		if(mEnableRemoteSetup == 1)
			return true;
		else
			return false;
	}	
	public boolean GetEnableRemoteReplayClip() {
		if(mEnableRemoteReplayClip == 1)
			return true;
		else
			return false;
	}
	public boolean GetEnableRemoteReplaySnap() {
		if(mEnableRemoteReplaySnap == 1)
			return true;
		else
			return false;
	}	
		
	/**
	 * The nine playback getters from here to GetEnableGL each test one field with the same exact-1
	 * rule.
	 */
	public boolean GetEnableGF() {
		if(mEnableGotoFirst == 1)
			return true;
		else
			return false;
	}
	public boolean GetEnableRW() {
		if(mEnableRW == 1)
			return true;
		else
			return false;
	}	
	public boolean GetEnableRPLAY() {
		if(mEnableRPLAY == 1)
			return true;
		else
			return false;
	}	
	public boolean GetEnableRSTEP() {
		if(mEnableRSTEP == 1)
			return true;
		else
			return false;
	}		
	public boolean GetEnablePAUSE() {
		if(mEnablePAUSE == 1)
			return true;
		else
			return false;
	}	
	public boolean GetEnableSTEP() {
		if(mEnableSTEP == 1)
			return true;
		else
			return false;
	}	
	public boolean GetEnablePLAY() {
		if(mEnablePLAY == 1)
			return true;
		else
			return false;
	}	
	public boolean GetEnableFF() {
		if(mEnableFF == 1)
			return true;
		else
			return false;
	}	
	public boolean GetEnableGL() {
		if(mEnableGotoLast == 1)
			return true;
		else
			return false;
	}	
	
	/**
	 * The three search getters follow the same exact-1 rule as the playback flags.
	 */
	public boolean GetEnableCalendarSearch() {
		if(mEnableCalendarSearch == 1)	
			return true;
		else
			return false;
	}
	public boolean GetEnableEventSearch() {
		if(mEnableEventSearch == 1)
			return true;
		else
			return false;
	}
	public boolean GetEnableTimeSearch() {
		if(mEnableTimeSearch == 1)
			return true;
		else
			return false;
	}
				
	/**
	 * Marking App Info
	 * */
	private void Mark_App_Info() {
		
	}		
	/**
	 * Every getter from here on forwards to the brand object chosen in initialize, so its result
	 * depends on mDistBrandIndex. For example, index 7 returns whatever BrandOEMSpeco supplies.
	 */
	public String GetAppPrefixName() {
		return mInterfaceBrandOEM.rowGetAppPrefixName();
	}
	public String GetAlbumName() {
		return mInterfaceBrandOEM.rowGetAlbumName();
	}
	public String GetIncenMSIP() {
		return mInterfaceBrandOEM.rowGetIncenMSIP();
	}
	public String GetIncenMSPort() {
		return mInterfaceBrandOEM.rowGetIncenMSPort();
	}
	
	public String GetIncenRSIP() {
		return mInterfaceBrandOEM.rowGetIncenRSIP();
	}
	public String GetIncenRSPort() {
		return mInterfaceBrandOEM.rowGetIncenRSPort();
	}	
	
	/**
	 * Returns an int supplied by the brand object, so each brand can choose its own tab label.
	 */
	public int GetManageRecorderTabTextID() {
		return mInterfaceBrandOEM.rowGetManageRecorderTabTextID();
	}	
	public int GetManageRecorderInfoTitleTextID() {
		return mInterfaceBrandOEM.rowGetManageRecorderInfoTitleTextID();
	}	
	public int GetManageRecorderOptionTitleTextID() {
		return mInterfaceBrandOEM.rowGetManageRecorderOptionTitleTextID();
	}	
	
	public int GetDeviceBasicSceneIndex() {
		return mInterfaceBrandOEM.rowGetDeviceBasicSceneIndex();
	}
	public boolean GetEnableDeviceBasicScene() {
		return mInterfaceBrandOEM.rowGetEnableDeviceBasicScene();
	}
	public int GetLiveAdvacedPresetID() {
		return mInterfaceBrandOEM.rowGetLiveAdvacedPresetID();
	}
	
	/**
	 * Returns a Class object from the brand, letting each brand name which activity class to start
	 * with.
	 */
	public Class<?> GetLuncherActivity() {
		return mInterfaceBrandOEM.rowGetLuncherActivity();
	}

	/**
	 * Marking Notification
	 * 
	 * */
	private void Mark_Notification_Android() {
		
	}
	
	public String GetAndroidProjectID() {
		return mInterfaceBrandOEM.rowGetAndroidProjectID();
	}
	/**
	 * Passes the brand's key through unchanged; initialize prints only whether it is null, masking
	 * the value itself.
	 */
	public String GetAndroidAPIKey() {
		return mInterfaceBrandOEM.rowGetAndroidAPIKey();
	}
																																																																																																														
}
