/*
 * Subclass that, after base creation, stores itself in the inherited instance field.
 */
package honey.appstuners.call.one;

public class CallRecorderService extends honey.appstuners.call.onecore.CallRecorderService {

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		
	}

}
