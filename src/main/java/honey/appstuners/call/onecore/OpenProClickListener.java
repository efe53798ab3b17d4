/*
 * Click handler that launches the pro app from a list fragment. Any exception thrown while
 * fetching or starting the launch intent is swallowed, so a failed launch leaves the screen
 * unchanged.
 */
package honey.appstuners.call.onecore;

import android.content.Intent;
import android.view.View;

final class OpenProClickListener implements View.OnClickListener {
	private AbstractRecordingListFragment fragment;

	OpenProClickListener(final AbstractRecordingListFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(final View v) {
		try {
			Intent launchIntent = fragment.getActivity().getPackageManager().getLaunchIntentForPackage("honey.appstuners.callpro");
			fragment.startActivity(launchIntent);
		} catch (Exception e) {
			// don't allow this to crash the app
		}
	}
}
