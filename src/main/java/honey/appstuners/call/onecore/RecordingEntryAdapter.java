/*
 * List adapter that pairs each label with the icon at the same index and shows them in
 * rec_details_entry rows. Both lists are held by reference and replaced together through setData.
 * The count comes from labels, so icons needs at least as many entries. A row handed back by the
 * list view is reused instead of inflated again.
 */
package honey.appstuners.call.onecore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import honey.appstuners.call.one.R;

import java.util.ArrayList;

public class RecordingEntryAdapter extends BaseAdapter {
	private ArrayList<String> labels;
	private ArrayList<Integer> icons;
	private Context context;

	public RecordingEntryAdapter(Context context,
			ArrayList<String> labels, ArrayList<Integer> icons) {
		this.context = context;
		this.labels = labels;
		this.icons = icons;
	}

	/**
	 * Sets new data
	 */
	public final void setData(ArrayList<String> labels,
			ArrayList<Integer> icons) {
		// Only the references are swapped; the adapter does not notify the list view itself.
		this.labels = labels;
		this.icons = icons;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			final LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(
					R.layout.rec_details_entry, null);
		}

		final String label = (String) getItem(position);

		// Read before the label null check, so icons must cover every position even when its label
		// is null.
		final int iconId = icons.get(position);

		if (null != label) {
			final TextView title = (TextView) row
					.findViewById(R.id.toptext);
			final ImageView icon = (ImageView) row
					.findViewById(R.id.icon);

			if (title != null) {
				title.setTextSize(20);
				title.setText(label);
			}

			if (icon != null) {
				try {
					Bitmap image = BitmapFactory.decodeResource(
							context.getResources(), iconId);
					icon.setImageBitmap(image);
				} catch (OutOfMemoryError e) {
					Log.e(RecordingEntryAdapter.class.getName(),
							"OutOfMemory error occured while decoding resource",
							e);
				}
			}
		}

		return row;
	}

	@Override
	public int getCount() {
		return labels.size();
	}

	@Override
	public Object getItem(int position) {
		return labels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the lists change.
		return position;
	}
}
