/*
 * Picks and builds the CloudStorage provider from a type number kept in default shared
 * preferences. The type is also cached in a static field shared by every factory instance. Type 0
 * yields DropboxService, type 1 yields DriveCloudService, and any other value yields null.
 * getCloudService reads preferences only while the cache is unset, and setServiceType updates both
 * the stored value and the cache.
 */
package honey.appstuners.call.onecore.cloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class CloudServiceFactory {

    private final Context context;
    /**
     * A value of -1 means not yet read, so the first getCloudService call loads the type from
     * preferences.
     */
    private static int cloudServiceType = -1;

    public CloudServiceFactory(Context c) {
        context = c;
    }

    /**
     * The type is saved with commit, which writes synchronously, before the static cache changes,
     * so factories created later see the same type.
     */
    public final void setServiceType(int t) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("cloud-service-type", t);
        editor.commit();
        cloudServiceType = t;
    }

    public final CloudStorage getCloudService() {
        CloudStorage service = null;
        // If no type is stored and no Dropbox credentials are found, the cache stays -1 and
        // preferences are read again on the next call.
        if (cloudServiceType < 0) {
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(context);
            if (prefs.contains("cloud-service-type")) {
                cloudServiceType = prefs.getInt("cloud-service-type", -1);
            } else {
                String authKey = prefs.getString(
                        "dropbox_auth_key", "");
                String authSecret = prefs.getString(
                        "dropbox_auth_secret", "");
                // Existing Dropbox credentials select Dropbox.
                if (!authKey.equals("") && !authSecret.equals(""))
                    setServiceType(0);
            }
        }
        // Only the type is cached, not the provider. For example, a stored type 1 produces a new
        // DriveCloudService on each call.
        switch (cloudServiceType) {
        case 0:
            service = new DropboxService(context);
            break;
        case 1:
            service = new DriveCloudService(context);
            break;
        }
        return service;
    }

}
