/*
 * Lets the user pick one activity card for a given price and hand it back to UseActCardActivity.
 * initViews requests the cards for price, so setPrice must be called before the views are set up.
 * showCards turns each card into an expandable ActCardItem with one ActCardDescItem child and
 * builds a new ExpandableCardAdapter over cardItems, passing this fragment. selectCard keeps a
 * single checked item and records its index in selectedPosition, and the confirm button passes
 * that card to the activity.
 */
package com.fenvolix.dyl.card.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.fenvolix.dyl.R;
import com.fenvolix.dyl.card.activity.UseActCardActivity;
import com.fenvolix.dyl.card.adapter.ExpandableCardAdapter;
import com.fenvolix.dyl.card.bean.ActCardDescItem;
import com.fenvolix.dyl.card.bean.ActCardItem;
import com.fenvolix.dyl.card.bean.ActivityCard;
import com.fenvolix.dyl.card.bean.ResultCard;
import com.fenvolix.dyl.common.widget.CommonEmptyType;
import com.fenvolix.dyl.common.widget.CommonEmptyView;
import com.fenvolix.dyl.constants.Url;
import com.chad.library.adapter.base.entity.MultiItemEntity;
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

public class BuyActCardFragment extends BaseFragment {

    private String TAG = "BuyActCardFragment";
    private RecyclerView cardRecycler;
    private Button confirmButton;
    private ExpandableCardAdapter cardAdapter;
    /**
     * The same list object is given to the adapter, and selectedPosition indexes into it.
     */
    private ArrayList<MultiItemEntity> cardItems = new ArrayList<>();
    private CommonEmptyView emptyView;

    /**
     * Sent as the price parameter; it stays 0.0 if setPrice is not called before initViews.
     */
    private double price;


    /**
     * -1 means no card has been chosen yet, and confirm refuses to go on in that state.
     */
    private int selectedPosition = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.card_fragment_my_act_card;

    }

    @Override
    protected void findViews(View view) {
        cardRecycler = (RecyclerView) view.findViewById(R.id.my_card_container);
        confirmButton = (Button) view.findViewById(R.id.btn_sure);
        emptyView = (CommonEmptyView) view.findViewById(R.id.common_empty_view);
    }

    @Override
    protected void initViews() {
        emptyView.setType(CommonEmptyType.actCard);
        cardRecycler.setLayoutManager(new LinearLayoutManager(context));
        // The response arrives asynchronously, so a tap on confirm before the cards load still
        // finds selectedPosition at -1.
        loadCards();
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selectedPosition == -1) {
                    ToastUtil.showShort(context, "请选择卡片");
                    return;
                }
                // The cast relies on selectedPosition pointing at an ActCardItem, as selectCard
                // sets it.
                ActCardItem selectedCardItem = (ActCardItem) cardItems.get(selectedPosition);
                ActivityCard activityCard = selectedCardItem.getActivityCard();
                ((UseActCardActivity) getActivity()).finishWithCard(activityCard, false);
            }
        });

    }

    public void setPrice(double mPrice) {
        this.price = mPrice;
    }

    private void loadCards() {
        StringRequest mRequest = new StringRequest(1, Url.getCardsByPrice.getUrl(), new StringResponseListener() {

            @Override
            public void onError(HttpError e) {
                // A network error only shows the empty view, and no adapter is set on the list.
                emptyView.setVisibility(View.VISIBLE);
                LogUtil.e(TAG, "Error  ：  " + e.getMessage());
            }

            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }

            public void handleResponse(String response) {
                LogUtil.e(TAG, "response  ：  " + response);
                Type responseType = new TypeToken<ResponseResult<ResultCard>>() {
                }.getType();
                ResponseResult<ResultCard> responseResult = JsonParse.parseWithHeader(response, responseType);
                if (responseResult == null || responseResult.getCode() != 0) {
                    LogUtil.e(TAG, "数据解析失败");
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    ResultCard resultCard = responseResult.getResult();
                    // A missing result is only logged, so neither the empty view nor a list
                    // appears.
                    if (resultCard == null) {
                        LogUtil.e(TAG, "数据解析失败");
                    } else {
                        List<ActivityCard> cards = resultCard.getDiscountCards();
                        showCards(cards);
                    }
                }
            }
        });
        // The double is turned into text by concatenation, so a price of 25 is sent as "25.0".
        mRequest.addParam("price", "" + price);
        mRequest.execute();

    }

    private void showCards(List<ActivityCard> cards) {
        // Cards are appended without clearing cardItems, so each call adds to what is already
        // there.
        if (cards != null && cards.size() > 0) {
            for (ActivityCard card : cards) {
                ActCardItem cardItem = new ActCardItem(card);
                cardItem.addSubItem(new ActCardDescItem(card));
                cardItems.add(cardItem);
            }
        }
        // Checked after the loop, so a null or empty card list shows the empty view while an
        // adapter is still created over the empty list.
        if (cardItems.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
        cardAdapter = new ExpandableCardAdapter(cardItems, this);
        cardRecycler.setAdapter(cardAdapter);
    }

    /**
     * 用户选择卡片
     */
    public void selectCard(int position) {
        //点击的不是之前选择的卡片
        if (selectedPosition != position) {
            //先将之前的卡片设置为未选中
            if (selectedPosition != -1) {
                // Reached only when a different card was tapped and one was chosen before; tapping
                // the selected card again changes nothing, so it cannot be deselected here.
                ActCardItem lastSelectedCardItem = (ActCardItem) cardItems.get(selectedPosition);
                lastSelectedCardItem.setCheck(false);
                // Removing and reinserting at the same index keeps the item in its place.
                cardItems.remove(selectedPosition);
                cardItems.add(selectedPosition, lastSelectedCardItem);
            }
            //将当前的卡片设置为选中
            ActCardItem selectedCardItem = (ActCardItem) cardItems.get(position);
            selectedCardItem.setCheck(true);
            cardItems.remove(position);
            cardItems.add(position, selectedCardItem);
            // Example: choosing index 2 after index 0 unchecks item 0, checks item 2 and stores 2
            // here.
            selectedPosition = position;
            // Hands the same list back to the adapter so that both check marks are redrawn.
            cardAdapter.setNewData(cardItems);
        }
    }

}
