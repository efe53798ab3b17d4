/*
 * Adds a selection check box to each row built by RecordingAdapter. Each box is tagged with its
 * row position and restored from the activity's selection map, and CheckChangeListener handles its
 * changes. Tapping the row's check area toggles the box through RowClickListener, so both paths
 * end in the same listener.
 */
package honey.appstuners.call.onecore;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.ArrayList;

import honey.appstuners.call.one.R;

/**
 * Recordings adapter with a selection check box on each row.
 */
public final class CheckableRecordingAdapter extends RecordingAdapter
{
    public CheckableRecordingAdapter(Context context, int resource, ArrayList<RecordingEntry> recordings, boolean dontUseSharedPrefs, boolean isInbox, boolean showSaveIcon)
    {
        // The dontUseSharedPrefs and isInbox arguments are not used; true is passed instead, so
        // call-subject comments are shown whatever the preference says.
        super(context, resource, recordings, true, showSaveIcon);

        this.itemLayout = resource;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewgroup)
    {
        View rowView = super.getView(position, view, viewgroup);

        CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.check_row);
        LinearLayout holder = (LinearLayout) rowView.findViewById(R.id.check_area);

        // CheckChangeListener reads this tag to learn which position changed.
        checkBox.setTag(new Integer(position));

        // Only positions with a stored entry have their state set here.
        if (SearchCallsActivity.SearchCallsActivityPtr.hashCheckBoxSelection.get(position) != null)
            checkBox.setChecked(SearchCallsActivity.SearchCallsActivityPtr.hashCheckBoxSelection.get(position).booleanValue());

        if (holder != null)
        {
            holder.setOnClickListener(new RowClickListener(this));
        }

        checkBox.setOnCheckedChangeListener(new CheckChangeListener(this));

        return rowView;
    }
}
