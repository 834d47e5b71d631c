package com.stone.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.belvoto.android.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Test helper: the app as the host starts it (splash, then the main screen), and clicks on real views. */
public final class MainScreens {

    private MainScreens() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (work done on the app's worker threads); a minute at most. */
    static void waitFor(java.util.concurrent.Callable<Boolean> condition) {
        try {
            for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(10)) {
                idle(10);
                if (condition.call()) {
                    return;
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("timed out");
    }

    /** The rows a list shows, once its worker has delivered them. */
    static AbsListView loaded(final AbsListView list, final int rows) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    /** A child page of a tab (the pager's fragments). */
    static <T extends android.support.v4.app.Fragment> T page(MainActivityQQ6 main, String tab, Class<T> type) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().findFragmentByTag(tab).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** Starts the splash, lets it hand over, and starts the main screen it asked for. */
    static MainActivityQQ6 startApp() {
        resetSingletons();
        Robolectric.buildActivity(AppSplashActivity.class).setup();
        idle(2100);
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivityQQ6.class.getName(), next.getComponent().getClassName());
        MainActivityQQ6 main = Robolectric.buildActivity(MainActivityQQ6.class, next).setup().get();
        idle(100);
        return main;
    }

    /** Singletons that outlive a test in the same sandbox: stored settings, activity stack, event bus. */
    public static void resetSingletons() {
        try {
            for (Object[] field : new Object[][] {{com.stone.app.sharedpreferences.AppSharedPreferences.class, "instance"},
                    {com.stone.app.AppManager.class, "activityStack"}, {org.greenrobot.eventbus.EventBus.class, "defaultInstance"}}) {
                java.lang.reflect.Field f = ((Class<?>) field[0]).getDeclaredField((String) field[1]);
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts a screen as another screen does, with the intent's extras. */
    static <T extends Activity> T screen(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent.setClass(app(), type)).setup().get();
        idle(100);
        return activity;
    }

    /** Starts the screen that the last started intent names, with that intent. */
    static <T extends Activity> T follow(Class<T> type) {
        Intent next = nextStarted(type);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static Intent nextStarted(Class<?> type) {
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Clicks one of the four bottom tabs (the top bar reuses the radio button ids). */
    public static void bottomTab(MainActivityQQ6 main, int radioButtonId) {
        main.findViewById(R.id.radioGroupBottomBar).findViewById(radioButtonId).performClick();
        idle(100);
    }

    static void click(Activity screen, int id) {
        click(screen.getWindow().getDecorView(), id);
    }

    static void click(View root, int id) {
        View view = root.findViewById(id);
        assertTrue("not shown: " + root.getResources().getResourceEntryName(id), view.isShown());
        view.performClick();
        idle(100);
    }

    static void clickRow(AbsListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle(100);
    }

    static void longClickRow(AbsListView list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, position);
        idle(100);
    }

    /** Picks an entry of the per-file menu dialog by its text. */
    public static void chooseMenu(int labelRes) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView menu = dialog.findViewById(R.id.listViewMenusShow);
        String label = app().getString(labelRes);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (label.equals(menu.getAdapter().getItem(i))) {
                clickRow(menu, i);
                return;
            }
        }
        throw new AssertionError("no menu entry " + label);
    }

    /** Picks an entry of the latest list popup (filter, sort) by its text. */
    public static void choosePopup(String label) {
        ListView items = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.listViewDataShow);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (label.equals(items.getAdapter().getItem(i))) {
                clickRow(items, i);
                return;
            }
        }
        throw new AssertionError("no popup entry " + label);
    }

    /** Types into the edit dialog and presses its OK. */
    static Dialog typeInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.editTextDialogValue)).setText(text);
        dialog.findViewById(R.id.buttonDialogOK).performClick();
        idle(100);
        return dialog;
    }

    /** The names a list shows, in order. */
    static java.util.List<String> names(AbsListView list) {
        java.util.List<String> names = new java.util.ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((com.stone.app.model.FileModel) list.getAdapter().getItem(i)).getFileName());
        }
        return names;
    }

    /** Presses a button of the latest dialog. */
    static void dialogButton(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        idle(100);
    }
}
