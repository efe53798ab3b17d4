package honey.appstuners.call.onecore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import honey.appstuners.call.one.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the folders of its "startDir" extra (the external storage root when it has none). A tap
 * on a folder opens a nested picker; "select" returns dir in the "chosenDir" extra.
 */
public class DirectoryPicker extends Activity {

	File dir;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String startDir = intent.getStringExtra("startDir");
		dir = startDir != null ? new File(startDir) : Environment.getExternalStorageDirectory();
		boolean showHidden = intent.getBooleanExtra("showHidden", false);
		boolean onlyDirs = intent.getBooleanExtra("onlyDirs", true);
		setTitle(dir.getAbsolutePath());

		// files and names keep the same order, as DirectoryItemClickListener indexes files by row.
		ArrayList<File> files = new ArrayList<File>();
		ArrayList<String> names = new ArrayList<String>();
		File[] list = dir.listFiles();
		if (list != null) {
			Arrays.sort(list);
			for (File file : list) {
				if ((onlyDirs && !file.isDirectory()) || (!showHidden && file.isHidden()))
					continue;
				files.add(file);
				names.add(file.getName());
			}
		}

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		Button upButton = new Button(this);
		upButton.setText("..");
		upButton.setOnClickListener(new ParentDirectoryListener(this));
		layout.addView(upButton);
		Button selectButton = new Button(this);
		selectButton.setText(R.string.select);
		selectButton.setOnClickListener(new SelectDirectoryListener(this));
		layout.addView(selectButton);
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new DirectoryItemClickListener(this, files, showHidden, onlyDirs));
		layout.addView(listView);
		setContentView(layout);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A folder chosen in a nested picker is passed up to this picker's caller.
		if (requestCode == 43522432 && resultCode == RESULT_OK)
			returnDir(data.getStringExtra("chosenDir"));
	}

	void returnDir(String path) {
		Intent result = new Intent();
		result.putExtra("chosenDir", path);
		setResult(RESULT_OK, result);
		finish();
	}
}
