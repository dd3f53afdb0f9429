/*
 * Sets up the shared ImageLoader singleton before the base Application startup runs. Image loads
 * anywhere in the app then share a pool of three threads, a memory cache of about 1.5 MB and a
 * disk cache with no size limit under the picture directory.
 */
package com.telmevik.baselib;

import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telmevik.baselib.util.FilesHelper;

import java.io.File;

public class BaseApplication extends Application {

	@Override
	public void onCreate() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).threadPoolSize(3)
				.threadPriority(3)
				.memoryCacheSize(1500000) // 1.5 Mb
				.denyCacheImageMultipleSizesInMemory()
				.discCache(
						new UnlimitedDiscCache(
								new File(FilesHelper.getPicDir()),
								new Md5FileNameGenerator()))
				.build();
		ImageLoader.getInstance().init(config);
		super.onCreate();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

}
