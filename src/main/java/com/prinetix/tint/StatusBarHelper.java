/*
 * Draws coloured placeholder views behind translucent system bars. The constructor decides whether
 * the status and navigation bars are translucent from theme attributes and window flags. It
 * measures the bars through SystemBarConfig and adds a hidden tint view to the decor view for each
 * translucent bar. Callers then show the status view and set its background. A static initializer
 * reads an emulator system property once, which checkNavBarPresent uses to override whether a
 * navigation bar exists.
 */
package com.prinetix.tint;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.reflect.Method;

public class StatusBarHelper {
	/**
	 * Null below KitKat or when the reflective read fails; otherwise holds the property's string
	 * value.
	 */
	private static String qemuMainKeys;

	static {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Reads the hidden SystemProperties class through reflection. Any Throwable leaves the
			// value null, and checkNavBarPresent then keeps the resource value.
			try {
				Class cls =  Class.forName("android.os.SystemProperties");
				Method method = cls.getDeclaredMethod("get", String.class);
				method.setAccessible(true);
				qemuMainKeys = (String) method.invoke(null, "qemu.hw.mainkeys");
			} catch (Throwable e) {
				qemuMainKeys = null;
			}
		}
	}

	private boolean translucentStatus;
	private boolean translucentNavigation;
	private View statusBarView;
	private View navBarView;
	private boolean visible;
	private final SystemBarConfig config;

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public StatusBarHelper(Activity activity) {
		Window win = activity.getWindow();
		ViewGroup decorViewGroup = (ViewGroup) win.getDecorView();
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// check theme attrs
			int[] attrs = { android.R.attr.windowTranslucentStatus,
					android.R.attr.windowTranslucentNavigation };
			// Indexes 0 and 1 below follow the order of attrs. The array is recycled in finally,
			// even if a read throws.
			TypedArray a = activity.obtainStyledAttributes(attrs);
			try {
				translucentStatus = a.getBoolean(0, false);
				translucentNavigation = a.getBoolean(1, false);
			} finally {
				a.recycle();
			}

			// check window flags
			WindowManager.LayoutParams winParams = win.getAttributes();
			int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			// Either the theme attribute or the window flag makes translucentStatus true. The base
			// activities set the flag before building this helper, so the check picks it up.
			if ((winParams.flags & bits) != 0) {
				translucentStatus = true;
			}
			bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
			if ((winParams.flags & bits) != 0) {
				translucentNavigation = true;
			}
		}

		config = new SystemBarConfig(activity, translucentStatus, translucentNavigation);
		// no navigation bar, no translucent
		if (!config.isNavBarPresent()) {
			translucentNavigation = false;
		}

		// When status is not translucent, statusBarView stays null. The two setters test
		// translucentStatus before touching it.
		if(translucentStatus) {
			addStatusBarView(activity,decorViewGroup);
		}

		if(translucentNavigation) {
			addNavBarView(activity,decorViewGroup);
		}
	}

	public void setStatusBarVisible(boolean visible) {
		this.visible = visible;
		if(translucentStatus) {
			statusBarView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * The resource id replaces the initial semi-transparent black background.
	 */
	public void setStatusBarColor(int resId) {
		if(translucentStatus) {
			statusBarView.setBackgroundResource(resId);
		}
	}

	private void addStatusBarView(Context context, ViewGroup parent) {
		statusBarView = new View(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				config.getStatusBarHeight());
		params.gravity = Gravity.TOP;
		// Only in landscape with a smallest width under 600 dp does the navigation bar sit at the
		// right. The status tint then stops short of it by the bar's width.
		if (translucentNavigation && !config.isTablet()) {
			params.rightMargin = config.getNavBarWidth();
		}
		statusBarView.setLayoutParams(params);
		statusBarView.setBackgroundColor(0x99000000);//0xAARRGGBB
		// The view stays hidden until setStatusBarVisible(true) is called.
		statusBarView.setVisibility(View.GONE);

		parent.addView(statusBarView);
	}

	private void addNavBarView(Context context, ViewGroup parent) {
		navBarView = new View(context);
		FrameLayout.LayoutParams params = null;
		// When isTablet is true, the tint is a full-width strip at the bottom. Otherwise it is a
		// full-height strip on the right edge.
		if (config.isTablet()) {
			params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					config.getNavBarHeight());
			params.gravity = Gravity.BOTTOM;
		} else {
			params = new FrameLayout.LayoutParams(config.getNavBarWidth(),
					FrameLayout.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.RIGHT;
		}
		navBarView.setLayoutParams(params);
		navBarView.setBackgroundColor(0x99000000);//0xAARRGGBB
		navBarView.setVisibility(View.GONE);

		parent.addView(navBarView);
	}

	public static class SystemBarConfig {
		private final boolean translucentStatus;
		private final boolean translucentNavigation;
		private final int statusBarHeight;
		private final int navBarHeight;
		private final int navBarWidth;
		private final boolean navBarPresent;
		private final int mActionBarHeight;
		private final boolean portrait;
		private final float smallestWidthDp;

		private SystemBarConfig(Activity activity, boolean translucentStatusBar,
				boolean translucentNavBar) {
			Resources res = activity.getResources();
			// portrait is computed first because computeNavBarHeight reads it.
			portrait = res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
			smallestWidthDp = computeSmallestWidthDp(activity);
			statusBarHeight = getSystemDimen(res, "status_bar_height");
			mActionBarHeight = computeActionBarHeight(activity);
			navBarHeight = computeNavBarHeight(activity);
			navBarWidth = computeNavBarWidth(activity);
			// The bar counts as present only when its height dimension resolves above zero. A
			// missing dimen resource therefore reads as no bar.
			navBarPresent = navBarHeight > 0;
			translucentStatus = translucentStatusBar;
			translucentNavigation = translucentNavBar;
		}

		@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		private int computeActionBarHeight(Context context) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				TypedValue typedValue = new TypedValue();
				context.getTheme().resolveAttribute(
						android.R.attr.actionBarSize, typedValue, true);
				// Converts the theme's action bar size into pixels using the display metrics.
				// Below API 14 the height is 0.
				return TypedValue.complexToDimensionPixelSize(typedValue.data,
						context.getResources().getDisplayMetrics());
			}
			return 0;
		}

		@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		private int computeNavBarHeight(Context context) {
			Resources res = context.getResources();
			// The dimen name is chosen by orientation. Without a navigation bar the height is 0.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && checkNavBarPresent(context)) {
				return getSystemDimen(res,
						portrait ? "navigation_bar_height"
								: "navigation_bar_height_landscape");
			}
			return 0;
		}

		@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		private int computeNavBarWidth(Context context) {
			Resources res = context.getResources();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && checkNavBarPresent(context)) {
				return getSystemDimen(res,
						"navigation_bar_width");
			}
			return 0;
		}

		@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		private boolean checkNavBarPresent(Context context) {
			Resources res = context.getResources();
			boolean hasNav;

			// Looks up the framework boolean by name. A result of 0 means the resource does not
			// exist.
			int keyId = res.getIdentifier("config_showNavigationBar", "bool", "android");
			if (keyId != 0) {
				hasNav = res.getBoolean(keyId);
				// the emulator property overrides the resource value
				if ("1".equals(qemuMainKeys)) {
					hasNav = false;
				} else if ("0".equals(qemuMainKeys)) {
					hasNav = true;
				}
			} else {
				// Without the resource, a device with a permanent menu key is treated as having no
				// navigation bar.
				boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
				hasNav = !hasMenuKey;
			}

			return hasNav;
		}

		@SuppressLint("NewApi")
		private float computeSmallestWidthDp(Activity activity) {
			DisplayMetrics dm = new DisplayMetrics();
			// Real metrics cover the whole display, including the system bar areas. The fallback
			// uses getMetrics.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				activity.getWindowManager().getDefaultDisplay()
						.getRealMetrics(dm);
			} else {
				activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			}

			// Example: 1080x1920 px at density 3.0 gives 360 x 640 dp, so the result is 360.
			float dpWidth = dm.widthPixels / dm.density;
			float dpHeight = dm.heightPixels / dm.density;
			return Math.min(dpWidth, dpHeight);
		}


		private int getSystemDimen(Resources res, String dimen) {
			int resId = res.getIdentifier(dimen, "dimen", "android");
			// getIdentifier returns 0 when the name is unknown, which makes the dimension 0.
			if (resId > 0) {
				return res.getDimensionPixelSize(resId);
			}
			return 0;
		}

		public boolean isTablet() {
			// Example: a 360 dp phone counts as a tablet in portrait but not in landscape. This
			// choice decides where the navigation tint is placed.
			return smallestWidthDp >= 600 || portrait;
		}

		public int getStatusBarHeight() {
			return statusBarHeight;
		}

		public boolean isNavBarPresent() {
			return navBarPresent;
		}

		public int getNavBarHeight() {
			return navBarHeight;
		}

		public int getNavBarWidth() {
			return navBarWidth;
		}
	}
}
