/*
 * Lists the selectable languages, starting with a system-default row, and hands taps to
 * LanguageItemClickListener. onCreate fills two parallel lists: the static localeList, which
 * LanguageRowAdapter reads per row, and the display names given to the adapter. Index i in both
 * lists therefore describes the same row.
 */
package honey.appstuners.call.onecore;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import honey.appstuners.call.one.R;

import java.util.ArrayList;
import java.util.Locale;

public class LanguageSettingsActivity extends SherlockFragmentActivity {

	// ListView
	private ListView mainListView;

	SharedPreferences sharedPrefs = null;
	/**
	 * Shared with LanguageRowAdapter. Index 0 holds AppSettings.locale, and the remaining entries
	 * follow supportedLocales in order.
	 */
	public static  ArrayList<Locale> localeList = new ArrayList<Locale>();
	
	@Override
	public boolean onCreateOptionsMenu(final Menu optionsMenu) {
		getSupportActionBar().setTitle(R.string.language);
		return super.onCreateOptionsMenu(optionsMenu);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView so the views are built
		// with it.
		AppUtils.loadTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.languages_list);
		AppSettings.setupActionBarHomeLegacy(this, getSupportActionBar());
		mainListView = (ListView) findViewById(R.id.languagesListView);
		ArrayList<String> languagesList = new ArrayList<String>();
		// Cleared first because the list is static; leftovers from an earlier onCreate would shift
		// its indexes away from languagesList.
		localeList.clear();
		localeList.add(AppSettings.locale);
		languagesList.add(getResources()
		.getString(R.string.system_default)); 
		String[] languages = AppSettings.supportedLocales;
		for (String langCode : languages) {
			Locale newLocale = AppUtils.getLocaleFromString(langCode);
			localeList.add(newLocale);
			String country = newLocale.getDisplayCountry();
			// Locales with no display country show only the language, except Spanish, which is
			// labelled with the display country of es_419.
			if (country == null || country.length() <= 0) {
				if (newLocale.getLanguage().equals(
					"es")) {
					Locale esUS = 
						AppUtils.getLocaleFromString("es_419");
					languagesList.add(String.format("%s (%s)",
						newLocale.getDisplayLanguage(), 
							esUS.getDisplayCountry()));
				} else languagesList
				.add(String.format("%s", newLocale.getDisplayLanguage()));
			} else languagesList.add(String.format("%s (%s)",
					newLocale.getDisplayLanguage(), country));
		}
		LanguageRowAdapter languagesAdapter = 
		new LanguageRowAdapter(
			this, this,
			R.layout.languages_row, languagesList);
		
		mainListView.setAdapter(languagesAdapter);
		mainListView.setClickable(true);
		mainListView.setOnItemClickListener(new LanguageItemClickListener(this));
	}
	
	@Override
	public boolean onOptionsItemSelected(
			MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			break;
		}
		// Every item, handled or not, is reported as consumed.
		return true;
	}
}
