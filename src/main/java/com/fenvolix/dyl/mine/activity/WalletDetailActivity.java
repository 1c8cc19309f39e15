/*
 * Shows the signed-in user's balance flow as a list. initView wires the views, and initData
 * attaches the adapter and starts one fetch. The server reply then decides between filling the
 * list and showing the empty view. The fetch is a single request keyed by userId, and both its
 * response handler and its error handler end by hiding the loading indicator, so every reply that
 * arrives clears it. The refresh layout is put in pure-scroll mode with no refresh listener
 * attached here, so pulling it never reloads the list.
 */
package com.fenvolix.dyl.mine.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvolix.dyl.App;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.bean.User;
import com.fenvolix.dyl.common.DividerItemDecoration;
import com.fenvolix.dyl.common.widget.CommonEmptyType;
import com.fenvolix.dyl.common.widget.CommonEmptyView;
import com.fenvolix.dyl.constants.Url;
import com.fenvolix.dyl.mine.adapter.MoneyDetailAdapter;
import com.fenvolix.dyl.mine.bean.MoneyDetail;
import com.fenvolix.dyl.mine.bean.ResultWallet;
import com.dream.base.BaseActivity;
import com.dream.base.common.JsonParse;
import com.dream.base.common.LogUtil;
import com.dream.base.common.ResponseResult;
import com.dream.base.common.ToastUtil;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequest;
import com.dream.network.request.StringResponseListener;
import com.google.gson.reflect.TypeToken;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.bezierlayout.BezierLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 余额明细
 */
public class WalletDetailActivity extends BaseActivity {
    private RecyclerView detailRecycler;
    private MoneyDetailAdapter adapter;
    private TwinklingRefreshLayout refreshLayout;
    private CommonEmptyView emptyView;
    private List<MoneyDetail> moneyDetails = new ArrayList<>();

    @Override
    protected void initView() {
        initRefreshLayout();
        detailRecycler = (RecyclerView) findViewById(R.id.money_detail_container);
        emptyView = (CommonEmptyView) findViewById(R.id.common_empty_view);
        // The empty view starts hidden and is made visible only by the response or error handlers
        // below, so it does not show before a reply arrives.
        emptyView.setType(CommonEmptyType.wallet);
        emptyView.setVisibility(View.GONE);
    }

    private void initRefreshLayout() {
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.mine_wallet_refreshLayout);
        BezierLayout layout = new BezierLayout(context);
        refreshLayout.setHeaderView(layout);
        // Pure scroll mode keeps only the elastic drag with the Bezier header; no listener is
        // registered, so a pull does not trigger a reload.
        refreshLayout.setPureScrollModeOn(true);
    }

    @Override
    protected void initData() {
        adapter = new MoneyDetailAdapter();
        detailRecycler.setLayoutManager(new LinearLayoutManager(context));
        detailRecycler.setAdapter(adapter);
        detailRecycler.addItemDecoration(new DividerItemDecoration(context, 15));
        loadMoneyDetails();
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleView.setTitle(R.string.mine_money_detail);
    }

    /**
     * With no current user nothing happens: no loading indicator, no request, and the empty view
     * stays hidden.
     */
    private void loadMoneyDetails() {
        User user = App.getCurrentUser();
        if (user != null) {
            showLoading();
            // The only parameter is userId, added after the listener is built and before execute.
            StringRequest request = new StringRequest(1, Url.accountFlow.getUrl(), new StringResponseListener() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((String) response);
                }

                public void handleResponse(String response) {
                    LogUtil.i(WalletDetailActivity.this.TAG, "response  :  " + response);
                    ResponseResult<ResultWallet> result = JsonParse.parseWithHeader(response, new TypeToken<ResponseResult<ResultWallet>>() {
                    }.getType());
                    // A null parse result or any code other than 0 counts as failure, with the
                    // same toast and empty view as a network error.
                    if (result != null && result.getCode() == 0) {
                        ResultWallet resultWallet = result.getResult();
                        if (resultWallet == null) {
                            ToastUtil.showShort(context, "获取明细失败");
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            moneyDetails = resultWallet.getAccflows();
                            // Example: a successful reply whose accflows is empty gives a hint
                            // toast and the empty view, while the adapter keeps whatever rows it
                            // already had.
                            if (moneyDetails == null || moneyDetails.size() == 0) {
                                ToastUtil.showShort(context, "还没有明细相关信息~");
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                moneyDetails = result.getResult().getAccflows();
                                adapter.setDataList(moneyDetails);
                                emptyView.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        ToastUtil.showShort(context, "获取明细失败");
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    // Reached on every branch above, so the indicator from showLoading is cleared
                    // whatever the outcome.
                    hideLoading();
                }

                @Override
                public void onError(HttpError error) {
                    LogUtil.e(WalletDetailActivity.this.TAG, "HttpError  :  " + error.getMessage());
                    ToastUtil.showShort(context, "获取明细失败");
                    emptyView.setVisibility(View.VISIBLE);
                    hideLoading();
                }
            });
            request.addParam("userId", user.getUserId() + "");
            request.execute();
        }
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain the refresh layout, money_detail_container and
        // common_empty_view ids looked up in initView.
        return R.layout.mine_activity_wallet_detail;
    }
}
