/*
 * Shows the articles of the user id stored in shared preferences as a paged list with
 * pull-to-refresh and load-more, and lets a long press switch an article between shown and hidden.
 * Each page is fetched by loadData with that id and the current page counter. A successful
 * non-empty answer appends to the shared articles list and advances page. A refresh, or a return
 * from the posting screen, first clears the list and resets page to 0. The adapter reads that same
 * list, and updateEmptyView runs after every response to show the empty view while the list has no
 * rows.
 */
package com.fenvolix.dyl.mine.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.base.MainActivity;
import com.fenvolix.dyl.common.widget.CommonEmptyType;
import com.fenvolix.dyl.common.widget.CommonEmptyView;
import com.fenvolix.dyl.constants.ActivityRouter;
import com.fenvolix.dyl.constants.AppConfig;
import com.fenvolix.dyl.constants.Url;
import com.fenvolix.dyl.info.activity.InfoDetailActivity;
import com.fenvolix.dyl.info.bean.RefreshInfo;
import com.fenvolix.dyl.mine.bean.InfoManageResultBean;
import com.fenvolix.dyl.mine.bean.InfoManageResultBean.ResultBean.ArticlesBean;
import com.fenvolix.dyl.mine.bean.SimpleResultBean;
import com.bumptech.glide.Glide;
import com.dream.base.BaseActivity;
import com.dream.base.common.LogUtil;
import com.dream.base.common.SharedPreferencesUtil;
import com.dream.base.common.ToastUtil;
import com.dream.base.widget.CommonTitleView;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequest;
import com.dream.network.request.StringResponseListener;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoManageListActivity extends BaseActivity {

    /**
     * Request code for the posting screen; onActivityResult reloads from page 0 only when that
     * screen returns RESULT_OK under this code.
     */
    private final int requestCode = 11;

    private CommonEmptyView emptyView;
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView mRecyclerView;
    private ArticleAdapter adapter;
    /**
     * Next page to request, starting at 0; it advances only after a response carries at least one
     * article, so an empty page leaves it in place and the next load-more asks for the same page
     * again.
     */
    private int page = 0;
    /**
     * Backing list shared by the adapter, the toggle callback (which indexes into it by position)
     * and updateEmptyView; it is only appended to or cleared.
     */
    private List<ArticlesBean> articles = new ArrayList<>();

    @Override
    protected void initView() {
        refreshLayout = findViewById(R.id.info_refreshLayout);
        mRecyclerView = findViewById(R.id.info_recyclerView);
        emptyView = findViewById(R.id.empty_view);
        emptyView.setType(CommonEmptyType.post_info);

        initRefreshView();
        // The list is still empty here, so the empty view shows until a response adds rows.
        updateEmptyView();
    }

    private void initRefreshView() {
        ProgressLayout headerView = new ProgressLayout(context);
        LoadingView footView = new LoadingView(context);
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setBottomView(footView);
        refreshLayout.setMaxHeadHeight(140);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(true);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter holds no data of its own and reads articles directly, so it starts with zero
        // rows.
        adapter = new ArticleAdapter();
        mRecyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // This callback drops what is loaded (the rows too) and restarts from page 0 before
                // requesting, so the list is rebuilt rather than appended to.
                articles.clear();
                adapter.notifyDataSetChanged();
                page = 0;

                loadData(false);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Load-more reuses the current page value, which the last non-empty response
                // already advanced, so new rows are appended after the old ones.
                loadData(false);
            }
        });

    }

    @Override
    protected void initData() {
        titleView.setTitle("资讯管理");
        titleView.setRightIcon(R.mipmap.ic_post_edit_2x);
        titleView.setOnRightClick(new CommonTitleView.OnTitleClickListener() {
            @Override
            public void onClick(View v) {
                // Opened for a result so that a successful post triggers the reload in
                // onActivityResult.
                Intent intent = new Intent(InfoManageListActivity.this, PostedInfoActivity.class);

                startActivityForResult(intent, requestCode);
            }
        });

        // Only this first load shows the blocking loading indicator; refresh, load-more and the
        // reload after posting pass false and rely on the refresh layout's own header and footer.
        loadData(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.info_fragment_info;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Clearing and notifying before the request removes stale rows at once; without resetting
        // page the reload would continue from the last page reached instead of the first.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            page = 0;
            articles.clear();
            adapter.notifyDataSetChanged();
            loadData(false);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loadData(boolean showLoading) {
        if (showLoading) {
            showLoading();
        }

        Map<String, String> params = new HashMap<>();
        // The id is read as an int with -1 as the fallback and sent as text, so with nothing
        // stored the server receives "-1".
        params.put("userId", "" + SharedPreferencesUtil.getInt(context, AppConfig.userId, -1));
        params.put("page", page+"");

        // The leading 1 is passed to StringRequest as is; setArticleShow uses the constructor
        // without it.
        StringRequest request = new StringRequest(1, Url.infoManage.getUrl(),
                new StringResponseListener() {
                    @Override
                    public void onResponse(Object response) {
                        handleInfoList((String) response);
                    }

                    public void handleInfoList(String response) {
                        LogUtil.i(TAG, "response : " + response);

                        // fastjson maps the body onto the bean; code "0" marks success, and any
                        // other code shows the bean's msg to the user.
                        InfoManageResultBean result = JSONObject.parseObject(response, InfoManageResultBean.class);
                        if (result != null && "0".equals(result.getCode())) {
                            // For example, a response with 10 articles on page 0 appends them and
                            // sets page to 1; an empty article list adds nothing and leaves page
                            // unchanged.
                            if (result.getResult().getArticles() != null && result.getResult().getArticles().size() != 0) {
                                page++;
                                articles.addAll(result.getResult().getArticles());
                                adapter.notifyDataSetChanged();
                            }

                            // Both finish calls run whichever gesture started the request, so the
                            // active spinner stops; hideLoading is likewise called even when no
                            // loading indicator was shown.
                            refreshLayout.finishRefreshing();
                            refreshLayout.finishLoadmore();
                            hideLoading();
                        } else {
                            // An empty answer parses to null and fails as a network error does.
                            ToastUtil.showShort(context, result == null ? "资讯管理获取失败，请稍后重试" : result.getMsg());

                            refreshLayout.finishRefreshing();
                            refreshLayout.finishLoadmore();
                            hideLoading();
                        }

                        // Runs after both the success and failure branches so the empty view
                        // tracks the list after every response.
                        updateEmptyView();
                    }

                    @Override
                    public void onError(HttpError httpError) {
                        ToastUtil.showShort(context, "资讯管理获取失败，请稍后重试");

                        refreshLayout.finishRefreshing();
                        refreshLayout.finishLoadmore();
                        hideLoading();

                        // A failed reload right after a clear leaves the list empty, so the empty
                        // view shows.
                        updateEmptyView();
                    }
                });
        request.setParams(params);
        request.execute();
    }

    /**
     * Sends the opposite of isShow for one article and, on success, flips the row at position in
     * place; position indexes articles as it stands when the answer arrives.
     */
    private void setArticleShow(String articleId, String isShow, final int position) {
        Map<String, String> params = new HashMap<>();
        params.put("articleId", articleId);
        // The request asks for the opposite of the state passed in: "0" sends "1", and anything
        // else, including null, sends "0".
        if ("0".equals(isShow)) {
            params.put("isShow", "1");
        } else {
            params.put("isShow", "0");
        }

        StringRequest request_show_or_not = new StringRequest(Url.infoShowOrNot.getUrl(),
                new StringResponseListener() {
                    @Override
                    public void onResponse(Object response) {
                        handleShowResult((String) response);
                    }

                    public void handleShowResult(String response) {
                        LogUtil.i(TAG, "response : " + response);

                        SimpleResultBean result = JSONObject.parseObject(response, SimpleResultBean.class);
                        if (result != null && "0".equals(result.getCode())) {
                            // The local row is flipped only after the server answers with code
                            // "0", using the row's current value rather than the isShow that was
                            // sent, and the list is then redrawn.
                            if ("0".equals(articles.get(position).getIsShow())) {
                                articles.get(position).setIsShow("1");
                            } else {
                                articles.get(position).setIsShow("0");
                            }
                            adapter.notifyDataSetChanged();
                        } else if (result != null) {
                            ToastUtil.showShort(context, result.getMsg());
                        }
                    }

                    @Override
                    public void onError(HttpError httpError) {
                        ToastUtil.showShort(context, "请求失败，稍后再试");
                    }
                });
        request_show_or_not.setParams(params);
        request_show_or_not.execute();
    }

    private void showToggleDialog(final String id, final String isShow, final int position) {
        // Builds a confirm dialog for one row; the id, current state and position are captured for
        // the confirm handler.
        final Dialog dialog= new Dialog(context, R.style.dialog);
        View view_dialog = LayoutInflater.from(context).inflate(R.layout.simple_dialog_view, null);
        TextView tvTitle = (TextView) view_dialog.findViewById(R.id.dialog_title);
        TextView tvCancel = (TextView) view_dialog.findViewById(R.id.dialog_cancel);
        TextView tvConfirm = (TextView) view_dialog.findViewById(R.id.dialog_confirm);

        dialog.setContentView(view_dialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The dialog is three quarters of the width held in MainActivity.screenWidth; for example
        // 1080 gives 810.
        params.width = MainActivity.screenWidth * 3 / 4;
        window.setAttributes(params);

        //初始化界面数据
        if ("1".equals(isShow)) {
            // A row whose state is "1" is offered hiding and any other state is offered showing,
            // matching how setArticleShow flips the value.
            tvTitle.setText("取消展示此资讯？");
        } else {
            tvTitle.setText("展示此资讯？");
        }

        //取消按钮
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        //保存修改
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The RefreshInfo event is posted as soon as the request is sent, before its
                // answer arrives, so listeners hear of it whether or not the toggle later
                // succeeds.
                dialog.dismiss();
                setArticleShow(id, isShow, position);

                EventBusHolder.getInstance().post(new RefreshInfo());
            }
        });
        dialog.show();
    }

    /**
     * Adapter over the activity's articles list; since it keeps no copy, every change to articles
     * must be followed by a notify call for the rows to match.
     */
    class ArticleAdapter extends RecyclerView.Adapter{

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder hands out only holders built by
            // createHolder, which are all ArticleViewHolder.
            bindItem((ArticleViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public ArticleViewHolder createHolder(ViewGroup parent, int viewType) {
            // Inflates against the parent for its layout params but with attach false, since
            // RecyclerView attaches the row itself.
            return new ArticleViewHolder(LayoutInflater.from(context).
                    inflate(R.layout.item_info_manage, parent, false));
        }

        public void bindItem(ArticleViewHolder holder, final int position) {
            final ArticlesBean article = articles.get(position);
            // A null entry binds nothing, so the row keeps whatever content and listeners it had
            // from its previous binding.
            if (article != null) {
                // An empty or null cover shows the placeholder directly instead of starting a
                // Glide load.
                if (!TextUtils.isEmpty(article.getCover())) {
                    Glide.with(context).load(article.getCover())
                            .placeholder(R.mipmap.ic_nothing_2x)
                            .into(holder.coverView);
                } else {
                    holder.coverView.setImageResource(R.mipmap.ic_nothing_2x);
                }

                holder.tvTitle.setText(article.getTitle());
                holder.countView.setText(article.getViewCount()+"");

                // Only "1" counts as shown; "0", null or any other value renders as not shown.
                if ("1".equals(article.getIsShow())) {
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
                        Map<String, String> params = new HashMap<>();
                        // The id is turned into text by concatenation; the title is passed
                        // unchanged.
                        params.put(InfoDetailActivity.EXTRA_ARTICLE_ID, ""+article.getArticleId());
                        params.put(InfoDetailActivity.EXTRA_ARTICLE_TITLE, article.getTitle());

                        ActivityRouter.openInfoDetail(context, params);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        //切换资讯展示状态
                        showToggleDialog(String.valueOf(article.getArticleId()),
                                article.getIsShow(), position);

                        // Returning true consumes the long press so the click listener does not
                        // also open the detail page.
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return articles.size();
        }

        /**
         * Looks up the four row views once per inflated row so each later bind can set them
         * without searching the layout.
         */
        class ArticleViewHolder extends RecyclerView.ViewHolder {
            ImageView coverView;
            TextView tvTitle;
            TextView countView;
            TextView showView;

            public ArticleViewHolder(View itemView) {
                super(itemView);

                coverView = itemView.findViewById(R.id.item_info_manage_iv);
                tvTitle = itemView.findViewById(R.id.item_info_manage_title);
                countView = itemView.findViewById(R.id.item_info_manage_count);
                showView = itemView.findViewById(R.id.item_info_manage_show);
            }
        }
    }

    /**
     * Shows the empty view exactly when articles has no rows; called at start-up and after each
     * response or error.
     */
    private void updateEmptyView() {
        if (articles.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
}
