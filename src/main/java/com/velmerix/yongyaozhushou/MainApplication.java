/*
 * Sets up the shared image loader once when the process starts and stops it when the application
 * terminates, so every screen can call ImageLoader.getInstance() without configuring it.
 */
package com.velmerix.yongyaozhushou;

import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class MainApplication extends Application {
	
	/**
	 * Static fields shared across the process.
	 */
	public static int tab = -1;
	public static int count = 0;
	@Override
	public void onCreate() {
		super.onCreate();
		// Three loader threads, a memory cache of about 1.5 MB holding one size per image, and an
		// unbounded disk cache in the app cache directory keyed by MD5 file names.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration
				.Builder(getApplicationContext())
				.threadPoolSize(3)
				.threadPriority(3)
                .memoryCacheSize(1500000)
                .denyCacheImageMultipleSizesInMemory()
                .discCache(new UnlimitedDiscCache(StorageUtils.getCacheDirectory(getApplicationContext()), new Md5FileNameGenerator()))
                .build();
        ImageLoader.getInstance().init(config);
	}
	
	@Override
	public void onTerminate() {
	    ImageLoader.getInstance().stop();
		super.onTerminate();
		
	}

}
