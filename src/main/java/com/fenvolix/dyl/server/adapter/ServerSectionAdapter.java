/*
 * Drives a sectioned grid or list through BaseSectionQuickAdapter, where every item is a
 * ServerCardSection. Header items show a title, an optional top divider and an optional "more"
 * label that posts a ContentHolder with the label text when tapped. Content items take a
 * ServerCardDetail from the section's t field and show its picture and name. The base class
 * decides which item is a header and routes it to convertHead or convert.
 */
package com.fenvolix.dyl.server.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.server.bean.ServerCardDetail;
import com.fenvolix.dyl.server.bean.ServerCardSection;
import com.fenvolix.dyl.server.event.ContentHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dream.base.common.LogUtil;

import java.util.List;

/**
 * 分组适配器
 */

public class ServerSectionAdapter extends BaseSectionQuickAdapter {

    private String TAG = "SectionAdapter";
    private Context context;
    /**
     * layoutResId is used for content rows and sectionHeadResId for header rows; the context is
     * kept for the Glide calls in bindSectionContent.
     */
    public ServerSectionAdapter(Context context, int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
        this.context = context;
    }

    @Override
    protected void convertHead(BaseViewHolder helper, com.chad.library.adapter.base.entity.SectionEntity item) {
        // Both callbacks cast to ServerCardSection, so the data list must hold only that type or
        // binding throws a ClassCastException.
        bindSectionHeader(helper, (ServerCardSection) item);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindSectionContent(helper, (ServerCardSection)item);
    }

    /**
     * 设置头部
     */
    protected void bindSectionHeader(BaseViewHolder helper, final ServerCardSection sectionItem){
        final String moreContent = sectionItem.getMoreContent();
        // header is the public title field of the section entity.
        helper.setText(R.id.server_header, sectionItem.header);
        View topDivider = helper.getConvertView().findViewById(R.id.top_divider);
        // Both branches set visibility explicitly because header views are recycled and may keep
        // the state of an earlier section.
        if (sectionItem.isShowTopDivider()){

            topDivider.setVisibility(View.VISIBLE);
        } else {
            topDivider.setVisibility(View.GONE);
        }
        // A null or empty value hides the label. The click listener is set only when the label is
        // shown, and it posts the text captured at this bind.
        if (TextUtils.isEmpty(moreContent)){
            helper.setVisible(R.id.server_more, false);
        } else {
            helper.setVisible(R.id.server_more, true);
            helper.setText(R.id.server_more,  moreContent);
            helper.getConvertView().findViewById(R.id.server_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBusHolder.getInstance().post(new ContentHolder(moreContent));
                }
            });
        }
    }

    /**
     * 设置内部内容
     */
    protected void bindSectionContent(BaseViewHolder helper, ServerCardSection sectionItem){
        // For content rows, the section's t field holds the detail to show.
        ServerCardDetail item = sectionItem.t;
        /**
         * cover
         */
        LogUtil.i(TAG, "PicUrl  ：   " + item.getPicUrl());
        final ImageView   coverView = (ImageView) helper.getConvertView().findViewById(R.id.iv_server_content_image);
        // The default picture is set before the load starts so a recycled view does not show the
        // previous item's image while the new one downloads. The same picture is also used when
        // the load fails.
        coverView.setImageResource(R.mipmap.ic_default_picture);
        Glide.with(context)
                .load(item.getPicUrl())
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.ic_default_picture)
                .into(coverView);
        /**
         * name
         */
        helper.setText(R.id.tv_server_content_name, item.getName());
    }
}
