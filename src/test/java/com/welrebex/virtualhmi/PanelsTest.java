/*
 * Checks the main activity's layout at launch, which panel the userPanelStartup preference opens,
 * and that each drawer row puts its fragment in the content frame with the row text as the title.
 * It also checks how swipes step between neighbouring panels. Each AppRun builds a new activity,
 * so a preference stored just before one applies to that launch.
 */
package com.welrebex.virtualhmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;

import com.welrebex.virtualhmi.fragments.ActionKeysFragment;
import com.welrebex.virtualhmi.fragments.AnalogFragment;
import com.welrebex.virtualhmi.fragments.DeviceInfoFragment;
import com.welrebex.virtualhmi.fragments.FuncKeysFragment;
import com.welrebex.virtualhmi.fragments.LcdFragment;
import com.welrebex.virtualhmi.fragments.MainFragment;
import com.welrebex.virtualhmi.fragments.MenuKeysFragment;
import com.welrebex.virtualhmi.fragments.RtcDateFragment;
import com.welrebex.virtualhmi.gesture.SwipeDirection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The launch, the drawer's panels and the swipe between them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanelsTest {

    @Test
    public void launchShowsActionBarDrawerAndStartupPanel() {
        AppRun app = new AppRun();
        assertTrue(app.activity.getSupportActionBar().isShowing());
        assertNotNull(app.activity.<DrawerLayout>findViewById(R.id.drawer_layout));
        // The drawer has 16 rows, some of them not panels, such as About, Products and Options.
        assertEquals(16, app.activity.<ListView>findViewById(R.id.left_drawer).getCount());
        assertTrue(app.panel() instanceof MainFragment);
        assertEquals("Basic", app.title());

        // Setting 6 selects the LCD panel at the next launch.
        AppRun.prefs().edit().putString("userPanelStartup", "6").commit();
        AppRun lcd = new AppRun();
        assertTrue(lcd.panel() instanceof LcdFragment);

        // Out of 1..drawer_list_PanelQty: the Basic panel stays.
        AppRun.prefs().edit().putString("userPanelStartup", "9").commit();
        // A value outside the panel range falls back to the Basic panel.
        assertTrue(new AppRun().panel() instanceof MainFragment);
    }

    @Test
    public void eachDrawerRowOpensItsPanelAndSwipesMoveBetweenThem() {
        AppRun app = new AppRun();
        Object[][] rows = {
            {R.string.drawer_list_item_menu, MenuKeysFragment.class},
            {R.string.drawer_list_item_function, FuncKeysFragment.class},
            {R.string.drawer_list_item_action, ActionKeysFragment.class},
            {R.string.drawer_list_item_analog, AnalogFragment.class},
            {R.string.drawer_list_item_lcd, LcdFragment.class},
            {R.string.drawer_list_item_plcinfo, DeviceInfoFragment.class},
            {R.string.drawer_list_item_plcconfig, RtcDateFragment.class},
            {R.string.drawer_list_item_basic, MainFragment.class},
        };
        // For each row: the right fragment class, a created view, and a title equal to the row
        // text.
        for (Object[] row : rows) {
            app.openRow((Integer) row[0]);
            assertEquals(row[1], app.panel().getClass());
            assertNotNull(app.panel().getView());
            assertEquals(app.activity.getString((Integer) row[0]), app.title());
        }

        // The loop ends on Basic; a left swipe goes to the Menu keys panel and a right swipe comes
        // back.
        app.activity.onSwipe(SwipeDirection.SWIPE_LEFT);
        AppRun.idle();
        assertTrue(app.panel() instanceof MenuKeysFragment);
        app.activity.onSwipe(SwipeDirection.SWIPE_RIGHT);
        AppRun.idle();
        assertTrue(app.panel() instanceof MainFragment);
    }

    @Test
    public void panelWalkSkipsRowsThatAreNotPanelsAndDoesNotWrap() {
        AppRun app = new AppRun();
        // A right swipe from Basic leaves it in place, so the walk does not wrap at the start.
        app.activity.onSwipe(SwipeDirection.SWIPE_RIGHT);
        AppRun.idle();
        assertTrue(app.panel() instanceof MainFragment);

        app.openRow(R.string.drawer_list_item_lcd);
        app.activity.onSwipe(SwipeDirection.SWIPE_LEFT);
        AppRun.idle();
        assertTrue(app.panel() instanceof DeviceInfoFragment);

        app.openRow(R.string.drawer_list_item_plcconfig);
        // A left swipe from the configuration panel stays put, so the walk does not wrap at the
        // end either.
        app.activity.onSwipe(SwipeDirection.SWIPE_LEFT);
        AppRun.idle();
        assertTrue(app.panel() instanceof RtcDateFragment);
    }
}
