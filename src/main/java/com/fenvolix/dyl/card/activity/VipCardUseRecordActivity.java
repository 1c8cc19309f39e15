/*
 * Loads and lists the usage records of one member card, showing an empty-state view when there are
 * none. initParams parses the card from the DATA extra. initData sets up the recycler and adapter,
 * then loadUseRecords posts the card id as userServiceCardId. The reply is parsed with fastjson
 * into CardRecordBean, and its records are appended to list, which is then handed to the adapter.
 */
package com.fenvolix.dyl.card.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.card.adapter.VipCardRecordAdapter;
import com.fenvolix.dyl.card.bean.VipCard;
import com.fenvolix.dyl.card.bean.VipCardRecord;
import com.fenvolix.dyl.common.widget.CommonEmptyType;
import com.fenvolix.dyl.common.widget.CommonEmptyView;
import com.fenvolix.dyl.constants.ActivityRouter;
import com.fenvolix.dyl.constants.Url;
import com.fenvolix.dyl.mine.bean.CardRecordBean;
import com.dream.base.BaseActivity;
import com.dream.base.common.JsonParse;
import com.dream.base.common.LogUtil;
import com.dream.base.common.ToastUtil;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequest;
import com.dream.network.request.StringResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VipCardUseRecordActivity extends BaseActivity {

    private VipCard vipCard;

    private CommonEmptyView emptyView;
    private RecyclerView recyclerView;
    private VipCardRecordAdapter recordAdapter;
    /**
     * Backing list for the adapter. Replies are appended to it rather than replacing it, so it
     * would grow if records were loaded again.
     */
    private List<VipCardRecord> list = new ArrayList<>();

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleView.setTitle("使用记录");
    }

    @Override
    protected void initParams() {
        String cardData = getIntent().getStringExtra(ActivityRouter.DATA);
        vipCard = JsonParse.parse(cardData, VipCard.class);
        if (vipCard == null) {
            ToastUtil.showShort(context, "数据获取失败");
            finish();
        }
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.container);
        emptyView = (CommonEmptyView) findViewById(R.id.card_use_record);
    }

    @Override
    protected void initData() {
        // The empty view's type is set up front; the view is made visible only when a successful
        // reply has no records.
        emptyView.setType(CommonEmptyType.card_use_recprd);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recordAdapter = new VipCardRecordAdapter();
        recyclerView.setAdapter(recordAdapter);
        loadUseRecords();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_acticity_vip_use_record;
    }

    private void loadUseRecords() {
        HashMap<String, String> params = new HashMap<>();
        // The card id goes as a string parameter, so id 7 is sent as "7".
        params.put("userServiceCardId", String.valueOf(vipCard.getId()));
        StringRequest request = new StringRequest(1, Url.cardUseRecord.getUrl(),
                new StringResponseListener() {
                    @Override
                    public void onResponse(Object response) {
                        handleRecordResponse((String) response);
                    }

                    public void handleRecordResponse(String response) {
                        LogUtil.i(TAG, "response  :  " + response);
                        CardRecordBean result = JSONObject.parseObject(response, CardRecordBean.class);
                        // Success here is the string code "0", not an int. A failing reply shows
                        // the server's own message, and a null one shows the generic text.
                        if (result == null || !"0".equals(result.getCode())) {
                            ToastUtil.showShort(context, result == null ? "使用记录获取失败" : result.getMsg());
                        } else {
                            // A null or empty record list shows the empty view; otherwise the view
                            // is hidden and the records are passed to the adapter.
                            if (result.getResult().getUserecord() == null || result.getResult().getUserecord().size() <= 0) {
                                //没数据的展示
                                emptyView.setVisibility(View.VISIBLE);
                            } else {//有数据的展示
                                emptyView.setVisibility(View.GONE);
                                list.addAll(result.getResult().getUserecord());
                                recordAdapter.setData(list);
                            }
                        }
                    }

                    @Override
                    public void onError(HttpError error) {
                        // A network error only shows a toast; the empty view keeps the visibility
                        // it already had.
                        ToastUtil.showShort(context, "使用记录获取失败");
                    }
                });
        // Parameters are set as one whole map here, where the other card screens call addParam for
        // each value.
        request.setParams(params);
        request.execute();
    }
}
