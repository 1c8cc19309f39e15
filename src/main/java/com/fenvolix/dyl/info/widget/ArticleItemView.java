/*
 * Renders one row of the article list from an ArticleWrap: either the info empty-state view or an
 * article card with title, source, relative time and up to three cover images. Cover URLs arrive
 * as one string that is split on semicolons. The number of parts picks the single-image view, the
 * two-image row or the three-image row. Tapping the card posts the Article through the shared
 * EventBusHolder.
 */
package com.fenvolix.dyl.info.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.common.widget.CommonEmptyType;
import com.fenvolix.dyl.common.widget.CommonEmptyView;
import com.fenvolix.dyl.info.bean.Article;
import com.fenvolix.dyl.info.bean.ArticleWrap;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dream.base.common.DateUtil;

public class ArticleItemView extends FrameLayout {


    private TextView title;
    private TextView fromView;
    private TextView time;

    //单张图像
    private ImageView image;


    private TextView imageCountView;
    //三张图像
    private LinearLayout image3Container;
    private ImageView image3Left;
    private ImageView image3Mid;
    private ImageView image3Right;

    //二张图像
    private LinearLayout image2Container;
    private ImageView image2Left;
    private ImageView image2Right;

    private LinearLayout container;
    private CommonEmptyView emptyView;


    public ArticleItemView(Context context) {
        this(context, null);
    }

    public ArticleItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArticleItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.info_widget_article, this, true);
        initViews();
    }

    //初始化控件
    private void initViews() {
        container = findViewById(R.id.ll_container);

        emptyView = findViewById(R.id.common_empty_view);
    }

    public void setData(ArticleWrap wrap) {
        //空白布局
        if (wrap.isEmpty()) {
            // Empty rows hide the card and return before any card view is looked up or filled.
            container.setVisibility(GONE);
            emptyView.setVisibility(VISIBLE);
            emptyView.setType(CommonEmptyType.info);
            return;
        }

        // A non-empty wrap without an article returns with visibilities unchanged from the
        // previous bind.
        if (wrap.getArticle() == null) {
            return;
        }

        container.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);


        // Card views are looked up on every bind rather than once in initViews.
        title = findViewById(R.id.tv_article_title);
        fromView = findViewById(R.id.tv_article_from);
        time = findViewById(R.id.tv_article_time);


        image = findViewById(R.id.iv_article_image);

        imageCountView = findViewById(R.id.tv_article_image_count);

        image3Container = findViewById(R.id.ll_article_image_3);
        image2Container = findViewById(R.id.ll_article_image_2);

        image3Left = findViewById(R.id.image_3_left);
        image3Mid = findViewById(R.id.image_3_mid);
        image3Right = findViewById(R.id.image_3_right);

        image2Left = findViewById(R.id.image_2_left);
        image2Right = findViewById(R.id.image_2_right);

        final Article article = wrap.getArticle();
        // Appending an empty string shows a null title, source or time as the text "null" rather
        // than passing null to setText.
        title.setText(article.getTitle() + "");
        fromView.setText(article.getBusinessName() + "");
        time.setText(DateUtil.getDescriptionTimeFromTimestamp(article.getCreateDate()) + "");

        if (!TextUtils.isEmpty(article.getCover())) {
            //使用;分割
            String[] covers = article.getCover().split(";");
            // split drops trailing empty strings, so a cover of ";;" gives zero parts and this
            // branch is skipped, leaving the image views as the previous bind set them.
            if (covers.length > 0) {
                //加载完整图像
                if (covers.length == 1) {
                    // With one part the whole cover string is loaded rather than covers[0]; for
                    // "a.jpg" the two are the same.
                    image.setVisibility(VISIBLE);
                    Glide.with(this.getContext()).load(article.getCover()).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(image);

                } else {
                    image.setVisibility(GONE);
                }


                // Each count from one to three shows exactly one layout and hides the other two;
                // for "a.jpg;b.jpg" only the two-image row is shown. Four or more parts hide all
                // three layouts.
                if (covers.length == 2) {
                    image2Container.setVisibility(VISIBLE);
                    Glide.with(this.getContext()).load(covers[0]).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(image2Left);
                    Glide.with(this.getContext()).load(covers[1]).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(image2Right);
                } else {
                    image2Container.setVisibility(GONE);
                }

                if (covers.length == 3) {
                    image3Container.setVisibility(VISIBLE);
                    Glide.with(this.getContext()).load(covers[0]).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(image3Left);
                    Glide.with(this.getContext()).load(covers[1]).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(image3Mid);
                    Glide.with(this.getContext()).load(covers[2]).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(image3Right);
                } else {
                    image3Container.setVisibility(GONE);
                }

            }
        } else {
            //如果图片列表为空，则不加载图片
            image.setVisibility(GONE);
            // TextUtils.isEmpty also treats a null cover as empty, so a null cover hides every
            // image layout too.
            image2Container.setVisibility(GONE);
            image3Container.setVisibility(GONE);
        }


        //点击回调
        container.setOnClickListener(new OnClickListener() {
            // The listener is reset on each bind and captures the final article, so a reused view
            // posts the article from its latest bind.
            @Override
            public void onClick(View view) {
                EventBusHolder.getInstance().post(article);
            }
        });
    }

}
