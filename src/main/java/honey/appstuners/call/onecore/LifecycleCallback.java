package honey.appstuners.call.onecore;

/**
 * Implementers receive start2, destroy and pause calls from their owner.
 */
public interface LifecycleCallback {

	public abstract void start2();

    public abstract void destroy();
    public abstract void pause();
}
