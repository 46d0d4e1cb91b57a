/*
 * Holds the app's shared constants: request and result codes, layout and scene indices, preference
 * keys, server defaults and device defaults. Only APP_PREFIX_NAME and STORAGE_DIR are computed at
 * run time, from TiveBranding. So the first use of this class runs TiveBranding.getInstance, with
 * all its native reads, during class initialization. The SDCARD path fields are then built from
 * STORAGE_DIR in the order they appear.
 */
package com.sylelin.tive;

public class TiveConstant {
	/* ==============================================================================================================================
	 *  ApplicationController - Constants
	 * ==============================================================================================================================*/
	public static final String APP_PREFIX_NAME 				= TiveBranding.getInstance().GetAppPrefixName();
	/**
	 * Because this value comes from a method call, it is not a compile-time constant and is read
	 * at run time. The literal int and String constants below are inlined into any class that uses
	 * them, so changing one means recompiling those users.
	 */
	public static final String STORAGE_DIR						= TiveBranding.getInstance().GetAlbumName();								// Title of Album

	public static final int TIVE_ERROR 							= -1;

	/**
	 * The SDCARD paths are built from STORAGE_DIR, so they must stay below it in the file. With an
	 * album name of Album, these give AlbumCache, /Album/ and /Album/Thumbnail/.
	 */
	public static final String SDCARD_CACHE_DIR 				= STORAGE_DIR + "Cache";
	public static final String SDCARD_APP_DIR 				= "/" + STORAGE_DIR + "/";
	public static final String SDCARD_APP_THUMBNAIL_DIR	= "/" + STORAGE_DIR + "/Thumbnail/";	
	public static final String SDCARD_DOWNLOAD 				= "download";

	/* ==============================================================================================================================
	 *  Static - Constants
	 * ==============================================================================================================================*/
	public static final int REQUEST_MANAGEMENT							= 1;
	/**
	 * The request codes run from 1 to 10 without gaps or duplicates; a new one should take the
	 * next free number so it stays distinct.
	 */
	public static final int REQUEST_DISCOVERTY							= 2;
	public static final int REQUEST_SELECT_FILE							= 3;
	public static final int REQUEST_MANAGE_LAYOUT						= 4;
	public static final int REQUEST_REMOTE_REPLAY						= 5;
	public static final int REQUEST_LOCAL_REPLAY_THUMB					= 6;
	public static final int REQUEST_RECORDER_ONE_CHANNEL				= 7;
	public static final int REQUEST_P2P_SERVER_SETUP					= 8;
	public static final int REQUEST_P2P_SIGN_UP						= 9;	
	public static final int REQUEST_P2P_ACCOUNT						= 10;


	/**
	 * The result codes run from 0 to 14, each used once; keep new codes distinct from the existing
	 * ones.
	 */
	public static final int RESULT_CODE_CANCEL							= 0;
	public static final int RESULT_CODE_INSERT							= 1;
	public static final int RESULT_CODE_UPDATE							= 2;
	public static final int RESULT_CODE_SELECT_CAMERA					= 3;
	public static final int RESULT_CODE_SELECT_CANCEL					= 4;
	public static final int RESULT_CODE_SELECT_FAILED					= 5;

	public static final int RESULT_CODE_DISCOVERY						= 6;
	public static final int RESULT_CODE_DISCOVERY_CANCEL				= 7;
	public static final int RESULT_CODE_SELECT_FILE						= 8;
	public static final int RESULT_CODE_REMOTE_SEARCH					= 9;
	public static final int RESULT_CODE_LOCAL_REPLAY_THUMB_OK			= 10;
	public static final int RESULT_CODE_LOCAL_REPLAY_THUMB_FAIL		= 11;
	public static final int RESULT_CODE_RECORDER_ONE_CHANNEL_RETURN	= 12;
	public static final int RESULT_CODE_P2P_SIGN_UP					= 13;
	public static final int RESULT_CODE_P2P_NEW_ACCOUNT				= 14;


