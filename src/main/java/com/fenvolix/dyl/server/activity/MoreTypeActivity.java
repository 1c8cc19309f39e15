/*
 * Shows every service category from the server in a RecyclerView inside a TwinklingRefreshLayout
 * set to pure scroll mode with a Bezier header. initData attaches the adapter and fetches the
 * categories once, and the response's classifications become the adapter data. A TypeSelection
 * event, received only while subscribed between onResume and onStop, turns the chosen category or
 * subcategory into a one-element list. That list is serialized to JSON and passed as the
 * classifiIdJson parameter to the category list screen.
 */
package com.fenvolix.dyl.server.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.constants.ActivityRouter;
import com.fenvolix.dyl.constants.Url;
import com.fenvolix.dyl.server.adapter.ServerTypeAdapter;
import com.fenvolix.dyl.server.bean.ClassTypeRequestBean;
import com.fenvolix.dyl.server.bean.ServerType;
import com.fenvolix.dyl.server.bean.SubType;
import com.fenvolix.dyl.server.bean.TypeResponse;
import com.fenvolix.dyl.server.event.TypeSelection;
import com.dream.base.BaseActivity;
import com.dream.base.common.JsonParse;
import com.dream.base.common.LogUtil;
import com.dream.base.common.ResponseResult;
import com.dream.base.common.ToastUtil;
import com.dream.network.HttpError;
import com.dream.network.request.StringResponseListener;
import com.dream.network.request.StringRequest;
import com.google.gson.reflect.TypeToken;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.bezierlayout.BezierLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class MoreTypeActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private ServerTypeAdapter typeAdapter;
    private TwinklingRefreshLayout refreshLayout;

    @Override
    protected void initView() {
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.type_refreshLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.type_container);

        BezierLayout headerView = new BezierLayout(context);
        refreshLayout.setHeaderView(headerView);
        // No refresh listener is set in this class, so the layout is used for its scroll behaviour
        // and Bezier header rather than to reload data.
        refreshLayout.setPureScrollModeOn(true);
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleView.setTitle(R.string.server_more_category);
    }

    @Override
    protected void initData() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        typeAdapter = new ServerTypeAdapter(context);
        mRecyclerView.setAdapter(typeAdapter);

        // Categories are requested only here, once per creation; a failed request leaves the list
        // empty with no retry.
        fetchTypes();
    }

    private void fetchTypes() {
        StringRequest stringRequest = new StringRequest(1,
                Url.getAllTypes.getUrl(), new StringResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(HttpError error) {
                // A network error is only logged, so the user sees an empty list with no message.
                LogUtil.e(TAG, "Error : " + error.getMessage());
            }

            public void handleResponse(String response) {
                LogUtil.i(TAG, "response : " + response);
                ResponseResult<TypeResponse> result = JsonParse.parseWithHeader(response,
                        new TypeToken<ResponseResult<TypeResponse>>() {
                        }.getType());

                // A null parse only logs. A nonzero code toasts the server message, and a null
                // message shows as "null" through the string concatenation. Code 0 with a null
                // result toasts that there are no more categories; otherwise the classifications,
                // possibly null, replace the adapter data.
                if (result != null) {
                    if (result.getCode() == 0) {
                        TypeResponse typeResponse = result.getResult();
                        if (typeResponse == null) {
                            ToastUtil.showShort(context, "没有更多分类");
                        } else {
                            TypeResponse typeResult = result.getResult();
                            if (typeResult == null) {
                                ToastUtil.showShort(context, "没有更多分类");
                            } else {
                                List<ServerType> types = typeResult.getClassifications();

                                typeAdapter.setDataList(types);
                            }
                        }
                    } else {
                        ToastUtil.showShort(context, "" + result.getMsg());
                    }
                } else {
                    LogUtil.e(TAG, "数据获取失败...");
                }
            }
        });

        stringRequest.execute();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.server_activity_more_type;
    }

    /**
     * The subscription is active only from onResume to onStop, so a TypeSelection posted while
     * this screen is stopped is not received; a pause without a stop leaves it subscribed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!EventBusHolder.getInstance().isRegistered(this)) EventBusHolder.getInstance().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBusHolder.getInstance().unregister(this);
    }

    @Subscribe
    public void onEvent(TypeSelection event) {
        // A top-level ServerType gets isParent "1" and a SubType gets "0", each with its id as a
        // string, so a ServerType with id 12 gives one bean with isParent "1" and cid "12". For
        // any other type neither setter is called before the bean is added.
        if (event != null) {
            ClassTypeRequestBean bean = new ClassTypeRequestBean();
            List<ClassTypeRequestBean> list = new ArrayList<>();
            if (event.getType() == TypeSelection.TYPE_SERVER) {
                ServerType type = event.getServerType();
                bean.setIsParent("1");
                bean.setCid("" + type.getId());
            } else if (event.getType() == TypeSelection.TYPE_SUB) {
                SubType type = event.getSubType();
                bean.setIsParent("0");
                bean.setCid("" + type.getId());
            }
            list.add(bean);
            Map<String, String> param = new HashMap<>();
            // The list is serialized by JsonParse.cast and passed under this single key to the
            // category list screen.
            param.put("classifiIdJson", JsonParse.cast(list));
            ActivityRouter.openCategoryList(context, param);
        }
    }
}
