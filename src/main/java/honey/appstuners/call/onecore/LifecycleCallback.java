package honey.appstuners.call.onecore;

/**
 * Implementers receive start, destroy and pause calls from their owner.
 */
public interface LifecycleCallback {

	public abstract void start();

    public abstract void destroy();
    public abstract void pause();
}
