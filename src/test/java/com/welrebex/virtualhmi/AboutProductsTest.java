/*
 * Checks that the About dialog and the Products link work the same from the action bar's options
 * menu and from the drawer, with AppRun driving the activity. The About checks read the text views
 * of the latest dialog shown. The Products checks read the next intent the activity started, which
 * Robolectric records rather than opening a browser.
 */
package com.welrebex.virtualhmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The About dialog and the Products link. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutProductsTest {

    /**
     * Shared by both About entry points; it inspects whatever dialog was shown last, so it must
     * run right after the tap that should open it.
     */
    private static void assertAboutShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView info = dialog.findViewById(R.id.info_text);
        String text = info.getText().toString();
        for (String part : new String[] {"Version: 1.0", "www.vendor.example",
                "info@vendor.example", "Alex Sample"}) {
            assertTrue(text, text.contains(part));
        }
        // getUrls gives the link spans in the info text, and joining their targets into one string
        // lets a failure message list every link that was found when the mail link is absent.
        String links = Arrays.toString(Arrays.stream(info.getUrls()).map(URLSpan::getURL).toArray());
        assertTrue(links, links.contains("mailto:info@vendor.example"));
        TextView legal = dialog.findViewById(R.id.legal_text);
        assertTrue(legal.getText().toString().contains("2019"));
    }

    @Test
    public void aboutFromMenuAndDrawerShowsVersionContactsAndLinks() {
        AppRun app = new AppRun();
        app.tapMenu(R.id.option_menu_item_About);
        assertAboutShown();
        // Without this dismiss, a drawer row that opened nothing would still pass, because the
        // latest dialog would be the earlier one, still showing.
        ShadowDialog.getLatestDialog().dismiss();

        app.openRow(R.string.drawer_list_item_about);
        assertAboutShown();
    }

    @Test
    public void productsFromMenuAndDrawerOpensTheLinkInABrowser() {
        AppRun app = new AppRun();
        Uri link = Uri.parse(app.activity.getString(R.string.link_products));
        app.tapMenu(R.id.option_menu_item_Products);
        // getNextStartedActivity takes the intent off the shadow's queue, so the later read sees
        // only the intent from the drawer row.
        Intent started = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(link, started.getData());

        app.openRow(R.string.drawer_list_item_products);
        started = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(link, started.getData());
    }
}
