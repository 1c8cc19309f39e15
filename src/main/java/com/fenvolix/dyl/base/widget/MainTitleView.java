/*
 * Builds the main screen's header, which holds one title panel per section and shows only the
 * panel for the current index. The constructor inflates the layout and finds the panels and
 * controls. It sets the unread-message icon from the login and unread state and shows panel 0.
 * Callers attach click handlers to the age icon, address selector, search box and message area
 * through the set…Listener methods, and push text into the location name and the main title.
 * Showing index 0 also resets the main title text.
 */
package com.fenvolix.dyl.base.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolix.dyl.App;
import com.fenvolix.dyl.R;
import com.dream.base.common.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页标题栏
 */
public class MainTitleView extends FrameLayout {

    private String TAG = "MainTitleView";

    private LinearLayout cardTitle;
    private RelativeLayout infoTitle;
    private LinearLayout serverTitle;
    private RelativeLayout mineTitle;
    /**
     * Filled in the order card, info, server, mine, so indexes 0 to 3 follow the same order as the
     * bottom bar's first four tabs.
     */
    private List<View> titleViews = new ArrayList<>();

    /**
     * 未读消息图标
     */
    private ImageView messageAlertIcon;

    /**
     * Info页面相关
     */
    // 年龄图标容器
    private RelativeLayout infoIconContainer;
    // 选择地址容器
    private LinearLayout addressSelect;
    // 消息容器
    private RelativeLayout messageContainer;
    // 搜索容器
    private LinearLayout searchContainer;
    // 清除输入
    private ImageView inputClearIcon;

    // 位置名称显示
    private TextView locationNameView;

    private TextView mainTitleView;

    private String defaultTitle = "多样化你的人生";

    // 标题索引
    private int titleIndex = 0;

    public MainTitleView(@NonNull Context context) {
        this(context, null);
    }

    public MainTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainTitleView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.app_widget_main_title, this, true);
        initViews();

        initListeners();
    }

    public void setNextTitle(){
        titleIndex ++;
        LogUtil.e(TAG, "setNextTitle  :  " + titleIndex);
        // fromHtml parses the text as HTML, so tags in the title become styling.
        mainTitleView.setText(Html.fromHtml(defaultTitle));
    }

    private void initListeners() {

    }

    public void setMessageAlert(){
        // Visible only when logged in with unread messages; INVISIBLE rather than GONE keeps the
        // icon's space in the layout.
        if(App.isLogin() && App.hasUnreadMessage(getContext())) {
            messageAlertIcon.setVisibility(View.VISIBLE);
        } else {
            messageAlertIcon.setVisibility(View.INVISIBLE);
        }
    }

    private void initViews() {
        infoTitle = (RelativeLayout) findViewById(R.id.ll_info_title);
        serverTitle = (LinearLayout) findViewById(R.id.ll_server_title);
        cardTitle = (LinearLayout) findViewById(R.id.ll_card_title);
        mineTitle = (RelativeLayout) findViewById(R.id.ll_mine_title);
        messageAlertIcon = (ImageView) findViewById(R.id.iv_unread_alert);
        mainTitleView = (TextView) findViewById(R.id.tv_main_title);

        titleViews.add(cardTitle);
        titleViews.add(infoTitle);
        titleViews.add(serverTitle);
        titleViews.add(mineTitle);

        infoIconContainer = (RelativeLayout) findViewById(R.id.rl_info_icon);
        addressSelect = (LinearLayout) findViewById(R.id.ll_address_select);
        messageContainer = (RelativeLayout) findViewById(R.id.rl_message_container);
        searchContainer = (LinearLayout) findViewById(R.id.ll_search_container);
        inputClearIcon = (ImageView) findViewById(R.id.iv_input_clear);
        // The clear icon starts hidden but still takes up its space.
        inputClearIcon.setVisibility(View.INVISIBLE);

        locationNameView = (TextView) findViewById(R.id.location_name);

        // 默认显示
        if(App.isLogin() && App.hasUnreadMessage(getContext())) {
            messageAlertIcon.setVisibility(View.VISIBLE);
        } else {
            messageAlertIcon.setVisibility(View.INVISIBLE);
        }

        // setTitle(0) also calls setNextTitle, so the main title text is set during construction.
        setTitle(0);
    }

    public void setLocationName(String locationName){
        locationNameView.setText(locationName);
    }

    public void setMainTitle(String title){
        // Parsed as HTML, the same way setNextTitle sets its text.
        mainTitleView.setText(Html.fromHtml(title));
    }

    /**
     * An index outside 0 to 3 hides all four panels, since no i matches; index 4, the bottom bar's
     * video tab, shows none.
     */
    public void setTitle(int index) {
        if(index == 0){
            setNextTitle();
        }
        for (int i = 0; i < titleViews.size(); i++) {
            if (i == index) {
                titleViews.get(i).setVisibility(View.VISIBLE);
            } else {
                titleViews.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置年龄变更监听器
     */
    public void setAgeChangeListener(OnClickListener listener){
        // Each of these setters replaces any earlier click handler on its container.
        infoIconContainer.setOnClickListener(listener);
    }

    /**
     * 设置搜索容器监听器
     */
    public void setSearchContainerListener(OnClickListener listener){
        searchContainer.setOnClickListener(listener);
    }

    /**
     * 地址变更监听器
     */
    public void setAddressChangeListener(OnClickListener listener){
        addressSelect.setOnClickListener(listener);
    }

    /**
     * 设置点击打开最近会话列表事件
     */
    public void setConversationOnClickListener(OnClickListener listener){
        messageContainer.setOnClickListener(listener);
    }

}
