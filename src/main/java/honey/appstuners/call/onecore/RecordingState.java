/*
 * Enumerates five recording states: INITIALIZING, READY, RECORDING, ERROR and STOPPED.
 */
package honey.appstuners.call.onecore;

public enum RecordingState {
	INITIALIZING,
	READY,
	RECORDING,
	ERROR,
	STOPPED;
}
