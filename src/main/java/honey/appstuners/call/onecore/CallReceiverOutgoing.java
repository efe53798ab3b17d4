/*
 * Runs on an outgoing-call broadcast that carries extras. It starts the recording service class
 * chosen by AppSettings, then passes the dialed number to CallRecorderService through its static
 * fields and sets the call type to 1. Later, handleCommand reads those values.
 */
package honey.appstuners.call.onecore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Outgoing phone calls receiver
 */
public class CallReceiverOutgoing extends BroadcastReceiver
{
	String TAG = "CallReceiverOutgoing";

	private String phoneNumber = "";
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Bundle bundle = intent.getExtras();
		if (bundle == null)
		{
			return;
		}		

		try
		{
			context.startService(new Intent(context, AppSettings.getServiceClass(context)));
		}
		catch (NullPointerException e)
		{
			Log.e(TAG, "startService NullPointerException", e);
		}
		catch (Exception e)
		{
			Log.e(TAG, "startService Exception", e);
		}		

		try
		{
			phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
		}
		catch (NullPointerException e)
		{
			Log.e(TAG, "getStringExtra NullPointerException", e);
		}
		catch (Exception e)
		{
			Log.e(TAG, "getStringExtra Exception", e);
		}

		// getStringExtra returns null when the extra is absent, so a missing number is stored as
		// an empty string and callerNumber never holds null.
		if (null == phoneNumber)
		{
			phoneNumber = "";
		}

		CallRecorderService.callerNumber = phoneNumber;
		CallRecorderService.callType = 1;
	}
}
