/*
 * Shows the user's reservation discount cards and lets them pick one to hand back to the hosting
 * activity. initViews calls loadMyCards, which sends the user id and the price from setPrice to
 * the card endpoint. The reply is split into usable and unusable cards, which showCards flattens
 * into items and gives to ExpandableCardAdapter. selectedPosition is the shared selection state:
 * showCards presets it, selectCard and the CardPosition event handler move it, and the confirm
 * button reads it. setPrice has to be called before initViews, because the price is read only when
 * the request is built.
 */
package com.fenvolix.dyl.card.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import com.fenvolix.dyl.App;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.bean.User;
import com.fenvolix.dyl.card.adapter.ExpandableCardAdapter;
import com.fenvolix.dyl.card.activity.UseActCardActivity;
import com.fenvolix.dyl.card.bean.ActCardDescItem;
import com.fenvolix.dyl.card.bean.ActCardItem;
import com.fenvolix.dyl.card.bean.ActivityCard;
import com.fenvolix.dyl.card.bean.ResultMyActCards;
import com.fenvolix.dyl.card.event.CardPosition;
import com.fenvolix.dyl.constants.Url;
import com.dream.base.BaseFragment;
import com.dream.base.common.JsonParse;
import com.dream.base.common.LogUtil;
import com.dream.base.common.ResponseResult;
import com.dream.base.common.ToastUtil;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequest;
import com.dream.network.request.StringResponseListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

//我的预约优惠卡页面
public class MyActCardFragment extends BaseFragment {
    private String TAG = "MyActCardFragment";


    //确认选择卡片
    private Button confirmButton;
    /**
     * Sent as the price parameter of the card request; it stays 0.0 if setPrice has not been
     * called before the request is built.
     */
    private double price;

    //我的卡
    private RecyclerView cardContainer;
    private ExpandableCardAdapter adapter;

    //卡片列表为空时显示的布局
    private ScrollView emptyScrollView;
    /**
     * Index into items of the checked card, or -1 when none is checked; it stays -1 when the reply
     * holds no usable card.
     */
    private int selectedPosition = -1;


