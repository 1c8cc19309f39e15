/*
 * Pays for one order that has already been created. initParams reads the order id, number, amount
 * and subject from string extras and finishes when a required one is missing or the amount does
 * not parse. On every onResume until payment succeeds, payInfo is cleared and a fresh payment
 * string is fetched from the server. The pay button hands that string to the Alipay SDK's PayTask
 * on a worker thread, and mHandler brings the result back to the main thread. A success opens the
 * order detail unless the page was launched from it, then returns RESULT_OK and finishes; a test
 * payment succeeds this way when AppConfig.useLocalHost is set.
 */
package com.fenvolix.dyl.server.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.fenvolix.dyl.App;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.bean.User;
import com.fenvolix.dyl.constants.Url;
import com.fenvolix.dyl.constants.ActivityRouter;
import com.fenvolix.dyl.constants.AppConfig;
import com.fenvolix.dyl.mine.bean.OrderDetailRusultBean;
import com.fenvolix.dyl.server.bean.PayOrderResult;
import com.dream.base.BaseActivity;
import com.dream.base.common.JsonParse;
import com.dream.base.common.LogUtil;
import com.dream.base.common.ToastUtil;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequest;
import com.dream.network.request.StringResponseListener;

import java.util.Map;

public class OrderPayActivity extends BaseActivity {

    /**
     * These are extra keys shared with callers. OrderEnsureActivity fills the id, count, number
     * and subject. The orderFrom values "video" and "detail" hide the refresh button and skip
     * opening the detail page.
     */
    public static String orderIdKey = "orderId";
    public static String orderSubjectKey = "orderSubject";
    public static String orderToDetailKey = "orderToDetail";
    public static String orderCountKey = "orderCount";
    public static String orderNumberKey = "orderNumber";
    public static String orderFromKey = "orderFrom";

    private ImageView backButton, refreshButton;
    private Button sureButton;
    private TextView orderCountView;

