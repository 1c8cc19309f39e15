/*
 * Displays an icon and a message for a list that has no items. Each constructor passes on to the
 * three-argument one, which inflates the layout into this view and then looks up the icon and text
 * children. setType must be called after construction to pick the icon and message for one
 * CommonEmptyType.
 */
package com.fenvolix.dyl.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolix.dyl.R;

public class CommonEmptyView extends LinearLayout {
    private ImageView iconView;
    private TextView contentView;

    public CommonEmptyView(Context context) {
        this(context, null);
    }

    public CommonEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with attachToRoot true makes the layout's views children of this LinearLayout,
        // so the findViewById lookups in initViews can find them.
        LayoutInflater.from(context).inflate(R.layout.common_empty_adapter_view, this, true);
        initViews();
    }

    /**
     * Must run after inflation, because before it the two ids are not in this view's tree and both
     * fields would be null.
     */
    private void initViews() {
        iconView = (ImageView) findViewById(R.id.iv_empty_icon);
        contentView = (TextView) findViewById(R.id.tv_empty_content);
    }

    /**
     * Picks the icon and message for the given type, and each call replaces whatever the previous
     * call set. A null type throws NullPointerException at the switch.
     */
    public void setType(CommonEmptyType type) {
        // Starting from the info-list icon lets cases that set only a message keep it, so info,
        // post_info, post_service and card_use_recprd all show this icon.
        int iconResId = R.mipmap.ic_empty_info_list_icon;
        String content = null;
        switch (type) {
            case info:
                content = "还没有资讯哦";
                break;
            case comment:
                iconResId = R.mipmap.ic_empty_comment_icon;
                content = "还没有评论内容呢";
                break;
            case collection:
                iconResId = R.mipmap.ic_empty_collection_icon;
                content = "还没有收藏的内容";
                break;
            case order:
                iconResId = R.mipmap.ic_empty_order_icon;
                content = "还没有订单信息";
                break;
            case server:
                content="还没有服务呢~";
                iconResId=R.mipmap.ic_empty_server_icon;
                break;
            case vipCard:
                iconResId=R.mipmap.ic_empty_vip_card_icon;
                content = "还没有会员卡呢~";
                break;
            case actCard:
                iconResId=R.mipmap.ic_empty_act_card_icon;
                content = "还没有折扣卡呢~";
                break;
            case search:
                content = "还没有您要搜索的内容";
                iconResId=R.mipmap.ic_empty_server_icon;
                break;
            case invite:content = "还没有邀请记录呢~";
                iconResId=R.mipmap.ic_empty_server_icon;
                break;
            case sys:
                iconResId=R.mipmap.ic_empty_server_message;
                content="还没有系统通知呢~";
                break;
            case wallet: content = "还没有明细相关信息~";
                iconResId=R.mipmap.ic_empty_server_icon;
                break;
            case video: content = "还没有直播喔~";
                iconResId=R.mipmap.ic_empty_server_icon;
                break;
            case post_info:content = "还没有资讯喔~";
                break;
            case post_service:content = "还没有服务喔~";
                break;
            case card_use_recprd:content = "还没有会员卡使用记录哦";
                break;
            // Each current enum constant has its own case, so this branch runs only for a constant
            // added later without a case here.
            default:
                iconResId = 0;
                break;
        }
        iconView.setImageResource(iconResId);
        contentView.setText("" + content);
    }
}
