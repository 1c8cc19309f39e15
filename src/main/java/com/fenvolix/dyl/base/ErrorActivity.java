/*
 * Shows the error layout and nothing more: each setup hook from the base activity is left empty,
 * so only getLayoutId supplies anything.
 */
package com.fenvolix.dyl.base;

import com.fenvolix.dyl.R;
import com.dream.base.BaseActivity;

public class ErrorActivity extends BaseActivity {
    
    @Override
    protected void initParams() {
        
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_error;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }
}
