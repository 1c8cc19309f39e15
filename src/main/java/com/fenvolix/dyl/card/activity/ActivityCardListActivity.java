/*
 * Lists the available discount cards and opens the buy-enabled detail screen for any card posted
 * on the event bus. initData sets up the refresh layout in pure scroll mode and the recycler with
 * its adapter and divider, then loads the cards from the server. The screen listens on the bus
 * between onResume and onStop. onEvent turns the received ActivityCard into JSON for
 * ActCardDetailActivity and sets the buy flag to "true".
 */
package com.fenvolix.dyl.card.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.card.adapter.ActivityCardAdapter;
import com.fenvolix.dyl.card.bean.ActivityCard;
import com.fenvolix.dyl.card.bean.ResultCard;
import com.fenvolix.dyl.card.decoration.DividerDecoration;
import com.fenvolix.dyl.constants.ActivityRouter;
import com.fenvolix.dyl.constants.Url;
import com.dream.base.BaseActivity;
import com.dream.base.common.JsonParse;
import com.dream.base.common.LogUtil;
import com.dream.base.common.ResponseResult;
import com.dream.base.common.ToastUtil;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequest;
import com.dream.network.request.StringResponseListener;
import com.google.gson.reflect.TypeToken;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.bezierlayout.BezierLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class ActivityCardListActivity extends BaseActivity {

    private RecyclerView cardList;
    private TwinklingRefreshLayout refreshLayout;
    private ActivityCardAdapter cardAdapter;

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleView.setTitle("折扣卡");
    }

    @Override
    protected void initView() {
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.card_refreshLayout);

        cardList = (RecyclerView) findViewById(R.id.card_container);
    }

    @Override
    protected void initData() {
        BezierLayout headerView = new BezierLayout(context);
        refreshLayout.setHeaderView(headerView);

        // Pure scroll mode gives overscroll with the Bezier header. No refresh or load-more
        // listener is set here, so cards are fetched only from initData.
        refreshLayout.setPureScrollModeOn(true);

        cardList.setLayoutManager(new LinearLayoutManager(context));
        cardList.addItemDecoration(new DividerDecoration(context));
        cardAdapter = new ActivityCardAdapter(context);
        cardList.setAdapter(cardAdapter);

        loadCards();
    }

    /**
     * Fetches all cards with no parameters. The adapter's data is replaced only when the reply has
     * code 0 and a non-empty discountCards list.
     */
    private void loadCards() {
        showLoading();
        StringRequest request = new StringRequest(1, Url.getAllCard.getUrl(),
                new StringResponseListener() {
                    @Override
                    public void onResponse(Object response) {
                        handleCardsResponse((String) response);
                    }

                    public void handleCardsResponse(String response) {
                        LogUtil.e(TAG, "response : " + response);
                        ResponseResult<ResultCard> result = JsonParse.parseWithHeader(response,
                                new TypeToken<ResponseResult<ResultCard>>() {
                                }.getType());
                        // A bad reply shows a toast, while a missing result or an empty list is
                        // only logged. In those cases the adapter keeps whatever it showed before.
                        if (result == null || result.getCode() != 0) {
                            ToastUtil.showShort(context, "数据获取异常");
                        } else {
                            ResultCard resultCard = result.getResult();
                            if (resultCard == null) {
                                LogUtil.e(TAG, "数据获取异常");
                            } else {
                                List<ActivityCard> discountCards = resultCard.getDiscountCards();
                                if (discountCards == null || discountCards.size() == 0) {
                                    LogUtil.e(TAG, "数据获取异常");
                                } else {
                                    cardAdapter.setDataList(discountCards);
                                }
                            }
                        }
                        // Runs after every branch of the reply, so the loading indicator is
                        // cleared whether or not the list changed.
                        hideLoading();
                    }

                    @Override
                    public void onError(HttpError error) {
                        hideLoading();
                        LogUtil.e(TAG, "Error : " + error.getMessage());
                    }
                });
        request.execute();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_activity_act;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Card events are received only from resume until stop; a pause without a stop leaves
        // the screen registered.
        if (!EventBusHolder.getInstance().isRegistered(this)) EventBusHolder.getInstance().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering here pairs with the register in onResume. A card event posted while
        // another screen covers this one does not open a detail screen from here.
        EventBusHolder.getInstance().unregister(this);
    }

    /**
     * A null card is ignored. The card reaches the router as JSON from JsonParse.cast, which
     * ActCardDetailActivity parses back in its initParams.
     */
    @Subscribe
    public void onEvent(ActivityCard card) {
        if (card != null) {
            Map<String, String> params = new HashMap<>();
            params.put(ActCardDetailActivity.EXTRA_IS_BUY_CARD, "true");
            params.put(ActCardDetailActivity.EXTRA_CARD_INFO, JsonParse.cast(card));
            ActivityRouter.openCardActivityDetail(context, params);
        }
    }
}
