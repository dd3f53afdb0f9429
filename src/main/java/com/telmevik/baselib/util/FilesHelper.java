/*
 * File helpers over java.io.File; getPicDir creates the picture directory under external storage
 * each time it is asked for, if the directory is missing.
 */
package com.telmevik.baselib.util;

import android.os.Environment;

import java.io.File;

public class FilesHelper {

	/**
	 * 图片目录，以 / 结尾
	 */
	public static String getPicDir() {
		String dir = Environment.getExternalStorageDirectory().getPath() + "/yongyaozhushou/pic/";
		mkdirs(new File(dir));
		return dir;
	}

	public static boolean doesExisted(String path) {
		return new File(path).exists();
	}

	public static void delFile(File file) {
		file.delete();
	}

	public static void mkdirs(File dir) {
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}
}
