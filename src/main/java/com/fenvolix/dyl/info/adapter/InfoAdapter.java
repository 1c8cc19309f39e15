/*
 * Feeds an article list in which position 0 is always a banner carousel header, followed by
 * article rows or a single empty-state footer. clearData, init and setArticles each clear the
 * list, re-add the header wrap, then add either articles or the footer, and notify a full refresh.
 * Banner images kept in a field are applied when the header holder is created, or pushed straight
 * into the live holder if it exists. Clicking a banner posts its BannerImage on the app event bus.
 */
package com.fenvolix.dyl.info.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.info.base.GlideImageLoader;
import com.fenvolix.dyl.info.bean.Article;
import com.fenvolix.dyl.info.bean.ArticleWrap;
import com.fenvolix.dyl.info.bean.BannerImage;
import com.fenvolix.dyl.info.widget.ArticleItemView;
import com.dream.base.common.CommonHolder;
import com.dream.base.common.CommonRecyclerAdapter;
import com.dream.base.common.ScreenUtils;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.List;

public class InfoAdapter extends CommonRecyclerAdapter<ArticleWrap> {

    private String TAG = "InfoAdapter";
    /**
     * Latest banner list from setBanners; read both when the header holder is created and when a
     * slide is clicked.
     */
    private List<BannerImage> banners = new ArrayList<>();
    private RecyclerView mRecyclerView;
    /**
     * Set when the header holder is created; while it is null, setBanners only stores the list.
     */
    private BannerHolder bannerHolder;

    public InfoAdapter(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    public void setBanners(List<BannerImage> images) {
        banners = images;
        if (bannerHolder != null) {
            bannerHolder.setBanners(images);
        } else {
            banners = images;
        }
    }

    @Override
    public CommonHolder<ArticleWrap> setViewHolder(ViewGroup parent, int viewType) {
        CommonHolder holder = null;
        // Type 0 is returned only for position 0, so normally one banner holder exists, and a
        // recreated header replaces the stored reference.
        if (viewType == 0) {
            bannerHolder = new BannerHolder(parent);
            if (banners != null) {
                bannerHolder.setBanners(banners);
            }
            holder = bannerHolder;
        } else {
            ArticleItemView itemView = new ArticleItemView(parent.getContext());
            holder = new ArticleHolder(itemView);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type depends only on position, not on the wrap's flags, so dataList must keep
        // the header wrap first.
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public void clearData() {
        dataList.clear();
        addHeader();
        addFooter();
        notifyDataSetChanged();
    }

    public void init() {
        dataList.clear();
        addHeader();
        addFooter();
        notifyDataSetChanged();
    }

    /**
     * articles must not be null. An empty list gives header plus footer: 0 articles give 2 items,
     * while 3 articles give 4 items and no footer.
     */
    public void setArticles(List<Article> articles) {
        dataList.clear();
        addHeader();
        if (articles.size() == 0) {
            addFooter();
        } else {
            for (Article article : articles) {
                dataList.add(new ArticleWrap(article));
            }
        }
        notifyDataSetChanged();
    }


    private void addFooter() {
        ArticleWrap footer = new ArticleWrap(true, false);
        dataList.add(footer);
    }

    private void addHeader() {
        ArticleWrap banner = new ArticleWrap(false, true);
        dataList.add(banner);
    }

    /**
     * 轮播Holder
     */
    private class BannerHolder extends CommonHolder {
        private Banner banner;
        /**
         * Holder's own copy of the banners; setBanners replaces its contents, so later changes to
         * the caller's list do not reach it.
         */
        private List<BannerImage> images = new ArrayList<>();

        public BannerHolder(ViewGroup parent) {
            //noinspection unchecked
            super(parent.getContext(), parent, R.layout.info_item_banner);
        }

        @Override
        public void bindView() {
            banner = (Banner) itemView.findViewById(R.id.banner);
        }

        public void setBanners(List<BannerImage> banners) {
            images.clear();
            images.addAll(banners);
            applyBanners();
        }

        private void applyBanners() {
            if (images.size() != 0) {
                ArrayList<String> list = new ArrayList<>();
                for (BannerImage image : images) {
                    if (!TextUtils.isEmpty(image.getPicUrl())) {
                        list.add(image.getPicUrl());
                    }else {
                        list.add("");
                    }
                }
                banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
                banner.setImageLoader(new GlideImageLoader());
                banner.setImages(list);
                banner.setBannerAnimation(Transformer.Default);
                banner.isAutoPlay(true);
                banner.setDelayTime(2500);
                banner.setOnBannerListener(new com.youth.banner.listener.OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // Looks up the clicked position in the outer adapter's banners list, which
                        // lines up with the slides built from the same images.
                        BannerImage bannerImage = banners.get(position);
                        EventBusHolder.getInstance().post(bannerImage);
                    }
                });
                banner.setIndicatorGravity(BannerConfig.CENTER);
                banner.start();
            }
        }

        @Override
        public void bindData(Object data) {
            applyBanners();
        }
    }

    /**
     * 文章Holder
     */
    private class ArticleHolder extends CommonHolder{
        private ArticleItemView articleView;

        @Override
        public void bindData(Object data) {
            ArticleWrap wrap = (ArticleWrap) data;
            bindArticle(wrap);
        }

        public ArticleHolder(ArticleItemView view) {
            super(view);
            articleView = view;
        }

        public void bindArticle(ArticleWrap wrap){
            articleView.setData(wrap);

            if (wrap.isEmpty()){
                // The empty-state row fills the list height minus dip2px(200) and 20 more pixels;
                // if dip2px returns 600, a 1600px list gives 1600 - 600 - 20 = 980.
                int containerHeight = mRecyclerView.getHeight()  - ScreenUtils.dip2px(getContext(),200) - 20;
                RecyclerView.LayoutParams param = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,containerHeight);
                itemView.setLayoutParams(param);
            }else if (wrap.getArticle() != null){
                RecyclerView.LayoutParams param = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                itemView.setLayoutParams(param);
            }
        }
    }

}
