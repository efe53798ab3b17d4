/*
 * Handles taps in a directory picker list. When the tapped file is a directory, the listener
 * launches another DirectoryPicker rooted at that path and passes its own showHidden and onlyDirs
 * flags along, so nested pickers keep the same filtering. Taps on plain files do nothing.
 */
package honey.appstuners.call.onecore;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.util.ArrayList;

final class DirectoryItemClickListener implements AdapterView.OnItemClickListener {
    private final ArrayList<File> files;
    private final boolean showHidden;
    private final boolean onlyDirs;
    private DirectoryPicker picker;

    DirectoryItemClickListener(DirectoryPicker picker, ArrayList<File> files, boolean showHidden, boolean onlyDirs) {
        this.picker = picker;
        this.files = files;
        this.showHidden = showHidden;
        this.onlyDirs = onlyDirs;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes files, so files must stay in the same order as the adapter's rows.
        if (files.get(position).isDirectory()) {
            String path = files.get(position).getAbsolutePath();
            Intent intent = new Intent(picker, DirectoryPicker.class);
            intent.putExtra("startDir", path);
            intent.putExtra("showHidden", showHidden);
            intent.putExtra("onlyDirs", onlyDirs);
            // Started for a result on picker, so the nested picker's outcome comes back to
            // picker's onActivityResult under request code 43522432.
            picker.startActivityForResult(intent, 43522432);
        }
    }
}
