/*
 * Holds the app's current player in a static field shared across the process, and gives a way to
 * start itself; it returns no binder, so it is started rather than bound.
 */
package com.fenvolix.dyl.video.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.netease.neliveplayer.sdk.NELivePlayer;

/**
 * 持有当前播放器实例的服务
 */
public class NELivePlayerService extends Service{
    private static NELivePlayer currentPlayer;

    public static Intent newIntent(Context context) {
        return new Intent(context ,NELivePlayerService.class );
    }

    public static void startPlayerService(Context context) {
        context.startService(newIntent(context));
    }


    public NELivePlayerService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void setPlayer(NELivePlayer player) {
        // Passing a different player, or null, stops the current one if playing and releases it
        // first; passing the same instance keeps it untouched.
        if(currentPlayer != null && currentPlayer != player) {
            if (currentPlayer.isPlaying()) {
                currentPlayer.stop();
            }

            currentPlayer.release();
            currentPlayer = null;
        }

        currentPlayer = player;
    }

    public static NELivePlayer getPlayer() {
        return currentPlayer;
    }
}
