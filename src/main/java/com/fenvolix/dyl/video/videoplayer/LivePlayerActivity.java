/*
 * Plays the media named by intent extras and meters how long a user watches it. onCreate reads the
 * extras, configures and starts NEVideoView, asks the server for VIP status, and starts a
 * one-second Timer whose task adds to a counter saved in SharedPreferences per content and user.
 * When a non-VIP count reaches 320, playback pauses behind a buy panel. Buying creates an order
 * and opens the payment screen, and a successful result marks the user VIP and resumes play.
 * onStop cancels the timer and onRestart starts a fresh one, so time spent stopped is not counted.
 */
package com.fenvolix.dyl.video.videoplayer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.constants.ActivityRouter;
import com.fenvolix.dyl.constants.AppConfig;
import com.fenvolix.dyl.constants.Url;
import com.fenvolix.dyl.info.activity.ReportActivity;
import com.fenvolix.dyl.server.activity.OrderPayActivity;
import com.fenvolix.dyl.video.bean.CreateChannelOrderBean;
import com.fenvolix.dyl.video.bean.VipResultBean;
import com.fenvolix.dyl.video.media.NEMediaController;
import com.fenvolix.dyl.video.media.NEVideoView;
import com.prinetix.tint.StatusBarHelper;
import com.dream.base.common.LogUtil;
import com.dream.base.common.SharedPreferencesUtil;
import com.dream.base.common.ToastUtil;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequest;
import com.dream.network.request.StringResponseListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频播放页面
 */
public class LivePlayerActivity extends Activity {
    public static final String TAG = LivePlayerActivity.class.getSimpleName();

    /**
     * Stays true unless onCreate sees decode type "software", which "localaudio" media always
     * forces.
     */
    private boolean hardwareDecoding = true;// 是否使用硬件解码
    /**
     * Passed to the view in onCreate; onStop asks the view for this setting to choose between
     * playing and pausing in the background.
     */
    private boolean enableBackgroundPlay = true;// 后台是否继续播放音频
    private String videoPath;// 当前播放文件路径
    private String name;// 当前播放视频的文件名
    private String decodeType;// 硬解码或软解码
    private String mediaType;// 媒体文件类型
    /**
     * Set by the exit button and back press; when true, onStop skips its background pause-or-play
     * handling.
     */
    private boolean exitRequested;//Requested for exit

    private ImageButton exitButton;

    public NEVideoView videoView;// 视频view

    private NEMediaController mediaController;//视频播放控制条
    private View bufferingView;//缓存控件
    private RelativeLayout toolbar;//视频顶部标题条容器
    private TextView fileNameView;//视频文件标题
    private Uri mUri;//视频地址
    private String mTitle;//视频标题
    private String businessId;//视频归属Id 用户判断归属直播间或者点播内容
    private String channelId;//视频的频道Id
    private String cid = ""; //视频归属点播上的id, 点播专用
    /**
     * Request code for the payment screen, matched in onActivityResult to recognize a completed
     * purchase.
     */
    private final int vipRequestCode = 3;
    /**
     * Starts false and changes only on fetchVipStatus's reply or a successful purchase, so the
     * watch limit applies until the reply arrives.
     */
    private boolean isVip = false; //用户是否是vip
    private boolean showControls = true;
    private String currentTime = "";
    private String fromSource = "";// 从哪里跳到播放界面的

    private RelativeLayout goBuyLayout; //购买布局
    private TextView goBuyButton;//购买按钮
    private ImageView closeButton;//购买布局关闭按钮
    private ImageView playerCloseButton;//播放界面的关闭按钮
    private TextView  reportButton;//播放界面的举报按钮

    private String key;
    /**
     * Ticks once per second, so this is seconds counted; onCreate loads the saved total so
     * counting continues from where it stopped.
     */
    private int count = 0;
    /**
     * Cancelled in onStop and when a non-VIP user hits the limit, and replaced with a new instance
     * in onRestart.
     */
    Timer timer = new Timer();

