/*
 * Runnable that shows a long toast with the recording-problem message, using the context and
 * string resources of the given Recorder.
 */
package honey.appstuners.call.onecore;

import android.widget.Toast;

import honey.appstuners.call.one.R;

final class RecordingErrorNotifier implements Runnable {
	private Recorder recorder;

	RecordingErrorNotifier(Recorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public final void run() {
		Toast.makeText(recorder.context,
				recorder.resources.getString(R.string.problem_with_the_recording_only_app),
				Toast.LENGTH_LONG)
		.show();
	}
}
