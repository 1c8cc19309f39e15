/*
 * Lets the signed-in user change their password. The two fields are checked locally, then the MD5
 * hashes of the old and new values are posted with the user id to the update-password endpoint.
 * The server's JSON answer decides the outcome: code "0" shows a success toast and closes the
 * screen, while any other code shows the server's msg. Parse errors, HTTP errors and a failed hash
 * all show the same failure toast. The loading indicator shown at submit is hidden on every path.
 */
package com.fenvolix.dyl.mine.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenvolix.dyl.App;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.bean.User;
import com.fenvolix.dyl.constants.Url;
import com.dream.base.BaseActivity;
import com.dream.base.common.LogUtil;
import com.dream.base.common.Md5Util;
import com.dream.base.common.ToastUtil;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequest;
import com.dream.network.request.StringResponseListener;

import org.json.JSONObject;

public class UpdatePwdActivity extends BaseActivity {

    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private Button updateButton;

    private User currentUser;

    /**
     * Trimmed field values that update stores for submitUpdate to hash.
     */
    private String oldPwd;
    private String newPwd;

    @Override
    protected void initView() {
        oldPwdEdit = (EditText)findViewById(R.id.et_old_pwd);
        newPwdEdit = (EditText)findViewById(R.id.et_new_pwd);

        updateButton = (Button)findViewById(R.id.btn_update_pwd);
    }

    @Override
    protected void initData() {
        currentUser = App.getCurrentUser();
        // Closes the screen when App reports no signed-in user.
        if (currentUser == null) {
            finish();
        }
    }

    @Override
    protected void initListener() {
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update();
            }
        });
    }

    /**
     * Both values are trimmed, then each must be non-empty and 6 to 20 characters long; the first
     * failing check shows a toast and stops. E.g. an old password "abc12" (5 chars) fails the
     * length check, while "  secret1  " trims to 7 chars and passes.
     */
    private void update() {
        oldPwd = oldPwdEdit.getText().toString().trim();
        newPwd = newPwdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtil.showShort(context, "密码不能为空");
            return;
        }
        if (oldPwd.length() < 6 || oldPwd.length() > 20) {
            ToastUtil.showShort(context, "请输入6-20位密码");
            return;
        }
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtil.showShort(context, "密码不能为空");
            return;
        }
        if (newPwd.length() < 6 || newPwd.length() > 20) {
            ToastUtil.showShort(context, "请输入6-20位密码");
            return;
        }
        submitUpdate();
    }

    private void submitUpdate() {
        showLoading();
        // The listener is attached here, but nothing is sent until execute() runs after the params
        // are added.
        StringRequest request = new StringRequest(1, Url.updatePwd.getUrl(), new StringResponseListener() {
            @Override
            public void onResponse(Object o) {
                String response = (String)o;

                hideLoading();
                try {
                    JSONObject json = new JSONObject(response);
                    String code = json.getString("code");
                    // Only the string "0" counts as success. A reply without a code makes
                    // org.json's getString throw, which lands in the catch and shows the failure
                    // toast.
                    if (!TextUtils.isEmpty(code) && code.equals("0")) {
                        ToastUtil.showShort(context, "密码修改成功");
                        finish();
                    } else {
                        // For any other code the server's msg is shown; a reply without msg also
                        // throws into the catch.
                        String msg = json.getString("msg");
                        ToastUtil.showShort(context, msg + "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e(TAG, "Error : " + e.getMessage());
                    ToastUtil.showShort(context, "密码修改失败");
                }
            }

            @Override
            public void onError(HttpError error) {
                hideLoading();
                ToastUtil.showShort(context, "密码修改失败");
                LogUtil.e(TAG, "Error : " + error.getMessage());
            }
        });

        // Passwords go out only as lowercase MD5 strings. An empty hash aborts before execute(),
        // so this branch hides the loading indicator itself because no callback will run.
        String oldMd5 = Md5Util.encodeLowerCase(oldPwd);
        String newMd5 = Md5Util.encodeLowerCase(newPwd);
        if (TextUtils.isEmpty(oldMd5) || TextUtils.isEmpty(newMd5)) {
            hideLoading();
            ToastUtil.showShort(context, "密码修改失败");
            return;
        }

        request.addParam("userId", currentUser.getUserId() + "");
        request.addParam("oldPassword", oldMd5);
        request.addParam("newPassword", newMd5);
        request.execute();
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleView.setTitle(R.string.mine_update_pwd);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mine_activity_update_pwd;
    }
}
