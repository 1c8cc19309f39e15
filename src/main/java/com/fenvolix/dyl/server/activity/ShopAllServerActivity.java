/*
 * Shows all services of one business in a vertical list, and opens a service's detail page when a
 * Service event arrives on the shared event bus. initParams reads the business id from the
 * launching intent, and initView binds the RecyclerView. initData attaches a HotServerAdapter and
 * sends one request for the services. The response callback either fills the adapter or shows a
 * toast, and it hides the loading indicator that requestServices showed. Events are handled only
 * while the activity is registered, which is from onResume until onStop.
 */
package com.fenvolix.dyl.server.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.constants.ActivityRouter;
import com.fenvolix.dyl.constants.Url;
import com.fenvolix.dyl.server.adapter.HotServerAdapter;
import com.fenvolix.dyl.server.bean.ResultService;
import com.fenvolix.dyl.server.bean.Service;
import com.dream.base.BaseActivity;
import com.dream.base.common.JsonParse;
import com.dream.base.common.LogUtil;
import com.dream.base.common.ResponseResult;
import com.dream.base.common.ToastUtil;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequest;
import com.dream.network.request.StringResponseListener;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class ShopAllServerActivity extends BaseActivity {

    private RecyclerView serviceView;

    private HotServerAdapter serviceAdapter;

    /**
     * getStringExtra returns null when the intent has no such extra, and that null is passed to
     * addParam unchanged.
     */
    private String businessId;

    @Override
    protected void initParams() {
        businessId = getIntent().getStringExtra(ActivityRouter.DATA);
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleView.setTitle("全部服务");
    }

    @Override
    protected void initView() {
        serviceView = (RecyclerView) findViewById(R.id.all_service);
    }

    /**
     * Sends businessId to the all-services endpoint. It must run after initData has created
     * serviceAdapter, because the success callback writes into that adapter.
     */
    private void requestServices(){
        showLoading();
        StringRequest request = new StringRequest(1, Url.allService.getUrl(),
                new StringResponseListener() {
                    @Override
                    public void onError(HttpError error) {
                        LogUtil.e(TAG, "Error : " + error.getMessage());
                        hideLoading();
                    }

                    @Override
                    public void onResponse(Object response) {
                        parseResponse((String) response);
                    }

                    // Code 0 with a non-empty list replaces the adapter data. A null result or an
                    // empty list keeps the current rows and shows the no-more-services toast. Any
                    // other code, or a failed parse, is only logged. Every branch ends by hiding
                    // the loader, and onError does the same.
                    public void parseResponse(String response) {
                        ResponseResult<ResultService> result = JsonParse.parseWithHeader(response, new TypeToken<ResponseResult<ResultService>>(){}.getType());
                        if(result != null && result.getCode() == 0){
                            if(result.getResult() == null){
                                ToastUtil.showShort(context, "没有更多服务");
                            }else{
                                List<Service> services = result.getResult().getServices();
                                if(services == null || services.size() == 0){
                                    ToastUtil.showShort(context, "没有更多服务");
                                }else{
                                    serviceAdapter.setDataList(services);
                                }
                            }
                        }else{
                            LogUtil.e(TAG, "数据解析失败");
                        }
                        hideLoading();
                    }
                });
        request.addParam("businessId", businessId);
        request.execute();
    }

    @Override
    protected void initData() {
        // The adapter and layout manager are attached before the request starts, so serviceView
        // must already be bound by initView.
        serviceAdapter = new HotServerAdapter();
        serviceView.setLayoutManager(new LinearLayoutManager(context));
        serviceView.setAdapter(serviceAdapter);
        requestServices();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.server_activity_shop_all_service;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume but unregistered in onStop, so after a pause without a stop a
        // second onResume finds it still registered and does not register again.
        if (!EventBusHolder.getInstance().isRegistered(this)) EventBusHolder.getInstance().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBusHolder.getInstance().unregister(this);
    }

    @Subscribe
    public void onEvent(Service service){
        // getServiceId's value is turned into a string by concatenation, so an id of 42 opens the
        // detail page for "42".
        if(service != null){
            ActivityRouter.openServerDetail(context, service.getServiceId()+"");
        }
    }

}
