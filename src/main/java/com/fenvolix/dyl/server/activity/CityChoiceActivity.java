/*
 * Lets the user pick a city. On start it begins a location lookup and requests the full city list
 * from the server. The list is sorted with NameComparator and shown in a RecyclerView, with a
 * header row for each run of equal pinyin, and the side bar scrolls to a letter. A Chinese search
 * term typed into the input refetches with a searchKey, and those results replace the list until
 * the text is cleared or back is pressed. Event bus events drive the rest: a LocationHolder fills
 * the location row, and a RegionSelection opens AreaChoiceActivity, whose OK result finishes this
 * screen with isLocationChoice true.
 */
package com.fenvolix.dyl.server.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolix.dyl.App;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.common.LocationUtil;
import com.fenvolix.dyl.constants.ActivityRouter;
import com.fenvolix.dyl.constants.AppConfig;
import com.fenvolix.dyl.constants.Url;
import com.fenvolix.dyl.db.CityBean;
import com.fenvolix.dyl.db.HeaderAndBody;
import com.fenvolix.dyl.model.LocationHolder;
import com.fenvolix.dyl.server.adapter.CityAdapter;
import com.fenvolix.dyl.server.bean.ResultCity;
import com.fenvolix.dyl.server.event.RegionSelection;
import com.fenvolix.dyl.server.list.NameComparator;
import com.dream.base.BaseActivity;
import com.dream.base.common.JsonParse;
import com.dream.base.common.KeyBoardUtil;
import com.dream.base.common.LogUtil;
import com.dream.base.common.ResponseResult;
import com.dream.base.common.SharedPreferencesUtil;
import com.dream.base.common.StringUtil;
import com.dream.base.common.ToastUtil;
import com.dream.base.widget.SideBar;
import com.dream.network.HttpError;
import com.dream.network.request.StringResponseListener;
import com.dream.network.request.StringRequest;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.utils.ContextUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 城市选择
 */

public class CityChoiceActivity extends BaseActivity {
    /**
     * Subscribes in onResume (unless a pause without a stop left it subscribed) and unsubscribes in
     * onStop, so location and region events are only received between them; register and
     * unregister both pass context, so the subscriber is whatever object that is.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!EventBusHolder.getInstance().isRegistered(context)) EventBusHolder.getInstance().register(context);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBusHolder.getInstance().unregister(context);
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleView.setTitle("地区");
    }

    private SideBar sideBar;
    private RecyclerView areaContainer;
    private EditText inputCity;
    private TextView locationText;
    private TextView cancelButton;
    private CityAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Full sectioned list from the unfiltered fetch; the adapter is switched back to it whenever a
     * search is cleared.
     */
    private List<HeaderAndBody<CityBean>> cityList;
    /**
     * Non-null only while search results are shown; onBackPressed uses this to decide whether back
     * leaves search mode or the screen.
     */
    private List<HeaderAndBody<CityBean>> searchResults;
    /**
     * Last city received from a RegionSelection event; its id and name are passed on to the area
     * screen.
     */
    private CityBean selectedCity;
    private LinearLayout locationLayout;

    @Override
    protected void initView() {
        sideBar = (SideBar) findViewById(R.id.side_bar);
        areaContainer = (RecyclerView) findViewById(R.id.area_container);
        inputCity = (EditText) findViewById(R.id.input_city);
        locationText = (TextView) findViewById(R.id.tv_show_location);
        locationLayout = (LinearLayout) findViewById(R.id.ll_location);
        // The layout stays non-clickable until a failed location attaches a retry listener to it
        // in onEvent, since setting a click listener makes a view clickable.
        locationLayout.setClickable(false);
        cancelButton = (TextView) findViewById(R.id.cancel_btn);
    }

    @Override
    protected void initData() {
        adapter = new CityAdapter();
        layoutManager = new LinearLayoutManager(context);
        areaContainer.setLayoutManager(layoutManager);
        areaContainer.setAdapter(adapter);
        // The result arrives later as a LocationHolder event, which onEvent handles only while
        // this screen is subscribed.
        LocationUtil.getInstance(context).startLocation();
        // A null key adds no searchKey parameter and false sends the result to cityList, so this
        // loads the full, sorted list.
        fetchCities(null, false);
    }

