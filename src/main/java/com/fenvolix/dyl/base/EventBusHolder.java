package com.fenvolix.dyl.base;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's one EventBus: every poster and subscriber goes through getInstance().
 */
public class EventBusHolder {

    /**
     * This is a private bus, not EventBus.getDefault(). Subscribers on the default bus get none of
     * these events.
     */
    private static final EventBus bus = new EventBus();

    private EventBusHolder() {
    }

    public static EventBus getInstance() {
        return bus;
    }
}
