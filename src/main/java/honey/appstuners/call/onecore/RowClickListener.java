/*
 * Toggles the row's check box when its check area is clicked, so the change reaches
 * CheckChangeListener just like a direct tap.
 */
package honey.appstuners.call.onecore;

import android.view.View;
import android.widget.CheckBox;

import honey.appstuners.call.one.R;

final class RowClickListener implements View.OnClickListener
{
    @Override
    public final void onClick(View view)
    {
        CheckBox ckbox = (CheckBox) view.findViewById(R.id.check_row);
        ckbox.setChecked(!ckbox.isChecked());
    }

    RowClickListener(CheckableRecordingAdapter checkableRecordingAdapter)
    {
    }
}
