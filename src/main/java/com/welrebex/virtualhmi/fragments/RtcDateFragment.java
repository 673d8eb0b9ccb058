/*
 * A panel with two device actions. Date writes the phone's current local time into the device
 * clock, and Reset sends a reset through the system service. Each action checks that the shared
 * HmiContext is sending, puts its connection into a SendRequest, and runs its own AsyncTask. The
 * background step does the device call; onPostExecute then shows either the error code or a
 * success notice. mainActivity and hmi are taken from the activity in onActivityCreated, before
 * the buttons get their listener.
 */
package com.welrebex.virtualhmi.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welrebex.virtualhmi.Hmi.SendRequest;
import com.welrebex.virtualhmi.Hmi.SendResult;
import com.welrebex.virtualhmi.HmiContext;
import com.welrebex.virtualhmi.MainActivity;
import com.welrebex.virtualhmi.R;
import com.welrebex.virtualhmi.dialog.DialogUtil;
import com.welrebex.virtualhmi.e.device.HmiConnector;
import com.welrebex.virtualhmi.e.transport.ResultCode;

import java.util.Calendar;

public class RtcDateFragment extends Fragment implements View.OnClickListener {
	
	private MainActivity mainActivity = null;
	private HmiContext   hmi = null;
	
	private void setRtcDate() {
		mainActivity.vibrateFeedback();
		
		// When the HMI is not sending, nothing is sent and only the off message appears.
		if(!hmi.isSending()) {
			showMessage(getString(R.string.label_HmiIsOff));
			return;
		}
		
		SendRequest data = new SendRequest();
		SetRtcTask task = new SetRtcTask(mainActivity);
		
		data.connection = hmi.connection;

		task.execute(data);
	}
	
	private void resetRtcDate() {
		mainActivity.vibrateFeedback();
		
		// Same guard as in setRtcDate.
		if(!hmi.isSending()) {
			showMessage(getString(R.string.label_HmiIsOff));
			return;
		}
		
		SendRequest data = new SendRequest();
		ResetRtcTask task = new ResetRtcTask(mainActivity);
		
		data.connection = hmi.connection;

		task.execute(data);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
	    return inflater.inflate(R.layout.fragment_plcconfig, container, false); 
	} 
	
	public void showMessage(String text) {
		this.mainActivity.showMessage(text);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		this.mainActivity = (MainActivity)getActivity();
		this.hmi = this.mainActivity.hmi;

		// Sets this class as listener to button events. Buttons fires click event to this function.
		getView().findViewById(R.id.button_Date).setOnClickListener(this);
		// Both buttons share this listener; onClick tells them apart by view id.
		getView().findViewById(R.id.button_Reset).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		mainActivity.updateMenuVisibility();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_Date:
			setRtcDate();
			break;
		case R.id.button_Reset:
			resetRtcDate();
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Writes the current time to the device clock, then shows an alert if the write succeeds.
	 */
	private final class SetRtcTask extends AsyncTask<SendRequest, Void, SendResult> {
		private Activity activity = null;
		
		public SetRtcTask(Activity activity) {
			this.activity =  activity;
		}
		
		protected SendResult setRtc(SendRequest... request) {
			SendResult ret = new SendResult();
			
			HmiConnector connection = request[0].connection;
		
			// The time is read when the background step runs, not at the tap, and it uses the
			// phone's default time zone.
			Calendar cal = Calendar.getInstance();
			
			// Arguments go as hour, minute, second, day of month, month, year. Calendar months
			// start at 0, so March gives 2 + 1 = 3.
			ret.response = connection.client.configService.setRtcTime(
					cal.get(Calendar.HOUR_OF_DAY),
					cal.get(Calendar.MINUTE),
					cal.get(Calendar.SECOND),
					cal.get(Calendar.DATE),
					cal.get(Calendar.MONTH) + 1,
					cal.get(Calendar.YEAR));
			
			return ret;
		}
		
		protected void showSetResult(SendResult result) {
			// Any code other than Success ends with the error message, and no alert is shown.
			if(result.response.code != ResultCode.Success) {
				showMessage(String.format("Tx SendStat Error: %1$s",
						result.response.code.toString()));
				return;
			}
			
			DialogUtil.showAlert(
					activity,
					getString(R.string.message_rtc_date_diag_title),
				    getString(R.string.message_rtc_date_diag_desc),
				    getString(R.string.label_diag_ok),
				    false);
		}
		
		@Override
		protected SendResult doInBackground(SendRequest... request) {
			//Please note that this code runs in separated thread, so it is not possible to change Fragment gui from this thread
			return setRtc(request); // I/O!
		}
		
		@Override
		protected void onPostExecute(SendResult result) {
			showSetResult(result);
		}
	}
	
	/**
	 * Sends a device reset. It carries no time values and uses the system service instead of the
	 * config service.
	 */
	private final class ResetRtcTask extends AsyncTask<SendRequest, Void, SendResult> {
		private Activity activity = null;
		
		public ResetRtcTask(Activity activity) {
			this.activity =  activity;
		}
		
		protected SendResult resetRtc(SendRequest... request) {
			SendResult ret = new SendResult();
			
			HmiConnector connection = request[0].connection;
		
			// Only the response code is kept; ret has no status object.
			ret.response = connection.client.systemService.reset();
			
			return ret;
		}
		
		protected void showResetResult(SendResult result) {
			if(result.response.code != ResultCode.Success) {
				showMessage(String.format("Tx SendStat Error: %1$s",
						result.response.code.toString()));
				return;
			}
			
			// Success is reported as a short message rather than an alert dialog.
			showMessage(getString(R.string.message_rtc_date_reseted));
		}
		
		@Override
		protected SendResult doInBackground(SendRequest... request) {
			//Please note that this code runs in separated thread, so it is not possible to change Fragment gui from this thread
			return resetRtc(request); // I/O!
		}
		
		@Override
		protected void onPostExecute(SendResult result) {
			showResetResult(result);
		}
	}
}
