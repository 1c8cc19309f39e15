/*
 * Shows a two-column staggered grid of service cards loaded from the server list endpoint, and
 * pull-to-refresh re-runs the same request. initViews sets up the refresh header and starts the
 * first load, then wires refresh and item clicks. handleResponse parses the body into sections,
 * stores them in serverSections, and either creates the adapter once or swaps its data. Clicking a
 * non-header card builds either a classification JSON parameter or a target id and opens the
 * category list with it. Between onResume and onStop the fragment also listens on the shared event
 * bus for a ContentHolder whose text matches the "all" string, which opens the more-category
 * screen.
 */
package com.fenvolix.dyl.server.fragment;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.common.ResponseParser;
import com.fenvolix.dyl.common.widget.CommonEmptyType;
import com.fenvolix.dyl.common.widget.CommonEmptyView;
import com.fenvolix.dyl.constants.ActivityRouter;
import com.fenvolix.dyl.constants.Url;
import com.fenvolix.dyl.server.adapter.ServerSectionAdapter;
import com.fenvolix.dyl.server.bean.ClassTypeRequestBean;
import com.fenvolix.dyl.server.bean.ServerCardDetail;
import com.fenvolix.dyl.server.bean.ServerCardSection;
import com.fenvolix.dyl.server.event.ContentHolder;
import com.dream.base.BaseFragment;
import com.dream.base.common.JsonParse;
import com.dream.base.common.LogUtil;
import com.dream.base.common.ToastUtil;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequest;
import com.dream.network.request.StringResponseListener;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class ServerFragment extends BaseFragment {
    private String TAG = "ServerFragment";
    private RecyclerView mRecyclerView;
    private RelativeLayout loadingContainer;
    /**
     * Created on the first readable response and reused afterwards through setNewData, so later
     * refreshes update the same adapter instead of replacing it.
     */
    private ServerSectionAdapter adapter;
    /**
     * Null until the first readable response. The click handler indexes it by adapter position, so
     * it must be the same list the adapter was given.
     */
    private List<ServerCardSection> serverSections;
    private TwinklingRefreshLayout refreshLayout;
    private CommonEmptyView emptyView;
    public ServerFragment() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.server_fragment_server;
    }

    @Override
    protected void findViews(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.server_container);
        loadingContainer = (RelativeLayout) view.findViewById(R.id.loading_container);
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.server_refreshLayout);
        emptyView = (CommonEmptyView) view.findViewById(R.id.common_empty_view);
        emptyView.setType(CommonEmptyType.server);
    }

    @Override
    protected void initViews() {
        ProgressLayout header = new ProgressLayout(context);
        refreshLayout.setHeaderView(header);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setMaxHeadHeight(140f);
        loadServerList();
        // Two columns, scrolling vertically.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                loadServerList();
            }
        });

        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Header and content sections share one list, so the clicked position maps
                // directly onto serverSections.
                ServerCardSection serverSection = serverSections.get(position);
                // Header sections carry no detail, so clicks on them do nothing.
                if(!serverSection.isHeader) {
                    ServerCardDetail serverDetail = serverSection.t;
                    Map<String, String> params = new HashMap<>();
                    if(serverDetail.getType() == ServerCardDetail.TYPE_CLASS) {
                        List<ClassTypeRequestBean> classTypes = new ArrayList<>();
                        ClassTypeRequestBean classTypeRequestBean = new ClassTypeRequestBean();
                        // The numeric id is turned into text by string concatenation.
                        classTypeRequestBean.setCid(serverDetail.getId() + "");
                        String parentId = serverDetail.getParentId();
                        // A parentId that is empty, null or the literal text "null" marks a
                        // top-level class and gives isParent "1". Any other value, for example
                        // "12", gives "0".
                        if(TextUtils.isEmpty(parentId) || parentId.equals("null")) {
                            //当前分类为父类型
                            classTypeRequestBean.setIsParent("1");
                        }else {
                            classTypeRequestBean.setIsParent("0");
                        }
                        classTypes.add(classTypeRequestBean);
                        // The list always holds exactly one entry and is sent as a JSON array
                        // under classifiIdJson.
                        params.put("classifiIdJson", JsonParse.cast(classTypes));
                    }else if(serverDetail.getType() == ServerCardDetail.TYPE_TARGET) {
                        // Any type other than class or target leaves params empty, but the
                        // category list is still opened.
                        params.put("targetId", serverDetail.getId()+"");
                    }

                    ActivityRouter.openCategoryList(context, params);
                }

            }
        });
    }

    private void loadServerList() {
        LogUtil.i(TAG, Url.getServerList.getUrl());
        StringRequest request = new StringRequest(1, Url.getServerList.getUrl(), new StringResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                // serverSections is replaced on every readable response, so the click handler
                // always indexes the list shown.
                List<ServerCardSection> sections = ResponseParser.parseServerCards(response);
                // A null parse result counts as a failure. The previous sections and adapter data
                // stay, the empty view is shown over them, and the loading container is left as it
                // was.
                if(sections != null) {
                    serverSections = sections;
                    loadingContainer.setVisibility(View.GONE);
                    if(adapter == null) {
                        adapter = new ServerSectionAdapter(context, R.layout.server_item_section_content, R.layout.server_item_section_head, serverSections);
                        mRecyclerView.setAdapter(adapter);
                    }else {
                        adapter.setNewData(serverSections);
                    }
                    emptyView.setVisibility(View.GONE);
                }else {
                    emptyView.setVisibility(View.VISIBLE);
                    ToastUtil.showShort(context, "数据加载失败...");
                }
                // Runs on both branches, so the pull-down header always closes after a readable
                // response.
                refreshLayout.finishRefreshing();
                LogUtil.i(TAG, "response  :  " + response);
            }

            @Override
            public void onError(HttpError error) {
                // A network error closes the header and shows the empty view but keeps the old
                // list and shows no toast.
                refreshLayout.finishRefreshing();
                LogUtil.e(TAG, "error  :  " + error.getMessage());
                emptyView.setVisibility(View.VISIBLE);
            }
        }) ;

        request.execute();

    }


    @Override
    public void onResume() {
        super.onResume();
        // The bus is registered in onResume (unless a pause without a stop left it registered) and
        // released in onStop, so events go to this fragment only while it is visible.
        if (!EventBusHolder.getInstance().isRegistered(this)) EventBusHolder.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering here pairs with the isRegistered check in onResume, so a later resume
        // registers again without registering twice.
        EventBusHolder.getInstance().unregister(this);
    }

    @Subscribe
    public void onEvent(ContentHolder holder) {
        // A null holder or empty content is ignored.
        if(holder == null || TextUtils.isEmpty(holder.getContent()))
            return;
        // The content is compared with a localized string resource, so the match follows the
        // device language.
        if(holder.getContent().equals(context.getResources().getString(R.string.server_type_all))) {
            ActivityRouter.openMoreCategory(context);
        }
    }
}
