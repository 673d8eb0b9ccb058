package com.welrebex.virtualhmi.fragments;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welrebex.virtualhmi.Hmi.LcdView;
import com.welrebex.virtualhmi.HmiContext;
import com.welrebex.virtualhmi.MainActivity;
import com.welrebex.virtualhmi.R;
import com.welrebex.virtualhmi.Widgets.VerticalSeekBar.VerticalSeekBar;
import com.welrebex.virtualhmi.dialog.ToggleState;
import com.welrebex.virtualhmi.e.protocol.netproto.ControlAction;
import com.welrebex.virtualhmi.e.protocol.netproto.FunctionKeyId;
import com.welrebex.virtualhmi.e.protocol.netproto.MenuKeyId;
import com.welrebex.virtualhmi.e.protocol.netproto.TrackBarId;

/** Fragment container for the main section of the HMI user interface.
 *  Includes the LCD, the numeric keypad, track bars and setting persistence. 
 */
public class MainFragment extends android.support.v4.app.Fragment implements View.OnClickListener {

    private MainActivity activity = null;
    private HmiContext hmi = null;
    private ToggleState gate = new ToggleState();

    public LcdView lcdView = null;

    SharedPreferences prefs = null;
    SharedPreferences.Editor prefsEditor = null;

    VerticalSeekBar track1Bar = null;
    VerticalSeekBar track2Bar = null;

    TextView track1Percent = null;
    TextView track2Percent = null;
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    /** Sends a notification to the main activity to display a temporal message. 
     * @param text Text to display.
     */
    public void showMessage(String text) {
    	activity.showMessage(text);
    }
    
