/*
 * Shows a paged two-column grid of services for a target and category filter, with
 * pull-to-refresh, load-more and a right-side sliding menu for changing the filter. The starting
 * targetId and category JSON come from the intent. ServiceListRequest fetches pages, and its
 * listener merges them into dataList, which backs ServerCardAdapter. Picking a filter in
 * TargetAndClassView resets the request, clears the grid and reloads page one. A tapped service
 * arrives as an event and opens its detail screen, or the login screen first, with pendingService
 * kept until login returns RESULT_OK.
 */
package com.fenvolix.dyl.server.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolix.dyl.App;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.common.ResponseParser;
import com.fenvolix.dyl.common.widget.CommonEmptyType;
import com.fenvolix.dyl.common.widget.CommonEmptyView;
import com.fenvolix.dyl.constants.ActivityRouter;
import com.fenvolix.dyl.constants.Url;
import com.fenvolix.dyl.server.adapter.ServerCardAdapter;
import com.fenvolix.dyl.server.bean.Service;
import com.fenvolix.dyl.server.bean.TargetResponse;
import com.fenvolix.dyl.server.list.ServiceListRequest;
import com.fenvolix.dyl.server.selection.TargetAdapter;
import com.fenvolix.dyl.server.widget.TargetAndClassView;
import com.dream.base.BaseActivity;
import com.dream.base.common.JsonParse;
import com.dream.base.common.LogUtil;
import com.dream.base.common.PageRequestListener;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequest;
import com.dream.network.request.StringResponseListener;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class CategoryListActivity extends BaseActivity {
    private RecyclerView serviceRecyclerView;
    private SlidingMenu slidingMenu;
    private CommonEmptyView emptyView;
    private TwinklingRefreshLayout refreshLayout;
    private String classifyIdJson;
    private String targetId;
    private ServiceListRequest serviceRequest;
    private TargetAndClassView targetClassView;
    private ServerCardAdapter serviceAdapter;
    private TextView screenButton;
    /**
     * Request code for the login screen, which onActivityResult matches to open the pending
     * service.
     */
    private final int REQUEST_LOGIN = 1;
    /**
     * Holds the service tapped while logged out, which is opened after a successful login.
     */
    private Service pendingService;
    private LinearLayout inputContainer;

    @Override
    protected void initView() {

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        inputContainer = (LinearLayout) findViewById(R.id.ll_input_container);

        // Must run before initListener, which dereferences targetClassView, slidingMenu and
        // screenButton.
        initSlidingMenu();
        screenButton = (TextView) findViewById(R.id.tv_screen);
    }

    @Override
    protected void initParams() {
        targetId = getIntent().getStringExtra("targetId");
        // The extra key is spelled classifiIdJson. Its value is the category filter as JSON and is
        // passed unchanged to ServiceListRequest.
        classifyIdJson = getIntent().getStringExtra("classifiIdJson");
    }

    @Override
    protected void initData() {
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.server_category);

        emptyView = (CommonEmptyView) findViewById(R.id.common_empty_view);
        emptyView.setType(CommonEmptyType.server);

        ProgressLayout headerView = new ProgressLayout(context);
        LoadingView bottomView = new LoadingView(context);

        refreshLayout.setHeaderView(headerView);
        refreshLayout.setBottomView(bottomView);

        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setEnableRefresh(true);

        serviceRecyclerView = (RecyclerView) findViewById(R.id.server_container);
        // Lays out two columns of staggered-height cards that scroll vertically.
        serviceRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        serviceAdapter = new ServerCardAdapter();
        serviceRecyclerView.setAdapter(serviceAdapter);


        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Pull-down passes false and load-more passes true. onSuccess below appends when
                // its isPullUpPaging flag is set and otherwise replaces the list.
                serviceRequest.request(false);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                serviceRequest.request(true);
            }
        });


        serviceRequest = new ServiceListRequest(targetId, classifyIdJson);
        serviceRequest.setRequestListener(new PageRequestListener<Service>() {
            @Override
            public void onSuccess(int index, boolean isPullUpPaging, List<Service> dataList) {
                // Load-more pages are appended, but a refresh clears the list first; for example,
                // with pages 1 and 2 loaded, a refresh leaves only the fresh page 1.
                if (isPullUpPaging) {
                    CategoryListActivity.this.dataList.addAll(dataList);
                } else {
                    CategoryListActivity.this.dataList.clear();
                    CategoryListActivity.this.dataList.addAll(dataList);
                }

                // The adapter gets the list only when it has entries; otherwise the empty view is
                // shown.
                if (CategoryListActivity.this.dataList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    serviceAdapter.setDataList(CategoryListActivity.this.dataList);
                }
                hideLoading();

                // Both finish calls run whichever gesture started the request, so neither
                // indicator keeps spinning.
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
            }

            @Override
            public void onFailure(int index, String msg) {
                // A failed request keeps whatever was already loaded, and the empty view appears
                // only if nothing was loaded before.
                if (CategoryListActivity.this.dataList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    serviceAdapter.setDataList(CategoryListActivity.this.dataList);
                }

                hideLoading();
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
            }
        });

        // The menu data and the first page are requested separately, so their responses can arrive
        // in either order.
        requestTargetsAndClasses();

        showLoading();
        serviceRequest.request(false);
    }

    private void requestTargetsAndClasses() {
        StringRequest request = new StringRequest(1, Url.getAllTargetAndCategory.getUrl(), new StringResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                LogUtil.i(TAG, "response  :  " + response);
                TargetResponse targetResponse = ResponseParser.parseTargetResponse(response);
                // Hands the parsed target response to the menu view. A request error is only
                // logged, which leaves the menu without data.
                targetClassView.setData(targetResponse);
            }

            @Override
            public void onError(HttpError error) {
                LogUtil.e(TAG, "error  :  " + error.getMessage());
            }
        });

        request.execute();
    }

    private List<Service> dataList = new ArrayList<>();

    @Override
    protected void initListener() {
        inputContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityRouter.openSearch(context);
            }
        });

        screenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingMenu.showMenu();
            }
        });

        targetClassView.setOnSelectedListener(new TargetAndClassView.OnSelectedListener() {
            @Override
            public void onSelected(TargetAdapter.FilterData filter) {
                slidingMenu.showContent();
                // The new filter is applied and page one is reloaded by passing false; the grid
                // starts empty, so a filter without services shows the empty view alone.
                targetId = filter.getTargetId();
                // The selected labels are turned back into JSON, the same form as the extra read
                // in initParams.
                classifyIdJson = JsonParse.cast(filter.getLabels());
                LogUtil.i(TAG, "targetId : " + targetId);
                LogUtil.i(TAG, "classifiIdJson : " + classifyIdJson);

                serviceRequest.resetParams(targetId, classifyIdJson);
                dataList.clear();
                serviceAdapter.setDataList(dataList);
                serviceRequest.request(false);
            }
        });
    }

    private void initSlidingMenu() {
        targetClassView = new TargetAndClassView(context);
        slidingMenu = new SlidingMenu(context);
        // The menu slides in from the right and can be dragged open from anywhere on the screen.
        // setMenu then installs the filter view as its content.
        slidingMenu.setMode(SlidingMenu.RIGHT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        slidingMenu.setShadowWidthRes(R.dimen.common_divider_height);
        slidingMenu.setShadowDrawable(R.color.app_age_selector_divider);
        slidingMenu.setBehindOffsetRes(R.dimen.server_sliding_menu_offset);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setMenu(targetClassView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.server_activity_list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unregistered only in onStop: a pause without a stop leaves it registered.
        if (!EventBusHolder.getInstance().isRegistered(this)) EventBusHolder.getInstance().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBusHolder.getInstance().unregister(this);
    }

    @Subscribe
    public void onEvent(Service service) {
        if (service != null) {
            // Logged-in users go straight to the detail screen. Others are sent to login with
            // REQUEST_LOGIN, and the service is kept for later.
            if (App.isLogin()) {
                ActivityRouter.openServerDetail(context, "" + service.getServiceId());
            } else {
                pendingService = service;
                ActivityRouter.openLogin(context, REQUEST_LOGIN);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login opens the detail screen. A cancelled login leaves pendingService
        // set but unused.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_LOGIN:
                    ActivityRouter.openServerDetail(context, "" + pendingService.getServiceId());
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press closes the filter menu, and the next one leaves the screen.
        if (slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
        } else {
            super.onBackPressed();
        }
    }
}
