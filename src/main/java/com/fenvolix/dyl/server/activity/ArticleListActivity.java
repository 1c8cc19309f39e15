/*
 * Shows a list of articles passed in the intent as a JSON array and opens the detail screen for a
 * tapped article. initParams parses the JSON with Gson and closes the screen on empty or
 * unparsable data. initData wraps each Article in an ArticleWrap for ArticleAdapter. An Article
 * posted on the event bus while the screen is started opens InfoDetailActivity with that article's
 * id and title.
 */
package com.fenvolix.dyl.server.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.constants.ActivityRouter;
import com.fenvolix.dyl.info.activity.InfoDetailActivity;
import com.fenvolix.dyl.info.base.ItemDividerDecoration;
import com.fenvolix.dyl.info.bean.Article;
import com.fenvolix.dyl.info.bean.ArticleWrap;
import com.fenvolix.dyl.server.adapter.ArticleAdapter;
import com.dream.base.BaseActivity;
import com.dream.base.common.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class ArticleListActivity extends BaseActivity {
    private RecyclerView articleRecyclerView;

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleView.setTitle("全部资讯");
    }

    @Override
    protected void initParams() {
        String articlesJson = getIntent().getStringExtra(ActivityRouter.DATA);
        if (TextUtils.isEmpty(articlesJson)) {
            ToastUtil.showShort(context, "获取文章列表失败");
            finish();
        } else {
            try {
                // A parse failure is caught and turned into null, so it takes the same error path
                // as a JSON null.
                articles = new Gson().fromJson(articlesJson, new TypeToken<List<Article>>() {
                }.getType());
            } catch (Exception e) {
                articles = null;
            }
            if (articles == null) {
                ToastUtil.showShort(context, "获取文章列表失败");
                // finish() does not return from this method; it only closes the screen later.
                finish();
            }
        }

    }

    @Override
    protected void initView() {
        articleRecyclerView = (RecyclerView) findViewById(R.id.article_container);
    }

    @Override
    protected void initData() {
        articleRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        articleRecyclerView.addItemDecoration(new ItemDividerDecoration(context));
        articleAdapter = new ArticleAdapter();
        articleRecyclerView.setAdapter(articleAdapter);

        loadArticleWraps();
    }

    /**
     * Each Article gets one ArticleWrap in the same order, and the whole list replaces the adapter
     * data at once.
     */
    private void loadArticleWraps() {
        ArrayList<ArticleWrap> wraps = new ArrayList<>();
        for (Article article : articles) {
            ArticleWrap wrap = new ArticleWrap(article);
            wraps.add(wrap);
        }
        articleAdapter.setDataList(wraps);
    }

    private ArticleAdapter articleAdapter;
    private ArrayList<Article> articles;

    @Override
    protected int getLayoutId() {
        return R.layout.server_activity_article_list;
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBusHolder.getInstance().unregister(this);
    }

    /**
     * Registering in onStart and unregistering in onStop keeps the pair balanced, so article
     * events are handled only while the screen is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EventBusHolder.getInstance().register(this);
    }

    @Subscribe
    public void onEvent(Article article) {
        if (article != null) {
            Map<String, String> map = new HashMap<>();
            // The extras map holds only strings, so the id is turned into text by joining it with
            // an empty string.
            map.put(InfoDetailActivity.EXTRA_ARTICLE_ID, "" + article.getArticleId());
            map.put(InfoDetailActivity.EXTRA_ARTICLE_TITLE, article.getTitle());
            ActivityRouter.openInfoDetail(context, map);
        }
    }
}
