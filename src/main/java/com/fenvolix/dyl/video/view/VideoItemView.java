/*
 * Shows one business entry from the video list: its name as a title and up to four channel
 * pictures, arranged by how many channels it has. The constructor inflates item_video and finds
 * only the container and the empty view. setData then looks up the other views, shows exactly one
 * of the single, two, three or grid layouts and loads each picture with Glide behind a
 * placeholder. When the bean is null or has no channels, the content area is hidden and the empty
 * view is shown with the video type instead. Tapping the container posts the bean to the shared
 * EventBusHolder instance.
 */
package com.fenvolix.dyl.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.common.widget.CommonEmptyType;
import com.fenvolix.dyl.common.widget.CommonEmptyView;
import com.fenvolix.dyl.video.bean.VideoMianResultBean;
import com.bumptech.glide.Glide;

public class VideoItemView extends FrameLayout{

    //一张图片显示
    private RelativeLayout singleImageLayout;
    /**
     * Like the other picture views and layouts below, this is assigned only inside setData, so
     * these fields stay null until the first setData call; container and emptyView are set in the
     * constructor instead.
     */
    private ImageView image;

    private TextView title;
    private RelativeLayout contentLayout;
    private LinearLayout container;

    //两张图片显示
    private LinearLayout twoImageLayout;
    private ImageView twoLeftImage;
    private ImageView twoRightImage;

    //三张图片显示
    private LinearLayout threeImageLayout;
    private ImageView threeLeftImage;
    private ImageView threeMidImage;
    private ImageView threeRightImage;

    //四张及以上图片显示
    private LinearLayout gridLayout;
    
    /**
     * The grid cells are filled from channels 0 to 3 in reading order: left-top, right-top,
     * left-bottom, right-bottom.
     */
    private ImageView fourLeftTopImage;
    private ImageView fourRightTopImage;
    private ImageView fourLeftBottomImage;
    private ImageView fourRightBottomImage;

    private CommonEmptyView emptyView;

