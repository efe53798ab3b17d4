package honey.appstuners.call.onecore;

/**
 * Posted by CheckChangeListener; when run, it calls actionMenuLaunchCheck on the activity's static
 * instance.
 */
final class MenuLaunchRunnable implements Runnable
{
    MenuLaunchRunnable(CheckChangeListener checkChangeListener)
    {
    }

    @Override
    public final void run()
    {
        SearchCallsActivity.SearchCallsActivityPtr.actionMenuLaunchCheck();
    }
}
