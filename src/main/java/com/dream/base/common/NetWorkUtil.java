/*
 * Sorts the active network into one of four int codes, 0 none, 1 Wi-Fi, 2 mobile and 3 other, read
 * from ConnectivityManager. The constants are private, so outside this class the codes are only
 * the plain numbers.
 */
package com.dream.base.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Needs the ACCESS_NETWORK_STATE permission.
 */
public class NetWorkUtil {
	private static final int TYPE_NONE = 0;
	private static final int TYPE_WIFI = 1;
	private static final int TYPE_MOBILE = 2;
	private static final int TYPE_OTHER = 3;

	/**
	 * TYPE_NONE when there is no connected network, else TYPE_WIFI, TYPE_MOBILE or TYPE_OTHER.
	 */
	public static int getConnectionType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// An active network that is not yet connected counts as none.
		if (info == null || !info.isConnected()) {
			return TYPE_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return TYPE_WIFI;
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return TYPE_MOBILE;
		}
		// Any other transport type, such as Ethernet or Bluetooth, lands here.
		return TYPE_OTHER;
	}
}
