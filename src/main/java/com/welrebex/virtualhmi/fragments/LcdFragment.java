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
public class LcdFragment extends android.support.v4.app.Fragment {

    private MainActivity activity = null;
    private HmiContext hmi = null;

    public LcdView lcdView = null;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lcd, container, false);
    }

    /** Binds the LCD view.
     * @param savedInstanceState System-saved state, or null if there isn't any.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // The host must be a MainActivity, or this cast throws. onResume and onDestroyView rely on activity and hmi
        // being set here first.
        activity = (MainActivity)getActivity();
        hmi = activity.hmi;
        
        lcdView = getView().findViewById(R.id.lcdDisplay);
        // This fragment only binds the LCD and registers no input listeners.
        hmi.display.attachLcd(lcdView);
    }

    /** Refreshes the activity's menu. */
    @Override
    public void onResume() {
        super.onResume();
        activity.updateMenuVisibility();
    }

    /** Releases the LCD view. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the attachLcd call in onActivityCreated.
        hmi.display.detachLcd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
