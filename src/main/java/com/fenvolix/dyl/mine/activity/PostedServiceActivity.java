/*
 * Runs the screen for posting a service: it gathers a title, description, validity days, an
 * optional use count, two prices, one or more target/category rows and up to nine pictures, then
 * sends them to the server. Each picture goes from the gallery or camera through a square crop
 * into the image directory, appears in the grid at once and is uploaded on its own, and the
 * returned addresses collect in imageUrls for the final request. Every category row owns one
 * CategoryBean in categories, and three cascading pickers write that row's target, parent and
 * child ids into its bean. The title bar's right button turns all rows into comma-joined id
 * strings, validates the form and only then calls submitService. The target list comes from one
 * request started in initData, so until it answers the target picker offers only its cancel entry.
 */
package com.fenvolix.dyl.mine.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvolix.dyl.App;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.constants.AppConfig;
import com.fenvolix.dyl.constants.Url;
import com.fenvolix.dyl.mine.adapter.GridImageAdapter;
import com.fenvolix.dyl.mine.adapter.StringListAdapter;
import com.fenvolix.dyl.server.bean.TargetClass;
import com.fenvolix.dyl.server.bean.TargetClassChild;
import com.fenvolix.dyl.server.bean.TargetResponse;
import com.fenvolix.dyl.mine.bean.CategoryBean;
import com.fenvolix.dyl.mine.bean.ImageResultBean;
import com.fenvolix.dyl.mine.bean.SimpleResultBean;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.dream.base.BaseActivity;
import com.dream.base.common.FileUtils;
import com.dream.base.common.JsonParse;
import com.dream.base.common.LogUtil;
import com.dream.base.common.SharedPreferencesUtil;
import com.dream.base.common.ToastUtil;
import com.dream.base.widget.CommonTitleView;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequest;
import com.dream.network.request.StringResponseListener;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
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
 * Overrides BaseActivity's layout, title-bar and init hooks; titleView, context, TAG, showLoading
 * and hideLoading are used here without being declared, so they come from BaseActivity's side.
 */
public class PostedServiceActivity extends BaseActivity {

    private GridView imageGrid;
    private GridImageAdapter imageAdapter;
    /**
     * Local paths of the cropped pictures in display order, ending with the "1" placeholder cell
     * while fewer than nine pictures exist; the grid adapter shows this list, and the
     * placeholder's cell opens the picture dialog.
     */
    private LinkedList<String> imagePaths = new LinkedList<>();
    /**
     * Built on first use by showCoverDialog and reused afterwards, since its three entries never
     * change.
     */
    private DialogPlus coverDialog;

    /**
     * Built once like coverDialog; its choice sets isCount and shows or hides countEdit.
     */
    private DialogPlus countDialog;
    /**
     * Rebuilt on every open of a target, parent or child picker, because the entries depend on the
     * row; each click listener dismisses through these fields, so they must point at the dialog
     * just shown.
     */
    private DialogPlus targetDialog;
    private DialogPlus parentCategoryDialog;
    private DialogPlus childCategoryDialog;
    private EditText availableDaysEdit;
    private EditText titleEdit;
    private EditText priceEdit;
    private EditText originalPriceEdit;
    private TextView countSwitchView;
    private TextView categoryView;
    private TextView parentCategoryView;
    private TextView childCategoryView;
    private TextView addCategoryView;
    private EditText introduceEdit;
    private TextView introduceCountView;

