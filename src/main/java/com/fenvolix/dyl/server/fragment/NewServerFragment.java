/*
 * Fragment showing a list of hot services under a header of banners and target levels, with
 * pull-to-refresh and load-more. setupViews builds a HotServerBannerAdapter, shows a loading view
 * and sends three independent requests: banners, levels and the first page of services. Each
 * response callback feeds its part to the same adapter. A refresh resets the page, the service
 * list and the levels, then sends all three requests again; load-more only asks for the next page
 * of services. The page counter advances only when a response brings at least one service, so an
 * empty or failed page is asked for again with the same number.
 */
package com.fenvolix.dyl.server.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.constants.Url;
import com.fenvolix.dyl.info.bean.BannerImage;
import com.fenvolix.dyl.info.bean.BannerResult;
import com.fenvolix.dyl.server.adapter.HotServerBannerAdapter;
import com.fenvolix.dyl.server.bean.HotServerResult;
import com.fenvolix.dyl.server.bean.TargetLevel;
import com.fenvolix.dyl.server.bean.TargetLevelResult;
import com.dream.base.BaseFragment;
import com.dream.base.common.JsonParse;
import com.dream.base.common.LogUtil;
import com.dream.base.common.ResponseResult;
import com.dream.base.common.ToastUtil;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequest;
import com.dream.network.request.StringResponseListener;
import com.google.gson.reflect.TypeToken;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewServerFragment extends BaseFragment {

    /**
     * Shared by all three response callbacks; banners, levels and services each go to their own
     * adapter setter.
     */
    private HotServerBannerAdapter adapter;
    /**
     * Set by onRefresh and consumed by refreshLoadingState, which stops the pull-down indicator
     * once.
     */
    private boolean refreshing = false;
    private boolean loadingMore = false;
    /**
     * Set once in setupViews so that the first refreshLoadingState call hides the initial loading
     * view.
     */
    private boolean needsInit = false;

    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView mRecyclerView;

    // 分页
    private int page = 0;

    /**
     * Accumulates every page fetched since the last refresh; after each append the whole list is
     * handed to replaceData.
     */
    private List<HotServerResult.ResultBean.ServiceListBean> serviceList = new ArrayList<>();

    /**
     * Refilled from each level response and cleared in onRefresh before reloading, so that entries
     * do not pile up across refreshes.
     */
    private List<TargetLevel> levels = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.server_new_fragment;
    }

    @Override
    protected void findViews(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.server_new_recyclerView);
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.server_new_refreshLayout);
    }

    @Override
    protected void initViews() {
        setupViews();
    }

    private void setupViews() {
        ProgressLayout headerView = new ProgressLayout(context);
        LoadingView footView = new LoadingView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new HotServerBannerAdapter(getActivity(), mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.init();
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setBottomView(footView);
        refreshLayout.setMaxHeadHeight(140);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(true);
        // showLoading must run before needsInit is set, because the refreshLoadingState call
        // inside loadBanners hides the loading view as soon as it finds the flag.
        showLoading();
        needsInit = true;
        loadBanners();
        loadLevels();
        loadHotServers();
    }

    private void loadBanners() {
        StringRequest request = new StringRequest(1, Url.getServerBanner.getUrl(), new StringResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.i("response  :  " + response);
                // The TypeToken keeps the full generic type ResponseResult<BannerResult>, which a
                // plain class literal would lose to erasure, so the parser can build the nested
                // result.
                Type type = new TypeToken<ResponseResult<BannerResult>>() {
                }.getType();
                ResponseResult<BannerResult> result = JsonParse.parseWithHeader(response, type);
                // Here the code is compared as a number, while the level and service responses
                // compare it with the string "0". Each failed check shows a toast and leaves the
                // adapter's banners unchanged.
                if (result == null || result.getCode() != 0) {
                    ToastUtil.showShort(context, "轮播图获取失败");
                    return;
                }

                BannerResult bannerResult = result.getResult();
                if (bannerResult == null) {
                    ToastUtil.showShort(context, "轮播图获取失败");
                    return;
                }
                List<BannerImage> bannerList = bannerResult.getBanners();
                if (bannerList == null || bannerList.size() == 0) {
                    ToastUtil.showShort(context, "轮播图获取失败");
                    return;
                }
                adapter.setBanners(bannerList);
            }

            @Override
            public void onError(HttpError error) {
                ToastUtil.showShort(context, "获取轮播图失败");
            }
        });
        request.execute();

        // Called right after execute() returns, not from a response callback, so the loading view
        // and the refresh indicator are closed as soon as the banner request has been sent.
        refreshLoadingState();
    }

    private void loadLevels() {
        StringRequest request = new StringRequest(1, Url.getServerLevel.getUrl(), new StringResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.i("response  :  " + response);
                // Parsed with fastjson into TargetLevelResult. A code other than "0" or a missing
                // targets list returns silently, with no toast.
                TargetLevelResult targetLevelResult = JSONObject.parseObject(response, TargetLevelResult.class);
                if (targetLevelResult == null || !"0".equals(targetLevelResult.getCode())){
                    return;
                }
                if (targetLevelResult.getResult()==null || targetLevelResult.getResult().getTargets() == null){
                    return;
                }
                // The server's targets come first, and an extra level with id 0 and a fixed name
                // is appended after them. This list is emptied in onRefresh first, so the extra
                // entry appears only once.
                levels.addAll(targetLevelResult.getResult().getTargets());
                TargetLevel targetLevel = new TargetLevel();
                targetLevel.setId(0);
                targetLevel.setName("全部");
                levels.add(targetLevel);
                // Passes the fragment's own levels list, the same object that onRefresh later
                // clears.
                adapter.setLevels(levels);
            }

            @Override
            public void onError(HttpError error) {
                ToastUtil.showShort(context, "获取标签失败");
            }
        });
        request.execute();
        refreshLoadingState();
    }

    /**
     * Each flag is consumed once. needsInit hides the first loading view, refreshing finishes the
     * pull-down indicator and loadingMore finishes the footer. loadBanners and loadLevels both
     * call this method, so the second call finds the flags already cleared.
     */
    private void refreshLoadingState(){
        if (needsInit){
            needsInit = false;
            hideLoading();
        }

        if (refreshing){
            refreshing = false;
            refreshLayout.finishRefreshing();
        }

        if (loadingMore){
            loadingMore = false;
            refreshLayout.finishLoadmore();
        }
    }

    @Override
    protected void setListeners() {
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onFinishRefresh() {

            }

            @Override
            public void onFinishLoadMore() {

            }

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Resets the page and both lists before the three requests, so the new results
                // replace the old data instead of being appended to it.
                page=0;
                refreshing = true;
                serviceList.clear();
                levels.clear();
                loadBanners();
                loadHotServers();
                loadLevels();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Reuses the current page number, which already points past the last non-empty
                // page received.
                loadHotServers();
            }
        });
    }

    private void loadHotServers(){
        HashMap<String,String> params = new HashMap<>();
        // The zero-based page number is sent as the "page" parameter. Example: after two non-empty
        // responses, page is 2.
        params.put("page", String.valueOf(page));
        StringRequest request = new StringRequest(1, Url.getHotServer.getUrl(), new StringResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.i(TAG, "response  :  " + response);
                HotServerResult hotServerResult = JSONObject.parseObject(response, HotServerResult.class);
                // Only a non-empty service list with code "0" is appended. On an empty page
                // neither the list nor page changes, so the next load-more asks for the same page
                // again.
                if (hotServerResult!=null && "0".equals(hotServerResult.getCode()) && hotServerResult.getResult() != null && hotServerResult.getResult().getServiceList() != null && hotServerResult.getResult().getServiceList().size() > 0){
                    serviceList.addAll(hotServerResult.getResult().getServiceList());
                    adapter.replaceData(serviceList);
                    page++;
                }
                // Both indicators are finished on every outcome, because this callback cannot tell
                // whether the first setup, a refresh or a load-more sent the request.
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
            }

            @Override
            public void onError(HttpError error) {
                ToastUtil.showShort(context, "热门服务失败");
                // An error also finishes both indicators, so the layout does not stay in its
                // loading state after a failed request.
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
            }
        });
        // Params are attached before execute so that the page number goes out with this request.
        request.setParams(params);
        request.execute();
    }
}
