/*
 * Keeps bitmaps in two places: JPEG files in a cache directory and an in-memory Hashtable keyed by
 * caller strings. getInstance creates the shared instance and picks the directory, which is
 * external storage when it is mounted and the app's files directory otherwise. setImage writes
 * both the file and the memory entry, and getMemoryCache reads memory first, then falls back to
 * decoding the file and caching the result. Repeated write failures clear the directory, which
 * turns off disk reads and writes until a later getInstance call rebuilds it.
 */
package com.sylelin.tive.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.sylelin.tive.TiveConstant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Hashtable;

public class ImageFileCache {

	private final boolean USE_EXTERNAL = true;

	private static ImageFileCache instance = null;

	private Context mContext;

	private File mCacheDir = null;
	/**
	 * Counts getInstance calls made while no cache directory is set, so the directory is rebuilt
	 * only on every 21st such call rather than on each one.
	 */
	private int cntCacheDirNull = 0;
	/**
	 * Counts FileNotFoundException failures in setImage; after 21 of them the directory is
	 * dropped.
	 */
	private int cntCacheWriteError = 0;

	/**
	 * Replaced with a new empty table whenever prepareCacheDir runs, so a rebuild discards all
	 * memory entries without recycling them.
	 */
	private Hashtable<String, Bitmap> bitmapCache = null;

	public ImageFileCache(Context context){
		mContext = context;
	}

	public synchronized static ImageFileCache getInstance(Context context) {
		if (instance == null) {
			instance = new ImageFileCache(context);
			instance.prepareCacheDir();
		}
		// Retry path: the instance exists but has no usable directory, because mkdir failed or
		// setImage dropped it.
		if (instance.mCacheDir == null ){
			instance.cntCacheDirNull++;
			if ( instance.cntCacheDirNull > 20 ){
				instance.prepareCacheDir();
				instance.cntCacheDirNull = 0;
			}
		}
		return instance;
	}

	private File prepareCacheDir() {
		bitmapCache = new Hashtable<String, Bitmap>();

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// SD Card 사용가능
			TiveLog.print("SDCard mounted!");

			File cacheDir = new File(Environment.getExternalStorageDirectory(),
					TiveConstant.SDCARD_CACHE_DIR);
			if (!cacheDir.exists()) {
				cacheDir.mkdir();
			}

			// mkdir can fail, so the directory is assigned only if it exists afterwards; otherwise
			// mCacheDir keeps its previous value, which is null on first use.
			if (cacheDir.exists()) {
				mCacheDir = cacheDir;
			}
		} else {
			// SD Card 사용불가.
			TiveLog.print("SDCard not mounted!");

			File cacheDir = new File(mContext.getFilesDir(),
					TiveConstant.SDCARD_CACHE_DIR);
			if (!cacheDir.exists()) {
				cacheDir.mkdir();
			}

			if (cacheDir.exists()) {
				mCacheDir = cacheDir;
			}
		}

		return mCacheDir;

	}

	public void release() {

		if (bitmapCache == null)
			return;

		int itemCount = bitmapCache.size();
		// Takes the keys as an array first so the loop reads a fixed snapshot instead of iterating
		// the live key set.
		Object[] keys = bitmapCache.keySet().toArray();
		for (int i = 0; i < itemCount; i++) {
			Bitmap bitmap = bitmapCache.get(keys[i]);
			bitmap.recycle();
		}

		bitmapCache.clear();
		TiveLog.print("Delete Bitmap Memory Cache:" + itemCount);
	}

	public void setImage(String key, Bitmap image) {
		if (mCacheDir != null && key != null && image != null) {
			File f = new File(mCacheDir, getFilename(key));
			if (f.exists())
				f.delete();

			FileOutputStream out = null;
			try {

				out = new FileOutputStream(f);
				// The bitmap goes into memory only if compress returns without throwing, so a
				// failed write leaves no memory entry.
				image.compress(Bitmap.CompressFormat.JPEG, 100, out);

				bitmapCache.put(key, image);
			} catch (FileNotFoundException e) {
				// failed to save to cache
				cntCacheWriteError++;
				// The counter resets along with the directory, so the next 21 failures are counted
				// afresh after getInstance rebuilds it.
				if (cntCacheWriteError > 20) {
					cntCacheWriteError = 0;
					mCacheDir = null;
				}
			} catch (Exception e) {
			} finally {
				if (out != null)
					try {
						out.close();
					} catch (Exception e) {
					}
			}

		}
	}

	public void deleteImage(String key) {
		File f = new File(mCacheDir, getFilename(key));
		if (f.exists())
			f.delete();
		if (bitmapCache.containsKey(key))
			bitmapCache.remove(key);
	}

	public boolean containMemoryCache(String key) {
		return bitmapCache.containsKey(key);
	}

	public Bitmap getMemoryCache(String key) {
		Bitmap bitmap = bitmapCache.get(key);
		// On a memory miss, decodes the disk file and stores the result, so the next lookup of the
		// same key is served from memory.
		if (bitmap == null) {
			bitmap = getImage(key);
			if (bitmap != null) {
				bitmapCache.put(key, bitmap);
			}
		}
		return bitmap;
	}

	private String getFilename(String key) {
		// The file name is the key's hashCode in decimal and can be negative, for example "-1234";
		// two keys with equal hash codes map to the same file.
		return "" + key.hashCode();
	}

	private Bitmap getImage(String key) {
		Bitmap image = null;
		if (mCacheDir != null && key != null) {
			File f = new File(mCacheDir, getFilename(key));
			if (f.exists())
				try {
					image = BitmapFactory.decodeFile(f.getAbsolutePath());
				} catch (Exception e) {
				}
		}
		return image;
	}

}
