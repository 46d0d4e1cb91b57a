/*
 * Creates, stores, finds and deletes 320x240 thumbnail bitmaps in ImageFileCache, each under a
 * string key built from a device, a recorder or a plain ID. The save methods scale the image and
 * store it under a key. The load and delete methods rebuild the same key with the same builder, so
 * a key builder shared by save and load must not change its format. LoadObjectThumbCache picks a
 * path from the TiveObject type, reading database records first; a layout thumbnail is drawn fresh
 * from up to four device thumbnails. Each method runs inside a do-while(false) block, so a failed
 * check breaks out and returns false, null or nothing.
 */
package com.sylelin.tive.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.InfoRecorder;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.database.TiveDevice;
import com.sylelin.tive.database.TiveObject;
import com.zennorel.TOTOLINK.R;

public class TiveThumbnailUtil {
	/**
	 * Singleton created on first use; volatile so that double-checked locking in getInstance
	 * publishes a fully built object to other threads.
	 */
	private volatile static TiveThumbnailUtil resourceThumbnailUtil = null;
	
	/**
	 * The second null check inside the lock stops two threads that both saw null from each
	 * creating an instance.
	 */
	public static TiveThumbnailUtil getInstance() {
		if (resourceThumbnailUtil == null) {
			synchronized (TiveThumbnailUtil.class) {
				if (resourceThumbnailUtil == null) {
					resourceThumbnailUtil = new TiveThumbnailUtil();
				}
			}
		}
		return resourceThumbnailUtil;
	}
	
	/**
	 * Returns true only when context, cache, device and bitmap are all non-null and the scaled
	 * image has been passed to the cache.
	 */
	public boolean SaveDeviceThumbCache(Context in_context, TiveDevice tiveDevice, Bitmap bitmapData) {
		boolean is_save = false;
		
		do {
			if (in_context == null)
				break;
			
			// Make cache
			ImageFileCache image_file_cache = ImageFileCache.getInstance(in_context);
			if (image_file_cache == null)
				break;

			
			
			if (tiveDevice == null || bitmapData == null)
				break;
			
			// Scaling ignores aspect ratio, so a 1920x1080 frame is stretched to 4:3; the last
			// argument turns on filtering.
			Bitmap thumb_bitmap = Bitmap.createScaledBitmap(bitmapData, 320, 240, true);
			// Set cache
			String key = getKeyStirngDevice(tiveDevice);
			TiveLog.print(" (SaveThumbImageCache #) key = " + key);
			image_file_cache.setImage(key, thumb_bitmap);
			TiveLog.print("[TTU] (SaveThumbImage) Save Thumbnail  OK");
			
			is_save = true;
		} while (false);
		
		return is_save;
	}
	
	/**
	 * Same flow as the device save, but the key comes from the recorder's address type and needs
	 * the context to read string resources.
	 */
	public boolean SaveRecorderThumbCache(Context in_context,InfoRecorder infoRecorder,Bitmap bitmapData){
		boolean is_save = false;
		do {
			if (in_context == null)
				break;
			
			// Make cache
			ImageFileCache image_file_cache = ImageFileCache.getInstance(in_context);
			if (image_file_cache == null)
				break;
			
			if (infoRecorder == null || bitmapData == null)
				break;
			Bitmap thumb_bitmap = Bitmap.createScaledBitmap(bitmapData, 320, 240, true);
			// Set cache
			String key = getKeyStirngRecorder(in_context,infoRecorder);
			image_file_cache.setImage(key, thumb_bitmap);
			
			TiveLog.print("[TTU] (SaveThumbImage) Save Thumbnail  OK");
			is_save = true;
		} while (false);
		
		return is_save;
	}
	
	/**
	 * The incen device ID is used unchanged as the cache key.
	 */
	public boolean SaveIncenDeviceThumbCache(Context in_context, String incenDeviceID, Bitmap bitmapData) {
		boolean is_save = false;
		
		do {
			if (in_context == null)
				break;
			
			// Make cache
			ImageFileCache image_file_cache = ImageFileCache.getInstance(in_context);
			if (image_file_cache == null)
				break;
			
			if (incenDeviceID == null || bitmapData == null)
				break;
			
			Bitmap thumb_bitmap = Bitmap.createScaledBitmap(bitmapData, 320, 240, true);
			// Set cache
			String key = getKeyStirngIncenDevice(in_context, incenDeviceID);
			image_file_cache.setImage(key, thumb_bitmap);
			TiveLog.print("[TTU] (SaveThumbImage) Save Thumbnail  OK");
			
			is_save = true;
		} while (false);
		
		return is_save;
	}
	
