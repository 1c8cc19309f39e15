/*
 * Checks runtime permissions named in the launching intent and reports back whether all of them
 * are held. initData splits the DATA extra into names and keeps those not yet granted. If none are
 * missing it finishes at once with true; otherwise it asks the system for them under request code
 * 1. The system's answer arrives in onRequestPermissionsResult, which finishes with true only when
 * every returned grant is positive. In both cases the caller gets RESULT_OK plus a boolean
 * "permissionCheck" extra, so the caller must read that extra to learn the outcome.
 */
package com.fenvolix.dyl.base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.fenvolix.dyl.R;
import com.fenvolix.dyl.constants.ActivityRouter;
import com.dream.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CheckPermissionsActivity extends BaseActivity {
    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // The DATA extra must be present, since split on a null string throws; split also treats
        // the separator as a regular expression.
        String[] permissions = getIntent().getStringExtra(ActivityRouter.DATA).split(ActivityRouter.separator);

        List<String> deniedPermissions = findDeniedPermissions(permissions);
        if(deniedPermissions.size() == 0){
            finishWithResult(true);
        } else {
            requestPermissions(1, deniedPermissions);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_check_permission;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other request code or any refusal yields false; an empty grant array passes
        // allGranted and so yields true.
        if(requestCode == 1 && allGranted(grantResults)){
            finishWithResult(true);
        } else {
            finishWithResult(false);
        }
    }

    private void finishWithResult(boolean result){
        Intent intent = new Intent();
        intent.putExtra("permissionCheck", result);
        // RESULT_OK is sent even on refusal; the boolean extra alone carries the answer.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 所有权限都已经被授予
     */
    private boolean allGranted(int[] grants){
        for (int i = 0; i < grants.length; i++) {
            if (grants[i] != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 请求权限
     */
    private void requestPermissions(int requestCode, List<String> permissions){
        if (permissions != null && permissions.size() > 0) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), requestCode);
        }
    }

    /**
     * 获取未授权的权限
     */
    private List<String> findDeniedPermissions(String[] permissions){
        List<String> deniedPermissions = new ArrayList<>();
        for(String name : permissions){
            if(ContextCompat.checkSelfPermission(this, name) != PackageManager.PERMISSION_GRANTED){
                deniedPermissions.add(name);
            }
        }
        return deniedPermissions;
    }
}
