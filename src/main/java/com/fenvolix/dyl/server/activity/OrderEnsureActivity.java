/*
 * Confirms an order for one service before it is paid. initParams reads the current user and
 * decodes the service from the launching intent's JSON, and initData shows the service and asks
 * the server for a discount card. The card's type picks the price formula in updatePriceView. The
 * user can pick another card in the card screen, whose choice comes back through onActivityResult.
 * Submitting checks the contact fields, then either creates the order at once or first asks when
 * no card applies. A created order opens OrderPayActivity, and a RESULT_OK from payment closes
 * this screen.
 */
package com.fenvolix.dyl.server.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolix.dyl.App;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.bean.User;
import com.fenvolix.dyl.card.bean.ActivityCard;
import com.fenvolix.dyl.constants.Url;
import com.fenvolix.dyl.constants.ActivityRouter;
import com.fenvolix.dyl.server.bean.OrderCard;
import com.fenvolix.dyl.server.bean.ResultOrder;
import com.fenvolix.dyl.server.bean.Service;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dream.base.BaseActivity;
import com.dream.base.common.JsonParse;
import com.dream.base.common.LogUtil;
import com.dream.base.common.ResponseResult;
import com.dream.base.common.StringUtil;
import com.dream.base.common.ToastUtil;
import com.dream.network.HttpError;
import com.dream.network.request.StringResponseListener;
import com.dream.network.request.StringRequest;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Function:确认订单页面
 */

public class OrderEnsureActivity extends BaseActivity {

    private ImageView serverImage;
    private TextView shopNameView;
    private TextView serverNameView;
    private TextView serverPriceView;
    private TextView totalServerPriceView;
    private LinearLayout cardChoiceLayout;
    private TextView finalPriceView;
    private TextView useCardView;
    private EditText nameInput;
    private EditText phoneInput;
    private EditText idCardInput;
    private TextView buyNowView;
    private TextView priceDescView;

