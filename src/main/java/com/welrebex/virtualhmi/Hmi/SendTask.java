/*
 * Sends one SendRequest on a background thread with AsyncTask and reports failures as toasts.
 * doInBackground picks the connection send call that matches the key kind and wraps the returned
 * ResultStatus in a SendResult. onPostExecute then runs on the UI thread and checks the transport
 * code before the device response state.
 */
package com.welrebex.virtualhmi.Hmi;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrebex.virtualhmi.e.device.HmiConnector;
import com.welrebex.virtualhmi.e.device.ResultStatus;
import com.welrebex.virtualhmi.e.protocol.netproto.ControlAction;
import com.welrebex.virtualhmi.e.protocol.netproto.FunctionKeyId;
import com.welrebex.virtualhmi.e.protocol.netproto.KeyType;
import com.welrebex.virtualhmi.e.protocol.netproto.MenuKeyId;
import com.welrebex.virtualhmi.e.protocol.netproto.ResponseStatus;
import com.welrebex.virtualhmi.e.protocol.netproto.TrackBarId;
import com.welrebex.virtualhmi.e.transport.ResultCode;

/**
 * Task that sends a key payload asynchronously.
 */
public class SendTask extends AsyncTask {
    private Activity activity = null;

    public SendTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Send a command request
     * @param params Command request
     * @return Command response
     */
    protected SendResult sendRequest(SendRequest... params) {
        SendResult result = new SendResult();
        HmiConnector tx = params[0].connection;
        KeyType kind = params[0].kind;
        byte arg = params[0].arg;
        int value = params[0].value;
        ResultStatus sendResult;

        // arg is decoded into the matching id enum for menu, function, action and track bar keys.
        // value is used only for NumericValue and AnalogControl.
        switch(kind) {
            case MenuKey:
                sendResult = tx.client.connection.sendMenuKey(MenuKeyId.fromCode(arg));
                break;
            case FunctionKey:
                sendResult = tx.client.connection.sendFunctionKey(FunctionKeyId.fromCode(arg));
                break;
            case ActionKey:
                sendResult = tx.client.connection.sendAction(ControlAction.fromCode(arg));
                break;
            case NumericValue:
                sendResult = tx.client.connection.sendNumericValue(value);
                break;
            case AnalogControl:
                sendResult = tx.client.connection.sendTrackBar(TrackBarId.fromCode(arg), value);
                break;
            // Any other kind sends nothing and yields an ErrorSend result, so reportResult shows a
            // transport error.
            default:
                sendResult = new ResultStatus();
                sendResult.code = ResultCode.ErrorSend;
                sendResult.state = ResponseStatus.ERROR_CMD_FAIL;
        }

        result.response = sendResult;
        return result;
    }

    /**
     * Show a command response diagnostic
     * @param result Command response
     */
    protected void reportResult(SendResult result) {
        // A transport failure takes precedence. The device state is checked only after a
        // successful send.
        if(result.response.code != ResultCode.Success) {
            showToast(String.format("Tx SendStat Error: %1$s", result.response.code.toString()));
        } else if (result.response.state != ResponseStatus.OK) {
            showToast(String.format("PLC Rx Error: %1$s", result.response.state.toString()));
        }
    }

    /**
     * Show diagnostic message to user with an unobtrusive pop-up text
     * @param text The text to show
     */
    public void showToast(final String text) {
        // This is reached from onPostExecute, so the toast is created on the UI thread.
        Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Only the first argument given to execute is used, and it must be a SendRequest or the
        // cast throws.
        return this.sendRequest((SendRequest) params[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.reportResult((SendResult)result);
    }
}
