/*
 * Static helpers over PackageManager and a launcher's content provider. They list packages whose
 * activities match ACTION_MAIN with given categories, fetch one package's info, find a provider
 * authority by its read or write permission, check for a launcher favorite titled with this app's
 * label, and list user-installed packages. hasShortcut passes the Permission constant to
 * getAuthorityFromPermission and builds its query URI from the result; the other methods stand
 * alone.
 */
package com.telmevik.baselib.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PackageUtility {
	public static final String TAG = "PackageUtility";
	public static final String Permission = "com.android.launcher.permission.READ_SETTINGS";
	public final static String WeChat = "com.tencent.mm.action.BIZSHORTCUT";

	/**
	 * Column and key names for launcher favorite rows; hasShortcut queries the title column by its
	 * literal name.
	 */
	public static class Shortcut {
		public final static String TITLE = "title";
		public final static String INTENT = "intent";
		public final static String ICON = "ICON";
		public final static String ICONTYPE = "iconType";
		public final static String ITEM_TYPE = "itemType";
	}

	/**
	 * Returns one package name per matching activity, so a package with several matching
	 * activities appears several times. Returns null, not an empty list, when nothing matches. A
	 * null categories array adds no categories, so only the action is matched.
	 */
	public static ArrayList<String> getPackageNames(Context mContext, String... categories) {
		Intent mIntent = new Intent(Intent.ACTION_MAIN);
		if (categories != null) {
			for (int i = 0; i < categories.length; i++) {
				mIntent.addCategory(categories[i]);
			}
		}
		PackageManager mPackageManager = mContext.getPackageManager();
		List<ResolveInfo> mList = mPackageManager.queryIntentActivities(mIntent, PackageManager.GET_INTENT_FILTERS);
		if (mList != null && !mList.isEmpty()) {
			ArrayList<String> list = new ArrayList<String>();
			Log.i(TAG, "找到了匹配应用:" + mList.size());
			for (ResolveInfo resolveInfo : mList) {
				list.add(resolveInfo.activityInfo.packageName);
			}
			return list;
		}

		Log.i(TAG, "没有找到匹配的应用.");
		return null;
	}

	/**
	 * Returns null when the package is not installed or any other exception occurs; the info
	 * includes the package's providers.
	 */
	public static PackageInfo getPackageInfo(Context mContext, String packageName) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = mContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PROVIDERS);
		} catch (Exception e) {
		}
		return packageInfo;
	}

	/**
	 * Runs the favorites lookup and ignores its boolean result.
	 */
	public static void addShortcutToDesktop(Context context) {
		hasShortcut(context);
	}

	/**
	 * Returns false whenever no provider authority is found.
	 */
	private static boolean hasShortcut(Context context) {
		boolean hasInstallShortcut = false;
		// The authority is looked up from the permission, so the URI follows whichever installed
		// provider declares that permission.
		String AUTHORITY=getAuthorityFromPermission(context, Permission);//通过权限拿到LauncherProvider
		System.out.println("AUTHORITY ..." + AUTHORITY);
		if(AUTHORITY==null){
			return false;
		} 
		final Uri CONTENT_URI = Uri.parse("content://" +AUTHORITY+ "/favorites?notify=true");
		String name = "";
		PackageManager packageManager = context.getPackageManager();
		try {
			name = packageManager.getApplicationLabel(
					packageManager.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA)).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Any row whose title equals this app's label counts as an installed shortcut; a null
		// cursor yields false.
		Cursor cursor = context.getContentResolver().query(CONTENT_URI,
				new String[] { "title" }, "title=?", new String[] { name },
				null);
		if (cursor != null) {
			hasInstallShortcut = cursor.getCount() > 0;
			cursor.close();
		}
		return hasInstallShortcut;
	}

	/**
	 * 获取授权provider name.
	 */
	public static String getAuthorityFromPermission(Context context,
			String permission) {
		// Scans every installed package's providers in the order PackageManager returns them and
		// returns the first authority whose read or write permission equals the argument; returns
		// null for an empty permission or no match.
		if (TextUtils.isEmpty(permission))
			return null;
		List<PackageInfo> packInfos = context.getPackageManager()
				.getInstalledPackages(PackageManager.GET_PROVIDERS);
		if (packInfos == null)
			return null;
		for (PackageInfo info : packInfos) {
			ProviderInfo[] providers = info.providers;
			if (providers != null) {
				for (ProviderInfo provider : providers) {
					if (permission.equals(provider.readPermission)
							|| permission.equals(provider.writePermission))
						return provider.authority;
				}
			}
		}

		return null;
	}

	public static List<PackageInfo> getAllApp(Context mContext) {
		List<PackageInfo> appList = new ArrayList<PackageInfo>(); // 用来存储获取的应用信息数据

		List<PackageInfo> packs = mContext.getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < packs.size(); i++) {
			PackageInfo packageInfo = packs.get(i);
			// Keeps only packages flagged neither as system apps nor as updated system apps, so
			// preinstalled apps stay excluded even after an update.
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
				appList.add(packageInfo);
			}
		}
		return appList;
	}
}