    // A new task each time the clock starts: a cancelled Timer does not run again.
    private TimerTask newCountTask() {
        return new TimerTask() {
        @Override
        public void run() {
            // A TimerTask runs on the Timer's own thread, so the counter and the views are updated
            // on the UI thread.
            LivePlayerActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    count ++;
                    // 把count 存到SharedPreferences以便下次使用，key为 cid + userId
                    SharedPreferencesUtil.setInt(LivePlayerActivity.this, key, count);
                    // With one tick per second, a non-VIP user reaches 320 after 320 counted
                    // seconds, about five minutes twenty; the count still rises and is saved for
                    // VIP users, but only the non-VIP check acts on it.
                    if (!isVip && count >= 320) {
                        // No further ticks happen until onRestart builds a new timer.
                        timer.cancel();
                        videoView.pause();  // 播放器暂停
                        goBuyLayout.setVisibility(View.VISIBLE);
                        videoView.setVisibility(View.GONE);
                    } else {
                        // Below the limit, or for a VIP, every tick shows the player again and
                        // hides the buy panel.
                        videoView.setVisibility(View.VISIBLE);
                        goBuyLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "on create");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_player);
        mediaType = getIntent().getStringExtra("media_type");
        decodeType = getIntent().getStringExtra("decode_type");
        videoPath = getIntent().getStringExtra("videoPath");
        name = getIntent().getStringExtra("name");
        businessId = getIntent().getStringExtra("businessId");
        channelId = getIntent().getStringExtra("channelId");
        cid = getIntent().getStringExtra("cid");
        fromSource = getIntent().getStringExtra("from");
        // Asynchronous: isVip is updated later, while playback and counting start right away.
        fetchVipStatus();
        Log.i(TAG, "playType = " + mediaType);
        Log.i(TAG, "decodeType = " + decodeType);
        Log.i(TAG, "videoPath = " + videoPath);
        // Local audio is always decoded in software, whatever decode type was passed.
        if (mediaType.equals("localaudio")) {
            decodeType = "software";
        }
        Intent intent = getIntent();
        String action = intent.getAction();
        // A VIEW intent's data URI replaces the videoPath extra as the source.
        if (!TextUtils.isEmpty(action) && action.equals(Intent.ACTION_VIEW)) {
            videoPath = intent.getDataString();
            Log.i(TAG, "videoPath = " + videoPath);
        }
        // Any other decode type leaves hardwareDecoding at its default of true.
        if (decodeType.equals("hardware")) {
            hardwareDecoding = true;
        } else if (decodeType.equals("software")) {
            hardwareDecoding = false;
        }

        //正常播放器布局初始化
        exitButton = (ImageButton) findViewById(R.id.player_exit);
        // Alpha 0 makes the button's background drawable fully transparent.
        exitButton.getBackground().setAlpha(0);
        fileNameView = (TextView) findViewById(R.id.file_name);
        setFileName(name);
        mUri = Uri.parse(videoPath);
        toolbar = (RelativeLayout) findViewById(R.id.play_toolbar);
        // Hidden until the media controller shows; the controller listeners toggle it.
        toolbar.setVisibility(View.INVISIBLE);
        bufferingView = findViewById(R.id.buffering_prompt);

        videoView = (NEVideoView)findViewById(R.id.video_view);
        if (mediaType.equals("livestream")) {
            videoView.setBufferStrategy( 1);
        } else {
            videoView.setBufferStrategy(3);
        }
        videoView.setBufferingIndicator(bufferingView);
        videoView.setMediaType(mediaType);
        videoView.setHardwareDecoder(hardwareDecoding);
        videoView.setEnableBackgroundPlay(enableBackgroundPlay);
        videoView.setVideoPath(videoPath);
        videoView.requestFocus();
        videoView.start();
        exitButton.setOnClickListener(clickListener);
        // 状态栏初始化
        setStatusBarColor(this, R.color.app_status_color);
        //购买View初始化
        goBuyLayout = (RelativeLayout)findViewById(R.id.go_buy_layout);
        goBuyButton = (TextView) findViewById(R.id.tv_go_buy);
        closeButton = (ImageView) findViewById( R.id.iv_close);
        playerCloseButton = (ImageView)findViewById(R.id.iv_player_close);
        reportButton = (TextView)findViewById(R.id.iv_player_report);
        reportButton.setOnClickListener(clickListener);
        goBuyButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        playerCloseButton.setOnClickListener(clickListener);
        // 录播时设置播放控制条
        if("record".equals(fromSource)) {
            mediaController = new NEMediaController(this);
            videoView.setMediaController(mediaController);
            mediaController.setOnShownListener(controllerShownListener);
            mediaController.setOnHiddenListener(controllerHiddenListener);
            playerCloseButton.setVisibility(View.INVISIBLE);
        } else {
            playerCloseButton.setVisibility(View.VISIBLE);
        }
        // Example: cid "12" and stored user id 7 give "127"; with no stored user id the key is
        // "12-1".
        key = cid + String.valueOf(SharedPreferencesUtil.getInt(LivePlayerActivity.this, AppConfig.userId, -1)); // 本地保存的key
        count = SharedPreferencesUtil.getInt(LivePlayerActivity.this, key, 0); // 找到本地存储的已经播放的个数
        // First tick after one second, then one every second.
        timer.schedule(newCountTask(), 1000, 1000);
    }

    /**
     * Shows the toolbar together with the controller, forcing a relayout and redraw so it appears
     * at once.
     */
    NEMediaController.OnShownListener controllerShownListener = new NEMediaController.OnShownListener() {
        @Override
        public void onShown() {
            toolbar.setVisibility(View.VISIBLE);
            toolbar.requestLayout();
            videoView.invalidate();
            toolbar.postInvalidate();
        }
    };

    NEMediaController.OnHiddenListener controllerHiddenListener = new NEMediaController.OnHiddenListener() {
        @Override
        public void onHidden() {
            toolbar.setVisibility(View.INVISIBLE);
        }
    };

    /***
     * 　Set the status bar color, the API19 later can be used
     * @param activity context
     * @param colorId color
     */
    private void setStatusBarColor(Activity activity, int colorId) {
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so older versions skip it and get only
        // the tint call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(activity, true);
        }
        StatusBarHelper tintManager = new StatusBarHelper(activity);
        tintManager.setStatusBarVisible(true);
        tintManager.setStatusBarColor(colorId);
    }

