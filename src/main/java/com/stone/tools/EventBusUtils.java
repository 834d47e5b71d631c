/*
 * A thin wrapper over the default EventBus instance for registering subscribers and posting
 * EventBusData events.
 */
package com.stone.tools;

import com.stone.app.model.EventBusData;

import org.greenrobot.eventbus.EventBus;

/**
 * 事件总线（org.greenrobot EventBus 的默认实例）
 */
public class EventBusUtils {

    public static void register(Object subscriber) {
        // Checking first makes repeated register or unregister calls do nothing.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void sendEvent(EventBusData event) {
        EventBus.getDefault().post(event);
    }
}
