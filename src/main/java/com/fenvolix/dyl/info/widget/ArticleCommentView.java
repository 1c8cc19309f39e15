/*
 * Renders one row of an article's comment list in one of three forms that setData picks from a
 * CommentWrap: the empty-state view, a divider block, or a comment. A comment row shows an avatar,
 * name, relative time, content and an optional reply-to name. Each bind that runs to the end
 * leaves exactly one of the three containers visible. Tapping a comment row posts its
 * ArticleComment through the shared EventBusHolder, and setDividerVisible lets the list hide the
 * line under a comment row.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.common.widget.CommonEmptyType;
import com.fenvolix.dyl.common.widget.CommonEmptyView;
import com.fenvolix.dyl.info.bean.ArticleComment;
import com.fenvolix.dyl.info.bean.CommentWrap;
import com.dream.base.common.DateUtil;
import com.dream.base.common.GlideUtil;

public class ArticleCommentView extends FrameLayout {
    private LinearLayout dividerContainer;
    private RelativeLayout commentContainer;

    /**
     * The line under a comment; it is looked up only when a comment is bound, so it stays null
     * until then.
     */
    private View dividerView;

    private CommonEmptyView emptyView;


    private ImageView headImage;
    private TextView userNameView;
    private TextView content;
    private TextView time;


    private TextView replyView;

    private TextView replyNameView;


    public ArticleCommentView(Context context) {
        this(context, null);
    }

    public ArticleCommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArticleCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflates with this view as parent and attaches the result, so the findViewById calls
        // search the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.info_widget_article_view, this, true);
        initViews();
    }

    //初始化控件
    private void initViews() {
        dividerContainer = findViewById(R.id.ll_divider_container);
        commentContainer = findViewById(R.id.rl_comment_container);
        emptyView = findViewById(R.id.common_empty_view);
    }

    public void setData(CommentWrap commentWrap) {
        // The empty flag wins over the divider flag when both are set.
        if (commentWrap.isEmptyView()) {
            dividerContainer.setVisibility(GONE);
            commentContainer.setVisibility(GONE);

            emptyView.setVisibility(VISIBLE);
            emptyView.setType(CommonEmptyType.comment);
        } else if (commentWrap.isDividerView()) {
            dividerContainer.setVisibility(VISIBLE);
            commentContainer.setVisibility(GONE);
            emptyView.setVisibility(GONE);
        } else {
            // A comment row without a comment returns before any visibility change, so the view
            // keeps whatever state its previous bind left.
            if (commentWrap.getArticleComment() == null) {
                return;
            }

            dividerContainer.setVisibility(GONE);
            commentContainer.setVisibility(VISIBLE);
            emptyView.setVisibility(GONE);


            // The comment views are looked up on every comment bind rather than once in initViews.
            headImage = findViewById(R.id.iv_head_image);
            userNameView = findViewById(R.id.tv_user_name);

            content = findViewById(R.id.tv_content);

            dividerView = findViewById(R.id.view_divider);


            time = findViewById(R.id.tv_time);

            replyView = findViewById(R.id.tv_reply);

            replyNameView = findViewById(R.id.tv_reply_name);

            final ArticleComment comment = commentWrap.getArticleComment();
            // TextUtils.isEmpty also covers null, so a missing or empty recipient name hides both
            // the reply label and the name.
            if (TextUtils.isEmpty(comment.getRecipientUserNickName())) {
                replyView.setVisibility(GONE);
                replyNameView.setVisibility(GONE);
            } else {
                replyView.setVisibility(VISIBLE);
                replyNameView.setVisibility(VISIBLE);
                replyNameView.setText(comment.getRecipientUserNickName());
            }

            time.setText(DateUtil.getDescriptionTimeFromTimestamp(comment.getCreateDate()));
            userNameView.setText(comment.getOperatorUserNickName());
            content.setText(comment.getContent());

            //加载头图
            GlideUtil.loadCircleImage(getContext(), headImage, comment.getOperatorUserIcon());

            // The listener is replaced on each bind and captures the final comment, so a reused
            // view posts the comment from its latest bind.
            commentContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBusHolder.getInstance().post(comment);
                }
            });
        }
    }


    public void setDividerVisible(boolean show) {
        if (commentContainer != null) {
            // Acts only while the comment container is visible, which setData arranges only for
            // comment rows; empty and divider rows are left alone.
            if (commentContainer.getVisibility() == VISIBLE) {
                if (show) {
                    dividerView.setVisibility(VISIBLE);
                } else {
                    dividerView.setVisibility(GONE);
                }
            }
        }

    }
}
