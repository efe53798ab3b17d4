/*
 * Runnable that defers a call to the activity's playFromCloud, carrying the play flag fixed at
 * construction.
 */
package honey.appstuners.call.onecore;

final class PlayFromCloudTask implements Runnable {

	private RecordingDetailsActivity activity;
	private final boolean play;

	PlayFromCloudTask(RecordingDetailsActivity activity, boolean play) {
		this.activity = activity;
		this.play = play;
	}

	@Override
	public final void run() {
		activity.playFromCloud(play);
	}
}
