package honey.appstuners.call.onecore;

import android.view.View;

final class ReadMoreClickListener implements View.OnClickListener {
	private final View headerView;
	private AbstractRecordingListFragment fragment;

	ReadMoreClickListener(final AbstractRecordingListFragment fragment, final View aHeaderView) {
		this.fragment = fragment;
		headerView = aHeaderView;
	}

	public final void onClick(final View v) {

		try {
			// The flag must be set before load() so the reload sees it.
			fragment.readMoreFlag = true;
			fragment.getListView().removeHeaderView(headerView);
			fragment.load();
		} catch (Exception e) {
			// don't allow app to crash when dismissing, just silently catch the exception
		}
	}
}