    /**
     * Full loads and searches use the same endpoint and differ only in the optional searchKey
     * parameter; isSearch decides whether the result is sorted and which field and adapter list it
     * fills.
     */
    private void fetchCities(String searchKey, final boolean isSearch) {
        StringRequest stringRequest = new StringRequest(1, Url.getCities.getUrl(), new StringResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(HttpError error) {
                LogUtil.i(TAG, "Error   :  " + error.getMessage());
                ToastUtil.showShort(context, "获取地址信息失败");
            }

            public void handleResponse(String response) {
                LogUtil.i(TAG, "response  :  " + response);
                ResponseResult<ResultCity> result = JsonParse.parseWithHeader(response, new TypeToken<ResponseResult<ResultCity>>() {
                }.getType());
                // A null parse, a nonzero code, a null result or a null city list each show the
                // same failure toast and leave the adapter's current list unchanged.
                if (result == null || result.getCode() != 0) {
                    ToastUtil.showShort(context, "获取地址信息失败");
                } else {
                    ResultCity resultCity = result.getResult();
                    if (resultCity == null) {
                        ToastUtil.showShort(context, "获取地址信息失败");
                    } else {
                        List<CityBean> cities = resultCity.getCitys();
                        if (cities == null) {
                            ToastUtil.showShort(context, "获取地址信息失败");
                        } else {
                            // Search results are sectioned in the order the server returns them,
                            // so a header appears wherever two neighbouring cities differ in
                            // pinyin.
                            if (isSearch) {
                                searchResults = buildSectionedList(cities, true);
                                adapter.setDataList(searchResults);
                            } else {
                                // Sorting first brings equal pinyin together, so each pinyin run
                                // gets a single header row in buildSectionedList.
                                Collections.sort(cities, new NameComparator());
                                cityList = buildSectionedList(cities, true);
                                adapter.setDataList(cityList);
                            }
                        }
                    }
                }
            }
        });
        // With a null or empty key no parameter is added, and the request is the same as a full
        // load.
        if (!TextUtils.isEmpty(searchKey))
            stringRequest.addParam("searchKey", searchKey);
        stringRequest.execute();
    }

    // Inserts a header row before each run of cities sharing the same pinyin
    private List<HeaderAndBody<CityBean>> buildSectionedList(List<CityBean> list, boolean hasHeader) {
        // For pinyin A, A, B the output is header A, A, A, header B, B, five rows. With hasHeader
        // false no headers are added, and an empty list gives an empty result. A null pinyin would
        // throw on equals.
        List<HeaderAndBody<CityBean>> results = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            CityBean bean = list.get(i);
            if (hasHeader) {
                if (i == 0) {
                    results.add(new HeaderAndBody<CityBean>(true, bean.getPinYin()));
                } else {
                    CityBean lastBean = list.get(i - 1);
                    if (!lastBean.getPinYin().equals(bean.getPinYin())) {
                        results.add(new HeaderAndBody<CityBean>(true, bean.getPinYin()));
                    }
                }
            }
            results.add(new HeaderAndBody<CityBean>(bean));
        }
        return results;
    }

    /**
     * Passed to openAreaChoice and matched in onActivityResult, so only the area screen's result
     * finishes this activity.
     */
    private final int requestCode = 0x1;


    @Override
    protected int getLayoutId() {
        return R.layout.server_activity_city_choice;
    }

    @Override
    protected void initListener() {
        inputCity.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed. The trimmed text must be non-empty and pass
                // StringUtil.isChinese, or a toast is shown and no request is sent; other actions
                // return false for default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchKey = inputCity.getText().toString().trim();
                    if (TextUtils.isEmpty(searchKey)) {
                        ToastUtil.showShort(ContextUtil.getContext(), "搜索内容不能为空");
                    } else {
                        if (StringUtil.isChinese(searchKey)) {
                            fetchCities(searchKey, true);
                        } else {
                            ToastUtil.showShort(ContextUtil.getContext(), "请输入汉字");
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        // Maps the touched letter to an adapter position and scrolls so that row sits at the top,
        // with offset 0; an empty letter is ignored.
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String str) {
                if (layoutManager != null && adapter != null && !TextUtils.isEmpty(str)) {
                    int position = adapter.positionOfLetter(str);
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged below, which restores the full list and
                // the side bar.
                inputCity.setText("");
                inputCity.clearFocus();
                KeyBoardUtil.closeKeybord(inputCity, context);
            }
        });

        inputCity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only an empty or whitespace-only text acts here; typing does not filter, because
                // searching happens on the keyboard search action.
                String searchContent = s.toString().trim();
                if (TextUtils.isEmpty(searchContent)) {
                    searchResults = null;
                    adapter.setDataList(cityList);
                    sideBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * On success the row shows city and district and tapping the text applies the location; on
     * failure it shows a failure text and tapping the layout restarts location, whose result comes
     * back as another event.
     */
    @Subscribe
    public void onEvent(LocationHolder holder) {
        if (holder != null && holder.getLocation() != null) {
            locationText.setText(holder.getLocation().getCity() + "  " + holder.getLocation().getDistrict());
            locationText.setClickable(true);
            locationText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The saved and applied location comes from App.getLocation(), not from
                    // the holder in this event.
                    AppConfig.locationChanged = true;
                    App.setLocation(App.getLocation());
                    SharedPreferencesUtil.setObject(context, AppConfig.keyUserChoiceLocation, App.getLocation());
                    finishWithResult(true);
                }
            });
        } else {
            locationText.setText("定位失败...");
            locationText.setClickable(false);
            locationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    locationText.setText("重新定位中...");
                    LocationUtil.getInstance(context).startLocation();
                }
            });
        }
    }

    /**
     * Returns RESULT_OK in every case; the boolean extra is true after a location tap or an area
     * choice and false when the user exits from the confirm dialog.
     */
    private void finishWithResult(boolean isLocationChoice){
        Intent result = new Intent();
        result.putExtra("isLocationChoice", isLocationChoice);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    /**
     * Opens the area screen with the city id and name under AreaChoiceActivity's extra keys, using
     * requestCode so its result reaches onActivityResult; a null event or city only logs an error.
     */
    @Subscribe
    public void onEvent(RegionSelection event) {
        if (event != null && event.getCity() != null) {
            selectedCity = event.getCity();
            HashMap<String, String> map = new HashMap<>();
            map.put(AreaChoiceActivity.EXTRA_CITY_CODE, selectedCity.getCity_id());
            map.put(AreaChoiceActivity.EXTRA_CITY_NAME, selectedCity.getName());
            ActivityRouter.openAreaChoice(context, map, requestCode);
        } else {
            LogUtil.e(TAG, "选择位置失败...");
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves search mode, restoring the full list and clearing the input, without
        // leaving the screen.
        if (searchResults != null) {
            searchResults = null;
            adapter.setDataList(cityList);
            sideBar.setVisibility(View.VISIBLE);
            inputCity.setText("");
            return;
        }
        // With no app location set yet, back asks for confirmation instead of closing; otherwise
        // it closes normally.
        if (App.getLocation() == null) {
            confirmExit();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Built once on first use and reused; each show call creates and displays a new dialog from
     * it.
     */
    private AlertDialog.Builder exitDialogBuilder;

    private void confirmExit() {
        if (exitDialogBuilder == null) {
            exitDialogBuilder = new AlertDialog.Builder(context);
            exitDialogBuilder.setMessage("尚未选择地区，本应用将无法正常使用，确定退出吗？");
            // Exiting finishes with RESULT_OK and isLocationChoice false.
            exitDialogBuilder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finishWithResult(false);
                    finish();
                }
            });

            // The empty handler lets the dialog close and keeps the user on this screen.
            exitDialogBuilder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }

        exitDialogBuilder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for this screen's requestCode finishes it with a location-chosen result;
        // any other result falls through to super and the user stays here.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == this.requestCode) {
                    AppConfig.locationChanged = true;
                    finishWithResult(true);
                    finish();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
