package com.dream.base.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Text for epoch-millisecond timestamps, in the device's time zone.
 */
public class DateUtil {
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * Relative text: 刚刚, x分钟前, x小时前, x天前 (up to 30 days), then the date yyyy-MM-dd.
	 */
	public static String getDescriptionTimeFromTimestamp(long timestamp) {
		// A timestamp in the future gives a negative diff and lands in the first branch.
		long diff = System.currentTimeMillis() - timestamp;
		if (diff < MINUTE) {
			// Also covers timestamps slightly in the future (clock skew).
			return "刚刚";
		} else if (diff < HOUR) {
			// Integer division truncates, so 119 seconds shows as 1分钟前.
			return diff / MINUTE + "分钟前";
		} else if (diff < DAY) {
			return diff / HOUR + "小时前";
		} else if (diff < 30 * DAY) {
			// Shows at most 29天前; from 30 days on, the absolute date is shown.
			return diff / DAY + "天前";
		}
		return getDateByFormat(timestamp, "yyyy-MM-dd");
	}

	public static String getDateByFormat(long timestamp, String pattern) {
		// A new formatter on every call, since a SimpleDateFormat instance must not be shared
		// across threads.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timestamp));
	}

	/**
	 * Chat-list time: HH:mm today, 昨天 HH:mm yesterday, MM-dd HH:mm earlier this year, otherwise
	 * yyyy-MM-dd HH:mm.
	 */
	public static String getShowTimeLikeWeChatInChat(long timestamp) {
		Calendar now = Calendar.getInstance();
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(timestamp);

		Calendar startOfToday = (Calendar) now.clone();
		startOfToday.set(Calendar.HOUR_OF_DAY, 0);
		startOfToday.set(Calendar.MINUTE, 0);
		startOfToday.set(Calendar.SECOND, 0);
		startOfToday.set(Calendar.MILLISECOND, 0);
		long todayStart = startOfToday.getTimeInMillis();

		// Timestamps later than now also count as today.
		if (timestamp >= todayStart) {
			return getDateByFormat(timestamp, "HH:mm");
		} else if (timestamp >= todayStart - DAY) {
			return "昨天 " + getDateByFormat(timestamp, "HH:mm");
		} else if (time.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
			return getDateByFormat(timestamp, "MM-dd HH:mm");
		}
		return getDateByFormat(timestamp, "yyyy-MM-dd HH:mm");
	}
}
