/*
 * Posted to the UI thread by CloudHandler, it dismisses the activity's progress dialog only if the
 * dialog is still showing.
 */
package honey.appstuners.call.onecore.cloud;

final class DismissProgressRunnable implements Runnable {

    private CloudHandler handler;

    DismissProgressRunnable(CloudHandler h) {
        handler = h;
    }

    public final void run() {
        if (handler.activity.pd.isShowing())
            handler.activity.pd.dismiss();
    }
}
