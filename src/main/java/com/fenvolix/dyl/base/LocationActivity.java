/*
 * Takes one high-accuracy AMap location fix and stores its address fields app-wide. initData
 * builds the client and its options and registers a listener, but nothing is located yet.
 * getLocation checks three permissions and either starts the client at once or requests the
 * missing ones under code 1; onRequestPermissionsResult then starts it if all were granted. On
 * success the listener copies the address parts into a Location and passes it to App.setLocation.
 * On failure it logs the error code and message and shows a toast.
 */
package com.fenvolix.dyl.base;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.fenvolix.dyl.App;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.bean.Location;
import com.dream.base.BaseActivity;
import com.dream.base.common.JsonParse;
import com.dream.base.common.LogUtil;
import com.dream.base.common.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位的Activity
 */
public class LocationActivity extends BaseActivity {

    //声明AMapLocationClient类对象
    public AMapLocationClient locationClient = null;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption locationOption = null;

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // The client is given the application context rather than this activity.
        locationClient = new AMapLocationClient(getApplicationContext());

        locationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //获取一次定位结果
        locationOption.setOnceLocation(true);
        //设置返回地址信息
        locationOption.setNeedAddress(true);
        //不允许模拟定位，请求超时10秒
        locationOption.setMockEnable(false);
        locationOption.setHttpTimeOut(10000L);
        //关闭缓存机制，每次定位都会重新计算
        locationOption.setLocationCacheEnable(false);

        // Options are applied here, before any startLocation call, since locating is only started
        // later from requestLocationPermissions or the permission callback.
        locationClient.setLocationOption(locationOption);

        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {

                // A null callback value is ignored without any message.
                if (aMapLocation != null) {
                    // Only error code 0 is treated as success; every other code goes to the
                    // failure branch.
                    if (aMapLocation.getErrorCode() == 0) {
                        //可在其中解析amapLocation获取相应内容。
                        LogUtil.i(TAG, "aMapLocation : " + JsonParse.cast(aMapLocation));
                        // Only address-related fields are copied; coordinates are not put into the
                        // Location.
                        Location location = new Location();
                        location.setAddress(aMapLocation.getAddress());
                        location.setAddressCode(aMapLocation.getAdCode());
                        location.setCity(aMapLocation.getCity());
                        location.setCityCode(aMapLocation.getCityCode());
                        location.setCountry(aMapLocation.getCountry());
                        location.setProvince(aMapLocation.getProvince());
                        location.setDistrict(aMapLocation.getDistrict());
                        App.setLocation(location);
                    } else {
                        //定位失败时，记录错误码和错误信息
                        LogUtil.e("AmapError", "location Error, ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo());
                        ToastUtil.showShort(context, "获取位置信息失败");
                    }
                }

            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_location;
    }

    /**
     * Entry point for taking a fix; it only delegates to the permission check.
     */
    public void getLocation(View view) {
        requestLocationPermissions();
    }

    /**
     * 检查权限后开始定位
     */
    private void requestLocationPermissions(){
        List<String> deniedPermissions = new ArrayList<>();
        // Each of the three permissions is checked on its own, and only those not yet granted are
        // requested, so once all are granted a repeat call starts locating directly.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
            deniedPermissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            deniedPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            deniedPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if(deniedPermissions.size() == 0){
            // 启动定位
            locationClient.startLocation();
        } else {
            String[] permissions = deniedPermissions.toArray(new String[deniedPermissions.size()]);
            // Request code 1 ties the system's answer to onRequestPermissionsResult below.
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Under code 1, locating starts only when every returned grant is positive.
        if(requestCode == 1){
            if (allGranted(grantResults)) {
                // 启动定位
                locationClient.startLocation();
            }
        } else {
            ToastUtil.showShort(context, "权限已被拒绝");
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Returns true for an empty array, since no entry fails the check.
     */
    private boolean allGranted(int[] grants){
        for (int i = 0; i < grants.length; i++) {
            if (grants[i] != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