	/**
	 * Returns null when the context, cache or object is missing, when the type is not 1, 11, 2 or
	 * 3, or when nothing is cached under the derived key.
	 */
	public Bitmap LoadObjectThumbCache(Context in_context, TiveObject in_tive_object) {
		Bitmap thumb_bitmap = null;
		
		do {
			if (in_context == null) break;
			
			// Make cache
			ImageFileCache image_file_cache = ImageFileCache.getInstance(in_context);
			if (image_file_cache == null)
				break;
			
			if (in_tive_object == null) break;
			
			in_tive_object.print();
			switch (in_tive_object.mType) {
			case 1:			// Device
				{
					TiveData data = DatabaseHandler.getInstance().selectDeviceInfo(in_context, in_tive_object.mTypeIndexString);
					TiveDevice tive_device = new TiveDevice(data);
					
					thumb_bitmap = LoadDeviceThumbCache(in_context, tive_device);
				}
				break;
			case 11:		// Direct device, info is "url:port"
				{
					TiveDevice tive_device = new TiveDevice(null);
					String[] token_string = in_tive_object.mInfo.split(":");
					TiveLog.print("TiveObject.INFO: " + token_string.length);
					tive_device.mUrl = token_string[0];
					tive_device.mPort = token_string[1];
					// Channel 0 keeps the key as plain "url:port", because getKeyStirngDevice adds
					// a channel only when it is above 0.
					tive_device.mDeviceChannel = 0;
					
					thumb_bitmap = LoadDeviceThumbCache(in_context, tive_device);
				}
				break;
			case 2:			// Layout
				thumb_bitmap = LoadLayoutThumbCache(in_context, in_tive_object);
				break;
			case 3:			// Recorder
				{
					DatabaseHandler.getInstance().selectDVRInfo(in_context, in_tive_object.mTypeIndexString);
					// The recorder reads its own stored fields through loadDVRInfo. Those fields
					// must be loaded before the key is built, because the key uses the address
					// type, url, port and id.
					InfoRecorder infoRecorder = new InfoRecorder(in_context,in_tive_object.mTypeIndexString);
					infoRecorder.loadDVRInfo();
					
					thumb_bitmap = LoadRecorderThumbCache(in_context,infoRecorder);
				}
				break;
			default:
		
				break;
			}
		} while (false);
		
		return thumb_bitmap;
	}
	/**
	 * Looks only in the cache's memory layer through getMemoryCache and never writes.
	 */
	private Bitmap LoadDeviceThumbCache(Context in_context, TiveDevice tive_device) {
		Bitmap thumb_bitmap = null;
		
		do {
			if (in_context == null) break;
			
			// Make cache
			ImageFileCache image_file_cache = ImageFileCache.getInstance(in_context);
			if (image_file_cache == null)
				break;

			if (tive_device == null) break;
			
			// Get cache
			String key = getKeyStirngDevice(tive_device);
			thumb_bitmap = image_file_cache.getMemoryCache(key);
		} while (false);
		
		return thumb_bitmap;
	}
	
	/**
	 * Builds the layout thumbnail on each call and does not store it. Group entries at positions 0
	 * to 3 fill the four quadrants, and any later entries are skipped.
	 */
	private Bitmap LoadLayoutThumbCache(Context in_context, TiveObject in_tive_object) {
		Bitmap thumb_bitmap = null;
		
		do {
			if (in_context == null) break;
			if (in_tive_object == null) break;
			
			TiveDataSet tive_data_set = DatabaseHandler.getInstance().selectDeviceGroup(in_context, in_tive_object.mTypeIndexString);
			if (tive_data_set == null) break;

			int max_channel = tive_data_set.getDataCount();
			if (max_channel == 0) break;
			
			// Create canvas
			thumb_bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
			Canvas cas  = new Canvas(thumb_bitmap);
			boolean is_draw = false;
			// The position ii picks the quadrant, so a missing channel thumbnail leaves its
			// quadrant transparent and does not move the others.
			for (int ii = 0 ; ii < max_channel ; ii++) {
				TiveData ch_data = tive_data_set.getData(ii);
				
				if (ch_data == null) continue;
				
				TiveDevice tive_device = new TiveDevice(ch_data);
				Bitmap ch_thumb_bitmap = LoadDeviceThumbCache(in_context, tive_device);
				if (ch_thumb_bitmap == null) continue;
				is_draw = true;
				
				switch (ii) {
				case 0:			// Top-Left
					cas.drawBitmap(ch_thumb_bitmap, null, new Rect(0, 0, 160, 120), null);
					break;
				case 1:			// Top-Right
					cas.drawBitmap(ch_thumb_bitmap, null, new Rect(160, 0, 320, 120), null);
					break;
				case 2:			// Bottom-Left
					cas.drawBitmap(ch_thumb_bitmap, null, new Rect(0, 120, 160, 240), null);
					break;
				case 3:			// Bottom-Right
					cas.drawBitmap(ch_thumb_bitmap, null, new Rect(160, 120, 320, 240), null);
					break;
				default:
					break;
				}
			}
			// When no quadrant was drawn, null is returned so that callers see "no thumbnail" and
			// not a blank image.
			if (is_draw == false) {
				thumb_bitmap = null;
				break;
			}
		} while (false);
		
		return thumb_bitmap;
	}
	
