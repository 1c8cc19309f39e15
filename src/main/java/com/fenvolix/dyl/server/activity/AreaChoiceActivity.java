/*
 * Lists the areas of one city fetched from the server and stores the user's pick as the app's
 * current location. initParams reads the city code and name from the intent and closes the screen
 * if the code is missing. initData sets up the list and posts the request with cityId. The
 * response is parsed, sorted with NameComparator, wrapped into HeaderAndBody rows and handed to
 * AreaAdapter. A RegionSelection event from the event bus builds a new Location from the current
 * coordinates and the chosen area, saves it in App and shared preferences, and finishes with
 * RESULT_OK.
 */
package com.fenvolix.dyl.server.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.bean.Location;
import com.fenvolix.dyl.constants.AppConfig;
import com.fenvolix.dyl.constants.Url;
import com.fenvolix.dyl.db.AreaBean;
import com.fenvolix.dyl.db.HeaderAndBody;
import com.fenvolix.dyl.server.adapter.AreaAdapter;
import com.fenvolix.dyl.server.bean.ResultArea;
import com.fenvolix.dyl.server.event.RegionSelection;
import com.fenvolix.dyl.server.list.NameComparator;
import com.dream.base.BaseActivity;
import com.dream.base.common.JsonParse;
import com.dream.base.common.LogUtil;
import com.dream.base.common.ResponseResult;
import com.dream.base.common.SharedPreferencesUtil;
import com.dream.base.common.ToastUtil;
import com.dream.base.widget.SideBar;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequest;
import com.dream.network.request.StringResponseListener;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class AreaChoiceActivity extends BaseActivity {
    /**
     * Intent extra keys for the city name, which is shown as the title, and the city id, which is
     * sent as cityId.
     */
    public static String EXTRA_CITY_NAME = "cityName";
    public static String EXTRA_CITY_CODE = "cityCode";
    private RecyclerView areaRecyclerView;
    private SideBar sideBar;
    private LinearLayoutManager areaLayoutManager;
    private AreaAdapter areaAdapter;

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleView.setTitle(cityTitle);
    }

    @Override
    protected void initView() {
        areaRecyclerView = (RecyclerView) findViewById(R.id.area_container);
        sideBar = (SideBar) findViewById(R.id.side_bar);
    }

    @Override
    protected void initParams() {
        cityCode = getIntent().getStringExtra(EXTRA_CITY_CODE);
        cityTitle = getIntent().getStringExtra(EXTRA_CITY_NAME);

        // finish() only schedules the close, and this method still returns normally after it.
        if (TextUtils.isEmpty(cityCode)) {
            ToastUtil.showShort(context, "获取城市信息失败");
            finish();
        }
    }

    @Override
    protected void initData() {
        areaLayoutManager = new LinearLayoutManager(context);
        areaRecyclerView.setLayoutManager(areaLayoutManager);

        areaAdapter = new AreaAdapter();
        areaRecyclerView.setAdapter(areaAdapter);

        requestAreas();
    }

    private List<AreaBean> areas;
    private List<HeaderAndBody<AreaBean>> sectionedAreas;
    private String cityTitle;

    private void requestAreas() {
        showLoading();

        StringRequest request = new StringRequest(1, Url.getAreasByCity.getUrl(), new StringResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                LogUtil.i(TAG, "response  :  " + response);
                // parseWithHeader gets the full generic type through an anonymous TypeToken, so
                // the nested ResultArea can be built.
                ResponseResult<ResultArea> result = JsonParse.parseWithHeader(response, new TypeToken<ResponseResult<ResultArea>>() {}.getType());
                // Code 0 is the only success code. Every branch hides the loading indicator.
                if (result != null && result.getCode() == 0) {
                    ResultArea resultArea = result.getResult();
                    if (resultArea == null) {
                        ToastUtil.showShort(context, "获取区域信息失败");
                        hideLoading();
                    } else {
                        areas = resultArea.getAreas();

                        if (areas == null || areas.size() == 0) {
                            ToastUtil.showShort(context, "获取区域信息失败");
                            hideLoading();
                        } else {
                            // The sort must come before sectioning, because the header logic
                            // compares each area only with the one before it.
                            Collections.sort(areas, new NameComparator());
                            // hasHeader is false here, so the list gets one body row per area and
                            // no header rows.
                            sectionedAreas = buildSectionedList(areas, false);
                            areaAdapter.setDataList(sectionedAreas);
                            hideLoading();
                        }
                    }
                } else {
                    ToastUtil.showShort(context, "获取区域信息失败");
                    hideLoading();
                }
            }

            @Override
            public void onError(HttpError error) {
                ToastUtil.showShort(context, "获取区域信息失败");
                hideLoading();
            }
        });

        request.addParam("cityId", cityCode);
        request.execute();
    }

    /**
     * With hasHeader true, a header row goes before the first area and before every area whose
     * pinyin differs from the previous one. For example, pinyins A, A, B give header A, body,
     * body, header B, body. The input must be sorted so that equal pinyins sit together; otherwise
     * one key gets several headers.
     */
    private List<HeaderAndBody<AreaBean>> buildSectionedList(List<AreaBean> areas, boolean hasHeader) {
        List<HeaderAndBody<AreaBean>> sectionedAreas = new ArrayList<>();
        for (int i = 0; i < areas.size(); i++) {
            AreaBean area = areas.get(i);
            if (hasHeader) {
                if (i == 0) {
                    sectionedAreas.add(new HeaderAndBody(true, area.getPinYin()));
                } else {
                    if (!areas.get(i - 1).getPinYin().equals(area.getPinYin())) {
                        sectionedAreas.add(new HeaderAndBody(true, area.getPinYin()));
                    }
                }
            }
            sectionedAreas.add(new HeaderAndBody(area));
        }
        return sectionedAreas;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.server_activity_area_choice;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers context rather than this, so the subscriber is whatever BaseActivity's context
        // refers to. Unregistering must use the same object. A pause without a stop leaves it
        // registered.
        if (!EventBusHolder.getInstance().isRegistered(context)) EventBusHolder.getInstance().register(context);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBusHolder.getInstance().unregister(context);
    }

    private String cityCode;

    @Subscribe
    public void onEvent(RegionSelection selection) {
        // A null event or a null area is only logged, and the screen stays open.
        if (selection == null || selection.getArea() == null) {
            LogUtil.e(TAG, "选择位置失败...");
        } else {
            Location location = com.fenvolix.dyl.App.getLocation();
            // With no current location to copy coordinates from, the pick is dropped and the
            // screen closes without RESULT_OK.
            if (location == null) {
                LogUtil.e(TAG, "选择位置失败...");
                finish();
            } else {
                AreaBean area = selection.getArea();
                // The latitude and longitude come from the old location. The district, address and
                // address code come from the chosen area, and the city code and name come from
                // this screen's intent.
                Location newLocation = new Location();
                newLocation.setLatitude(location.getLatitude());
                newLocation.setLongitude(location.getLongitude());
                newLocation.setDistrict(area.getName());
                newLocation.setCityCode(cityCode);
                newLocation.setAddress(area.getName());
                newLocation.setAddressCode(area.getArea_id());
                newLocation.setCity(cityTitle);
                com.fenvolix.dyl.App.setLocation(newLocation);
                // The location is also written to shared preferences under the user-choice key, so
                // the pick outlives the in-memory App field.
                SharedPreferencesUtil.setObject(context, AppConfig.keyUserChoiceLocation, newLocation);
                // RESULT_OK tells the caller that a new location was stored.
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
