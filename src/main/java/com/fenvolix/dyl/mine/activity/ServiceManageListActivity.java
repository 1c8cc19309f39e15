/*
 * Pages the current user's services into one shared list that the inner adapter draws, and changes
 * a single service's show or hot flag on request. loadData sends the user id and the current page
 * index; a reply with services appends them, moves page on and redraws. Every reply or error then
 * ends both refresh spinners, hides the loading view and re-checks the empty view. Pull-to-refresh
 * and an accepted return from the post screen clear the list and go back to page 0, while
 * load-more keeps both. A long press opens a two-item dialog whose choice sends the opposite flag
 * through sendSwitch.
 */
package com.fenvolix.dyl.mine.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvolix.dyl.App;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.bean.User;
import com.fenvolix.dyl.common.widget.CommonEmptyType;
import com.fenvolix.dyl.common.widget.CommonEmptyView;
import com.fenvolix.dyl.constants.ActivityRouter;
import com.fenvolix.dyl.constants.Url;
import com.fenvolix.dyl.mine.bean.ServiceManageResultBean;
import com.fenvolix.dyl.mine.bean.ServiceManageResultBean.ServicesBean;
import com.fenvolix.dyl.mine.bean.SimpleResultBean;
import com.bumptech.glide.Glide;
import com.dream.base.BaseActivity;
import com.dream.base.common.JsonParse;
import com.dream.base.common.ResponseResult;
import com.dream.base.common.LogUtil;
import com.dream.base.common.ToastUtil;
import com.dream.base.widget.CommonTitleView;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequest;
import com.dream.network.request.StringResponseListener;
import com.google.gson.reflect.TypeToken;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

import java.text.DecimalFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务管理：lists the merchant's own services page by page, opens the post screen from the title
 * button, and lets a long press switch a service between shown and hidden, and hot or not.
 */
public class ServiceManageListActivity extends BaseActivity {

    /**
     * onActivityResult compares against this code, so the list reloads only when the post screen
     * returns RESULT_OK.
     */
    private final int requestCode = 12;

    private CommonEmptyView emptyView;
    /**
     * Hosts both gestures; each list reply or error ends both of its animations, whichever one
     * started the load.
     */
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView mRecyclerView;
    private ServiceAdapter adapter;
    /**
     * Index of the next page to request; it only advances when a non-empty batch arrives.
     */
    private int page = 0;
    /**
     * Rows of the adapter, read by position: loads append to it, and refresh or a return from the
     * post screen clears it.
     */
    private List<ServicesBean> services = new ArrayList<>();
    /**
     * At most two decimals and no trailing zeros, so 12.50 shows as "12.5" and 30.0 as "30".
     */
    private DecimalFormat priceFormat = new DecimalFormat("#.##");

    @Override
    protected void initView() {
        refreshLayout = findViewById(R.id.info_refreshLayout);
        mRecyclerView = findViewById(R.id.info_recyclerView);
        emptyView = findViewById(R.id.empty_view);
        // Picks the post-service variant of the empty view, matching what this list holds.
        emptyView.setType(CommonEmptyType.post_service);

        initRefreshView();
        // The list is still empty until the first reply, so the empty view starts out visible.
        updateEmptyView();
    }

