/*
 * Shows one order's full details from the orderDetail endpoint and offers cancel, pay or comment
 * buttons depending on its state. initParams turns the DATA extra into orderId, loadOrderDetail
 * posts that id, and bindOrderInfo fills every view from the returned order and wires the buttons.
 * After a cancel, a payment or a comment, the screen reloads itself and asks the list screen,
 * through MyOrderActivity.currentInstance, to refresh as well, so both show the new state.
 */
package com.fenvolix.dyl.mine.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.constants.ActivityRouter;
import com.fenvolix.dyl.constants.Url;
import com.fenvolix.dyl.mine.bean.OrderDetailRusultBean;
import com.fenvolix.dyl.mine.bean.OrderSimpleInfo;
import com.fenvolix.dyl.server.activity.OrderPayActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dream.base.BaseActivity;
import com.dream.base.common.DateUtil;
import com.dream.base.common.JsonParse;
import com.dream.base.common.LogUtil;
import com.dream.base.common.ResponseResult;
import com.dream.base.common.ToastUtil;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequest;
import com.dream.network.request.StringResponseListener;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class OrderDetailActivity extends BaseActivity {


    private ImageView       serverImage;
    private TextView orderNoView;
    private TextView        statusView;
    private TextView        orderTitleView;
    private TextView        priceView;
    private TextView        totalPriceView;
    private TextView cardPriceView;
    private TextView        lessPriceView;
    private TextView finalPriceView;
    private TextView        timeView;
    private TextView        contentView;
    private TextView        cancelView;
    private TextView        payView;
    /**
     * The pattern #.## prints at most two decimals and drops trailing zeros, e.g. 12.50 as 12.5,
     * 12.0 as 12 and 3.456 as 3.46.
     */
    private DecimalFormat priceFormat;
    private LinearLayout discountLayout;

    /**
     * Null until the extra parses as an order or the server answers; bindOrderInfo runs only after
     * the server supplies an order.
     */
    private OrderSimpleInfo orderInfo;
    private String orderId;
    /**
     * Request codes matched in onActivityResult: payment returns are handled only with RESULT_OK,
     * and comment returns are always handled.
     */
    private int    payRequestCode     = 222;
    private int    commentRequestCode = 111;

    @Override
    protected void initParams() {
        orderId = getIntent().getStringExtra(ActivityRouter.DATA);
        // The extra may be either a JSON order or a bare id. When it parses, the order's own id
        // replaces orderId; otherwise the extra string itself is sent as the id.
        OrderSimpleInfo parsedOrder = JsonParse.parse(orderId, OrderSimpleInfo.class);
        if(parsedOrder != null){
            orderInfo = parsedOrder;
            orderId = orderInfo.getOrderId()+"";
        }

    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleView.setTitle(R.string.mine_order_detail);
    }

    @Override
    protected void initView() {
        serverImage = findViewById(R.id.iv_server_image);
        orderNoView = findViewById(R.id.order_number);
        statusView = findViewById(R.id.order_status);
        orderTitleView = findViewById(R.id.order_title);
        priceView = findViewById(R.id.order_price);
        totalPriceView = findViewById(R.id.order_total_price);
        cardPriceView = findViewById(R.id.order_act_card);
        lessPriceView = findViewById(R.id.order_less_price);
        finalPriceView = findViewById(R.id.order_final_price);
        timeView = findViewById(R.id.order_time);
        contentView = findViewById(R.id.order_content);
        cancelView = findViewById(R.id.order_cancel);
        payView = findViewById(R.id.order_pay);
        discountLayout = findViewById(R.id.order_discount_layout);
    }

    @Override
    protected void initData() {
        // Created before the first load because bindOrderInfo formats prices with it.
        priceFormat = new DecimalFormat("#.##");
        loadOrderDetail();
    }

    private void loadOrderDetail(){
        showLoading();
        StringRequest request = new StringRequest( 1, Url.orderDetail.getUrl(), new StringResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                LogUtil.e(TAG, "response  :  "+response);
                // An empty body skips parsing and leaves the screen as it was, apart from the
                // hidden loader.
                if(!TextUtils.isEmpty( response )){
                    OrderDetailRusultBean result = JSONObject.parseObject(response, OrderDetailRusultBean.class);
                    // Here the code is compared as the string "0", unlike the numeric
                    // ResponseResult code used by cancelOrder; any other code shows the server's
                    // message.
                    if ("0".equals(result.getCode())){
                        // A success without an order binds nothing and shows no message.
                        if (result.getResult().getOrder()!=null){
                            orderInfo=result.getResult().getOrder();
                            bindOrderInfo();
                        }
                    }else {
                        ToastUtil.showShort(context,result.getMsg());
                    }

                }
                hideLoading();
            }

            @Override
            public void onError(HttpError error) {
                hideLoading();
                ToastUtil.showShort( context, "获取订单失败");
            }
        } );
        request.addParam( "orderId", orderId );
        request.execute();
    }

    private void bindOrderInfo(){
        orderNoView.setText( "订单号：" + orderInfo.getOrderNo());
        statusView.setText( orderInfo.getState() );
        // Type 5 hides the discount rows and shows the price as both unit and total. Other types
        // show the goods price, the card discount and the discount amount instead.
        if(orderInfo.getType().equals("5")){
            discountLayout.setVisibility(View.GONE);
            priceView.setText( "¥ " + orderInfo.getPrice() );
            totalPriceView.setText( "¥ " + orderInfo.getPrice() + "" );
        }else {
            discountLayout.setVisibility(View.VISIBLE);
            priceView.setText( "¥ " + orderInfo.getGoodPrice() );
            totalPriceView.setText( "¥ " + orderInfo.getGoodPrice() + "" );
            // The value is turned into text first, so only a value whose text is empty falls back
            // to ¥ 0.
            if(TextUtils.isEmpty(orderInfo.getDiscount_card_price()+"")){
                cardPriceView.setText("¥ 0");
            }else {
                cardPriceView.setText("¥ " + orderInfo.getDiscount_card_price() + "");
            }
            lessPriceView.setText( "¥ " + priceFormat.format( orderInfo.getDiscount_price()));
        }
        // The paid amount always goes through priceFormat, e.g. 99.90 shows as ¥ 99.9.
        finalPriceView.setText( "¥ " + priceFormat.format(orderInfo.getActual_payment()) + "");
        if(orderInfo.getType().equals( "2" )){
            // 卡类订单使用本地图标
            serverImage.setImageResource(R.mipmap.ic_mine_order_card);
        } else {
            // DiskCacheStrategy.ALL keeps both the downloaded image and its resized copy on disk,
            // so reopening the same order can skip the download.
            Glide.with(context)
                    .load(orderInfo.getCover())
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(serverImage);
        }

        orderTitleView.setText( orderInfo.getTitle() );

        // Only the date part of the creation time is shown.
        timeView.setText( DateUtil.getDateByFormat( orderInfo.getCreateDate(), "yyyy-MM-dd" ) );
        contentView.setText( orderInfo.getDetailInfo() );

        // Each case sets both buttons' visibility because loadOrderDetail rebinds after a cancel,
        // payment or comment and must replace the previous state's buttons. A state with no case
        // here, such as 0, leaves them as they were.
        switch (orderInfo.getStateInt()){
            case -1:
                cancelView.setVisibility( View.VISIBLE);
                payView.setVisibility( View.GONE );
                // setClickable(false) runs after any earlier setOnClickListener, so a listener
                // left over from the unpaid state no longer fires once the order shows 已取消.
                cancelView.setClickable(false);
                cancelView.setText( "已取消" );
                break;
            case 1:
                cancelView.setVisibility( View.VISIBLE);
                payView.setVisibility( View.VISIBLE );
                cancelView.setText( "取消订单" );
                payView.setText( "去支付" );
                cancelView.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCancelDialog(orderInfo);
                    }
                } );
                payView.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> orderParams = new HashMap<>();
                        orderParams.put(OrderPayActivity.orderIdKey, orderInfo.getOrderId() + "");
                        orderParams.put(OrderPayActivity.orderCountKey, orderInfo.getPrice() + "");
                        orderParams.put(OrderPayActivity.orderNumberKey, orderInfo.getOrderNo()+"");
                        orderParams.put(OrderPayActivity.orderSubjectKey, orderInfo.getTitle()+"");
                        // Unlike the list screen, payment from here also passes orderFromKey set
                        // to detail.
                        orderParams.put(OrderPayActivity.orderFromKey,"detail");
                        ActivityRouter.openOrderPay(context,orderParams,payRequestCode);
                    }
                } );
                break;
            case 2:
                cancelView.setVisibility( View.GONE );
                payView.setVisibility( View.VISIBLE);
                payView.setText( "去评价" );
                payView.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opened with commentRequestCode, so onActivityResult reloads once the
                        // comment screen closes.
                        ActivityRouter.openOrderComment(context,orderInfo.getOrderId()+"",commentRequestCode);
                    }
                } );
                break;
            case 3:
                cancelView.setVisibility( View.VISIBLE);
                payView.setVisibility( View.GONE );
                cancelView.setText( "已完成" );
                cancelView.setClickable(false);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mine_activity_order_detail;
    }

    /**
     * The negative button only closes the dialog; only the positive one sends the cancel request.
     */
    private void showCancelDialog(final OrderSimpleInfo order){
        AlertDialog.Builder builder = new AlertDialog.Builder(context );
        builder.setMessage( "确定取消订单？" );
        builder.setNegativeButton( "返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        } );

        builder.setPositiveButton( "确定取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelOrder(order);
            }
        } );
        builder.show();
    }

    private void cancelOrder(final OrderSimpleInfo order){
        showLoading();
        StringRequest request = new StringRequest( 1, Url.cancelOrder.getUrl(), new StringResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                ResponseResult result = JsonParse.parse( response, ResponseResult.class);
                if(result != null && result.getCode() == 0){
                    // Success reloads the order from the server instead of patching its state
                    // locally, then refreshes the list screen if one is live.
                    loadOrderDetail();
                    if(MyOrderActivity.currentInstance != null)
                        MyOrderActivity.currentInstance.refreshOrders();
                    ToastUtil.showShort( context, "取消订单成功" );
                }else{
                    ToastUtil.showShort( context, "取消订单失败" );
                }
                hideLoading();
            }

            @Override
            public void onError(HttpError error) {
                hideLoading();
                ToastUtil.showShort( context, "取消订单失败" );
            }
        } );
        request.addParam( "orderId", order.getOrderId() + "" );
        request.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Payment needs RESULT_OK, while a comment return reloads even when the user backed out
        // without posting; e.g. RESULT_CANCELED with request code 111 still reloads.
        if( (resultCode == RESULT_OK && requestCode== payRequestCode) || requestCode == commentRequestCode){
            loadOrderDetail();
            if(MyOrderActivity.currentInstance != null)
                MyOrderActivity.currentInstance.refreshOrders();
        }
    }
}
