/*
 * Drives four vertical sliders whose positions are sent to the main activity as analog control
 * values. onActivityCreated() looks up the sliders and their value and percent labels, sets every
 * slider's maximum from the trackMaxValue preference, attaches listeners and then restores saved
 * positions. onDestroyView() saves the positions under the same keys. Each listener rewrites its
 * labels on every progress change, and it forwards the value through activity.onAnalogControl()
 * only while the shared gate reports disabled and hmi.isSending() is true. onResume() toggles the
 * gate and reapplies the maximum from preferences, and onPause() resets the gate.
 */
package com.welrebex.virtualhmi.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welrebex.virtualhmi.MainActivity;
import com.welrebex.virtualhmi.R;
import com.welrebex.virtualhmi.Widgets.VerticalSeekBar.VerticalSeekBar;
import com.welrebex.virtualhmi.HmiContext;
import com.welrebex.virtualhmi.dialog.ToggleState;
import com.welrebex.virtualhmi.e.protocol.netproto.TrackBarId;

public class AnalogFragment extends android.support.v4.app.Fragment {
    private MainActivity activity = null;
    private HmiContext hmi = null;

    /**
     * Shared by all four listeners: while getEnabled() returns true they update their labels but
     * skip sending.
     */
    private ToggleState gate = new ToggleState();

    /**
     * Both are set in onActivityCreated(), so applyTrackMax() and onDestroyView() depend on it
     * having run first.
     */
    SharedPreferences              prefs = null;
    SharedPreferences.Editor       editor = null;

    VerticalSeekBar track1 = null;
    VerticalSeekBar track2 = null;
    VerticalSeekBar track3 = null;
    VerticalSeekBar track4 = null;

    TextView value1Text = null;
    TextView value2Text = null;
    TextView value3Text = null;
    TextView value4Text = null;

    TextView percent1Text = null;
    TextView percent2Text = null;
    TextView percent3Text = null;
    TextView percent4Text = null;

    /**
     * Re-reads trackMaxValue and falls back to 1023 when the text is not an integer. The result is
     * applied to all four sliders only when it differs from the current maximum.
     */
    private void applyTrackMax(){
        int newMax = 1023;
        try {
            newMax = Integer.parseInt(prefs.getString("trackMaxValue", "1023"));
        }
        catch (NumberFormatException e){
            // Use defaults if we got bogus prefs
        }

        // Only track1 is compared, because this method and onActivityCreated() always give all four tracks the
        // same maximum.
        if(track1.getMaximum() != newMax){
            track1.setMaximum(newMax);
            // Setting the current progress again places the thumb for the new maximum. If the
            // progress now differs from the last notified value, the listener fires, so the labels
            // update and the value may be sent.
            track1.setProgressAndThumb(track1.getProgress());
            track2.setMaximum(newMax);
            track2.setProgressAndThumb(track2.getProgress());
            track3.setMaximum(newMax);
            track3.setProgressAndThumb(track3.getProgress());
            track4.setMaximum(newMax);
            track4.setProgressAndThumb(track4.getProgress());
        }

    }

    /**
     * Computed in double before narrowing to float; for example, 512 out of 1023 gives about
     * 50.05. A maximum of zero gives an infinite or NaN result rather than an exception.
     */
    private float toPercent(int value, int maximum){
        return (float)(((double)value / maximum) * 100.0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_analog, container, false);
    }