	/**
	 * These are layout indices, not channel counts: the 2-channel layout is 0 and the 4-channel
	 * layout is 1, while LAYOUT_MAX_CHANNEL holds the count 4.
	 */
	public static final int LAYOUT_2_CHANNEL							= 0;
	public static final int LAYOUT_4_CHANNEL							= 1;
	public static final int LAYOUT_MAX_CHANNEL							= 4;
	public static final String LAYOUT_MULTI_DEVICE_ID_KEY				= "multiDeviceIdKey";
	public static final String LAYOUT_MULTI_DEVICE_NAME_KEY			= "multiDeviceNameKey";
	public static final String LAYOUT_MULTI_DEVICE_COUNT_KEY			= "multiDeviceCountKey";

	public static final String LAYOUT_CHANNEL_KEY						= "channelKey";
	public static final String LAYOUT_CHANNEL_MAX						= "maxSelectChannelKey";

	/**
	 * The four corner positions use 0 to 3, and the two center positions below continue with 4 and
	 * 5.
	 */
	public static final int LAYOUT_POSITION_LEFT_TOP					= 0;
	public static final int LAYOUT_POSITION_RIGHT_TOP					= 1;
	public static final int LAYOUT_POSITION_LEFT_BOTTOM				= 2;
	public static final int LAYOUT_POSITION_RIGHT_BOTTOM				= 3;

	public static final int LAYOUT_POSITION_LEFT_CENTER				= 4;
	public static final int LAYOUT_POSITION_RIGHT_CENTER				= 5;



	public static final String LOCAL_REPLAY_BITMAP						= "bitmap";
	public static final String LOCAL_REPLAY_FILE						= "file";
	public static final String LOCAL_REPLAY_POSITION					= "position";

	public static final int EVENT_CHANGE_PAGE							= 1;
	public static final int EVENT_CHANGE_SPINNER						= 2;

	public static final int FILTER_ALL									= 0;
	public static final int FILTER_CAMERA								= 1;
	public static final int FILTER_LAYOUT								= 2;

	public static final int GRID_TYPE_CALENDAR							= 1;
	public static final int GRID_TYPE_HOUR								= 2;
	public static final int GRID_TYPE_MINUTE							= 3;

	/**
	 * OBJECT_TYPE_DEVICE_DISCOVERY uses 11, leaving a gap after 3 so it does not clash with the
	 * base object types.
	 */
	public static final int OBJECT_TYPE_ALL								= 0;
	public static final int OBJECT_TYPE_DEVICE							= 1;
	public static final int OBJECT_TYPE_LAYOUT							= 2;
	public static final int OBJECT_TYPE_RECORDER						= 3;

	public static final int OBJECT_TYPE_DEVICE_DISCOVERY				= 11;

	/**
	 * The two separators differ, colon versus semicolon, so general split strings and discovery
	 * strings are split on different characters.
	 */
	public static final String SPLIT_CHAR 								= ":";
	public static final String DISCOVERY_SPLIT_CHAR 					= ";";

	/**
	 * Changing any key string here means values saved under the old string are no longer found
	 * under that key.
	 */
	public static final String PREF_NAME								= "prefTive";
	public static final String PREF_KEY_SETUP							= "keySetup";
	public static final String PREF_KEY_CRYPTO							= "keyCrypto";

	public static final String PREF_KEY_IS_PW							= "isPW";
	public static final String PREF_KEY_STR_PW							= "strPW";

	// P2P Login
	public static final String PREF_KEY_P2P_STR_ID						= "P2P_STR_ID";
	public static final String PREF_KEY_P2P_STR_PW						= "P2P_STR_PW";	
	
	public static final String PREF_KEY_P2P_STR_M_SERVER_IP				= "P2P_STR_M_SERVER_IP";	
	public static final String PREF_KEY_P2P_STR_M_SERVER_PORT				= "P2P_STR_M_SERVER_PORT";	

	public static final String PREF_KEY_P2P_STR_R_SERVER_IP				= "P2P_STR_R_SERVER_IP";	
	public static final String PREF_KEY_P2P_STR_R_SERVER_PORT				= "P2P_STR_R_SERVER_PORT";	
	
	public static final String PREF_KEY_P2P_BOOL_LOGGED_IN				= "P2P_BOOL_LOGGED_IN";
	public static final String PREF_KEY_P2P_BOOL_KEEPME_LOGGED_IN		= "P2P_BOOL_KEEPME_LOGGED_IN";


