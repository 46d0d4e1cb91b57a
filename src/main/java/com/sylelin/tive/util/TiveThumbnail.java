/*
 * Stores, loads and deletes 320x240 JPEG thumbnails in a thumbnail directory on external storage.
 * Every operation first requires the storage state to be MEDIA_MOUNTED; otherwise it does nothing
 * and returns false or null. Each thumbnail is keyed either by an object index or by an IP, a port
 * and an optional channel, which are joined into a file name. The save, load and delete overloads
 * for the same kind of key build the same path, so a picture saved with one key is found only by
 * the matching load or delete overload. getInstance shares one instance and creates the
 * directories when it is first made.
 */
package com.sylelin.tive.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.sylelin.tive.TiveConstant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class TiveThumbnail {
	/**
	 * Shared instance; volatile for the unlocked first check in getInstance.
	 */
	private volatile static TiveThumbnail resourceThumbnail = null;
	
	public static TiveThumbnail getInstance()
	{
		if(resourceThumbnail == null) {
			synchronized(TiveThumbnail.class)
			{
				if(resourceThumbnail == null) {
					resourceThumbnail = new TiveThumbnail();
					// Directory creation runs once, inside the lock, when the instance is first
					// made; its boolean result is not checked.
					resourceThumbnail.CreateDefaultThumbDir();
				}
			}
		}
		
		return resourceThumbnail;
	}	

	/**
	 * Returns true only when this call creates the thumbnail directory. When the directory already
	 * exists, when storage is not mounted, or on any exception, the result is false.
	 */
	public boolean CreateDefaultThumbDir()
	{
		boolean ret = false;
		
		try {
			String state = Environment.getExternalStorageState();
			// Any state other than MEDIA_MOUNTED, including a read-only mount, skips all work.
			if (state.equals(Environment.MEDIA_MOUNTED))
			{
				String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
				String tivePath = sdPath + TiveConstant.SDCARD_APP_DIR;
				String thumbPath = sdPath + TiveConstant.SDCARD_APP_THUMBNAIL_DIR;

				// The mkdir result for the app directory is ignored; only the thumbnail directory
				// decides the return value.
				File tive_fd = new File(tivePath);
				if(tive_fd.exists() == false)
				{
					TiveLog.print("[TT] (createDefaultThumbDir) Create Tive Dir, Dir=" + tivePath);
					tive_fd.mkdir();
				}
				
				File fd = new File(thumbPath);
				if(fd.exists() == false)
				{
					TiveLog.print("[TT] (createDefaultThumbDir) Create Thumbnail Dir, Dir=" + thumbPath);
					ret = fd.mkdir();
				}
				
				TiveLog.print("[TT] (createDefaultThumbDir) Already Exist Thumbnail Dir, Dir=" + thumbPath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * True when the thumbnail directory is deleted or already absent. File.delete removes only an
	 * empty directory, so while thumbnails remain inside it the result is false.
	 */
	public boolean DeleteDefaultThumbDir()
	{
		boolean ret = false;
		
		try {
			String state = Environment.getExternalStorageState();
			if (state.equals(Environment.MEDIA_MOUNTED))
			{
				String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
				String thumbPath = sdPath + TiveConstant.SDCARD_APP_THUMBNAIL_DIR;
				
				File fd = new File(thumbPath);
				if(fd.exists() == true)
				{
					TiveLog.print("[TT] (DeleteDefaultThumbDir) Exist Thumbnail Dir, Dir=" + thumbPath);
					ret = fd.delete();
				}
				else
				{
					ret = true;
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Decodes the bytes, scales them to exactly 320x240 without keeping the aspect ratio, and
	 * writes them as a JPEG at quality 70 named object_index plus .jpg (index 7 gives 7.jpg).
	 * Returns true only after the stream is written and closed. Null data, undecodable bytes,
	 * unmounted storage or an I/O error give false.
	 */
	public boolean SaveThumbnail(String object_index, byte[] save_img_data)
	{
		// save thumbnail
		boolean ret = false;
		
		if(save_img_data == null)
		{
			TiveLog.print("[TT] (saveThumbnail) Not Img data");
		}
		else
		{
			
			// decode
			Bitmap resized_bitmap = BitmapFactory.decodeByteArray(save_img_data, 0, save_img_data.length);
			// decodeByteArray returns null for bytes it cannot decode; the scale step is then
			// skipped and the null check below reports it.
			if(resized_bitmap != null)
				resized_bitmap = Bitmap.createScaledBitmap(resized_bitmap, 320, 240, true);
	
			if(resized_bitmap == null)
			{
				TiveLog.print("[TT] (saveThumbnail) No Bitmap");
			}
			else
			{
				String state = Environment.getExternalStorageState();
				if (state.equals(Environment.MEDIA_MOUNTED))
				{
					String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
					String thumbPath = sdPath + TiveConstant.SDCARD_APP_THUMBNAIL_DIR;
					String thumbfilePath = thumbPath + object_index + ".jpg";
						
					File fd = new File(thumbfilePath);
					// Any older file with the same name is deleted before writing; the result of
					// that delete is not checked.
					if(fd.exists() == true)
					{
						TiveLog.print("[TT] (saveThumbnail) File Delete, file=" + thumbfilePath);
						fd.delete();
					}
					
					try {
						FileOutputStream fos = new FileOutputStream(thumbfilePath);
						// The inner finally closes the stream even when compress or flush throws;
						// the exception then reaches the outer catch, and ret stays false.
						try {
							resized_bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
							fos.flush();
						} finally {
							fos.close();
						}
						TiveLog.print("[TT] (saveThumbnail) File Save OK, file=" + thumbfilePath);
						
						ret = true;
						
					} catch (FileNotFoundException e){
						e.printStackTrace();
					} catch (IOException e){
						e.printStackTrace();
					}
				}
			}
		}
		
		return ret;
	}
	
	public boolean SaveThumbnail(byte[] save_img_data, String ip, String port)
	{
		boolean ret = false;

		if(save_img_data == null || ip == null || port == null)
		{
			TiveLog.print("[TT] (saveThumbnail) Invalid Input information");
			TiveLog.print("[TT] (saveThumbnail) ip=" + ip + ", port=" + port);
		}
		else
		{		
			// decode
			Bitmap resized_bitmap = BitmapFactory.decodeByteArray(save_img_data, 0, save_img_data.length);
			if(resized_bitmap != null)
				resized_bitmap = Bitmap.createScaledBitmap(resized_bitmap, 320, 240, true);

			if(resized_bitmap == null)
			{
				TiveLog.print("[TT] (saveThumbnail) No Bitmap");
			}
			else
			{
				String state = Environment.getExternalStorageState();
				if (state.equals(Environment.MEDIA_MOUNTED))
				{
					String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
					String thumbPath = sdPath + TiveConstant.SDCARD_APP_THUMBNAIL_DIR;
					
					// Dots are swapped for semicolons before splitting because split takes a
					// regular expression, in which a bare dot would match every character.
					String[] info = ip.replace(".", ";").split(";");
					
					String thumbfilePath = thumbPath;
					
					for(int ii=0;ii<info.length;ii++)
					{
						thumbfilePath = thumbfilePath + info[ii];
					}
					
					thumbfilePath = thumbfilePath + port;
					thumbfilePath = thumbfilePath + ".jpg";
					File fd = new File(thumbfilePath);
					if(fd.exists() == true)
					{
						TiveLog.print("[TT] (saveThumbnail) File Delete, file=" + thumbfilePath);
						fd.delete();
					}
					
					try {
						FileOutputStream fos = new FileOutputStream(thumbfilePath);

						try {
							resized_bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
							fos.flush();
						} finally {
							fos.close();
						}
						
						TiveLog.print("[TT] (saveThumbnail) File Save OK, file=" + thumbfilePath);
						
						ret = true;
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return ret;
	}
	
	public boolean SaveThumbnail(byte[] save_img_data, String ip, String port, String channel)
	{
		boolean ret = false;

		if(save_img_data == null || ip == null || port == null)
		{
			TiveLog.print("[TT] (saveThumbnail) Invalid Input information");
			TiveLog.print("[TT] (saveThumbnail) ip=" + ip + ", port=" + port);
		}
		else
		{		
			// decode
			Bitmap resized_bitmap = BitmapFactory.decodeByteArray(save_img_data, 0, save_img_data.length);
			if(resized_bitmap != null)
				resized_bitmap = Bitmap.createScaledBitmap(resized_bitmap, 320, 240, true);

			if(resized_bitmap == null)
			{
				TiveLog.print("[TT] (saveThumbnail) No Bitmap");
			}
			else
			{
				String state = Environment.getExternalStorageState();
				if (state.equals(Environment.MEDIA_MOUNTED))
				{
					String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
					String thumbPath = sdPath + TiveConstant.SDCARD_APP_THUMBNAIL_DIR;
					
					String[] info = ip.replace(".", ";").split(";");
					
					String thumbfilePath = thumbPath;
					
					for(int ii=0;ii<info.length;ii++)
					{
						thumbfilePath = thumbfilePath + info[ii];
					}
					
					thumbfilePath = thumbfilePath + port;
					thumbfilePath = thumbfilePath + channel;
					thumbfilePath = thumbfilePath + ".jpg";
					File fd = new File(thumbfilePath);
					if(fd.exists() == true)
					{
						TiveLog.print("[TT] (saveThumbnail) File Delete, file=" + thumbfilePath);
						fd.delete();
					}
					
					try {
						FileOutputStream fos = new FileOutputStream(thumbfilePath);

						try {
							resized_bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
							fos.flush();
						} finally {
							fos.close();
						}
						
						TiveLog.print("[TT] (saveThumbnail) File Save OK, file=" + thumbfilePath);
						
						ret = true;
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return ret;
	}
	
	/**
	 * Returns the decoded JPEG for object_index, or null when storage is not mounted, the file is
	 * missing, or decodeFile cannot read it. Exceptions are printed and also give null.
	 */
	public Bitmap LoadThumbnail(String object_index)
	{
		Bitmap bitmap = null;
		
		try {
			String state = Environment.getExternalStorageState();
			if (state.equals(Environment.MEDIA_MOUNTED))
			{
				String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
				String thumbPath = sdPath + TiveConstant.SDCARD_APP_THUMBNAIL_DIR;
				String thumbfilePath = thumbPath + object_index + ".jpg";
				
				File fd = new File(thumbfilePath);
				if(fd.exists() == true)
				{
					bitmap = BitmapFactory.decodeFile(thumbfilePath);
				}			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bitmap;
	}
	
	/**
	 * Builds the same ip-plus-port name as the matching SaveThumbnail overload; a null ip or port
	 * is logged and gives null.
	 */
	public Bitmap LoadThumbnail(String ip, String port)
	{
		Bitmap bitmap = null;

		if(ip == null || port == null)
		{
			TiveLog.print("[TT] (LoadThumbnail) Invalid Input information");
			TiveLog.print("[TT] (LoadThumbnail) ip=" + ip + ", port=" + port);
		}
		else
		{		
			try {
				String state = Environment.getExternalStorageState();
				if (state.equals(Environment.MEDIA_MOUNTED))
				{
					String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
					String thumbPath = sdPath + TiveConstant.SDCARD_APP_THUMBNAIL_DIR;
					
					String[] info = ip.replace(".", ";").split(";");
					
					String thumbfilePath = thumbPath;
					
					for(int ii=0;ii<info.length;ii++)
					{
						thumbfilePath = thumbfilePath + info[ii];
					}
					
					thumbfilePath = thumbfilePath + port;
					thumbfilePath = thumbfilePath + ".jpg";
					
					File fd = new File(thumbfilePath);
					if(fd.exists() == true)
					{
						bitmap = BitmapFactory.decodeFile(thumbfilePath);
					}			
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return bitmap;
	}
	
	/**
	 * Builds the same name as the channel SaveThumbnail overload; here a null channel is rejected
	 * as well, and gives null.
	 */
	public Bitmap LoadThumbnail(String ip, String port, String channel)
	{
		Bitmap bitmap = null;

		if(ip == null || port == null || channel == null)
		{
			TiveLog.print("[TT] (LoadThumbnail) Invalid Input information");
			TiveLog.print("[TT] (LoadThumbnail) ip=" + ip + ", port=" + port + ", channel=" + channel);
		}
		else
		{		
			try {
				String state = Environment.getExternalStorageState();
				if (state.equals(Environment.MEDIA_MOUNTED))
				{
					String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
					String thumbPath = sdPath + TiveConstant.SDCARD_APP_THUMBNAIL_DIR;

					String[] info = ip.replace(".", ";").split(";");
					
					String thumbfilePath = thumbPath;

					for(int ii=0;ii<info.length;ii++)
					{
						thumbfilePath = thumbfilePath + info[ii];
					}
					
					thumbfilePath = thumbfilePath + port;
					thumbfilePath = thumbfilePath + channel;
					thumbfilePath = thumbfilePath + ".jpg";
					
					File fd = new File(thumbfilePath);
					if(fd.exists() == true)
					{
						bitmap = BitmapFactory.decodeFile(thumbfilePath);
					}			
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return bitmap;
	}
	
	/**
	 * Returns true whenever storage is mounted and no exception is thrown, whether or not a file
	 * existed or its delete succeeded. Only unmounted storage or an exception gives false.
	 */
	public boolean deleteThumbnail(String object_index)
	{
		boolean ret = false;
		
		try {
			String state = Environment.getExternalStorageState();
			if (state.equals(Environment.MEDIA_MOUNTED))
			{
				String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
				String thumbPath = sdPath + TiveConstant.SDCARD_APP_THUMBNAIL_DIR;
				String thumbfilePath = thumbPath + object_index + ".jpg";
				TiveLog.print("[TT] (saveThumbnail) Delete, file=" + thumbfilePath);
				
				File fd = new File(thumbfilePath);
				
				if(fd.exists() == true)
				{
					TiveLog.print("[TT] (saveThumbnail) Exist, file=" + thumbfilePath);
					fd.delete();
				}
				
				ret = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Deletes the file named by the ip-plus-port key, built as in SaveThumbnail. A null ip or port
	 * is logged and gives false; otherwise the result follows the rule of the index overload.
	 */
	public boolean deleteThumbnail(String ip, String port)
	{
		boolean ret = false;
		
		if(ip == null || port == null)
		{
			TiveLog.print("[TT] (deleteThumbnail) Invalid Input information");
			TiveLog.print("[TT] (deleteThumbnail) ip=" + ip + ", port=" + port);
		}
		else
		{		
			
			try {
				String state = Environment.getExternalStorageState();
				if (state.equals(Environment.MEDIA_MOUNTED))
				{
					String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
					String thumbPath = sdPath + TiveConstant.SDCARD_APP_THUMBNAIL_DIR;
					
					String[] info = ip.replace(".", ";").split(";");
					
					String thumbfilePath = thumbPath;
					
					for(int ii=0;ii<info.length;ii++)
					{
						thumbfilePath = thumbfilePath + info[ii];
					}
					
					thumbfilePath = thumbfilePath + port;
					thumbfilePath = thumbfilePath + ".jpg";
					TiveLog.print("[TT] (saveThumbnail) Delete, file=" + thumbfilePath);
					File fd = new File(thumbfilePath);
					
					if(fd.exists() == true)
					{
						TiveLog.print("[TT] (saveThumbnail) Exist, file=" + thumbfilePath);
						fd.delete();
					}
					
					ret = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return ret;
	}
	
	/**
	 * Same as the ip-plus-port delete with the channel appended to the name; any null argument
	 * gives false.
	 */
	public boolean deleteThumbnail(String ip, String port, String channel)
	{
		boolean ret = false;

		if(ip == null || port == null || channel == null)
		{
			TiveLog.print("[TT] (deleteThumbnail) Invalid Input information");
			TiveLog.print("[TT] (deleteThumbnail) ip=" + ip + ", port=" + port + ", channel=" + channel);
		}
		else
		{		
			
			try {
				String state = Environment.getExternalStorageState();
				if (state.equals(Environment.MEDIA_MOUNTED))
				{
					String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
					String thumbPath = sdPath + TiveConstant.SDCARD_APP_THUMBNAIL_DIR;
					
					String[] info = ip.replace(".", ";").split(";");
					
					String thumbfilePath = thumbPath;
					
					for(int ii=0;ii<info.length;ii++)
					{
						thumbfilePath = thumbfilePath + info[ii];
					}
					
					thumbfilePath = thumbfilePath + port;
					thumbfilePath = thumbfilePath + channel;
					thumbfilePath = thumbfilePath + ".jpg";
					TiveLog.print("[TT] (saveThumbnail) Delete, file=" + thumbfilePath);
					File fd = new File(thumbfilePath);
					
					if(fd.exists() == true)
					{
						TiveLog.print("[TT] (saveThumbnail) Exist, file=" + thumbfilePath);
						fd.delete();
					}
					
					ret = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return ret;
	}
}
