/*
 * Records a row check-box change. It reads the row position from the button's tag, stores the flag
 * in the activity's selection map and in hashSubSequence, and notifies the activity. It then posts
 * MenuLaunchRunnable so the action menu is re-checked after this event finishes.
 */
package honey.appstuners.call.onecore;

import android.os.Handler;
import android.widget.CompoundButton;

final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener
{
    CheckChangeListener(CheckableRecordingAdapter checkableRecordingAdapter)
    {
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean flag)
    {
        // The tag is set to the row position by CheckableRecordingAdapter.getView; an untagged
        // button would fail here.
        int position = (Integer) compoundButton.getTag();
        SearchCallsActivity.SearchCallsActivityPtr.hashCheckBoxSelection.put(position, flag);
        SearchCallsActivity.SearchCallsActivityPtr.hashSubSequence.setFlag(position, flag);
        SearchCallsActivity.checkBoxCheckedChanged();
        new Handler().post(new MenuLaunchRunnable(this));
    }
}
