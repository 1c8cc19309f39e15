/*
 * Shows the signed-in user's head image, nickname, gender and phone, and lets the user change the
 * head image, gender and nickname. Changing the head image runs in steps: a bottom-sheet choice, a
 * permission check, the album or the camera, then a square UCrop crop whose result returns to
 * onActivityResult. The cropped file is shown at once and uploaded as multipart form data through
 * the shared OkHttp client. Gender and nickname changes go through StringRequest with the userId.
 * A reply with code 0 is stored through App.saveUser and, for gender and nickname, replaces the
 * cached user field. The user field is filled in initData and is read by every update path.
 */
package com.fenvolix.dyl.mine.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolix.dyl.App;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.bean.User;
import com.fenvolix.dyl.common.ResponseParser;
import com.fenvolix.dyl.constants.ActivityRouter;
import com.fenvolix.dyl.constants.Url;
import com.fenvolix.dyl.mine.adapter.StringListAdapter;
import com.fenvolix.dyl.widget.InputDialog;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.dream.base.BaseActivity;
import com.dream.base.common.FileUtils;
import com.dream.base.common.GlideUtil;
import com.dream.base.common.LogUtil;
import com.dream.base.common.ResponseResult;
import com.dream.base.common.ToastUtil;
import com.dream.network.HttpError;
import com.dream.network.request.StringResponseListener;
import com.dream.network.request.StringRequest;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 帐户信息
 *
 */
public class AccountActivity extends BaseActivity {

    private ImageView headImageView;
    private TextView nickNameView;
    private TextView genderView;
    private TextView phoneView;

    /**
     * Both sheets are built on first use by buildChoiceDialog and then reused, so their item lists
     * and listeners are fixed after the first show.
     */
    private DialogPlus headDialog;         //更改头像Dialog
    private DialogPlus genderDialog;

    /**
     * Cached current user, read from App in initData and showNickNameDialog. A successful gender
     * or nickname reply replaces it, and its userId and current values decide whether a request is
     * sent.
     */
    private User user;

    /**
     * Request codes are matched in onActivityResult next to UCrop.REQUEST_CROP, so a clash among
     * them would send a result to the wrong case.
     */
    private final int requestPickImage = 3;             //从相册选择头像
    private final int unusedRequestCode = 5;
    private final int requestCapture = 6;               //拍照请求码

    //NicName
    private AlertDialog nickNameDialog;

    //照片
    private Uri imageUri;
    /**
     * A fixed name, so every capture writes to the same file in the image directory, and
     * createCaptureUri can rebuild the same Uri when the camera returns.
     */
    private String imageFileName = "upload_image.jpg";
    /**
     * Set by startCrop to the crop output file. The crop result case reads it to display the image
     * and to upload it.
     */
    private String currentImagePath;

    /**
     * Server head picture taken in initData. It is loaded again to put back the old image whenever
     * an upload fails.
     */
    private String headPicUrl;

    /**
     * Permission request codes are echoed back to onRequestPermissionsResult, which uses them to
     * decide whether to resume the album pick or the camera.
     */
    private final int permissionStorage = 1;
    private final int permissionCamera = 2;

