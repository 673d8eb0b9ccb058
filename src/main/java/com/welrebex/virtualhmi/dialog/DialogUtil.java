/*
 * Shows an alert dialog with the platform alert icon and one button, building and showing it on
 * the UI thread of the activity passed in.
 */
package com.welrebex.virtualhmi.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

public class DialogUtil {

	/**
	 * The context is cast to Activity, so any other kind of Context throws ClassCastException
	 * before a dialog is built.
	 */
	public static void showAlert(final Context context, final String title, final String message, final String buttonText, final boolean cancelable) {
		((Activity)context).runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				AlertDialog alert;
				Drawable icon = context.getResources().getDrawable(android.R.drawable.ic_dialog_alert);
				builder.setTitle(title)
					.setMessage(message)
					.setIcon(icon)
					.setCancelable(false)
					.setPositiveButton(buttonText, null);
				alert = builder.create();
				// This overrides the builder's setCancelable(false), so the cancelable argument
				// alone decides whether the back key closes the dialog.
				alert.setCancelable(cancelable);
				alert.show();
			}
		});
	}

}
