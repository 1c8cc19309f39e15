package com.fenvolix.dyl.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.dream.base.BaseFragmentActivity;
import com.dream.base.common.LogUtil;
import com.dream.base.common.ScreenUtils;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.widget.BottomBar;
import com.fenvolix.dyl.base.widget.MainTitleView;

/**
 * 主界面：标题栏、标签页（0 卡包，1 资讯，2 服务，3 我的）和底部导航栏
 */
public class MainActivity extends BaseFragmentActivity {

    public static MainActivity instance;
    public static boolean isInForeground = false;
    public static boolean isHomeVisible = false;
    public static int screenWidth;
    public static String versionName;

    private MainTitleView mainTitle;
    private BottomBar bottomBar;
    private final Fragment[] tabFragments = new Fragment[]{null, null, null, null};

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_main;
    }

    @Override
    protected void initView() {
        mainTitle = (MainTitleView) findViewById(R.id.main_title);
        bottomBar = (BottomBar) findViewById(R.id.bottom_bar);
    }

    @Override
    protected void initListener() {
        bottomBar.setOnTabSelectListener(new BottomBar.OnTabSelectListener() {
            @Override
            public void onTabSelected(int index) {
                showTab(index);
            }
        });
    }

    @Override
    protected void initData() {
        instance = this;
        screenWidth = ScreenUtils.getScreenWidth(context);
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, e.getMessage());
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : tabFragments) {
            if (fragment != null) {
                transaction.add(R.id.main_container, fragment).hide(fragment);
            }
        }
        transaction.commitNow();
        // BottomBar selected the card tab before its listener was set.
        showTab(0);
    }

    private void showTab(int index) {
        mainTitle.setTitle(index);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabFragments.length; i++) {
            if (tabFragments[i] == null) {
                continue;
            }
            if (i == index) {
                transaction.show(tabFragments[i]);
            } else {
                transaction.hide(tabFragments[i]);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    public void selectHomeTab() {
        bottomBar.selectTab(0);
    }

    public static void handleNotificationIntent(Context context, String type, String typeId) {
        LogUtil.i("MainActivity", "notification type:" + type + " typeId:" + typeId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isInForeground = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
