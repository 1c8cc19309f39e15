/*
 * Lets the user compose and publish an info post made of a title, a rich-text HTML body, up to
 * three square cover images and at least one age group. Cover images go from the option dialog
 * through permission checks to the gallery or camera, then to UCrop, then into the grid and a
 * multipart upload; the returned URLs are joined into picUrls at publish time. The formatting
 * toolbar keeps its icons and flags in step with the RichEditor both ways: clicks flip the flags
 * and call the editor, and the editor's decoration callbacks overwrite them. Age groups are loaded
 * from the server into ageItems, shown as check boxes, and the selected ids are sent with the
 * post. On a success code the post triggers a refresh event and the screen closes.
 */
package com.fenvolix.dyl.mine.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.fenvolix.dyl.App;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.bean.Age;
import com.fenvolix.dyl.common.ResponseParser;
import com.fenvolix.dyl.constants.AppConfig;
import com.fenvolix.dyl.constants.Url;
import com.fenvolix.dyl.info.bean.RefreshInfo;
import com.fenvolix.dyl.mine.adapter.GridImageAdapter;
import com.fenvolix.dyl.mine.adapter.StringListAdapter;
import com.fenvolix.dyl.mine.bean.CheckBean;
import com.fenvolix.dyl.mine.bean.ImageResultBean;
import com.fenvolix.dyl.mine.bean.SimpleResultBean;
import com.fenvolix.dyl.mine.richeditor.RichEditor;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.dialogplus.DialogPlus;
import com.dream.base.BaseActivity;
import com.dream.base.common.FileUtils;
import com.dream.base.common.JsonParse;
import com.dream.base.common.LogUtil;
import com.dream.base.common.ResponseResult;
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

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 发布资讯
 */
public class PostedInfoActivity extends BaseActivity {
    /**
     * gridImage shows the covers plus the add tile; gridAge shows ageItems as check boxes.
     */
    private GridView gridImage, gridAge;
    private GridImageAdapter imageAdapter;
    private AgeGridAdapter ageAdapter;
    private EditText titleEdit;

    /**
     * Age choices filled by loadAgeList. Each CheckBean's select flag is written by the check
     * boxes in AgeGridAdapter and read at publish time to build ageIds.
     */
    private List<CheckBean> ageItems = new ArrayList<>();

    /**
     * Local file paths shown in the cover grid. The string "1" marks the add tile and is kept
     * last; it is dropped once three covers fill the grid, so the list holds at most three paths
     * plus the tile.
     */
    private LinkedList<String> imagePaths = new LinkedList<>();
    /**
     * Relative URLs returned by finished cover uploads, in the order the uploads complete. They
     * are handed to imageAdapter with setPaths, and publish reads them back from there.
     */
    private List<String> uploadedUrls = new ArrayList<>();

    /**
     * The permission request codes passed to requestPermissionList; onRequestPermissionsResult
     * switches on them.
     */
    private final int requestGalleryPermission = 1;
    /**
     * Code 2 asks for storage read and camera together before launchCamera runs.
     */
    private final int requestCameraPermission = 2;
    /**
     * Activity request codes: 3 is the gallery pick that leads to cropping and 6 is a camera
     * capture. The literal 51 is the editor's own image pick.
     */
    private final int requestPickImage = 3;
    private final int imageRequestCode = 5;
    private final int requestCapture = 6;

    /**
     * Uri of the last gallery pick, passed straight to cropImage.
     */
    private Uri selectedImageUri;
    /**
     * Camera output file under FileUtils.getImagePath. Every capture writes this same file, and
     * the requestCapture result crops it by rebuilding the same Uri.
     */
    private String captureFileName = "upload_image.jpg";
    /**
     * Built on first use by showCoverDialog and reused afterwards.
     */
    private DialogPlus coverDialog;

    /**
     * Destination file of the crop in progress. cropImage sets it and the UCrop result reads it,
     * so only one crop is tracked at a time.
     */
    private String currentFilePath;

    /**
     * Cursor for the editor-image path lookup in onActivityResult; closed once the path has been
     * read.
     */
    private Cursor imageCursor;

    /**
     * editorLayout is the formatting toolbar. addLayout and fontLayout are its two pop-out panels,
     * and toolbarClickListener keeps at most one of them visible.
     */
    private RelativeLayout editorLayout;
    private ImageButton undoButton, redoButton, fontButton, addButton,
            boldButton, italicButton, strikeButton, blockquoteButton, heading1Button,
            heading2Button, heading3Button, heading4Button;
    private LinearLayout addLayout, fontLayout;
    private AlertDialog linkDialog;
    /**
     * Flags passed to RichEditor's block calls, setBlockquote and setHeading. Only isBlockquote
     * starts true; the other three start false. Every toolbar click and every decoration callback
     * overwrites them.
     */
    boolean isBold, isItalic, isStrikeThrough, isBlockquote = true;

    /**
     * Icon state of each toolbar button. A true flag means the "_l" image is showing, and the next
     * click on that button switches the style off rather than on.
     */
    private boolean boldActive, italicActive, strikeActive, blockquoteActive,
            heading1Active, heading2Active, heading3Active, heading4Active;

    private RichEditor richEditor;
    /**
     * Fetched in initData and used by the editor focus listener and hideKeyboard to show or hide
     * the soft keyboard.
     */
    private InputMethodManager inputMethodManager;

