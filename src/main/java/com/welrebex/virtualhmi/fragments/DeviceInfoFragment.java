package com.welrebex.virtualhmi.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrebex.virtualhmi.Hmi;
import com.welrebex.virtualhmi.HmiContext;
import com.welrebex.virtualhmi.MainActivity;
import com.welrebex.virtualhmi.R;
import com.welrebex.virtualhmi.e.device.HmiConnector;
import com.welrebex.virtualhmi.e.device.NumberUtils;
import com.welrebex.virtualhmi.e.protocol.config.Status;
import com.welrebex.virtualhmi.e.transport.ResultCode;

/**
 * Read-only view of the device status. Refresh reads the status on a background task and fills the
 * text fields on the UI thread.
 */
public class DeviceInfoFragment extends Fragment implements View.OnClickListener {

	private MainActivity mainActivity = null;
	private HmiContext   hmi = null;

	/**
	 * Stops with a message when hmi is not sending, so no read starts without a live connection.
	 */
	private void refreshInfo() {
		mainActivity.vibrateFeedback();
		
		if(!hmi.isSending()) {
			showMessage(a(R.string.label_HmiIsOff));
			return;
		}

		Hmi.SendRequest data = new Hmi.SendRequest();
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
	public void h(Bundle savedInstanceState) {
		super.h(savedInstanceState);

		this.mainActivity = (MainActivity)g();
		this.hmi = this.mainActivity.hmi;

		TextView libVersion = (TextView)l().findViewById(R.id.textLibVersion);
		// This field shows a fixed value that is set in code and never read from the device.
		libVersion.setText(String.valueOf(82));

		// Sets this class as listener to button events. Buttons fires click event to this function.
		l().findViewById(R.id.button_Refresh).setOnClickListener(this);
	}

	@Override
	public void n() {
		super.n();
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
	public void q() {
		super.q();
	}

	@Override
	public void r() {
		super.r();
	}

	private final class LoadDeviceInfoTask extends AsyncTask<Hmi.SendRequest, Void, Hmi.SendResult> {
		private Activity activity = null;

		public LoadDeviceInfoTask(Activity activity) {
			this.activity =  activity;
		}

		/**
		 * The Status is created here and passed to readInfo. It is stored in ret.error, but it
		 * carries the device fields that showInfo displays.
		 */
		protected Hmi.SendResult loadInfo(Hmi.SendRequest... request) {
			Hmi.SendResult ret = new Hmi.SendResult();
			ret.error = new Status();
			
			HmiConnector connection = request[0].connection;
		
			ret.response = connection.client.device.readInfo(ret.error);
			
			return ret;
		}
		
		/**
		 * Runs on the UI thread. On a non-success code only the code name is shown, and every
		 * field keeps its previous value.
		 */
		protected void showInfo(Hmi.SendResult result) {
			if(result.response.resultCode != ResultCode.Success) {
				showMessage(String.format("Tx SendStat Error: %1$s",
						result.response.resultCode.toString()));
				return;
			}

			// Every field below comes from this one Status. Uptime is derived from its powerUpTime
			// and currentTime, so the uptime and both dates come from the same reading. The MAC
			// needs at least six entries, each printed as two uppercase hex digits joined by
			// colons, e.g. 00:1A:2B:3C:4D:5E.
			Status status = result.error;
			
			((TextView)l().findViewById(R.id.textDeviceName)).setText(status.deviceName);
			((TextView)l().findViewById(R.id.textSerialNumber)).setText(String.valueOf(status.serialNumber));
			((TextView)l().findViewById(R.id.textPartNumber)).setText(status.partNumber);
			((TextView)l().findViewById(R.id.textFwVersion)).setText(String.valueOf(status.firmwareVersion));
			
			String fwDate = NumberUtils.formatDate(status.firmwareDate);
			((TextView)l().findViewById(R.id.textFwDate)).setText(fwDate);
			
			((TextView)l().findViewById(R.id.textUptime)).setText(hmi.connection.client.device.formatUptime(status.powerUpTime, status.currentTime));
			((TextView)l().findViewById(R.id.textPowerUpDate)).setText(hmi.connection.client.device.formatTime(status.powerUpTime));
			((TextView)l().findViewById(R.id.textCurrentDate)).setText(hmi.connection.client.device.formatTime(status.currentTime));
			((TextView)l().findViewById(R.id.textActualMode)).setText(status.actualMode.toString());
			((TextView)l().findViewById(R.id.textRtcFail)).setText(status.rtcFail ? "Yes" : "No");
			
			((TextView)l().findViewById(R.id.textIP)).setText(status.ip);
			((TextView)l().findViewById(R.id.textNetmaskIP)).setText(status.netmask);
			((TextView)l().findViewById(R.id.textRouterIP)).setText(status.router);
			((TextView)l().findViewById(R.id.textDnsIP)).setText(status.dns);
			((TextView)l().findViewById(R.id.textMAC)).setText(String.format("%1$02X:%2$02X:%3$02X:%4$02X:%5$02X:%6$02X", 
					status.mac[0], 
					status.mac[1], 
					status.mac[2], 
					status.mac[3], 
					status.mac[4], 
					status.mac[5]));
			
			((TextView)l().findViewById(R.id.textScpMin)).setText(String.valueOf(status.scpMin));
			
			((TextView)l().findViewById(R.id.textManufacturer)).setText(status.manufacturer);
			((TextView)l().findViewById(R.id.textContactFactory)).setText(status.contactFactory);
		}

		@Override
		protected Hmi.SendResult doInBackground(Hmi.SendRequest... request) {
			//Please note that this code runs in separated thread, so it is not possible to change Fragment gui from this thread
			return loadInfo(request); // I/O!
		}

		@Override
		protected void onPostExecute(Hmi.SendResult result) {
			showInfo(result);
		}
	}
}
