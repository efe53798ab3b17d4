/*
 * Dialog button listener that does nothing; its constructor argument is ignored, and pressing the
 * button only dismisses the dialog.
 */
package honey.appstuners.call.onecore.cloud;

import android.content.DialogInterface;

final class IgnoreClickListener implements DialogInterface.OnClickListener {

	IgnoreClickListener(CloudTypeClickListener cloudTypeClickListener) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

}
