/*
 * Shows one kind of collection as a vertical list. findViews binds the views and sets up a
 * bounce-only refresh layout, initViews attaches a CollectionInfoAdapter and starts the load, and
 * the requester's callback fills the adapter. The fragment asks CollectionRequester for type code
 * 1 and hands it the empty view. On failure it only logs, leaving whatever the adapter already
 * shows.
 */
package com.fenvolix.dyl.mine.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvolix.dyl.R;
import com.fenvolix.dyl.common.DividerItemDecoration;
import com.fenvolix.dyl.common.widget.CommonEmptyType;
import com.fenvolix.dyl.common.widget.CommonEmptyView;
import com.fenvolix.dyl.mine.adapter.CollectionInfoAdapter;
import com.fenvolix.dyl.mine.request.CollectionItem;
import com.fenvolix.dyl.mine.request.CollectionRequester;
import com.dream.base.BaseFragment;
import com.dream.base.common.LogUtil;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.bezierlayout.BezierLayout;

import java.util.List;

public class CollectionInfoFragment extends BaseFragment {
    /**
     * Set to the fragment whose views were bound last, so code outside this class can reach it and
     * call loadCollections again; each new view binding overwrites it.
     */
    public static CollectionInfoFragment instance;
    private RecyclerView recyclerView;
    private TwinklingRefreshLayout refreshLayout;
    private CollectionInfoAdapter adapter;
    private CommonEmptyView emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.card_fragment_card_detail;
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
        // Pure scroll mode means the layout only gives the overscroll bounce, and no refresh
        // listener is registered here.
        refreshLayout.setPureScrollModeOn(true);
    }

    @Override
    protected void initViews() {

        // Uses recyclerView, which findViews sets, so findViews must have run before this.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, 20));
        adapter = new CollectionInfoAdapter();
        recyclerView.setAdapter(adapter);

        // Must come after the adapter is created and attached, because the callback writes
        // straight into adapter.
        loadCollections();
    }

    public void loadCollections() {
        CollectionRequester.loadCollections(1, emptyView, new CollectionRequester.CollectionCallback() {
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
