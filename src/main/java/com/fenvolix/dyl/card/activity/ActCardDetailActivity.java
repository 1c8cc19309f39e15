/*
 * Shows one discount card passed in as JSON and, when opened for buying, creates a server order
 * for it and hands off to the payment screen. initParams reads the current user, the buy flag and
 * the card JSON from the intent. initData then fills the views from the parsed card and shows the
 * buy bar only when the buy flag is set. Tapping buy posts userId and cardId, and a successful
 * reply opens payment with payRequestCode. onActivityResult closes the screen once payment returns
 * RESULT_OK, setting ActivityCardFragment.needRefresh only when the payment succeeded.
 */
package com.fenvolix.dyl.card.activity;

import android.content.Intent;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolix.dyl.App;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.bean.User;
import com.fenvolix.dyl.card.bean.ActCardOrder;
import com.fenvolix.dyl.card.bean.ActivityCard;
import com.fenvolix.dyl.card.bean.ResultActOrder;
import com.fenvolix.dyl.card.fragment.ActivityCardFragment;
import com.fenvolix.dyl.constants.ActivityRouter;
import com.fenvolix.dyl.constants.Url;
import com.fenvolix.dyl.server.activity.OrderPayActivity;
import com.dream.base.BaseActivity;
import com.dream.base.common.JsonParse;
import com.dream.base.common.ResponseResult;
import com.dream.base.common.ToastUtil;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequest;
import com.dream.network.request.StringResponseListener;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class ActCardDetailActivity extends BaseActivity {

    /**
     * Intent extra keys. The buy flag travels as a string, as ActivityCardListActivity sends
     * "true", not as a boolean extra.
     */
    public static String EXTRA_IS_BUY_CARD="isBuyCard";
    public static String EXTRA_CARD_INFO="cardInfo";

    private CardView cardContainer;
    private TextView name;
    private TextView activityValue;
    private TextView activityContent;
    private TextView priceText;
    private TextView buyNowButton;
    private User user;

    private ActivityCard activityCard;
    private LinearLayout buyContainer;
    /**
     * Request code for the payment screen; onActivityResult acts only on results carrying this
     * code.
     */
    private final int payRequestCode=1;
    private TextView contentText;
    /**
     * Decides whether the buy bar is visible; it stays false unless the extra parses as true.
     */
    private  boolean buyCard=false;

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleView.setTitle("卡片详情");
    }

    @Override
    protected void initParams() {
        user=App.getCurrentUser();
        if (user==null){
            finish();
        }
        // Boolean.parseBoolean ignores case and yields true only for "true", so "TRUE" shows the
        // buy bar while "yes" or "1" hide it.
        String buyCardString = getIntent().getStringExtra(EXTRA_IS_BUY_CARD);
        if (TextUtils.isEmpty(buyCardString)){
            buyCard=false;
        }else{
            buyCard=Boolean.parseBoolean(buyCardString);
        }

        String cardInfo = getIntent().getStringExtra(EXTRA_CARD_INFO);
        if (TextUtils.isEmpty(cardInfo)){
            finish();
        }
        // The parsed card feeds every view in initData and both the order request and the payment
        // parameters.
        activityCard = JsonParse.parse(cardInfo, ActivityCard.class);
        if (activityCard==null){
            finish();
        }
    }

    @Override
    protected void initView() {
        buyContainer = (LinearLayout) findViewById(R.id.ll_buy_container);
        cardContainer = (CardView) findViewById(R.id.act_card_container);
        name = (TextView) findViewById(R.id.tv_activity_name);
        activityValue = (TextView) findViewById(R.id.tv_activity_value);
        activityContent = (TextView) findViewById(R.id.tv_activity_content);
        priceText = (TextView) findViewById(R.id.tv_price);
        buyNowButton = (TextView) findViewById(R.id.tv_buy_now);
        contentText = (TextView) findViewById(R.id.tv_content);

    }

    @Override
    protected void initData() {
        // The buy bar, holding the price and the buy button, appears only in buy mode, so without
        // it no order can be started from this screen.
        if (buyCard){
            buyContainer.setVisibility(View.VISIBLE);
        }else{
            buyContainer.setVisibility(View.GONE);
        }
        cardContainer.setBackgroundResource(activityCard.getResId());
        name.setText(activityCard.getRateName());//活动名称
        // The price is shown twice, as the card value and as the amount to pay, each with a ¥
        // prefix and no number formatting.
        activityValue.setText("¥"+activityCard.getPrice());//活动价值

        activityContent.setText("全平台通用");
        priceText.setText("¥"+activityCard.getPrice());
        contentText.setText(activityCard.getRule());//内容使用说明
    }

    @Override
    protected void initListener() {
        buyNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createOrder();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_activity_act_card_detail;
    }

    /**
     * Posts the order for this card. The loading indicator shown here is hidden in both the reply
     * path and the error path.
     */
    private void createOrder() {
        showLoading();
        StringRequest request=new StringRequest(1, Url.createOrderOfCard.getUrl(), new StringResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleOrderResponse((String) response);
            }
            public void handleOrderResponse(String response) {
               ResponseResult<ResultActOrder> result=JsonParse.parseWithHeader(response,
                        new TypeToken<ResponseResult<ResultActOrder>>(){}.getType());
                // A missing reply, a non-zero code and a missing result each end in the same
                // failure toast; only code 0 with a result goes on to payment.
                if (result==null || result.getCode()!=0 ){
                    ToastUtil.showShort(context,"购买失败");
                }else{
                    ResultActOrder orderResult = result.getResult();
                    if (orderResult==null){
                        ToastUtil.showShort(context,"购买失败");
                    }else{
                        ActCardOrder order = orderResult.getOrder();
                        String orderNo = order.getOrderNo();
                        int id = order.getId();

                        // The payment screen gets the server's order id and order number, plus the
                        // card's price and name as amount and subject. Numbers are sent as
                        // strings, so order id 42 becomes "42".
                        Map<String,String> params=new HashMap<>();
                        params.put(OrderPayActivity.orderIdKey,id+"");
                        params.put(OrderPayActivity.orderCountKey,activityCard.getPrice()+"");
                        params.put(OrderPayActivity.orderNumberKey,orderNo);
                        params.put(OrderPayActivity.orderSubjectKey,activityCard.getRateName());
                        ActivityRouter.openOrderPay(context,params,payRequestCode);

                    }

                }
                // Reached after either branch, so the indicator is cleared whether the order
                // failed or payment was opened.
                hideLoading();
            }

            @Override
            public void onError(HttpError error) {
                hideLoading();
                ToastUtil.showShort(context,"购买失败");
            }
        });
        // Parameters are added after the listener is built but before execute, so they go out with
        // the request.
        request.addParam("userId",user.getUserId()+"");
        request.addParam("cardId",activityCard.getId()+"");
        request.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply for payRequestCode closes this screen. A failed payment also
        // closes it, but without setting the refresh flag.
        if (resultCode==RESULT_OK){
            if (requestCode==payRequestCode){
               boolean isPaySuccess = data.getBooleanExtra("isPaySuccess", false);
                if (isPaySuccess){
                    ActivityCardFragment.needRefresh=true;
                    finish();
                }else{
                    finish();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
