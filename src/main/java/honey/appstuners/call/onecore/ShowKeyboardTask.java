/*
 * Runnable that shows the search activity's keyboard whenever it is run.
 */
package honey.appstuners.call.onecore;

final class ShowKeyboardTask implements Runnable {
	private SearchCallsActivity activity;
	
	ShowKeyboardTask(final SearchCallsActivity activity) {
		this.activity = activity;
	}
	
	public final void run() {
		activity.showKeyboard();
	}
}