    /**
     * "1" when the service is limited to a number of uses, "0" otherwise; only the count dialog
     * changes it, and the submit handler requires countEdit only when it is "1".
     */
    private String isCount = "0";
    private EditText countEdit;
    private LinearLayout moreCategoryLayout;
    /**
     * These three are filled by the submit handler from every row just before submitService reads
     * them, so values picked in the UI reach the request only through that handler.
     */
    private String categoryId = "";
    private String parentCategoryId = "";
    private String childCategoryId = "";
    /**
     * One bean per category row: the first is currentCategory for the fixed row made in initData,
     * the rest come from addCategoryRow and leave again when their row is deleted.
     */
    private List<CategoryBean> categories = new ArrayList<>();
    /**
     * Targets with their nested classifications as returned by loadCategories; the target picker
     * indexes this list by dialog position.
     */
    private List<TargetClass> targetAndClasses = new ArrayList<>();
    /**
     * Bean of the fixed row in the layout; the fixed row's click cases in categoryClickListener
     * read and write it.
     */
    private CategoryBean currentCategory;
    private RelativeLayout introduceLayout;
    private ScrollView scrollView;
    private InputMethodManager inputMethodManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_posted_service;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initView() {
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        titleView.setTitle("发布服务");
        titleView.setRightString(R.string.posted);
        titleView.setRightTextColor(getResources().getColor(R.color.color_999999));
        // Validates in a fixed order and stops with a toast at the first gap, so the order decides
        // which message the user sees; submitService runs only when every check passes.
        titleView.setOnRightClick(new CommonTitleView.OnTitleClickListener() {
            @Override
            public void onClick(View v) {
                String titleStr = titleEdit.getText().toString().trim();
                String introduceStr = introduceEdit.getText().toString().trim();
                String availableDaysStr = availableDaysEdit.getText().toString().trim();
                String countStr = countEdit.getText().toString().trim();
                String originalPriceStr = originalPriceEdit.getText().toString().trim();
                String priceStr = priceEdit.getText().toString().trim();
                StringBuilder targetIds=new StringBuilder();
                StringBuilder parentIds=new StringBuilder();
                StringBuilder childIds=new StringBuilder();

                // Every row must have a target; one empty row aborts submitting even if other rows
                // are complete.
                for (int i = 0; i < categories.size(); i++) {
                    if (TextUtils.isEmpty(categories.get(i).getCategoryId())) {
                        ToastUtil.showShort(context, "请选择目标分类");
                        return;
                    }
                    targetIds.append(categories.get(i).getCategoryId() + ",");
                    if (!TextUtils.isEmpty(categories.get(i).getParentCategoryId())) {
                        parentIds.append(categories.get(i).getParentCategoryId() + ",");
                    }else {
                        // A row without a parent skips the child check, so a child id is only sent
                        // with its parent; rows (3, parent 7, child 9) and (5, none, none) give
                        // "3,5,", "7," and "9,".
                        continue;
                    }
                    if (!TextUtils.isEmpty(categories.get(i).getChildCategoryId())) {
                        childIds.append(categories.get(i).getChildCategoryId() + ",");
                    }else {
                        continue;
                    }
                }
                // This strips the trailing comma, e.g. "3,5," becomes "3,5". targetIds is never empty
                // here: initData always puts one CategoryBean in categories, and the loop returns
                // early if any row lacks a target id.
                categoryId=targetIds.toString().substring(0,targetIds.toString().length()-1);
                // A parent id is only ever appended with a trailing comma, so a length over 1
                // means at least one id was collected. Otherwise parentCategoryId is emptied, so
                // no id of an earlier attempt is sent.
                if (parentIds.toString().length()>1){
                    parentCategoryId = parentIds.toString().substring(0, parentIds.toString().length() - 1);
                }else {
                    parentCategoryId = "";
                }
                if (childIds.toString().length()>1){
                    childCategoryId = childIds.toString().substring(0, childIds.toString().length() - 1);
                }else {
                    childCategoryId = "";
                }


                if (TextUtils.isEmpty(titleStr)) {
                    ToastUtil.showShort(context, "请输入服务标题");
                    return;
                }
                if (TextUtils.isEmpty(introduceStr)) {
                    ToastUtil.showShort(context, "请编辑服务内容");
                    return;
                }
                if (TextUtils.isEmpty(availableDaysStr)) {
                    ToastUtil.showShort(context, "请输入有效期");
                    return;
                }
                // The use count is only required when the service is counted; otherwise an empty
                // countEdit passes.
                if ("1".equals(isCount)) {
                    if (TextUtils.isEmpty(countStr)) {
                        ToastUtil.showShort(context, "请输入有效期内可以使用的次数");
                        return;
                    }
                }

                if (TextUtils.isEmpty(originalPriceStr)) {
                    ToastUtil.showShort(context, "请输入原价");
                    return;
                }
                if (TextUtils.isEmpty(priceStr)) {
                    ToastUtil.showShort(context, "请输入售价");
                    return;
                }
                if (TextUtils.isEmpty(introduceStr)) {
                    ToastUtil.showShort(context, "请编辑服务详细说明");
                    return;
                }
                if (TextUtils.isEmpty(categoryId)) {
                    ToastUtil.showShort(context, "请选择目标分类");
                    return;
                }
                // imageUrls grows only when an upload succeeds, so pictures still uploading or
                // failed do not satisfy this check.
                if (imageUrls.size()==0){
                    ToastUtil.showShort(context, "请上传服务图片");
                    return;
                }
                String picUrlStrs="";
                // The adapter's paths are the server addresses handed over in uploadImage; they
                // are joined with semicolons, so "u1;u2;" is cut to "u1;u2".
                if (imageAdapter.getPaths()!=null&&imageAdapter.getPaths().size()>0){
                    StringBuilder sb=new StringBuilder();
                    for (int i = 0; i < imageAdapter.getPaths().size(); i++) {
                        sb.append(imageAdapter.getPaths().get(i)+";");
                    }
                     picUrlStrs = sb.toString().substring(0, sb.toString().length() - 1);
                }

                // Arguments go in submitService's parameter order; the category ids travel through
                // fields instead.
                submitService(titleStr, introduceStr, picUrlStrs, availableDaysStr, countStr, priceStr, originalPriceStr);
            }
        });

        scrollView = (ScrollView) findViewById(R.id.post_service_scrollowView);
        availableDaysEdit = (EditText) findViewById(R.id.posted_service_available_days);
        titleEdit = (EditText) findViewById(R.id.posted_service_title);
        priceEdit = (EditText) findViewById(R.id.posted_service_price);
        originalPriceEdit = (EditText) findViewById(R.id.posted_service_original_price);
        introduceEdit = (EditText) findViewById(R.id.posted_service_introduce);
        countEdit = (EditText) findViewById(R.id.posted_service_count);
        introduceLayout = (RelativeLayout) findViewById(R.id.posted_service_introduce_layout);
        moreCategoryLayout = (LinearLayout) findViewById(R.id.posted_service_more_category_layout);

        countSwitchView = (TextView) findViewById(R.id.posted_service_ifcount);
        categoryView = (TextView) findViewById(R.id.posted_service_category);
        parentCategoryView = (TextView) findViewById(R.id.posted_service_parent_category);
        childCategoryView = (TextView) findViewById(R.id.posted_service_child_category);
        addCategoryView = (TextView) findViewById(R.id.posted_service_add_category);
        introduceCountView = (TextView) findViewById(R.id.posted_service_introduce_count);

        // Any touch on the scroll area closes the keyboard; returning false leaves the event to
        // the ScrollView, so scrolling still works.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });

        bindClickListeners();
    }

