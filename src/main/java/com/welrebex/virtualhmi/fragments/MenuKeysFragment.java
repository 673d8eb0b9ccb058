package com.welrebex.virtualhmi.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welrebex.virtualhmi.Hmi.LcdView;
import com.welrebex.virtualhmi.HmiContext;
import com.welrebex.virtualhmi.MainActivity;
import com.welrebex.virtualhmi.R;
import com.welrebex.virtualhmi.e.protocol.netproto.MenuKeyId;

/** Fragment container for the Menu Keys section of the HMI user interface. */
public class MenuKeysFragment extends android.support.v4.app.Fragment implements View.OnClickListener {

    private MainActivity activity = null;
    private HmiContext hmi = null;
    public LcdView lcdView = null;

    /** Binds the LCD view and registers the menu key listeners.
     * @param savedInstanceState System-saved state, or null if there isn't any.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a MainActivity, or this cast throws. onResume, onDestroyView and the key senders rely on
        // activity and hmi being set here first.
        activity = (MainActivity)getActivity();
        hmi = activity.hmi;
        
        // The LCD view is attached to the shared hmi.display here and detached again in onDestroyView.
        lcdView = getView().findViewById(R.id.lcdDisplay);
        hmi.display.attachLcd(lcdView);
        
        // All nine menu keys share this fragment as their listener; onClick tells them apart only
        // by view id.
        getView().findViewById(R.id.button_M1).setOnClickListener(this);
        getView().findViewById(R.id.button_M2).setOnClickListener(this);
        getView().findViewById(R.id.button_M3).setOnClickListener(this);
        getView().findViewById(R.id.button_M4).setOnClickListener(this);
        getView().findViewById(R.id.button_M5).setOnClickListener(this);
        getView().findViewById(R.id.button_M6).setOnClickListener(this);

        // M7 to M9 are wired here in addition to the six menu keys that MainFragment handles.
        getView().findViewById(R.id.button_M7).setOnClickListener(this);
        getView().findViewById(R.id.button_M8).setOnClickListener(this);
        getView().findViewById(R.id.button_M9).setOnClickListener(this);        
    }

    /** Inflates the view from the Fragment's layout. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        return inflater.inflate(R.layout.fragment_menukeys, container, false);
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
        // Undoes the attachLcd call made in onActivityCreated.
        hmi.display.detachLcd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    //-------------------------------------------------------------
    private void sendM1() {
    	// No state check is made in this fragment; each sender passes its key id straight to the
    	// activity.
    	activity.onMenuKey(MenuKeyId.M1);
    }
    
    private void sendM2() {
    	activity.onMenuKey(MenuKeyId.M2);
    }

    private void sendM3() {
    	activity.onMenuKey(MenuKeyId.M3);
    }
    
    private void sendM4() {
    	activity.onMenuKey(MenuKeyId.M4);
    }
    
    private void sendM5() {
    	activity.onMenuKey(MenuKeyId.M5);
    }
    
    private void sendM6() {
    	activity.onMenuKey(MenuKeyId.M6);
    }

    private void sendM7() {
    	activity.onMenuKey(MenuKeyId.M7);
    }

    private void sendM8() {
    	activity.onMenuKey(MenuKeyId.M8);
    }    

    private void sendM9() {
    	activity.onMenuKey(MenuKeyId.M9);
    }

    //-------------------------------------------------------------    
    /** Invoked when a View has been clicked.
     * @param view The view that was clicked.
     */
    @Override
	public void onClick (View view) {

        // Each button id maps to the MenuKeyId with the same number. Ids without a case fall to
        // default and send nothing.
        switch (view.getId()) {    	
            case R.id.button_M1:
                sendM1();
                break;
            case R.id.button_M2:
                sendM2();
                break;
            case R.id.button_M3:
                sendM3();
                break;
            case R.id.button_M4:
                sendM4();
                break;
            case R.id.button_M5:
                sendM5();
                break;
            case R.id.button_M6:
                sendM6();
                break;
            case R.id.button_M7:
                sendM7();
                break;
            case R.id.button_M8:
                sendM8();
                break;
            case R.id.button_M9:
                sendM9();
                break;
                
            default:
            	break;
        }
	}
}