	// Incen Login
	public static final String PREF_KEY_INCEN_STR_LOGIN_ID							= "INCEN_STR_LOGIN_ID";
	public static final String PREF_KEY_INCEN_STR_LOGIN_PW							= "INCEN_STR_LOGIN_PW";
	public static final String PREF_KEY_INCEN_INT_MODE								= "INCEN_INT_MODE";	
	
	/**
	 * The relay and main P2P defaults share one address and differ only by port, 20011 versus
	 * 20001; ports are kept as strings.
	 */
	public static final String DEF_P2P_R_SERVER_IP							 	= "203.0.113.1";
	public static final String DEF_P2P_R_SERVER_PORT							= "20011";
	
	public static final String DEF_P2P_M_SERVER_IP								= "203.0.113.1";	
	public static final String DEF_P2P_M_SERVER_PORT							= "20001";

	public static final String DEF_NS_SERVER_IP	 								= "203.0.113.2";
	public static final String DEF_NS_SERVER_PORT								= "30031";
	
	public static final String DEF_INCEN_ID	 									= "";
	public static final String DEF_INCEN_PW	 									= "";	
	/**
	 * An int limit, unlike the string-valued Incen defaults just above it.
	 */
	public static final int DEF_INCEN_MAX_GROUP									= 32;
	
	/* ==============================================================================================================================
	 *  Camera - Constants
	 * ==============================================================================================================================*/

	public static final int MANAGE_CAMERA_VIEW_BASIC            		= 1;	
	/**
	 * The basic and advanced camera views are numbered 1 and 2.
	 */
	public static final int MANAGE_CAMERA_VIEW_ADVANCED            		= 2;	

	/* ==============================================================================================================================
	 *  Camera Type - Constants
	 * ==============================================================================================================================*/

	public static final int CAMERA_TYPE_INDEX_SYLELIN            		= 0;	
	/**
	 * The indices run from 0 to 4, so CAMERA_TYPE_INDEX_MAX equals the count 5. Adding index 5
	 * means raising the count to 6.
	 */
	public static final int CAMERA_TYPE_INDEX_GENERIC            		= 1;	
	public static final int CAMERA_TYPE_INDEX_AXIS              		= 2;	
	public static final int CAMERA_TYPE_INDEX_JDVR              		= 3;
	public static final int CAMERA_TYPE_INDEX_SYLELIN_NVR           	= 4;
	public static final int CAMERA_TYPE_INDEX_MAX            			= 5;		 	// must change total count

	/* ==============================================================================================================================
	 *  Default - Constants
	 * ==============================================================================================================================*/
	public static final String DEVICE_PORT_DEFAULT  			= "80";
	public static final String DEVICE_CHANNEL_DEFAULT  		= "0";
	public static final String DEVICE_FPS_DEFAULT  				= "30";	
	public static final String DEVICE_USERID_DEFAULT  			= "admin";
	public static final String DEVICE_USERPW_DEFAULT  			= "admin";

	/* ==============================================================================================================================
	 *  Scene - Constants
	 * ==============================================================================================================================*/
	public static final String STREAM_PUTEXTRA_NAME_TAP_INDEX	= "tap_index";
	/**
	 * The scene indices run from 0 to 3, in the order basic device, advanced device, layout,
	 * recorder.
	 */
	public static final int SCENE_DEVICE_BASIC					= 0;
	public static final int SCENE_DEVICE_ADVANCED				= 1;
	public static final int SCENE_LAYOUT						= 2;
	public static final int SCENE_RECORDER						= 3;

	/* ==============================================================================================================================
	 *  DDVRLS - Constants
	 * ==============================================================================================================================*/
	public static final String DDVRLS_NAME						= "DDVRLS";
	/**
	 * The two check values differ, so a value can be compared with DDVRLS_CHECK_NUMBER to tell it
	 * apart from DDVRLS_CHECK_NUMBER_NOT, which is 0.
	 */
	public static final int DDVRLS_CHECK_NUMBER					= 0x03E7;
	public static final int DDVRLS_CHECK_NUMBER_NOT				= 0x0;	
	public static final int DDVRLS_INFO_LENGTH					= 4;	
	
}
