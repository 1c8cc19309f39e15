/*
 * Feeds a RecyclerView whose position 0 is a header with an image carousel and a grid of target
 * levels, while every later position shows one service card. Banner images and levels may arrive
 * before or after the header holder exists. The setters keep them on the adapter and forward them
 * to the holder once it exists, and setViewHolder pushes the kept lists into a newly made header.
 * Level updates go through a Handler message that installs a fresh LevelGridAdapter on the
 * header's grid and resizes the grid to its rows. Card and banner clicks are posted to the event
 * bus, while level clicks open a category screen.
 */
package com.fenvolix.dyl.server.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.base.MainActivity;
import com.fenvolix.dyl.constants.ActivityRouter;
import com.fenvolix.dyl.info.base.GlideImageLoader;
import com.fenvolix.dyl.info.bean.BannerImage;
import com.fenvolix.dyl.server.bean.HotServerResult;
import com.fenvolix.dyl.server.bean.TargetLevel;
import com.bumptech.glide.Glide;
import com.dream.base.common.CommonHolder;
import com.dream.base.common.CommonRecyclerAdapter;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 热门服务分类
 */

public class HotServerBannerAdapter extends CommonRecyclerAdapter<HotServerResult.ResultBean.ServiceListBean> {
    private Context context;
    /**
     * Kept on the adapter so a header created later can receive them; banner clicks also index
     * this list by position.
     */
    private List<BannerImage> banners = new ArrayList<>();
    /**
     * The level grid reads this list directly, not the header holder's own copy.
     */
    private List<TargetLevel> levels = new ArrayList<>();
    /**
     * Assigned by the header holder's bindView and read by the handler, so the grid must be bound
     * before message 1 is handled.
     */
    private GridView levelGrid;
    private LevelGridAdapter levelAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Only the most recently created header holder; setBanners and setLevels forward to it.
     */
    private BannerHolder bannerHolder;

    /**
     * A no-argument Handler binds to the creating thread's Looper, so message 1 from notifyLevels
     * is queued and handled later on that thread rather than inside the setter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    levelAdapter = new LevelGridAdapter();
                    // The adapter is set before fitGridHeight because that method leaves the
                    // height unchanged when the grid has no adapter.
                    levelGrid.setAdapter(levelAdapter);
                    fitGridHeight(levelGrid);
                    levelAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Stores the list, then, if the header already exists, copies it into the holder and restarts
     * the carousel; otherwise setViewHolder applies it when the header is created.
     */
    public void setBanners(List<BannerImage> banners) {
        this.banners = banners;
        if (bannerHolder != null) {
            bannerHolder.setBanners(banners);
        } else {
            this.banners = banners;
        }
    }

    /**
     * Same flow as setBanners, except that the holder rebuilds the level grid through the handler.
     */
    public void setLevels(List<TargetLevel> levels) {
        this.levels = levels;
        if (bannerHolder != null) {
            bannerHolder.setLevels(levels);
        } else {
            this.levels = levels;
        }
    }


    public HotServerBannerAdapter(Context context, RecyclerView mRecyclerView) {
        this.context = context;
        this.mRecyclerView = mRecyclerView;
    }

