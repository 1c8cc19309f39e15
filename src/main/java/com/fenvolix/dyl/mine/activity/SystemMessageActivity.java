/*
 * Shows a paged list of system notices in a RecyclerView inside a pull-to-refresh layout, with an
 * empty-state view whenever there are no notices. A RequestNoticesByPage object does the fetching:
 * pull-down asks it to reload from the start and pull-up asks for the next page. Its listener
 * merges each result into noticeList, passes the list to NoticeAdapter, toggles the empty view and
 * ends both refresh animations. The first load starts at the end of initData, only after that
 * listener is in place.
 */
package com.fenvolix.dyl.mine.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvolix.dyl.R;
import com.fenvolix.dyl.common.widget.CommonEmptyType;
import com.fenvolix.dyl.common.widget.CommonEmptyView;
import com.fenvolix.dyl.mine.adapter.NoticeAdapter;
import com.fenvolix.dyl.mine.request.RequestNoticesByPage;
import com.fenvolix.dyl.mine.bean.Notice;
import com.dream.base.BaseActivity;
import com.dream.base.common.PageRequestListener;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageActivity extends BaseActivity {

    private TwinklingRefreshLayout refreshLayout;
    private CommonEmptyView emptyView;
    private RecyclerView recyclerView;
    private NoticeAdapter adapter;

    /**
     * Notices gathered across pages; cleared on each reload and handed to the adapter as a whole.
     */
    private List<Notice> noticeList = new ArrayList<>();
    private RequestNoticesByPage request;

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleView.setTitle("系统通知");
    }

    @Override
    protected void initView() {
        refreshLayout = (TwinklingRefreshLayout)findViewById(R.id.mine_sys_refreshLayout);
        emptyView = (CommonEmptyView)findViewById(R.id.common_empty_view);
        emptyView.setType(CommonEmptyType.sys);
        // The empty view stays visible until a load brings back at least one notice.
        emptyView.setVisibility(View.VISIBLE);
        recyclerView = (RecyclerView)findViewById(R.id.sys_container);

        ProgressLayout headerView = new ProgressLayout(context);
        LoadingView loadingView = new LoadingView(context);
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setBottomView(loadingView);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NoticeAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        request = new RequestNoticesByPage();
        request.setRequestListener(new PageRequestListener<Notice>() {
            @Override
            public void onSuccess(int page, boolean loadMore, List<Notice> result) {
                // A reload (loadMore false) drops the old pages before adding the result, while a
                // next-page load appends. E.g. 10 notices on screen plus a next page of 5 gives
                // 15, but a refresh returning 5 gives 5.
                if (!loadMore) {
                    noticeList.clear();
                }
                if (result != null && result.size() > 0) {
                    noticeList.addAll(result);
                }

                // The adapter is only handed the list when it has notices; otherwise just the
                // empty view is switched on.
                if (noticeList.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    adapter.setDataList(noticeList);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
                // Both finish calls run on every outcome because one listener serves both
                // refreshes and load-more, and the code does not track which animation is running.
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefreshing();
            }

            @Override
            public void onFailure(int page, String msg) {
                // A failed load keeps the notices already shown; the empty view appears only when
                // there are none.
                if (noticeList.isEmpty()) emptyView.setVisibility(View.VISIBLE);
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefreshing();
            }
        });
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                loadNotices(true);
            }

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                loadNotices(false);
            }
        });
        // The first load runs after the request listener is set, so its result reaches the list.
        loadNotices(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mine_activity_system_message;
    }

    // true appends the next page, false reloads the list from the start
    private void loadNotices(boolean next) {
        request.request(next);
    }
}
