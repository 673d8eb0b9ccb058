/*
 * A panel that reads board information from the connected device when Refresh is tapped, and
 * writes it into a set of text views. refreshInfo checks that the shared HmiContext is sending,
 * puts its connection into a SendRequest and runs LoadDeviceInfoTask. On a background thread,
 * doInBackground calls loadInfo, which fills a new Status through the board info reader. On the UI
 * thread, onPostExecute passes the result to showInfo. mainActivity and hmi are set in
 * onActivityCreated before the click listener is attached, so a click can only arrive once both
 * are in place.
 */
package com.welrebex.virtualhmi.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrebex.virtualhmi.Hmi.SendRequest;
import com.welrebex.virtualhmi.Hmi.SendResult;
import com.welrebex.virtualhmi.HmiContext;
import com.welrebex.virtualhmi.MainActivity;
import com.welrebex.virtualhmi.R;
import com.welrebex.virtualhmi.e.device.HmiConnector;
import com.welrebex.virtualhmi.e.device.NumberUtils;
import com.welrebex.virtualhmi.e.transport.ResultCode;

public class DeviceInfoFragment extends Fragment implements View.OnClickListener {

	/**
	 * Null until onActivityCreated, which takes it from getActivity(); refreshInfo and showMessage
	 * both use it.
	 */
	private MainActivity mainActivity = null;
	/**
	 * The context held by the activity. Its connection goes into each request, and showInfo reuses
	 * its board info reader to format times.
	 */
	private HmiContext   hmi = null;

	private void refreshInfo() {
		mainActivity.vibrateFeedback();
		
		// When the HMI is not sending, no request is built and the user sees only the off message.
		if(!hmi.isSending()) {
			showMessage(getString(R.string.label_HmiIsOff));
			return;
		}

		SendRequest data = new SendRequest();
		// A new task is made on every tap, because an AsyncTask instance can be executed only
		// once.
		LoadDeviceInfoTask task = new LoadDeviceInfoTask(mainActivity);

		data.connection = hmi.connection;

		task.execute(data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
		return inflater.inflate(R.layout.fragment_plcinfo, container, false); 
	} 

	public void showMessage(String text) {
		this.mainActivity.showMessage(text);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		this.mainActivity = (MainActivity)getActivity();
		this.hmi = this.mainActivity.hmi;

		TextView libVersion = getView().findViewById(R.id.textLibVersion);
		// Writes the fixed number 82 as text. This value does not come from the device.
		libVersion.setText(String.valueOf(82));

		// Sets this class as listener to button events. Buttons fires click event to this function.
		getView().findViewById(R.id.button_Refresh).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		mainActivity.updateMenuVisibility();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_Refresh:
				refreshInfo();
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
	 * Sends one board info read. doInBackground does the I/O and returns a SendResult, which
	 * onPostExecute hands to showInfo.
	 */
	private final class LoadDeviceInfoTask extends AsyncTask<SendRequest, Void, SendResult> {
		private Activity activity = null;

		public LoadDeviceInfoTask(Activity activity) {
			this.activity =  activity;
		}

		/**
		 * The Status is created here and passed to readBoardInfo. It is stored in ret.status and
		 * carries the device fields that showInfo displays.
		 */
		protected SendResult loadInfo(SendRequest... request) {
			SendResult ret = new SendResult();
			// The Status must exist before the read, because readBoardInfo fills the object it is
			// given rather than returning a new one.
			ret.status = new com.welrebex.virtualhmi.e.protocol.config.Status();
			
			// Only the first request is used; refreshInfo always passes exactly one.
			HmiConnector connection = request[0].connection;
		
			ret.response = connection.client.boardInfoReader.readBoardInfo(ret.status);
			
			return ret;
		}
		
		protected void showInfo(SendResult result) {
			// On any code other than Success, no status field is read; the message shows the
			// code's name instead.
			if(result.response.code != ResultCode.Success) {
				showMessage(String.format("Tx SendStat Error: %1$s",
						result.response.code.toString()));
				return;
			}

			// Numeric fields are turned into text with String.valueOf, and rtcFail becomes "Yes"
			// or "No". Uptime is formatted from powerUpTime and currentTime together. The MAC
			// needs at least six entries; each becomes two uppercase hex digits joined by colons,
			// so entries 0, 26, 43, 60, 77, 94 give 00:1A:2B:3C:4D:5E.
			com.welrebex.virtualhmi.e.protocol.config.Status status = result.status;
			
			((TextView)getView().findViewById(R.id.textDeviceName)).setText(status.displayName);
			((TextView)getView().findViewById(R.id.textSerialNumber)).setText(String.valueOf(status.serialNumber));
			((TextView)getView().findViewById(R.id.textPartNumber)).setText(status.boardPn);
			((TextView)getView().findViewById(R.id.textFwVersion)).setText(String.valueOf(status.firmwareVersion));
			
			((TextView)getView().findViewById(R.id.textFwDate)).setText(NumberUtils.formatDate(status.firmwareDate));
			
			((TextView)getView().findViewById(R.id.textUptime)).setText(hmi.connection.client.boardInfoReader.formatDuration(status.powerUpTime, status.currentTime));
			((TextView)getView().findViewById(R.id.textPowerUpDate)).setText(hmi.connection.client.boardInfoReader.formatDateTime(status.powerUpTime));
			((TextView)getView().findViewById(R.id.textCurrentDate)).setText(hmi.connection.client.boardInfoReader.formatDateTime(status.currentTime));
			((TextView)getView().findViewById(R.id.textActualMode)).setText(status.boardMode.toString());
			((TextView)getView().findViewById(R.id.textRtcFail)).setText(status.rtcFail ? "Yes" : "No");
			
			((TextView)getView().findViewById(R.id.textIP)).setText(status.ip);
			((TextView)getView().findViewById(R.id.textNetmaskIP)).setText(status.netmask);
			((TextView)getView().findViewById(R.id.textRouterIP)).setText(status.routerIp);
			((TextView)getView().findViewById(R.id.textDnsIP)).setText(status.dnsIp);
			((TextView)getView().findViewById(R.id.textMAC)).setText(String.format("%1$02X:%2$02X:%3$02X:%4$02X:%5$02X:%6$02X", 
					status.macAddr[0], 
					status.macAddr[1], 
					status.macAddr[2], 
					status.macAddr[3], 
					status.macAddr[4], 
					status.macAddr[5]));
			
			((TextView)getView().findViewById(R.id.textScpMin)).setText(String.valueOf(status.minScp));
			
			((TextView)getView().findViewById(R.id.textManufacturer)).setText(status.manufacturerName);
			((TextView)getView().findViewById(R.id.textContactFactory)).setText(status.contactInfo);
		}

		@Override
		protected SendResult doInBackground(SendRequest... request) {
			//Please note that this code runs in separated thread, so it is not possible to change Fragment gui from this thread
			return loadInfo(request); // I/O!
		}

		@Override
		protected void onPostExecute(SendResult result) {
			// The panel may be gone by now, and with it the view to fill.
			if(getView() != null) showInfo(result);
		}
	}
}
