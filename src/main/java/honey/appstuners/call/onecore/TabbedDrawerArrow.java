/*
 * ArrowDrawable subclass built from a context, adding no behavior of its own.
 */
package honey.appstuners.call.onecore;

import android.content.Context;

import com.drawer.arrow.ArrowDrawable;

final class TabbedDrawerArrow extends ArrowDrawable {

    TabbedDrawerArrow(TabbedActivity activity, Context context) {
        super(context);
    }

}
