/*
 * Sets up the application process. It registers the package name with AppSettings, opens and
 * closes the recordings database once, records the system default locale and applies the saved
 * language choice. onConfigurationChanged applies that language again.
 */
package honey.appstuners.call.onecore;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteException;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Locale;

/**
 * Application initialization
 */
public class CallRecorderApplication extends Application
{
	private SharedPreferences preferences = null;
	private String packageName = "";

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		AppUtils.languageSwitch(getBaseContext(), preferences.getString("language_selected", ""));
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		try
		{
			// Forces the AsyncTask class to load and initialise on the thread running onCreate;
			// any Throwable raised while doing so is ignored.
			Class.forName("android.os.AsyncTask");
		}
		catch (Throwable ignore)
		{
		}

		packageName = getPackageName();

		AppSettings.setPackageName(packageName);
		RecordingsManager rm = new RecordingsManager(this);

		try
		{
			// Opening the writable database once here means a SQLiteException is caught and logged
			// at startup.
			rm.openWritable();
			rm.close();
		}
		catch (SQLiteException e)
		{
			Log.e("CallRecorderApplication", "Failed to open database", e);
		}

		// The default locale is captured before languageSwitch runs, so the system value is kept
		// even after the app language is changed.
		AppSettings.locale = Locale.getDefault();
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		AppUtils.languageSwitch(getBaseContext(), preferences.getString("language_selected", ""));
	}
}
