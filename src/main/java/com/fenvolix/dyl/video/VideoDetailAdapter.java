/*
 * Lists a business's videos two per row and ends with one footer row of service cards. Each
 * VideoDoubleBean row is either live (type 1) or recorded. Each filled side gets a name, a cover
 * loaded by Glide and a click listener that opens LivePlayerActivity, or LoginActivity when no one
 * is logged in. Rows come from setVideoList and cards from setServices; both replace their data
 * and refresh the whole list. The footer sits at index list.size(), one past the last video row,
 * and both getItemViewType and onBindViewHolder rely on that.
 */
package com.fenvolix.dyl.video;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolix.dyl.App;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.constants.ActivityRouter;
import com.fenvolix.dyl.login.activity.LoginActivity;
import com.fenvolix.dyl.server.bean.BusServiceResultBean;
import com.fenvolix.dyl.server.bean.VideoDoubleBean;
import com.fenvolix.dyl.video.videoplayer.LivePlayerActivity;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The context must be a VideoDetailActivity, because the footer's theme and more listeners cast it
 * to that class.
 */
public class VideoDetailAdapter extends RecyclerView.Adapter {
    /**
     * Shown as the text of the footer's theme view.
     */
    private String businessName; // 主题名称
    /**
     * Sent to the recorded-video player and to the shop and all-services screens.
     */
    private String businessId;   //主题 id
    private List<VideoDoubleBean> list = new ArrayList<>();
    /**
     * Null until setServices is called; the footer stays empty while this is null or empty.
     */
    private List<BusServiceResultBean.ResultBean.ServicesBean> services;
    private Context context;

    public VideoDetailAdapter(Context context, String businessId, String businessName) {
        this.context = context;
        this.businessId = businessId;
        this.businessName = businessName;
    }

