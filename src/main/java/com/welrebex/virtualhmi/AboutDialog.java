/*
 * Shows the about dialog. On creation it inflates the about layout, builds an AppInfo from the HMI
 * context to get the installed version name and the fixed app details, and fills two text views
 * from formatted HTML string resources.
 */
package com.welrebex.virtualhmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.widget.TextView;

public class AboutDialog extends Dialog {
    private Context context = null;
    private HmiContext hmiContext = null;

    public AboutDialog(Context context, HmiContext hmiContext) {
        super(context);
        this.context = context;
        this.hmiContext = hmiContext;
    }

    /** Called when the dialog is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_about);
        // AppInfo reads the version name through hmiContext.activity, so the activity must already
        // be set; on any failure the version reads "N/A".
        AppInfo app = new AppInfo(hmiContext);

        TextView tv = findViewById(R.id.legal_text);
        Resources res = context.getResources();
        tv.setText(Html.fromHtml(String.format(res.getString(R.string.about_desc),
                app.year)));

        TextView tv2 = findViewById(R.id.info_text);
        tv2.setText(Html.fromHtml(String.format(res.getString(R.string.about_info),
                app.versionName, app.website, app.contactEmail, app.author)));
        tv2.setLinkTextColor(Color.BLUE);
        // Turns web addresses and email addresses in the info text into tappable links, drawn in
        // the blue set just above.
        Linkify.addLinks(tv2, Linkify.ALL);
    }
}
