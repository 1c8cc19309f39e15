/*
 * Shows a pull-to-refresh list of articles with a banner header, filtered by a selected age id.
 * Article pages come from an ArticlePageRequest whose listener merges each page into the
 * fragment's own articles list and hands it to InfoAdapter. Banners are fetched by a separate
 * request that only updates the adapter or shows a toast. Refresh, load-more, age selection, the
 * resume flag and RefreshInfo events all go through loadArticles. The firstLoad, isRefreshing and
 * isLoadingMore flags record which indicator is showing, so finishRefresh can close it when the
 * article response or failure arrives.
 */
package com.fenvolix.dyl.info.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.base.MainActivity;
import com.fenvolix.dyl.bean.Age;
import com.fenvolix.dyl.constants.ActivityRouter;
import com.fenvolix.dyl.constants.AppConfig;
import com.fenvolix.dyl.constants.Url;
import com.fenvolix.dyl.info.adapter.InfoAdapter;
import com.fenvolix.dyl.info.base.ArticlePageRequest;
import com.fenvolix.dyl.info.base.ItemDividerDecoration;
import com.fenvolix.dyl.info.bean.Article;
import com.fenvolix.dyl.info.bean.BannerImage;
import com.fenvolix.dyl.info.bean.BannerResult;
import com.fenvolix.dyl.info.bean.RefreshInfo;
import com.dream.base.BaseFragment;
import com.dream.base.common.JsonParse;
import com.dream.base.common.LogUtil;
import com.dream.base.common.PageRequestListener;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class InfoFragment extends BaseFragment {

    private RecyclerView mRecyclerView;           //recyclerView

    private InfoAdapter adapter;                  //adapter
    private String targetId;
    private TwinklingRefreshLayout refreshLayout; //refreshLayout

    /**
     * Sent with every article request; stays 0 until onAgeSelected stores the chosen age's id.
     */
    private int ageId = 0;      // 段位id

    /**
     * Reset to 0 on every refresh, but paging itself is driven by ArticlePageRequest.loadArticles, so
     * nothing here reads this value.
     */
    private int currentPage = 0; //当前页pi
    /**
     * Set by the pull-down gesture or a RefreshInfo event, and cleared by finishRefresh once the
     * article request answers.
     */
    private boolean isRefreshing = false;
    private ArticlePageRequest requester;
    /**
     * Set by the pull-up gesture so that only a load-more response closes the footer.
     */
    private boolean isLoadingMore = false;
    /**
     * Set together with showLoading in setupViews, so the first article response, success or
     * failure, hides the loading view exactly once.
     */
    private boolean firstLoad = false;

    /**
     * The only copy of the rows, owned by the fragment and passed to the adapter again after every
     * response.
     */
    private List<Article> articles = new ArrayList<>();

    /**
     * Registers on the event bus when the fragment resumes, unless a pause without a stop left it
     * registered, and unregisters in onStop, so events arrive only while it is visible. The
     * AppConfig flag asks for one article reload, then is cleared so later resumes skip it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!EventBusHolder.getInstance().isRegistered(this)) EventBusHolder.getInstance().register(this);
        if (AppConfig.locationChanged) {
            loadArticles(false);
            AppConfig.locationChanged = false;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.info_fragment_info;
    }

    @Override
    protected void findViews(View view) {
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.info_refreshLayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.info_recyclerView);
    }

    @Override
    protected void initViews() {
        // The requester and its listener must exist before setupViews, because setupViews starts
        // the first loadArticles call.
        requester = new ArticlePageRequest();
        requester.setRequestListener(new PageRequestListener<Article>() {
            @Override
            public void onSuccess(int page, boolean append, List<Article> rows) {
                // Runs before the list is touched, so whichever indicator started this request
                // closes even when the page is empty.
                finishRefresh();
                // An empty page on load-more leaves the list as it is. An empty or missing page on
                // refresh clears the list, and rows adds nothing here.
                if (rows == null || rows.size() == 0) {
                    // 没数据：上拉加载更多时不增加数据
                    if (!append) { // 下拉刷新
                        articles.clear(); // 则把数据源清空
                        if (rows != null) articles.addAll(rows);
                    }
                } else {
                    if (append) { // 上拉加载更多数据时，在列表尾加新增的数据
                        articles.addAll(rows);
                    } else { // 下拉刷新时，重置列表
                        articles.clear();
                        articles.addAll(rows);
                    }
                }
                // Also runs when an empty load-more page left the list unchanged, so the adapter
                // always gets the current list.
                adapter.setArticles(articles);
                // Only full reloads reach the hosting activity, and the cast requires this
                // fragment to sit in MainActivity.
                if (!append) {
                    // 检查通知权限
                    ((MainActivity)getActivity()).checkNotificationPermissionOnce();
                }
            }

            @Override
            public void onFailure(int page, String msg) {
                // Appending "" turns a null message into the text "null" instead of passing null.
                ToastUtil.showShort(context, msg + "");
                finishRefresh();
                // On failure the rows stay as they were and are handed back so the adapter keeps
                // showing them.
                adapter.setArticles(articles);
            }
        });

        setupViews();
    }

    private void setupViews() {
        ProgressLayout headerView = new ProgressLayout(context);
        LoadingView footerView = new LoadingView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.addItemDecoration(new ItemDividerDecoration(context));
        adapter = new InfoAdapter(mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.init();

        refreshLayout.setHeaderView(headerView);
        refreshLayout.setBottomView(footerView);
        refreshLayout.setMaxHeadHeight(140);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(true);

        // The banner request does not touch the flags, so the loading view waits only for the
        // article response.
        showLoading();
        firstLoad = true;
        loadArticles(false);
        loadBanners();
    }

    public void onAgeSelected(Age currentAge) {
        ageId = currentAge.getId();
        loadArticles(false);
    }

    /**
     * The current ageId is read on each call, so a later refresh or load-more keeps the age chosen
     * in onAgeSelected.
     */
    private void loadArticles(boolean append) {
        requester.loadArticles(append, ageId);
    }

    /**
     * Each flag is checked on its own, so a pending refresh and a pending load-more are both
     * closed by one response.
     */
    private void finishRefresh() {
        if (firstLoad) {
            firstLoad = false;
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

    private void loadBanners() {
        StringRequest request = new StringRequest(1, Url.getBanner.getUrl(), new StringResponseListener() {

            @Override
            public void onResponse(Object response) {
                deliverResponse((String) response);
            }

            public void deliverResponse(String response) {
                LogUtil.i("response  :  " + response);
                ResponseResult<BannerResult> result = JsonParse.parseWithHeader(response, new TypeToken<ResponseResult<BannerResult>>() {
                }.getType());
                // Only code 0 with a non-empty banner list updates the adapter; a missing result
                // body or an empty list shows the same failure text.
                if (result != null && result.getCode() == 0) {
                    BannerResult bannerResult = result.getResult();
                    if (bannerResult != null) {
                        List<BannerImage> bannerImages = bannerResult.getBanners();
                        if (bannerImages == null || bannerImages.size() == 0) {
                            ToastUtil.showShort(context, "\u8f6e\u64ad\u56fe\u83b7\u53d6\u5931\u8d25");
                        } else {
                            adapter.setBanners(bannerImages);
                        }
                    } else {
                        ToastUtil.showShort(context, "\u8f6e\u64ad\u56fe\u83b7\u53d6\u5931\u8d25");
                    }
                } else {
                    // Reached when result is null or the code is non-zero; a null result shows the
                    // failure text of the other branches.
                    ToastUtil.showShort(context, result == null ? "\u8f6e\u64ad\u56fe\u83b7\u53d6\u5931\u8d25" : result.getMsg());
                }
            }

            @Override
            public void onError(HttpError error) {
                ToastUtil.showShort(context, "\u83b7\u53d6\u8f6e\u64ad\u56fe\u5931\u8d25");
            }
        });
        // The value sent under the key versionCode is MainActivity's versionName.
        request.addParam("versionCode", MainActivity.versionName);
        request.execute();
    }

    @Override
    protected void setListeners() {
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Same steps as a RefreshInfo event: banners and the first article page are both
                // reloaded.
                currentPage = 0;
                isRefreshing = true;
                loadBanners();
                loadArticles(false);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // The flag is set before the request, so the response can close the footer even if
                // it arrives quickly.
                isLoadingMore = true;
                loadArticles(true);
            }

            @Override
            public void onFinishRefresh() {
            }

            @Override
            public void onFinishLoadMore() {
            }
        });
    }

    public void share() {
        ActivityRouter.openServerShop(context, targetId);
    }
    /**
     * Delivered only while registered, between onResume and onStop; a null article is ignored,
     * otherwise its id and title open the detail screen.
     */
    @Subscribe
    public void onEvent(Article article) {
        if (article != null) {
            Map<String, String> params = new HashMap<>();
            params.put(InfoDetailActivity.EXTRA_ARTICLE_ID, article.getArticleId());
            params.put(InfoDetailActivity.EXTRA_ARTICLE_TITLE, article.getTitle());
            ActivityRouter.openInfoDetail(context, params);
        }
    }

    /**
     * Reloads the way a pull-down does and sets isRefreshing, so finishRefresh later calls
     * finishRefreshing on the layout.
     */
    @Subscribe
    public void onEvent(RefreshInfo info) {
        currentPage = 0;
        isRefreshing = true;
        loadBanners();
        loadArticles(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onResume; without it, events would arrive after the
        // fragment is hidden.
        EventBusHolder.getInstance().unregister(this);
    }
}
