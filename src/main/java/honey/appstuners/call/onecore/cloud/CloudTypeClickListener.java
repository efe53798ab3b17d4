/*
 * Handles a choice from a two-item service list by opening CloudSettingsActivity. Index 0 opens it
 * with ACTION_DROPBOX. Index 1 opens it with ACTION_GDRIVE, but only on API 11 or later with
 * Google Play services available. Otherwise it shows an unsupported message, or for a recoverable
 * Play services problem the library's error dialog, with a plain error message if that dialog
 * fails; any other index does nothing.
 */
package honey.appstuners.call.onecore.cloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import honey.appstuners.call.one.R;

final class CloudTypeClickListener implements DialogInterface.OnClickListener
{
	private final Context context;
	CloudTypeClickListener(Context context)
	{
		this.context = context;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		Intent intent = new Intent(context, CloudSettingsActivity.class);
		switch(which) 
		{
			case 0:
				intent.setAction(CloudSettingsActivity.ACTION_DROPBOX);
				context.startActivity(intent);
				break;
			case 1:
				int gplayServicesCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
				if(Build.VERSION.SDK_INT < 11) 
				{
					AlertDialog.Builder unsupportedDialogBuilder = new AlertDialog.Builder(
							context);
					unsupportedDialogBuilder.setMessage(R.string.gdrive_unsupported_message);
					unsupportedDialogBuilder.setPositiveButton(R.string.ok,
							new IgnoreClickListener(this));
					AlertDialog unsupportedDialog = unsupportedDialogBuilder.create();
					unsupportedDialog.show();
				}
				else if(gplayServicesCode != ConnectionResult.SUCCESS) {
					// An unrecoverable Play services result shows nothing and opens nothing.
					if(GooglePlayServicesUtil.isUserRecoverableError(gplayServicesCode)) {
						try {
							// The cast requires the context to be an Activity; a
							// ClassCastException, or any other exception from building or showing
							// the dialog, lands in the catch below.
							Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(gplayServicesCode,
									(Activity) context,
									0);
							errorDialog.show();
						} catch(Exception e) {
							Log.e("Utils", "Failed to display google services error dialog", e);
							AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
									context);
							dialogBuilder.setMessage(R.string.google_play_services_error);
							dialogBuilder.setPositiveButton(R.string.ok,
									new EmptyClickListener(this));
							AlertDialog fallbackDialog = dialogBuilder.create();
							fallbackDialog.show();
						}
					}
				} else {
					intent.setAction(CloudSettingsActivity.ACTION_GDRIVE);
					context.startActivity(intent);
				}
				break;
		}
	}
}
