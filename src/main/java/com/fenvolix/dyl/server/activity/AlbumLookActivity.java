/*
 * Shows a swipeable full-screen gallery of image URLs passed in the intent as a JSON list,
 * starting at a given page, and lets the user save the shown image to local storage. initParams
 * parses the start index and the URL list, and initData builds one AlbumItemFragment per URL and
 * hands them to a ViewPager adapter. AlbumClickEvent events from the event bus either close the
 * screen or open a bottom sheet. Its first entry downloads, shrinks and writes the image on a pool
 * thread and reports back through a Handler. The imageUrl field carries the chosen URL from the
 * event to the save job.
 */
package com.fenvolix.dyl.server.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.constants.ActivityRouter;
import com.fenvolix.dyl.mine.adapter.StringListAdapter;
import com.fenvolix.dyl.server.event.AlbumClickEvent;
import com.fenvolix.dyl.server.fragment.AlbumItemFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dream.base.BaseFragmentActivity;
import com.dream.base.common.AsocialShareUtil;
import com.dream.base.common.BitmapUtil;
import com.dream.base.common.FileUtils;
import com.dream.base.common.LogUtil;
import com.dream.base.common.ThreadPool;
import com.dream.base.common.ToastUtil;
import com.dream.network.client.GsonHelper;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.dialogplus.DialogPlus;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class AlbumLookActivity extends BaseFragmentActivity {
    /**
     * Intent extra key for the start page, sent as a decimal string rather than an int extra.
     */
    public static String EXTRA_POSITION = "position";
    public static String EXTRA_DATA = ActivityRouter.DATA;
    private ViewPager viewPager;

    @Override
    protected void initParams() {
        // A missing or empty extra falls back to page 0. A non-numeric string makes
        // Integer.parseInt throw NumberFormatException.
        String intentPosition = getIntent().getStringExtra(EXTRA_POSITION);
        if (TextUtils.isEmpty(intentPosition)) {
            position = 0;
        } else {
            position = Integer.parseInt(intentPosition);
        }
        // The data extra is a JSON array of URL strings; for example, ["a.jpg","b.jpg"] gives two
        // pages.
        imageUrls = GsonHelper.fromJsonList(getIntent().getStringExtra(EXTRA_DATA), String.class);

        if (imageUrls == null) {
            LogUtil.e(TAG, "数据获取失败");
        } else if (imageUrls.size() == 0) {
            LogUtil.e(TAG, "数据获取失败");
        } else {
            // The black background is set only when at least one URL was parsed. A null or empty
            // list is only logged.
            backgroundColorRes = android.R.color.black;
        }
    }

    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.container);
    }

    @Override
    protected void initData() {
        for (String imgUrl : imageUrls) {
            AlbumItemFragment albumItemFragment = new AlbumItemFragment();
            albumItemFragment.setImageUrl(imgUrl);
            albums.add(albumItemFragment);
        }
        // The fragments are built in advance, so getItem returns the list entry for each index and
        // getCount equals the number of URLs.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return albums.get(position);
            }

            @Override
            public int getCount() {
                return albums.size();
            }
        });

        // Called after the adapter is set, so the index refers to existing pages; for example,
        // position 2 with three URLs opens the last image.
        viewPager.setCurrentItem(position);
    }

    private List<AlbumItemFragment> albums = new ArrayList<>();

    private List<String> imageUrls;
    private int position;

    @Override
    protected int getLayoutId() {
        return R.layout.server_activity_album_look;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume but unregistered in onStop. A pause without a stop keeps the
        // subscription, and the next onResume does not register again.
        if (!EventBusHolder.getInstance().isRegistered(this)) EventBusHolder.getInstance().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBusHolder.getInstance().unregister(this);
    }

    @Subscribe
    public void onEvent(AlbumClickEvent event) {
        if (event != null) {
            // Type 0 closes the gallery. Type 1 with a non-empty URL stores the URL for saveImage
            // and shows the options. Any other type is ignored.
            if (event.getType() == 0) {
                finish();
            }
            if (event.getType() == 1) {
                String url = event.getImageUrl();
                if (!TextUtils.isEmpty(url)) {
                    imageUrl = url;
                    showSaveOptions();
                }
            }
        }
    }

    private String imageUrl;
    private DialogPlus optionsDialog;

    /**
     * The dialog is built once and reused, so later calls only show it again and the list built
     * here matters only on the first call.
     */
    private void showSaveOptions() {
        List<String> dataList = new ArrayList<>();
        dataList.add("保存图片");
        dataList.add("取消");

        if (optionsDialog == null) {
            optionsDialog = createOptionsDialog(new OnItemClickListener() {
                @Override
                public void onItemClick(DialogPlus dialog, Object o, View view, int i) {
                    // Index 0 is the save entry. Any other tap, including the second entry, only
                    // dismisses the dialog.
                    if (i == 0) {
                        saveImage();
                    }
                    dialog.dismiss();
                }
            }, dataList);
        }

        optionsDialog.show();
    }

    private DialogPlus createOptionsDialog(OnItemClickListener listener, List<String> dataList) {
        ListHolder holder = new ListHolder();
        StringListAdapter adapter = new StringListAdapter(context, dataList);
        return DialogPlus.newDialog(this)
                .setContentHolder(holder)
                .setGravity(Gravity.BOTTOM)
                .setAdapter(adapter)
                .setOnItemClickListener(listener)
                .setCancelable(true)
                .create();
    }

    private final int MSG_SAVE_SUCCESS = 1;
    private final int MSG_SAVE_FAILURE = 2;
    /**
     * Built on the thread that constructs the activity, so handleMessage runs there and can show
     * toasts; the worker thread only posts messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SAVE_SUCCESS:
                    String successFilePath = (String) msg.obj;
                    ToastUtil.showShort(context, "图片保存到：" + successFilePath);
                    break;
                case MSG_SAVE_FAILURE:
                    ToastUtil.showShort(context, "保存图片失败");
                    break;
            }
        }
    };

    /**
     * The job reads the imageUrl field when it runs on the worker thread, so a click event that
     * changes the field before then changes which image is saved.
     */
    private void saveImage() {
        if (!TextUtils.isEmpty(imageUrl)) {
            ThreadPool.getDefaultInstance().addThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // get() blocks the worker thread until Glide finishes. Integer.MIN_VALUE
                        // for width and height asks for the original size.
                        Bitmap bitmap = Glide.with(context)     // 创建Glide请求
                                .load(imageUrl)       // 设置图片URL
                                .asBitmap()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                .get();
                        if (bitmap != null) {
                            Bitmap compressedBitmap = AsocialShareUtil.compressBmpSize(bitmap, 800, 1280, 1280);
                            // The image directory path and the epoch milliseconds are joined with
                            // no separator added; for example, a directory "/x/img/" and time 123
                            // give "/x/img/123.jpg".
                            String fileName = FileUtils.getImagePath(context) + new Date().getTime() + ".jpg";
                            BitmapUtil.saveBitmapToDisk(new File(fileName), compressedBitmap);
                            // On success the message carries the file path in msg.obj for the
                            // toast.
                            Message msgSuccess = handler.obtainMessage();
                            msgSuccess.what = MSG_SAVE_SUCCESS;
                            msgSuccess.obj = fileName;
                            handler.sendMessage(msgSuccess);
                        } else {
                            handler.sendEmptyMessage(MSG_SAVE_FAILURE);
                        }
                    } catch (Exception e) {
                        // Any exception from the download, the compression or the write is
                        // reported as a failure instead of escaping the pool thread.
                        e.printStackTrace();
                        handler.sendEmptyMessage(MSG_SAVE_FAILURE);
                    }
                }
            });
        }
    }
}