    public void showMessage(String s){
        activity.showMessage(s);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = (MainActivity) getActivity();
        hmi = activity.hmi;

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // One editor is kept and reused for every save in onDestroyView().
        editor = prefs.edit();

        // Uses the same parse and fallback as applyTrackMax(), so a malformed stored string leaves
        // 1023.
        int trackMax = 1023;

        try {
            trackMax = Integer.parseInt(prefs.getString("trackMaxValue", "1023"));
        }
        catch (NumberFormatException e){
            // Use defaults if we got bogus prefs
        }


        // findViewById is generic here, so its result is assigned to VerticalSeekBar without a
        // cast, and the layout must supply that type under each of the four ids.
        track1 = getView().findViewById(R.id.trackBar1);
        track1.setMaximum(trackMax);
        value1Text = getView().findViewById(R.id.textTrack1Value);
        percent1Text  = getView().findViewById(R.id.textTrack1Percent);

        track2 = getView().findViewById(R.id.trackBar2);
        track2.setMaximum(trackMax);
        value2Text = getView().findViewById(R.id.textTrack2Value);
        percent2Text  = getView().findViewById(R.id.textTrack2Percent);

        track3 = getView().findViewById(R.id.trackBar3);
        track3.setMaximum(trackMax);
        value3Text = getView().findViewById(R.id.textTrack3Value);
        percent3Text  = getView().findViewById(R.id.textTrack3Percent);

        track4 = getView().findViewById(R.id.trackBar4);
        track4.setMaximum(trackMax);
        value4Text = getView().findViewById(R.id.textTrack4Value);
        percent4Text  = getView().findViewById(R.id.textTrack4Percent);

        track1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Every slider's percent uses track1.getMax(), which matches its own maximum
                // because all four always share one. The value label is zero-padded to four
                // digits, so 42 shows as 0042.
                percent1Text.setText(String.format("%1$.2f %%", toPercent(progress, track1.getMax())));
                value1Text.setText(String.format("%1$04d", progress));
                // The labels are updated before this check, so the display follows the slider even
                // when nothing is sent.
                if (gate.getEnabled()) return;
                if (hmi.isSending()) {
                    activity.onAnalogControl(TrackBarId.TrackBar1, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // A touch while the HMI is not sending still moves the slider, but only a message
                // appears, and onProgressChanged() sends nothing.
                if(hmi.isSending() == false) {
                    showMessage(getString(R.string.label_HmiIsOff));
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Restore to the last position
        int position = prefs.getInt("track1Value", 0);
        // The listener has to be attached first, because setProgressAndThumb() calls it directly.
        // A saved 0 equals the slider's initial last value, so no callback runs and the labels
        // keep their layout text.
        track1.setProgressAndThumb(position);

        track2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                percent2Text.setText(String.format("%1$.2f %%", toPercent(progress, track1.getMax())));
                value2Text.setText(String.format("%1$04d", progress));
                if (gate.getEnabled()) return;
                if (hmi.isSending()) {
                    activity.onAnalogControl(TrackBarId.TrackBar2, progress);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (hmi.isSending() == false) {
                    showMessage(getString(R.string.label_HmiIsOff));
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        position = prefs.getInt("track2Value", 0);
        track2.setProgressAndThumb(position);

        track3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                percent3Text.setText(String.format("%1$.2f %%", toPercent(progress, track1.getMax())));
                value3Text.setText(String.format("%1$04d", progress));
                if (gate.getEnabled()) return;
                if (hmi.isSending()) {
                    activity.onAnalogControl(TrackBarId.TrackBar3, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (hmi.isSending() == false) {
                    showMessage(getString(R.string.label_HmiIsOff));
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        position = prefs.getInt("track3Value", 0);
        track3.setProgressAndThumb(position);

        track4.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                percent4Text.setText(String.format("%1$.2f %%", toPercent(progress, track1.getMax())));
                value4Text.setText(String.format("%1$04d", progress));
                if(gate.getEnabled()) return;
                if(hmi.isSending()) {
                    activity.onAnalogControl(TrackBarId.TrackBar4, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if(hmi.isSending() == false){
                    showMessage(getString(R.string.label_HmiIsOff));
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        position = prefs.getInt("track4Value", 0);
        track4.setProgressAndThumb(position);


    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume toggles the gate that onPause() resets, and the gate decides whether the
        // listeners may send values.
        gate.toggle();
        activity.updateMenuVisibility();

        // Picks up a trackMaxValue changed in preferences since onActivityCreated() set up the sliders.
        applyTrackMax();
    }

    @Override
    public void onPause() {
        super.onPause();
        gate.reset();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Saved under the same keys onActivityCreated() reads back on the next setup.
        editor.putInt("track1Value", track1.getProgress());
        editor.putInt("track2Value", track2.getProgress());
        editor.putInt("track3Value", track3.getProgress());
        editor.putInt("track4Value", track4.getProgress());
        // commit() writes synchronously, so the positions are stored before this method returns.
        editor.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
