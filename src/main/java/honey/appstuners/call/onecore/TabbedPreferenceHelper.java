package honey.appstuners.call.onecore;

import android.content.Context;

import com.a.a.b;

/**
 * Passes only the context to the superclass; the activity argument is not stored.
 */
final class TabbedPreferenceHelper extends b {

    TabbedPreferenceHelper(TabbedActivity activity, Context context) {
        super(context);
    }

}
