/*
 * Action-mode callback for the search screen's selection mode. The constructor resolves four icon
 * resource ids from the current theme. Creating the mode fills the menu with delete, share, save
 * and cloud items whose ids are RecordingAction ordinals, and clicks are forwarded to the
 * activity's performAction by item id. The menu is kept in a static field so that the static
 * setMenuItemsVisible can toggle items later.
 */
package honey.appstuners.call.onecore;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import honey.appstuners.call.one.R;

public final class SearchActionModeCallback implements ActionMode.Callback {
	private SearchCallsActivity activity;
	private static Resources resources = null;
	/**
	 * Holds the menu of the most recently created mode; it stays null until onCreateActionMode
	 * runs, and while null setMenuItemsVisible does nothing.
	 */
	private static Menu menu = null;

	private int deleteIconId;
	private int shareIconId;
	private int saveIconId;
	private int cloudIconId;

	SearchActionModeCallback(final SearchCallsActivity activity) {
		this.activity = activity;
		resources = activity.getResources();

		// The attribute order fixes the indices read below: 0 delete, 1 share, 2 save, 3 cloud.
		// Any attribute missing from the theme yields id 0.
		final int[] iconAttrs = new int[] { R.attr.actionDeleteIcon,
				R.attr.actionShareIcon, R.attr.actionSaveIcon,
				R.attr.actionCloudSaveIcon };

		TypedArray icons = activity.getTheme().obtainStyledAttributes(iconAttrs);
		deleteIconId = icons.getResourceId(0, 0);
		shareIconId = icons.getResourceId(1, 0);
		saveIconId = icons.getResourceId(2, 0);
		cloudIconId = icons.getResourceId(3, 0);
		icons.recycle();
	}

	public final boolean onCreateActionMode(final ActionMode mode,
			final Menu anActionMenu) {
		menu = anActionMenu;
		menu.add(0, RecordingAction.SPINNER.ordinal(), 0, "").
			setActionView(R.layout.action_spinner).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		int uploadToCloudStringId = R.string.rec_detail_dropbox_upload;
		int uploadToCloudMenuListStringId = R.string.search_rec_detail_dropbox_upload;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SearchCallsActivity.SearchCallsActivityPtr);

		// This clear() removes the spinner item just added, so size() is 0 and the block runs,
		// leaving exactly four items in the order delete, share, save, cloud.
		menu.clear();
		if (menu.size() <= 0) {
			menu.add(0, RecordingAction.DELETE.ordinal(), 0, resources.getString(R.string.delete)).
				setIcon(deleteIconId).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

			// Cloud service type 1 switches both upload labels to the gdrive strings; otherwise
			// the dropbox defaults stay.
			if (SearchCallsActivity.SearchCallsActivityPtr.getCloudService() != null
					&& SearchCallsActivity.SearchCallsActivityPtr.getCloudService().getServiceType() == 1) {
				uploadToCloudStringId = R.string.rec_detail_gdrive_upload;
				uploadToCloudMenuListStringId = R.string.search_rec_detail_gdrive_upload;
			}


			// With notificationEnabled set and the preference keyed by AppSettings.keyBytesThree
			// false, items use the short labels and show when there is room. Otherwise they use
			// the search_ labels and collapse.
			if (AppSettings.notificationEnabled && !prefs.getBoolean(new String(AppSettings.keyBytesThree), false)) {
				menu.add(0, RecordingAction.SHARE.ordinal(), 0, resources.getString(R.string.share)).
				setIcon(shareIconId).
				setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

				// Save and cloud start hidden; setMenuItemsVisible reveals at most one of them.
				menu.add(0, RecordingAction.SAVE.ordinal(), 0, resources.getString(R.string.save)).
					setIcon(saveIconId).setVisible(false).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

				menu.add(0, RecordingAction.CLOUD.ordinal(), 0, resources.getString(uploadToCloudStringId)).
					setIcon(cloudIconId).setVisible(false).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			} else {
				menu.add(0, RecordingAction.SHARE.ordinal(), 0, resources.getString(R.string.search_share)).
				setIcon(shareIconId).
				setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

				menu.add(0, RecordingAction.SAVE.ordinal(), 0, resources.getString(R.string.search_save)).
					setIcon(saveIconId).setVisible(false).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

				menu.add(0, RecordingAction.CLOUD.ordinal(), 0, resources.getString(uploadToCloudMenuListStringId)).
					setIcon(cloudIconId).setVisible(false).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
			}
		}
		return true;
	}

	public final boolean onPrepareActionMode(final ActionMode mode,
			final Menu anActionMenu) {
		return false;
	}

	public final boolean onActionItemClicked(final ActionMode mode,
			final MenuItem anActionMenu) {
		activity.performAction(anActionMenu.getItemId());
		return true;
	}

	/**
	 * Clears every selection and the selected count, keeping the listed entries, then drops the
	 * activity's reference to this mode.
	 */
	public final void onDestroyActionMode(final ActionMode mode) {
		SearchCallsActivity.SearchCallsActivityPtr.uncheckSelectAll();
		SearchCallsActivity.SearchCallsActivityPtr.checkAll(false);
		SelectionHelper.resetCount();
		activity.setActionMode(null);
	}

	/**
	 * When aMode is true, the item at index SAVE.ordinal() shows only for CloudSaveOption.SAVE,
	 * and the one at CLOUD.ordinal() only for CLOUD. Every other item shows. When aMode is false,
	 * every item is hidden. Example: (true, CLOUD) shows all items except the save slot.
	 */
	public static void setMenuItemsVisible(final boolean aMode,
			final CloudSaveOption aSaveOptionType) {

		if (menu != null) {
			for (int i = 0; i < menu.size(); i++) {
				if (i == RecordingAction.SAVE.ordinal() && aMode) {
					if (aSaveOptionType == CloudSaveOption.SAVE) {
						menu.getItem(i).setVisible(true);
					} else {
						menu.getItem(i).setVisible(false);
					}
				} else if (i == RecordingAction.CLOUD.ordinal() && aMode) {
					if (aSaveOptionType == CloudSaveOption.CLOUD) {
						menu.getItem(i).setVisible(true);
					} else {
						menu.getItem(i).setVisible(false);
					}
				} else {
					menu.getItem(i).setVisible(aMode);
				}
			}
		}
	}
}
