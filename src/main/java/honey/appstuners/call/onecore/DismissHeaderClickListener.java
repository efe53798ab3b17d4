/*
 * Click handler for a list fragment's welcome header: it marks the header at its position as
 * disabled in app settings, removes that header view from the list, then reloads the fragment.
 */
package honey.appstuners.call.onecore;

import android.view.View;

final class DismissHeaderClickListener implements View.OnClickListener {

	private final int position;
	private final View headerView;
	private AbstractRecordingListFragment fragment;

	DismissHeaderClickListener(final AbstractRecordingListFragment fragment, final int aPosition, final View aHeaderView) {
		this.fragment = fragment;
		position = aPosition;
		headerView = aHeaderView;
	}

	public final void onClick(final View v) {
		AppSettings.disableWelcomeHeader(fragment.getActivity(), position, false);
		fragment.getListView().removeHeaderView(headerView);
		fragment.load();
	}
}
