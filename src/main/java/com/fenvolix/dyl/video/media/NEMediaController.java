package com.fenvolix.dyl.video.media;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;

/**
 * 视频播放控制条. The bar is shown in a popup window at the bottom of the video view's window, with
 * one play/pause button. NEVideoView shows it when the video is ready and on a tap, and it hides
 * itself after a few seconds. The shown and hidden listeners let the player page show its title bar
 * along with it.
 */
public class NEMediaController extends FrameLayout {

    /**
     * Milliseconds the bar stays up after the latest show() before hideTask hides it.
     */
    private static final int DEFAULT_TIMEOUT = 3000;

    /**
     * The window of the controller made last; the player page dismisses it when it is destroyed.
     */
    public static PopupWindow controllerWindow;

    private final ImageButton pauseButton;
    /**
     * Bound to the main looper, so hideTask touches the popup on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private NEVideoView videoView;
    private boolean showing = false;
    private OnShownListener shownListener;
    private OnHiddenListener hiddenListener;

    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public interface OnShownListener {
        void onShown();
    }

    public interface OnHiddenListener {
        void onHidden();
    }

    public NEMediaController(Context context) {
        super(context);
        // 0x80 alpha over black makes a half-transparent backing behind the button.
        setBackgroundColor(0x80000000);
        pauseButton = new ImageButton(context);
        pauseButton.setBackgroundColor(Color.TRANSPARENT);
        pauseButton.setImageResource(android.R.drawable.ic_media_pause);
        pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePause();
            }
        });
        addView(pauseButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Full width and as tall as the button. Each new controller replaces the static window, so
        // the page can only reach the newest one.
        controllerWindow = new PopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOnShownListener(OnShownListener listener) {
        this.shownListener = listener;
    }

    public void setOnHiddenListener(OnHiddenListener listener) {
        this.hiddenListener = listener;
    }

    void setVideoView(NEVideoView videoView) {
        this.videoView = videoView;
    }

    boolean isShowing() {
        return showing;
    }

    /**
     * Shows the bar for a few seconds; nothing happens while the video view is not on screen.
     */
    void show() {
        // A popup cannot be shown without the anchor's window token. Before attach or while hidden
        // the call is ignored instead of failing.
        if (videoView == null || videoView.getWindowToken() == null || !videoView.isShown()) {
            return;
        }
        // A repeated show() only refreshes the icon and restarts the timer, so the shown listener
        // fires once per appearance.
        if (!showing) {
            controllerWindow.showAtLocation(videoView, Gravity.BOTTOM, 0, 0);
            showing = true;
            if (shownListener != null) {
                shownListener.onShown();
            }
        }
        updatePausePlay();
        // Removing first leaves a single pending hide, so the bar stays 3000 ms after the latest
        // show, not the first.
        handler.removeCallbacks(hideTask);
        handler.postDelayed(hideTask, DEFAULT_TIMEOUT);
    }

    void hide() {
        // Cancelled even when already hidden, so no stale timer runs later.
        handler.removeCallbacks(hideTask);
        if (showing) {
            showing = false;
            // The page may have dismissed the window directly through controllerWindow.
            if (controllerWindow.isShowing()) {
                controllerWindow.dismiss();
            }
            if (hiddenListener != null) {
                hiddenListener.onHidden();
            }
        }
    }

    void updatePausePlay() {
        // No video counts as not playing, so the play icon is shown.
        boolean playing = videoView != null && videoView.isPlaying();
        pauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    /**
     * The button only works while the video is on screen: once the page has hidden the video (the
     * free time is used up) it cannot be started again from here.
     */
    private void togglePause() {
        if (videoView == null || !videoView.isShown()) {
            hide();
            return;
        }
        if (videoView.isPlaying()) {
            videoView.pause();
        } else {
            videoView.start();
        }
        // Refreshes the icon and restarts the 3 s timer after a tap.
        show();
    }
}
