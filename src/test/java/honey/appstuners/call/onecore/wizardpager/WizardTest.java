/*
 * Drives the welcome wizard under Robolectric from three starting points: a first run from the
 * main tabbed screen, a what's-new run after initial settings are disabled, and a run launched
 * from the recording-settings screen. Each test reaches the wizard through openedWizard, which
 * takes the intent the launching activity started and builds WelcomeWizardActivity from it. The
 * test then taps through the pages with mNextButton or presses back. Finally it checks the stored
 * theme, the AppSettings flags and which activity, if any, was started next. setUp turns the
 * what's-new and boost-volume flags on before every test.
 */
package honey.appstuners.call.onecore.wizardpager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import honey.appstuners.call.one.R;
import honey.appstuners.call.one.TabbedActivity;
import honey.appstuners.call.onecore.AppSettings;
import honey.appstuners.call.onecore.RecordingPreferencesActivity;
import honey.appstuners.call.onecore.wizardpager.welcome.WelcomeWizardActivity;

/** Job 25: the welcome wizard from its three starts. */
@RunWith(RobolectricTestRunner.class)
public class WizardTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the app keeps these settings in static fields, which outlive a test
        AppSettings.setWhatsNew(app, true);
        AppSettings.setBoostVolume(app, true);
        // Clearing the private static initialSettings through reflection keeps a value left by an
        // earlier test from carrying into this one.
        Field initial = AppSettings.class.getDeclaredField("initialSettings");
        initial.setAccessible(true);
        initial.set(null, null);
    }

    /**
     * Idling the main looper first lets any start the launcher posted run before the intent is
     * read. setup() then drives the wizard through create, start and resume. If nothing was
     * started, getNextStartedActivity returns null and the next line throws a NullPointerException
     * instead of failing an assertion.
     */
    private static WelcomeWizardActivity openedWizard(Activity from) {
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(WelcomeWizardActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WelcomeWizardActivity.class, intent).setup().get();
    }

    @Test
    public void firstRunChoosesThemeCloudAndVolumeThenRestartsInTheTheme() {
        // With the settings from setUp, the wizard opens on the theme page with the first theme
        // checked. Choosing the second theme and pressing next leads to the settings page with the
        // cloud and volume controls.
        WelcomeWizardActivity wizard = openedWizard(Robolectric.buildActivity(TabbedActivity.class).setup().get());
        RadioGroup themes = (RadioGroup) wizard.findViewById(R.id.radioGroupTheme);
        assertEquals(R.id.radio0Theme, themes.getCheckedRadioButtonId());
        themes.check(R.id.radio1Theme);
        wizard.mNextButton.performClick();
        // Idling lets the pager's page change finish before views on the new page are looked up.
        ShadowLooper.idleMainLooper();

        wizard.findViewById(R.id.initSettingsCloudButton).performClick();
        assertEquals(app.getString(R.string.select_cloud_service),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The dialog is dismissed so it does not stay over the wizard for the remaining steps.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        CheckBox volume = (CheckBox) wizard.findViewById(R.id.initSettingsVolumeCheckBox);
        // The box starts checked because setUp turned boost volume on. A single click stores false
        // straight away, before done is pressed.
        assertTrue(volume.isChecked());
        volume.performClick();
        assertFalse(AppSettings.isBoostVolume(app));

        assertEquals(app.getString(R.string.done), wizard.mNextButton.getText().toString());
        wizard.mNextButton.performClick();
        // radio1Theme is stored as "1". The "0" default is what an unset preference would give.
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(app).getString("app-theme", "0"));
        Intent restart = shadowOf(wizard).getNextStartedActivity();
        assertEquals(TabbedActivity.class.getName(), restart.getComponent().getClassName());
        // The restart clears the task, so the old main screen does not stay under the new one.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(wizard.isFinishing());
        assertFalse(AppSettings.isWhatsNew(app));
        assertFalse(AppSettings.isInitialSettings(app));
        // the main screen starts again in the dark theme, without the wizard
        TabbedActivity main = Robolectric.buildActivity(TabbedActivity.class, restart).setup().get();
        ShadowLooper.idleMainLooper();
        // The restarted screen uses the dark theme. It starts no activity, because both whatsNew
        // and initialSettings are now off.
        assertEquals(R.style.AppTheme_Dark, (int) shadowOf(main).callGetThemeResId());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void whatsNewPageFillsTheAssetWithTheFeaturesAndBackKeepsAnUnchangedTheme() {
        AppSettings.disableInitialSettings(app, false);
        // With initial settings off, next goes from the theme page straight to the what's-new
        // page.
        WelcomeWizardActivity wizard = openedWizard(Robolectric.buildActivity(TabbedActivity.class).setup().get());
        wizard.mNextButton.performClick();
        ShadowLooper.idleMainLooper();
        WebView web = (WebView) wizard.findViewById(R.id.wnwebview);
        assertEquals("file:///android_asset/www/whats_new/index.html", shadowOf(web).getLastLoadedUrl());
        // The loop walks up from the web view to its ViewPager. It yields both the current index
        // (1) and the container id that findFragmentById uses to reach the page fragment.
        View pager = web;
        while (!(pager instanceof ViewPager)) pager = (View) pager.getParent();
        assertEquals(1, ((ViewPager) pager).getCurrentItem());
        AbstractWebFragment page = (AbstractWebFragment) wizard.getSupportFragmentManager().findFragmentById(pager.getId());
        final List<String> calls = new ArrayList<String>();
        // Swapping the fragment's webview for one that only records loadUrl calls turns each
        // JavaScript call the page makes into an entry in calls.
        page.webview = new WebView(wizard) {
            @Override
            public void loadUrl(String url) {
                calls.add(url);
            }
        };
        // the asset has loaded; the page's JavaScript calls are recorded
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertTrue(calls.contains("javascript:setMainTitle(\"What's new\");void(0)"));
        assertTrue(calls.contains("javascript:addFeatureByPrefix(\"new\",\"Start recording from the notification\");void(0)"));
        assertTrue(calls.contains("javascript:addFeatureByPrefix(\"recent\",\"A new dark theme\");void(0)"));
        // loadContent must be the last call, after the title and every feature line have been
        // added.
        assertEquals("javascript:loadContent();void(0)", calls.get(calls.size() - 1));

        // Backing out with the theme unchanged only finishes the wizard: nothing is restarted, and
        // whatsNew is cleared.
        wizard.onBackPressed();
        assertTrue(wizard.isFinishing());
        assertEquals(null, shadowOf(wizard).getNextStartedActivity());
        assertFalse(AppSettings.isWhatsNew(app));
    }

    @Test
    public void settingsWhatsNewSkipsTheFirstRunPageAndBackStoresAChangedTheme() {
        RecordingPreferencesActivity settings = Robolectric.buildActivity(RecordingPreferencesActivity.class).setup().get();
        Preference whatsNew = settings.findPreference("launch_whats_new");
        // Calling the preference's click listener directly stands in for a tap on the settings
        // row.
        whatsNew.getOnPreferenceClickListener().onPreferenceClick(whatsNew);
        WelcomeWizardActivity wizard = openedWizard(settings);
        ((RadioGroup) wizard.findViewById(R.id.radioGroupTheme)).check(R.id.radio1Theme);
        wizard.mNextButton.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(wizard.findViewById(R.id.wnwebview) != null);
        // Started from settings, next goes straight to what's-new. The first-run page with the
        // cloud button is not in the pager.
        assertEquals(null, wizard.findViewById(R.id.initSettingsCloudButton));

        // Unlike the second test, the theme was changed here. So back stores "1" and starts the
        // main screen again.
        wizard.onBackPressed();
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(app).getString("app-theme", "0"));
        assertEquals(TabbedActivity.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
    }
}