    /**
     * Absolute URL of an image uploaded for the editor body, set on the upload's thread while the
     * UI thread waits for it: "" while the upload runs, null once it failed or was inserted.
     */
    private volatile String uploadedAbsoluteUrl = "";
    private ArrayList<String> pathList = new ArrayList<>();

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_posted_info;
    }

    @Override
    protected void initTitleBar() {
        // Sets the title and a grey right-hand "posted" text on the inherited titleView; clicking
        // that text validates the form and calls publishInfo.
        titleView.setTitle("发布资讯");
        titleView.setRightString(R.string.posted);
        titleView.setRightTextColor(getResources().getColor(R.color.color_999999));
        titleView.setOnRightClick(new CommonTitleView.OnTitleClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in the order title, content, ages; the first missing one shows a
                // toast and stops, while cover images are optional. titleEdit and richEditor are
                // read only at click time, so initViews must have found them by then.
                String title = titleEdit.getText().toString().trim();
                String content = richEditor.getHtml();
                if (TextUtils.isEmpty(title)) {
                    ToastUtil.showShort(context, "请输入资讯标题");
                    return;
                }
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showShort(context, "请编辑资讯内容");
                    return;
                }
                String picUrls = "";
                StringBuilder pics = new StringBuilder();

                // Joins the uploaded cover URLs with ";" and drops the trailing separator. For
                // example, ["a/1.jpg","a/2.jpg"] becomes "a/1.jpg;a/2.jpg;" and then
                // "a/1.jpg;a/2.jpg". With no uploads, picUrls stays "".
                if (imageAdapter.getPaths() != null && imageAdapter.getPaths().size() > 0) {
                    for (int i = 0; i < imageAdapter.getPaths().size(); i++) {
                        pics.append(imageAdapter.getPaths().get(i) + ";");
                    }
                    picUrls = pics.toString().substring(0, pics.toString().length() - 1);
                }

                StringBuilder ages = new StringBuilder();
                boolean selectedAge = false;
                // Collects the ids of checked age items with "," in the same way: items with ids 2
                // and 5 checked give "2,5,", trimmed to "2,5". If none is checked, selectedAge
                // stays false and ageIds stays "", so the empty check below stops the publish.
                for (int i = 0; i < ageItems.size(); i++) {
                    if (ageItems.get(i).isSeclect()) {
                        selectedAge = true;
                        ages.append(ageItems.get(i).getId() + ",");
                    }
                }
                String ageIds = "";
                if (selectedAge) {
                    ageIds = ages.toString().substring(0, ages.toString().length() - 1);
                }
                if (TextUtils.isEmpty(ageIds)) {
                    ToastUtil.showShort(context, "请选择年龄段");
                    return;
                }
                // Only reached when title, content and at least one age are present.
                publishInfo(title, content, picUrls, ageIds);
            }
        });
    }

    @Override
    protected void initData() {
        // Obtained first, because the focus listener bound in bindClicks and hideKeyboard both
        // call it.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // initViews must run before bindClicks and the grid setup, which use the views it finds.
        // initAgeGrid sets an adapter over the still-empty list; loadAgeList fills ageItems later
        // and rebuilds the adapter.
        initViews();
        bindClicks();
        initAgeGrid();
        initImageGrid();
        loadAgeList();
    }

    private void initAgeGrid() {
        // Called twice: here with ageItems still empty, and again from loadAgeList's response,
        // where a fresh adapter makes the grid show the loaded items.
        ageAdapter = new AgeGridAdapter();
        gridAge.setAdapter(ageAdapter);
    }

    private void initImageGrid() {
        // Seeds the grid with the "1" add tile, so an empty grid still offers one cell to tap.
        imagePaths.add("1");
        imageAdapter = new GridImageAdapter(context, "info");
        imageAdapter.setImages(imagePaths);
        gridImage.setAdapter(imageAdapter);
        gridImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                hideKeyboard();
                // Only the add tile opens the cover dialog; a tap on an existing cover does
                // nothing beyond closing the keyboard.
                String path = imagePaths.get(position);
                if ("1".equals(path)) { // 添加图片
                    showCoverDialog();
                }
            }
        });
    }

    private void initViews() {
        // Any touch on the root closes the keyboard. Returning false leaves the event unconsumed,
        // so taps still reach the views underneath.
        findViewById(R.id.rootView).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });
        gridImage = (GridView) findViewById(R.id.posted_info_grid_image);
        gridAge = (GridView) findViewById(R.id.posted_info_grid_age);
        titleEdit = (EditText) findViewById(R.id.posted_info_title);

        richEditor = (RichEditor) findViewById(R.id.editor);
        // The body editor starts at font size 15 with a placeholder shown while it is empty. The
        // last padding value, 50, is larger than the others of 10.
        richEditor.setEditorFontSize(15);
        richEditor.setPadding(10, 10, 10, 50);
        richEditor.setPlaceholder("编辑资讯内容");

        editorLayout = (RelativeLayout) findViewById(R.id.rl_layout_editor);
        addLayout = (LinearLayout) findViewById(R.id.ll_layout_add);
        fontLayout = (LinearLayout) findViewById(R.id.ll_layout_font);

        undoButton = (ImageButton) findViewById(R.id.action_undo);
        redoButton = (ImageButton) findViewById(R.id.action_redo);
        fontButton = (ImageButton) findViewById(R.id.action_font);
        addButton = (ImageButton) findViewById(R.id.action_add);
        boldButton = (ImageButton) findViewById(R.id.action_bold);
        italicButton = (ImageButton) findViewById(R.id.action_italic);
        strikeButton = (ImageButton) findViewById(R.id.action_strikethrough);
        blockquoteButton = (ImageButton) findViewById(R.id.action_blockquote);
        heading1Button = (ImageButton) findViewById(R.id.action_heading1);
        heading2Button = (ImageButton) findViewById(R.id.action_heading2);
        heading3Button = (ImageButton) findViewById(R.id.action_heading3);
        heading4Button = (ImageButton) findViewById(R.id.action_heading4);
    }

    private void bindClicks() {
        // All twelve toolbar buttons share one listener, which tells them apart by view id.
        addButton.setOnClickListener(toolbarClickListener);
        fontButton.setOnClickListener(toolbarClickListener);
        redoButton.setOnClickListener(toolbarClickListener);
        undoButton.setOnClickListener(toolbarClickListener);
        boldButton.setOnClickListener(toolbarClickListener);
        italicButton.setOnClickListener(toolbarClickListener);
        strikeButton.setOnClickListener(toolbarClickListener);
        blockquoteButton.setOnClickListener(toolbarClickListener);
        heading1Button.setOnClickListener(toolbarClickListener);
        heading2Button.setOnClickListener(toolbarClickListener);
        heading3Button.setOnClickListener(toolbarClickListener);
        heading4Button.setOnClickListener(toolbarClickListener);


        // Gaining focus toggles the soft keyboard on and shows the toolbar; losing focus hides
        // both. The toolbar is therefore only shown while the body is being edited.
        richEditor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    editorLayout.setVisibility(View.VISIBLE);
                } else {
                    inputMethodManager.hideSoftInputFromWindow(richEditor.getWindowToken(), 0);
                    editorLayout.setVisibility(View.INVISIBLE);
                }
            }
        });

        // RichEditor calls this with the styles at the cursor. It resets every toolbar icon and
        // flag to match, so the next toolbar click toggles from the editor's real state rather
        // than from the last click.
        richEditor.setOnDecorationChangeListener(new RichEditor.OnDecorationStateListener() {
            @Override
            public void onDecorationChanged(String text, List<RichEditor.Type> types) {
                // Inline styles are independent: bold, italic and strikethrough are each lit or
                // dimmed on their own. For types [BOLD, H2], bold lights while italic and
                // strikethrough dim.
                if (types.contains(RichEditor.Type.BOLD)) {
                    boldButton.setImageResource(R.mipmap.bold_l);
                    boldActive = true;
                    isBold = true;
                } else {
                    boldButton.setImageResource(R.mipmap.bold_d);
                    boldActive = false;
                    isBold = false;
                }
                if (types.contains(RichEditor.Type.ITALIC)) {
                    italicButton.setImageResource(R.mipmap.italic_l);
                    italicActive = true;
                    isItalic = true;
                } else {
                    italicButton.setImageResource(R.mipmap.italic_d);
                    italicActive = false;
                    isItalic = false;
                }
                if (types.contains(RichEditor.Type.STRIKETHROUGH)) {
                    strikeButton.setImageResource(R.mipmap.strikethrough_l);
                    strikeActive = true;
                    isStrikeThrough = true;
                } else {
                    strikeButton.setImageResource(R.mipmap.strikethrough_d);
                    strikeActive = false;
                    isStrikeThrough = false;
                }
                // Block styles exclude each other. Blockquote and H1 to H4 are checked in turn,
                // and a present one lights its own icon and dims the other four. For types [BOLD,
                // H2], the H2 check lights h2 and dims blockquote, h1, h3 and h4.
                if (types.contains(RichEditor.Type.BLOCKQUOTE)) {
                    blockquoteActive = true;
                    heading1Active = false;
                    heading2Active = false;
                    heading3Active = false;
                    heading4Active = false;
                    isBlockquote = true;
                    blockquoteButton.setImageResource(R.mipmap.blockquote_l);
                    heading1Button.setImageResource(R.mipmap.h1_d);
                    heading2Button.setImageResource(R.mipmap.h2_d);
                    heading3Button.setImageResource(R.mipmap.h3_d);
                    heading4Button.setImageResource(R.mipmap.h4_d);
                } else {
                    blockquoteButton.setImageResource(R.mipmap.blockquote_d);
                    blockquoteActive = false;
                    isBlockquote = false;
                }
                if (types.contains(RichEditor.Type.H1)) {
                    blockquoteActive = false;
                    heading1Active = true;
                    heading2Active = false;
                    heading3Active = false;
                    heading4Active = false;
                    isBlockquote = true;
                    blockquoteButton.setImageResource(R.mipmap.blockquote_d);
                    heading1Button.setImageResource(R.mipmap.h1_l);
                    heading2Button.setImageResource(R.mipmap.h2_d);
                    heading3Button.setImageResource(R.mipmap.h3_d);
                    heading4Button.setImageResource(R.mipmap.h4_d);
                } else {
                    heading1Button.setImageResource(R.mipmap.h1_d);
                    heading1Active = false;
                    isBlockquote = false;
                }
                if (types.contains(RichEditor.Type.H2)) {
                    blockquoteActive = false;
                    heading1Active = false;
                    heading2Active = true;
                    heading3Active = false;
                    heading4Active = false;
                    isBlockquote = true;
                    blockquoteButton.setImageResource(R.mipmap.blockquote_d);
                    heading1Button.setImageResource(R.mipmap.h1_d);
                    heading2Button.setImageResource(R.mipmap.h2_l);
                    heading3Button.setImageResource(R.mipmap.h3_d);
                    heading4Button.setImageResource(R.mipmap.h4_d);
                } else {
                    heading2Button.setImageResource(R.mipmap.h2_d);
                    heading2Active = false;
                    isBlockquote = false;
                }
                if (types.contains(RichEditor.Type.H3)) {
                    blockquoteActive = false;
                    heading1Active = false;
                    heading2Active = false;
                    heading3Active = true;
                    heading4Active = false;
                    isBlockquote = true;
                    blockquoteButton.setImageResource(R.mipmap.blockquote_d);
                    heading1Button.setImageResource(R.mipmap.h1_d);
                    heading2Button.setImageResource(R.mipmap.h2_d);
                    heading3Button.setImageResource(R.mipmap.h3_l);
                    heading4Button.setImageResource(R.mipmap.h4_d);
                } else {
                    heading3Button.setImageResource(R.mipmap.h3_d);
                    heading3Active = false;
                    isBlockquote = false;
                }
                if (types.contains(RichEditor.Type.H4)) {
                    blockquoteActive = false;
                    heading1Active = false;
                    heading2Active = false;
                    heading3Active = false;
                    heading4Active = true;
                    isBlockquote = true;
                    blockquoteButton.setImageResource(R.mipmap.blockquote_d);
                    heading1Button.setImageResource(R.mipmap.h1_d);
                    heading2Button.setImageResource(R.mipmap.h2_d);
                    heading3Button.setImageResource(R.mipmap.h3_d);
                    heading4Button.setImageResource(R.mipmap.h4_l);
                } else {
                    heading4Button.setImageResource(R.mipmap.h4_d);
                    heading4Active = false;
                    isBlockquote = false;
                }
            }
        });

        // Runs on every layout pass to show or hide the toolbar by its height; see layoutListener.
        editorLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // Opens the gallery with request code 51. onActivityResult uploads the chosen picture and
        // inserts it into the body instead of adding it to the cover grid.
        findViewById(R.id.action_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 51);
            }
        });
        findViewById(R.id.action_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLinkDialog();
            }
        });
        findViewById(R.id.action_split).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                richEditor.insertSplitLine();
            }
        });
    }

    /**
     * Pop-in effect for a toolbar panel: alpha rises from 0.4 to 1 and scale from half to full
     * size over 500 ms, growing from the view's left edge at its vertical middle. Passing false to
     * AnimationSet lets each animation keep its own interpolator.
     */
    public void startAnimation(View view) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.4f, 1f);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,0.5f);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setDuration(500);
        view.startAnimation(animationSet);
    }

    /**
     * Decides toolbar visibility from the toolbar's height relative to the screen height. On a
     * 1920 px screen the limit is 1440: a height of 1000 shows the toolbar, while 1600 hides it
     * and collapses both pop-out panels. The two conditions are complements, so every pass takes
     * exactly one branch.
     */
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            int heightScreen = windowManager.getDefaultDisplay().getHeight();
            if (editorLayout.getHeight() <= heightScreen * 0.75) {// 键盘打开的高度小于总高度0.75，否则认为键盘隐藏
                editorLayout.setVisibility(View.VISIBLE);
            } else if (editorLayout.getHeight() > heightScreen * 0.75) {
                editorLayout.setVisibility(View.INVISIBLE);
                if (addLayout.getVisibility() == View.VISIBLE) {
                    addLayout.setVisibility(View.GONE);
                }
                if (fontLayout.getVisibility() == View.VISIBLE) {
                    fontLayout.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Dispatches toolbar clicks. Each style button first flips its own icon and flags and then
     * calls the editor, so the flags sent with the call already hold the new state.
     */
    View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.action_undo:
                    richEditor.undo();
                    break;
                case R.id.action_redo:
                    richEditor.redo();
                    break;
                case R.id.action_font:
                    // The font and add panels toggle, and opening one closes the other, so at most
                    // one is visible. Only opening plays startAnimation.
                    if (fontLayout.getVisibility() == View.VISIBLE) {
                        fontLayout.setVisibility(View.GONE);
                    } else {
                        if (addLayout.getVisibility() == View.VISIBLE) {
                            addLayout.setVisibility(View.GONE);
                        }
                        fontLayout.setVisibility(View.VISIBLE);
                        startAnimation(fontLayout);
                    }
                    break;
                case R.id.action_add:
                    if (addLayout.getVisibility() == View.VISIBLE) {
                        addLayout.setVisibility(View.GONE);
                    } else {
                        if (fontLayout.getVisibility() == View.VISIBLE) {
                            fontLayout.setVisibility(View.GONE);
                        }
                        addLayout.setVisibility(View.VISIBLE);
                        startAnimation(addLayout);
                    }
                    break;
                case R.id.action_bold:
                    // Bold, italic and strikethrough toggle only their own icon and flag. The
                    // editor call toggles the style itself and takes no flags.
                    if (boldActive) {
                        boldButton.setImageResource(R.mipmap.bold_d);
                        boldActive = false;
                        isBold = false;
                    } else {
                        boldButton.setImageResource(R.mipmap.bold_l);
                        boldActive = true;
                        isBold = true;
                    }
                    richEditor.setBold();
                    break;
                case R.id.action_italic:
                    if (italicActive) {
                        italicButton.setImageResource(R.mipmap.italic_d);
                        italicActive = false;
                        isItalic = false;
                    } else {
                        italicButton.setImageResource(R.mipmap.italic_l);
                        italicActive = true;
                        isItalic = true;
                    }
                    richEditor.setItalic();
                    break;
                case R.id.action_strikethrough:
                    if (strikeActive) {
                        strikeButton.setImageResource(R.mipmap.strikethrough_d);
                        strikeActive = false;
                        isStrikeThrough = false;
                    } else {
                        strikeButton.setImageResource(R.mipmap.strikethrough_l);
                        strikeActive = true;
                        isStrikeThrough = true;
                    }
                    richEditor.setStrikeThrough();
                    break;
                case R.id.action_blockquote:
                    // Turning blockquote on dims all four headings, since a block has a single
                    // style; turning it off dims only its own icon. The current inline flags are
                    // passed along with the new blockquote state.
                    if (blockquoteActive) {
                        blockquoteButton.setImageResource(R.mipmap.blockquote_d);
                        blockquoteActive = false;
                        isBlockquote = false;
                    } else {
                        blockquoteActive = true;
                        heading1Active = false;
                        heading2Active = false;
                        heading3Active = false;
                        heading4Active = false;
                        isBlockquote = true;
                        blockquoteButton.setImageResource(R.mipmap.blockquote_l);
                        heading1Button.setImageResource(R.mipmap.h1_d);
                        heading2Button.setImageResource(R.mipmap.h2_d);
                        heading3Button.setImageResource(R.mipmap.h3_d);
                        heading4Button.setImageResource(R.mipmap.h4_d);
                    }
                    Log.e("BlockQuote","isItalic:"+isItalic+"，isBold："+isBold+"，isStrikeThrough:"+isStrikeThrough);
                    richEditor.setBlockquote(isBlockquote, isItalic, isBold, isStrikeThrough);
                    break;
                case R.id.action_heading1:
                    // Turning heading 1 off also clears bold's icon and flags; turning it on dims
                    // blockquote and the other headings. Here isBlockquote carries whether the
                    // heading is being switched on, and setHeading gets level 1 with it and the
                    // inline flags. Headings 2 to 4 below follow the same pattern with their own
                    // level.
                    if (heading1Active) {
                        heading1Button.setImageResource(R.mipmap.h1_d);
                        heading1Active = false;
                        isBlockquote = false;
                        boldButton.setImageResource(R.mipmap.bold_d);
                        boldActive = false;
                        isBold = false;
                    } else {
                        blockquoteActive = false;
                        heading1Active = true;
                        heading2Active = false;
                        heading3Active = false;
                        heading4Active = false;
                        isBlockquote = true;
                        blockquoteButton.setImageResource(R.mipmap.blockquote_d);
                        heading1Button.setImageResource(R.mipmap.h1_l);
                        heading2Button.setImageResource(R.mipmap.h2_d);
                        heading3Button.setImageResource(R.mipmap.h3_d);
                        heading4Button.setImageResource(R.mipmap.h4_d);
                    }
                    richEditor.setHeading(1, isBlockquote, isItalic, isBold, isStrikeThrough);
                    break;
                case R.id.action_heading2:
                    if (heading2Active) {
                        heading2Button.setImageResource(R.mipmap.h2_d);
                        heading2Active = false;
                        isBlockquote = false;
                        boldButton.setImageResource(R.mipmap.bold_d);
                        boldActive = false;
                        isBold = false;
                    } else {
                        blockquoteActive = false;
                        heading1Active = false;
                        heading2Active = true;
                        heading3Active = false;
                        heading4Active = false;
                        isBlockquote = true;
                        blockquoteButton.setImageResource(R.mipmap.blockquote_d);
                        heading1Button.setImageResource(R.mipmap.h1_d);
                        heading2Button.setImageResource(R.mipmap.h2_l);
                        heading3Button.setImageResource(R.mipmap.h3_d);
                        heading4Button.setImageResource(R.mipmap.h4_d);
                    }
                    richEditor.setHeading(2, isBlockquote, isItalic, isBold, isStrikeThrough);
                    break;
                case R.id.action_heading3:
                    if (heading3Active) {
                        heading3Button.setImageResource(R.mipmap.h3_d);
                        heading3Active = false;
                        isBlockquote = false;
                        boldButton.setImageResource(R.mipmap.bold_d);
                        boldActive = false;
                        isBold = false;
                    } else {
                        blockquoteActive = false;
                        heading1Active = false;
                        heading2Active = false;
                        heading3Active = true;
                        heading4Active = false;
                        isBlockquote = true;
                        blockquoteButton.setImageResource(R.mipmap.blockquote_d);
                        heading1Button.setImageResource(R.mipmap.h1_d);
                        heading2Button.setImageResource(R.mipmap.h2_d);
                        heading3Button.setImageResource(R.mipmap.h3_l);
                        heading4Button.setImageResource(R.mipmap.h4_d);
                    }
                    richEditor.setHeading(3, isBlockquote, isItalic, isBold, isStrikeThrough);
                    break;
                case R.id.action_heading4:
                    if (heading4Active) {
                        heading4Button.setImageResource(R.mipmap.h4_d);
                        heading4Active = false;
                        isBlockquote = false;
                        boldButton.setImageResource(R.mipmap.bold_d);
                        boldActive = false;
                        isBold = false;
                    } else {
                        blockquoteActive = false;
                        heading1Active = false;
                        heading2Active = false;
                        heading3Active = false;
                        heading4Active = true;
                        isBlockquote = true;
                        blockquoteButton.setImageResource(R.mipmap.blockquote_d);
                        heading1Button.setImageResource(R.mipmap.h1_d);
                        heading2Button.setImageResource(R.mipmap.h2_d);
                        heading3Button.setImageResource(R.mipmap.h3_d);
                        heading4Button.setImageResource(R.mipmap.h4_l);
                    }
                    richEditor.setHeading(4, isBlockquote, isItalic, isBold, isStrikeThrough);
                    break;
            }
        }
    };

    /**
     * 显示插入链接的Dialog
     */
    private void showLinkDialog() {
        // Builds a new dialog on each call. Setting the selection to the text's length puts the
        // cursor after any text the address field starts with.
        linkDialog = new AlertDialog.Builder(this).create();
        View contentView = getLayoutInflater().inflate(R.layout.dialog_insertlink, null);
        final EditText addressEdit = (EditText) contentView.findViewById(R.id.et_link_address);
        final EditText linkTitleEdit = (EditText) contentView.findViewById(R.id.et_link_title);
        Editable editable = addressEdit.getText();
        Selection.setSelection(editable, editable.length());
        contentView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String linkAddress = addressEdit.getText().toString();
                String linkTitle = linkTitleEdit.getText().toString();
                if (linkAddress.endsWith("http://") || TextUtils.isEmpty(linkAddress)) {
                    Toast.makeText(context, "请输入超链接地址", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(linkTitle)) {
                    Toast.makeText(context, "请输入超链接标题", Toast.LENGTH_SHORT).show();
                } else {
                    richEditor.insertLink(linkAddress, linkTitle);
                    linkDialog.dismiss();
                }
            }
        });
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linkDialog.dismiss();
            }
        });
        linkDialog.setCancelable(false);
        linkDialog.setView(contentView, 0, 0, 0, 0);
        linkDialog.show();
    }

    private void showCoverDialog() {
        // The option dialog is created once and reused. Position 0 goes to the gallery and 1 to
        // the camera; position 2, the cancel row, only dismisses because no case matches it.
        if (this.coverDialog == null) {
            List<String> data = new ArrayList<>();
            data.add("从相册选择");
            data.add("拍照");
            data.add("取消");
            this.coverDialog = showOptionDialog("上传封面图", new OnItemClickListener() {
                @Override
                public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                    coverDialog.dismiss();
                    switch (position) {
                        case 0:
                            chooseCoverFromAlbum();
                            break;
                        case 1:
                            takeCameraPhoto();
                            break;
                    }
                }
            }, data);
        }

        this.coverDialog.show();
    }

    /**
     * 拍照之前请求权限
     */
    private void takeCameraPhoto() {
        // The camera goes through the permission check: launchCamera runs directly when both
        // permissions are held, otherwise from onRequestPermissionsResult.
        requestCameraPermission();
    }

    /**
     * 请求相册权限
     */
    private void requestAlbumPermission() {
        // Without storage read permission, a request with code 1 is made and openAlbum waits for
        // the result; with it, the gallery opens at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            List<String> permissionList = new ArrayList<>();
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            requestPermissionList(requestGalleryPermission, permissionList);
        } else {
            openAlbum();
        }
    }

    /**
     * 请求照相权限
     */
    private void requestCameraPermission() {
        // Requests only the missing permissions out of storage read and camera, under code 2. For
        // example, with storage granted and camera not, the list holds just CAMERA.
        boolean permissionReadGrant = true;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionReadGrant = false;
        }
        boolean permissionCameraGrant = true;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionCameraGrant = false;
        }
        if (!permissionReadGrant || !permissionCameraGrant) {
            List<String> permissionList = new ArrayList<>();
            if (!permissionReadGrant) {
                permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (!permissionCameraGrant) {
                permissionList.add(Manifest.permission.CAMERA);
            }
            requestPermissionList(requestCameraPermission, permissionList);
        } else {
            launchCamera();
        }
    }

    /**
     * 运行相机应用程序拍照，需要存储卡权限和摄像头权限
     */
    private void launchCamera() {
        try {
            // 调用系统相机应用拍照
            Intent _intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes its full image to getCaptureUri, and on RESULT_OK with
            // requestCapture that file is cropped. A failure to start the camera is caught and
            // shown as a toast.
            _intent.putExtra(MediaStore.EXTRA_OUTPUT, getCaptureUri());
            _intent.putExtra("return-data", true);
            startActivityForResult(_intent, requestCapture);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShort(context, "需要打开使用照相机权限才能正常使用");
        }
    }

    /**
     * 获得图像存储路径
     */
    protected Uri getCaptureUri() {
        // Returns the same Uri on each call, so the capture and the later crop refer to one file.
        return Uri.fromFile(new File(FileUtils.getImagePath(context), captureFileName));
    }

    /**
     * 显示系统权限申请窗口
     *
     * @param permissionList 要申请的权限列表
     */
    private void requestPermissionList(int permissionIndex, List permissionList) {
        // A null or empty list requests nothing, and no callback follows. Both callers pass at
        // least one missing permission.
        if (permissionList != null && permissionList.size() > 0) {
            String[] permissions = new String[permissionList.size()];
            permissions = (String[]) permissionList.toArray(permissions);
            // 显示权限申请窗口
            ActivityCompat.requestPermissions(PostedInfoActivity.this, permissions, permissionIndex);
        }
    }

    // 请求完权限后执行这个方法
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The request code picks the follow-up action. It runs only if every requested permission
        // was granted; otherwise a toast says which access is blocked.
        switch (requestCode) {
            case requestGalleryPermission:
                if (allGranted(grantResults)) {
                    openAlbum();
                } else {
                    ToastUtil.showShort(context, "相册权限已被禁用");
                }
                break;
            case requestCameraPermission:
                if (allGranted(grantResults)) {
                    launchCamera();
                } else {
                    ToastUtil.showShort(context, "摄像头权限已被禁用");
                }
                break;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 检测是否全部申请到了权限
     */
    private boolean allGranted(int[] grantResults) {
        // Returns false at the first denied entry. An empty array returns true because the loop
        // never runs.
        boolean isAllGranted = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                isAllGranted = false;
                break;
            }
        }

        return isAllGranted;
    }

    /**
     * 从相册选择封面图
     */
    private void chooseCoverFromAlbum() {
        requestAlbumPermission();
    }

    /**
     * 打开相册
     */
    public void openAlbum() {
        boolean mHasKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        Intent it = null;
        // 4.4及以上用新的相册管理服务
        if (mHasKitKat) {
            it = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            if (!canResolveIntent(getApplicationContext(), it)) {
                ToastUtil.showShort(context, "很抱歉，当前您的手机不支持相册选择功能，请安装相册软件");
                return;
            }
        } else {
            it = new Intent(Intent.ACTION_GET_CONTENT);
            it.setType("image/*");

            if (it.resolveActivity(getPackageManager()) == null) {
                ToastUtil.showShort(context, "很抱歉，当前您的手机不支持相册选择功能，请安装相册软件");
                return;
            }
        }

        try {
            // A failure to start the picker is only printed, leaving the screen as it was.
            startActivityForResult(it, requestPickImage);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. A cancelled pick, capture or crop falls through to super with
        // nothing changed.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    // Gallery pick and camera capture both end in cropImage, whose result comes
                    // back as UCrop.REQUEST_CROP.
                    case requestPickImage:
                        if (data != null) {
                            selectedImageUri = data.getData();
                            cropImage(selectedImageUri);
                        } else {
                            ToastUtil.showShort(context, "SELECT_PIC data数据为空");
                        }
                        break;
                    case requestCapture:
                        // 执行截图
                        cropImage(getCaptureUri());
                        break;
                    case UCrop.RESULT_ERROR:
                        final Throwable cropError = UCrop.getError(data);
                        LogUtil.e(TAG, "cropError : " + cropError.getMessage());
                        break;
                    // Editor image: the DATA column of the picked item gives its file path, which
                    // is uploaded with forEditor true.
                    case 51:
                        if (data != null) {
                            //获取图片
                            Uri imageUri = data.getData();
                            String[] projection = {MediaStore.Images.Media.DATA};

                            imageCursor = getContentResolver().query(imageUri, projection, null, null, null);
                            imageCursor.moveToFirst();

                            int columnIndex = imageCursor.getColumnIndex(projection[0]);
                            String picturePath = imageCursor.getString(columnIndex);
                            Log.i("dgs", "picturePath----" + picturePath);

                            // Reset to "" before the upload. The loop ends when the upload
                            // callback replaces the value: a non-empty URL is inserted into the
                            // body as an image and the field set to null, while null from a failed
                            // upload ends the loop with nothing inserted.
                            uploadedAbsoluteUrl = "";
                            uploadImage(picturePath, true);
                            while (uploadedAbsoluteUrl != null) {
                                if (!TextUtils.isEmpty(uploadedAbsoluteUrl)) {
                                    //插入到富文本编辑器
                                    richEditor.insertImage(uploadedAbsoluteUrl, "图片");
                                    uploadedAbsoluteUrl = null;
                                    break;
                                }
                            }
                            imageCursor.close();
                        }
                        break;
                    case UCrop.REQUEST_CROP:
                        // Inserts the cropped file before the "1" tile. Starting from ["1"], three
                        // crops give [p1,"1"], then [p1,p2,"1"], then [p1,p2,p3,"1"]; size 4
                        // removes the tile, so no fourth cover can be added. The file is then
                        // uploaded as a cover.
                        imagePaths.add(imagePaths.size() - 1, currentFilePath);
                        if (imagePaths.size() == 4) {
                            imagePaths.removeLast();
                        }
                        // Handing the list over again makes the grid redraw with the new cover.
                        imageAdapter.setImages(imagePaths);
                        LogUtil.i(TAG, "currentFilePath  :  " + currentFilePath);
                        uploadImage(currentFilePath, false);
                        break;
                }
                break;
        }

        // super still receives every result, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 裁切图片
    private void cropImage(Uri picUri) {
        LogUtil.i(TAG, "picUri  :  " + picUri);

        // The crop output is JPEG at quality 100 with a fixed square aspect.
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setAllowedGestures(3, 3, 3);
        options.setCompressionQuality(100);

        // The file name is the current time in milliseconds plus ".jpg", so each crop writes a new
        // file under FileUtils.getImagePath. currentFilePath keeps the path for the crop result.
        String fileName = new Date().getTime() + ".jpg";
        currentFilePath = FileUtils.getImagePath(context) + fileName;
        UCrop.of(picUri, Uri.fromFile(new File(currentFilePath)))
                .withAspectRatio(1.0f, 1.0f).withOptions(options).start(context);

    }

    /**
     * Indicates whether the specified action can be used as an intent. This
     * method queries the package manager for installed packages that can
     * respond to an intent with the specified action. If no suitable package is
     * found, this method returns false.
     *
     * @param context The application's environment.
     * @param intent  The Intent to check for availability.
     * @return True if an Intent with the specified action can be sent and
     * responded to, false otherwise.
     */
    public static boolean canResolveIntent(Context context, Intent intent) {
        // A null intent counts as unresolvable instead of being queried.
        if (intent == null) {
            return false;
        }
        final PackageManager manager = context.getPackageManager();
        List infos = manager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);

        return infos.size() > 0;
    }

    /**
     * Builds, but does not show, a bottom sheet listing initData as rows under a header with
     * headerTitle. Clicks go to itemClickListener, and setCancelable(true) lets the user close it
     * without choosing.
     */
    private DialogPlus showOptionDialog(String headerTitle,
                                        OnItemClickListener itemClickListener,
                                        List<String> initData) {
        ListHolder boxHolder = new ListHolder();
        StringListAdapter itemAdapter = new StringListAdapter(context, initData);
        View header = LayoutInflater.from(context).inflate(R.layout.mine_item_dialog_simple_header, null);

        TextView title = (TextView) header.findViewById(R.id.text_title);
        title.setText(headerTitle);
        return DialogPlus
                .newDialog(this)
                .setContentHolder(boxHolder)
                .setGravity(Gravity.BOTTOM)
                .setAdapter(itemAdapter)
                .setHeader(header)
                .setOnItemClickListener(itemClickListener)
                .setCancelable(true)
                .create();
    }

    /**
     * 上传图片
     */
    private void uploadImage(final String path, final boolean forEditor) {
        // With forEditor false, the returned relative URL is added to the cover list. With
        // forEditor true, the absolute URL is kept for insertion into the editor.
        final File file = new File(path);
        if (file != null) {
            // The loading indicator shown here is hidden by the success or the failure callback.
            // The file is sent as one multipart form part named "attachment" with its own file
            // name, posted to Url.uploadImage. The call is queued, and its callbacks run off the
            // UI thread.
            showLoading();
            MediaType MEDIA_TYPE_MARKDOWN
                    = MediaType.parse("text/x-markdown; charset=utf-8");
            MultipartBody requestBody = new MultipartBody.Builder()
                    .addFormDataPart("attachment", file.getName(),
                            RequestBody.create(MEDIA_TYPE_MARKDOWN, file))
                    .build();
            Request request = new Request.Builder()
                    .url(Url.uploadImage.getUrl())
                    .post(requestBody)
                    .build();
            App.getOkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.e(TAG, e.getMessage() + "");
                    // Ends the UI thread's wait for an editor-body image here, as it cannot run
                    // what is posted to it while it waits.
                    if (forEditor) uploadedAbsoluteUrl = null;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showShort(context, "图片上传失败");
                            // Removes the failed cover, and brings the add tile back if three
                            // covers had removed it. An editor-body image is not in the grid.
                            if (imagePaths.remove(path)) {
                                if (!imagePaths.contains("1")) imagePaths.addLast("1");
                                imageAdapter.setImages(imagePaths);
                            }
                            hideLoading();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read on the callback thread. Only an answer with the image's
                    // address is a success; any other is the failure above.
                    String responseResult = response.body().string();
                    LogUtil.i(TAG, "response  :  " + responseResult);
                    if (responseResult != null) {
                        ImageResultBean results = JsonParse.parse(responseResult, ImageResultBean.class);
                        if (results != null && results.getResult() != null && results.getResult().getUrl() != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShort(context, "图片上传成功");
                                    hideLoading();
                                }
                            });
                            if (!forEditor) {
                                // A cover's relative URL is appended and the whole list handed to
                                // the adapter; publish reads it back from there as picUrls.
                                uploadedUrls.add(results.getResult().getUrl());
                                imageAdapter.setPaths(uploadedUrls);
                            } else {
                                // A non-empty absolute URL ends the wait in onActivityResult,
                                // which then inserts the image.
                                uploadedAbsoluteUrl = results.getResult().getAbsoluteUrl();
                            }
                            return;
                        }
                    }
                    // An answer without a URL, or one that does not parse, takes the failure path
                    // with the body as the message.
                    onFailure(call, new IOException("response  :  " + responseResult));
                }
            });
        }
    }

    /**
     * 发布资讯
     */
    private void publishInfo(String title, String content, String picUrls, String ageIds) {
        // The loading indicator shown here is hidden in both callbacks. userId comes from shared
        // preferences, with -1 when none is stored; all five values go as request parameters to
        // Url.postedInfo.
        showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(SharedPreferencesUtil.getInt(context, AppConfig.userId, -1)));
        params.put("title", title);
        params.put("picUrls", picUrls);
        params.put("ageIds", ageIds);
        params.put("content", content);

        StringRequest request = new StringRequest(1,
                Url.postedInfo.getUrl(), new StringResponseListener() {
            @Override
            public void onResponse(Object obj) {
                String response = (String) obj;
                LogUtil.i(TAG, "response : " + response);
                SimpleResultBean results = JSONObject.parseObject(response, SimpleResultBean.class);
                // A code of "0" means success: the info list is told to refresh, RESULT_OK goes
                // back to the caller, and this screen closes. Any other code shows the server's
                // message; an answer that parses to nothing shows the failure text of onError.
                if (results != null && "0".equals(results.getCode())) {
                    EventBusHolder.getInstance().post(new RefreshInfo());
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.showShort(context, results == null ? "发布失败,请稍后重试..." : results.getMsg());
                }
                hideLoading();
            }

            @Override
            public void onError(HttpError httpError) {
                ToastUtil.showShort(context, "发布失败,请稍后重试...");
                hideLoading();
            }
        });
        request.setParams(params);
        request.execute();
    }

    /**
     * 加载年龄列表
     */
    private void loadAgeList() {
        // Fetches the age list once at start-up. On code 0, each Age becomes an unchecked
        // CheckBean with its label and id, appended to ageItems, and initAgeGrid rebuilds the
        // adapter so the grid shows them. Any other code shows a toast and leaves the grid empty;
        // network errors are only logged.
        StringRequest request = new StringRequest(1,
                Url.getAgeList.getUrl(), new StringResponseListener() {
            @Override
            public void onResponse(Object obj) {
                String response = (String) obj;
                LogUtil.i(TAG, "response  :  " + response);
                ResponseResult<Age> data = ResponseParser.parseAges(response);
                if (data.getCode() != 0) {
                    ToastUtil.showShort(context, "年龄获取失败");
                    return;
                }
                List<Age> results = data.getResults();
                for (int i = 0; i < results.size(); i++) {
                    CheckBean bean = new CheckBean();
                    bean.setSeclect(false);
                    bean.setContent(results.get(i).getAge());
                    bean.setId(results.get(i).getId());
                    ageItems.add(bean);
                }
                initAgeGrid();
            }

            @Override
            public void onError(HttpError httpError) {
                LogUtil.e(TAG, "error  :  " + httpError.getMessage());
            }
        });

        request.execute();
    }

    /**
     * 隐藏当前的软键盘
     */
    private void hideKeyboard() {
        // The null check covers calls made before initData sets the manager. Using the decor
        // view's token hides the keyboard whichever view holds focus.
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Lists ageItems as check boxes. Its count and rows read the list directly, so changes to
     * ageItems show once the grid redraws.
     */
    class AgeGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return ageItems.size();
        }

        @Override
        public Object getItem(int position) {
            return ageItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final AgeViewHolder holder;
            // Rows are recycled: a new row inflates item_grid_age and stores its check box in a
            // holder tag, and a recycled row reuses that holder.
            if (convertView == null) {
                holder = new AgeViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_age, null);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_grid_checkbox);
                convertView.setTag(holder);
            } else {
                holder = (AgeViewHolder) convertView.getTag();
            }

            holder.checkBox.setText(ageItems.get(position).getContent());
            // The listener is replaced on each bind so that a check writes to the item at the
            // current position. Checking stores isChecked in that CheckBean and colours the text
            // dark; unchecking greys it.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ageItems.get(position).setSeclect(isChecked);
                    if (isChecked)
                        holder.checkBox.setTextColor(getResources().getColor(R.color.color_333333));
                    else
                        holder.checkBox.setTextColor(getResources().getColor(R.color.color_999999));
                }
            });

            return convertView;
        }

        class AgeViewHolder {
            CheckBox checkBox;
        }
    }
}
