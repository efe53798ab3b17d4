/*
 * Concrete main tabbed screen. After creation it starts a background ProcessHolder thread and, if
 * AppSettings reports what's new, queues the welcome wizard on the UI thread. It also publishes
 * itself in a static instance field and writes false to the pro_version_flag preference.
 */
package honey.appstuners.call.one;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import honey.appstuners.call.onecore.AppSettings;
import honey.appstuners.call.onecore.ProcessHolder;

public class TabbedActivity extends
		honey.appstuners.call.onecore.TabbedActivity implements View.OnClickListener {

	
	
	@Override
	public void afterOnCreate() {
		Thread thread = new Thread(new ProcessHolder(this));
		thread.start();
		boolean whatsNew = AppSettings.isWhatsNew(this);
		if (whatsNew) {
			runOnUiThread(new StartWelcomeRunnable(this));
		}
	}

	
	
	

	public static TabbedActivity instance = null;

	public TabbedActivity() {
		super();
		// The most recently constructed activity replaces any earlier one here.
		instance = this;
	}

	@Override
	public void onClick(View v) {

		
	}
	
	
	@Override
	public void setProversionFlag(){
	    SharedPreferences preference = null;
	    try {
	      preference = PreferenceManager.getDefaultSharedPreferences(this);
	    } catch (Exception e) {
	    }

	    SharedPreferences.Editor edit = preference.edit();
	    if (edit != null) {
	      edit.putBoolean("pro_version_flag",false);
	      edit.commit();
	    }
		
	}

	

	

}
