/*
 * Opens CommentsActivity for the recording with the highest id in the database, then dismisses the
 * options dialog. The id is read through a fresh RecordingsManager that is opened for reading and
 * closed before the new activity starts.
 */
package honey.appstuners.call.onecore;

import android.content.Context;
import android.content.Intent;
import android.view.View;

final class EditCommentClickListener implements
		View.OnClickListener {

	private RecordingOptionsDialog owner;

	EditCommentClickListener(RecordingOptionsDialog owner,
			final Context context) {
		this.owner = owner;
		this.context = context;
	}

	private final Context context;

	@Override
	public final void onClick(View v) {
		Intent commentIntent = new Intent(context, CommentsActivity.class);
		// get the latest recording id
		RecordingsManager manager = new RecordingsManager(context);
		manager.openReadable();
		int id = manager.getMaxRecordingId();
		manager.close();

		commentIntent.putExtra("id", id);
		context.startActivity(commentIntent);

		// close the dialog since now we have the edit comment
		// activity
		owner.dialog.dismiss();
	}
}
