/*
 * Shows the signed-in user's wallet balance, with a withdraw button and a wallet-detail link in
 * the title bar. The balance is fetched from the wallet endpoint on every onResume, so it
 * refreshes each time the screen comes back to the foreground. A successful reply updates the
 * stored balance that the withdraw button checks, sets the balance text, and may pop a red-packet
 * dialog when the reply asks for one.
 */
package com.fenvolix.dyl.mine.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenvolix.dyl.App;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.bean.User;
import com.fenvolix.dyl.constants.ActivityRouter;
import com.fenvolix.dyl.constants.Url;
import com.fenvolix.dyl.widget.InputDialog;
import com.dream.base.BaseActivity;
import com.dream.base.common.LogUtil;
import com.dream.base.common.ToastUtil;
import com.dream.base.widget.CommonTitleView;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequest;
import com.dream.network.request.StringResponseListener;

public class WalletActivity extends BaseActivity {

    private TextView balanceView;

    private User currentUser;

    /**
     * Last balance read from the server. It stays 0 until a reply carries one, and while it is 0
     * the withdraw button shows a toast instead of opening the cash screen.
     */
    private double balance = 0;

    @Override
    protected void initView() {
        findViewById(R.id.get_cash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (balance == 0) {
                    ToastUtil.showShort(context, "没有余额可以提现喔！");
                    return;
                }
                // The balance is passed as its string form, e.g. 12.5 becomes "12.5".
                ActivityRouter.openCash(context, balance + "");
            }
        });
        balanceView = (TextView)findViewById(R.id.tv_balance);
    }

    @Override
    protected void initData() {
        currentUser = App.getCurrentUser();
        // Shows a toast and ends the activity when no user is signed in.
        if (currentUser == null) {
            ToastUtil.showShort(context, "用户信息获取失败");
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadBalance();
    }

    /**
     * Posts the user id to the wallet endpoint; the loading indicator is hidden in both the
     * response and the error callback.
     */
    private void loadBalance() {
        showLoading();
        StringRequest request = new StringRequest(1, Url.myWallet.getUrl(), new StringResponseListener() {
            @Override
            public void onResponse(Object o) {
                String response = (String)o;
                LogUtil.i(TAG, "response :  " + response);
                hideLoading();
                JSONObject json;
                try {
                    json = JSONObject.parseObject(response);
                } catch (JSONException e) {
                    // A body that is not JSON fails as an empty one does.
                    json = null;
                }
                // A null json leaves code null, so an unparseable or empty body takes the failure
                // branch.
                String code = json == null ? null : json.getString("code");
                if (!TextUtils.isEmpty(code) && code.equals("0")) {
                    if (json.getJSONObject("result") != null) {
                        JSONObject jsonObject = json.getJSONObject("result");
                        if (jsonObject.containsKey("balance")) {
                            // getDouble gives null when the key holds null; then "¥ 0" is shown
                            // and the stored balance keeps its old value. Otherwise e.g. 12.5 is
                            // stored and shown as "¥ 12.5".
                            Double balanceValue = jsonObject.getDouble("balance");
                            if (balanceValue != null) {
                                balance = balanceValue;
                                balanceView.setText("¥ " + balanceValue);
                            } else {
                                balanceView.setText("¥ 0");
                            }
                        }

                        // The dialog needs both the price and isShow keys, and isShow must equal
                        // 1. The price is passed as a string, and the dialog's wallet click does
                        // nothing here.
                        if (jsonObject.containsKey("price")
                                && jsonObject.containsKey("isShow")) {
                            if (jsonObject.getIntValue("isShow") == 1) {
                                InputDialog.showRedPacketDialog(context, jsonObject.getString("price"),
                                        getResources(), new InputDialog.PricePopupListener() {
                                            @Override
                                            public void onWalletClick() {
                                            }
                                        });
                            }
                        }
                    }
                } else {
                    ToastUtil.showShort(context, "获取信息失败");
                }
            }

            @Override
            public void onError(HttpError error) {
                // Errors are only logged; the balance text and stored balance keep their previous
                // values.
                hideLoading();
                LogUtil.e(TAG, "Error :  " + error.getMessage());
            }
        });
        request.addParam("userId", currentUser.getUserId() + "");
        request.execute();
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleView.setTitle(R.string.mine_wallet);
        titleView.setRightString(R.string.mine_wallet_detail, new CommonTitleView.OnTitleClickListener() {
            @Override
            public void onClick(View view) {
                ActivityRouter.openWalletDetail(context);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mine_activity_wallet;
    }
}
