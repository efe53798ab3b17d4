package honey.appstuners.call.onecore;

import android.content.Context;

/**
 * The debug check of the main screen: a debuggable build is ended by ProcessKillTask. Setting it
 * up marks AppSettings initialized, so TabbedActivity knows the check is in the build.
 */
public final class ProcessHolder implements Runnable {

	Context context;

	public ProcessHolder(final Context context) {
		this.context = context;
		AppSettings.markInitialized(false);
	}

	@Override
	public final void run() {
		new ProcessKillTask(this).run();
	}
}
