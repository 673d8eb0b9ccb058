package com.welrebex.virtualhmi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Drives MainActivity under Robolectric the way a user does: drawer rows, action bar items,
 * buttons. Shared by the tests that run the app.
 */
public class AppRun {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;

    public AppRun() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Runs what the main looper has due, moving its clock on so that posted redraws run too. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper until the condition holds, for up to five seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** The action bar's menu, as the user sees it. */
    private Menu menu() {
        return activity.<Toolbar>findViewById(android.support.v7.appcompat.R.id.action_bar).getMenu();
    }

    public MenuItem menuItem(int id) {
        return menu().findItem(id);
    }

    public void tapMenu(int id) {
        menu().performIdentifierAction(id, 0);
        idle();
    }

    /** Taps the drawer row that shows the given text. */
    public void openRow(int textId) {
        ListView list = activity.findViewById(R.id.left_drawer);
        String text = activity.getString(textId);
        for (int i = 0; i < list.getCount(); i++) {
            if (text.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no drawer row " + text);
    }

    public void click(int viewId) {
        activity.findViewById(viewId).performClick();
        idle();
    }

    public Fragment panel() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    public String title() {
        return activity.getSupportActionBar().getTitle().toString();
    }
}
