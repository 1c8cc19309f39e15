/*
 * Feeds the service detail RecyclerView, where position 0 is a header showing the service and
 * later positions show comments. init puts a header item at index 0 and a null at index 1 that
 * marks an empty comment list, which is shown as an empty view; addComments drops that null before
 * appending. showService pushes a Service into the header holder, which fills its text fields and
 * carousel. The header's bindData only attaches click listeners that post to the event bus.
 */
package com.fenvolix.dyl.server.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.common.EmptyViewHolder;
import com.fenvolix.dyl.common.widget.CommonEmptyType;
import com.fenvolix.dyl.common.widget.CommonEmptyView;
import com.fenvolix.dyl.info.base.GlideImageLoader;
import com.fenvolix.dyl.server.bean.Evaluate;
import com.fenvolix.dyl.server.bean.HtmlType;
import com.fenvolix.dyl.server.bean.Service;
import com.dream.base.common.CommonRecyclerAdapter;
import com.dream.base.common.CommonHolder;
import com.dream.base.common.DateUtil;
import com.dream.base.common.GlideUtil;
import com.dream.base.common.ToastUtil;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;

import java.util.List;

public class ServiceDetailAdapter extends CommonRecyclerAdapter<Evaluate> {

    /**
     * Set when RecyclerView creates the holder for position 0; showService depends on it.
     */
    private ServiceHeaderHolder headerHolder;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is fed back through getItemViewType as if it were a position. Since types
        // equal positions, this maps 0 to 0, 2 to 2 and -1 to -1, and type 1 only exists while
        // index 1 is null, so it maps back to 1.
        return setViewHolder(parent,getItemViewType(viewType));
    }

    @Override
    public CommonHolder<Evaluate> setViewHolder(ViewGroup parent, int viewType) {
        CommonHolder holder;
        if (viewType == 0) {
            headerHolder = new ServiceHeaderHolder(parent.getContext(),parent);
            holder = headerHolder;
        } else if(viewType == 1) {
            // A null at index 1 gets the empty comment view; a real comment there gets a comment
            // holder.
            if (dataList.get(1) == null) {
                holder = new EmptyViewHolder(new CommonEmptyView(parent.getContext()), CommonEmptyType.comment);
            } else {
                holder = new CommentHolder(parent.getContext(), parent);
            }
        } else
            holder = new CommentHolder(parent.getContext(), parent);
        return holder;
    }

    /**
     * The header item and the null marker are inserted at indices 0 and 1, so any items already
     * present are shifted after them.
     */
    public void init() {
        addPlaceholders();
        notifyDataSetChanged();
    }

    public void addComments(List<Evaluate> data) {
        // The null is removed only when the list is exactly header plus marker. For example,
        // [header, null] plus three comments gives [header, c1, c2, c3], and a later page of two
        // is simply appended, giving size 6. An empty first page still removes the marker, leaving
        // only the header.
        if (dataList.size() == 2 && dataList.get(1) == null) {
            dataList.remove(1);
        }
        dataList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type equals the position, so no view holder is reused across positions; a
        // comment at 1 gets its own type, so it does not reuse the empty placeholder's holder.
        return position == 1 && dataList.get(1) != null ? -1 : position;
    }

    public void showService(Service bean) {
        // headerHolder is null until RecyclerView has created the position 0 holder, so calling
        // this earlier throws a NullPointerException.
        headerHolder.bindService(bean);
    }

    private void addPlaceholders() {
        dataList.add(0, new Evaluate());//模拟一个header
        dataList.add(1, null);//模拟一个评论的null
    }

    private class CommentHolder extends CommonHolder {

        private ImageView avatar;
        private TextView userName;
        private TextView date;
        private TextView content;

        @Override
        public void bindData(Object data) {
            bindComment((Evaluate) data);
        }

        public CommentHolder(Context context, ViewGroup parentView) {
            super(context,parentView,R.layout.server_item_detail_comment);
        }

        @Override
        public void bindView() {
            avatar = itemView.findViewById(R.id.iv_avatar);
            userName = itemView.findViewById(R.id.tv_user_name);
            date = itemView.findViewById(R.id.tv_date);
            content = itemView.findViewById(R.id.tv_content);
        }



        public void bindComment(Evaluate data) {
            // The avatar is loaded as a circle image, and the creation date is shown in yyyy-MM-dd
            // form.
            GlideUtil.loadCircleImage(getContext(),avatar,data.getOperatorUserIcon());
            userName.setText(data.getOperatorUserNickName());
            content.setText(data.getContent());
            date.setText(DateUtil.getDateByFormat(data.getCreateDate(),"yyyy-MM-dd"));
        }
    }

    private class ServiceHeaderHolder extends CommonHolder {

        private TextView title;
        private TextView price;
        private TextView originalPrice;
        private TextView viewCount;
        private TextView businessName;
        private TextView content;
        private Banner banner;
        private LinearLayout shopNameContainer;
        private LinearLayout shopBaitiao;
        private TextView attention;
        private LinearLayout attentionContainer;
        /**
         * Kept for the shop-name click, which posts whichever service was last bound; it is null
         * before bindService.
         */
        private Service service;

        @Override
        public void bindData(Object data) {
            // The header item at index 0 is an Evaluate; binding it only wires click listeners,
            // while the content arrives through bindService.
            setClickListeners((Evaluate) data);
        }

        public ServiceHeaderHolder(Context context, ViewGroup parentView) {
            super(context,parentView,R.layout.server_header_detail);
        }

        public void bindService(Service data) {
            service = data;
            // The attention block is hidden when the text is empty and shown otherwise, so a
            // rebind can switch it either way.
            if(TextUtils.isEmpty(data.getAttention())){
                attentionContainer.setVisibility(View.GONE);
            }else{
                attentionContainer.setVisibility(View.VISIBLE);
                attention.setText(data.getAttention());
            }
            title.setText(data.getTitle());
            price.setText("¥ " + data.getPrice());
            // The old price is shown only when above zero; otherwise the text is cleared so no
            // earlier value stays.
            if(data.getOldPrice()>0){
                originalPrice.setText("原价:¥ " + data.getOldPrice());
            }else{
                originalPrice.setText("");
            }
            viewCount.setText(data.getViewCount() + "次浏览");
            businessName.setText(data.getBusinessName());
            content.setText(data.getDetailInfo());
            setBanners(data.getBanners());
        }

        private void setBanners(List<String> data) {
            // A null or empty banner list shows a toast and leaves the carousel untouched.
            if(data==null||data.size()==0){
                ToastUtil.showShort(getContext(),"banners is null");
                return;
            }
            //设置banner样式
            banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
            //设置图片加载器
            banner.setImageLoader(new GlideImageLoader());
            //设置图片集合
            banner.setImages(data);
            //设置banner动画效果
            banner.setBannerAnimation(com.youth.banner.Transformer.Default);
            //设置自动轮播
            banner.isAutoPlay(true);
            //设置轮播时间
            banner.setDelayTime(2500);
            //设置指示器位置
            banner.setIndicatorGravity(BannerConfig.CENTER);
            //banner设置方法全部调用完毕时最后调用
            banner.start();
        }


        @Override
        public void bindView() {
            banner = itemView.findViewById(R.id.server_detail_banner);
            title = itemView.findViewById(R.id.tv_title);
            price = itemView.findViewById(R.id.tv_price);
            originalPrice = itemView.findViewById(R.id.tv_original_price);
            // Draws the old price struck through.
            originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            viewCount = itemView.findViewById(R.id.tv_view_count);
            businessName = itemView.findViewById(R.id.tv_business_name);
            content = itemView.findViewById(R.id.tv_content);
            shopNameContainer = itemView.findViewById(R.id.shop_name_container);
            shopBaitiao = itemView.findViewById(R.id.shop_baitiao);
            attention = itemView.findViewById(R.id.tv_attention);
            attentionContainer = itemView.findViewById(R.id.ll_attention_container);
        }

        public void setClickListeners(Evaluate data) {
            // The listener reads the service field when clicked, not when set, so a later
            // bindService is picked up.
            shopNameContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBusHolder.getInstance().post(service);
                }
            });
            shopBaitiao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts an HtmlType set to TYPE_BAITIAO for an event bus subscriber to handle.
                    HtmlType type = new HtmlType();
                    type.setHtmlType(HtmlType.TYPE_BAITIAO);
                    EventBusHolder.getInstance().post(type);
                }
            });
        }
    }
}
