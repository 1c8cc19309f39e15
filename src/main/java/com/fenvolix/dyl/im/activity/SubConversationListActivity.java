/*
 * Shows the im_sub_conversation_list layout under a fixed system-messages title; its view and data
 * hooks are empty, so all content comes from the layout.
 */
package com.fenvolix.dyl.im.activity;

import com.fenvolix.dyl.R;
import com.dream.base.BaseFragmentActivity;

public class SubConversationListActivity extends BaseFragmentActivity {


    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleView.setTitle("系统消息");
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.im_sub_conversation_list;
    }

}