    /**
     * Six views share categoryClickListener, which routes on view id; the text watchers keep the
     * description counter and both price fields in shape.
     */
    private void bindClickListeners() {
        countSwitchView.setOnClickListener(categoryClickListener);
        categoryView.setOnClickListener(categoryClickListener);
        parentCategoryView.setOnClickListener(categoryClickListener);
        childCategoryView.setOnClickListener(categoryClickListener);
        addCategoryView.setOnClickListener(categoryClickListener);
        introduceLayout.setOnClickListener(categoryClickListener);
        introduceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length against 200, e.g. "57/200"; the watcher itself does not
                // cut the text.
                introduceCountView.setText(s.length() + "/200");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        priceEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Keeps the sale price a decimal with at most two fraction digits; deleting from the
            // Editable fires this watcher again with the shorter text.
            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                int posDot = temp.indexOf(".");
                // A leading dot is removed, so ".5" becomes "5".
                if (posDot == 0) {
                    s.delete(posDot, posDot + 1);
                }
                if (posDot > 0) {
                    // With "12.345" the dot is at 2 and three digits follow, so the character at 5
                    // is deleted, leaving "12.34".
                    if (temp.length() - posDot - 1 > 2) {
                        s.delete(posDot + 3, posDot + 4);
                    }
                }
            }
        });

        originalPriceEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Applies the same leading-dot and two-decimal rules to the original price.
            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                int posDot = temp.indexOf(".");
                if (posDot == 0) {
                    s.delete(posDot, posDot + 1);
                }
                if (posDot > 0) {
                    if (temp.length() - posDot - 1 > 2) {
                        s.delete(posDot + 3, posDot + 4);
                    }
                }
            }
        });
    }

    /**
     * Routes clicks of the fixed row and its neighbours; the parent and child pickers list what
     * earlier picks stored on currentCategory.
     */
    View.OnClickListener categoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.posted_service_ifcount:
                    hideKeyboard();
                    showCountDialog();
                    break;
                case R.id.posted_service_category:
                    hideKeyboard();
                    // The fixed row's views and bean go in, so this picker updates only the first
                    // row.
                    showTargetPicker(categoryView, parentCategoryView, childCategoryView, currentCategory);
                    break;
                case R.id.posted_service_parent_category:
                    hideKeyboard();
                    // Classifications are stored only by a target pick, so before one the picker
                    // shows "暂无主分类" instead of a dialog.
                    showParentCategoryPicker(currentCategory.getClassifications(), parentCategoryView, childCategoryView, currentCategory);
                    break;
                case R.id.posted_service_child_category:
                    hideKeyboard();
                    showChildCategoryPicker(currentCategory.getChildCategories(), childCategoryView, currentCategory);
                    break;
                case R.id.posted_service_add_category:
                    // Adds a removable row below the fixed one; unlike the other cases it leaves
                    // the keyboard open.
                    addCategoryRow();
                    break;
                case R.id.posted_service_introduce_layout:
                    // Tapping anywhere in the description area focuses the field and raises the
                    // keyboard.
                    focusAndShowKeyboard(introduceEdit);
                    break;
            }
        }
    };


    @Override
    protected void initData() {
        initViews();
        setupImageGrid();
        loadCategories();
        currentCategory = new CategoryBean();
        categories.add(currentCategory);
    }

    private void setupImageGrid() {
        // The "1" entry is the add-picture cell; it stays last so new pictures can be inserted
        // before it.
        imagePaths.add("1");
        imageAdapter = new GridImageAdapter(context, "service");
        imageAdapter.setImages(imagePaths);
        imageGrid.setAdapter(imageAdapter);
        // Only taps on the placeholder matter; taps on pictures only close the keyboard.
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideKeyboard();
                // Only the "1" placeholder, the last cell while fewer than 9 images exist, opens
                // the cover dialog; with 9 images the last cell is an image.
                if ("1".equals(imagePaths.get(position))) {
                    showCoverDialog();
                }
            }
        });
    }

    private void initViews() {
        imageGrid = (GridView) findViewById(R.id.posted_service_grid_image);
    }

    /**
     * 显示封面
     */
    private void showCoverDialog() {
        // Created on first use and kept, so later taps reuse the same dialog and listener.
        if (coverDialog == null) {
            List<String> strings = new ArrayList<>();
            strings.add("从相册选择");
            strings.add("拍照");
            strings.add("取消");
            coverDialog = createSelectDialog("上传封面图", new OnItemClickListener() {
                @Override
                public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                    coverDialog.dismiss();
                    // Position 2 is the cancel entry, which only dismisses.
                    switch (position) {
                        case 0:
                            pickImage();
                            break;
                        case 1:
                            takePhoto();
                            break;
                    }
                }
            }, strings);
        }

        coverDialog.show();
    }

    /**
     * 打开相机
     */
    private void takePhoto() {
        // Camera capture needs both storage and camera permission, checked before the camera is
        // opened.
        checkCameraPermissionAndCapture();
    }

    /**
     * Opens the gallery straight away when reading storage is granted; otherwise asks, and
     * onRequestPermissionsResult opens it if the user agrees.
     */
    private void checkStoragePermissionAndPick() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            requestPermissionsIfNeeded(storagePermissionRequest, permissions);
        } else {
            openGallery();
        }
    }

    /**
     * Collects only the missing permissions, so a granted one is not asked for again; captureImage
     * runs now or from onRequestPermissionsResult under cameraPermissionRequest.
     */
    private void checkCameraPermissionAndCapture() {
        boolean storePermissionGranted = true;
        boolean cameraPermissionGranted = true;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            storePermissionGranted = false;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            cameraPermissionGranted = false;
        }
        if (storePermissionGranted && cameraPermissionGranted) {
            captureImage();
        } else {
            List<String> permissions = new ArrayList<>();
            if (!storePermissionGranted) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (!cameraPermissionGranted) {
                permissions.add(Manifest.permission.CAMERA);
            }
            requestPermissionsIfNeeded(cameraPermissionRequest, permissions);
        }
    }

    /**
     * 捕获图片
     */
    private void captureImage() {
        // The camera writes the full picture to createCaptureUri, which onActivityResult rebuilds
        // to read the same file; any exception during launch ends in a toast.
        try {
            // 调用照相机
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 设置拍照后的图片被保存的路径
            intent.putExtra(MediaStore.EXTRA_OUTPUT, createCaptureUri());
            intent.putExtra("return-data", true);
            // 设置请求码
            startActivityForResult(intent, captureImageRequest);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShort(context, "需要打开使用照相机权限才能正常使用");
        }
    }

    /**
     * 创建用来存储捕获的图片Uri
     */
    protected Uri createCaptureUri() {
        // Every capture uses the same file name; the crop copies the picture to a new timestamped
        // file, so earlier pictures keep their own files.
        return Uri.fromFile(new File(FileUtils.getImagePath(context), imageFileName));
    }

    private void requestPermissionsIfNeeded(int requestCode, List<String> permissions) {
        // A null or empty list asks for nothing, so no permission callback follows.
        if (permissions != null && permissions.size() > 0) {
            ActivityCompat.requestPermissions(this,
                    permissions.toArray(new String[permissions.size()]), requestCode);
        }
    }

    private void pickImage() {
        checkStoragePermissionAndPick();
    }

    /**
     * 打开相册
     */
    public void openGallery() {
        // From KITKAT on the picker is ACTION_PICK on the external image store, checked through
        // isIntentResolvable; older versions use ACTION_GET_CONTENT for any image type, checked
        // through resolveActivity. Without a handler a toast shows and nothing starts.
        boolean useNewMedia = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        Intent intent = null;
        if (useNewMedia) {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            if (!isIntentResolvable(getApplicationContext(), intent)) {
                ToastUtil.showShort(context, "很抱歉，当前您的手机不支持相册选择功能，请安装相册软件");
                return;
            }
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            if (intent.resolveActivity(getPackageManager()) == null) {
                ToastUtil.showShort(context, "很抱歉，当前您的手机不支持相册选择功能，请安装相册软件");
                return;
            }
        }
        try {
            // A launch failure is only logged, so the user then sees nothing happen.
            startActivityForResult(intent, pickImageRequest);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Routes by the request code passed to requestPermissionsIfNeeded; each flow continues
        // only when every permission it asked for was granted.
        switch (requestCode) {
            case storagePermissionRequest:
                if (allPermissionsGranted(grantResults)) {
                    openGallery();
                } else {
                    ToastUtil.showShort(context, "相册权限已被禁用");
                }
                break;
            case cameraPermissionRequest:
                if (allPermissionsGranted(grantResults)) {
                    captureImage();
                } else {
                    ToastUtil.showShort(context, "摄像头权限已被禁用");
                }
                break;
            default:
                break;
        }
        // The base class still sees every permission result, after this screen has acted on it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Stops at the first refusal; an empty array yields true.
     */
    private boolean allPermissionsGranted(int[] grantResults) {
        boolean allPermissionsGranted = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                allPermissionsGranted = false;
                break;
            }
        }
        return allPermissionsGranted;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so backing out of the gallery, camera or crop
        // leaves the grid unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case pickImageRequest:
                    if (data != null) {
                        // The gallery returns the chosen picture as a content uri, which is
                        // cropped straight away; a missing intent shows a toast instead.
                        imageUri = data.getData();
                        startCrop(imageUri);
                    } else {
                        ToastUtil.showShort(context, "SELECT_PIC data数据为空");
                    }
                    break;
                case captureImageRequest:
                    // The camera returns no uri here, so the fixed capture uri is rebuilt to find
                    // the picture.
                    startCrop(createCaptureUri());
                    break;
                case UCrop.REQUEST_CROP:  //裁剪
                    // currentFilePath was set by startCrop before the crop screen opened. The
                    // picture goes just before the placeholder: with 8 pictures and "1" the list
                    // reaches 10, and removeLast drops the placeholder, leaving nine pictures and
                    // no add cell.
                    imagePaths.add(imagePaths.size() - 1, currentFilePath);
                    if (imagePaths.size() == 10) {
                        imagePaths.removeLast();
                    }
                    imageAdapter.setImages(imagePaths);
                    // The grid is resized to its new row count before it redraws.
                    adjustGridHeight(imageGrid);
                    imageAdapter.notifyDataSetChanged();
                    LogUtil.i(TAG, "currentFilePath  :  " + currentFilePath);
                    // Upload starts only after the picture is shown; a failed upload removes it
                    // from the grid again.
                    uploadImage(currentFilePath);

                    break;
                case UCrop.RESULT_ERROR:  //裁剪错误
                    final Throwable cropError = UCrop.getError(data);
                    LogUtil.e(TAG, "cropError : " + cropError.getMessage());
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 跳转到裁剪界面
     */
    private void startCrop(Uri uri) {
        // The crop writes a JPEG at quality 100, named after the current milliseconds, into the
        // image directory; that path is kept in currentFilePath for onActivityResult.
        LogUtil.i(TAG, "picUri  :  " + uri);
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setAllowedGestures(3, 3, 3);
        options.setCompressionQuality(100);
        Date date = new Date();
        String newFileName = date.getTime() + ".jpg";
        currentFilePath = FileUtils.getImagePath(context) + newFileName;
        // A 1:1 ratio makes every picture square; the crop screen answers through onActivityResult
        // under UCrop.REQUEST_CROP.
        UCrop.of(uri, Uri.fromFile(new File(currentFilePath)))
                .withAspectRatio(1, 1)
                .withOptions(options)
                .start(context);

    }

    /**
     * 检查是否存在能解析隐式意图的处理器
     */
    public static boolean isIntentResolvable(Context context, Intent intent) {
        // A null intent counts as unresolvable; otherwise any activity able to handle the intent
        // makes it resolvable.
        if (intent != null) {
            List activities = context.getPackageManager().queryIntentActivities(intent,
                    PackageManager.GET_ACTIVITIES);
            return activities.size() > 0;
        } else {
            return false;
        }
    }

    /**
     * Builds a cancelable bottom list with a title header; callers put "取消" last and ignore its
     * position, so picking it only closes the dialog.
     */
    private DialogPlus createSelectDialog(String titleText, OnItemClickListener listener, List<String> strings) {
        ListHolder delegate = new ListHolder();
        StringListAdapter adapter = new StringListAdapter(context, strings);
        View contentView = LayoutInflater.from(context).inflate(R.layout.mine_item_dialog_simple_header, null);
        TextView titleView = (TextView) contentView.findViewById(R.id.text_title);
        titleView.setText(titleText);
        DialogPlus dialog = DialogPlus.newDialog(this)
                .setContentHolder(delegate)
                .setGravity(Gravity.BOTTOM)
                .setAdapter(adapter)
                .setHeader(contentView)
                .setOnItemClickListener(listener)
                .setCancelable(true)
                .create();
        return dialog;
    }

    /**
     * Server addresses of the uploaded pictures, in the order their uploads finished; the adapter
     * receives this list as its paths, and the submit handler sends them.
     */
    private List<String> imageUrls = new ArrayList<>();

    /**
     * 上传图片
     */
    private void uploadImage(final String filePath) {
        // new File never yields null, so the upload always runs; the request carries one multipart
        // part named "attachment" with the file's name.
        File file = new File(filePath);
        if (file != null) {
            showLoading();
            MediaType mediaType = MediaType.parse("text/x-markdown; charset=utf-8");
            MultipartBody requestBody = new MultipartBody.Builder()
                    .addFormDataPart("attachment", file.getName(), RequestBody.create(mediaType, file))
                    .build();

            Request request = new Request.Builder()
                    .url(Url.uploadImage.getUrl())
                    .post(requestBody)
                    .build();

            // enqueue runs the call off the main thread, so every UI change in these callbacks
            // goes through runOnUiThread.
            App.getOkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.e(TAG, e.getMessage() + "");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showShort(context, "图片上传失败");
                            // remove returns false when the path is already gone, and then the
                            // grid is left alone.
                            if (imagePaths.remove(filePath)) {
                                // On a failed upload its own image is removed, so the grid drops
                                // what did not reach the server, and the placeholder comes back
                                // if the ninth image had removed it.
                                if (!imagePaths.contains("1")) imagePaths.addLast("1");
                                imageAdapter.setImages(imagePaths);
                            }
                            hideLoading();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Only an answer with the image's address is a success; any other is the
                    // failure above.
                    String responseStr = response.body().string();
                    LogUtil.i(TAG, "response  :  " + responseStr);
                    if (responseStr != null) {
                        ImageResultBean imageResultBean = JsonParse.parse(responseStr, ImageResultBean.class);
                        if (imageResultBean != null && imageResultBean.getResult() != null && imageResultBean.getResult().getUrl() != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShort(context, "图片上传成功");
                                    hideLoading();
                                }
                            });
                            // The address is added after the success toast is posted, and the
                            // adapter then receives the grown list as its paths.
                            imageUrls.add(imageResultBean.getResult().getUrl());
                            imageAdapter.setPaths(imageUrls);
                            return;
                        }
                    }
                    // Reuses the failure callback, so a bad answer shows the same toast and drops
                    // the picture from the grid.
                    onFailure(call, new IOException("response  :  " + responseStr));
                }
            });
        }
    }


    /**
     * Fetches all targets with their classifications once, from initData; until it answers the
     * target picker lists only its cancel entry.
     */
    private void loadCategories() {
        StringRequest request = new StringRequest(Url.getAllTargetAndCategory.getUrl(), new StringResponseListener() {
            @Override
            public void onResponse(Object response) {
                // The response object arrives as a String and is handed to handleResponse.
                handleResponse((String) response);
            }

            @Override
            public void onError(HttpError error) {
                ToastUtil.showShort(context, "目标分类获取失败");
            }

            public void handleResponse(String response) {
                LogUtil.i(TAG, "response : " + response);
                TargetResponse allCategory = JsonParse.parse(response, TargetResponse.class);
                // A code of 0 means success. Only a non-empty list is added, and it is appended,
                // so calling this twice would duplicate targets. An answer that parses to nothing
                // shows the failure text of onError.
                if (allCategory != null && allCategory.getCode() == 0) {
                    if ((allCategory.getResult().getTargetAndClass() != null) && (allCategory.getResult().getTargetAndClass().size() > 0)) {
                        targetAndClasses.addAll(allCategory.getResult().getTargetAndClass());
                    }
                } else {
                    ToastUtil.showShort(context, allCategory == null ? "目标分类获取失败" : allCategory.getMsg());
                }
            }
        });
        request.execute();
    }

    /**
     * Each added row gets its own bean and views; the listeners capture both, so a row's pickers
     * and delete button affect only that row.
     */
    private void addCategoryRow() {
        final CategoryBean categoryBean = new CategoryBean();
        categories.add(categoryBean);
        View categoryView = LayoutInflater.from(context).inflate(R.layout.item_add_category, null);
        TextView delView = (TextView) categoryView.findViewById(R.id.item_add_del_category);
        final TextView rowCategoryView = (TextView) categoryView.findViewById(R.id.item_add_category);
        final TextView rowParentCategoryView = (TextView) categoryView.findViewById(R.id.item_add_parent_category);
        final TextView rowChildCategoryView = (TextView) categoryView.findViewById(R.id.item_add_child_category);

        rowCategoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                showTargetPicker(rowCategoryView, rowParentCategoryView, rowChildCategoryView, categoryBean);
            }
        });

        rowParentCategoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                showParentCategoryPicker(categoryBean.getClassifications(), rowParentCategoryView, rowChildCategoryView, categoryBean);
            }
        });

        rowChildCategoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                showChildCategoryPicker(categoryBean.getChildCategories(), rowChildCategoryView, categoryBean);
            }
        });

        delView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting removes both the view and the bean, so the row's ids no longer reach
                // the submit handler.
                moreCategoryLayout.removeView(categoryView);
                categories.remove(categoryBean);
            }
        });

        moreCategoryLayout.addView(categoryView);

        // Scrolls down so the new row is visible.
        scrollToBottom();
    }

    private void showCountDialog() {
        if (countDialog == null) {
            List<String> strings = new ArrayList<>();
            strings.add("是");
            strings.add("否");
            strings.add("取消");
            countDialog = createSelectDialog("是否计次", new OnItemClickListener() {
                @Override
                public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                    countDialog.dismiss();
                    switch (position) {
                        case 0:
                            countSwitchView.setText("是");
                            // The count field is shown only for counted services, matching the
                            // check in the submit handler.
                            countEdit.setVisibility(View.VISIBLE);
                            isCount = "1";
                            break;
                        case 1:
                            countSwitchView.setText("否");
                            countEdit.setVisibility(View.GONE);
                            isCount = "0";
                            break;
                    }
                }
            }, strings);
        }

        countDialog.show();
    }

    /**
     * Lists target names in targetAndClasses order with "取消" last, so a dialog position maps to
     * the same index in targetAndClasses.
     */
    private void showTargetPicker(final TextView categoryView, final TextView parentCategoryView, final TextView childCategoryView, final CategoryBean categoryBean) {
        final List<String> strings = new ArrayList<>();
        for (int i = 0; i < targetAndClasses.size(); i++) {
            strings.add(targetAndClasses.get(i).getName());
        }
        strings.add("取消");
        targetDialog = createSelectDialog("选择目标对象", new OnItemClickListener() {
            @Override
            public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                targetDialog.dismiss();
                // Parent and child are reset on any click, cancel included, so cancelling keeps
                // the target but clears the choices below it.
                parentCategoryView.setText("选择主分类");
                categoryBean.setParentCategoryId("");
                childCategoryView.setText("选择子分类");
                categoryBean.setChildCategoryId("");
                // With targets A and B the list is [A, B, 取消]; only positions 0 and 1 pass, and
                // position 2 is cancel.
                if (position < strings.size() - 1) {
                    categoryView.setText(targetAndClasses.get(position).getName());
                    // The numeric target id becomes a string for the comma-joined list.
                    categoryBean.setCategoryId(targetAndClasses.get(position).getTargetId() + "");
                    // The row keeps its target's classes, which its own parent picker lists.
                    categoryBean.setClassifications(targetAndClasses.get(position).getClassification());
                }
            }
        }, strings);
        targetDialog.show();
    }

    /**
     * Lists the classifications of the row's chosen target; a new parent pick clears the child.
     */
    private void showParentCategoryPicker(List<TargetClassChild> classifications, final TextView parentCategoryView, final TextView childCategoryView, final CategoryBean categoryBean) {
        final List<String> strings = new ArrayList<>();
        // Null or empty lists set "暂无主分类" on the view and open no dialog.
        if ((classifications == null) || (classifications.size() == 0)) {
            parentCategoryView.setText("暂无主分类");
        } else {
            for (int i = 0; i < classifications.size(); i++) {
                strings.add(classifications.get(i).getName());
            }
            strings.add("取消");
            parentCategoryDialog = createSelectDialog("选择主分类", new OnItemClickListener() {
                @Override
                public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                    parentCategoryDialog.dismiss();
                    // The child is reset on any click, cancel included.
                    childCategoryView.setText("选择子分类");
                    categoryBean.setChildCategoryId("");
                    if (position < strings.size() - 1) {
                        parentCategoryView.setText(classifications.get(position).getName());
                        // Likewise the row keeps its parent's children for its own child picker.
                        categoryBean.setChildCategories(classifications.get(position).getChild());
                        categoryBean.setParentCategoryId(classifications.get(position).getId() + "");
                    }
                }
            }, strings);
            parentCategoryDialog.show();
        }
    }

    /**
     * Lists the children stored by the row's last parent pick; with none it shows "暂无子分类" and
     * opens no dialog.
     */
    private void showChildCategoryPicker(List<TargetClassChild> childCategories, final TextView childCategoryView, final CategoryBean categoryBean) {

        final List<String> strings = new ArrayList<>();
        if ((childCategories == null) || (childCategories.size() == 0)) {
            childCategoryView.setText("暂无子分类");
        } else {
            for (int i = 0; i < childCategories.size(); i++) {
                strings.add(childCategories.get(i).getName());
            }
            strings.add("取消");
            childCategoryDialog = createSelectDialog("选择子分类", new OnItemClickListener() {
                @Override
                public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                    childCategoryDialog.dismiss();
                    // The last position is cancel, so only a real child writes its id into the
                    // bean.
                    if (position < strings.size() - 1) {
                        childCategoryView.setText(childCategories.get(position).getName());
                        categoryBean.setChildCategoryId(childCategories.get(position).getId() + "");
                    }
                }
            }, strings);
            childCategoryDialog.show();
        }
    }

    /**
     * 发布服务
     */
    private void submitService(String titleStr, String introduceStr, String picUrlsStr, String availableDaysStr, String countStr, String priceStr, String originalPriceStr) {
        // Every path ends with hideLoading: the error callback and handleResponse both call it.
        showLoading();
        Map<String, String> params = new HashMap<>();
        // Without a stored user id the request carries "-1".
        params.put("userId", SharedPreferencesUtil.getInt(context, AppConfig.userId, -1) + "");
        params.put("title", titleStr);
        params.put("detailInfo", introduceStr);
        params.put("picUrls", picUrlsStr);
        params.put("day", availableDaysStr);
        params.put("isCount", isCount);
        // card_count is sent even when isCount is "0", then usually empty.
        params.put("card_count", countStr);
        params.put("price", priceStr);
        params.put("oldPrice", originalPriceStr);
        // The three category keys take the comma-joined id strings built by the submit handler.
        params.put("mubiaoduixiang", categoryId);
        params.put("zhufenlei", parentCategoryId);
        params.put("zifenlei", childCategoryId);

        StringRequest request = new StringRequest(Url.postedService.getUrl(), new StringResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(HttpError error) {
                ToastUtil.showShort(context, "发布失败,请稍后重试...");
                hideLoading();
            }

            public void handleResponse(String response) {
                LogUtil.i(TAG, "response : " + response);
                // An empty answer only hides the loading indicator, with no message.
                if (!TextUtils.isEmpty(response)) {
                    SimpleResultBean simpleResultBean = JSONObject.parseObject(response, SimpleResultBean.class);
                    // The code is compared as the string "0"; any other code shows the server's
                    // message and keeps the screen open.
                    if ("0".equals(simpleResultBean.getCode())) {
                        ToastUtil.showShort(context, "发布成功");
                        setResult(RESULT_OK);
                        // RESULT_OK lets the calling screen know a service was posted before this
                        // one closes.
                        finish();
                    } else {
                        ToastUtil.showShort(context, simpleResultBean.getMsg());
                    }
                }

                hideLoading();
            }
        });
        request.setParams(params);
        request.execute();
    }

    /**
     * 聚焦输入框并显示软键盘
     */
    private void focusAndShowKeyboard(EditText editText) {
        // Focus is enabled first so requestFocus can succeed, then the keyboard is asked for on
        // this field.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager manager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(editText, 0);
    }

    /**
     * Created with the activity, so its runnables run on the main thread.
     */
    private Handler handler = new Handler();

    /**
     * 滑动到底部
     */
    private void scrollToBottom() {
        // Posting defers the scroll until after addCategoryRow returns, by which time the new row
        // is in the layout.
        handler.post(new Runnable() {
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });


    }

    /**
     * Sets the grid to the summed height of its rows, so it can sit inside the ScrollView at full
     * height; without an adapter nothing changes.
     */
    public static void adjustGridHeight(GridView gridView) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        // Measures one cell from every group of three, i.e. one per row when the grid shows three
        // columns; with 7 items cells 0, 3 and 6 are measured.
        for (int i = 0, len = adapter.getCount(); i < len; i += 3) {
            View listItem = adapter.getView(i, null, gridView);
            // Zero specs measure each cell at its natural size.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();

        }
        // The cast requires the grid's layout params to be MarginLayoutParams; margins of 10 are
        // in pixels.
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
        gridView.setLayoutParams(params);

    }

    /**
     * Uses the window's decor view token, so the keyboard closes whichever field holds focus;
     * before initView sets the manager it does nothing.
     */
    private void hideKeyboard() {
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }
    /**
     * 到相机
     */
    private final int captureImageRequest = 6;
    /**
     * 从系统相册选择照片
     */
    private final int pickImageRequest = 3;
    /**
     * Gallery uri of the last picked picture, set in onActivityResult before cropping.
     */
    private Uri imageUri;

    private final int imageRequestCode = 5;
    /**
     * Request Code
     */
    private final int cameraPermissionRequest = 2;
    /**
     * Permission and activity request codes must differ from one another and from
     * UCrop.REQUEST_CROP, since the result switches route by them.
     */
    private final int storagePermissionRequest = 1;
    /**
     * Fixed file name for camera captures, shared by captureImage and onActivityResult through
     * createCaptureUri.
     */
    private String imageFileName = "upload_image.jpg";
    /**
     * Path of the current crop output; startCrop sets it, and the crop result inserts and uploads
     * it.
     */
    private String currentFilePath;
}
