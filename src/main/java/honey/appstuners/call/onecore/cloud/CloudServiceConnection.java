/*
 * Binds the settings activity to the sync service. On connection it sends message code 1 with the
 * activity's messenger as replyTo, then shows the progress dialog with the syncing text. The
 * dialog is dismissed if the send fails or the service disconnects. When the finish message
 * arrives, CloudHandler dismisses it.
 */
package honey.appstuners.call.onecore.cloud;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import honey.appstuners.call.one.R;

final class CloudServiceConnection implements ServiceConnection {

    private CloudSettingsActivity activity;

    CloudServiceConnection(CloudSettingsActivity a) {
        activity = a;
    }

    @Override
    public final void onServiceDisconnected(ComponentName comp) {
        activity.pd.dismiss();
    }

    @Override
    public final void onServiceConnected(ComponentName comp, IBinder service) {
        Messenger myService = new Messenger(service);
        Message msg = Message.obtain(null, 1);
        msg.replyTo = activity.messenger;
        try {
            myService.send(msg);
            activity.pd.setMessage(activity.appRes.getString(
                    R.string.drop_box_syncing));
            activity.pd.show();
        } catch (RemoteException re) {
            activity.pd.dismiss();
        }
    }
}
