package com.fenvolix.dyl.video.media;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.fenvolix.dyl.video.services.NELivePlayerService;
import com.netease.neliveplayer.sdk.NELivePlayer;

import java.io.IOException;

/**
 * 视频播放view. setVideoPath opens the path in a new NELivePlayer with the buffer strategy and
 * decoder set before, and shows the buffering indicator until the player is prepared; start() plays
 * at once or as soon as it is prepared. The player is handed to NELivePlayerService, which stops
 * the one played before. A tap shows or hides the media controller, if one is set.
 */
public class NEVideoView extends SurfaceView {
    private static final String TAG = NEVideoView.class.getSimpleName();

    private NELivePlayer player;
    private String videoPath;
    private String mediaType;
    private int bufferStrategy;
    private boolean hardwareDecoder;
    private boolean enableBackgroundPlay;
    private View bufferingIndicator;
    private NEMediaController mediaController;

    private boolean prepared = false;
    private boolean startRequested = false;   // start() came before the player was prepared
    private boolean paused = false;           // paused by pause(), not by going to the background
    private boolean inBackground = false;     // paused by pauseInBackground()

    private final NELivePlayer.OnPreparedListener preparedListener = new NELivePlayer.OnPreparedListener() {
        @Override
        public void onPrepared(NELivePlayer preparedPlayer) {
            // Set before the start check, so a start() coming after this plays at once.
            prepared = true;
            showBufferingIndicator(false);
            // A start while in the background stays pending. The later start() clears inBackground
            // and plays directly, since prepared is now true.
            if (startRequested && !inBackground) {
                startRequested = false;
                preparedPlayer.start();
            }
            if (mediaController != null) {
                // This does nothing while the view is not on screen. onAttachedToWindow shows it
                // later.
                mediaController.show();
            }
        }
    };

    public NEVideoView(Context context) {
        super(context);
    }

    public NEVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NEVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 1 is the SDK's top-speed live strategy, 3 its anti-jitter strategy for video on demand. Takes
     * effect when the path is opened.
     */
    public void setBufferStrategy(int bufferStrategy) {
        this.bufferStrategy = bufferStrategy;
    }

    public void setBufferingIndicator(View bufferingIndicator) {
        this.bufferingIndicator = bufferingIndicator;
    }

    /**
     * "livestream", "videoondemand" or "localaudio". A live stream cannot be paused where it is, so
     * pauseInBackground closes it and start() opens it again.
     */
    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setHardwareDecoder(boolean hardwareDecoder) {
        this.hardwareDecoder = hardwareDecoder;
    }

    public void setEnableBackgroundPlay(boolean enableBackgroundPlay) {
        this.enableBackgroundPlay = enableBackgroundPlay;
    }

    public boolean isBackgroundPlayEnabled() {
        return enableBackgroundPlay;
    }

    /**
     * Replaces any current player. A null or empty path only releases it and leaves nothing to
     * play.
     */
    public void setVideoPath(String path) {
        videoPath = path;
        openVideo();
    }

    public void setMediaController(NEMediaController controller) {
        // The old controller is hidden but still points at this view.
        if (mediaController != null) {
            mediaController.hide();
        }
        mediaController = controller;
        if (mediaController != null) {
            mediaController.setVideoView(this);
            // Before preparation, onPrepared shows it instead.
            if (prepared) {
                mediaController.show();
            }
        }
    }

    private void openVideo() {
        // Runs first so a view never holds two players. It also resets prepared for the new
        // source.
        releasePlayer();
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        NELivePlayer newPlayer = NELivePlayer.create();
        newPlayer.setBufferStrategy(bufferStrategy);
        newPlayer.setHardwareDecoder(hardwareDecoder);
        newPlayer.setOnPreparedListener(preparedListener);
        // If the source cannot be set, the new player is freed and player stays null, so a later
        // start() tries to open again.
        try {
            newPlayer.setDataSource(videoPath);
        } catch (IOException e) {
            Log.e(TAG, "cannot open " + videoPath, e);
            newPlayer.release();
            return;
        }
        player = newPlayer;
        // Handed over before prepareAsync, so the service stops the previous player before this
        // one makes sound.
        NELivePlayerService.setPlayer(player);
        // Stays visible until onPrepared hides it.
        showBufferingIndicator(true);
        player.prepareAsync();
    }

    private void releasePlayer() {
        if (player != null) {
            // The service owns a player it holds. Releasing it here too would release it twice.
            if (NELivePlayerService.getPlayer() == player) {
                // The service stops and releases it.
                NELivePlayerService.setPlayer(null);
            } else {
                player.release();
            }
            player = null;
        }
        prepared = false;
        showBufferingIndicator(false);
    }

    private void showBufferingIndicator(boolean show) {
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void start() {
        paused = false;
        inBackground = false;
        // Also reached when no path was ever opened. With an empty path, openVideo returns and the
        // request stays pending until pause() or release().
        if (player == null) {
            // Closed by pauseInBackground (a live stream): open it again and play when prepared.
            startRequested = true;
            openVideo();
        } else if (prepared) {
            player.start();
        } else {
            // onPrepared starts it.
            startRequested = true;
        }
        if (mediaController != null) {
            mediaController.updatePausePlay();
        }
    }

    public void pause() {
        paused = true;
        // Cancels a pending start, so a prepare finishing after pause() does not play.
        startRequested = false;
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        if (mediaController != null) {
            mediaController.updatePausePlay();
        }
    }

    public boolean isPaused() {
        return paused;
    }

    boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * The page goes to the background with background play off: playback stops until start() is
     * called again. isPaused() stays false, so the page knows to start it on return.
     */
    public void pauseInBackground() {
        // Set before anything else, so an onPrepared arriving later does not start playback.
        inBackground = true;
        if (mediaController != null) {
            mediaController.hide();
        }
        if (player == null) {
            return;
        }
        // A live stream is released here and reopened by start(). Other types keep their position
        // paused.
        if ("livestream".equals(mediaType)) {
            startRequested = false;
            releasePlayer();
        } else if (player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * The page goes to the background with background play on: playback goes on as it is (a
     * paused video stays paused); only the controller is put away.
     */
    public void playInBackground() {
        if (mediaController != null) {
            mediaController.hide();
        }
    }

    public void release() {
        if (mediaController != null) {
            mediaController.hide();
        }
        // Drops a pending start, so it cannot carry over to the next setVideoPath.
        startRequested = false;
        releasePlayer();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claims every event so ACTION_UP reaches this view. The tap then goes through
        // performClick for accessibility.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        // Before preparation a tap only reaches the ordinary click listener.
        if (mediaController != null && prepared) {
            if (mediaController.isShowing()) {
                mediaController.hide();
            } else {
                mediaController.show();
            }
            return true;
        }
        return handled;
    }

    /**
     * A player prepared before the view was on screen could not show the controller yet; it is
     * shown once the window is there.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (prepared && mediaController != null) {
            // Posted so show() runs after attaching completes. The condition is checked again
            // because release() or setMediaController(null) may run in between.
            post(new Runnable() {
                @Override
                public void run() {
                    if (prepared && mediaController != null) {
                        mediaController.show();
                    }
                }
            });
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // A hidden video takes its controller with it, so it cannot be started from there.
        if (visibility != View.VISIBLE && mediaController != null) {
            mediaController.hide();
        }
    }
}
