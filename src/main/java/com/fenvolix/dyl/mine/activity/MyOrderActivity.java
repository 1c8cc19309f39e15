/*
 * Shows the current user's orders in a pull-to-refresh list. RequestOrderByPage loads pages, its
 * listener merges them into orderList, and OrderAdapter renders that list. Row buttons arrive as
 * OrderInfoHolder events on the event bus, and onEvent dispatches them by action code to payment,
 * cancel, comment, detail or delete. Cancel and delete post to the server and then patch orderList
 * in place. Payment and comment screens report back through onActivityResult, which uses
 * selectedOrder to find the row, and the static currentInstance lets OrderDetailActivity call
 * refreshOrders after it changes an order.
 */
package com.fenvolix.dyl.mine.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvolix.dyl.App;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.bean.User;
import com.fenvolix.dyl.common.widget.CommonEmptyType;
import com.fenvolix.dyl.common.widget.CommonEmptyView;
import com.fenvolix.dyl.constants.ActivityRouter;
import com.fenvolix.dyl.constants.Url;
import com.fenvolix.dyl.info.holder.OrderInfoHolder;
import com.fenvolix.dyl.mine.adapter.OrderAdapter;
import com.fenvolix.dyl.mine.bean.OrderSimpleInfo;
import com.fenvolix.dyl.mine.request.RequestOrderByPage;
import com.fenvolix.dyl.server.activity.OrderPayActivity;
import com.dream.base.BaseActivity;
import com.dream.base.common.JsonParse;
import com.dream.base.common.PageRequestListener;
import com.dream.base.common.ResponseResult;
import com.dream.base.common.ToastUtil;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequest;
import com.dream.network.request.StringResponseListener;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class MyOrderActivity extends BaseActivity {


    /**
     * Assigned in initData to the most recently initialised instance. OrderDetailActivity checks
     * it for null and calls refreshOrders through it after a cancel, payment or comment.
     */
    public static MyOrderActivity currentInstance;

    private RecyclerView              orderRecycler;
    private OrderAdapter              orderAdapter;
    /**
     * The order behind the latest button event. onActivityResult reads it to know which row
     * changed, and updateOrderState and removeOrder reset it to null once a change is applied.
     */
    private OrderSimpleInfo           selectedOrder;
    private RequestOrderByPage        orderLoader;
    private User                      currentUser;
    private TwinklingRefreshLayout    refreshLayout;
    private CommonEmptyView           emptyView;
    /**
     * These values are both OrderInfoHolder action codes and the request codes passed to
     * ActivityRouter, so the cases in onActivityResult must stay equal to those in onEvent.
     */
    private final int                 payActionCode     = 1; // 按钮对应的请求码 也是position
    private final int                 cancelActionCode  = 2;
    private final int                 commentActionCode = 3;

    /**
     * orderLoader.request receives only the load-more flag; this page number is not handed to the
     * loader.
     */
    private int             currentPage  = 0;
    private boolean         isRefreshing = false;
    private boolean         isLoadingMore = false;
    /**
     * The one list handed to the adapter. Refresh, load-more, cancel and delete all change it in
     * place and then pass it to setDataList again.
     */
    private List<OrderSimpleInfo> orderList    = new ArrayList<>();


    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleView.setTitle("我的订单");
    }

    @Override
    protected void initParams() {
        // A null from App.getCurrentUser closes the screen; currentUser is not read again in this
        // class.
        currentUser = App.getCurrentUser();
        if(currentUser == null){
            finish();
        }
    }

    @Override
    protected void initView() {
        refreshLayout = findViewById(R.id.order_refresher);
        orderRecycler = findViewById(R.id.order_container);
        emptyView = findViewById(R.id.common_empty_view);
        emptyView.setType(CommonEmptyType.order);
    }

    @Override
    protected void initData() {
        // Published here so OrderDetailActivity can reach the list screen; a later instance
        // overwrites it.
        currentInstance = this;
        ProgressLayout header = new ProgressLayout(context);
        LoadingView footer = new LoadingView(context);
        refreshLayout.setHeaderView(header);
        refreshLayout.setBottomView(footer);
        refreshLayout.setMaxHeadHeight(140);
        refreshLayout.setEnableRefresh(true);
        // Both gestures are enabled: pulling down calls refreshOrders, and pushing up past the end
        // loads the next page, as wired in initListener.
        refreshLayout.setEnableLoadmore(true);

        //设置recycle
        orderRecycler.setLayoutManager(new LinearLayoutManager(context));
        orderAdapter = new OrderAdapter();
        orderRecycler.setAdapter(orderAdapter);

        // 请求数据
        orderLoader = new RequestOrderByPage();
        // Shared by refresh and load-more; isLoadMore tells the callback whether to append the
        // page or replace the list.
        orderLoader.setRequestListener(new PageRequestListener<OrderSimpleInfo>() {
            @Override
            public void onSuccess(int page, boolean isLoadMore, List<OrderSimpleInfo> dataList) {
                // Load-more appends. The empty view stays visible only if the list is still empty
                // after the append, e.g. 0 existing rows plus an empty page.
                if(isLoadMore){
                    orderList.addAll(dataList);
                    if(orderList.size() == 0){
                        emptyView.setVisibility( View.VISIBLE );
                    }else{
                        emptyView.setVisibility( View.GONE );
                    }
                    orderAdapter.setDataList(orderList);
                }else{
                    // A refresh replaces the list. An empty or missing result empties the rows and
                    // shows the empty view.
                    orderList.clear();
                    if(dataList != null) orderList.addAll(dataList);
                    if(orderList.size() == 0){
                        orderAdapter.setDataList(orderList);
                        emptyView.setVisibility( View.VISIBLE );
                    }else{
                        orderAdapter.setDataList(orderList);
                        emptyView.setVisibility( View.GONE );
                    }
                }
                // Both indicators are stopped whichever gesture started the request, so the
                // listener needs no record of which one is active.
                hideLoading();
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();

            }

            @Override
            public void onFailure(int page, String message) {
                hideLoading();
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
                // On failure, orderList and the adapter keep their rows; only the empty view's
                // visibility changes.
                emptyView.setVisibility( View.VISIBLE );
            }
        });
        // showLoading is matched by hideLoading in both onSuccess and onFailure, and the first
        // load replaces the list rather than appending.
        showLoading();
        requestOrders(false);
    }

    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshListener( new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                refreshOrders();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // A push-up gesture counts one more page and asks the loader for a page to append.
                isLoadingMore = true;
                currentPage++;
                requestOrders(true);
            }
        } );
    }

    private void requestOrders(boolean isLoadMore){
        orderLoader.request( isLoadMore );
    }

    /**
     * Public because OrderDetailActivity calls it through currentInstance. It resets the page
     * counter and requests a load that replaces the list.
     */
    public void refreshOrders(){
        currentPage = 0;
        isRefreshing = true;
        requestOrders( false );
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mine_activity_my_order;
    }



    /**
     * Actions are 1 pay, 2 cancel, 3 comment, 4 detail and 5 delete; any other action is
     * ignored. The order is kept in selectedOrder so onActivityResult knows which row to update
     * when the opened screen returns.
     */
    @Subscribe
    public void onEvent(OrderInfoHolder infoHolder){
        if(infoHolder != null){
            selectedOrder = infoHolder.getOrderInfo();
            switch (infoHolder.getAction()){
                case payActionCode:
                    // Payment gets the id, price, order number and title as strings. payActionCode
                    // is also the request code, so the pay case of onActivityResult handles the
                    // return.
                    Map<String, String> orderParams = new HashMap<>();
                    orderParams.put(OrderPayActivity.orderIdKey, infoHolder.getOrderInfo().getOrderId() + "");
                    orderParams.put(OrderPayActivity.orderCountKey, infoHolder.getOrderInfo().getPrice() + "");
                    orderParams.put(OrderPayActivity.orderNumberKey, infoHolder.getOrderInfo().getOrderNo() + "");
                    orderParams.put(OrderPayActivity.orderSubjectKey, infoHolder.getOrderInfo().getTitle() + "");
                    ActivityRouter.openOrderPay(context, orderParams, payActionCode);
                    break;

                case cancelActionCode:
                    showCancelDialog(infoHolder.getOrderInfo());
                    break;
                case commentActionCode:
                    // Opened with commentActionCode, so a RESULT_OK return marks selectedOrder as
                    // state 3.
                    ActivityRouter.openOrderComment(context,selectedOrder.getOrderId()+"",commentActionCode);
                    break;
                case 4:

                    // OrderDetailActivity tries to parse its DATA extra as an OrderSimpleInfo and
                    // otherwise uses the extra as the order id.
                    ActivityRouter.openOrderDetail(context, JsonParse.cast(infoHolder.getOrderInfo()));
                    break;
                case 5:
                    showDeleteDialog(infoHolder.getOrderInfo());
                    break;

            }
        }
    }

    /**
     * The negative button only closes the dialog; the cancel request is sent only from the
     * positive button.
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

    private void showDeleteDialog(final OrderSimpleInfo order){
        AlertDialog.Builder builder = new AlertDialog.Builder(context );
        builder.setMessage( "确定删除订单？" );
        builder.setNegativeButton( "返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        } );

        builder.setPositiveButton( "确定删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteOrder(order);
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
                    // The row is patched locally to state -1 instead of reloading the page; -1
                    // matches the case OrderDetailActivity labels 已取消.
                    updateOrderState(order.getOrderId(),-1);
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

    private void deleteOrder(final OrderSimpleInfo order){
        showLoading();
        StringRequest request = new StringRequest( 1, Url.deleteOrder.getUrl(), new StringResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                ResponseResult result = JsonParse.parse( response, ResponseResult.class);
                if(result != null && result.getCode() == 0){
                    // The row is dropped locally, so the list shrinks without a new request.
                    removeOrder(order.getOrderId());
                    ToastUtil.showShort( context, "删除订单成功" );
                }else{
                    ToastUtil.showShort( context, "删除订单失败" );
                }
                hideLoading();
            }

            @Override
            public void onError(HttpError error) {
                hideLoading();
                ToastUtil.showShort( context, "删除订单失败" );
            }
        } );
        request.addParam( "orderId", order.getOrderId() + "" );
        request.execute();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and unregistered in onStop, so button events are handled only
        // while this screen is in front. Returning from another screen registers again; a pause
        // without a stop leaves it registered.
        if (!EventBusHolder.getInstance().isRegistered(this)) EventBusHolder.getInstance().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBusHolder.getInstance().unregister(this);
    }

    /**
     * Scans for the first row with a matching id and stores the state as text, e.g. newState 2
     * becomes "2". With no match the list is untouched, but the adapter is still refreshed and
     * selectedOrder is still cleared.
     */
    private void updateOrderState(int orderId, int newState){
        for(int i=0; i<orderList.size(); i++){
            if(orderList.get(i).getOrderId() == orderId){
                orderList.get(i).setState(newState + "");
                break;
            }
        }
        orderAdapter.setDataList(orderList);
        selectedOrder = null;
    }

    private void removeOrder(int orderId){
        for(int i=0; i<orderList.size(); i++){
            if(orderList.get(i).getOrderId() == orderId){
                // remove(int) removes by index, and the loop stops right after it, so the shifted
                // indices are never visited.
                orderList.remove(i);
                break;
            }
        }
        orderAdapter.setDataList(orderList);
        selectedOrder = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK returns are handled; a pay or comment screen that closes with any other
        // result leaves the row unchanged.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case payActionCode:
                    // Payment returns an isPaySuccess flag that defaults to false, so a RESULT_OK
                    // without that flag changes nothing.
                    boolean isPaySuccess = data.getBooleanExtra( "isPaySuccess",false );
                    if(selectedOrder != null && isPaySuccess){
                        // States 2 and 3 (the latter set by the comment case) match the cases
                        // OrderDetailActivity labels 去评价 and 已完成.
                        updateOrderState( selectedOrder.getOrderId(), 2 );
                    }
                    break;
                case commentActionCode:
                    if(selectedOrder != null){
                        updateOrderState( selectedOrder.getOrderId(), 3 );
                    }
                    break;
            }
        }
        super.onActivityResult( requestCode, resultCode, data );
    }
}