    private Service service;
    private User user;
    private OrderCard orderCard;
    /**
     * Both request codes are constant values, so onActivityResult can use them as case labels:
     * cardChoiceRequestCode tags the card picker and payRequestCode tags the payment screen.
     */
    private final int cardChoiceRequestCode = 1;
    private final int payRequestCode = 2;
    //最终的价格
    private double finalPrice;

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        titleView.setTitle("确认订单");
    }

    @Override
    protected void initParams() {
        // Each check calls finish() when its input is absent or unparseable. Later steps rely on
        // service for the price, id, title, shop name and banners.
        user = App.getCurrentUser();

        if (user == null){
            finish();
        }

        String data = getIntent().getStringExtra(ActivityRouter.DATA);

        if (TextUtils.isEmpty(data)){
            finish();
        }

        service = JsonParse.parse(data, Service.class);
        if (null == service){
            finish();
        }

    }

    private Boolean pendingState = null;

    /**
     * 获取订单折扣卡信息
     */
    private void loadOrderCard() {

        // The request is sent only when a user is present, with the user id and the service price
        // as params.
        if (user != null){
            showLoading();
            StringRequest request = new StringRequest(1, Url.queryActCard.getUrl(), new StringResponseListener() {
                @Override
                public void onResponse(Object obj) {
                    handleResponse((String) obj);
                }

                public void handleResponse(String response) {
                    hideLoading();
                    Type type = new TypeToken<ResponseResult<OrderCard>>(){}.getType();
                    LogUtil.i(TAG, "response  :  " + response);
                    ResponseResult<OrderCard> result = JsonParse.parseWithHeader(response, type);
                    // Only code 0 counts as success: the returned card replaces orderCard and the
                    // price views are redrawn. On failure the server message is shown, or a fixed
                    // text when the body could not be parsed at all.
                    if (result != null && result.getCode() == 0){
                        orderCard = result.getResult();

                        updatePriceView();
                    }else{
                        ToastUtil.showShort(context , result == null ? "获取折扣卡信息失败" : "" + result.getMsg());
                    }
                    LogUtil.i(TAG, "response  :  " + response);
                }

                @Override
                public void onError(HttpError httpError) {
                    // On a network error orderCard keeps whatever value it had and the price views
                    // are not redrawn.
                    hideLoading();
                    LogUtil.e(TAG, "Error  :  " + httpError.getMessage());
                }
            });
            request.addParam("userId", "" + user.getUserId());
            request.addParam("price", "" + service.getPrice());
            request.execute();
        }
    }

    /**
     * The price views take one of three forms. With no card or type 0 they show the plain service
     * price. Type 1 multiplies the price by the card rate, and type 2 also adds the card's own
     * price. Example: price 100, rate 0.8 and card price 20 give 80 for type 1 and 100*0.8+20 =
     * 100 for type 2. The description text shows getRateValue, while the sum uses getRate.
     */
    private void updatePriceView() {
        // The pattern "#.##" prints at most two decimals and drops trailing zeros, so 80.0 shows
        // as "80" and 79.999 rounds to "80".
        DecimalFormat df = new DecimalFormat("#.##");
        if (orderCard == null){
            priceDescView.setText("商家价格 = 服务价格（" + service.getPrice() +"）");
            useCardView.setText("没有可用的折扣卡");
            finalPriceView.setText("¥ " + df.format(service.getPrice()));
        }else{
            switch (orderCard.getCardType()){
                case 0:
                    priceDescView.setText("商家价格 = 服务价格（" + service.getPrice() +"）");
                    useCardView.setText("没有可用的折扣卡");
                    finalPriceView.setText("¥ " + df.format(service.getPrice()));
                    break;
                case 1:
                    priceDescView.setText("商家价格 = 服务价格（" + service.getPrice() +"）*" + orderCard.getRateValue());
                    useCardView.setText("已使用一张");
                    // finalPrice is written only in the card cases. The no-card branches format
                    // service.getPrice() directly.
                    finalPrice = service.getPrice() * orderCard.getRate();
                    finalPriceView.setText("¥ " + df.format(finalPrice));
                    break;
                case 2:
                    priceDescView.setText("商家价格 = 服务价格（" + service.getPrice() +"）*" + orderCard.getRateValue() + "+折扣卡价格（" + orderCard.getCardPrice() +"）");
                    useCardView.setText("购买并使用一张");
                    finalPrice = service.getPrice() * orderCard.getRate() + orderCard.getCardPrice();
                    finalPriceView.setText("¥ " + df.format(finalPrice));
                    break;
            }

        }
    }

    @Override
    protected void initView() {
        serverImage = (ImageView) findViewById(R.id.server_img);
        shopNameView = (TextView) findViewById(R.id.shop_name);
        serverNameView = (TextView) findViewById(R.id.server_name);
        serverPriceView = (TextView) findViewById(R.id.server_price);
        totalServerPriceView = (TextView) findViewById(R.id.total_server_price);
        cardChoiceLayout = (LinearLayout) findViewById(R.id.ll_card_choice);
        finalPriceView = (TextView) findViewById(R.id.final_price);
        useCardView = (TextView) findViewById(R.id.tv_use_card);

        buyNowView = (TextView) findViewById(R.id.tv_buy_now);
        nameInput = (EditText) findViewById(R.id.input_name);
        phoneInput = (EditText) findViewById(R.id.input_phone);
        idCardInput = (EditText) findViewById(R.id.input_id);

        priceDescView = (TextView) findViewById(R.id.tv_price_desc);
    }

    @Override
    protected void initData() {
        // The card request starts first and completes asynchronously. The fixed service fields
        // below are filled at once, and the price line is filled later by updatePriceView when the
        // card response arrives.
        loadOrderCard();

        double price = service.getPrice();

        List<String> banners = service.getBanners();
        // Only the first banner is loaded. With no banners the image view keeps its layout
        // default.
        if (banners != null && banners.size() > 0){
            Glide.with(context)
                    .load(banners.get(0))
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(serverImage);
        }
        shopNameView.setText(service.getBusinessName());
        serverNameView.setText(service.getTitle());
        // Plain double concatenation is used here, not the DecimalFormat, so a price of 80.0 reads
        // "¥ 80.0".
        serverPriceView.setText("¥ " + price);
        totalServerPriceView.setText("¥ " + price);



    }

    @Override
    protected void initListener() {
        buyNowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSubmit();
            }
        });
        cardChoiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service goes to the card picker as JSON. Its choice returns to
                // onActivityResult under cardChoiceRequestCode.
                ActivityRouter.openUseActCard(context,
                        JsonParse.cast(service),
                        cardChoiceRequestCode);
            }
        });
    }

    /**
     * 验证填写信息的合法性
     */
    private void validateAndSubmit() {
        String name = nameInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        String idCard = idCardInput.getText().toString().trim();

        // Checks stop at the first failure and show one toast. The name must be non-empty and the
        // phone must pass StringUtil.isMobileNO. The ID number is optional but must pass isIDCard
        // when given.
        if (TextUtils.isEmpty(name)){
            ToastUtil.showShort(context, "请输入姓名");
        }else if (!StringUtil.isMobileNO(phone)){
            ToastUtil.showShort(context, "手机号输入不正确");
        }else if (!TextUtils.isEmpty(idCard) && !StringUtil.isIDCard(idCard)){
            ToastUtil.showShort(context, "身份证输入格式不正确");
        }else{
            // No card, or type 0, asks first. Types 1 and 2 submit straight away with the card id
            // and the matching type string "1" or "2". Any other type matches no case and sends no
            // request.
            if (null == orderCard){
                showNoCardDialog(name, phone, idCard);
            }else {
                switch (orderCard.getCardType()) {
                    case 0:
                        showNoCardDialog(name, phone, idCard);
                        break;
                    case 1:
                        createOrder(name, phone, idCard, "1", orderCard.getUserCardId());
                        break;
                    case 2:
                        createOrder(name, phone, idCard, "2", orderCard.getUserCardId());
                        break;
                }
            }
        }
    }

    /**
     * Confirms going on without a card. "Continue" submits type "3" with a null card id, so no
     * card param is sent. The other button opens the card picker, as the card row does.
     */
    private void showNoCardDialog(final String name, final String phone, final String idCard) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle("优惠提醒");
        dialog.setMessage("您未选择任何折扣卡，您确认继续支付吗？");
        dialog.setPositiveButton("继续支付", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                createOrder(name, phone, idCard, "3", null);
            }
        });
        dialog.setNegativeButton("使用折扣卡", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ActivityRouter.openUseActCard(context,
                        JsonParse.cast(service),
                        cardChoiceRequestCode);
            }
        });
        dialog.show();
    }

    /**
     * 创建订单请求
     * @param name 姓名
     * @param phone 手机号
     * @param idCard 身份证号
     * @param type 订单类型
     * @param userCardId 用户卡ID，可为空
     */
    private void createOrder(final String name, final String phone, final String idCard,
                             final String type, final String userCardId) {
        // The loading indicator stays until one of the two callbacks hides it.
        showLoading();
        StringRequest request = new StringRequest(1, Url.submitOrder.getUrl(),
                new StringResponseListener() {
                    @Override
                    public void onResponse(Object obj) {
                        handleResponse((String) obj);
                    }

                    public void handleResponse(String response) {
                        hideLoading();

                        LogUtil.i(TAG, "response : " + response);

                        Type type = new TypeToken<ResponseResult<ResultOrder>>(){}.getType();

                        ResponseResult<ResultOrder> result =
                                JsonParse.parseWithHeader(response, type);

                        // A success code with no result body still counts as a failure. The
                        // order's id, price, number and title become strings through "" +
                        // concatenation. For example, a price of 80.0 becomes "80.0", which
                        // OrderPayActivity parses back with Double.parseDouble.
                        if (result != null && result.getCode() == 0){


                            if (null == result.getResult()){
                                LogUtil.i(TAG, "response : " + response);
                                ToastUtil.showShort(context, "订单创建失败");
                            }else {
                                Map<String, String> bundle = new HashMap<>();
                                bundle.put(OrderPayActivity.orderIdKey, "" + result.getResult().getOrder().getId());
                                bundle.put(OrderPayActivity.orderCountKey, "" + result.getResult().getOrder().getPrice());
                                bundle.put(OrderPayActivity.orderNumberKey, "" + result.getResult().getOrder().getOrderNo());
                                bundle.put(OrderPayActivity.orderSubjectKey, "" + result.getResult().getOrder().getTitle());
                                // The payment screen is opened with payRequestCode, so its
                                // RESULT_OK reaches onActivityResult and closes this page.
                                ActivityRouter.openOrderPay(context, bundle, payRequestCode);
                            }


                        }else{
                            ToastUtil.showShort(context, result == null ? "订单创建失败" : result.getMsg());
                        }
                    }

                    @Override
                    public void onError(HttpError httpError) {
                        hideLoading();
                        LogUtil.e(TAG, "Error  : " + httpError.getMessage());
                    }
                });

        request.addParam("userId" , "" + user.getUserId());
        request.addParam("serviceId" , "" + service.getServiceId());
        request.addParam("realName" , name);
        request.addParam("mobile" , phone);
        // idCard may be an empty string, because validation lets the field stay blank.
        request.addParam("idCard" , idCard);
        request.addParam("type" , type);
        // The card id param is left out when it is null or empty, as on the no-card path.
        if (!TextUtils.isEmpty(userCardId)) {
            request.addParam("userCardIdOrCardId", userCardId);
        }

        request.execute();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.server_activity_order;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored here but still passed to super.
        if (resultCode == RESULT_OK) {
            switch (requestCode){
                case cardChoiceRequestCode:
                    // A new OrderCard is built from the chosen card. isHaveAvailableCard is "1"
                    // when isHad is true and "2" otherwise. The rate value, the card id as text
                    // and the card price are copied before the price views are redrawn. When no
                    // card comes back, the old orderCard stays.
                    boolean isHad = data.getBooleanExtra("isHad", false);
                    ActivityCard card = (ActivityCard) data.getSerializableExtra("choseCard");
                    if (card != null){
                        orderCard = new OrderCard();

                        if (isHad){
                            //1有可用卡
                            orderCard.setIsHaveAvailableCard("1");
                        }else{
                            //2没有可用卡
                            orderCard.setIsHaveAvailableCard("2");
                        }

                        orderCard.setRateValue(card.getRateValue());
                        orderCard.setUserCardId("" + card.getId());
                        orderCard.setCardPrice(card.getPrice());
                        updatePriceView();
                    }
                    break;
                case payRequestCode:
                    //支付成功，关闭订单确认页面
                    finish();
                    break;
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
