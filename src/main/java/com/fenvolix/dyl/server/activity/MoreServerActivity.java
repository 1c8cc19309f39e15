/*
 * Title-bar screen with an empty title that only inflates the server_activity_shop_all_service
 * layout, with no view setup or data loading.
 */
package com.fenvolix.dyl.server.activity;

import com.fenvolix.dyl.R;
import com.dream.base.BaseActivity;

public class MoreServerActivity extends BaseActivity {

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleView.setTitle("");
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.server_activity_shop_all_service;
    }
}
