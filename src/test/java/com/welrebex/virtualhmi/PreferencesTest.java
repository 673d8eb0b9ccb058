/*
 * Checks the preferences screen and its effects: both entry points start PrefsActivity, each
 * listed key has a preference, summaries show stored values with the password masked, and the
 * startup-panel entry is held to a range. It also checks when the keep-screen-on and full-screen
 * window flags take effect. Values are read and written through AppRun.prefs, the app's default
 * shared preferences.
 */
package com.welrebex.virtualhmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.EditTextPreference;
import android.text.InputFilter;
import android.widget.EditText;

import com.welrebex.virtualhmi.filters.RangeFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
import static android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

/** The preferences screen and what the app takes from it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreferencesTest {

    /**
     * Builds and fully sets up a new PrefsActivity on each call.
     */
    private static PrefsActivity screen() {
        return Robolectric.buildActivity(PrefsActivity.class).setup().get();
    }

    private static EditTextPreference text(PrefsActivity s, String key) {
        return (EditTextPreference) s.findPreference(key);
    }

    private static int flags(AppRun app) {
        return app.activity.getWindow().getAttributes().flags;
    }

    @Test
    public void optionsMenuAndDrawerRowOpenThePreferencesScreen() {
        AppRun app = new AppRun();
        app.tapMenu(R.id.option_menu_item_Prefs);
        // Robolectric records the intent instead of starting the screen, so only its target class
        // is compared.
        Intent started = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(PrefsActivity.class.getName(), started.getComponent().getClassName());

        app.openRow(R.string.drawer_list_item_options);
        started = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(PrefsActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void screenEditsEveryKeyShowsValuesAndMasksPassword() {
        // The stored password must show in its summary as ****, not as its digits.
        AppRun.prefs().edit().putString("plcPassword", "1234").commit();
        PrefsActivity s = screen();
        for (String key : new String[] {"userPanelStartup", "userLcdTextSize", "plcAddress",
                "plcPassword", "virtualhmiPort", "virtualhmiTerminal", "trackMaxValue",
                "androidKeepDispOn", "androidShowLcdClrBtn", "userLcdUseFixedFont",
                "androidFullscreen"}) {
            assertNotNull(key, s.findPreference(key));
        }
        // The summaries other than the password's are the values in effect when nothing is stored.
        String[][] summaries = {{"userPanelStartup", "1"}, {"userLcdTextSize", "0"},
            {"plcAddress", "192.168.1.81"}, {"virtualhmiPort", "4982"},
            {"virtualhmiTerminal", "0"}, {"trackMaxValue", "1023"}, {"plcPassword", "****"}};
        for (String[] row : summaries) {
            assertEquals(row[0], row[1], s.findPreference(row[0]).getSummary().toString());
        }

        text(s, "plcAddress").setText("10.0.0.7");
        // Idling the looper lets the change reach both the summary and the stored value before
        // they are checked.
        AppRun.idle();
        assertEquals("10.0.0.7", s.findPreference("plcAddress").getSummary().toString());
        assertEquals("10.0.0.7", AppRun.prefs().getString("plcAddress", null));
    }

    @Test
    public void startupPanelEntryStaysWithinThePanelCount() {
        EditText entry = text(screen(), "userPanelStartup").getEditText();
        // A lone 7 or 0 is refused and the field stays empty, while 3 lies within the panel count
        // and is kept.
        entry.setText("7");
        assertEquals("", entry.getText().toString());
        entry.setText("0");
        assertEquals("", entry.getText().toString());
        entry.setText("3");
        assertEquals("3", entry.getText().toString());

        // Edits are judged on the text they would leave: "1" + "0" is 10, a letter is no number.
        entry.setText("1");
        entry.getText().append("0");
        assertEquals("1", entry.getText().toString());
        entry.getText().insert(0, "x");
        assertEquals("1", entry.getText().toString());

        // From 10 up, a first digit that more digits bring into range is kept.
        entry.setFilters(new InputFilter[] {new RangeFilter("10", "20")});
        entry.setText("1");
        entry.getText().append("5");
        assertEquals("15", entry.getText().toString());
        entry.setText("3");
        assertEquals("", entry.getText().toString());
    }

    @Test
    public void keepScreenOnAppliesOnReturnFullScreenOnlyAtNextStart() {
        AppRun app = new AppRun();
        assertEquals(0, flags(app) & (FLAG_KEEP_SCREEN_ON | FLAG_FULLSCREEN));

        AppRun.prefs().edit().putBoolean("androidKeepDispOn", true)
                .putBoolean("androidFullscreen", true).commit();
        // After a resume, keep-screen-on is set while full-screen is not yet applied.
        app.controller.pause().resume();
        assertEquals(FLAG_KEEP_SCREEN_ON, flags(app) & FLAG_KEEP_SCREEN_ON);
        assertEquals(0, flags(app) & FLAG_FULLSCREEN);

        // A fresh launch picks up full-screen from the stored preference.
        assertEquals(FLAG_FULLSCREEN, flags(new AppRun()) & FLAG_FULLSCREEN);
    }
}
