/*
 * Shows a third kind of collection as a vertical list backed by a ShopCollectionAdapter, reusing
 * the same layout as CollectionInfoFragment. findViews binds the views and sets the refresh layout
 * to bounce-only. initViews builds the list, shows the empty view up front and starts
 * loadShopCollections, which requests type code 3 from CollectionRequester. Successful results go
 * to the adapter, and failures are logged.
 */
package com.fenvolix.dyl.mine.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvolix.dyl.R;
import com.fenvolix.dyl.common.DividerItemDecoration;
import com.fenvolix.dyl.common.widget.CommonEmptyType;
import com.fenvolix.dyl.common.widget.CommonEmptyView;
import com.fenvolix.dyl.mine.adapter.ShopCollectionAdapter;
import com.fenvolix.dyl.mine.request.CollectionItem;
import com.fenvolix.dyl.mine.request.CollectionRequester;
import com.dream.base.BaseFragment;
import com.dream.base.common.LogUtil;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.bezierlayout.BezierLayout;

import java.util.List;

public class CollectionShopFragment extends BaseFragment {
    /**
     * Holds the fragment whose views were bound most recently, so loadShopCollections can be
     * called from elsewhere.
     */
    public static CollectionShopFragment instance;
    private RecyclerView recyclerView;
    private TwinklingRefreshLayout refreshLayout;
    private ShopCollectionAdapter adapter;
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
        refreshLayout.setPureScrollModeOn(true);
    }

    @Override
    protected void initViews() {

        adapter = new ShopCollectionAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, 20));
        recyclerView.setAdapter(adapter);
        // Unlike the other two collection fragments, this one makes the empty view visible before
        // any data arrives, and no code in this class hides it again.
        emptyView.setVisibility(View.VISIBLE);

        loadShopCollections();
    }

    public void loadShopCollections() {
        // Code 3 is what separates this request from the info and server lists, which pass 1 and
        // 2.
        CollectionRequester.loadCollections(3, emptyView, new CollectionRequester.CollectionCallback() {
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
