// Stand-in for the pro edition's recorder service, a program this build does not hold; it unlocks nothing.
package honey.appstuners.call.onepro;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ProRecorderService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
