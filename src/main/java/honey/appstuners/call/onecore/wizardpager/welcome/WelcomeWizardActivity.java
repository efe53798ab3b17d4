/*
 * Hosts the welcome wizard. It picks which model to show from the launching intent and the
 * initial-settings flag, and it holds the user's theme choice in memory while the pages read and
 * set it. When the wizard ends through done or back, it saves the theme and restarts the app, but
 * only if the theme differs from the one loaded at creation.
 */
package honey.appstuners.call.onecore.wizardpager.welcome;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import co.juliansuarez.libwizardpager.wizard.model.AbstractWizardModel;

import honey.appstuners.call.onecore.AppSettings;
import honey.appstuners.call.onecore.AppUtils;
import honey.appstuners.call.onecore.wizardpager.AbstractWizardActivity;

public class WelcomeWizardActivity extends AbstractWizardActivity {

	@Override
	protected AbstractWizardModel getWizardModel() {

		Intent in = getIntent();
		String value = "";
		if (in != null) {
			if (in.getStringExtra("mode") != null) {
				value = in.getStringExtra("mode");
			} else {
				value = "";
			}
		}

		// With no mode extra, value keeps the literal and, while initial settings are pending, the
		// welcome-message model is chosen; otherwise the what's-new model.
		if ((value == "") && (AppSettings.isInitialSettings(this))) {
			welcomeWizardModel = new WelcomeModelWithMessage(this);
		} else {
			welcomeWizardModel = new WelcomeModelWithWhatsNew(this);
		}

		return welcomeWizardModel;
	}

	public AbstractWizardModel welcomeWizardModel;
	private SharedPreferences sharedPrefs;
	private int firstSelectedTheme = 0;
	private int selectedTheme = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 11)
			AppSettings.setupActionBarHomeTransparent(this, getActionBar());
		// The next button is given the welcome listener so the welcome flags are cleared before
		// each advance.
		mNextButton.setOnClickListener(new NextButtonListener(this));

		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The preference is stored as a string, so it is parsed; a missing value defaults to "0".
		firstSelectedTheme = Integer.parseInt(sharedPrefs.getString(
				"app-theme", "0"));
		setSelectedTheme(firstSelectedTheme);
	}

	/**
	 * Clears the initial-settings and what's-new flags; the first is changed only while it is
	 * still set.
	 */
	final void updatePrefs() {
		if (AppSettings.isInitialSettings(this)) {
			AppSettings.disableInitialSettings(this, false);
		}
		AppSettings.setWhatsNew(this, false);
	}

	@Override
	protected void onDoneBtnPressed() {
		changeTheme();
	}

	@Override
	public void onBackPressed() {
		// Flags are cleared and the theme saved before super finishes the activity.
		updatePrefs();
		changeTheme();
		super.onBackPressed();
	}

	/**
	 * Example: the loaded theme is 0 and the user picks 1, so "1" is committed and the app
	 * restarts. Choosing 0 again does nothing.
	 */
	private void changeTheme() {
		if (firstSelectedTheme != getSelectedTheme()) {
			SharedPreferences.Editor ed = sharedPrefs.edit();
			ed.putString("app-theme", String.valueOf(getSelectedTheme()));
			// commit() writes synchronously, so the new theme is stored before the restart.
			ed.commit();
			AppUtils.restartApplication(this);
		}
	}

	public int getSelectedTheme() {
		return selectedTheme;
	}

	public void setSelectedTheme(int selectedTheme) {
		this.selectedTheme = selectedTheme;
	}
}
