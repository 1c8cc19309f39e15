/*
 * Shows the channel home page: a banner carousel above a paged list of businesses, with
 * pull-to-refresh and load-more. Banners and pages come from separate requests whose callbacks
 * update VideoAdapter. Fetched businesses build up in one list, which is sent to the adapter in
 * full after each page. Refresh resets the page counter and the list and fetches both again, while
 * load-more fetches only the next page. Banner and business taps arrive as event-bus posts,
 * handled while the fragment is registered between onResume and onStop.
 */
package com.fenvolix.dyl.video;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.fenvolix.dyl.App;
import com.fenvolix.dyl.HtmlActivity;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.base.MainActivity;
import com.fenvolix.dyl.constants.ActivityRouter;
import com.fenvolix.dyl.constants.Url;
import com.fenvolix.dyl.info.bean.BannerImage;
import com.fenvolix.dyl.info.bean.BannerResult;
import com.fenvolix.dyl.video.bean.VideoMianResultBean;
import com.dream.base.BaseFragment;
import com.dream.base.common.JsonParse;
import com.dream.base.common.LogUtil;
import com.dream.base.common.ResponseResult;
import com.dream.base.common.ToastUtil;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequest;
import com.dream.network.request.StringResponseListener;
import com.google.gson.reflect.TypeToken;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class VideoFragment extends BaseFragment {
    private RecyclerView mRecyclerView;

    private VideoAdapter adapter;
    /**
     * Index of the next page to request. It starts at 0 and grows only after a page with entries
     * arrives, so a failed or empty page is requested again next time.
     */
    private int page = 0;
    private boolean isRefreshing = false;        // 正在刷新(手动下拉)
    private boolean isLoadingMore = false;     // 正在加载更多（滑动到底部）
    /**
     * Set along with the loading indicator in setupViews and cleared by the first finishRefreshing
     * call.
     */
    private boolean isFirstLoad = false;         // 首次加载

    /**
     * All entries fetched since the last refresh, in page order; the adapter receives this whole
     * list each time.
     */
    private List<VideoMianResultBean.ResultBean.BusinessesBean> businesses = new ArrayList<>();
    /**
     * Set when a shop banner is tapped while logged out, just before the login screen opens with
     * request code MainActivity.REQUEST_BANNER_LOGIN; that shop opens once the login succeeds.
     */
    private String pendingUrl;
    private TwinklingRefreshLayout refreshLayout;


    @Override
    protected int getLayoutId() {
        return R.layout.info_fragment_info;
    }

    @Override
    protected void findViews(View rootView) {
        refreshLayout = (TwinklingRefreshLayout) rootView.findViewById(R.id.info_refreshLayout);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.info_recyclerView);
    }

    @Override
    protected void initViews() {
        // setupViews starts the banner request, then the first page is requested.
        setupViews();
        loadVideoList();
    }

    private void setupViews() {
        ProgressLayout headerView = new ProgressLayout(context);
        LoadingView loadingView = new LoadingView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new VideoAdapter();
        mRecyclerView.setAdapter(adapter);
        // init gives the adapter its header bean before any data arrives, so the carousel row
        // exists from the start.
        adapter.init();
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setBottomView(loadingView);
        refreshLayout.setMaxHeadHeight(140);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(true);

        // The loading indicator stays until finishRefreshing runs from a banner request callback.
        showLoading();
        isFirstLoad = true;
        loadBanners();
    }

    /**
     * Ends whichever states are set: it hides the first-load indicator once and stops the
     * pull-refresh and load-more animations, clearing each flag so a later call skips it. Its only
     * callers are the banner request's response and error handlers.
     */
    private void finishRefreshing() {
        if (isFirstLoad) {
            isFirstLoad = false;
            hideLoading();
        }
        if (isRefreshing) {
            isRefreshing = false;
            refreshLayout.finishRefreshing();

        }
        if (isLoadingMore) {
            isLoadingMore = false;
            refreshLayout.finishLoadmore();
        }
    }

    /**
     * Fetches banners and sends them to the adapter. A null result, a nonzero code or an empty
     * list each show a failure toast instead. Each response, and a network error after its toast,
     * then calls finishRefreshing.
     */
    private void loadBanners() {
        new StringRequest(1, Url.getChannelBanners.getUrl(), new StringResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                LogUtil.i("response  :  " + response);
                // The TypeToken keeps the generic BannerResult type, so parseWithHeader can build
                // the nested result.
                Type resultType = new TypeToken<ResponseResult<BannerResult>>() {
                }.getType();
                ResponseResult<BannerResult> result = JsonParse.parseWithHeader(response, resultType);
                if (result != null && result.getCode() == 0) {
                    BannerResult bannerResult = result.getResult();
                    if (bannerResult == null) {
                        ToastUtil.showShort(context, "轮播图获取失败");
                    } else {
                        List<BannerImage> banners = bannerResult.getBanners();
                        if (banners == null || banners.size() == 0) {
                            ToastUtil.showShort(context, "轮播图获取失败");
                        } else {
                            // Only a non-empty list reaches the adapter, so the current carousel
                            // stays when a refresh fails.
                            adapter.setBanners(banners);
                        }
                    }
                } else {
                    ToastUtil.showShort(context, "轮播图获取失败");
                }
                finishRefreshing();
            }

            @Override
            public void onError(HttpError error) {
                ToastUtil.showShort(context, "获取轮播图失败");
                finishRefreshing();
            }
        }).execute();
    }

    private void loadVideoList() {
        HashMap<String, String> params = new HashMap<>();
        // The page index is sent as a string parameter.
        params.put("page", String.valueOf(page));
        StringRequest request = new StringRequest(1, Url.channelMianList.getUrl(), new StringResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                LogUtil.i("response  :  " + response);
                // Parsed with fastjson rather than JsonParse, and the code field is compared as
                // the string "0".
                VideoMianResultBean resultBean = JSONObject.parseObject(response, VideoMianResultBean.class);

                if (resultBean != null) {
                    if ("0".equals(resultBean.getCode())) {
                        // A page with no entries leaves both the list and the page index
                        // unchanged.
                        if (resultBean.getResult().getBusinesses() != null && resultBean.getResult().getBusinesses().size() > 0) {
                            businesses.addAll(resultBean.getResult().getBusinesses());
                            // With pages of 10, after the second page businesses holds 20 entries,
                            // the adapter rebuilds all 20 behind the header, and page becomes 2.
                            adapter.setBusinesses(businesses);
                            page++;
                        }
                    } else {
                        ToastUtil.showShort(context, resultBean.getMsg());
                    }
                }
                // Both animations are stopped directly here, whichever one started the request.
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
            }

            @Override
            public void onError(HttpError error) {
                ToastUtil.showShort(context, "获取频道首页失败");
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
            }
        });
        request.setParams(params);
        request.execute();
    }

    @Override
    protected void setListeners() {
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout layout) {
                // Refresh starts over from page 0 with an empty list and reloads the banners too;
                // the cleared list reaches the adapter only when the first page arrives with
                // entries.
                isRefreshing = true;
                page = 0;
                businesses.clear();
                loadBanners();
                loadVideoList();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout layout) {
                // Load-more requests the current page index, which already points one past the
                // last page received.
                isLoadingMore = true;
                loadVideoList();
            }

            @Override
            public void onFinishRefresh() {

            }

            @Override
            public void onFinishLoadMore() {

            }
        });
    }

    @Subscribe
    public void onEvent(BannerImage bannerImage) {
        if (bannerImage != null) {
            // Type 1 banners only log. Type 2 opens the request URL in the HTML screen, and type 3
            // passes it to the server shop screen. Both skip an empty URL, and any other type is
            // ignored.
            if (bannerImage.getType().equals("1")) {
                LogUtil.e(TAG, "不可点击的轮播图");
            } else if (bannerImage.getType().equals("2")) {
                String requestUrl = bannerImage.getRequestUrl();
                if (!TextUtils.isEmpty(requestUrl)) {
                    Map<String, String> map = new HashMap<>();
                    map.put(HtmlActivity.URL_KEY, requestUrl);
                    map.put(HtmlActivity.KEY_TYPE, bannerImage.getType());
                    ActivityRouter.openHtml(context, map);
                }
            } else if (bannerImage.getType().equals("3")) {
                String requestUrl = bannerImage.getRequestUrl();
                if (!TextUtils.isEmpty(requestUrl)) {
                    if (App.isLogin()) {
                        ActivityRouter.openServerShop(context, requestUrl);
                    } else {
                        pendingUrl = requestUrl;
                        ActivityRouter.openLogin(context, MainActivity.REQUEST_BANNER_LOGIN);
                    }
                }
            }

        }
    }

    /**
     * MainActivity, which started the login screen, hands its result on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, a cancelled login or no stored URL does nothing; the URL is
        // cleared after use so the shop opens once.
        if (requestCode == MainActivity.REQUEST_BANNER_LOGIN && resultCode == Activity.RESULT_OK && pendingUrl != null) {
            ActivityRouter.openServerShop(context, pendingUrl);
            pendingUrl = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment is registered on resume (once, as a pause without a stop leaves it
        // registered) and unregistered on stop, so taps are only delivered while it is started.
        if (!EventBusHolder.getInstance().isRegistered(this)) EventBusHolder.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusHolder.getInstance().unregister(this);
    }

    @Subscribe
    public void onEvent(VideoMianResultBean.ResultBean.BusinessesBean item) {
        if (item != null) {
            Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
            intent.putExtra("id", item.getBusinessId());
            intent.putExtra("name", item.getBusinessName());
            startActivity(intent);
        }
    }
}
