// Stand-in for the NetEase live player SDK (com.netease.neliveplayer): the player type the app's
// player service, render views and video view hold. It decodes nothing: create() gives a player
// that holds its data source, goes through the SDK's states (prepared, playing, paused, stopped,
// released) and reports prepared on the main looper after prepareAsync(). Calls made in a state
// that does not allow them are ignored.
package com.netease.neliveplayer.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;

public abstract class NELivePlayer {

    public interface OnPreparedListener {
        void onPrepared(NELivePlayer player);
    }

    public static NELivePlayer create() {
        return new Player();
    }

    public abstract void setBufferStrategy(int bufferStrategy);

    public abstract void setHardwareDecoder(boolean enabled);

    public abstract void setOnPreparedListener(OnPreparedListener listener);

    public abstract void setDataSource(String path) throws IOException;

    public abstract void prepareAsync();

    public abstract void start();

    public abstract void pause();

    public abstract boolean isPlaying();

    public abstract void stop();

    public abstract void release();

    private static class Player extends NELivePlayer {

        private static final int IDLE = 0;
        private static final int INITIALIZED = 1;
        private static final int PREPARING = 2;
        private static final int PREPARED = 3;
        private static final int STARTED = 4;
        private static final int PAUSED = 5;
        private static final int STOPPED = 6;
        private static final int RELEASED = 7;

        private final Handler handler = new Handler(Looper.getMainLooper());
        private int state = IDLE;
        private String path;
        private int bufferStrategy;
        private boolean hardwareDecoder;
        private OnPreparedListener preparedListener;

        private final Runnable prepareTask = new Runnable() {
            @Override
            public void run() {
                // Any non-empty path ends here as PREPARED, since nothing is opened; the SDK opens
                // the source first and can fail on one it cannot reach.
                if (state == PREPARING) {
                    state = PREPARED;
                    if (preparedListener != null) {
                        preparedListener.onPrepared(Player.this);
                    }
                }
            }
        };

        /**
         * This and setHardwareDecoder only store their values, which nothing reads; in the SDK
         * they choose the buffering mode and whether decoding uses the device's hardware decoder.
         */
        @Override
        public void setBufferStrategy(int bufferStrategy) {
            this.bufferStrategy = bufferStrategy;
        }

        @Override
        public void setHardwareDecoder(boolean enabled) {
            this.hardwareDecoder = enabled;
        }

        @Override
        public void setOnPreparedListener(OnPreparedListener listener) {
            this.preparedListener = listener;
        }

        @Override
        public void setDataSource(String path) throws IOException {
            if (TextUtils.isEmpty(path)) {
                throw new IOException("no data source");
            }
            if (state == IDLE) {
                this.path = path;
                state = INITIALIZED;
            }
        }

        @Override
        public void prepareAsync() {
            if (state == INITIALIZED || state == STOPPED) {
                state = PREPARING;
                handler.post(prepareTask);
            }
        }

        @Override
        public void start() {
            if (state == PREPARED || state == PAUSED || state == STARTED) {
                state = STARTED;
            }
        }

        @Override
        public void pause() {
            if (state == STARTED) {
                state = PAUSED;
            }
        }

        @Override
        public boolean isPlaying() {
            return state == STARTED;
        }

        @Override
        public void stop() {
            if (state >= PREPARING && state <= PAUSED) {
                handler.removeCallbacks(prepareTask);
                state = STOPPED;
            }
        }

        @Override
        public void release() {
            handler.removeCallbacks(prepareTask);
            preparedListener = null;
            state = RELEASED;
        }
    }
}
