package honey.appstuners.call.onecore;

/**
 * Shake listener that does nothing. The activity argument is unused.
 */
final class NoOpCompletionListener implements
        OnShakeListener {
        NoOpCompletionListener(RecordingPreferencesActivity activity) {

        }

        @Override
        public void onShake() {

        }
}
