/*
 * Renders RongIM UIConversation items as rows of rc_item_conversation. newView inflates a row and
 * caches its child views in a ViewHolder stored as the view's tag, and bindView reads that holder
 * back. When the type's provider tag puts the portrait at position 1, bindView picks the label,
 * badge, arrow and default avatar by conversation type. Private chats get their name and avatar
 * from RongUserInfoProvider, and a late asynchronous answer is applied only if the row still holds
 * the same conversation. Portrait taps go to the listener set by setPortraitListener, and both
 * find methods search from the end.
 */
package com.fenvolix.dyl.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolix.dyl.R;
import com.fenvolix.dyl.im.user.RongUserInfoProvider;
import com.dream.base.common.DateUtil;
import com.dream.base.common.GlideUtil;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.adapter.BaseAdapter;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class ConversationListAdapter extends BaseAdapter<UIConversation> {

    LayoutInflater mInflater;
    Context mContext;
    /**
     * Optional. While it is null, portrait taps do nothing and long presses are still consumed.
     */
    private OnPortraitItemClickListener portraitListener;

    public ConversationListAdapter(Context context) {
        mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
    }


    /**
     * @param type 会话类型
     * @return 在 adapter 中指定会话类型最后一次出现的位置，没有找到返回 -1。
     */
    public int findGatheredItem(Conversation.ConversationType type) {
        // i-- > 0 tests the old value and then decrements, so with 3 items the body checks
        // positions 2, 1, 0. An empty adapter skips the loop and returns -1.
        int i = getCount();
        while (i-- > 0) {
            if (getItem(i).getConversationType().equals(type)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @param type 会话类型
     * @param targetId 目标 id
     * @return 在 adapter 中指定会话类型，并且 id 为 targetId 的位置，没有返回 -1。
     */
    public int findPosition(Conversation.ConversationType type, String targetId) {
        int i = getCount();
        while (i-- > 0) {
            // The type is compared first and && short-circuits, so target ids are read only for
            // matching types. A null targetId never matches.
            if (getItem(i).getConversationType().equals(type) && getItem(i).getConversationTargetId().equals(targetId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        // Inflated with no parent, so the root's layout_ attributes are not resolved against
        // group.
        View result = mInflater.inflate(R.layout.rc_item_conversation, null);
        ViewHolder holder = new ViewHolder();
        holder.layout = findViewById(result, R.id.rc_item_conversation);
        holder.leftImageLayout = findViewById(result, R.id.rc_item1);
        holder.leftImageView = (AsyncImageView) findViewById(result, R.id.rc_left);
        holder.userName = (TextView) findViewById(result, R.id.tv_user_name);
        holder.rightArrow = (ImageView) findViewById(result, R.id.iv_right_arrow);
        holder.numberContainer = (LinearLayout) findViewById(result, R.id.ll_number_container);
        holder.time = (TextView) findViewById(result, R.id.tv_message_time);
        holder.unreadView = (TextView) findViewById(result, R.id.tv_message_number);
        // bindView gets the holder back from this tag, so every view it receives must come from
        // newView.
        result.setTag(holder);

        return result;
    }

    @Override
    protected void bindView(View v, int position, final UIConversation data) {
        final ViewHolder holder = (ViewHolder) v.getTag();
        // A null item returns before anything is set, so the recycled row keeps what it showed
        // before.
        if (data == null) {
            return;
        }

        final String targetId = data.getConversationTargetId();
        // Marks which conversation this row shows now. The user-info callback compares against it
        // by identity to notice that the row was rebound.
        holder.userName.setTag(data);
        if (data.isTop()) {
            holder.layout.setBackgroundResource(R.drawable.rc_item_top_list_selector);
        } else {
            holder.layout.setBackgroundResource(R.drawable.rc_item_list_selector);
        }
        // The tag is looked up by the conversation type's name. Its portraitPosition chooses the
        // branch below, and only 1 and 3 are accepted.
        ConversationProviderTag tag = RongContext.getInstance().getConversationProviderTag(data.getConversationType().getName());

        switch (tag.portraitPosition()) {
            case 1:
                holder.leftImageLayout.setVisibility(View.VISIBLE);
                int defaultId = 0;
                if (data.getConversationType().equals(Conversation.ConversationType.GROUP)) {
                    defaultId = R.drawable.rc_default_group_portrait;
                } else if (data.getConversationType().equals(Conversation.ConversationType.DISCUSSION)) {
                    defaultId = R.drawable.rc_default_discussion_portrait;
                } else if (data.getConversationType().equals(Conversation.ConversationType.SYSTEM)) {
                    // System rows get a fixed label and the plain selector even when pinned,
                    // overriding the choice made above. They also show the arrow and hide the
                    // number container.
                    defaultId = R.drawable.ic_im_sys_icon;
                    holder.userName.setText("系统通知");
                    holder.rightArrow.setVisibility(View.VISIBLE);
                    holder.numberContainer.setVisibility(View.GONE);
                    holder.layout.setBackgroundResource(R.drawable.rc_item_list_selector);
                } else if (data.getConversationType().equals(Conversation.ConversationType.PRIVATE)) {
                    defaultId = 0;
                    holder.rightArrow.setVisibility(View.GONE);
                    holder.numberContainer.setVisibility(View.VISIBLE);
                    RongUserInfoProvider provider = RongUserInfoProvider.of(mContext);
                    // Cached user info sets the name and avatar immediately. Otherwise only the
                    // name is filled in later by the asynchronous fetch, if the row still shows
                    // this conversation.
                    UserInfo userInfo = provider.getUserInfo(targetId);
                    if (userInfo != null) {
                        holder.userName.setText(userInfo.getName());
                        GlideUtil.loadCircleImage(mContext, holder.leftImageView, userInfo.getPortraitUri());
                    } else {
                        // 本地找不到用户信息
                        provider.fetchUserInfo(targetId, new RongUserInfoProvider.UserInfoCallback() {
                            @Override
                            public void onUserInfoLoaded(UserInfo userInfo) {
                                // By the time this runs the view may have been rebound to another
                                // conversation. A different tag means the answer is stale, so it
                                // is dropped.
                                if (holder.userName.getTag() != data) {
                                    return;
                                }
                                if (userInfo == null) {
                                    // With no user info at all, the raw target id is shown as the
                                    // name.
                                    holder.userName.setText(targetId);
                                } else {
                                    holder.userName.setText(userInfo.getName());
                                }
                            }
                        });
                    }
                    holder.time.setText(DateUtil.getShowTimeLikeWeChatInChat(data.getUIConversationTime()) + "");
                    if (data.getUnReadMessageCount() > 0) {
                        holder.unreadView.setVisibility(View.VISIBLE);
                        if (data.getUnReadType().equals(UIConversation.UnreadRemindType.REMIND_WITH_COUNTING)) {
                            // Only REMIND_WITH_COUNTING shows a badge: 7 unread shows "7", and 150
                            // shows the rc_message_unread_count string. Other remind types, or
                            // zero unread, hide it.
                            if (data.getUnReadMessageCount() > 99) {
                                holder.unreadView.setText(mContext.getResources().getString(R.string.rc_message_unread_count));
                            } else {
                                holder.unreadView.setText(Integer.toString(data.getUnReadMessageCount()));
                            }
                        } else {
                            holder.unreadView.setVisibility(View.GONE);
                        }
                    } else {
                        holder.unreadView.setVisibility(View.GONE);
                    }

                } else {
                    defaultId = R.drawable.rc_default_portrait;
                }

                // Listeners are set again on every bind so they capture this row's current data,
                // not the conversation the view showed before.
                holder.leftImageLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (portraitListener != null) {
                            portraitListener.onPortraitItemClick(v, data);
                        }
                    }
                });
                holder.leftImageLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (portraitListener != null) {
                            portraitListener.onPortraitItemLongClick(v, data);
                        }
                        // Always consumes the long press, so no tap follows it. The boolean
                        // returned by onPortraitItemLongClick is ignored.
                        return true;
                    }
                });

                // A gathered conversation always gets a null URL with the type's defaultId.
                // Otherwise iconUrl is passed when present, together with defaultId.
                if (data.getConversationGatherState()) {
                    holder.leftImageView.setAvatar((String) null, defaultId);
                } else {
                    if (data.getIconUrl() != null) {
                        holder.leftImageView.setAvatar(data.getIconUrl().toString(), defaultId);
                    } else {
                        holder.leftImageView.setAvatar((String) null, defaultId);
                    }
                }
                break;
            case 3:
                // Position 3 only makes the image area visible and binds nothing else.
                holder.leftImageLayout.setVisibility(View.VISIBLE);

                break;
            default:
                throw new IllegalArgumentException("the portrait position is wrong!");
        }
    }

    @Override
    public long getItemId(int position) {
        UIConversation conversation = getItem(position);
        // Item ids come from hashCode, and a null item yields 0.
        return conversation == null ? 0 : conversation.hashCode();
    }

    public void setPortraitListener(OnPortraitItemClickListener portraitListener) {
        this.portraitListener = portraitListener;
    }

    public interface OnPortraitItemClickListener {
        void onPortraitItemClick(View v, UIConversation data);

        boolean onPortraitItemLongClick(View v, UIConversation data);
    }

    /**
     * Holds the child views found once in newView so that bindView can update them without
     * searching the layout again.
     */
    public class ViewHolder {
        View layout;
        View leftImageLayout;
        AsyncImageView leftImageView;
        TextView userName;
        TextView time;
        TextView unreadView;
        LinearLayout numberContainer;
        ImageView rightArrow;
    }
}
