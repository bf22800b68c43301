/*
 * Holds three lazily built image caches, for list images, avatars and thumbnails, in static
 * fields, so the first getter call creates a cache and later calls return that same object. On API
 * level 12 and above each cache is sized from the heap headroom, and below it from fixed numbers.
 * releaseAll and clearAll release each existing cache and null its field, so the next getter call
 * builds a fresh one.
 */
package com.elmetia.imagecache;

import android.os.Build;

import com.lanvotec.util.bitmap.ImageCache;
import com.lanvotec.util.bitmap.MemoryCache;
import com.elmetia.core.AppContext;
import com.elmetia.resources.DimenRes;

/**
 * Manage images cached in memory 
 */
public class ImageCacheManager {

	static private ImageCacheManager instance = null;
	static private ImageCache listCache = null;
	static private ImageCache avatarCache = null;
	static private ImageCache thumbCache = null;
	
	private ImageCacheManager(){
		
	}
	
	static public ImageCacheManager getInstance(){
		if(instance == null)
			instance = new ImageCacheManager();
		return instance;
	}

	static public ImageCache getListCache(){
		if(listCache == null){
			listCache = new ImageCache();
			int memoryClass;
			Runtime rt = Runtime.getRuntime();
			long maxMemory = rt.maxMemory();
			long allocMemory = rt.totalMemory();
			long freeMemory = rt.freeMemory();
			// Headroom in KiB is the heap limit minus the allocated heap plus the free part of it,
			// taken from byte counts. A 64 MiB limit with 20 MiB allocated and 4 MiB free gives
			// 49152.
			long totalFreeMemory = (maxMemory - allocMemory + freeMemory) / 1024;
			MemoryCache memoryCache;
			if(Build.VERSION.SDK_INT>=12)
			{
				// A quarter of the headroom, so 49152 gives 12288.
				memoryClass = (int)totalFreeMemory/4;
				memoryCache = new MemoryCache(memoryClass);
			}
			else
			{
				memoryClass = (int) (totalFreeMemory / 1024);
				// Twice the headroom in MiB, kept between 10 and 150: 48 MiB gives 96, 100 MiB is
				// capped at 150 and 3 MiB is raised to 10.
				int size =  Math.min(150, Math.max(10, memoryClass * 2));
				memoryCache = new MemoryCache(size,size);
			}
			listCache.setMemoryCache(memoryCache);
			listCache.setMaxSize(180, 180);
		}
		return listCache;
	}

	static public ImageCache getAvatarCache(){
		if(avatarCache == null){
			avatarCache = new ImageCache();
			
			MemoryCache memoryCache;
			if(Build.VERSION.SDK_INT>=12)
			{
				 Runtime rt = Runtime.getRuntime();
				 long maxMemory = rt.maxMemory();
				 long allocMemory = rt.totalMemory();
				 long freeMemory = rt.freeMemory();
				 long totalFreeMemory = (maxMemory - allocMemory + freeMemory) / 1024;
				 // The headroom is capped at 3072 KiB, so a headroom of 49152 still yields 3072.
				 int cacheByteSize = Math.min((int)totalFreeMemory, 3 * 1024);
				memoryCache = new MemoryCache(cacheByteSize);
			}
			else
			{
				memoryCache = new MemoryCache(3, 6);
			}
			avatarCache.setMemoryCache(memoryCache);
			AppContext.getContext().getResources().getDimensionPixelSize(DimenRes.avatarSize);
			
			avatarCache.setMaxSize(480, 480);
		}
		return avatarCache;
	}
	

	static public ImageCache getThumbCache(){
		if(thumbCache == null){
			thumbCache = new ImageCache();
			MemoryCache memoryCache;
			if(Build.VERSION.SDK_INT>=12)
			{
				 Runtime rt = Runtime.getRuntime();
				 long maxMemory = rt.maxMemory();
				 long allocMemory = rt.totalMemory();
				 long freeMemory = rt.freeMemory();
				 long totalFreeMemory = (maxMemory - allocMemory + freeMemory) / 1024;
				 // Same headroom as above, capped at 8192 KiB instead.
				 int cacheByteSize =  Math.min((int)totalFreeMemory, 8 * 1024);
				memoryCache = new MemoryCache(cacheByteSize);
			}
			else
			{
				memoryCache = new MemoryCache(1, 2);
			}
			thumbCache.setMemoryCache(memoryCache);
			AppContext.getContext().getResources().getDimensionPixelSize(DimenRes.thumbnailSize);
			thumbCache.setMaxSize(1280, 1280);
		}
		return thumbCache;
	}
	
	static public void releaseAll(){
		getInstance().clearAll();
	}
	

	public void releaseThumbCache() {
		if (thumbCache != null)
		{
			thumbCache.release();
			thumbCache = null;
		}
	}
	
	/**
	 * Resetting instance as well means getInstance builds a new manager next time.
	 */
	public void clearAll(){
		releaseThumbCache();
		if(avatarCache != null)
		{
			avatarCache.release();
			avatarCache = null;
		}
		if(listCache != null){
			listCache.release();
			listCache = null;
		}
		instance = null;
	}

	
	
}
