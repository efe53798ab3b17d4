/*
 * Rebuilds the search screen's list on the activity's behalf. It refreshes visibility, picks a row
 * layout from the selected option, and installs a new adapter over the activity's recording list.
 * It then hides the action menu for an empty selection map, restores the saved scroll position
 * unless newHashWrapperFlag is set, and rechecks the action menu.
 */
package honey.appstuners.call.onecore;

import honey.appstuners.call.one.R;

final class AdapterRefreshTask implements Runnable {
	private SearchCallsActivity activity;

	AdapterRefreshTask(final SearchCallsActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.updateVisibility();
		// Any option other than "edit" keeps the no-checkbox layout, so the "search" branch below
		// leaves the default unchanged.
		int adapterResId = R.layout.adapter_select_no_checkbox;

		// different adapter for edit and search
		if (activity.SelectedOption.equals("edit")) {
			adapterResId = R.layout.adapter_select_checkbox; // show checkbox
		} else if (activity.SelectedOption.equals("search")) {
			adapterResId = R.layout.adapter_select_no_checkbox; // don't show checkbox
		}

		// create the adapter
		activity.adapter = new CheckableRecordingAdapter(activity, 
				adapterResId, 
				activity.localRecordingEntryList, 
				activity.CheckBoxFlag, 
				false, 
				activity.searchCalledFrom.contains("history"));

		activity.setListAdapter(activity.adapter);

		// Only a non-null but empty selection map hides the action menu; a null map leaves the
		// menu as it is.
		if (activity.hashSubSequence != null) {
			if (activity.hashSubSequence.size() == 0) {
				activity.hideActionMenu();
			}
		}
		
		SearchCallsActivity.comeBackFromDetailsActivityFlag = false;
		if (!activity.newHashWrapperFlag) {
			// sets the list view position to what it was before
			activity.getListView().setSelection(SearchCallsActivity.searchPosition);
		}

		activity.actionMenuLaunchCheck();
	}
}
