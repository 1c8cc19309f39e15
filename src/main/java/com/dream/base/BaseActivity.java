/*
 * Base for plain activities. It builds each screen from a shared base layout that holds an
 * optional title bar, with the subclass layout added below it. Creation pushes the activity onto
 * ActivityStack and registers it as a network-type listener of BaseApplication, and onDestroy
 * undoes both. The status bar is tinted through StatusBarHelper. On KitKat and later this makes
 * the window translucent, so setupContentView pads the root layout by the status bar height. The
 * loading dialog comes from DialogUtil and is kept for reuse.
 */
package com.dream.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.prinetix.tint.StatusBarHelper;
import com.dream.base.callback.IntCallback;
import com.dream.base.common.DialogUtil;
import com.dream.base.common.ScreenUtils;
import com.dream.base.widget.CommonTitleView;

import app.res.R;

/**
 * onCreate runs a fixed sequence: onPreCreate, initParams, hasTitleBar, initTitleBar (only when
 * the title is shown), the content layout, initView, initListener, initData and onAfterInit.
 * Subclasses supply the layout and data and override the hooks they need.
 */
public abstract class BaseActivity extends Activity implements
		View.OnClickListener, IntCallback {
	protected Activity context;
	protected String TAG = "BaseActivity";
	protected CommonTitleView titleView;
	/**
	 * Colour resource id for the title bar background, set in initTitleColor; 0 keeps the default.
	 */
	protected int titleColor = 0;
	/**
	 * resetStatusBarFlag sets this to true just before applyStatusBar reads it. A subclass
	 * therefore turns the tint off by overriding resetStatusBarFlag, not by setting the field.
	 */
	protected boolean statusBarEnabled = true;
	/**
	 * Holds a colour resource id that StatusBarHelper passes to setBackgroundResource. A value of
	 * 0 selects R.color.app_status_color instead.
	 */
	protected int statusBarColor = 0;
	private Dialog loadingDialog;
	private boolean registered = false;
	private LinearLayout rootLayout;
	private boolean titleEnabled = false;
	/**
	 * Set by applyStatusBarColor on API 19 and later, and read by setupContentView. For that
	 * reason applyStatusBar must run before the content view is built.
	 */
	private boolean statusBarTranslucent = false;
	private View titleDivider;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = getClass().getSimpleName();
		context = this;
		ActivityStack.getInstance().push(context);
		resetStatusBarFlag();
		// Window flags are set here, before setContentView in setupContentView.
		applyStatusBar(statusBarEnabled, statusBarColor);
		// Subclasses can override needsAppRegistration to skip listening. onDestroy still calls
		// removeNetworkListener, which does nothing for a callback that was never added.
		registered = needsAppRegistration();
		registerWithApp(registered);

		onPreCreate();
		// Reads the intent; context and TAG are already set, the views are not.
		initParams();
		// 子类初始化之前
		titleEnabled = hasTitleBar();
		// setupContentView reads titleEnabled, so hasTitleBar has to be evaluated first.
		setupContentView();
		// The content layout is inflated, so subclasses can look up their views here.
		initView();
		initListener();
		// 初始化数据
		initData();
		// 子类初始化完成
		onAfterInit();
	}

	protected boolean hasTitleBar() {
		return false;
	}

	private void registerWithApp(boolean needReg) {
		if (needReg) {
			BaseApplication.getInstance().addNetworkListener(this);
		}
	}

	protected void resetStatusBarFlag() {
		statusBarEnabled = true;
	}

	protected boolean needsAppRegistration() {
		return true;
	}

	protected void onAfterInit() {

	}

	/**
	 * When enabled is false the window is left untouched. statusBarTranslucent then stays false,
	 * and no top padding is added.
	 */
	private void applyStatusBar(boolean enabled, int color) {
		if (enabled) {
			if (color == 0) {
				applyDefaultStatusBar(this);
			} else {
				applyStatusBarColor(this, color);
			}
		}
	}

	/**
	 * 初始化通用部分基类类
	 */
	private void setupContentView() {
		setContentView(R.layout.activity_base_layout);
		rootLayout = (LinearLayout) findViewById(R.id.base_root);
		// With a translucent status bar the window starts under it, so the content is moved below
		// the tint view.
		if (statusBarTranslucent) {
			rootLayout.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
		}
		titleView = (CommonTitleView) findViewById(R.id.common_title);
		titleDivider = findViewById(R.id.common_title_divider);
		// 默认不显示
		if (titleEnabled) {
			titleView.setVisibility(View.VISIBLE);
			// The divider is shown only together with the title, and only while shouldShowDivider
			// returns true.
			if (shouldShowDivider()) {
				titleDivider.setVisibility(View.VISIBLE);
			}
			initTitleColor();
			// initTitleColor runs just before this line, so a subclass sets titleColor there. The
			// value is resolved as a colour resource.
			if (titleColor != 0) {
				titleView.setBackgroundColor(getResources().getColor(titleColor));
			}
			// 设置通用顶部的点击事件
			initTitleBar();
		}

		int layoutRootId = getLayoutId();
		// Inflating with a null parent drops the layout_ attributes of the XML root. The
		// MATCH_PARENT params below replace them.
		View rootView = LayoutInflater.from(this).inflate(layoutRootId, null);
		rootView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		rootLayout.addView(rootView);
	}

	protected boolean shouldShowDivider() {
		return true;
	}

	protected void initTitleColor() {

	}

	/**
	 * By default the left title button finishes the activity. Overriding this method replaces that
	 * listener.
	 */
	protected void initTitleBar() {
		titleView.setLeftClickListener(new CommonTitleView.OnTitleClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected abstract int getLayoutId();

	protected void initView() {

	}

	protected void initListener() {

	}

	protected void onPreCreate() {

	}

	protected void initParams() {

	}

	protected abstract void initData();

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pops the same reference that onCreate pushed.
		ActivityStack.getInstance().pop(context);
		BaseApplication.getInstance().removeNetworkListener(this);
	}

	protected void showLoading() {
		showLoadingDialog(0);
	}

	/**
	 * The dialog is built once, with the mode of the first call, and then reused. A later call
	 * with a different mode shows that same dialog.
	 */
	protected void showLoadingDialog(int mode) {
		if (loadingDialog == null) {
			loadingDialog = DialogUtil.getLoadingDialog(context, mode);
		}
		loadingDialog.show();
	}

	protected void hideLoading() {
		DialogUtil.dismissDialog(loadingDialog);
	}

	@Override
	public void accept(int networkType) {

	}

	private void applyDefaultStatusBar(Activity activity) {
		applyStatusBarColor(activity, R.color.app_status_color);
	}

	/**
	 * On API 19 and later the translucent flag is set before StatusBarHelper is built, because the
	 * helper reads that flag to decide whether to add its tint view. Below 19 no view is added,
	 * and the colour has no effect.
	 */
	private void applyStatusBarColor(Activity activity, int color) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			statusBarTranslucent = true;
			setTranslucentFlag(activity, true);
		}

		StatusBarHelper tintManager = new StatusBarHelper(activity);
		tintManager.setStatusBarVisible(true);
		tintManager.setStatusBarColor(color);
	}

	@TargetApi(android.os.Build.VERSION_CODES.KITKAT)
	private void setTranslucentFlag(Activity activity, boolean on) {
		Window win = activity.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
}
