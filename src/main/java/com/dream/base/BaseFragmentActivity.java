/*
 * FragmentActivity counterpart of the plain base activity. It builds the screen from the shared
 * base layout with an optional title bar and divider, adds the subclass layout below, and can
 * apply a root background colour. onPreCreate runs before the stack push and status bar setup.
 * Every instance registers as a network-type listener and is removed in onDestroy. initExtra
 * receives the saved state between initListener and initData.
 */
package com.dream.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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

public abstract class BaseFragmentActivity extends FragmentActivity implements
		View.OnClickListener, IntCallback {

	protected Activity context;
	protected String TAG = "BaseActivity";
	protected CommonTitleView titleView;
	/**
	 * Colour resource id for the root background, usually set in initParams; 0 keeps the default.
	 */
	protected int backgroundColorRes = 0;
	/**
	 * resetStatusBarFlag sets this to true right before applyStatusBar reads it. Subclasses change
	 * it by overriding that method.
	 */
	protected boolean statusBarEnabled = true;
	protected int statusBarColor = 0;
	private boolean registered = false;
	private LinearLayout rootLayout;
	private Dialog loadingDialog;
	private boolean titleEnabled = false;
	/**
	 * Set by applyStatusBarColor on API 19 and later, and read in setupContentView to add top
	 * padding.
	 */
	private boolean statusBarTranslucent = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs before context, TAG and the stack push are set, so the context field is still
		// null inside it.
		onPreCreate();
		TAG = getClass().getSimpleName();
		context = this;
		ActivityStack.getInstance().push(context);
		resetStatusBarFlag();
		applyStatusBar(statusBarEnabled, statusBarColor);
		// needsAppRegistration is private here, so subclasses cannot opt out, and every instance
		// registers.
		registered = needsAppRegistration();
		registerWithApp(registered);

		// Reads the intent; context and TAG are already set, the views are not.
		initParams();
		// 子类初始化之前
		titleEnabled = hasTitleBar();
		// Reads titleEnabled and backgroundColorRes, so both must already be set.
		setupContentView();
		// The content layout is inflated, so subclasses can look up their views here.
		initView();
		// 绑定所有监听器
		initListener();
		// 子类初始化
		initExtra(savedInstanceState);
		initData();
		// 子类初始化完成
		onAfterInit();
	}

	protected boolean hasTitleBar() {
		return false;
	}

	protected void initExtra(Bundle savedInstanceState) {

	}

	private void registerWithApp(boolean needReg) {
		if (needReg) {
			BaseApplication.getInstance().addNetworkListener(this);
		}
	}

	protected void resetStatusBarFlag() {
		statusBarEnabled = true;
	}

	private boolean needsAppRegistration() {
		return true;
	}

	protected void onAfterInit() {

	}

	private void applyStatusBar(boolean enabled, int color) {
		if (enabled) {
			if(color == 0) {
				applyDefaultStatusBar(this);
			}else {
				applyStatusBarColor(this, color);
			}
			
		}
	}

	private void setupContentView() {
		setContentView(R.layout.activity_base_layout);
		rootLayout = (LinearLayout) findViewById(R.id.base_root);
		// With a translucent status bar the window starts under it, so the content is moved below
		// the tint view.
		if (statusBarTranslucent) {
			rootLayout.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
		}
		// A value of 0 leaves the root background as the layout defines it.
		if (backgroundColorRes != 0) {
			rootLayout.setBackgroundColor(getResources().getColor(backgroundColorRes));
		}
		titleView = (CommonTitleView) findViewById(R.id.common_title);
		// 默认不显示
		if (titleEnabled) {
			titleView.setVisibility(View.VISIBLE);
			// Unlike the plain base activity, the divider is always shown when the title is.
			findViewById(R.id.common_title_divider).setVisibility(View.VISIBLE);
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
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.getInstance().pop(context);
		BaseApplication.getInstance().removeNetworkListener(this);
	}

	protected void showLoading() {
		showLoadingDialog(0);
	}

	/**
	 * The dialog is built once, with the first mode, and reused by later calls.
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
	 * On API 19 and later the translucent flag is set first, so the StatusBarHelper built next
	 * sees it and adds its tint view.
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