    @Override
    public CommonHolder<HotServerResult.ResultBean.ServiceListBean> setViewHolder(ViewGroup parent, int viewType) {
        CommonHolder holder;
        // Type 0 is only returned for position 0; the new header is remembered so later setter
        // calls reach it, and the null checks keep a null list from being forwarded.
        if (viewType == 0) {
            bannerHolder = new BannerHolder(parent);
            if (banners != null) {
                bannerHolder.setBanners(banners);
            }
            if (levels != null) {
                bannerHolder.setLevels(levels);
            }
            holder = bannerHolder;
        } else {
            holder = new ClassItemHolder(LayoutInflater.from(context).inflate(R.layout.item_level_class,
                    null));
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, positions 0, 1 and 2 give types 0, 1 and 1, so only the header slot
        // differs.
        return position == 0 ? 0 : 1;
    }

    @Override
    public void clearData() {
        // Resets to just the blank item at index 0, so the header keeps position 0 and no cards
        // remain.
        dataList.clear();
        addBlankItem();
        addEmptyItem();
        notifyDataSetChanged();
    }

    /**
     * Performs the same reset as clearData.
     */
    public void init() {
        dataList.clear();
        addBlankItem();
        addEmptyItem();
        notifyDataSetChanged();
    }

    public void replaceData(List<HotServerResult.ResultBean.ServiceListBean> data) {
        dataList.clear();
        // The blank item goes first so services start at position 1; for example, three services
        // give a list of size 4 with cards at positions 1 to 3. data must not be null, since
        // size() is called on it.
        addBlankItem();
        if (data.size() == 0) {
            addEmptyItem();
        } else {
            for (HotServerResult.ResultBean.ServiceListBean serverBean : data) {
                dataList.add(serverBean);
            }
        }
        notifyDataSetChanged();
    }

    private void addEmptyItem() {
    }

    private void addBlankItem() {
        // A default-constructed bean fills position 0; the header holder ignores its content and
        // rebinds the carousel instead.
        HotServerResult.ResultBean.ServiceListBean blankItem = new HotServerResult.ResultBean.ServiceListBean();
        dataList.add(blankItem);
    }

    /**
     * description：动态设置gridview的高度
     */
    public static void fitGridHeight(GridView grid) {
        // Without an adapter the grid's height is left unchanged.
        ListAdapter gridAdapter = grid.getAdapter();
        if (gridAdapter != null) {
            int totalHeight = 0;
            // Measures only every fifth item, one cell per row of five; for example, 12 levels
            // measure items 0, 5 and 10, and the height is the sum of those three rows.
            for (int i = 0, len = gridAdapter.getCount(); i < len; i = i + 5) {
                View listItem = gridAdapter.getView(i, null, grid);
                // measure(0, 0) passes UNSPECIFIED specs, so each cell reports its natural height.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            // The layout params must be MarginLayoutParams for the cast that follows; the margins
            // are given in raw pixels.
            ViewGroup.LayoutParams params = grid.getLayoutParams();
            params.height = totalHeight;
            ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
            grid.setLayoutParams(params);
        }
    }

    /**
     * 轮播图viewholder
     */
    private class BannerHolder extends CommonHolder {
        private Banner banner;

        /**
         * Filled by clear and addAll, so later changes to the caller's list do not reach the
         * holder.
         */
        private List<BannerImage> bannerImages = new ArrayList<>();
        private List<TargetLevel> levels = new ArrayList<>();

        public BannerHolder(ViewGroup parentView) {
            super(parentView.getContext(), parentView, R.layout.new_server_banner);
        }

        @Override
        public void bindView() {
            banner = itemView.findViewById(R.id.banner);
            // This also sets the adapter's shared levelGrid, which the handler reads when
            // rebuilding the grid.
            levelGrid = itemView.findViewById(R.id.server_banner_girdview);
        }

        /**
         * imageBeanList must not be null because addAll would throw; setViewHolder checks for null
         * before calling.
         */
        public void setBanners(List<BannerImage> imageBeanList) {
            bannerImages.clear();
            bannerImages.addAll(imageBeanList);
            bindBanners();
        }

        public void setLevels(List<TargetLevel> levelList) {
            levels.clear();
            levels.addAll(levelList);
            notifyLevels();
        }

        private void bindBanners() {
            // With no images the carousel is left as it was.
            if (bannerImages.size() == 0) {
                return;
            }
            // One entry per image, with an empty string for a missing URL, so carousel positions
            // stay aligned with image indices.
            List<String> list = new ArrayList<>();
            for (BannerImage bean : bannerImages) {
                if (!TextUtils.isEmpty(bean.getPicUrl())) {
                    list.add(bean.getPicUrl());
                } else {
                    list.add("");
                }
            }
            //设置banner样式
            banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
            //设置图片加载器
            banner.setImageLoader(new GlideImageLoader());
            //设置图片集合
            banner.setImages(list);
            //设置banner动画效果
            banner.setBannerAnimation(com.youth.banner.Transformer.Default);
            //设置自动轮播
            banner.isAutoPlay(true);
            //设置轮播时间
            banner.setDelayTime(2500);

            banner.setOnBannerListener(new com.youth.banner.listener.OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // The clicked position indexes the adapter's banners list, whose order matches
                    // the URL list built from the same images.
                    BannerImage bean = banners.get(position);
                    EventBusHolder.getInstance().post(bean);
                }
            });
            //设置指示器位置
            banner.setIndicatorGravity(BannerConfig.CENTER);
            //banner设置方法全部调用完毕时最后调用
            banner.start();
        }

        /**
         * RecyclerView passes the blank item here; it is ignored, and the carousel is rebuilt from
         * the stored images each time position 0 is bound.
         */
        @Override
        public void bindData(Object data) {
            bindBanners();
        }

        private void notifyLevels() {
            // An empty list sends no message, so the grid keeps its previous adapter.
            if (levels.size() == 0) {
                return;
            }
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * 分类的view
     */

    private class ClassItemHolder extends CommonHolder {
        private View view;
        private TextView title;
        private TextView price;
        private TextView originalPrice;
        private ImageView cover;

        public ClassItemHolder(View itemView) {
            super(itemView);
            view = itemView;
            cover = ((ImageView) itemView.findViewById(R.id.item_class_iv));
            title = ((TextView) itemView.findViewById(R.id.item_class_name));
            originalPrice = ((TextView) itemView.findViewById(R.id.item_class_original_price));
            // setFlags replaces the paint's flags with strike-through only, so the old price is
            // drawn crossed out.
            originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            price = ((TextView) itemView.findViewById(R.id.item_class_price));
        }

        @Override
        public void bindData(Object data) {
            bindItem((HotServerResult.ResultBean.ServiceListBean) data);
        }

        public void bindItem(HotServerResult.ResultBean.ServiceListBean bean) {
            // The listener is replaced on every bind so a recycled holder posts the bean it now
            // shows, not an earlier one.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBusHolder.getInstance().post(bean);
                }
            });
            // An empty title clears the text, so a recycled holder shows no earlier title.
            if (!TextUtils.isEmpty(bean.getTitle())) {
                title.setText(bean.getTitle());
            } else {
                title.setText("");
            }
            if (!TextUtils.isEmpty(bean.getCover())) {
                Glide.with(HotServerBannerAdapter.this.context)
                        .load(bean.getCover())
                        .into(cover);
            } else {
                cover.setImageResource(R.drawable.rc_image_default);
            }

            // Prices are appended exactly as the getters return them, with no formatting.
            originalPrice.setText("￥" + bean.getOldPrice());
            price.setText("￥" + bean.getPrice());
        }
    }

    /**
     * Reads the adapter's levels field, so it shows the list last given to setLevels and handles
     * clicks on its cells.
     */
    class LevelGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return levels.size();
        }

        @Override
        public Object getItem(int i) {
            return levels.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LevelViewHolder viewHolder;
            // A new cell stores its holder as the view tag, so a recycled view skips the inflate
            // and the view lookups.
            if (view == null) {
                viewHolder = new LevelViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_server_level, null);
                viewHolder.icon = view.findViewById(R.id.item_level_iv);
                viewHolder.label = view.findViewById(R.id.item_level_tv);
                view.setTag(viewHolder);
            } else {
                viewHolder = ((LevelViewHolder) view.getTag());
            }
            // A level with an empty name returns the view without setting a label, icon or click
            // listener.
            final TargetLevel level = levels.get(i);
            if (!TextUtils.isEmpty(level.getName())) {
                String name = level.getName();
                viewHolder.label.setText(name);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Id 0 opens the more-category screen; any other id is sent as the string
                        // parameter targetId, so 7 becomes "7". The cast requires the context to
                        // be a MainActivity.
                        if (level.getId() == 0) {
                            ActivityRouter.openMoreCategory((MainActivity) context);
                        } else {
                            Map<String, String> params = new HashMap<>();
                            params.put("targetId", "" + level.getId());
                            ActivityRouter.openCategoryList((MainActivity) context, params);
                        }

                    }
                });
                // Each known label text picks a matching icon; any other name gets the launcher
                // icon.
                switch (name) {
                    case "学前":
                        viewHolder.icon.setImageResource(R.mipmap.ic_level_xq_2x);
                        break;
                    case "小学":
                        viewHolder.icon.setImageResource(R.mipmap.ic_level_xx_2x);
                        break;
                    case "初中":
                        viewHolder.icon.setImageResource(R.mipmap.ic_level_cz_2x);
                        break;
                    case "舞蹈":
                        viewHolder.icon.setImageResource(R.mipmap.ic_level_wd_2x);
                        break;
                    case "健身娱乐":
                        viewHolder.icon.setImageResource(R.mipmap.ic_level_jsyl_2x);
                        break;
                    case "在校生辅导":
                        viewHolder.icon.setImageResource(R.mipmap.ic_level_zxsfd_2x);
                        break;
                    case "武术":
                        viewHolder.icon.setImageResource(R.mipmap.ic_level_ws_2x);
                        break;
                    case "早教":
                        viewHolder.icon.setImageResource(R.mipmap.ic_level_zj_2x);
                        break;
                    case "全部":
                        viewHolder.icon.setImageResource(R.mipmap.ic_level_all_2x);
                        break;
                    case "高中":
                        viewHolder.icon.setImageResource(R.mipmap.ic_level_gz_2x);
                        break;
                    default:
                        viewHolder.icon.setImageResource(R.mipmap.ic_launcher_round);
                        break;

                }
            }
            return view;
        }

        class LevelViewHolder {
            ImageView icon;
            TextView label;
        }

    }
}
