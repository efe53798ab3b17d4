package honey.appstuners.call.onecore;

/**
 * The call in progress. CallActionReceiver clears it at hang-up; it holds nothing past that call.
 */
final class CallSession {

	private static CallSession instance = null;

	private CallSession() {
	}

	static synchronized CallSession getInstance() {
		if (instance == null) {
			instance = new CallSession();
		}
		return instance;
	}

	final void clear() {
	}
}
