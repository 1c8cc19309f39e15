/*
 * Shows the user's invites as a paged list with pull-to-refresh and load-more.
 * RequestInviteListByPage fetches the pages, and its listener merges them into the invites list,
 * stops both refresh animations and toggles the empty view. Refresh calls request(false) and
 * load-more calls request(true). The listener's isAppend flag decides whether a page extends or
 * replaces the list.
 */
package com.fenvolix.dyl.mine.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvolix.dyl.R;
import com.fenvolix.dyl.common.widget.CommonEmptyType;
import com.fenvolix.dyl.common.widget.CommonEmptyView;
import com.fenvolix.dyl.mine.adapter.InviteAdapter;
import com.fenvolix.dyl.mine.request.RequestInviteListByPage;
import com.fenvolix.dyl.mine.bean.InviteData;
import com.dream.base.BaseFragment;
import com.dream.base.common.PageRequestListener;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

import java.util.ArrayList;
import java.util.List;

public class InviteListFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private TwinklingRefreshLayout refreshLayout;
    private InviteAdapter adapter;
    private RequestInviteListByPage loader;
    private CommonEmptyView emptyView;
    /**
     * The fragment's own list of every loaded invite; the adapter is given this list after each
     * non-empty result.
     */
    private List<InviteData> invites = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.mine_fragment_invite_list;
    }

    @Override
    protected void findViews(View view) {
        recyclerView = view.findViewById(R.id.invite_list);
        refreshLayout = view.findViewById(R.id.refresh_container);
        emptyView = view.findViewById(R.id.common_empty_view);
        emptyView.setType(CommonEmptyType.invite);
        // The empty view starts visible and stays so until a request returns at least one invite.
        emptyView.setVisibility(View.VISIBLE);

        ProgressLayout headerView = new ProgressLayout(context);
        LoadingView loadingView = new LoadingView(context);
        refreshLayout.setBottomView(loadingView);
        refreshLayout.setHeaderView(headerView);
        // Load-more stays off until a request returns at least one invite, so an empty list cannot
        // trigger paging.
        refreshLayout.setEnableLoadmore(false);
    }

    @Override
    protected void initViews() {
        adapter = new InviteAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        loader = new RequestInviteListByPage();
        loader.setRequestListener(new PageRequestListener<InviteData>() {
            @Override
            public void onSuccess(int page, boolean isAppend, List<InviteData> dataList) {
                // Both finish calls run because either a refresh or a load-more may have started
                // this request.
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefreshing();
                // For example, with 10 invites held, an appended page of 5 gives 15, while a
                // non-append page of 5 clears the list first and leaves 5.
                if (isAppend) {
                    invites.addAll(dataList);
                } else {
                    invites.clear();
                    invites.addAll(dataList);
                }

                // The adapter is updated only in the non-empty branch; load-more is enabled here
                // and this class never disables it again.
                if (invites.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    refreshLayout.setEnableLoadmore(true);
                    adapter.setDataList(invites);
                }
            }

            @Override
            public void onFailure(int page, String errorMsg) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefreshing();

                // A failed page keeps the invites already held, so the list stays visible when
                // earlier pages loaded.
                if (invites.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        });

        // The first load is sent as a non-append request, before the refresh listener is
        // registered.
        loader.request(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                loader.request(false);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                loader.request(true);
            }
        });
    }
}
