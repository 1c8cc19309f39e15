package com.dream.base.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.dream.base.ActivityStack;

import java.util.List;
import java.util.UUID;

public class AppUtils {
	private static final String KEY_DEVICE_TOKEN = "dream_base_device_token";

	/**
	 * 1: the package's activities are alive (for this app: the activity stack is not empty);
	 * 2: its process runs without a known activity; 3: not running.
	 */
	public static int getAppStatus(Context context, String packageName) {
		// For this app the process is plainly running, so only the activity stack decides between
		// 1 and 3; this branch never returns 2.
		if (context.getPackageName().equals(packageName)) {
			if (ActivityStack.activityStack != null && !ActivityStack.activityStack.isEmpty()) {
				return 1;
			}
			return 3;
		}
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				// Exact name match, so a package's extra processes named like "package:suffix" do
				// not count as running.
				if (packageName.equals(process.processName)) {
					return 2;
				}
			}
		}
		return 3;
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * The device's ANDROID_ID, or a random id kept in the preferences when the device has none.
	 */
	public static String getDeviceToken(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// ANDROID_ID can be null or empty on some devices, which is why the stored fallback
		// exists.
		if (!TextUtils.isEmpty(androidId)) {
			return androidId;
		}
		String token = SharedPreferencesUtil.getString(context, KEY_DEVICE_TOKEN, null);
		if (TextUtils.isEmpty(token)) {
			// 32 hex characters once the dashes are removed. It is generated once and reused until
			// the preferences file is cleared.
			token = UUID.randomUUID().toString().replace("-", "");
			SharedPreferencesUtil.setString(context, KEY_DEVICE_TOKEN, token);
		}
		return token;
	}
}