    /**
     * Keeps the caller's list itself. It must not be null, since getItemCount and getItemViewType
     * read its size.
     */
    public void setVideoList(List<VideoDoubleBean> video) {
        list = video;
        notifyDataSetChanged();
    }
    public void setServices(List<BusServiceResultBean.ResultBean.ServicesBean> services) {
        this.services = services;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is a two-video row; any other type is the footer.
        if (viewType == 0) {
            return new VideoDetailAdapter.PlayItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_play, parent, false));
        } else {
            return new VideoDetailAdapter.FooterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_detail_footer, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Only video rows take this branch. The footer is handled by the separate position check
        // below, because its holder fails this test.
        if (viewHolder instanceof VideoDetailAdapter.PlayItemHolder) {
            final VideoDoubleBean videoItem = list.get(position);
            // The tag label shows only when the row has a tag name; hiding it otherwise clears a
            // label left over from a recycled row.
            if (!TextUtils.isEmpty(videoItem.getTagName())) {
                ((PlayItemHolder) viewHolder).tagView.setVisibility(View.VISIBLE);
                ((PlayItemHolder) viewHolder).tagView.setText(videoItem.getTagName());
            } else {
                ((PlayItemHolder) viewHolder).tagView.setVisibility(View.GONE);
            }
            // Type 1 rows read the live beans; any other type reads the recorded beans.
            if (videoItem.getType() == 1) {
                // 直播
                if (videoItem.getLeftLiveBean() != null) {
                    ((PlayItemHolder) viewHolder).leftName.setText(videoItem.getLeftLiveBean().getName());
                    ((PlayItemHolder) viewHolder).leftImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Login gate. A logged-in tap starts the player with the channel,
                            // business id and cid from the live bean, its HTTP pull URL as the
                            // path, and the livestream media type with software decoding.
                            // Otherwise the login screen opens and the tap is not replayed
                            // afterwards.
                            if (App.isLogin()) {
                                Intent intent = new Intent(context, LivePlayerActivity.class);
                                intent.putExtra("channelId", String.valueOf(videoItem.getLeftLiveBean().getChannelId()));
                                intent.putExtra("businessId", String.valueOf(videoItem.getLeftLiveBean().getBusinessId()));
                                intent.putExtra("cid", videoItem.getLeftLiveBean().getCid());
                                intent.putExtra("from", "live");
                                intent.putExtra("media_type", "livestream");
                                intent.putExtra("decode_type", "software");
                                intent.putExtra("name", videoItem.getLeftLiveBean().getName());
                                intent.putExtra("videoPath", videoItem.getLeftLiveBean().getHttpPullUrl());
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, LoginActivity.class);
                                context.startActivity(intent);
                            }
                        }
                    });
                    // The placeholder shows while the cover loads.
                    Glide.with(context).load(videoItem.getLeftLiveBean().getPicUrl()).placeholder(R.mipmap.ic_nothing_2x).into(((PlayItemHolder) viewHolder).leftImage);
                }
                // The right side is optional, and the gray overlay shows only when a right item
                // exists. With no right item, the else branch blanks the name, sets a white image
                // and hides the overlay, so a recycled row does not keep the previous right video.
                if (videoItem.getRightLiveBean() != null) {
                    ((PlayItemHolder) viewHolder).rightGrayImage.setVisibility(View.VISIBLE);
                    ((PlayItemHolder) viewHolder).rightName.setText(videoItem.getRightLiveBean().getName());
                    ((PlayItemHolder) viewHolder).rightImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same extras as the left live side, read from the right bean.
                            if (App.isLogin()) {
                                Intent intent = new Intent(context, LivePlayerActivity.class);
                                intent.putExtra("channelId", String.valueOf(videoItem.getRightLiveBean().getChannelId()));
                                intent.putExtra("businessId", String.valueOf(videoItem.getRightLiveBean().getBusinessId()));
                                intent.putExtra("cid", videoItem.getRightLiveBean().getCid());
                                intent.putExtra("from", "live");
                                intent.putExtra("media_type", "livestream");
                                intent.putExtra("decode_type", "software");
                                intent.putExtra("name", videoItem.getRightLiveBean().getName());
                                intent.putExtra("videoPath", videoItem.getRightLiveBean().getHttpPullUrl());
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, LoginActivity.class);
                                context.startActivity(intent);
                            }
                        }
                    });
                    Glide.with(context).load(videoItem.getRightLiveBean().getPicUrl()).placeholder(R.mipmap.ic_nothing_2x).into(((PlayItemHolder) viewHolder).rightImage);
                } else {
                    ((PlayItemHolder) viewHolder).rightName.setText("");
                    ((PlayItemHolder) viewHolder).rightImage.setImageResource(R.drawable.ic_white);
                    ((PlayItemHolder) viewHolder).rightGrayImage.setVisibility(View.GONE);
                }
            } else {

                // Recorded rows use the snapshot image as the cover.
                if (videoItem.getLeftRecordBean() != null) {

                    ((PlayItemHolder) viewHolder).leftName.setText(videoItem.getLeftRecordBean().getName());
                    Glide.with(context).load(videoItem.getLeftRecordBean().getSnapshotUrl()).placeholder(R.mipmap.ic_nothing_2x).into(((PlayItemHolder) viewHolder).leftImage);

                    ((PlayItemHolder) viewHolder).leftImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Recorded playback differs from live: businessId comes from this
                            // adapter rather than the bean, cid carries the video's vid, from is
                            // record, the media type is videoondemand and the path is the
                            // recording URL.
                            if (App.isLogin()) {
                                Intent intent = new Intent(context, LivePlayerActivity.class);
                                intent.putExtra("channelId", String.valueOf(videoItem.getLeftRecordBean().getChannelId()));
                                intent.putExtra("businessId", businessId);
                                intent.putExtra("cid", videoItem.getLeftRecordBean().getVid());
                                intent.putExtra("from", "record");
                                intent.putExtra("media_type", "videoondemand");
                                intent.putExtra("decode_type", "software");
                                intent.putExtra("name", videoItem.getLeftRecordBean().getName());
                                intent.putExtra("videoPath", videoItem.getLeftRecordBean().getUrl());
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, LoginActivity.class);
                                context.startActivity(intent);
                            }
                        }
                    });
                }
                // The right recorded side mirrors the left one and is blanked the same way as in a
                // live row when absent.
                if (videoItem.getRightRecordBean() != null) {

                    ((PlayItemHolder) viewHolder).rightGrayImage.setVisibility(View.VISIBLE);
                    ((PlayItemHolder) viewHolder).rightName.setText(videoItem.getRightRecordBean().getName());
                    Glide.with(context).load(videoItem.getRightRecordBean().getSnapshotUrl()).placeholder(R.mipmap.ic_nothing_2x).into(((PlayItemHolder) viewHolder).rightImage);

                    ((PlayItemHolder) viewHolder).rightImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (App.isLogin()) {
                                Intent intent = new Intent(context, LivePlayerActivity.class);
                                intent.putExtra("channelId", String.valueOf(videoItem.getRightRecordBean().getChannelId()));
                                intent.putExtra("businessId", businessId);
                                intent.putExtra("cid", videoItem.getRightRecordBean().getVid());
                                intent.putExtra("from", "record");
                                intent.putExtra("media_type", "videoondemand");
                                intent.putExtra("decode_type", "software");
                                intent.putExtra("name", videoItem.getRightRecordBean().getName());
                                intent.putExtra("videoPath", videoItem.getRightRecordBean().getUrl());
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, LoginActivity.class);
                                context.startActivity(intent);
                            }
                        }
                    });
                } else {
                    ((PlayItemHolder) viewHolder).rightName.setText("");
                    ((PlayItemHolder) viewHolder).rightImage.setImageResource(R.drawable.ic_white);
                    ((PlayItemHolder) viewHolder).rightGrayImage.setVisibility(View.GONE);
                }
            }
        }
        // Footer row; with three video rows this is position 3. The container is emptied first so
        // that a rebind does not stack the cards twice.
        if (position == list.size()) {
            ((FooterHolder) viewHolder).footerContainer.removeAllViews();
            // With no services the footer stays empty, and the theme and more views get no text or
            // new listeners, since both are set inside this loop.
            if (services != null && services.size() > 0) {
                for (int i = 0; i < services.size(); i++) {
                    final BusServiceResultBean.ResultBean.ServicesBean service = services.get(i);
                    // Each card is inflated without a parent and then added to the footer
                    // container.
                    View serverView = LayoutInflater.from(context).inflate(R.layout.item_video_class, null);
                    ImageView serverIv = (ImageView) serverView.findViewById(R.id.item_class_iv);
                    TextView serverName = (TextView) serverView.findViewById(R.id.item_class_name);
                    TextView serverdDetail = (TextView) serverView.findViewById(R.id.item_class_detail);
                    // The placeholder is set directly and is also given to Glide, so it shows
                    // until the cover loads.
                    serverIv.setImageResource(R.mipmap.ic_nothing_2x);
                    serverName.setText(service.getTitle());
                    Glide.with(context).load(service.getCover()).placeholder(R.mipmap.ic_nothing_2x).into(serverIv);
                    serverdDetail.setText(service.getDetailInfo());
                    ((FooterHolder) viewHolder).footerContainer.addView(serverView);
                    serverView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a card posts its service bean on the shared event bus.
                            EventBusHolder.getInstance().post(service);
                        }
                    });
                    ((FooterHolder) viewHolder).themeView.setText(businessName);
                    ((FooterHolder) viewHolder).themeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // On tap, the theme view opens the shop for businessId, or the login
                            // screen with request code 0; each card pass sets the same text and
                            // listener again.
                            if (App.isLogin()) {
                                ActivityRouter.openServerShop((VideoDetailActivity) context, businessId);
                            } else {
                                ActivityRouter.openLogin((VideoDetailActivity) context, 0);
                            }
                        }
                    });
                    //更多
                    ((FooterHolder) viewHolder).moreButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // More opens the full service list with no login check.
                            ActivityRouter.openAllService((VideoDetailActivity) context, businessId);
                        }
                    });
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer; an empty video list still yields the footer alone at
        // position 0.
        return list.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == list.size() ? 1 : 0;
    }

    /**
     * Looks up the row's views once, so binding does not search the layout again for each row.
     */
    class PlayItemHolder extends RecyclerView.ViewHolder {
        ImageView rightGrayImage;
        ImageView leftImage;
        ImageView rightImage;
        RelativeLayout rightLayout;
        TextView tagView;        // 标签
        TextView leftName;         // 左边名称
        TextView rightName;        // 右边名称

        public PlayItemHolder(View v) {
            super(v);
            tagView = (TextView) v.findViewById(R.id.item_video_play_title);
            leftName = (TextView) v.findViewById(R.id.item_video_class_left);
            rightName = (TextView) v.findViewById(R.id.item_video_class_right);
            leftImage = (ImageView) v.findViewById(R.id.item_video_play_left);
            rightImage = (ImageView) v.findViewById(R.id.item_video_play_right);
            rightGrayImage = (ImageView) v.findViewById(R.id.item_video_play_right_gray);
            rightLayout = (RelativeLayout) v.findViewById(R.id.right_layout);
        }
    }

    /**
     * Holds the footer's card container, more button and theme view, all found once at creation.
     */
    private class FooterHolder extends RecyclerView.ViewHolder {
        private LinearLayout footerContainer;
        private TextView moreButton;
        private TextView themeView;          // 主题店

        public FooterHolder(View view) {
            super(view);
            footerContainer = (LinearLayout) view.findViewById(R.id.video_detail_foot_ll);
            moreButton = (TextView) view.findViewById(R.id.video_detail_foot_more);
            themeView = (TextView) view.findViewById(R.id.video_detail_Theme);
        }
    }
}
