/*
 * Handles taps in the language list. It maps the tapped row to a locale code, saves the code under
 * language_selected, applies it to the base context and restarts the app.
 */
package honey.appstuners.call.onecore;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

final class LanguageItemClickListener implements AdapterView.OnItemClickListener {
				
	
	private LanguageSettingsActivity activity;
	
	LanguageItemClickListener(LanguageSettingsActivity settings) {
		activity = settings;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		/**
		 * Store the selected language and restart the application with it.
		 */
		final SharedPreferences prefs = 
		PreferenceManager.getDefaultSharedPreferences(activity);
		String languageToSelect = "";
		String code = "";
		// Row 0 is the system-default entry, so rows are shifted by one. Row 0 leaves the code
		// empty, and row 3 reads supportedLocales[2].
		int localePosition = position - 1;
		
		if (localePosition < 0) languageToSelect = "";
		else {
			languageToSelect = AppSettings.supportedLocales[localePosition];
			code = languageToSelect;
			if (code.equals("fil"))
				code = "ph";
		}
		SharedPreferences.Editor editor = prefs.edit();
        editor.putString("language_selected", code);
        // commit writes synchronously, so the choice is stored before restartApplication runs.
        editor.commit();
		AppUtils.languageSwitch(activity.getBaseContext(), code);
		AppUtils.restartApplication(activity);
	}
}
