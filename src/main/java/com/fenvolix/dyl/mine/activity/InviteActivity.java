/*
 * Shows the invite layout with no view setup or data loading of its own.
 */
package com.fenvolix.dyl.mine.activity;

import com.fenvolix.dyl.R;
import com.dream.base.BaseActivity;

public class InviteActivity extends BaseActivity {

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.mine_activity_invite;
    }
}
