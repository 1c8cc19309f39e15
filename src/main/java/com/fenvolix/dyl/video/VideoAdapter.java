/*
 * Feeds a RecyclerView whose first row is an image carousel and whose later rows are business
 * entries drawn by VideoItemView. Each rebuild of the backing list puts a blank header bean at
 * position 0, which getItemViewType maps to the carousel holder. When there are no entries, a
 * second blank bean fills position 1. Banners may arrive before or after the carousel holder
 * exists: setBanners keeps them, and setViewHolder hands them over when it builds the holder.
 * Tapping a slide posts its BannerImage on the shared event bus.
 */
package com.fenvolix.dyl.video;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.info.base.GlideImageLoader;
import com.fenvolix.dyl.info.bean.BannerImage;
import com.fenvolix.dyl.video.bean.VideoMianResultBean;
import com.fenvolix.dyl.video.view.VideoItemView;
import com.dream.base.common.CommonHolder;
import com.dream.base.common.CommonRecyclerAdapter;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends CommonRecyclerAdapter<VideoMianResultBean.ResultBean.BusinessesBean> {
    private List<BannerImage> banners = new ArrayList<>();
    /**
     * Carousel row holder, kept so later setBanners calls can reach it; null until setViewHolder
     * creates one for view type 0.
     */
    private BannerHolder bannerHolder;

    /**
     * Stores the list and, if the carousel holder already exists, pushes it there at once;
     * otherwise setViewHolder passes the stored list on when it builds the holder.
     */
    public void setBanners(List<BannerImage> banners) {
        this.banners = banners;
        if (bannerHolder != null) {
            bannerHolder.setBanners(banners);
        } else {
            this.banners = banners;
        }
    }

    @Override
    public CommonHolder<VideoMianResultBean.ResultBean.BusinessesBean> setViewHolder(ViewGroup parent, int viewType) {
        CommonHolder holder;
        if (viewType == 0) {
            // A newly created holder replaces any earlier one, so setBanners reaches the most
            // recently created carousel.
            bannerHolder = new BannerHolder(parent);
            if (banners != null) {
                bannerHolder.setBanners(banners);
            }
            holder = bannerHolder;
        } else {
            VideoItemView videoItemView = new VideoItemView(parent.getContext());
            holder = new VideoItemHolder(videoItemView);
        }
        return holder;
    }

    // 第一项为轮播图
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public void clearData() {
        dataList.clear();
        // Same rebuild as init: header bean plus one blank bean, so the carousel row and one empty
        // entry row remain.
        addHeaderPlaceholder();
        addEmptyPlaceholder();
        notifyDataSetChanged();
    }

    public void init() {
        dataList.clear();
        addHeaderPlaceholder();
        addEmptyPlaceholder();
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the list from scratch: the header bean, then each given entry, or a single blank
     * bean when data is empty. For three entries the list holds four beans, with the entries at
     * positions 1 to 3; an empty list gives two beans. data must not be null, since its size is
     * read.
     */
    public void setBusinesses(List<VideoMianResultBean.ResultBean.BusinessesBean> data) {
        dataList.clear();
        addHeaderPlaceholder();
        if (data.size() == 0) {
            addEmptyPlaceholder();
        } else {
            for (VideoMianResultBean.ResultBean.BusinessesBean businessesBean : data) {
                dataList.add(businessesBean);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The blank bean lets the row after the carousel render through VideoItemHolder when there is
     * nothing to show.
     */
    private void addEmptyPlaceholder() {
        dataList.add(new VideoMianResultBean.ResultBean.BusinessesBean());
    }

    private void addHeaderPlaceholder() {
        dataList.add(new VideoMianResultBean.ResultBean.BusinessesBean());
    }


    private class VideoItemHolder extends CommonHolder {
        private VideoItemView videoItemView;
        @Override
        public void bindData(Object data) {
            VideoMianResultBean.ResultBean.BusinessesBean item = (VideoMianResultBean.ResultBean.BusinessesBean) data;
            bind(item);
        }

        public VideoItemHolder(VideoItemView videoItemView) {
            super(videoItemView);
            this.videoItemView = videoItemView;
        }
        public void bind(VideoMianResultBean.ResultBean.BusinessesBean item) {
            videoItemView.setData(item);
        }
    }

    /**
     * Carousel row inflated from info_item_banner; it keeps its own copy of the banner list so
     * loadBanner can run again on every bind.
     */
    private class BannerHolder extends CommonHolder {
        private Banner banner;
        private List<BannerImage> banners = new ArrayList<>();

        public BannerHolder(ViewGroup parent) {
            super(parent.getContext(), parent, R.layout.info_item_banner);
        }

        @Override
        public void bindView() {
            banner = (Banner) itemView.findViewById(R.id.banner);

        }

        /**
         * Copies the items instead of keeping the caller's list, then reloads the carousel.
         */
        public void setBanners(List<BannerImage> banners) {
            this.banners.clear();
            this.banners.addAll(banners);
            loadBanner();
        }

        private void loadBanner() {
            // With no banners the carousel is left as it was.
            if (banners.size() == 0) {
                return;
            }
            // Builds one URL per banner and uses an empty string where the URL is missing, so
            // slide positions match banner indexes; for banners [A with a URL, B without] the list
            // is [A's URL, ""], and a tap on slide 1 maps to B.
            List<String> pics = new ArrayList<>();
            for (BannerImage bannerImage : banners) {
                if (!TextUtils.isEmpty(bannerImage.getPicUrl())) {
                    pics.add(bannerImage.getPicUrl());
                } else {
                    pics.add("");
                }
            }

            banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
            banner.setImageLoader(new GlideImageLoader());
            banner.setImages(pics);
            banner.setBannerAnimation(Transformer.Default);
            banner.isAutoPlay(true);
            banner.setDelayTime(2500);

            banner.setOnBannerListener(new com.youth.banner.listener.OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // Looks up the tapped slide in the adapter's banner list, not in this holder's
                    // copy, then posts it; VideoFragment's BannerImage subscriber handles it while
                    // registered.
                    BannerImage bannerImage = VideoAdapter.this.banners.get(position);
                    EventBusHolder.getInstance().post(bannerImage);
                }
            });

            banner.setIndicatorGravity(BannerConfig.CENTER);

            banner.start();
        }

        @Override
        public void bindData(Object data) {
            // Each rebind restarts the carousel from the stored banners.
            loadBanner();
        }
    }

}
