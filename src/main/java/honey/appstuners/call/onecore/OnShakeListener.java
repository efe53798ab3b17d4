/*
 * Callback that ShakeDetector invokes after three above-threshold readings that come close
 * together.
 */
package honey.appstuners.call.onecore;

public interface OnShakeListener {
    
    void onShake();

}
