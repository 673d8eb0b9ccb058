/*
 * Turns taps on twelve buttons into control actions sent through the hosting MainActivity.
 * onActivityCreated() stores the activity and registers this fragment as the click listener for
 * buttons A1 to A12. onClick() then maps each button id to one ControlAction through a small
 * helper that calls activity.onActionKey(). Clicks can only be handled after onActivityCreated()
 * has stored the activity. onResume() asks the activity to refresh its menu each time the fragment
 * comes back.
 */
package com.welrebex.virtualhmi.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welrebex.virtualhmi.MainActivity;
import com.welrebex.virtualhmi.HmiContext;
import com.welrebex.virtualhmi.R;
import com.welrebex.virtualhmi.e.protocol.netproto.ControlAction;

public class ActionKeysFragment extends android.support.v4.app.Fragment implements View.OnClickListener {
    private MainActivity activity = null;
    private HmiContext hmi = null;

    /**
     * Each helper forwards exactly one ControlAction, so the pairing of button and action lives
     * only in onClick().
     */
    private void sendKeyOn(){
        activity.onActionKey(ControlAction.On);
    }

    private void sendKeyOff(){
        activity.onActionKey(ControlAction.Off);
    }

    private void sendKeyStop(){
        activity.onActionKey(ControlAction.Stop);
    }
    private void sendKeyAlarm(){
        activity.onActionKey(ControlAction.Alarm);
    }

    private void sendKeyStart(){
        activity.onActionKey(ControlAction.Start);
    }

    private void sendKeyReload(){
        activity.onActionKey(ControlAction.Reload);
    }

    private void sendKeyYes(){
        activity.onActionKey(ControlAction.Yes);
    }

    private void sendKeyUp(){
        activity.onActionKey(ControlAction.Up);
    }

    private void sendKeyNo(){
        activity.onActionKey(ControlAction.No);
    }

    private void sendKeyLeft(){
        activity.onActionKey(ControlAction.Left);
    }

    private void sendKeyDown(){
        activity.onActionKey(ControlAction.Down);
    }

    private void sendKeyRight(){
        activity.onActionKey(ControlAction.Right);
    }


    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_actionkeys, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The result of getActivity() is cast to MainActivity, and any other type throws ClassCastException.
        activity = (MainActivity) getActivity();

        hmi = activity.hmi;

        // The view from getView() must contain all twelve button ids. A missing one makes findViewById
        // return null, and this line then throws NullPointerException.
        getView().findViewById(R.id.button_A1).setOnClickListener(this);
        getView().findViewById(R.id.button_A2).setOnClickListener(this);
        getView().findViewById(R.id.button_A3).setOnClickListener(this);
        getView().findViewById(R.id.button_A4).setOnClickListener(this);
        getView().findViewById(R.id.button_A5).setOnClickListener(this);
        getView().findViewById(R.id.button_A6).setOnClickListener(this);
        getView().findViewById(R.id.button_A7).setOnClickListener(this);
        getView().findViewById(R.id.button_A8).setOnClickListener(this);
        getView().findViewById(R.id.button_A9).setOnClickListener(this);
        getView().findViewById(R.id.button_A10).setOnClickListener(this);
        getView().findViewById(R.id.button_A11).setOnClickListener(this);
        getView().findViewById(R.id.button_A12).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity is told every time onResume() runs, not just the first time.
        activity.updateMenuVisibility();
    }

    /**
     * Dispatches on view id: A1 On, A2 Off, A3 Stop, A4 Alarm, A5 Start, A6 Reload, A7 Yes, A8 Up,
     * A9 No, A10 Left, A11 Down, A12 Right. Any other id matches no case and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_A1:
                sendKeyOn();
                break;
            case R.id.button_A2:
                sendKeyOff();
                break;
            case R.id.button_A3:
                sendKeyStop();
                break;
            case R.id.button_A4:
                sendKeyAlarm();
                break;
            case R.id.button_A5:
                sendKeyStart();
                break;
            case R.id.button_A6:
                sendKeyReload();
                break;
            case R.id.button_A7:
                sendKeyYes();
                break;
            case R.id.button_A8:
                sendKeyUp();
                break;
            case R.id.button_A9:
                sendKeyNo();
                break;
            case R.id.button_A10:
                sendKeyLeft();
                break;
            case R.id.button_A11:
                sendKeyDown();
                break;
            case R.id.button_A12:
                sendKeyRight();
                break;
        }
    }

    /**
     * The fragment keeps no view references of its own, so only the base class has anything to
     * release here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
