/*
 * A public class whose constructor takes an Activity and keeps no fields.
 */
package honey.appstuners.call.onecore;

import android.app.Activity;

public final class ActivityWrapper {
    public ActivityWrapper(Activity activity) {
    }
}
