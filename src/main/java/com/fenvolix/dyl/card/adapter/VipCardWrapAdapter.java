/*
 * Binds VipCardWrap rows into VipCardView items. Each row is a screen-tall empty placeholder, a
 * card or a blank row, and divider wraps are shrunk to 20dp. Card rows get a background chosen
 * from their layout position. Tapping one posts its VipCard on the event bus, where CardFragment
 * opens the detail screen, and a long press on an expired card offers deletion. When a confirmed
 * delete succeeds on the server, the row and any divider left at the end are removed. The whole
 * list is then refreshed and the new card count is posted for the VIP tab label.
 */
package com.fenvolix.dyl.card.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fenvolix.dyl.App;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.bean.User;
import com.fenvolix.dyl.card.bean.VipCard;
import com.fenvolix.dyl.card.bean.VipCardWrap;
import com.fenvolix.dyl.card.event.CardCountEvent;
import com.fenvolix.dyl.card.widget.VipCardView;
import com.fenvolix.dyl.constants.Url;
import com.dream.base.common.CommonHolder;
import com.dream.base.common.CommonRecyclerAdapter;
import com.dream.base.common.JsonParse;
import com.dream.base.common.LogUtil;
import com.dream.base.common.ResponseResult;
import com.dream.base.common.ScreenUtils;
import com.dream.base.common.ToastUtil;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequest;
import com.dream.network.request.StringResponseListener;

/**
 * 会员卡的适配
 */
public class VipCardWrapAdapter extends CommonRecyclerAdapter<VipCardWrap> {

    /**
     * Log tag used by deleteCard.
     */
    private static String TAG = "VipCardAdapter";

    /**
     * 15dp in pixels, set on the first card-row bind since the adapter has no Context; placeholder
     * rows bound before any card row use 0.
     */
    private int margin = 0;

    private RecyclerView recyclerView;

    public VipCardWrapAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public CommonHolder<VipCardWrap> setViewHolder(ViewGroup viewGroup, int i) {
        VipCardView view = new VipCardView(viewGroup.getContext());
        return new VipCardHolder(view);
    }

    private class VipCardHolder extends CommonHolder {

        private VipCardView cardView;

        @Override
        public void bindData(Object data) {
            bindWrap((VipCardWrap) data);
        }

        public VipCardHolder(VipCardView itemView) {
            super(itemView);
            cardView = itemView;
        }

