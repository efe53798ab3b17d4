/*
 * Ad listener for the search screen: when an ad loads or fails to load, it shows the keyboard if
 * the selected option contains "search". Closed, opened and left-application events do nothing.
 */
package honey.appstuners.call.onecore;

import com.google.android.gms.ads.AdListener;

final class SearchAdListener extends AdListener {
	
	private SearchCallsActivity activity;
	
	SearchAdListener(final SearchCallsActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void onAdClosed() {
	}

	@Override
	public final void onAdFailedToLoad(final int errorCode) {
		if (activity.SelectedOption.contains("search")) {
			activity.showKeyboard();
		}
	}

	@Override
	public final void onAdLeftApplication() {
	}

	@Override
	public final void onAdLoaded() {
		if (activity.SelectedOption.contains("search")) {
			activity.showKeyboard();
		}
	}

	@Override
	public final void onAdOpened() {
	}
}
