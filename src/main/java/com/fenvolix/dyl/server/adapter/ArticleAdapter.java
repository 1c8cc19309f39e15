/*
 * Shows ArticleWrap items by building an ArticleItemView in code for each holder instead of
 * inflating a layout. All drawing is delegated to that view's setData, and the adapter has a
 * single view type.
 */
package com.fenvolix.dyl.server.adapter;

import android.view.ViewGroup;

import com.fenvolix.dyl.info.bean.ArticleWrap;
import com.fenvolix.dyl.info.widget.ArticleItemView;
import com.dream.base.common.CommonHolder;
import com.dream.base.common.CommonRecyclerAdapter;

/**
 * 文章适配器
 */

public class ArticleAdapter extends CommonRecyclerAdapter<ArticleWrap> {
    @Override
    public CommonHolder<ArticleWrap> setViewHolder(ViewGroup parent, int viewType) {
        return new ArticleHolder(new ArticleItemView(parent.getContext()));
    }

    private class ArticleHolder extends CommonHolder<ArticleWrap> {
        private ArticleItemView articleView;

        public ArticleHolder(ArticleItemView itemView) {
            // The view is passed to the base holder as its item view, and a typed reference is
            // also kept so bindArticle can call setData without casting.
            super(itemView);
            articleView = itemView;
        }

        @Override
        public void bindData(ArticleWrap data) {
            bindArticle(data);
        }

        public void bindArticle(ArticleWrap articleWrap){
            articleView.setData(articleWrap);
        }
    }

}