    private void initRefreshView() {
        ProgressLayout headerView = new ProgressLayout(context);
        LoadingView footView = new LoadingView(context);
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setBottomView(footView);
        refreshLayout.setMaxHeadHeight(140);
        // Pull down restarts the list from page 0; pull up asks for the next page.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(true);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ServiceAdapter();
        mRecyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Dropping the rows and rewinding page first makes the reply start a fresh list
                // rather than append to the old one.
                services.clear();
                page = 0;

                // false keeps the full-screen loading view hidden, since the pull header already
                // shows progress.
                loadData(false);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Rows and page are kept, so this asks for the page after the last one that
                // returned rows and appends it.
                loadData(false);
            }
        });
    }

    @Override
    protected void initData() {
        titleView.setTitle("服务管理");
        titleView.setRightIcon(R.mipmap.ic_post_edit_2x);
        titleView.setOnRightClick(new CommonTitleView.OnTitleClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ServiceManageListActivity.this, PostedServiceActivity.class);

                // Started for a result so that onActivityResult can reload the list once a service
                // has been posted.
                startActivityForResult(intent, requestCode);
            }
        });

        // First load, at page 0, with the full-screen loading view because nothing is listed yet.
        loadData(true);
    }

    @Override
    protected int getLayoutId() {
        // Reuses the info list layout; initView finds its refresh layout, recycler view and empty
        // view by id.
        return R.layout.info_fragment_info;
    }

    @Override
    protected boolean hasTitleBar() {
        // true gives this screen the base title bar, which initData fills with the title and the
        // post button.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A service was posted: the list restarts at page 0 so it shows up.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            page = 0;
            services.clear();
            loadData(false);
        }

        // The base class still receives every result, including those for other request codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Requests the page at the current index for the current user and appends the reply to
     * services; showLoading only decides whether the full-screen loading view appears first.
     */
    private void loadData(boolean showLoading) {
        if (showLoading) {
            showLoading();
        }

        User user = App.getCurrentUser();
        Map<String, String> params = new HashMap<>();
        // Without a logged-in user the request still goes out, with userId "-1".
        params.put("userId", user == null ? "-1" : "" + user.getUserId());
        // page is read when the request is built; it only moves on inside the reply handler.
        params.put("page", page + "");

        StringRequest request = new StringRequest(1, Url.serviceManage.getUrl(),
                new StringResponseListener() {
                    @Override
                    public void onResponse(Object response) {
                        handleServiceList((String) response);
                    }

                    public void handleServiceList(String response) {
                        LogUtil.i(TAG, "response : " + response);

                        // A null result skips both branches below, so no rows and no toast, but
                        // the cleanup after them still runs.
                        ResponseResult<ServiceManageResultBean> result = JsonParse.parseWithHeader(response,
                                new TypeToken<ResponseResult<ServiceManageResultBean>>() {
                                }.getType());
                        // Code 0 with no services is not an error: page stays where it is, so the
                        // next load-more asks for the same page again.
                        if (result != null && result.getCode() == 0) {
                            if (result.getResult() != null && result.getResult().getServices() != null
                                    && result.getResult().getServices().size() != 0) {
                                // page moves on only here, so after pages 0 and 1 both returned
                                // rows, the next load-more sends page=2.
                                page++;
                                services.addAll(result.getResult().getServices());
                                adapter.notifyDataSetChanged();
                            }
                        } else if (result != null) {
                            // Any non-zero code shows the server's message; rows already listed
                            // stay.
                            ToastUtil.showShort(context, result.getMsg());
                        }

                        // Runs for every reply: both spinners end, the loading view hides and the
                        // empty view follows the list size.
                        refreshLayout.finishRefreshing();
                        refreshLayout.finishLoadmore();
                        hideLoading();
                        updateEmptyView();
                    }

                    @Override
                    public void onError(HttpError httpError) {
                        // Rows already loaded stay and page is unchanged, so a retry asks for the
                        // same page.
                        ToastUtil.showShort(context, "服务管理获取失败，请稍后重试");

                        refreshLayout.finishRefreshing();
                        refreshLayout.finishLoadmore();
                        hideLoading();
                        updateEmptyView();
                    }
                });
        request.setParams(params);
        request.execute();
    }

    /**
     * Sends the opposite of the current show state; the local flag flips once the server accepts.
     */
    private void setServiceShow(final ServicesBean service) {
        // Anything but "1", null included, counts as hidden, so a null isShow sends "1".
        final String isShow = "1".equals(service.getIsShow()) ? "0" : "1";
        Map<String, String> params = new HashMap<>();
        params.put("serviceId", service.getServiceId());
        params.put("isShow", isShow);
        // isShow is final, so the runnable stores exactly the value that was sent.
        sendSwitch(Url.serviceShowOrNot.getUrl(), params, new Runnable() {
            @Override
            public void run() {
                service.setIsShow(isShow);
            }
        });
    }

    /**
     * Sends the opposite of the current hot state; the local flag flips once the server accepts.
     */
    private void setServiceHot(final ServicesBean service) {
        // Locally the hot state lives in isAdvert but is sent as isHot; anything but "1" counts as
        // not hot, so a null isAdvert sends "1".
        final String isHot = "1".equals(service.getIsAdvert()) ? "0" : "1";
        Map<String, String> params = new HashMap<>();
        params.put("serviceId", service.getServiceId());
        params.put("isHot", isHot);
        sendSwitch(Url.serviceHotOrNot.getUrl(), params, new Runnable() {
            @Override
            public void run() {
                service.setIsAdvert(isHot);
            }
        });
    }

    /**
     * Sends one switch request and runs onAccepted only on a code "0" reply, then redraws so the
     * row text and the next dialog's labels follow the new flag; the loading view covers the whole
     * request.
     */
    private void sendSwitch(String url, Map<String, String> params, final Runnable onAccepted) {
        showLoading();
        StringRequest request = new StringRequest(url, new StringResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleSwitchResult((String) response);
            }

            public void handleSwitchResult(String response) {
                LogUtil.i(TAG, "response : " + response);
                // Hidden before anything else, so accepted and refused replies alike clear the
                // loading view.
                hideLoading();

                // Parsed with fastjson into a bean whose code is a String, so success is "0" here,
                // not the int 0 of the list reply.
                SimpleResultBean result = JSONObject.parseObject(response, SimpleResultBean.class);
                if (result != null && "0".equals(result.getCode())) {
                    // The bean is the one bound to the long-pressed row, so changing it in place
                    // and redrawing updates that row.
                    onAccepted.run();
                    adapter.notifyDataSetChanged();
                } else if (result != null) {
                    ToastUtil.showShort(context, result.getMsg());
                }
            }

            @Override
            public void onError(HttpError httpError) {
                hideLoading();
                ToastUtil.showShort(context, "请求失败，稍后再试");
            }
        });
        request.setParams(params);
        request.execute();
    }

    /**
     * The labels follow the current flags, but index 0 is always the show switch and index 1 the
     * hot switch, whichever way each one goes.
     */
    private void showSwitchDialog(final ServicesBean service) {
        String[] items = {
                "1".equals(service.getIsShow()) ? "取消展示" : "展示此服务",
                "1".equals(service.getIsAdvert()) ? "取消热门" : "设为热门"
        };
        new AlertDialog.Builder(context)
                .setTitle(service.getTitle())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The only other item is index 1, the hot switch.
                        if (which == 0) {
                            setServiceShow(service);
                        } else {
                            setServiceHot(service);
                        }
                    }
                })
                .show();
    }

    /**
     * Draws services by position; each bind also sets the tap and long-press listeners, so they
     * act on that row's current bean.
     */
    class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ServiceViewHolder> {

        @Override
        public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ServiceViewHolder(LayoutInflater.from(context).
                    inflate(R.layout.item_info_manage, parent, false));
        }

        @Override
        public void onBindViewHolder(ServiceViewHolder holder, int position) {
            final ServicesBean service = services.get(position);
            // An empty or null cover sets the placeholder directly, which also replaces any image
            // left on a recycled holder.
            if (!TextUtils.isEmpty(service.getCover())) {
                Glide.with(context).load(service.getCover())
                        .placeholder(R.mipmap.ic_nothing_2x)
                        .into(holder.coverView);
            } else {
                holder.coverView.setImageResource(R.mipmap.ic_nothing_2x);
            }

            holder.tvTitle.setText(service.getTitle());
            // For example, price 12.5 with 30 views and isAdvert "1" gives "¥12.5  浏览 30  热门".
            String info = "¥" + priceFormat.format(service.getPrice()) + "  浏览 " + service.getViewCount();
            if ("1".equals(service.getIsAdvert())) {
                info += "  热门";
            }
            holder.countView.setText(info);

            // Only "1" counts as shown; any other value, null included, gets the gray 未展示 badge.
            if ("1".equals(service.getIsShow())) {
                holder.showView.setText("展示中");
                holder.showView.setTextColor(getResources().getColor(R.color.app_bottom_bar_selected_color));
                holder.showView.setBackgroundDrawable(getResources().getDrawable(R.drawable.orange_circle_bg));
            } else {
                holder.showView.setText("未展示");
                holder.showView.setTextColor(getResources().getColor(R.color.app_bottom_bar_normal_color));
                holder.showView.setBackgroundDrawable(getResources().getDrawable(R.drawable.gray_circle_bg));
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityRouter.openServerDetail(context, service.getServiceId());
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showSwitchDialog(service);
                    // Returning true consumes the long press, so the tap listener does not also
                    // fire.
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return services.size();
        }

        /**
         * Holds the four views of item_info_manage, found once per holder and reused on each bind.
         */
        class ServiceViewHolder extends RecyclerView.ViewHolder {
            ImageView coverView;
            TextView tvTitle;
            TextView countView;
            TextView showView;

            public ServiceViewHolder(View itemView) {
                super(itemView);

                coverView = itemView.findViewById(R.id.item_info_manage_iv);
                tvTitle = itemView.findViewById(R.id.item_info_manage_title);
                countView = itemView.findViewById(R.id.item_info_manage_count);
                showView = itemView.findViewById(R.id.item_info_manage_show);
            }
        }
    }

    /**
     * Visible whenever no service is loaded, whether from an empty reply or a failed request.
     */
    private void updateEmptyView() {
        if (services.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
}