    //卡列表
    private ArrayList<com.chad.library.adapter.base.entity.MultiItemEntity> items = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.card_fragment_my_act_card;
    }

    @Override
    protected void findViews(View rootView) {
        cardContainer = (RecyclerView) rootView.findViewById(R.id.my_card_container);
        confirmButton = (Button) rootView.findViewById(R.id.btn_sure);
        emptyScrollView = (ScrollView) rootView.findViewById(R.id.scroll_visite_friends);
    }

    @Override
    protected void initViews() {
        cardContainer.setLayoutManager(new LinearLayoutManager(context));
        loadMyCards();
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no usable card nothing is preselected, so pressing the button only shows a
                // toast.
                if (selectedPosition == -1) {
                    ToastUtil.showShort(context, "请选择卡片");
                    return;
                }
                // Looks up the checked card; the host must be UseActCardActivity, or the cast
                // below throws ClassCastException.
                ActCardItem item = (ActCardItem) items.get(selectedPosition);
                ((UseActCardActivity) getActivity()).finishWithCard(item.getActivityCard(), true);
            }
        });
    }


    public void setPrice(double price) {
        this.price = price;
    }


    /**
     * 获取我的卡列表
     */
    private void loadMyCards() {
        User user = App.getCurrentUser();
        // Without a logged-in user no request is sent, and neither the list nor the empty view is
        // shown.
        if (user != null) {
            StringRequest myActivityCardsRequest = new StringRequest(1, Url.getMyCard.getUrl(), new StringResponseListener() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((String) response);
                }

                public void handleResponse(String response) {
                    LogUtil.i(TAG, "response  :  " + response);
                    Type type = new TypeToken<ResponseResult<ResultMyActCards>>() {
                    }.getType();
                    ResponseResult<ResultMyActCards> responseResult = JsonParse.parseWithHeader(response, type);
                    // A null parse or any nonzero code counts as failure and shows the empty view
                    // instead of a list.
                    if (responseResult == null || responseResult.getCode() != 0) {
                        LogUtil.e(TAG, "数据解析失败");
                        emptyScrollView.setVisibility(View.VISIBLE);
                        return;
                    }
                    if (responseResult.getResult() == null) {
                        LogUtil.e(TAG, "数据解析失败");
                        emptyScrollView.setVisibility(View.VISIBLE);
                    } else {
                        //获取卡片列表
                        List<ActivityCard> userCard_Available = responseResult.getResult().getUserCard_Available();   //可用
                        List<ActivityCard> userCard_Not_Available = responseResult.getResult().getUserCard_Not_Available();  //不可用
                        showCards(userCard_Available, userCard_Not_Available);
                    }
                }

                @Override
                public void onError(HttpError error) {
                    emptyScrollView.setVisibility(View.VISIBLE);
                    LogUtil.e(TAG, "Error  :  " + error.getMessage());
                }
            });
            myActivityCardsRequest.addParam("userId", "" + user.getUserId());
            myActivityCardsRequest.addParam("price", "" + price);
            myActivityCardsRequest.execute();
        }
    }

    /**
     * 展示预约优惠卡
     */
    private void showCards(List<ActivityCard> available, List<ActivityCard> notAvailable) {

        //可用卡片
        if (available != null && available.size() > 0) {
            // Example: two usable cards give items [A0 checked, A1] and selectedPosition 0.
            for (int i = 0; i < available.size(); i++) {
                ActivityCard card = available.get(i);
                ActCardItem item = new ActCardItem(card);
                if (i == 0) {
                    selectedPosition = 0;  //初始默认选中第一个
                    item.setCheck(true);
                }
                item.addSubItem(new ActCardDescItem(card));
                items.add(item);
            }
        }

        //不可用卡片
        if (notAvailable != null && notAvailable.size() > 0) {
            for (int i = 0; i < notAvailable.size(); i++) {
                ActivityCard card = notAvailable.get(i);
                ActCardItem item = new ActCardItem(card);

                //设置不可用
                item.setValid(false);
                if (i == 0) {
                    // Only the first unusable card is flagged, so three unusable cards after two
                    // usable ones give [A0, A1, N0 first invalid, N1, N2].
                    item.setFirstInvalid(true);
                }
                item.addSubItem(new ActCardDescItem(card));
                items.add(item);
            }
        }

        // Reached when both lists are null or empty; the adapter is still attached below, with an
        // empty list.
        if (items.size() == 0) {
            //卡片列表为空
            emptyScrollView.setVisibility(View.VISIBLE);
        }

        //展示卡片列表
        adapter = new ExpandableCardAdapter(items, this);
        cardContainer.setAdapter(adapter);
    }


    /**
     * 用户选择卡片
     */
    public void selectCard(int selectPosition) {
        // Picking the index that is already checked changes nothing and skips the adapter refresh.
        if (selectedPosition != selectPosition) {
            // Removing and re-adding at the same index keeps the list order; only the check flags
            // change before updateItems redraws the list.
            if (selectedPosition != -1) {
                ActCardItem oldItem = (ActCardItem) items.get(selectedPosition);
                oldItem.setCheck(false);
                items.remove(selectedPosition);
                items.add(selectedPosition, oldItem);
            }

            ActCardItem item = (ActCardItem) items.get(selectPosition);
            item.setCheck(true);
            items.remove(selectPosition);
            items.add(selectPosition, item);
            selectedPosition = selectPosition;
            adapter.updateItems(items);
        }
    }


    /**
     * 收到EventBus点击选中卡片的消息
     */
    @Subscribe
    public void onEvent(CardPosition cardPosition) {
        // A null event is ignored.
        if (cardPosition != null) {
            int selectPosition = cardPosition.getPosition();
            // Follows the same steps as selectCard: clear the old check, set the new one at its
            // own index, refresh the adapter, then record the new position.
            if (selectedPosition == selectPosition) {
                //之前选中的卡片再次被选中
                //do nothing
            } else {
                //选中其他位置的卡片
                //改变勾选的卡片
                ActCardItem unCheckedItem = (ActCardItem) items.get(selectedPosition);
                ActCardItem checkedItem = (ActCardItem) items.get(selectPosition);
                unCheckedItem.setCheck(false);
                checkedItem.setCheck(true);
                items.remove(selectedPosition);
                items.add(selectedPosition, unCheckedItem);
                items.remove(selectPosition);
                items.add(selectPosition, checkedItem);
                adapter.updateItems(items);
                selectedPosition = selectPosition;
            }
        }
    }

}
