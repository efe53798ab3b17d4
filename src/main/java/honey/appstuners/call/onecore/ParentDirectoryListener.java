/*
 * Click handler that opens a new DirectoryPicker at the parent of the current picker's directory,
 * and does nothing when that directory has no parent.
 */
package honey.appstuners.call.onecore;

import android.content.Intent;
import android.view.View;

import java.io.File;

final class ParentDirectoryListener implements View.OnClickListener {
	private DirectoryPicker picker;

	ParentDirectoryListener(DirectoryPicker picker) {
		this.picker = picker;
	}

	@Override
	public final void onClick(View v) {
		String parent = picker.dir.getParent();
		if (parent == null) {
			return;
		}

		// A new picker opens at the parent, showing
		// only non-hidden directories.
		if (new File(parent).isDirectory()) {
			Intent intent = new Intent(picker, DirectoryPicker.class);
			intent.putExtra("startDir", parent);
			intent.putExtra("showHidden", false);
			intent.putExtra("onlyDirs", true);

			// The result returns to this picker under request code 43522432.
			picker.startActivityForResult(intent, 43522432);
		}
	}
}
