/*
 * Checks a screen's place on AppManager's stack and its event delivery. A BaseActivity subclass
 * opts into the event bus and records the thread of each event it receives. The test then checks,
 * in this order: the new screen is current, an event sent from a background thread arrives once
 * and on the main looper's thread, and after destroy the screen is no longer current and gets
 * nothing more.
 */
package com.stone.app.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.stone.app.AppManager;
import com.stone.app.model.EventBusData;
import com.stone.tools.EventBusUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A screen joins the stack on create and leaves it when destroyed; its events arrive on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class EventScreen extends BaseActivity {
        /**
         * Holds one entry per delivered event. The count after destroy is what shows the screen
         * stopped receiving.
         */
        final List<Thread> receivedOn = new ArrayList<>();

        @Override
        protected boolean isRegisterEventBus() {
            return true;
        }

        @Override
        protected void onReceiveEvent(EventBusData event) {
            receivedOn.add(Thread.currentThread());
        }
    }

    @Test
    public void screenIsStackedAndGetsBackgroundEventsOnMainThread() throws Exception {
        ActivityController<EventScreen> controller = Robolectric.buildActivity(EventScreen.class).create();
        EventScreen screen = controller.get();
        assertSame(screen, AppManager.getInstance().currentActivity());

        Thread sender = new Thread(() -> EventBusUtils.sendEvent(new EventBusData<Integer>(3355443, 2)));
        sender.start();
        // join makes sure the send has happened before the main looper is drained. The test
        // expects delivery only once idle() runs that looper.
        sender.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, screen.receivedOn.size());
        assertSame(Looper.getMainLooper().getThread(), screen.receivedOn.get(0));

        controller.destroy();
        assertNotSame(screen, AppManager.getInstance().currentActivity());
        // This event is sent from the test thread after destroy. The count staying at 1 shows it
        // did not reach the screen.
        EventBusUtils.sendEvent(new EventBusData<Integer>(3355443, 3));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, screen.receivedOn.size());
    }
}
