/*
 * Drives the invite screen. On setup it fetches a QR code image address for the signed-in user and
 * loads it into an ImageView, wires the share button to the host activity's share view, and opens
 * the invite rules as an HTML page. The QR fetch is a string request carrying the user id; its
 * listener parses the JSON reply and passes the qrCodeUrl to showQrCode. Failures at any stage are
 * only logged, leaving the image empty.
 */
package com.fenvolix.dyl.mine.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvolix.dyl.App;
import com.fenvolix.dyl.HtmlActivity;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.bean.User;
import com.fenvolix.dyl.constants.ActivityRouter;
import com.fenvolix.dyl.constants.Url;
import com.fenvolix.dyl.mine.activity.ShareToFriendActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dream.base.BaseFragment;
import com.dream.base.common.LogUtil;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequest;
import com.dream.network.request.StringResponseListener;

import java.util.HashMap;
import java.util.Map;

public class InviteFragment extends BaseFragment {
    private ImageView qrImage;
    private Button shareButton;
    private TextView ruleText;
    /**
     * Own log tag, which hides the TAG field that BaseFragment subclasses inherit.
     */
    private String TAG = "InviteFragment";

    @Override
    protected int getLayoutId() {
        return R.layout.mine_fragment_invite;
    }

    @Override
    protected void findViews(View view) {
        qrImage = view.findViewById(R.id.imageView);
        shareButton = view.findViewById(R.id.btn_share);
        ruleText = view.findViewById(R.id.tv_invite_rule);
    }

    @Override
    protected void initViews() {
        loadQrCode();
        // The click handler casts the host to ShareToFriendActivity, so this fragment must only be
        // placed in that activity; any other host makes the cast throw ClassCastException.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ShareToFriendActivity) getActivity()).showShareView();
            }
        });
        ruleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> param = new HashMap<>();
                // The page address and title are passed to ActivityRouter in a map keyed by
                // HtmlActivity's constants.
                param.put(HtmlActivity.URL_KEY, Url.invitaionRule.getUrl());
                LogUtil.e(TAG, "路径 ： " + Url.invitaionRule.getUrl());
                param.put(HtmlActivity.TITLE_KEY, "邀请规则");
                ActivityRouter.openHtml(context, param);
            }
        });
    }

    private void loadQrCode() {
        User user = App.getCurrentUser();
        // With no signed-in user no request is sent, and the image stays blank.
        if (user != null) {
            StringRequest stringRequest = new StringRequest(1, Url.getQRCode.getUrl(),
                    new StringResponseListener() {
                        @Override
                        public void onResponse(Object response) {
                            // The listener hands over an Object; the cast assumes the body arrives
                            // as a String.
                            handleResponse((String) response);
                        }

                        public void handleResponse(String response) {
                            JSONObject jsonObject = JSONObject.parseObject(response);
                            // A code of "0" means success; an empty answer or a missing code
                            // field is logged as a failure.
                            if (jsonObject != null && "0".equals(jsonObject.getString("code"))) {
                                // The image address sits inside the result object of the reply.
                                String qrUrl = jsonObject.getJSONObject("result").getString("qrCodeUrl");
                                showQrCode(qrUrl);
                            } else {
                                LogUtil.e(TAG, "二维码获取失败 ： " + response);
                            }

                        }

                        @Override
                        public void onError(HttpError e) {
                            LogUtil.e(TAG, "二维码获取失败 ： " + e.getMessage());
                        }
                    });
            // The id is turned into text by concatenating it with an empty string before being
            // sent as the userId parameter.
            stringRequest.addParam("userId", "" + user.getUserId());
            stringRequest.execute();
        }
    }

    private void showQrCode(String url) {
        // A null or empty address skips loading; otherwise Glide loads it with a cross-fade,
        // center-crops it and caches both the original and the transformed image on disk.
        if (!TextUtils.isEmpty(url))
            Glide.with(context).load(url).crossFade().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(qrImage);
    }
}
