/*
 * A shake listener that does nothing when a shake arrives.
 */
package honey.appstuners.call.onecore;

final class NoOpShakeListener implements
        OnShakeListener {
        NoOpShakeListener(RecordingPreferencesActivity activity) {

        }

        @Override
        public void onShake() {

        }
}