    /** Binds the LCD view, registers the key listeners and sets up the track bars.
     * @param savedInstanceState System-saved state, or null if there isn't any.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a MainActivity, or this cast throws. activity, hmi and prefs stay null
        // until this method runs, and onResume, onDestroyView, applyTrackMax and the key senders all use them.
        activity = (MainActivity)getActivity();
        hmi = activity.hmi;
        // The keys trackMaxValue, track1Value and track2Value are read here and in applyTrackMax
        // and written in onDestroyView, so renaming one means renaming all of them.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        prefsEditor = prefs.edit();

        lcdView = getView().findViewById(R.id.lcdDisplay);
        // Paired with detachLcd in onDestroyView.
        hmi.display.attachLcd(lcdView);

        getView().findViewById(R.id.button_F1).setOnClickListener(this);
        getView().findViewById(R.id.button_F2).setOnClickListener(this);
        getView().findViewById(R.id.button_F3).setOnClickListener(this);
        getView().findViewById(R.id.button_F4).setOnClickListener(this);
        getView().findViewById(R.id.button_F5).setOnClickListener(this);
        // F6 gets a listener only for portrait. In any other orientation its onClick case
        // never fires.
        if (activity.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            getView().findViewById(R.id.button_F6).setOnClickListener(this);
        }

        getView().findViewById(R.id.button_M1).setOnClickListener(this);
        getView().findViewById(R.id.button_M2).setOnClickListener(this);
        getView().findViewById(R.id.button_M3).setOnClickListener(this);
        getView().findViewById(R.id.button_M4).setOnClickListener(this);
        getView().findViewById(R.id.button_M5).setOnClickListener(this);
        getView().findViewById(R.id.button_M6).setOnClickListener(this);

        getView().findViewById(R.id.button_A1).setOnClickListener(this);
        getView().findViewById(R.id.button_A2).setOnClickListener(this);
        // These action buttons are wired only for portrait. A1, A2, A4, A5, A8 and A11 are
        // wired in every orientation.
        if (activity.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            getView().findViewById(R.id.button_A3).setOnClickListener(this);
            getView().findViewById(R.id.button_A6).setOnClickListener(this);
            getView().findViewById(R.id.button_A7).setOnClickListener(this);
            getView().findViewById(R.id.button_A9).setOnClickListener(this);
            getView().findViewById(R.id.button_A10).setOnClickListener(this);
            getView().findViewById(R.id.button_A12).setOnClickListener(this);
        }
        getView().findViewById(R.id.button_A4).setOnClickListener(this);
        getView().findViewById(R.id.button_A5).setOnClickListener(this);
        getView().findViewById(R.id.button_A8).setOnClickListener(this);
        getView().findViewById(R.id.button_A11).setOnClickListener(this);

        // Track-bars size
        if (activity.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            // Track bars are set up only for portrait, so track1Bar and track2Bar stay null
            // otherwise. A non-numeric trackMaxValue falls back to 1023, and any numeric value,
            // including zero or a negative, is used as given.
            int maxValue = 1023;
            try {
                maxValue = Integer.parseInt(prefs.getString("trackMaxValue", "1023"));
            } catch (java.lang.NumberFormatException nfe) {
                maxValue = 1023;
            }

            track1Bar = getView().findViewById(R.id.trackBar1);
            // Both bars always receive the same maximum. applyTrackMax relies on this when it
            // compares only track1Bar.
            track1Bar.setMaximum(maxValue);
            track1Percent = getView().findViewById(R.id.textTrack1Percent);

            track2Bar =  getView().findViewById(R.id.trackBar2);
            track2Bar.setMaximum(maxValue);
            track2Percent = getView().findViewById(R.id.textTrack2Percent);

            // Track-bars events
            track1Bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The label is updated before the gate check, so it follows the bar even when
                    // nothing is sent. For example, progress 512 of max 1023 gives 50.0489, shown
                    // as "50.05 %". The decimal separator follows the default locale. A max of 0
                    // yields NaN or Infinity rather than an exception.
                    track1Percent.setText(String.format("%1$.2f %%", percent(progress, track1Bar.getMax())));
                    // While the gate is enabled the value is not sent. While hmi is not sending,
                    // the value is dropped, not stored for later.
                    if (gate.getEnabled()) return;
                    if (hmi.isSending()) {
                        activity.onAnalogControl(TrackBarId.TrackBar1, progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Touching the bar while hmi is not sending only shows a notice, and the bar
                    // still moves.
                    if (!hmi.isSending()) {
                        showMessage(getString(R.string.label_HmiIsOff));
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}
            });

            // Restore track-bar positions from preferences
            int lastValue = prefs.getInt("track1Value", 0);
            // If the key is absent, the bar is restored to position 0.
            track1Bar.setProgressAndThumb(lastValue);

            track2Bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    track2Percent.setText(String.format("%1$.2f %%", percent(progress, track1Bar.getMax())));
                    // The same gate and sending rules apply as for track bar 1.
                    if (gate.getEnabled()) return;
                    if (hmi.isSending()) {
                        activity.onAnalogControl(TrackBarId.TrackBar2, progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    if (!hmi.isSending()) {
                        showMessage(getString(R.string.label_HmiIsOff));
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}
            });

            // Restore track-bar positions from preferences
            lastValue = prefs.getInt("track2Value", 0);
            track2Bar.setProgressAndThumb(lastValue);
        }

        getView().findViewById(R.id.button_Num).setOnClickListener(this);
    }

    /** Calculates the percentage of a track-bar position relative to its maximum. */
    private float percent(int pos, int max) {
        // The value is computed in double and then narrowed to float for display.
        return ((float)((double)pos / max * 100.0));
    }

    /** Toggles the gate, refreshes the activity's menu and applies the track-bar maximum. */
    @Override
    public void onResume() {
        super.onResume();
        // Each call toggles gate, and the track-bar listeners skip sending whenever
        // gate.getEnabled() is true. onPause resets it.
        gate.toggle();
        activity.updateMenuVisibility();
        // Picks up a trackMaxValue that changed after the bars were created.
        applyTrackMax();
    }

