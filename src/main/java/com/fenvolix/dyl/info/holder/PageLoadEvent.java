package com.fenvolix.dyl.info.holder;

/**
 * Posted by the article page: true once it has loaded, false when it failed to load.
 */
public class PageLoadEvent {
    private boolean loaded;

    /**
     * One event per outcome; listeners must read isLoaded, not just react to arrival.
     */
    public PageLoadEvent(boolean loaded){
        this.loaded = loaded;
    }

    public boolean isLoaded() {
        return loaded;
    }
}
