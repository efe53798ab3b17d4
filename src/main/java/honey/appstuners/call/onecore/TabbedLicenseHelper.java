package honey.appstuners.call.onecore;

import android.content.Context;

import com.a.a.b;

/**
 * Passes only the context to the superclass; the activity argument is not stored.
 */
final class TabbedLicenseHelper extends b {

    TabbedLicenseHelper(TabbedActivity activity, Context context) {
        super(context);
    }

}
