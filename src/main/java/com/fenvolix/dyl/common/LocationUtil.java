/*
 * Lazily created singleton wrapping an AMap location client set up for a single high-accuracy fix
 * with address lookup and caching off. startLocation sends a request. The listener copies a
 * successful fix into the app's Location bean, stores it in App and SharedPreferences, and
 * broadcasts it as a LocationHolder event; a failure broadcasts a LocationHolder holding null. The
 * static isFirst flag makes the first result also post FirstLocationDone. getInstance must run
 * before startLocation, and the client and listener keep the Context from the first call.
 */
package com.fenvolix.dyl.common;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.fenvolix.dyl.App;
import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.bean.Location;
import com.fenvolix.dyl.constants.AppConfig;
import com.fenvolix.dyl.model.FirstLocationDone;
import com.fenvolix.dyl.model.LocationHolder;
import com.dream.base.common.LogUtil;
import com.dream.base.common.SharedPreferencesUtil;

public class LocationUtil {

    private String TAG = "LocationUtil";

    private static LocationUtil instance;

    private AMapLocationClient locationClient = null;

    private AMapLocationClientOption locationOption = null;

    /**
     * Public and static, so other code can reset it and make the next callback count as the first
     * again.
     */
    public static boolean isFirst = true;
    /**
     * Nothing in this class changes it, so every successful fix is saved.
     */
    private boolean shouldSaveLocation = true;

    private LocationUtil() {

    }

    /**
     * Only the Context from the first call configures the client; later calls ignore their
     * argument.
     */
    public static LocationUtil getInstance(Context context) {
        if (instance == null) {
            instance = new LocationUtil();
            instance.init(context);
        }
        return instance;
    }

    private void init(final Context context) {
        locationClient = new AMapLocationClient(context);
        locationOption = new AMapLocationClientOption();

        locationOption.setLocationMode(
                AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        // 设置是否只定位一次
        locationOption.setOnceLocation(true);
        // 设置是否返回地址信息
        locationOption.setNeedAddress(true);
        // Mock locations are not accepted.
        locationOption.setMockEnable(false);
        // 设置定位请求超时时间，单位是毫秒
        locationOption.setHttpTimeOut(10000);
        //关闭缓存机制
        locationOption.setLocationCacheEnable(false);
        // 给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A null result posts nothing, not even the failure event.
                if (aMapLocation != null) {
                    // An error code of 0 is AMap's success value; any other code takes the failure
                    // branch.
                    if (aMapLocation.getErrorCode() == 0) {
                        //定位成功回调信息，设置相关消息
                        Location location = new Location();
                        location.setAddress(aMapLocation.getAddress());
                        location.setAddressCode(aMapLocation.getAdCode());
                        location.setCity(aMapLocation.getCity());
                        location.setCityCode(aMapLocation.getCityCode());
                        location.setCountry(aMapLocation.getCountry());
                        location.setProvince(aMapLocation.getProvince());
                        location.setDistrict(aMapLocation.getDistrict());
                        location.setLongitude(aMapLocation.getLongitude());
                        location.setLatitude(aMapLocation.getLatitude());
                        // The location is saved before posting, so LocationHolder subscribers can
                        // already read the new value from App.
                        if (shouldSaveLocation) {
                            App.setLocation(location);
                            SharedPreferencesUtil.setObject(context, AppConfig.keyLocation, location);
                        }
                        EventBusHolder.getInstance().post(new LocationHolder(location));
                        // FirstLocationDone follows the first attempt whether it succeeds or
                        // fails, so a waiting screen can continue either way.
                        if (isFirst) {
                            EventBusHolder.getInstance().post(new FirstLocationDone(true));
                        }
                    } else {
                        // Subscribers receive a LocationHolder holding null and must handle it;
                        // the previously saved location is left in place.
                        EventBusHolder.getInstance().post(new LocationHolder(null));
                        if (isFirst) {
                            LogUtil.i(TAG, "首次定位失败...");
                            EventBusHolder.getInstance().post(new FirstLocationDone(true));
                        }
                    }
                }
                // Cleared even when aMapLocation is null, so a null first callback posts no
                // FirstLocationDone at all.
                isFirst = false;
            }
        });
    }


    public void startLocation() {
        //启动定位
        locationClient.startLocation();
    }

}
