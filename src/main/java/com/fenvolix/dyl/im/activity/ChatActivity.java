/*
 * Hosts a chat screen built from im_activity_chat, with a title bar whose text is read from the
 * launching intent's data URI.
 */
package com.fenvolix.dyl.im.activity;

import android.view.View;

import com.fenvolix.dyl.R;
import com.dream.base.BaseFragmentActivity;

import io.rong.imkit.RongExtension;

public class ChatActivity extends BaseFragmentActivity {

    private String TAG = "ChatActivity";
    private String title;

    private View conversationView;

    private RongExtension rongExtension;
    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Shows the title read in initParams, so it stays null unless initParams has already run.
        titleView.setTitle(title);
    }

    @Override
    protected void initParams() {
        // Throws if the intent has no data URI; a missing title parameter leaves title null.
        title = getIntent().getData().getQueryParameter("title");
    }

    @Override
    protected void initView() {
        conversationView = findViewById(R.id.conversation);
        rongExtension = (RongExtension) conversationView.findViewById(R.id.rc_extension);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.im_activity_chat;
    }
}
