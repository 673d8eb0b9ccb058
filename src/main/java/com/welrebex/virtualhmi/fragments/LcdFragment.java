package com.welrebex.virtualhmi.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welrebex.virtualhmi.Hmi.LcdView;
import com.welrebex.virtualhmi.HmiContext;
import com.welrebex.virtualhmi.MainActivity;
import com.welrebex.virtualhmi.R;

/** Fragment container for the LCD section of the HMI user interface. */
public class LcdFragment extends android.support.v4.app.e {

    private MainActivity activity = null;
    private HmiContext hmi = null;

    public LcdView lcdView = null;

	@Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lcd, container, false);
    }

    /** Binds the LCD view.
     * @param savedInstanceState System-saved state, or null if there isn't any.
     */
    @Override
    public void h(Bundle savedInstanceState) {
        super.h(savedInstanceState);
        
        // The host must be a MainActivity, or this cast throws. n and q rely on activity and hmi
        // being set here first.
        activity = (MainActivity)g();
        hmi = activity.hmi;
        
        lcdView = l().findViewById(R.id.lcdDisplay);
        // This fragment only binds the LCD and registers no input listeners.
        hmi.display.attachView(lcdView);
    }

    /** Refreshes the activity's menu. */
    @Override
    public void n() {
        super.n();
        activity.updateMenuVisibility();
    }

    /** Releases the LCD view. */
    @Override
    public void q() {
        super.q();
        // Pairs with the attachView call in h.
        hmi.display.detachView();
    }

    @Override
    public void r() {
        super.r();
    }
}
