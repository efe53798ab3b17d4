/*
 * Dialog click handler that, for any button, asks the activity to re-run its action-menu launch
 * check.
 */
package honey.appstuners.call.onecore;

import android.content.DialogInterface;

final class LaunchCheckClickListener implements DialogInterface.OnClickListener
{
    private SearchCallsActivity activity;

    LaunchCheckClickListener(SearchCallsActivity searchCallsActivity)
    {
        activity = searchCallsActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        activity.actionMenuLaunchCheck();
    }
}