        public void bindWrap(final VipCardWrap wrap) {
            cardView.setData(wrap);
            if (wrap.isEmpty()) {
                // Fills the list below the status bar, less 20 pixels. Example: a 1800px list and
                // a 60px status bar give 1720px.
                int height = recyclerView.getHeight() - ScreenUtils.getStatusBarHeight(getContext()) - 20;
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height);
                itemView.setLayoutParams(params);
            } else if (wrap.getCard() != null) {
                final VipCard card = wrap.getCard();
                if (margin == 0) {
                    margin = ScreenUtils.dip2px(getContext(), 15);
                }
                int position = getLayoutPosition();
                int bgResId = 0;
                if (!card.isExperienceCard()) {
                    // Non-experience cards cycle three backgrounds by layout position, so
                    // positions 0, 1, 2 and 3 get backgrounds 1, 2, 3 and 1. Divider and
                    // placeholder rows count toward the position.
                    switch (position % 3) {
                        case 0:
                            bgResId = R.mipmap.ic_card_vip_bg_1;
                            break;
                        case 1:
                            bgResId = R.mipmap.ic_card_vip_bg_2;
                            break;
                        case 2:
                            bgResId = R.mipmap.ic_card_vip_bg_3;
                            break;
                    }
                } else {
                    // Experience cards use their own background whatever the position.
                    bgResId = R.mipmap.ic_card_experience_bg;
                }
                // Stored on the card so the object posted on tap carries the background it was
                // drawn with.
                card.setResId(bgResId);
                cardView.setCardBackgroundResource(bgResId, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogUtil.d("LongPress", "OnClickListener cardState" + card.getState());
                        EventBusHolder.getInstance().post(card);
                    }
                });
                cardView.setCardViewLongClickEvent(new View.OnLongClickListener() {
                    @Override
                    //对无效卡片，展示删除确认
                    public boolean onLongClick(View v) {
                        LogUtil.d("LongPress", "cardState" + card.getState());
                        // Only expired cards offer deletion; for any other card the long press is
                        // reported as handled.
                        if (card.isOutTime()) {
                            //判断是否是无效卡片
                            showDeleteDialog(wrap);
                            return false;
                        } else {
                            return true;
                        }
                    }
                });
                //为卡设置布局的参数
                int height = ScreenUtils.dip2px(getContext(), 200);
                // Divider wraps are 20dp high instead of a card's 200dp.
                if (wrap.isDivider()) {
                    height = ScreenUtils.dip2px(getContext(), 20);
                }
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height);
                // Only the first row gets a top margin; both branches reset every margin because
                // rows are recycled.
                if (position == 0) {
                    params.setMargins(margin, margin, margin, 0);
                    itemView.setLayoutParams(params);
                } else {
                    params.setMargins(margin, 0, margin, 0);
                }
                itemView.setLayoutParams(params);
            } else {
                //占位
                int position = getLayoutPosition();
                int height = ScreenUtils.dip2px(getContext(), 200);
                if (wrap.isDivider()) {
                    height = ScreenUtils.dip2px(getContext(), 20);
                }
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height);
                if (position == 0) {
                    params.setMargins(margin, margin, margin, 0);
                    itemView.setLayoutParams(params);
                } else {
                    params.setMargins(margin, 0, margin, 0);

                }
                itemView.setLayoutParams(params);
            }
        }

        //展示确认删除无效卡的对话框
        private void showDeleteDialog(final VipCardWrap wrap) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext()); //先得到构造器
            builder.setMessage("确定删除此卡吗？");
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.setPositiveButton("确定删除", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming starts the delete; cancelling only closes the dialog.
                    deleteCard(wrap);
                }
            });
            builder.show();
        }

        //删除无效卡片
        public void deleteCard(final VipCardWrap wrap) {
            // Without a current user, nothing is sent and no toast is shown.
            User user = App.getCurrentUser();
            if (user == null) {
                LogUtil.e(TAG, "用户信息获取失败");
                return;
            }
            // Sends userId and the card's id as parameters; the result comes back through the
            // listener below.
            StringRequest request = new StringRequest(
                    1, Url.deleteVipCard.getUrl(),
                    new StringResponseListener() {
                        @Override
                        public void onResponse(Object res) {
                            handleDeleteResult((String) res);
                        }

                        @Override
                        public void onError(HttpError err) {
                            ToastUtil.showShort(getContext(), "删除失败");
                        }

                        public void handleDeleteResult(String res) {
                            ResponseResult result = JsonParse.parse(res, ResponseResult.class);
                            // Success needs a parsed result with code 0; unparsable text or any
                            // other code shows the failure toast and leaves the list unchanged.
                            if (result != null && result.getCode() == 0) {
                                //数据移除
                                dataList.remove(wrap);
                                // If the last row left is the divider (no expired card after
                                // it), it is removed so the list does not end in a divider.
                                if (dataList.size() > 0) {
                                    VipCardWrap lastRow = dataList.get(dataList.size() - 1);
                                    //当有下划线时去除下划线
                                    if (lastRow.isDivider()) {
                                        dataList.remove(lastRow);
                                    }
                                }
                                // A full refresh, since removing rows shifts positions and with
                                // them the position-based backgrounds and the first-row margin.
                                notifyDataSetChanged();
                                ToastUtil.showShort(getContext(), "删除成功");
                                //修改数字
                                int count = dataList.size();
                                for (VipCardWrap row : dataList) {
                                    if (row.isDivider()) {
                                        count--;
                                    }
                                }
                                EventBusHolder.getInstance().post(new CardCountEvent(0, count));
                            } else {
                                ToastUtil.showShort(getContext(), "删除失败");
                            }
                        }
                    });
            request.addParam("userId", "" + user.getUserId());
            // getCard() is set here, because deletion is offered only from the card branch of
            // bindWrap.
            request.addParam("userServiceCardId", "" + wrap.getCard().getId());
            request.execute();
        }
    }
}
