/*
 * Provides a random UUID kept in private shared preferences. It is created and stored on first use
 * and read back on every later construction.
 */
package com.telmevik.baselib.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 设备标识：首次生成后保存在本地，同一设备上始终不变
 */
public class DeviceUuidFactory {
	private static final String PREFS_FILE = "device_id.xml";
	private static final String PREFS_DEVICE_ID = "device_id";
	private final String uuid;

	public DeviceUuidFactory(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		String id = prefs.getString(PREFS_DEVICE_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			// commit writes synchronously, so the id is on disk before the constructor returns.
			prefs.edit().putString(PREFS_DEVICE_ID, id).commit();
		}
		uuid = id;
	}

	public String getDeviceUuid() {
		return uuid;
	}
}