    /**
     * 　Set the status bar Transparent
     */
    @TargetApi(19)
    private void setTranslucentStatus(Activity activity, boolean on) {
        // Changes the window's layout flags and reapplies them with setAttributes so the window
        // picks up the change.
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR sets the translucent-status bit; AND with its complement clears only that bit and
            // leaves the other flags.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 设置视频文件标题
     */
    public void setFileName(String name) {
        // The title is stored even when the text view is not yet found; onCreate calls this after
        // the lookup.
        mTitle = name;
        if (fileNameView != null) {
            fileNameView.setText(mTitle);
            fileNameView.setGravity(Gravity.CENTER);
        }
    }

    /***
     * 按钮点击事件
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the exit button sets exitRequested; the two close buttons just finish, so
            // onStop still runs its background handling for them.
            switch (view.getId()) {
                case R.id.player_exit:
                    Log.i(TAG, "player_exit");
                    exitRequested = true;
                    LivePlayerActivity.this.finish();
                    break;
                case R.id.iv_player_close:
                    LivePlayerActivity.this.finish();
                    break;
                case R.id.iv_player_report:
                    Intent intent = new Intent(LivePlayerActivity.this, ReportActivity.class);
                    intent.putExtra("from",fromSource);
                    // Live content is reported by channel id, anything else by cid.
                    if("live".equals(fromSource)) {
                        intent.putExtra("reportId", channelId);
                    } else {
                        intent.putExtra("reportId", cid);
                    }
                    startActivity(intent);
                    break;
                // Starts creating an order on the server; the payment screen opens only when that
                // succeeds.
                case R.id.tv_go_buy:
                    createChannelOrder();
                    break;
                case R.id.iv_close:
                    finish();
                    break;
            }
        }
    };

    /**
     * 如果back退出后，停止播放音频，避免后台播放
     */
    @Override
    public void onBackPressed() {
        Log.i(TAG, "onBackPressed");
        // Marking the exit before finishing keeps onStop from pausing or continuing playback in
        // the background.
        exitRequested = true;
        LivePlayerActivity.this.finish();
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "RecordVideoPlayerActivity onStop");
        super.onStop();
        // Stops counting while the screen is not shown; onRestart resumes with a new timer.
        timer.cancel();
        // When leaving without an exit, the view pauses or keeps playing depending on its
        // background-play setting.
        if (!exitRequested) {
            if (!videoView.isBackgroundPlayEnabled()) {
                videoView.pauseInBackground();
            } else {
                videoView.playInBackground();
            }
        }
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "RecordVideoPlayerActivity onPause");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "RecordVideoPlayerActivity onDestroy");
        // The controller window exists only in record mode, so it is dismissed only then; the
        // player is released in every case.
        if("record".equals(fromSource)) {
            NEMediaController.controllerWindow.dismiss();
        }
        videoView.release();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        Log.i(TAG, "RecordVideoPlayerActivity onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "RecordVideoPlayerActivity onResume");
        super.onResume();
        // With background play off, returning resumes playback unless the view reports it is
        // paused.
        if (!enableBackgroundPlay) {
            if (!videoView.isPaused()) {
                videoView.start();
            }
        }
    }

    @Override
    protected void onRestart() {
        Log.i(TAG, "RecordVideoPlayerActivity onRestart");
        super.onRestart();
        // onStop cancelled the clock: back on screen, the watching time goes on counting.
        timer = new Timer();
        timer.schedule(newCountTask(), 1000, 1000);
    }

    private void fetchVipStatus() {
        HashMap<String, String> params = new HashMap<>();
        // A missing stored user id is sent as -1.
        params.put("userId", String.valueOf(SharedPreferencesUtil.getInt(this, AppConfig.userId, -1)));
        params.put("businessId", businessId); //房间号或者点播频道号
        params.put("channelId", channelId); // 频道Id
        // The reply arrives through this listener; errors are ignored and leave isVip unchanged.
        StringRequest request = new StringRequest(1, Url.isVip.getUrl(), new StringResponseListener(){
            @Override
            public void onResponse(Object response) {
                handleResponse((String)response);
            }

            public void handleResponse(String response) {
                LogUtil.i(TAG, "response  :  " + response);
                if (!TextUtils.isEmpty(response)) {
                    VipResultBean bean = JSONObject.parseObject(response, VipResultBean.class);
                    // Code "0" is handled as success and isVip follows whether the result's isVip
                    // is "1"; any other code shows the server's message.
                    if (bean != null && "0".equals(bean.getCode())) {
                        if("1".equals(bean.getResult().getIsVip())) {
                            isVip = true;
                        } else {
                            isVip = false;
                        }
                    } else {
                        ToastUtil.showShort(LivePlayerActivity.this, bean.getMsg());
                    }
                } else {
                    // An empty body leaves isVip as it was and only shows a toast.
                    ToastUtil.showShort(LivePlayerActivity.this, "用户状态获取失败");
                }
            }

            @Override
            public void onError(HttpError error) {
            }
        });
        request.setParams(params);
        request.execute();
    }

    private void createChannelOrder() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(SharedPreferencesUtil.getInt(this, AppConfig.userId, -1)));
        params.put("channelId", channelId);
        params.put("type", "5");
        StringRequest request = new StringRequest(1, Url.createChannelOrder.getUrl(), new StringResponseListener(){
            @Override
            public void onResponse(Object response) {
                handleResponse((String)response);
            }

            public void handleResponse(String response) {
                LogUtil.i(TAG, "response  :  " + response);
                // On code "0", the order's id, price, order number and title become string extras
                // for the payment screen.
                CreateChannelOrderBean bean = JSONObject.parseObject(response, CreateChannelOrderBean.class);
                if (bean != null && "0".equals(bean.getCode())) {
                    Map<String, String> params = new HashMap<>();
                    // Concatenating with "" turns each value, whatever its type, into a string.
                    params.put(OrderPayActivity.orderIdKey, "" + bean.getResult().getId());
                    params.put(OrderPayActivity.orderCountKey, "" + bean.getResult().getPrice());
                    params.put(OrderPayActivity.orderNumberKey, "" + bean.getResult().getOrderNo());
                    params.put(OrderPayActivity.orderSubjectKey, "" + bean.getResult().getTitle());
                    params.put(OrderPayActivity.orderFromKey, "video");
                    // Opened for a result with vipRequestCode so the outcome comes back to
                    // onActivityResult.
                    ActivityRouter.openOrderPay(LivePlayerActivity.this, params, vipRequestCode);
                } else {
                    ToastUtil.showShort(LivePlayerActivity.this,bean.getMsg());
                }
            }

            @Override
            public void onError(HttpError error) {
                // A failed request only shows a toast; the buy panel stays.
                ToastUtil.showShort(LivePlayerActivity.this, "获取用户状态失败");
            }
        });
        request.setParams(params);
        request.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for the payment request counts as a purchase; any other result leaves the
        // panel shown.
        if (requestCode == vipRequestCode && resultCode == RESULT_OK) {
            // 购买成功，视频可以继续播放
            isVip = true;
            goBuyLayout.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            // With isVip now true, later ticks no longer pause playback.
            videoView.start();
        }
    }
}