    private AlertDialog.Builder exitDialogBuilder;
    private User user;
    private String orderId;
    private String orderSubject;
    private double orderCount;
    private String orderNumber;
    private String payInfo;
    //记录是否已支付成功
    private boolean isPaid = false;
    private String orderFrom;

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing payInfo first means a pay tap during the fetch fails payByAlipay's empty check
        // instead of using an older string. Once isPaid is true, coming back to this screen no
        // longer refetches.
        if (!isPaid) {
            payInfo = "";
            showLoading();
            fetchPayInfo();
        }
    }

    @Override
    protected void initView() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        refreshButton =  (ImageView) findViewById(R.id.iv_refresh_order);
        sureButton = (Button) findViewById(R.id.sure_btn);
        orderCountView = (TextView) findViewById(R.id.order_count);
    }

    @Override
    protected void initData() {
        // String.valueOf on a double always keeps a decimal, so 80 shows as "80.0".
        orderCountView.setText(String.valueOf(orderCount));
        if ("video".equals(orderFrom)) {
            refreshButton.setVisibility(View.GONE);
        } else {
            refreshButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initParams() {
        user = App.getCurrentUser();
        if (user == null){
            ToastUtil.showShort(context, "用户信息获取失败");
            finish();
        }

        orderId = getIntent().getStringExtra(orderIdKey);
        if (TextUtils.isEmpty(orderId)){
            ToastUtil.showShort(context , "订单获取异常");
            finish();
        }

        orderNumber = getIntent().getStringExtra(orderNumberKey);
        if (TextUtils.isEmpty(orderNumber)){
            ToastUtil.showShort(context , "订单获取异常");
            finish();
        }

        String orderC = getIntent().getStringExtra(orderCountKey);
        if (TextUtils.isEmpty(orderC)){
            ToastUtil.showShort(context , "订单获取异常");
            finish();
        }else{
            // A parse failure ends the activity with the same toast as a missing extra. An amount
            // such as "80.0" parses to 80.0.
            try {
                orderCount = Double.parseDouble(orderC);
            }catch (Exception e){
                ToastUtil.showShort(context , "订单获取异常");
                finish();
            }
        }

        orderSubject = getIntent().getStringExtra(orderSubjectKey);
        LogUtil.i(TAG, "orderNumber  :  " + orderNumber);
        orderFrom = getIntent().getStringExtra(orderFromKey);
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                refreshOrder();
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AppConfig.useLocalHost routes the tap to the server-side test payment instead of
                // the SDK.
                if (AppConfig.useLocalHost){
                    payTestMode();
                }else {
                    payByAlipay();
                }
            }
        });
    }

    /**
     * 刷新订单
     */
    private void refreshOrder() {
        // Reloads the order from the server. On code "0" with a result, the actual payment amount
        // replaces orderCount and the displayed amount, then fetchPayInfo requests a payment
        // string for the new amount. The body is parsed with fastjson into OrderDetailRusultBean
        // here, not with JsonParse.
        StringRequest request = new StringRequest(1, Url.orderDetail.getUrl(),
                new StringResponseListener() {
                    @Override
                    public void onResponse(Object obj) {
                        handleResponse((String) obj);
                    }

                    public void handleResponse(String response) {
                        LogUtil.i(TAG, "response   :  " + response);
                        hideLoading();
                        OrderDetailRusultBean refreshOrder =
                                JSONObject.parseObject(response, OrderDetailRusultBean.class);
                        if ("0".equals(refreshOrder.getCode())){
                            if (null != refreshOrder.getResult()) {
                                orderCount = refreshOrder.getResult().getOrder().getActual_payment();
                                orderCountView.setText("" + refreshOrder.getResult().getOrder().getActual_payment());
                                fetchPayInfo();
                            }else{
                                ToastUtil.showShort(context, "刷新失败");
                            }
                        }else {
                            ToastUtil.showShort(context, "刷新失败");
                        }
                    }

                    @Override
                    public void onError(HttpError httpError) {
                        // On error only the loading indicator is hidden; the old amount and
                        // payInfo remain.
                        hideLoading();
                    }
                });

        request.addParam("orderId" , orderId);

        request.execute();
    }

    /**
     * payInfo is set only on code "0". After onResume has cleared it, a failed fetch leaves it
     * empty, so paying is refused until a later fetch succeeds. total_amount is the double's text
     * form, so 80.0 is sent as "80.0". The subject param is left out when it is null or empty.
     */
    private void fetchPayInfo(){
        StringRequest request = new StringRequest(1, Url.getaliorder.getUrl(), new StringResponseListener() {
            @Override
            public void onResponse(Object obj) {
                handleResponse((String) obj);
            }

            public void handleResponse(String response) {
                LogUtil.e(TAG , "response  :  " + response);

                PayOrderResult payOrderResult = JsonParse.parse(response, PayOrderResult.class);
                if (payOrderResult != null && payOrderResult.getCode().equals("0")){
                    payInfo = payOrderResult.getResult();
                }else{
                    ToastUtil.showShort(context, "订单获取失败");
                }
                hideLoading();
            }

            @Override
            public void onError(HttpError httpError) {
                hideLoading();
            }
        });

        request.addParam("total_amount" ,  "" + orderCount);
        request.addParam("orderNo" , orderNumber);
        if (!TextUtils.isEmpty(orderSubject)) {
            request.addParam("subject", orderSubject);
        }


        request.execute();
    }

    /**
     * payV2 runs on a new thread because it blocks until the payment UI returns. orderInfo
     * captures the string, so a later change to payInfo does not affect this payment. The result
     * map reaches mHandler as a message with what 1.
     */
    private void payByAlipay() {
        if (TextUtils.isEmpty(payInfo)){
            ToastUtil.showShort(context, "订单异常");
        }else {
            final String orderInfo = payInfo;
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(context);
                    Map<String,String> result = alipay.payV2(orderInfo, true);

                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }



    /**
     * Posts the order number to the test endpoint. A code of "0" counts as paid and goes through
     * onPaySuccess; a missing or other code shows a failure toast.
     */
    private void payTestMode() {
        showLoading();
        StringRequest request = new StringRequest(1,
                Url.testPaySuccess.getUrl(),
                new StringResponseListener() {
                    @Override
                    public void onResponse(Object obj) {
                        handleResponse((String) obj);
                    }

                    public void handleResponse(String response) {
                        LogUtil.e(TAG, "response : " + response);

                        JSONObject jsonObject = JSONObject.parseObject(response);

                        String code = jsonObject.getString("code");

                        if (TextUtils.isEmpty(code) || !code.equals("0")) {
                            ToastUtil.showShort(context, "模拟支付失败");
                        }else {
                            ToastUtil.showShort(context, "模拟支付成功");
                            onPaySuccess();
                        }
                        hideLoading();
                    }

                    @Override
                    public void onError(HttpError httpError) {
                        hideLoading();
                        LogUtil.e(TAG, "Error : " + httpError.getMessage());
                    }
                });

        request.addParam("out_trade_no" , orderNumber);

        request.execute();
    }

    /**
     * The handler is built with the no-arg constructor while the activity is constructed, so it
     * runs its messages on the main thread, where views and toasts can be used. Only resultStatus
     * "9000" leads to onPaySuccess. Any other status is only logged, and the user can tap pay
     * again.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    Map<String,String> result = (Map<String, String>) msg.obj;

                    LogUtil.e(TAG, "obj  :  " + result);

                    String resultStatus = result.get("resultStatus");
                    if (resultStatus.equals("9000")){
                        onPaySuccess();
                        isPaid = true;
                        ToastUtil.showShort(context, "订单支付成功");
                    }else{
                        LogUtil.e(TAG, "resultStatus  :  " + resultStatus);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The RESULT_OK intent carrying isPaySuccess is what makes OrderEnsureActivity close itself
     * after payment.
     */
    private void onPaySuccess() {
        //详情页面进入支付成功后，处于详情页停留
        if (!"detail".equals(orderFrom)) {
            ActivityRouter.openOrderDetail(context, orderId);
        }

        Intent intent = new Intent();
        intent.putExtra("isPaySuccess", true);
        setResult(RESULT_OK, intent);

        finish();
    }

    private void showExitDialog() {
        // The builder is made once and reused, and each show() creates and shows a new dialog from
        // it. Cancel only dismisses; confirm finishes without paying.
        if (exitDialogBuilder == null){
            exitDialogBuilder = new AlertDialog.Builder(context);
            exitDialogBuilder.setMessage("订单尚未支付，确定要退出吗？");
            exitDialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            exitDialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
        exitDialogBuilder.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.server_activity_order_pay;
    }

    /**
     * The system back key goes through the same confirmation as the back icon instead of closing
     * at once.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }
}
