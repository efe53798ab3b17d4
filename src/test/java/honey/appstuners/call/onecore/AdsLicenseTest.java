/*
 * Checks that six screens each show a banner whose text is "Ad" and that the banner is detached
 * from its parent once the screen has gone through a full lifecycle to destroy. For the search
 * screen it also checks that the soft keyboard is open. The licence tests connect a
 * LicenseStatusHolder, a LicenseValidator and a PendingRequests by hand. Before each check they
 * register the validator as in progress, then assert that a refusing server, a timeout and a
 * forged "licensed" answer each end not licensed and leave no check pending.
 */
package honey.appstuners.call.onecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.android.vending.licensing.LicensingServer;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import honey.appstuners.call.onecore.cloud.CloudSettingsActivity;

/** Job 30: the banner of each screen; job 31: the licence check. */
@RunWith(RobolectricTestRunner.class)
public class AdsLicenseTest {

    /**
     * Searches depth-first in child order and returns the first AdView found, or null when the
     * tree has none.
     */
    private static AdView banner(View view) {
        if (view instanceof AdView) return (AdView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdView ad = banner(((ViewGroup) view).getChildAt(i));
                if (ad != null) return ad;
            }
        }
        return null;
    }

    @Test
    public void everyScreenShowsThePlaceholderBannerForItsLifetime() {
        // The search screen needs the Option and SearchCalledFrom extras, the same ones the main
        // screen's menu sends.
        Intent search = new Intent().putExtra("Option", "search").putExtra("SearchCalledFrom", "inbox");
        Object[][] screens = { { honey.appstuners.call.one.TabbedActivity.class, new Intent() },
                { SearchCallsActivity.class, search }, { RecordingPreferencesActivity.class, new Intent() },
                { Contacts2RecordActivity.class, new Intent() },
                { CloudSettingsActivity.class, new Intent() }, { CommentsActivity.class, new Intent() } };
        // Each row holds the activity class and the intent it starts with.
        for (Object[] screen : screens) {
            @SuppressWarnings("unchecked")
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity((Class<? extends Activity>) screen[0], (Intent) screen[1]).setup();
            // Runs work posted during setup, so the banner is checked in the state it settles
            // into.
            ShadowLooper.idleMainLooper();
            AdView ad = banner(controller.get().getWindow().getDecorView());
            assertEquals(screen[0] + " banner", "Ad", ad.getText().toString());
            if (screen[0] == SearchCallsActivity.class) { // no ad comes, so the search keyboard opens
                assertTrue(shadowOf((InputMethodManager) controller.get().getSystemService(
                        Activity.INPUT_METHOD_SERVICE)).isSoftInputVisible());
            }
            // The pause, resume, pause sequence exercises a return to the foreground before
            // teardown. After destroy the banner must no longer have a parent.
            controller.pause().resume().pause().stop().destroy();
            assertNull(screen[0] + " banner after destroy", ad.getParent());
        }
    }

    // Nothing in the app starts a licence check: the test does what a starter would, with no key.
    private final LicenseStatusHolder status = new LicenseStatusHolder();
    /**
     * The validator reports into the same holder that the assertions read through isLicensed().
     */
    private final LicenseValidator validator = new LicenseValidator(status);
    private final PendingRequests checker = new PendingRequests(null);

    /**
     * Adds the validator to checksInProgress before the session is created, so each test can tell
     * whether the check removed itself when it ended. Each call adds the same validator object
     * again.
     */
    private LicenseSession startCheck() {
        checker.checksInProgress.add(validator);
        return new LicenseSession(checker, validator);
    }

    @Test
    public void licenceCheckAgainstTheRefusingServerEndsNotLicensed() {
        // The session is handed to the server as the callback for the app's own package name.
        new LicensingServer().checkLicense(RuntimeEnvironment.getApplication().getPackageName(), startCheck());
        ShadowLooper.idleMainLooper();
        assertFalse(status.isLicensed());
        assertTrue(checker.checksInProgress.isEmpty());
        // the answer cleared the timeout
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void unansweredOrForgedLicensedAnswersEndNotLicensed() {
        startCheck();
        // Advancing the main looper's clock by ten seconds lets the scheduled timeout fire, which
        // ends the unanswered check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(status.isLicensed());
        assertTrue(checker.checksInProgress.isEmpty());

        // an answer claiming "licensed" with an unverifiable signature
        startCheck().a(LicensingServer.LICENSED, "0|1|" + RuntimeEnvironment.getApplication().getPackageName(), "c2lnbmF0dXJl");
        // The answer is processed through the main looper, so the looper is idled before the
        // assertions.
        ShadowLooper.idleMainLooper();
        assertFalse(status.isLicensed());
        assertTrue(checker.checksInProgress.isEmpty());
    }
}
