/*
 * Base fragment that inflates its layout once and caches the view. The setup hooks therefore run
 * only on the first onCreateView. Later calls return the same view after detaching it from its old
 * parent. The loading dialog is created lazily and reused.
 */
package com.dream.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dream.base.common.DialogUtil;

public abstract class BaseFragment extends Fragment {
	/**
	 * The field is static, so all subclasses share one value, and nothing here changes it.
	 */
	protected static String TAG = "BaseFragment";
	private Dialog loadingDialog;
	protected Activity context;
	private View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fragmentRootView = rootView;
		if (fragmentRootView == null) {
			fragmentRootView = inflater.inflate(getLayoutId(), container, false);
			rootView = fragmentRootView;
			context = getActivity();
			// context is assigned before the hooks run. The hooks then run in this order:
			// findViews, initViews, setListeners, onViewReady.
			findViews(fragmentRootView);
			initViews();
			setListeners();
			onViewReady();
		} else {
			// A view can have only one parent. Detaching the cached view first avoids an
			// IllegalStateException when the container adds it again.
			ViewGroup viewParent = (ViewGroup) fragmentRootView.getParent();
			if (viewParent != null) {
				viewParent.removeView(fragmentRootView);
			}
		}
		return fragmentRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	protected abstract int getLayoutId();

	protected abstract void initViews();

	protected void findViews(View view) {

	}

	protected void setListeners() {

	}

	protected void onViewReady() {

	}

	protected void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = DialogUtil.getLoadingDialog(getActivity());
		}
		loadingDialog.show();
	}

	protected void hideLoading() {
		// Does nothing if the dialog was never created or is not showing.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

}