    @Override
    protected void initView() {
        headImageView = (ImageView) findViewById(R.id.iv_account_head_image);
        nickNameView = (TextView) findViewById(R.id.et_nick_name);
        genderView = (TextView) findViewById(R.id.tv_gender_show);
        phoneView = (TextView) findViewById(R.id.tv_phone);

        findViewById(R.id.ll_head_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHeadDialog();
            }
        });
        findViewById(R.id.ll_user_gender).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGenderDialog();
            }
        });
        findViewById(R.id.ll_bind_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityRouter.openBindAccount(context);
            }
        });
        findViewById(R.id.ll_update_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityRouter.openUpdatePwd(context);
            }
        });
        findViewById(R.id.ll_nick_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNickNameDialog();
            }
        });
    }

    /**
     * Positions 0 and 1 map to the two genders. Position 2, the cancel row, has no case, so it
     * only dismisses the sheet.
     */
    private void showGenderDialog() {
        if (genderDialog == null) {
            List<String> items = new ArrayList<>();
            items.add("男");
            items.add("女");
            items.add("取消");
            genderDialog = buildChoiceDialog("选择性别", new OnItemClickListener() {
                @Override
                public void onItemClick(DialogPlus dialog, Object o, View item, int position) {
                    // Dismissing before the switch closes the sheet for every row, including
                    // cancel.
                    genderDialog.dismiss();
                    switch (position) {
                        case 0:     //男
                            updateGender("男");
                            break;
                        case 1:     //女
                            updateGender("女");
                            break;
                    }
                }
            }, items);
        }
        genderDialog.show();
    }

    private void updateGender(final String gender) {
        // Skips the request when the choice matches the current sex; an unset sex always sends it.
        if(!gender.equals(user.getSex())) {
            showLoading();
            Map<String,String> params = new HashMap<>();
            StringRequest request = new StringRequest(1, Url.updateGender.getUrl(), new StringResponseListener() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((String) response);
                }

                public void handleResponse(String res) {
                    ResponseResult<User> result = ResponseParser.parseUser(res);
                    // A nonzero code leaves the cached user and the shown text unchanged. Only
                    // code 0 updates the user field, stores the user in App and changes the view.
                    if(result.getCode() != 0){
                        ToastUtil.showShort(context, "修改失败");
                    }else{
                        ToastUtil.showShort(context,"修改成功");
                        user = result.getResult();
                        App.saveUser(result.getResult());
                        genderView.setText(gender);
                    }
                    hideLoading();
                }

                @Override
                public void onError(HttpError e) {
                    hideLoading();
                    ToastUtil.showShort(context,"修改失败");
                }
            });
            // The params are filled after the listener is built but before execute, which is when
            // they are sent.
            params.put("userId",""+user.getUserId());
            params.put("sex",gender);
            request.setParams(params);
            request.execute();
        }
    }

    /**
     * Position 0 goes to the album path and position 1 to the camera path. The cancel row only
     * dismisses.
     */
    private void showHeadDialog() {
        if (headDialog == null) {
            List<String> items = new ArrayList<>();
            items.add("从相册选择");
            items.add("拍照");
            items.add("取消");
            headDialog = buildChoiceDialog("更换头像", new OnItemClickListener() {
                @Override
                public void onItemClick(DialogPlus dialog, Object o, View item, int position) {
                    headDialog.dismiss();
                    switch (position) {
                        case 0:
                            onPickFromAlbumSelected();
                            break;
                        case 1:
                            takePhoto();
                            break;
                    }
                }
            }, items);
        }
        headDialog.show();
    }


    private void takePhoto() {
        checkCapturePermissionsThenCapture();
    }

    /**
     * Only the read-storage permission is needed here. If it is already granted, the picker opens
     * directly; otherwise the picker opens later from onRequestPermissionsResult under
     * permissionStorage.
     */
    private void checkStoragePermissionThenPick() {
        if (ContextCompat.checkSelfPermission(
                AccountActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            requestPermissions(permissionStorage, permissions);
        } else {
            startAlbumIntent();
        }
    }

    /**
     * The camera path needs both storage and camera permission, but it requests only the missing
     * ones. For example, with storage granted and camera denied, the request array holds only
     * CAMERA. The same result code then resumes launchCamera.
     */
    private void checkCapturePermissionsThenCapture() {
        boolean storage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean camera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

        if (storage && camera) {
            launchCamera();
        } else {
            List<String> permissions = new ArrayList<>();
            if (!storage) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (!camera) {
                permissions.add(Manifest.permission.CAMERA);
            }
            requestPermissions(permissionCamera, permissions);
        }
    }

    /**
     * The camera app writes into the fixed capture file instead of returning the image in the
     * result data. Any exception thrown while starting the intent, such as no activity handling
     * it, ends in a toast instead of a crash.
     */
    private void launchCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, createCaptureUri());
            intent.putExtra("return-data", true);
            startActivityForResult(intent, requestCapture);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShort(context, "需要打开使用照相机权限才能正常使用");
        }
    }

    protected Uri createCaptureUri() {
        return Uri.fromFile(new File(FileUtils.getImagePath(context), imageFileName));
    }

    /**
     * A null or empty list sends no request, so no permission callback follows.
     */
    private void requestPermissions(int permissionType, List<String> permissions) {
        if (permissions != null && permissions.size() > 0) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), permissionType);
        }
    }

    private void onPickFromAlbumSelected() {
        checkStoragePermissionThenPick();
    }

    public void startAlbumIntent() {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            if (!isIntentHandled(getApplicationContext(), intent)) {
                ToastUtil.showShort(context, "很抱歉，当前您的手机不支持相册选择功能，请安装相册软件");
                return;
            }
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            PackageManager pm = getPackageManager();
            if (intent.resolveActivity(pm) == null) {
                ToastUtil.showShort(context, "很抱歉，当前您的手机不支持相册选择功能，请安装相册软件");
                return;
            }
        }

        try {
            startActivityForResult(intent, requestPickImage);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The request code chooses which action to resume. Any other code falls through to the
        // superclass only.
        switch (requestCode) {
            case permissionStorage:
                //相册选择图片权限回调
                if (allPermissionsGranted(grantResults)) {
                    startAlbumIntent();
                } else {
                    ToastUtil.showShort(context, "相册权限已被禁用");
                }
                break;
            case permissionCamera:
                //拍照获取图片权限回调
                if (allPermissionsGranted(grantResults)) {
                    launchCamera();
                } else {
                    ToastUtil.showShort(context, "摄像头权限已被禁用");
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Returns false at the first entry that is not granted. An empty array has no such entry, so
     * it returns true.
     */
    private boolean allPermissionsGranted(int[] grantResults) {
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored; a crop error arrives with its own result code and is
        // logged.
        if (resultCode == RESULT_OK) {
            // Album and camera results both go to startCrop, and only the crop result leads to
            // display and upload. A pick with no data shows a toast and stops the flow.
            switch (requestCode) {
                case requestPickImage:      //从相册选择头像
                    if (data != null) {
                        imageUri = data.getData();
                        startCrop(imageUri);
                    } else {
                        ToastUtil.showShort(context, "SELECT_PIC data数据为空");
                    }
                    break;

                case UCrop.REQUEST_CROP:      //裁剪图片
                    //加载头像地址
                    loadHeadImage(currentImagePath);
                    LogUtil.i(TAG, "currentFilePath  :  " + currentImagePath);
                    //上传服务器
                    uploadHeadImage();
                    break;

                case requestCapture:      //拍照
                    // The captured image sits at the fixed capture path, so the Uri is rebuilt
                    // here rather than read from data.
                    startCrop(createCaptureUri());
                    break;
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {      //出现异常
            final Throwable cropError = UCrop.getError(data);
            LogUtil.e(TAG, "cropError : " + cropError.getMessage());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the file at currentImagePath under the part name headpicfile, together with userId, to
     * the head-image URL. OkHttp calls back off the main thread, so every view and toast change is
     * posted with runOnUiThread. The loading indicator is hidden on failure, on a nonzero code and
     * on success alike.
     */
    private void uploadHeadImage() {

        File file = new File(currentImagePath);
        if (file != null) {
            showLoading();
            MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");
            final String filename = file.getName();

            MultipartBody requestBody = new MultipartBody.Builder()
                    .addFormDataPart("userId", "" + user.getUserId())
                    .addFormDataPart("headpicfile", filename, RequestBody.create(MEDIA_TYPE_MARKDOWN, file))
                    .build();
            Request request = new Request.Builder()
                    .url(Url.updateHeadImage.getUrl())
                    .post(requestBody)
                    .build();
            App.getOkHttpClient()
                    .newCall(request)
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            LogUtil.e(TAG, "" + e.getMessage());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //恢复原头像
                                    loadHeadImage(headPicUrl);
                                    ToastUtil.showShort(context, "头像上传失败...");
                                    hideLoading();
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // OkHttp response bodies can be read only once, so the string is kept
                            // in res for logging and parsing.
                            String res = response.body().string();
                            LogUtil.i(TAG, "response  :  " + res);

                            final ResponseResult<User> result = ResponseParser.parseUser(res);
                            if(result.getCode() != 0){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showShort(context, "头像上传失败...");
                                        loadHeadImage(headPicUrl);
                                        hideLoading();
                                    }
                                });
                            }else{
                                //更新本地用户信息
                                App.saveUser(result.getResult());

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showShort(context, "头像修改成功");
                                        hideLoading();
                                    }
                                });
                            }
                        }
                    });
        }
    }

    /**
     * Each crop writes to a new file named by the current time in milliseconds plus .jpg, so
     * earlier outputs are not overwritten. The name is appended to FileUtils.getImagePath with no
     * separator added, unlike createCaptureUri, which joins with new File(dir, name).
     */
    private void startCrop(Uri picUri) {
        LogUtil.i(TAG, "picUri  :  " + picUri);
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setAllowedGestures(3,3,3);
        // Full-quality JPEG with a 1:1 aspect ratio. The result comes back to onActivityResult
        // under UCrop.REQUEST_CROP.
        options.setCompressionQuality(100);
        String filename = new Date().getTime()+".jpg";
        currentImagePath = FileUtils.getImagePath(context)+filename;
        UCrop.of(picUri, Uri.fromFile(new File(currentImagePath)))
                .withAspectRatio(1, 1)
                .withOptions(options)
                .start(context);
    }

    /**
     * True only when at least one activity resolves the intent. A null intent gives false without
     * querying.
     */
    public static boolean isIntentHandled(Context context, Intent intent) {
        if (intent != null) {
            List<ResolveInfo> list = context.getPackageManager().
                    queryIntentActivities(intent,
                            PackageManager.GET_ACTIVITIES);
            return list.size() > 0;
        } else {
            return false;
        }
    }

    /**
     * Builds a cancelable bottom list sheet with a titled header. The listener gets the adapter
     * position, which callers map to their own item order. A back press or an outside tap
     * dismisses it without an item click.
     */
    private DialogPlus buildChoiceDialog(String title, OnItemClickListener listener, List<String> items) {
        ListHolder options = new ListHolder();
        StringListAdapter adapter = new StringListAdapter(context, items);
        View header = LayoutInflater.from(context).inflate(R.layout.mine_item_dialog_simple_header, null);
        ((TextView) header.findViewById(R.id.text_title)).setText(title);
        return DialogPlus.newDialog(this)
                .setContentHolder(options)
                .setGravity(Gravity.BOTTOM)
                .setAdapter(adapter)
                .setHeader(header)
                .setOnItemClickListener(listener)
                .setCancelable(true)
                .create();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleView.setTitle(R.string.mine_account);
    }

    @Override
    protected void initData() {
        // With no current user, the screen shows a toast and finishes, so the update paths never
        // run with a null user from here. Sex is set only when non-empty, which keeps the layout's
        // default text otherwise.
        user = App.getCurrentUser();
        if (user == null) {
            ToastUtil.showShort(context, "数据异常！！！");
            finish();
        } else {
            headPicUrl = user.getHeadPic();
            nickNameView.setText("" + user.getNickName());
            if(!TextUtils.isEmpty(user.getSex()))
                genderView.setText("" + user.getSex());
            loadHeadImage("" + user.getHeadPic());
            phoneView.setText("" + user.getMobile());
        }
    }

    private void loadHeadImage(String headUrl) {
        GlideUtil.loadCircleImage(context, headImageView, headUrl);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mine_activity_account;
    }

    /**
     * Reads the user again and builds a new dialog on each call, prefilled with the current
     * nickname. Empty input shows a toast and keeps the dialog open.
     */
    private void showNickNameDialog() {
        user = App.getCurrentUser();
        if (user != null) {
            nickNameDialog = InputDialog.createInputDialog(context, user.getNickName(), new InputDialog.InputListener() {
                @Override
                public void onSure(String inputContent) {
                    if (TextUtils.isEmpty(inputContent)) {
                        ToastUtil.showShort(context, "昵称不能为空");
                    } else {
                        updateNickName(inputContent);
                        nickNameDialog.dismiss();
                    }
                }

                @Override
                public void onCancel() {
                    nickNameDialog.dismiss();
                }
            });
            nickNameDialog.show();
        }
    }

    private void updateNickName(String inputContent) {
        // The trim lets whitespace-only input pass the dialog check but fail here, and the dialog
        // still closes. For input "  Tom ", the value becomes "Tom", and no request is sent if the
        // current nickname is already "Tom".
        inputContent = inputContent.trim();
        if (TextUtils.isEmpty(inputContent)) {
            ToastUtil.showShort(context, "昵称不能为空");
        } else if (!user.getNickName().equals(inputContent)) {
            showLoading();
            StringRequest request = new StringRequest(1, Url.updateNickName.getUrl(), new StringResponseListener() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((String) response);
                }

                public void handleResponse(String res) {
                    LogUtil.i(TAG,"response  :  " +res);
                    ResponseResult<User> result = ResponseParser.parseUser(res);
                    if(result.getCode() != 0){
                        ToastUtil.showShort(context, "修改失败...");
                    }else{
                        ToastUtil.showShort(context, "修改成功");
                        //更新本地用户信息
                        App.saveUser(result.getResult());
                        // The returned user replaces the cache, so later comparisons use the name
                        // the server stored.
                        user = result.getResult();
                        nickNameView.setText(user.getNickName());
                    }
                    hideLoading();
                }

                @Override
                public void onError(HttpError e) {
                    ToastUtil.showShort(context, "修改失败...");
                    hideLoading();
                }
            });
            Map<String,String> params = new HashMap<>();
            params.put("userId",""+user.getUserId());
            params.put("nickName",inputContent);
            request.setParams(params);
            request.execute();
        }
    }
}
