/*
 * Builds the language list's rows from display names and greys the row matching the saved language
 * choice. It reads language_selected once, in the constructor. Each row's locale comes from
 * LanguageSettingsActivity.localeList at the same index, so that list must line up with
 * languageNames.
 */
package honey.appstuners.call.onecore;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import honey.appstuners.call.one.R;

import java.util.ArrayList;
import java.util.Locale;

final class LanguageRowAdapter extends ArrayAdapter<String> {

	private ArrayList<String> languageNames;
	private SharedPreferences prefs;
	/**
	 * Read only at construction, so a later change is reflected only by a new adapter.
	 */
	private String selectedLanguage;

	public LanguageRowAdapter(final LanguageSettingsActivity settings,
			Context context, final int textViewResourceId,
			ArrayList<String> languageNames) {
		// The row layout is always languages_row, whatever textViewResourceId is passed.
		super(context, R.layout.languages_row, languageNames);
		prefs = 
		PreferenceManager.getDefaultSharedPreferences(settings.getBaseContext());
		selectedLanguage = prefs.getString("language_selected", "");
		this.languageNames =  languageNames;
	}

	/**
	 * Builds a row; the currently selected language is shown in dark gray.
	 */
	@Override
	public final View getView(final int position, final View convertView, 
			final ViewGroup parent) {
		
		LayoutInflater inflater = (LayoutInflater) this.getContext()
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each call inflates a fresh row rather than reusing convertView.
		View rowView = inflater.inflate(R.layout.languages_row, null);
		final TextView languageTextView = 
		(TextView) rowView.findViewById(R.id.rowLanguages);
		languageTextView.setText(languageNames.get(position));
		Locale locale = 
		LanguageSettingsActivity.localeList.get(position);
		Locale selectedLocale = AppUtils
		.getLocaleFromString(selectedLanguage);
		// Greys the row when both language and country match the saved locale, or when it is row 0
		// and the saved locale prints as empty. For example, a saved empty value greys the
		// system-default row.
		if ((locale.getLanguage().equals(selectedLocale.getLanguage()) && 
		locale.getCountry().equals(selectedLocale.getCountry())) ||
		(position == 0 && selectedLocale.toString().equals("")))
		languageTextView.setTextColor(Color.DKGRAY);
		return rowView;
	}
}
