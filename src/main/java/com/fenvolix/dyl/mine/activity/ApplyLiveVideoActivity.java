/*
 * Lets the user apply for live video by entering a contact phone number. Submit posts the current
 * userId and the entered mobile to the apply URL, and the agreement text opens the agreement page
 * in WebViewActivity through ActivityRouter. A reply whose "code" field is the string "0" closes
 * the screen; any other code shows a failure toast.
 */
package com.fenvolix.dyl.mine.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvolix.dyl.App;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.WebViewActivity;
import com.fenvolix.dyl.constants.ActivityRouter;
import com.fenvolix.dyl.constants.Url;
import com.dream.base.BaseActivity;
import com.dream.base.common.LogUtil;
import com.dream.base.common.ToastUtil;
import com.dream.network.HttpError;
import com.dream.network.request.StringResponseListener;
import com.dream.network.request.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class ApplyLiveVideoActivity extends BaseActivity {


    private EditText phoneEdit;
    private Button commitButton;
    private TextView agreementView;

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleView.setTitle("申请直播");
    }

    @Override
    protected void initView() {
        phoneEdit = (EditText) findViewById(R.id.edit_connect);
        commitButton = (Button) findViewById(R.id.btn_commit_apply);
        agreementView = (TextView) findViewById(R.id.tv_livevideo_aggreement);

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitApply();
            }
        });

        agreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WebViewActivity reads the title and URL from these keys.
                Map<String,String> params = new HashMap<>();
                params.put(WebViewActivity.TITLE_KEY,"直播协议");
                params.put(WebViewActivity.URL_KEY, Url.liveVideoAgreement.getUrl());
                ActivityRouter.openWebView(context,params);
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_live_video;
    }

    private void submitApply() {
        // The loading indicator is shown before validation, so the empty-input branch must hide it
        // again.
        showLoading();
        // The check uses the trimmed text, but the untrimmed text is what gets sent as mobile.
        if(TextUtils.isEmpty(phoneEdit.getText().toString().trim())){
            hideLoading();
            ToastUtil.showShort(context,"联系电话不能为空");
        }else{
            StringRequest request = new StringRequest(1, Url.commitApplyLiveVideo.getUrl(), new StringResponseListener() {
                @Override
                public void onResponse(Object o) {
                    handleResponse((String) o);
                }

                public void handleResponse(String res) {
                    LogUtil.i(TAG,"response :  "+res);

                    hideLoading();
                    // Only the exact string "0" counts as success, and success finishes the
                    // activity.
                    String code = JSONObject.parseObject(res).getString("code");
                    if(!TextUtils.isEmpty(code) && code.equals("0")){
                        ToastUtil.showShort(context,"申请提交成功,请耐心等待");
                        finish();
                    }else{
                        ToastUtil.showShort(context,"申请提交失败");
                    }
                }

                @Override
                public void onError(HttpError e) {
                    // On a network error the indicator is hidden and the error is logged, with no
                    // toast shown.
                    hideLoading();
                    LogUtil.e(TAG,"Error :  "+e.getMessage());
                }
            });
            request.addParam("userId",""+App.getCurrentUser().getUserId());
            request.addParam("mobile",phoneEdit.getText().toString());
            request.execute();
        }
    }
}
