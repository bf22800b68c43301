/*
 * Keeps decoded bitmaps as PNG files under the external storage directory, one file per URL named
 * by BitmapUtil.generateKey(url) plus ".cache", and mirrors the stored keys in the in-memory list
 * cachedKeys. setRootDir, run once by the static initializer, fixes the directory and rebuilds
 * that list from the files on disk. writeToFile adds a key and writes its file, and starts a
 * background eviction when the list reaches maxEntries. loadCached and getCachedPath check the
 * disk and drop keys whose file has vanished. After the scan, every change to the list holds the
 * list's own monitor, since writes and evictions also run on BitmapUtil's thread pool.
 */
package com.lanvotec.image;

import android.graphics.Bitmap;
import android.os.Environment;

import com.lanvotec.util.KTLog;
import com.lanvotec.util.bitmap.BitmapUtil;
import com.elmetia.trace.TraceLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class ImageCache {
	/**
	 * Null means no root directory; the readers and writers skip all disk work while it is null.
	 */
	private static String baseDir;
	/**
	 * Key count at which a new write first starts an eviction; that write still adds its own key.
	 */
	private static int maxEntries = 1000;
	static String cacheDir;
	/**
	 * Raw list of key strings in insertion order, also used as the lock; scanCacheDir replaces it
	 * with a new instance.
	 */
	static ArrayList cachedKeys;

	static
	{
        // Gives baseDir "/elmetia/images/" and cacheDir "/elmetia/images/image_cache/".
        ImageCache.setRootDir("elmetia/images");
	}

	/**
	 * Returns the cached file decoded by BitmapUtil.optimizeBitmap with maxW and maxH, or null
	 * when no root is set, storage is not mounted, the file is missing, or anything throws, since
	 * exceptions are swallowed. It also brings cachedKeys in line with the disk for this key: a
	 * missing file removes the key, and a file that is present but unlisted gets its key added.
	 */
	public static Bitmap loadCached(String url, int maxW, int maxH)
	{
		KTLog.v("KTImageCache", "loadCachedImage,url->" + url + ",maxW->" + maxW + ",maxH->" + maxH);
		Bitmap theBitmap = null;
		if (baseDir != null) 
		{
			String fileName = BitmapUtil.generateKey(url);
			KTLog.v("KTImageCache", "loadCachedImage,fileName->" + fileName);
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			{
				try
				{
					// Same file that writeToFile creates: key plus ".cache" inside cacheDir.
					File file = new File(Environment.getExternalStorageDirectory() + cacheDir + "/" + fileName + ".cache");
					if (!file.exists()) 
					{
						synchronized (cachedKeys) 
						{
							cachedKeys.remove(fileName);
						}
					} 
					else
					{
						synchronized (cachedKeys) 
						{
							if (!cachedKeys.contains(fileName))
                            {
								cachedKeys.add(fileName);
							}
						}
						theBitmap = BitmapUtil.optimizeBitmap(file.toString(), maxW, maxH);

					}
				}
				catch (Exception e)
				{
				}
			}
		}
		return theBitmap;
	}
	/**
	 * Adds a leading and a trailing slash when absent, so "a/b" and "/a/b/" both become "/a/b/"
	 * with cacheDir "/a/b/image_cache/". It then rescans, discarding the previous key list.
	 */
	public static void setRootDir(String d) 
	{
		if (!d.startsWith("/")) 
		{
			d = "/" + d;
		}
		baseDir = (d.endsWith("/") ? d : d + "/");
		cacheDir = baseDir + "image_cache/";
		scanCacheDir();
	}
	/**
	 * With async true the write runs later on BitmapUtil's pool and this returns at once, so the
	 * bitmap is written in whatever state it has when the task runs.
	 */
	public static void cacheImage(final String url, final Bitmap bitmap,boolean async)
	{
		if(async)
		{
			BitmapUtil.getThreadPool().execute(new Runnable() {
				
				@Override
				public void run() {
					writeToFile(url, bitmap);
				}
			});
		}
		else
		{
			writeToFile(url, bitmap);
		}
	}
	
	/**
	 * Unlike loadCached, this never adds keys: a file on disk whose key is not listed still yields
	 * "". A listed key whose file is gone is removed and "" is returned, so callers test for the
	 * empty string, not null.
	 */
	public static String getCachedPath(String url)
	{
		synchronized (cachedKeys) 
		{
			String fileName = BitmapUtil.generateKey(url);
			if ((baseDir != null) && (cachedKeys != null))
			{
				if ((cachedKeys.contains(fileName)) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) 
				{
					try 
					{
						File file = new File(Environment.getExternalStorageDirectory() + cacheDir + "/" + fileName + ".cache");
						if (!file.exists()) 
						{
							cachedKeys.remove(fileName);
							return("");
						}
						else
						{
							return file.toString();
						}
					} 
					catch (Exception e)
					{
						KTLog.d("KTImageCache", "isImageCached failed", e);
					}
				}
			}
			return "";
		}
	}
	/**
	 * The key is claimed under the lock before any I/O, so when two writes for the same URL race,
	 * only the first writes the file and the other returns; an existing key is never overwritten
	 * with a new bitmap. If the write throws afterwards, the key stays listed until a lookup finds
	 * the file missing.
	 */
	static void writeToFile(String url, Bitmap bitmap) 
	{
		if (baseDir != null) 
		{
			try 
			{
				KTLog.v("KTImageCache", "cacheImage,url->" + url);
				String fileName = BitmapUtil.generateKey(url);
				KTLog.v("KTImageCache", "cacheImage,fileName->" + fileName);
				synchronized (cachedKeys) 
				{
					if (!cachedKeys.contains(fileName))
					{
						// Eviction runs on the pool, so the list can hold more than maxEntries
						// keys until it finishes.
						if (cachedKeys.size() >= maxEntries)
                        {
							evictOldEntries();
						}
						cachedKeys.add(fileName);
					}
					else
					{
						return;
					}
				}
				String dirPath = Environment.getExternalStorageDirectory() + cacheDir;
				File dir = new File(dirPath);
				if(!dir.exists())
				{
					dir.mkdirs();
				}
				String filePath = dir + "/" + fileName + ".cache";
				FileOutputStream outputStream = new FileOutputStream(filePath);
				try
				{
					// PNG is lossless, so the quality argument of 100 has no effect on the output.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
				}
				finally
				{
					outputStream.close();
				}
			} 
			catch (Exception e) 
			{
				TraceLogger.log(ImageCache.class, "Bitmap", "cache2File", "exception",url + ",bitmap=" + bitmap);
				return;
			}
		}		
	}
	/**
	 * Builds a fresh key list. A missing cache directory is created along with an empty ".nomedia"
	 * file, which keeps Android's media scanner out of it. An existing directory contributes each
	 * name ending in ".cache" minus that six-character suffix, so "abc.cache" gives key "abc".
	 */
	private static void scanCacheDir() 
	{
		if (baseDir != null) 
		{
			cachedKeys = new ArrayList();
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			{
				String dirPath = Environment.getExternalStorageDirectory() + cacheDir;
				File dir = new File(dirPath);
				if(!dir.exists())
				{
					if(dir.mkdirs())
					{
						try 
						{
							FileOutputStream outputStream=new FileOutputStream(new File(dir, ".nomedia"));
							outputStream.close();
						} 
						catch (Exception e) 
						{
						}
					}
				}
				else
				{
					File[] files = dir.listFiles();
					int count = (files == null) ? 0 : files.length;
					for (int i = 0; i < count; i++) 
					{
						File file = files[i];
						String fileName = file.getName();
						if (fileName.endsWith(".cache")) 
						{
							cachedKeys.add(fileName.substring(0, fileName.length() - 6));
						}
					}
				}
			}
		}
	}
	/**
	 * Copies the keys under the lock, then deletes the files on the pool so that file I/O does not
	 * hold the lock.
	 */
	private static void evictOldEntries() 
	{
		final ArrayList list = new ArrayList();
		synchronized (cachedKeys) 
		{
			list.addAll(cachedKeys);
		}
		BitmapUtil.getThreadPool().execute(new Runnable() 
		{
			public void run() 
			{
				// Removes entries from the front of the snapshot, at least 200 of them: at exactly
				// 1000 keys this is max(200, 0) = 200, the earliest keys in list order.
				int deleteCount = Math.max(200, list.size() - ImageCache.maxEntries);
				ArrayList<String > deletedFiles = new ArrayList();
				for (int i = 0; i < deleteCount; i++) 
				{
					String fileName = (String)list.get(i);
					String path = Environment.getExternalStorageDirectory() + ImageCache.cacheDir + "/" + fileName + ".cache";
					File file = new File(path);
					if (file.exists()) 
					{
						boolean deleted = file.delete();
						if ((deleted) && (KTLog.isLogOn())) 
						{
							if (deleted)
                            {
								KTLog.v("KTImageCache", "deleted cached file: " + path);
							}
							else
							{
								KTLog.v("KTImageCache", "delete cached file failed: " + path);
							}
						}
					}
					// The key leaves the list whether or not its file existed or was deleted.
					deletedFiles.add(fileName);
				}
				synchronized (ImageCache.cachedKeys)
				{
					for (String key : deletedFiles)
					{
						ImageCache.cachedKeys.remove(key);
					}
				}
			}
		});
	}
}