    private void applyTrackMax() {
        // This uses the same guard as onActivityCreated, because the bars are null outside portrait.
        if (activity.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            int maxValue = 1023;
            try {
                maxValue = Integer.parseInt(prefs.getString("trackMaxValue", "1023"));
            } catch (java.lang.NumberFormatException nfe) {
                maxValue = 1023;
            }
            // Only track1Bar is compared, since both bars always get the same maximum. After each
            // new maximum, the current progress is set again.
            if (track1Bar.getMaximum() != maxValue) {
                track1Bar.setMaximum(maxValue);
                track1Bar.setProgressAndThumb(track1Bar.getProgress());
                track2Bar.setMaximum(maxValue);
                track2Bar.setProgressAndThumb(track2Bar.getProgress());
            }
        }
    }

    /** Resets the gate. */
    @Override
    public void onPause() {
        super.onPause();
        // Returns gate to its reset state, so the toggle in onResume starts over from there.
        gate.reset();
    }

    //-------------------------------------------------------------
    // Functions for sending key-codes to the controller
    private void sendF1() {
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
    
    private void sendM1() {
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
        
    private void sendA1() {
    	activity.onActionKey(ControlAction.On);
    }
    
    private void sendA2() {
    	activity.onActionKey(ControlAction.Off);
    }

    private void sendA3() {
    	activity.onActionKey(ControlAction.Stop);
    }
    
    private void sendA4() {
    	activity.onActionKey(ControlAction.Alarm);
    }
    
    private void sendA5() {
    	activity.onActionKey(ControlAction.Start);
    }
    
    private void sendA6() {
    	activity.onActionKey(ControlAction.Reload);
    }

    private void sendA7() {
    	activity.onActionKey(ControlAction.Yes);
    }
    
    private void sendA8() {
    	activity.onActionKey(ControlAction.Up);
    }

    private void sendA9() {
    	activity.onActionKey(ControlAction.No);
    }    

    private void sendA10() {
    	activity.onActionKey(ControlAction.Left);
    }
    
    private void sendA11() {
    	activity.onActionKey(ControlAction.Down);
    }
    
    private void sendA12() {
    	activity.onActionKey(ControlAction.Right);
    }

    private void pressNum() {
        activity.vibrateFeedback();
    	activity.showNumericInputDialog();
    }

    @Override
	public void onClick (View view) {
        // Cases for portrait buttons cause no harm in other layouts, because those buttons
        // never get this listener.
        switch (view.getId()) {

            case R.id.button_Num:
                pressNum();
                break;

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
            case R.id.button_A1:
                sendA1();
                break;
            case R.id.button_A2:
                sendA2();
                break;
            case R.id.button_A3:
                sendA3();
                break;
            case R.id.button_A4:
                sendA4();
                break;
            case R.id.button_A5:
                sendA5();
                break;
            case R.id.button_A6:
                sendA6();
                break;
            case R.id.button_A7:
                sendA7();
                break;
            case R.id.button_A8:
                sendA8();
                break;
            case R.id.button_A9:
                sendA9();
                break;
            case R.id.button_A10:
                sendA10();
                break;
            case R.id.button_A11:
                sendA11();
                break;
            case R.id.button_A12:
                sendA12();
                break;
            default:
                break;
        }
	}

    /** Releases the LCD view and saves the track-bar positions. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with attachLcd in onActivityCreated.
        hmi.display.detachLcd();

        // Save track-bar positions on persistent preferences
        if (track1Bar != null && track2Bar != null) {
            // Save latest track positions
            prefsEditor.putInt("track1Value", track1Bar.getProgress());
            // This runs only when both bars exist, which means portrait. The stored values
            // are raw progress rather than percent, and onActivityCreated restores them with setProgressAndThumb.
            prefsEditor.putInt("track2Value", track2Bar.getProgress());
            // commit() writes synchronously and its result is ignored.
            prefsEditor.commit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
