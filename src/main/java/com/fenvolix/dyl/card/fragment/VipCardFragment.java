/*
 * Lists the logged-in user's VIP cards in a pull-to-refresh list and reports how many there are.
 * initViews wires the refresh header to reload and calls reload once. Each reload sends the user
 * id to the VIP card endpoint; the reply either fills the adapter with active cards, a divider and
 * expired cards, or makes showEmptyList swap in a single empty entry. Every path that finishes
 * calls finishRefreshing, so the pull header stops. A CardCountEvent goes out over EventBusHolder
 * when there is no user or when the reply holds cards.
 */
package com.fenvolix.dyl.card.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvolix.dyl.App;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.bean.User;
import com.fenvolix.dyl.card.adapter.VipCardWrapAdapter;
import com.fenvolix.dyl.card.bean.ResultCard;
import com.fenvolix.dyl.card.bean.VipCard;
import com.fenvolix.dyl.card.bean.VipCardWrap;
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
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * vip会员卡Fragment
 */
public class VipCardFragment extends BaseFragment {

    private RecyclerView detailList;
    private TwinklingRefreshLayout refreshLayout;

    /**
     * showEmptyList replaces this with a fresh instance, so later setDataList calls go to
     * whichever adapter is attached at that moment.
     */
    private VipCardWrapAdapter adapter;

    /**
     * 重新加载数据
     */
    public void reload() {
        // Public so a host can refresh the list; the pull-down listener also calls it.
        loadVipCards();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_fragment_card_detail;
    }

    @Override
    protected void findViews(View rootView) {
        detailList = (RecyclerView) rootView.findViewById(R.id.card_detail);
        refreshLayout = (TwinklingRefreshLayout) rootView.findViewById(R.id.card_refreshLayout);

        ProgressLayout header = new ProgressLayout(context);
        refreshLayout.setHeaderView(header);
        // Only pull-down refresh is enabled; the list has no paging.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(false);
    }

    @Override
    protected void initViews() {
        detailList.setLayoutManager(new LinearLayoutManager(context));
        detailList.addItemDecoration(new DividerDecoration(context));

        // Created empty here; loadVipCards fills it later through setDataList.
        adapter = new VipCardWrapAdapter(detailList);
        detailList.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                VipCardFragment.this.reload();
            }
        });
        reload();
    }

    /**
     * 页面展示内容为空时调用该方法
     */
    private void showEmptyList() {
        // Replaces whatever is shown with a new adapter holding one VipCardWrap(true) entry, then
        // stops the refresh header.
        List<VipCardWrap> dataList = new ArrayList<>();
        dataList.add(new VipCardWrap(true));
        adapter = new VipCardWrapAdapter(detailList);
        adapter.setDataList(dataList);
        detailList.setAdapter(adapter);
        refreshLayout.finishRefreshing();
    }

    /**
     * 通过网络请求获取最新VIP会员卡列表
     */
    private void loadVipCards() {
        final User user = App.getCurrentUser();

        // Without a user nothing is requested; the list shows the empty entry and a count of 0 is
        // posted.
        if (user == null) {
            showEmptyList();
            EventBusHolder.getInstance().post(new CardCountEvent(0, 0));
            return;
        }

        StringRequest request = new StringRequest(1, Url.getVipCardsByUser.getUrl(), new StringResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                LogUtil.e(TAG, "onResponse: " + response);
                //Gson通过类型解析泛型，且因为擦除法泛型实例不能调用无参构造(初始化)，所以此处得通过此法获取泛型类型，否则解析失败
                Type type = new TypeToken<ResponseResult<ResultCard>>() {
                }.getType();

                ResponseResult<ResultCard> responseResult = JsonParse.parseWithHeader(response, type);

                LogUtil.i(TAG, "onResponse : type:" + type + "\nresponseResult:" + responseResult);

                // A null parse, a nonzero code, a null result or an empty card list all end in
                // showEmptyList, and none of these post a card count.
                if (responseResult == null || responseResult.getCode() != 0) {
                    showEmptyList();
                } else {
                    //有效VIP会员卡列表
                    if (responseResult.getResult() == null) {
                        showEmptyList();
                    } else {
                        final List<VipCard> vipCards = responseResult.getResult().getServiceCard();
                        if (vipCards == null || vipCards.size() <= 0) {
                            showEmptyList();
                        } else {
                            List<VipCardWrap> wrapList = new ArrayList<>();
                            List<VipCardWrap> normalCards = new ArrayList<>();                       //正常卡
                            List<VipCardWrap> outTimeCards = new ArrayList<>();                      //过期卡
                            // Example: cards [a, b expired, c] become [a, c, divider, b], and the
                            // posted count is 3, because expired cards are counted too.
                            for (VipCard vipCard : vipCards) {
                                if (vipCard.isOutTime()) {
                                    outTimeCards.add(new VipCardWrap(vipCard));
                                } else {
                                    normalCards.add(new VipCardWrap(vipCard));
                                }
                            }

                            //添加正常卡片
                            wrapList.addAll(normalCards);

                            //添加分隔符
                            if (outTimeCards.size() != 0) {
                                // The divider is added only when at least one card is expired, so
                                // a list of only active cards has no separator.
                                wrapList.add(new VipCardWrap(true, ""));
                                //添加已过期卡片
                                wrapList.addAll(outTimeCards);
                            }
                            // Fills the adapter attached at this moment, which may be one that
                            // showEmptyList created on an earlier reload.
                            adapter.setDataList(wrapList);

                            //通知卡片数量改变
                            EventBusHolder.getInstance().post(new CardCountEvent(0, vipCards.size()));
                        }
                    }
                }

                //停止刷新事件
                refreshLayout.finishRefreshing();
            }

            @Override
            public void onError(HttpError error) {
                //停止刷新事件
                refreshLayout.finishRefreshing();
                // On a network error the list keeps what it showed before; no empty entry is shown
                // and no count event is posted.
                LogUtil.e(TAG, "Error : " + error.getMessage());
            }
        });
        request.addParam("userId", "" + user.getUserId());
        request.execute();
    }
}
