// Stand-in for the pro edition's main screen, a program this build does not hold; it unlocks nothing.
package honey.appstuners.call.onepro;

import android.app.Activity;

public class TabbedActivity extends Activity {

	public static TabbedActivity tabbedActivityPtr = null;
}
