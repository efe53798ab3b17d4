/*
 * Shows a banner AdView inside a container supplied by the owning activity. loadBanner creates,
 * attaches and requests the banner. pauseAd, resumeAd and destroyAd are meant to be driven from
 * the activity's matching lifecycle callbacks, and they do nothing while no banner exists, both
 * before loadBanner and after destroyAd.
 */
package honey.appstuners.call.onecore.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import honey.appstuners.call.onecore.AppSettings;

public final class AdManager {
	private Context context;
	private ViewGroup adContainer = null;
	private SharedPreferences prefs;
	
	public AdManager(Context context, SharedPreferences prefs, ViewGroup adContainer) {
		this.context = context;
		this.prefs = prefs;
		this.adContainer = adContainer; 
	}

	private AdView adView;

	public final void loadBanner() {
	// The banner is built only when AppSettings.notificationEnabled is false, or when the boolean
	// preference keyed by the string made from AppSettings.keyBytesThree is true; an unset
	// preference counts as false.
	if(!AppSettings.notificationEnabled || prefs.getBoolean(new String(AppSettings.keyBytesThree), false)) {
		// create a new ad view
		adView = new AdView(context);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId("ca-app-pub-2031362773431665/7336824431");

		// attach the ad view to our layout
		adContainer.addView(adView);

		// create an ad request
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.build();
		// load the ad
		try {
			adView.loadAd(adRequest);
		} catch (NullPointerException e) {

		} catch (NoClassDefFoundError e) {

		}
		}
	}

	/**
	 * Destroys any ad being displayed.
	 */
	public final void destroyAd() {
		if (adView != null) {
			try {
				adContainer.removeView(adView);
				adView.destroy();
			} catch (NullPointerException e) {
			}
			// Clearing the field turns later pause, resume and destroy calls into no-ops.
			adView = null;
		}
	}

	public final void pauseAd() {
		if (adView != null) {
			adView.pause();
		}
	}

	public final void resumeAd() {
		if (adView != null) {
			adView.resume();
		}
	}
}
