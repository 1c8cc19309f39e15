// Stand-in for the NetEase live player SDK (com.netease.neliveplayer): the player type the app's
// player service and render views hold; only what they call on it.
package com.netease.neliveplayer.sdk;

public abstract class NELivePlayer {
    public abstract boolean isPlaying();

    public abstract void stop();

    public abstract void release();
}
