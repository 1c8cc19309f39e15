/*
 * Runs a bottom tab bar of five tabs, one of them highlighted at a time. The constructor inflates
 * the layout, collects the tab views into a list by index, wires each tab's click to selectTab and
 * selects tab 0. selectTab returns the previous tab to normal, highlights the new one, notifies
 * the listener if one is set and records the index. Clicking the mine tab also hides the unread
 * marker.
 */
package com.fenvolix.dyl.base.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvolix.dyl.App;
import com.fenvolix.dyl.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部标签导航栏
 */
public class BottomBar extends LinearLayout {

    /**
     * Tabs are indexed 0 card, 1 info, 2 server, 3 mine, 4 video, in the order bindViews adds them.
     */
    private String TAG = "BottomBar";

    private BottomBarItem tabInfo, tabServer, tabCard, tabMine, tabVideo;
    private List<BottomBarItem> tabs = new ArrayList<>();

    private OnTabSelectListener tabSelectListener;

    /**
     * 未读提醒图标
     */
    private ImageView unreadAlert;

    /**
     * -1 means nothing is selected yet, so the first selectTab has no old tab to reset; from the
     * end of construction it holds 0 to 4.
     */
    private int currentIndex = -1;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.app_widget_bottom_bar, this, true);
        // bindViews must run first, because initViews uses the tab fields and the tabs list it
        // fills.
        bindViews();
        initViews();
    }

    /**
     * 初始化页面，添加事件监听
     */
    private void initViews() {

        // Each click index must match the tab's place in tabs as filled by bindViews; info is
        // added second, so it selects 1.
        tabInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(1);
            }
        });

        tabServer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(2);
            }
        });

        tabCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(0);
            }
        });

        tabMine.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The unread marker is hidden before switching to the mine tab.
                setUnreadAlert(false);
                selectTab(3);
            }
        });

        tabVideo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(4);
            }
        });

        // Runs inside the constructor, before any listener can be set, so this first selection of
        // tab 0 is never reported.
        selectTab(0);

    }

    /**
     * Reselecting the current tab does nothing. The index must be between 0 and 4, or get throws.
     */
    public void selectTab(int index) {
        if (currentIndex != index) {
            if (currentIndex != -1) {
                tabs.get(currentIndex).setNormal();
            }
            // The listener runs before currentIndex is updated, so during the callback
            // currentIndex still holds the old tab.
            tabs.get(index).setSelected();
            if(tabSelectListener != null){
                tabSelectListener.onTabSelected(index);
            }
            currentIndex = index;
        }
    }

    /**
     * 绑定Views
     */
    private void bindViews() {
        tabInfo = (BottomBarItem) findViewById(R.id.bb_info);
        tabServer = (BottomBarItem) findViewById(R.id.bb_server);
        tabCard = (BottomBarItem) findViewById(R.id.bb_card);
        tabMine = (BottomBarItem) findViewById(R.id.bb_mine);
        tabVideo = (BottomBarItem) findViewById(R.id.bb_video);
        unreadAlert = (ImageView) findViewById(R.id.iv_unread_alert);

        tabs.add(tabCard);
        tabs.add(tabInfo);
        tabs.add(tabServer);
        tabs.add(tabMine);
        tabs.add(tabVideo);
    }

    /**
     * 是否显示未读消息提醒
     */
    public void setUnreadAlert(boolean set){
        // The marker shows only when asked for and the user is logged in; every other case hides
        // it.
        if(set && App.isLogin()) {
            unreadAlert.setVisibility(View.VISIBLE);
        } else {
            unreadAlert.setVisibility(View.GONE);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener){
        this.tabSelectListener = listener;
    }

    public interface OnTabSelectListener{
        void onTabSelected(int index);
    }
}