	/**
	 * The key must match the one SaveRecorderThumbCache builds for the same recorder fields.
	 */
	private Bitmap LoadRecorderThumbCache(Context in_context,InfoRecorder infoRecorder){
		Bitmap thumb_bitmap = null;
		
		do {
			if (in_context == null) break;
			
			// Make cache
			ImageFileCache image_file_cache = ImageFileCache.getInstance(in_context);
			if (image_file_cache == null)
				break;

			if (infoRecorder == null) break;
			
			// Get cache
			String key = getKeyStirngRecorder(in_context,infoRecorder);
			thumb_bitmap = image_file_cache.getMemoryCache(key);
		} while (false);
		
		return thumb_bitmap;
	}
	
	public Bitmap LoadIncenDeviceThumbCache(Context in_context, String incenDeviceID) {
		Bitmap thumb_bitmap = null;
		
		do {
			if (in_context == null) break;
			
			// Make cache
			ImageFileCache image_file_cache = ImageFileCache.getInstance(in_context);
			if (image_file_cache == null)
				break;

			if (incenDeviceID == null) break;
			
			// Get cache
			String key = getKeyStirngIncenDevice(in_context, incenDeviceID);
			thumb_bitmap = image_file_cache.getMemoryCache(key);
		} while (false);
		
		return thumb_bitmap;
	}

	/**
	 * Only device objects (type 1) are removed. Any other type leaves the cache unchanged.
	 */
	public void deleteObjectThumbnailCache(Context in_context, TiveObject in_tive_object) {
		do {
			if (in_context == null) break;
			
			// Make cache
			ImageFileCache image_file_cache = ImageFileCache.getInstance(in_context);
			if (image_file_cache == null)
				break;
			
			if (in_tive_object == null) break;
			
			in_tive_object.print();
			switch (in_tive_object.mType) {
			case 1:			// Device
				{
					TiveData tive_data = DatabaseHandler.getInstance().selectDeviceInfo(in_context, in_tive_object.mTypeIndexString);
					TiveDevice tive_device = new TiveDevice(tive_data);
					deleteDeviceThumbnailCache(in_context, tive_device);
				}
				break;
			default:
		
				break;
			}
		} while (false);
	}

	private void deleteDeviceThumbnailCache(Context in_context, TiveDevice tive_device) {
		do {
			if (in_context == null) break;
			
			// Make cache
			ImageFileCache image_file_cache = ImageFileCache.getInstance(in_context);
			if (image_file_cache == null)
				break;

			if (tive_device == null) break;
			
			// Get cache
			String key = getKeyStirngDevice(tive_device);
			image_file_cache.deleteImage(key);
		} while (false);
	}
	
	private String getKeyStirngDevice(TiveDevice tive_device) {
		StringBuilder sbKey = new StringBuilder();
		if (TiveBranding.getInstance().GetDistBrandIndex() == 2 && tive_device.mFPS == TiveConstant.DDVRLS_CHECK_NUMBER) {
			sbKey.append("DDVRLS");
			sbKey.append(":");
			sbKey.append(tive_device.mId);
		} else {
			sbKey.append(tive_device.mUrl);
			sbKey.append(":");
			sbKey.append(tive_device.mPort);
		}
		int key_channel = tive_device.mDeviceChannel;
		if (key_channel > 0) {
			sbKey.append(":");
			sbKey.append(key_channel);
		}
		
		return sbKey.toString();
	}
	
	/**
	 * Address type 2 gives "<ddvrls label>:<id>". Types 1 and 3 each use their own label, and any
	 * other value uses the general label, followed by ":<url>:<port>". The labels come from string
	 * resources, so changing that text makes earlier saved entries unreachable.
	 */
	private String getKeyStirngRecorder(Context in_context, InfoRecorder infoRecorder) {
		StringBuilder sbKey = new StringBuilder();
		
		int addressType = infoRecorder.mAddressType;
		if(addressType == 2) {
			sbKey.append(in_context.getResources().getString(R.string.array_recorder_address_ddvrls));
			sbKey.append(":");
			sbKey.append(infoRecorder.mId);
		} else {
			if(addressType == 1) {
				sbKey.append(in_context.getResources().getString(R.string.array_recorder_address_static));
			} else if(addressType == 3) {
				sbKey.append(in_context.getResources().getString(R.string.array_recorder_address_dns));
			} else {
				sbKey.append(in_context.getResources().getString(R.string.array_recorder_address_general));
			}
			sbKey.append(":");
			sbKey.append(infoRecorder.mUrl);
			sbKey.append(":");
			sbKey.append(infoRecorder.mPort);
		}
		return sbKey.toString();
	}
	
	/**
	 * Returns the ID as the key, and the context is not used.
	 */
	private String getKeyStirngIncenDevice(Context in_context, String incenDeviceID) {
		return incenDeviceID;
	}
}