    public VideoItemView(Context context){
        this(context,null);
    }
    public VideoItemView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Both shorter constructors chain here, so item_video is always attached to this FrameLayout
     * before initViews searches it.
     */
    public VideoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.item_video,this,true);
        initViews();

    }

    private void initViews() {

        container = (LinearLayout) findViewById(R.id.ll_container);
        emptyView = (CommonEmptyView) findViewById(R.id.common_empty_view);

    }

    /**
     * The bean may be null and is final because the click listener at the end captures it; each
     * call replaces that listener and looks the views up again.
     */
    public void setData(final VideoMianResultBean.ResultBean.BusinessesBean businessesBean){

        image = (ImageView) findViewById(R.id.iv_video_image);

        threeImageLayout = (LinearLayout) findViewById(R.id.ll_video_image_3);
        twoImageLayout = (LinearLayout) findViewById(R.id.ll_video_image_2);
        twoLeftImage = (ImageView) findViewById(R.id.video_2_left);
        twoRightImage = (ImageView) findViewById(R.id.video_2_right);
        threeLeftImage = (ImageView) findViewById(R.id.video_3_left);
        threeMidImage = (ImageView) findViewById(R.id.video_3_mid);
        threeRightImage = (ImageView) findViewById(R.id.video_3_right);

        fourLeftTopImage = (ImageView) findViewById(R.id.iv4_left_top);
        fourLeftBottomImage = (ImageView) findViewById(R.id.iv4_left_bottom);
        fourRightTopImage = (ImageView) findViewById(R.id.iv4_right_top);
        fourRightBottomImage = (ImageView) findViewById(R.id.iv4_right_bottom);

        gridLayout = (LinearLayout) findViewById(R.id.item_video_gridlayout);
        title = (TextView) findViewById(R.id.tv_video_title);

        contentLayout = (RelativeLayout) findViewById(R.id.item_video_relativeLayout);
        singleImageLayout = (RelativeLayout) findViewById(R.id.iv_video_image_layout);


        // The title is set whenever a bean exists, even when it has no channels and only the empty
        // view ends up visible.
        if (businessesBean != null) {
            title.setText(businessesBean.getBusinessName());
        }
        // A null channel list and an empty one are handled the same way; the || order ensures
        // size() is called only once the list is known to be non-null.
        if (businessesBean == null
                || businessesBean.getChannels() == null
                || businessesBean.getChannels().size() <= 0){
            contentLayout.setVisibility(GONE);
            emptyView.setVisibility(VISIBLE);
            emptyView.setType(CommonEmptyType.video);
        }else {
            emptyView.setVisibility(GONE);
            contentLayout.setVisibility(VISIBLE);
            int count = businessesBean.getChannels().size();
            if (count == 0){
                container.setVisibility(GONE);
            }else {
                container.setVisibility(VISIBLE);
                if(count > 0) {
                    // Each layout is shown only when count matches its case and is hidden
                    // otherwise, so a reused view never keeps a layout left over from an earlier
                    // bean; for example, count 5 hides the single, two and three layouts and shows
                    // the grid.
                    if (count == 1) {
                        singleImageLayout.setVisibility(VISIBLE);
                        Glide.with(getContext())
                                .load(businessesBean.getChannels().get(0).getPicUrl())
                                .placeholder(R.mipmap.ic_nothing_2x)
                                .into(image);
                    } else {
                        singleImageLayout.setVisibility(GONE);
                    }
                    if (count == 2) {
                        twoImageLayout.setVisibility(VISIBLE);
                        Glide.with(getContext())
                                .load(businessesBean.getChannels().get(0).getPicUrl())
                                .placeholder(R.mipmap.ic_nothing_2x)
                                .into(twoLeftImage);
                        Glide.with(getContext())
                                .load(businessesBean.getChannels().get(1).getPicUrl())
                                .placeholder(R.mipmap.ic_nothing_2x)
                                .into(twoRightImage);
                    } else {
                        twoImageLayout.setVisibility(GONE);
                    }
                    if (count == 3) {
                        threeImageLayout.setVisibility(VISIBLE);
                        Glide.with(getContext())
                                .load(businessesBean.getChannels().get(0).getPicUrl())
                                .placeholder(R.mipmap.ic_nothing_2x)
                                .into(threeLeftImage);
                        Glide.with(getContext())
                                .load(businessesBean.getChannels().get(1).getPicUrl())
                                .placeholder(R.mipmap.ic_nothing_2x)
                                .into(threeMidImage);
                        Glide.with(getContext())
                                .load(businessesBean.getChannels().get(2).getPicUrl())
                                .placeholder(R.mipmap.ic_nothing_2x)
                                .into(threeRightImage);
                    } else {
                        threeImageLayout.setVisibility(GONE);
                    }
                    // More than four channels still show only four pictures; indexes 0 to 3 are
                    // valid here because count is at least 4.
                    if (count > 3) {
                        gridLayout.setVisibility(VISIBLE);
                        Glide.with(getContext()).load(businessesBean.getChannels().get(0).getPicUrl()).placeholder(R.mipmap.ic_nothing_2x).into(fourLeftTopImage);
                        Glide.with(getContext()).load(businessesBean.getChannels().get(1).getPicUrl()).placeholder(R.mipmap.ic_nothing_2x).into(fourRightTopImage);
                        Glide.with(getContext()).load(businessesBean.getChannels().get(2).getPicUrl()).placeholder(R.mipmap.ic_nothing_2x).into(fourLeftBottomImage);
                        Glide.with(getContext()).load(businessesBean.getChannels().get(3).getPicUrl()).placeholder(R.mipmap.ic_nothing_2x).into(fourRightBottomImage);
                    } else {
                        gridLayout.setVisibility(GONE);
                    }
                }else {
                    singleImageLayout.setVisibility(GONE);
                    twoImageLayout.setVisibility(GONE);
                    threeImageLayout.setVisibility(GONE);
                }

            }
        }

        // The listener posts the bean passed to this setData call, so a subscriber receives the
        // bean of the row that was tapped.
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBusHolder.getInstance().post(businessesBean);
            }
        });
    }
}
