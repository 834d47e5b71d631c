/*
 * Checks ApplicationStone's activity-message store under Robolectric: fromServer builds id-only
 * models, checkActivityMessageStatus takes a server list per language, changeActivityMessageStatus
 * marks one read, and the unread count follows.
 */
package com.stone.app;

import static org.junit.Assert.assertEquals;

import com.stone.app.model.ActivityMessageModel;
import com.stone.tools.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Messages per language: read flags survive a refresh from the server; the badge counts unread. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMessagesTest {

    /**
     * Only the id is set; every other field keeps its default.
     */
    private static List<ActivityMessageModel> fromServer(String... ids) {
        List<ActivityMessageModel> list = new ArrayList<>();
        for (String id : ids) {
            ActivityMessageModel item = new ActivityMessageModel();
            item.setId(id);
            list.add(item);
        }
        return list;
    }

    @Test
    public void readFlagsSurviveRefreshAndCountIsPerLanguage() {
        ApplicationStone app = ApplicationStone.getInstance();
        String language = DeviceUtils.getLanguage();
        // Two unseen ids give an unread count of 2.
        app.checkActivityMessageStatus(language, fromServer("1", "2"));
        assertEquals(2, app.getActivityMessageNewCount());

        app.changeActivityMessageStatus(language, "1");
        // "1" was marked read and comes back, "2" is gone and "3" is new, so one unread remains
        // and the first item keeps read status 1.
        app.checkActivityMessageStatus(language, fromServer("1", "3"));
        assertEquals(1, app.getActivityMessageNewCount());
        assertEquals(1, app.getActivityMessage(language).get(0).getActivityNewStatus());

        app.checkActivityMessageStatus("xx", fromServer("9"));
        // The test expects an empty id to leave no unread message in the device language, while
        // the unread item under "xx" stays at status 0 and is not counted.
        app.changeActivityMessageStatus(language, "");
        assertEquals(0, app.getActivityMessageNewCount());
        assertEquals(0, app.getActivityMessage("xx").get(0).getActivityNewStatus());
    }
}
