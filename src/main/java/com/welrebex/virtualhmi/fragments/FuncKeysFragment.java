package com.welrebex.virtualhmi.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welrebex.virtualhmi.Hmi.LcdView;
import com.welrebex.virtualhmi.HmiContext;
import com.welrebex.virtualhmi.MainActivity;
import com.welrebex.virtualhmi.R;
import com.welrebex.virtualhmi.e.protocol.netproto.FunctionKeyId;

/** Fragment container for the Function Keys section of the HMI user interface. */
public class FuncKeysFragment extends android.support.v4.app.Fragment implements View.OnClickListener {

    private MainActivity activity = null;
    private HmiContext hmi = null;
    public LcdView lcdView = null;

    /** Binds the LCD view and registers the function key listeners.
     * @param savedInstanceState System-saved state, or null if there isn't any.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a MainActivity, or this cast throws ClassCastException. activity and
        // hmi stay null until this method runs, and onResume, onDestroyView and every key sender dereference them.
        activity = (MainActivity)getActivity();
        hmi = activity.hmi;
        
        // The LCD view is handed to the shared hmi.display here and detached again in onDestroyView, so attach
        // and detach stay paired for each fragment instance.
        lcdView = getView().findViewById(R.id.lcdDisplay);
        hmi.display.attachLcd(lcdView);
        
        // All nine buttons share this fragment as their listener; onClick tells them apart only by
        // view id.
        getView().findViewById(R.id.button_F1).setOnClickListener(this);
        getView().findViewById(R.id.button_F2).setOnClickListener(this);
        getView().findViewById(R.id.button_F3).setOnClickListener(this);
        getView().findViewById(R.id.button_F4).setOnClickListener(this);
        getView().findViewById(R.id.button_F5).setOnClickListener(this);
        getView().findViewById(R.id.button_F6).setOnClickListener(this);
        getView().findViewById(R.id.button_F7).setOnClickListener(this);
        getView().findViewById(R.id.button_F8).setOnClickListener(this);
        getView().findViewById(R.id.button_F9).setOnClickListener(this);        
    }

    /** Inflates the view from the Fragment's layout. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        return inflater.inflate(R.layout.fragment_funckeys, container, false);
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
    private void sendF1() {
    	// No state check is made in this fragment before sending; each sender passes its key id
    	// straight to the activity.
    	activity.onFunctionKey(FunctionKeyId.F1);
    }
    
    private void sendF2() {
    	activity.onFunctionKey(FunctionKeyId.F2);
    }

    private void sendF3() {
    	activity.onFunctionKey(FunctionKeyId.F3);
    }
    
    private void sendF4() {
    	activity.onFunctionKey(FunctionKeyId.F4);
    }
    
    private void sendF5() {
    	activity.onFunctionKey(FunctionKeyId.F5);
    }
    
    private void sendF6() {
    	activity.onFunctionKey(FunctionKeyId.F6);
    }

    private void sendF7() {
    	activity.onFunctionKey(FunctionKeyId.F7);
    }

    private void sendF8() {
    	activity.onFunctionKey(FunctionKeyId.F8);
    }    

    private void sendF9() {
    	activity.onFunctionKey(FunctionKeyId.F9);
    }

    //-------------------------------------------------------------    
    /** Invoked when a View has been clicked.
     * @param view The view that was clicked.
     */
    @Override
	public void onClick (View view) {

        // Each button id maps to the FunctionKeyId with the same number. Ids without a case fall
        // to default and send nothing.
        switch (view.getId()) {    	
            case R.id.button_F1:
                sendF1();
                break;
            case R.id.button_F2:
                sendF2();
                break;
            case R.id.button_F3:
                sendF3();
                break;
            case R.id.button_F4:
                sendF4();
                break;
            case R.id.button_F5:
                sendF5();
                break;
            case R.id.button_F6:
                sendF6();
                break;
            case R.id.button_F7:
                sendF7();
                break;
            case R.id.button_F8:
                sendF8();
                break;
            case R.id.button_F9:
                sendF9();
                break;     
            default:
            	break;
        }
	}
}
