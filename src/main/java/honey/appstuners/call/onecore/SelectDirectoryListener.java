/*
 * Click handler that passes the picker's current directory, as an absolute path, to its returnDir.
 */
package honey.appstuners.call.onecore;

import android.view.View;

final class SelectDirectoryListener implements View.OnClickListener {
	private DirectoryPicker picker;

	SelectDirectoryListener(DirectoryPicker picker) {
		this.picker = picker;
	}

	@Override
	public final void onClick(View v) {
		picker.returnDir(picker.dir.getAbsolutePath());
	}
}
