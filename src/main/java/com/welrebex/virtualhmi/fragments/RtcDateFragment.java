package com.welrebex.virtualhmi.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welrebex.virtualhmi.Hmi;
import com.welrebex.virtualhmi.HmiContext;
import com.welrebex.virtualhmi.MainActivity;
import com.welrebex.virtualhmi.R;
import com.welrebex.virtualhmi.dialog.DialogUtil;
import com.welrebex.virtualhmi.e.device.HmiConnector;
import com.welrebex.virtualhmi.e.transport.ResultCode;

import java.util.Calendar;

/**
 * Screen that acts on the device clock. One button writes the phone's local time to it and the
 * other resets it. Each device call runs on a background task, and its result is reported on the
 * UI thread.
 */
public class RtcDateFragment extends Fragment implements View.OnClickListener {
	
	private MainActivity mainActivity = null;
	private HmiContext   hmi = null;
	
	/**
	 * Stops with a message when hmi is not sending, so no task starts without a live connection. A
	 * new task is built on every press because an AsyncTask can run only once.
	 */
	private void setRtcDate() {
		mainActivity.vibrateFeedback();
		
		if(!hmi.isSending()) {
			showMessage(a(R.string.label_HmiIsOff));
			return;
		}
		
		Hmi.SendRequest data = new Hmi.SendRequest();
		SetRtcTask task = new SetRtcTask(mainActivity);
		
		data.connection = hmi.connection;

		task.execute(data);
	}
	
	private void resetRtcDate() {
		mainActivity.vibrateFeedback();
		
		if(!hmi.isSending()) {
			showMessage(a(R.string.label_HmiIsOff));
			return;
		}
		
		Hmi.SendRequest data = new Hmi.SendRequest();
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
	public void h(Bundle savedInstanceState) {
		super.h(savedInstanceState);

		// The cast fails unless the host is MainActivity. Its hmi must already be set here, or
		// every later button press fails on a null hmi.
		this.mainActivity = (MainActivity)g();
		this.hmi = this.mainActivity.hmi;

		// Sets this class as listener to button events. Buttons fires click event to this function.
		l().findViewById(R.id.button_Date).setOnClickListener(this);
		l().findViewById(R.id.button_Reset).setOnClickListener(this);
	}

	@Override
	public void n() {
		super.n();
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
	public void q() {
		super.q();
	}

	@Override
	public void r() {
		super.r();
	}

	private final class SetRtcTask extends AsyncTask<Hmi.SendRequest, Void, Hmi.SendResult> {
		private Activity activity = null;
		
		public SetRtcTask(Activity activity) {
			this.activity =  activity;
		}
		
		/**
		 * Sends the phone's local time at the moment the task runs, not when the button was
		 * pressed. Calendar.MONTH counts from zero, so March is 2 and is sent as 3. The argument
		 * order is hour, minute, second, day, month, year.
		 */
		protected Hmi.SendResult setRtc(Hmi.SendRequest... request) {
			Hmi.SendResult ret = new Hmi.SendResult();
			
			HmiConnector connection = request[0].connection;
		
			Calendar cal = Calendar.getInstance();
			
			ret.response = connection.client.clock.setDateTime(
					cal.get(Calendar.HOUR_OF_DAY),
					cal.get(Calendar.MINUTE),
					cal.get(Calendar.SECOND),
					cal.get(Calendar.DATE),
					cal.get(Calendar.MONTH) + 1,
					cal.get(Calendar.YEAR));
			
			return ret;
		}
		
		/**
		 * Runs on the UI thread. A non-success code is shown by name and stops there, so the
		 * confirmation dialog appears only on success.
		 */
		protected void showSetResult(Hmi.SendResult result) {
			if(result.response.resultCode != ResultCode.Success) {
				showMessage(String.format("Tx SendStat Error: %1$s",
						result.response.resultCode.toString()));
				return;
			}
			
			DialogUtil.showAlert(
					activity,
					a(R.string.message_rtc_date_diag_title),
				    a(R.string.message_rtc_date_diag_desc),
				    a(R.string.label_diag_ok),
				    false);
		}
		
		@Override
		protected Hmi.SendResult doInBackground(Hmi.SendRequest... request) {
			//Please note that this code runs in separated thread, so it is not possible to change Fragment gui from this thread
			return setRtc(request); // I/O!
		}
		
		@Override
		protected void onPostExecute(Hmi.SendResult result) {
			showSetResult(result);
		}
	}
	
	private final class ResetRtcTask extends AsyncTask<Hmi.SendRequest, Void, Hmi.SendResult> {
		private Activity activity = null;
		
		public ResetRtcTask(Activity activity) {
			this.activity =  activity;
		}
		
		protected Hmi.SendResult resetRtc(Hmi.SendRequest... request) {
			Hmi.SendResult ret = new Hmi.SendResult();
			
			HmiConnector connection = request[0].connection;
		
			ret.response = connection.client.rtc.reset();
			
			return ret;
		}
		
		/**
		 * Handles failure the same way as the set task. On success it shows a short message
		 * instead of a dialog.
		 */
		protected void showResetResult(Hmi.SendResult result) {
			if(result.response.resultCode != ResultCode.Success) {
				showMessage(String.format("Tx SendStat Error: %1$s",
						result.response.resultCode.toString()));
				return;
			}
			
			showMessage(a(R.string.message_rtc_date_reseted));
		}
		
		@Override
		protected Hmi.SendResult doInBackground(Hmi.SendRequest... request) {
			//Please note that this code runs in separated thread, so it is not possible to change Fragment gui from this thread
			return resetRtc(request); // I/O!
		}
		
		@Override
		protected void onPostExecute(Hmi.SendResult result) {
			showResetResult(result);
		}
	}
}
