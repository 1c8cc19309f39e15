/*
 * Searches services by a typed keyword and shows the results in a two-column staggered grid that
 * loads further pages when the user pulls up. The search button and the keyboard's search action
 * both trim the input, store it in keyword, and call performSearch with a reset. Pull-up paging
 * calls performSearch again with the stored keyword and no reset. The shared request listener
 * appends each page to results and hands that list to the adapter. Between onStart and onStop the
 * activity listens for Service events: it opens the detail page, or sends the user to login first
 * and opens the page after a successful result.
 */
package com.fenvolix.dyl.server.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolix.dyl.App;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.common.widget.CommonEmptyType;
import com.fenvolix.dyl.common.widget.CommonEmptyView;
import com.fenvolix.dyl.common.widget.RefreshHeader;
import com.fenvolix.dyl.constants.ActivityRouter;
import com.fenvolix.dyl.server.adapter.ServerListAdapter;
import com.fenvolix.dyl.server.list.ServiceSearchRequest;
import com.fenvolix.dyl.server.bean.Service;
import com.dream.base.BaseActivity;
import com.dream.base.common.PageRequestListener;
import com.dream.base.common.ToastUtil;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.umeng.socialize.utils.ContextUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 搜索页
 */
public class SearchActivity extends BaseActivity {

    private ImageView backButton;
    private TextView searchButton;
    private EditText searchInput;
    private ImageView clearButton;
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView resultContainer;
    private ServerListAdapter resultAdapter;
    private CommonEmptyView emptyView;

    private ServiceSearchRequest searchModel;
    private String keyword;
    private List<Service> cachedServices = new ArrayList<>();
    /**
     * Holds every page loaded for the current keyword, and this same list instance is given to the
     * adapter. It is emptied only when a new search starts (performSearch with clearResults true),
     * so load-more pages keep adding to it.
     */
    private List<Service> results = new ArrayList<>();

    /**
     * Event bus registration is tied to onStart/onStop, so onEvent(Service) only runs while the
     * activity is started.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EventBusHolder.getInstance().register(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
        EventBusHolder.getInstance().unregister(this);
    }


    @Override
    protected void initView() {
        backButton = (ImageView) findViewById(R.id.iv_back_btn);
        searchButton = (TextView) findViewById(R.id.tv_search_btn);
        searchInput = (EditText) findViewById(R.id.et_input_view);
        clearButton = (ImageView) findViewById(R.id.iv_input_clear);
        emptyView = (CommonEmptyView) findViewById(R.id.common_empty_view);
        emptyView.setType(CommonEmptyType.search);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.search_refreshLayout);
        resultContainer = (RecyclerView) findViewById(R.id.search_container);
    }

    @Override
    protected void initData() {
        clearButton.setVisibility(View.GONE);

        refreshLayout.setHeaderView(new RefreshHeader(context));
        refreshLayout.setBottomView(new LoadingView(context));
        refreshLayout.setOverScrollTopShow(false);
        // Pull-down refresh is turned off and pull-up load-more is on, so a new first page only
        // comes from an explicit search.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(true);

        resultAdapter = new ServerListAdapter();
        // Two columns, scrolling vertically; items of different heights are packed into whichever
        // column is shorter.
        resultContainer.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        resultContainer.setAdapter(resultAdapter);

        searchModel = new ServiceSearchRequest();
        // One listener serves both fresh searches and load-more pages; the isLoadMore and
        // pageIndex arguments are not read here, because clearing is done beforehand in
        // performSearch.
        searchModel.setRequestListener(new PageRequestListener<Service>() {
            @Override
            public void onSuccess(int pageIndex, boolean isLoadMore, List<Service> data) {
                // Appends rather than replaces: a first page of 10 followed by a load-more page of
                // 10 leaves 20 items.
                results.addAll(data);
                // Emptiness is judged on the accumulated total, not on this page. An empty later
                // page after 20 items keeps the grid visible, and the adapter is not updated.
                if (results.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    resultAdapter.setDataList(results);
                }
                // Load-more is re-enabled after every response and finishLoadmore stops the footer
                // animation, so the user can pull again.
                refreshLayout.setEnableLoadmore(true);
                refreshLayout.finishLoadmore();
                hideLoading();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // The footer is stopped on failure too; otherwise the loading view would keep
                // spinning.
                refreshLayout.finishLoadmore();
                // Pages already shown stay visible when a load-more request fails; the empty view
                // appears only if nothing has been loaded yet.
                if (results == null || results.size() == 0) {// 为空或者数量为0时加载失败，则显示错位视图
                    emptyView.setVisibility(View.VISIBLE);
                }
                hideLoading();
            }
        });
        // 上拉加载更多
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Reuses the keyword stored by the last search without clearing results, so the
                // request model decides which page comes next. Before any search has run, keyword
                // is still null.
                performSearch(true, false);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.server_activity_search;
    }

    /**
     * isLoadMore goes straight to the request model; clearResults empties the list and pushes the
     * empty list to the adapter first, so old results disappear before the new response arrives.
     */
    private void performSearch(boolean isLoadMore, boolean clearResults) {
        if(clearResults){
            results.clear();
            resultAdapter.setDataList(results);
        }
        showLoading();
        searchModel.searchServices(isLoadMore, keyword);
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty, so "   " shows the toast
                // instead of searching.
                String text = searchInput.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    ToastUtil.showShort(ContextUtil.getContext(), "搜索内容不能为空");
                } else {
                    keyword = text;
                    performSearch(false, true);
                }
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon starts GONE (initData) and becomes INVISIBLE, not GONE, once the
                // text is emptied, so it keeps its layout space from then on.
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets keyword as well as the field, so a later pull-up searches with an empty
                // keyword; results already shown are not removed.
                keyword = "";
                searchInput.setText("");
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled and consumed with true; any other action
                // returns false so the default handling still happens.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = searchInput.getText().toString().trim();
                    if (TextUtils.isEmpty(text)) {
                        ToastUtil.showShort(ContextUtil.getContext(), "搜索内容不能为空");
                    } else {
                        keyword = text;
                        performSearch(false, true);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Request code passed to the login screen and matched again in onActivityResult.
     */
    private final int loginRequestCode = 1;
    /**
     * Service whose detail page was requested while logged out; it is opened after login succeeds.
     */
    private Service pendingService;

    @Subscribe
    public void onEvent(Service service) {
        if (service != null) {
            if (App.isLogin()) {
                ActivityRouter.openServerDetail(context, "" + service.getServiceId());
            } else {
                pendingService = service;
                ActivityRouter.openLogin(context, loginRequestCode);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from the login request continues to the remembered service's detail page;
        // a cancelled login does nothing here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case loginRequestCode:
                    ActivityRouter.openServerDetail(context, "" + pendingService.getServiceId());
                    break;
            }
        }
        // The base class still receives every result after the login case is handled.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
