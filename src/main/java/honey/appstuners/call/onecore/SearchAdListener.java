package honey.appstuners.call.onecore;

import com.google.android.gms.ads.AdListener;

final class SearchAdListener extends AdListener {
	
	private SearchCallsActivity activity;
	
	SearchAdListener(final SearchCallsActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void a() {
	}

	/**
	 * In search mode the keyboard is brought back even when no ad loads.
	 */
	@Override
	public final void onAdFailedToLoad(final int errorCode) {
		if (activity.SelectedOption.contains("search")) {
			activity.showKeyboard();
		}
	}

	@Override
	public final void b() {
	}

	@Override
	public final void c() {
		if (activity.SelectedOption.contains("search")) {
			activity.showKeyboard();
		}
	}

	@Override
	public final void d() {
	}
}
