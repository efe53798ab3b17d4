/*
 * Runnable that kills the current process only when the application info carries the debuggable
 * flag; otherwise running it has no effect.
 */
package honey.appstuners.call.onecore;

import android.content.pm.ApplicationInfo;

final class ProcessKillTask implements Runnable {
	private ProcessHolder holder;

	ProcessKillTask(final ProcessHolder holder) {
		this.holder = holder;
	}

	public final void run() {
		boolean DEBUGGABLE = (0 != (holder.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
		if (DEBUGGABLE) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
}
