/*
 * Shows a second kind of collection in a two-column staggered grid, using its own layout and a
 * ServerDetailAdapter. findViews binds the views and turns the refresh layout into a bounce-only
 * container. initViews sets up the grid and at once calls loadServerCollections, which asks
 * CollectionRequester for type code 2 and puts the returned items into the adapter. A failed
 * request is only logged.
 */
package com.fenvolix.dyl.mine.fragment;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.fenvolix.dyl.R;
import com.fenvolix.dyl.common.DividerItemDecoration;
import com.fenvolix.dyl.common.widget.CommonEmptyType;
import com.fenvolix.dyl.common.widget.CommonEmptyView;
import com.fenvolix.dyl.mine.adapter.ServerDetailAdapter;
import com.fenvolix.dyl.mine.request.CollectionItem;
import com.fenvolix.dyl.mine.request.CollectionRequester;
import com.dream.base.BaseFragment;
import com.dream.base.common.LogUtil;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.bezierlayout.BezierLayout;

import java.util.List;

public class CollectionServerFragment extends BaseFragment {
    /**
     * Updated to this fragment whenever its views are bound, so other code can trigger
     * loadServerCollections; a later binding replaces it.
     */
    public static CollectionServerFragment instance;
    private RecyclerView recyclerView;
    private TwinklingRefreshLayout refreshLayout;
    private ServerDetailAdapter adapter;
    private CommonEmptyView emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.mine_collection_server_fragment;
    }

    @Override
    protected void findViews(View view) {
        instance = this;
        initRefresh(view);
        recyclerView = view.findViewById(R.id.card_detail);
        emptyView = view.findViewById(R.id.common_empty_view);
        emptyView.setType(CommonEmptyType.collection);
    }

    private void initRefresh(View view) {
        refreshLayout = view.findViewById(R.id.card_refreshLayout);
        BezierLayout bezierLayout = new BezierLayout(context);
        refreshLayout.setHeaderView(bezierLayout);
        // Pure scroll mode keeps only the overscroll bounce; nothing here listens for refresh.
        refreshLayout.setPureScrollModeOn(true);
    }

    @Override
    protected void initViews() {
        recyclerView.addItemDecoration(new DividerItemDecoration(context, 20));
        // Two columns that scroll vertically; the staggered manager places each item in whichever
        // column is currently shorter.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        adapter = new ServerDetailAdapter();
        recyclerView.setAdapter(adapter);

        loadServerCollections();
    }

    public void loadServerCollections() {
        // The callback relies on initViews having run, since adapter is null until then.
        CollectionRequester.loadCollections(2, emptyView, new CollectionRequester.CollectionCallback() {
            @Override
            public void onResult(boolean success, List<CollectionItem> items) {
                if (success) {
                    adapter.setDataList(items);
                } else {
                    LogUtil.e(TAG, "数据请求失败");
                }
            }
        });
    }
}
