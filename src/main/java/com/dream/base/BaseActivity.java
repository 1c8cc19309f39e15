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
import com.dream.base.widget.CommonTitleView;

import app.res.R;

/**
 * onCreate runs a fixed sequence. Subclasses supply the layout, listeners and data, and can hook
 * in through onPreCreate and onAfterInit.
 */
public abstract class BaseActivity extends Activity implements
		View.OnClickListener, IntCallback {
	protected Activity activity;
	protected String TAG = "BaseActivity";
	protected CommonTitleView titleView;
	protected boolean statusBarEnabled = true;
	protected int statusBarColor = 0;
	private Dialog loadingDialog;
	private boolean registered = false;
	private LinearLayout rootLayout;
	private boolean titleEnabled = false;
	private View titleDivider;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = getClass().getSimpleName();
		activity = this;
		// Pushed here and popped in onDestroy.
		ActivityStack.getInstance().push(activity);
		// This runs before applyStatusBar, so a subclass field initializer setting
		// statusBarEnabled is overwritten unless this method is overridden.
		resetStatusBarFlag();
		// Window flags are set here, before setContentView in initView.
		applyStatusBar(statusBarEnabled, statusBarColor);
		registered = needsAppRegistration();
		registerWithApp(registered);

		// Runs after the status bar and listener registration. BaseFragmentActivity calls it
		// first.
		onPreCreate();
		// 子类初始化之前
		titleEnabled = shouldShowTitle();
		initView();
		bindListeners();
		// 初始化数据
		initData();
		// 子类初始化完成
		onAfterInit();
	}

	protected boolean shouldShowTitle() {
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

	private void applyStatusBar(boolean edit, int color) {
		if (edit) {
			// 0 selects the default color resource. Any other value is treated as a color resource
			// id.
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
	private void initView() {
		setContentView(R.layout.activity_base_layout);
		rootLayout = (LinearLayout) findViewById(R.id.base_root);
		titleView = (CommonTitleView) findViewById(R.id.common_title);
		titleDivider = findViewById(R.id.common_title_divider);
		// 默认不显示
		if (titleEnabled) {
			titleView.setVisibility(View.VISIBLE);
			if (shouldShowDivider()) {
				titleDivider.setVisibility(View.VISIBLE);
			}
			// 设置通用顶部的点击事件
			setupTitleBar();
		}

		int layoutRootId = getLayoutId();
		// Inflated without a parent, so the root's layout params are replaced with MATCH_PARENT
		// below.
		View rootView = LayoutInflater.from(this).inflate(layoutRootId, null);
		rootView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		rootLayout.addView(rootView);
	}

	protected boolean shouldShowDivider() {
		return true;
	}

	protected void setupTitleBar() {
		titleView.setOnLiftClick(new CommonTitleView.OnLiftClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected abstract int getLayoutId();

	protected abstract void bindListeners();

	protected void onPreCreate() {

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
		ActivityStack.getInstance().pop(activity);
		// Removal runs even when registration was skipped; an absent listener is left as is.
		BaseApplication.getInstance().removeNetworkListener(this);
	}

	protected void showLoading() {
		showLoadingDialog(0);
	}

	protected void showLoadingDialog(int mode) {
		// The dialog is built once with the first mode; later mode values are ignored.
		if (loadingDialog == null) {
			loadingDialog = DialogUtil.getLoadingDialog(activity, mode);
		}
		loadingDialog.show();
	}

	protected void hideLoading() {
		DialogUtil.dismissDialog(loadingDialog);
	}

	@Override
	public void accept(int where) {

	}

	private void applyDefaultStatusBar(Activity activity) {
		applyStatusBarColor(activity, R.color.app_status_color);
	}

	private void applyStatusBarColor(Activity activity, int color) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			// The flag must be set before StatusBarHelper reads window flags, or it adds no tint
			// view.
			setTranslucentFlag(activity, true);
		}

		StatusBarHelper tintManager = new StatusBarHelper(activity);
		tintManager.setStatusBarVisible(true);
		tintManager.setStatusBarColor(color);
	}

	@TargetApi(19)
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
