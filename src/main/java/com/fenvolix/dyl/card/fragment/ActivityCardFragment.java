/*
 * Shows the logged-in user's activity cards in a pull-to-refresh list. findViews wires the list,
 * divider and refresh header, then loads at once; later loads come from pull-to-refresh or from
 * onResume when the static needRefresh flag is set. loadCards sends the user id, wraps each
 * returned card in an ActivityCardWrap, may append a show-more row, and posts a CardCountEvent
 * with the card count. Logged-out users, failed requests, bad responses and empty lists all fall
 * back to one empty row.
 */
package com.fenvolix.dyl.card.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvolix.dyl.App;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.card.adapter.ActivityCardWrapAdapter;
import com.fenvolix.dyl.card.bean.ActivityCard;
import com.fenvolix.dyl.card.bean.ActivityCardWrap;
import com.fenvolix.dyl.card.bean.ResultCard;
import com.fenvolix.dyl.card.decoration.DividerDecoration;
import com.fenvolix.dyl.card.event.CardCountEvent;
import com.fenvolix.dyl.constants.Url;
import com.dream.base.BaseFragment;
import com.dream.base.common.JsonParse;
import com.dream.base.common.LogUtil;
import com.dream.base.common.ResponseResult;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequest;
import com.dream.network.request.StringResponseListener;
import com.google.gson.reflect.TypeToken;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ActivityCardFragment extends BaseFragment {

    private RecyclerView cardRecycler;
    private TwinklingRefreshLayout refreshLayout;
    private ActivityCardWrapAdapter cardAdapter;
    int index = 0;

    /**
     * Whether a show-more footer is appended; refresh sets it before each load, and the response
     * callback reads it.
     */
    private boolean isShowMore;
    /**
     * Static, so other code can ask for a reload on the next resume; it is cleared as soon as the
     * reload starts.
     */
    public static boolean needRefresh = false ;

    @Override
    public void onResume() {

        super.onResume();
        if (needRefresh) {
            loadCards();
            // Reset right after the request starts, so a second resume before the response arrives
            // does not reload again.
            needRefresh = false ;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_fragment_card_detail;
    }

    @Override
    protected void findViews(View view) {
        cardRecycler = (RecyclerView) view.findViewById(R.id.card_detail);
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.card_refreshLayout);
        ProgressLayout header = new ProgressLayout(context);
        refreshLayout.setHeaderView(header);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(false);

        cardRecycler.setLayoutManager(new LinearLayoutManager(context));
        cardRecycler.addItemDecoration(new DividerDecoration(context)); //分割线Decoration
        cardAdapter = new ActivityCardWrapAdapter(cardRecycler);
        cardRecycler.setAdapter(cardAdapter);

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                refresh(true);
            }
        });

        refresh(true);
    }

    /**
     * The choice is stored in a field rather than passed on, because the asynchronous callback
     * reads it later.
     */
    public void refresh(boolean isShowMore) {
        this.isShowMore = isShowMore;
        loadCards();
    }

    @Override
    protected void initViews() {

    }

    private void showEmptyList() {
        List<ActivityCardWrap> list = new ArrayList<>();
        // The int 1 marks this row as the empty placeholder; a footer button follows when
        // isShowMore is set.
        list.add(new ActivityCardWrap(1));
        if (isShowMore)
            list.add(new ActivityCardWrap(true,ActivityCardWrap.TYPE_BUTTON));
        cardAdapter.setDataList(list);
        // Stops the spinner here too, so every path that shows the empty list also ends
        // refreshing.
        refreshLayout.finishRefreshing();
    }

    private void loadCards() {
        // Checked first because the request needs the current user's id; a logged-out user gets
        // the empty list and a count of 0 with no request.
        if (!App.isLogin()) {
            //未登录 直接显示空白页面
            showEmptyList();
            EventBusHolder.getInstance().post(new CardCountEvent(1,0));
            return;
        }
        StringRequest request = new StringRequest(1, Url.getActivityCardByUser.getUrl(), new StringResponseListener() {

            @Override
            public void onError(HttpError e) {
                refreshLayout.finishRefreshing();
                showEmptyList();
                LogUtil.e(TAG, "Error : " + e.getMessage());
            }

            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }

            public void handleResponse(String response) {
                LogUtil.i(TAG, "response : " + response);
                Type responseType = new TypeToken<ResponseResult<ResultCard>>() {
                }.getType();
                ResponseResult<ResultCard> responseResult = JsonParse.parseWithHeader(response, responseType);
                LogUtil.i(TAG, "response : type:" + responseType + "\nresponseResult:" + responseResult);
                // A null parse or a non-zero code both count as failure.
                if (responseResult == null || responseResult.getCode() != 0) {
                    showEmptyList();
                } else {
                    ResultCard resultCard = responseResult.getResult();
                    if (resultCard == null) {
                        showEmptyList();
                    } else {
                        List<ActivityCard> cards = resultCard.getDiscountCards();
                        List<ActivityCardWrap> cardWraps = new ArrayList<>();
                        // A null or empty list falls through to the empty row, and in that case no
                        // CardCountEvent is posted.
                        if (cards != null && cards.size() > 0) {
                            for (ActivityCard activityCard : cards)
                                cardWraps.add(new ActivityCardWrap(activityCard));
                            if (isShowMore)
                                cardWraps.add(new ActivityCardWrap(true,ActivityCardWrap.TYPE_TEXT));
                            // For three cards the event carries 3, while the list gets four rows
                            // when the footer is on.
                            EventBusHolder.getInstance().post(new CardCountEvent(1,cards.size()));
                            cardAdapter.setDataList(cardWraps);

                        } else {
                            showEmptyList();
                        }
                    }
                }
                // Runs after every branch, including those that already stopped refreshing inside
                // showEmptyList.
                refreshLayout.finishRefreshing();
            }
        });

        // App.getCurrentUser() is only reached after the login check above.
        request.addParam("userId", "" + App.getCurrentUser().getUserId());
        request.execute();


    }
}
