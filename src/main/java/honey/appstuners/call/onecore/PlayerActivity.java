/*
 * Plays one call recording, named by the intent's filepath extra, in an internal MediaPlayer with
 * a seek bar, elapsed and total time labels, a play/pause button and a pager whose second page
 * holds comments. onCreate wires the views and starts playback at once. A background thread wakes
 * each second, reads the position and posts a UI update to the main-thread handler until playback
 * ends. onCompletion and onPause both tear the player down and reset the UI. A seek made while
 * stopped is kept as the start position for the next play. The options open the comment page or
 * pass the file to an external player by MIME type.
 */
package honey.appstuners.call.onecore;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import honey.appstuners.call.one.R;
import honey.appstuners.call.onecore.ads.AdManager;

import java.io.File;
import java.io.IOException;

public class PlayerActivity extends SherlockFragmentActivity implements MediaPlayer.OnCompletionListener,
		SeekBar.OnSeekBarChangeListener {

	Resources appRes = null;
	Intent intent = null;
	int Id = 0;
	String filepath = "";
	EditText CommentSubject = null;
	EditText CommentBody = null;
	/**
	 * The player, views and position are static, so every instance of this activity shares them,
	 * as does other code in the package; the player is set to null when playback ends or the
	 * activity pauses.
	 */
	static MediaPlayer mMediaPlayer;
	FragmentPagerAdapter mAdapter;
	public static ViewPager mPager;
	RecordingsManager recordingsManager = null;
	/**
	 * Last known playback position in milliseconds, written by the updater loop and by the seek
	 * bar.
	 */
	static int mediaCurrentPosition = 0;
	private static int mediaDuration;
	static SeekBar seekBar;
	private static TextView tvCallDuration;
	static TextView tvCallProgress;
	Runnable updateRunnable = null;
	Handler myHandler = null;
	static ImageButton imageButton;
	Thread seekBarThread = null;
	/**
	 * True from the start of a play until onCompletion; the updater loop stops once it is false.
	 */
	private static boolean playNotCompleted = false;
	private Equalizer mEqualizer;
	private int editIconResourceId;
	private int exportIconResourceId;
	int playerPauseResourceId;
	int playerPlayResourceId;
	/**
	 * Position in ms at which the next internal play begins; it is set by a seek while stopped and
	 * cleared on completion.
	 */
	private int mediaStartPosition = 0;

	// ads
	private AdManager adsManager = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppUtils.loadTheme(PlayerActivity.this);
		super.onCreate(savedInstanceState);
		// Attributes resolve in array order, so indexes 0 to 3 below are the edit, export, pause
		// and play icons; an attribute the theme lacks gives 0.
		int attrs[] = { R.attr.editActionIcon, R.attr.exportActionIcon, R.attr.playerPauseIcon,
				R.attr.playerPlayIcon, };
		TypedArray theme = getTheme().obtainStyledAttributes(attrs);
		editIconResourceId = theme.getResourceId(0, 0);
		exportIconResourceId = theme.getResourceId(1, 0);
		playerPauseResourceId = theme.getResourceId(2, 0);
		playerPlayResourceId = theme.getResourceId(3, 0);
		theme.recycle();
		setContentView(R.layout.player);
		AppSettings.setupActionBarHomeLegacy(PlayerActivity.this, getSupportActionBar());
		intent = getIntent();
		Id = intent.getIntExtra("id", 0);
		filepath = intent.getStringExtra("filepath");
		appRes = getResources();
		mAdapter = new PlayerPagerAdapter(getSupportFragmentManager());
		myHandler = new Handler();
		mPager = (ViewPager) findViewById(R.id.pagerPlayer);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(new PlayerPageChangeListener(PlayerActivity.this));

		tvCallProgress = (TextView) findViewById(R.id.callProgress);
		tvCallDuration = (TextView) findViewById(R.id.callDuration);
		// -1 means no contact, so no photo is loaded and the default background stays.
		long id = intent.getExtras().getLong("contactid", -1);
		// set background
		View view = findViewById(R.id.playerContentArea);
		Bitmap playerBitmap = null;
		if (id > -1)
			playerBitmap = RecordingEntry.loadPhoto(id, getBaseContext(), 2, false);
		if (playerBitmap != null) {
			AppUtils.setViewBackground(PlayerActivity.this, view,
					AppUtils.grayScale(playerBitmap, 50));
		}

		seekBar = (SeekBar) findViewById(R.id.seekBarPlayer);
		seekBar.setOnSeekBarChangeListener(PlayerActivity.this);
		imageButton = (ImageButton) findViewById(R.id.btnPlay);
		imageButton.setOnClickListener(new PlayPauseClickListener(PlayerActivity.this));
		updateRunnable = new ProgressUpdateRunnable(PlayerActivity.this);

		findViewById(R.id.viewPlayer).setKeepScreenOn(true);
		PlayFileInternalPlayer();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		ViewGroup adContainer = (ViewGroup) findViewById(R.id.adContainerPlayer);
		adsManager = new AdManager(this, preferences, adContainer);
		adsManager.loadBanner();
	}

	@Override
	protected void onDestroy() {
		adsManager.destroyAd();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		adsManager.pauseAd();
		super.onPause();
		// Pausing releases the player instead of pausing it, so the position returns to 0 and the
		// button shows play; onResume does not restart playback.
		imageButton.setImageResource(playerPlayResourceId);
		imageButton.setTag("player_play");
		if (mMediaPlayer != null) {
			seekBarThread = null;
			mediaCurrentPosition = 0;
			seekBar.setProgress(mediaCurrentPosition);
			tvCallProgress.setText(AppSettings.formatDuration(mediaCurrentPosition));
			// Nulling the player after release also ends the updater loop at its next check.
			mMediaPlayer.stop();
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
			findViewById(R.id.viewPlayer).setKeepScreenOn(false);
			if (mEqualizer != null) {
				mEqualizer.release();
				mEqualizer = null;
			}
		}
	}

	@Override
	protected void onResume() {
		RecordingNotificationManager.getInstance(PlayerActivity.this).cancelCallNotification();
		adsManager.resumeAd();
		super.onResume();
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		// Clearing this flag and nulling the player end the updater loop within about a second.
		playNotCompleted = false;
		mediaCurrentPosition = 0;
		seekBar.setProgress(mediaCurrentPosition);
		tvCallProgress.setText(AppSettings.formatDuration(mediaCurrentPosition));
		imageButton.setImageResource(playerPlayResourceId);
		imageButton.setTag("player_play");
		findViewById(R.id.viewPlayer).setKeepScreenOn(false);
		seekBarThread = null;
		player.release();
		mMediaPlayer = null;
		// Cleared so the next play starts from the beginning, not from an earlier seek point.
		mediaStartPosition = 0;
		if (mEqualizer != null) {
			mEqualizer.release();
			mEqualizer = null;
		}
	}

	void PlayFileInternalPlayer() {
		playNotCompleted = true;
		mMediaPlayer = new MediaPlayer();

		// The audiofx equalizer exists from API level 9; it attaches to the new player's audio
		// session before any data source is set.
		if (Build.VERSION.SDK_INT >= 9 && AppSettings.isBoostVolume(this)) {
			boostVolume();
		}

		// Created here but started only after the try block, so an IOException leaves it
		// unstarted.
		seekBarThread = new Thread(new SeekBarRunnable(PlayerActivity.this));
		// A file that can't be read ends playback as at completion, with a message; other failures
		// are only printed and the updater thread is started regardless.
		try {
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setDataSource(filepath);
			// prepare is synchronous, so the duration read next is valid; the duration in ms is
			// both the seek bar maximum and the total label, keeping progress and position in the
			// same units.
			mMediaPlayer.prepare();
			mediaDuration = mMediaPlayer.getDuration();
			tvCallDuration.setText(AppSettings.formatDuration(mediaDuration));
			seekBar.setMax(mediaDuration);
			// For example, a seek to 30000 while stopped makes this play start 30 seconds in.
			if (mediaStartPosition != 0)
				mMediaPlayer.seekTo(mediaStartPosition);
			mMediaPlayer.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(getBaseContext(), appRes.getString(R.string.failed_to_play), Toast.LENGTH_LONG).show();
			onCompletion(mMediaPlayer);
			return;
		}
		seekBarThread.start();
	}

	/**
	 * Runs off the main thread: it only reads the position and posts updateRunnable to myHandler,
	 * so the views change on the main thread. An interrupted sleep is printed and the loop carries
	 * on.
	 */
	void seekBarUpdater() {

		while (true) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (mMediaPlayer == null || playNotCompleted == false)
				break;
			// The player can be released between the null check and this call; if the call throws,
			// the position falls back to 0.
			try {
				mediaCurrentPosition = mMediaPlayer.getCurrentPosition();
			} catch (Exception e) {
				mediaCurrentPosition = 0;
			}
			myHandler.post(updateRunnable);
		}
	}

	void boostVolume() {
		try {
			// Priority 0 on the player's audio session; if the device refuses the effect, no
			// equalizer is kept and the volume is not boosted.
			mEqualizer = new Equalizer(0, mMediaPlayer.getAudioSessionId());
		} catch (Exception e) {
			mEqualizer = null;
			return;
		}
		mEqualizer.setEnabled(true);
		short bands = mEqualizer.getNumberOfBands();

		// set every band to the highest level of the equalizer's range
		for (short i = 0; i < bands; i++) {
			// Index 1 of the range is the maximum, so every band is raised to the top of its
			// range.
			final short maxEQLevel = mEqualizer.getBandLevelRange()[1]; // in
																		// millibels
			mEqualizer.setBandLevel(i, maxEQLevel);
		}
	}

	void PlayFileExternalPlayer() {
		// The path goes through a Uri first so characters such as spaces are percent-encoded
		// before the extension is taken. The extension picks the type: a .AMR file lowercases to
		// amr and gets audio/amr, and anything unmatched, including no extension, stays
		// video/3gpp.
		String extension = MimeTypeMap.getFileExtensionFromUrl(encodePath(filepath).getEncodedPath());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File file = new File(filepath);
		String mimeType = "video/3gpp";
		if (extension.toLowerCase().contains("3gp"))
			mimeType = "video/3gpp";
		else if (extension.toLowerCase().contains("amr"))
			mimeType = "audio/amr";
		else if (extension.toLowerCase().contains("wav"))
			mimeType = "audio/wav";
		intent.setDataAndType(Uri.fromFile(file), mimeType);
		// If no app handles the intent, startActivity throws and a toast suggests using an
		// external player.
		try {
			startActivity(intent);
		} catch (Exception e) {
			String temp = appRes.getString(R.string.failed_to_play) + "!\n"
					+ appRes.getString(R.string.please_use_external_player);
			Toast.makeText(getBaseContext(), temp, Toast.LENGTH_LONG).show();
		}
	}

	Uri encodePath(final String path) {
		// build the uri from the raw path so that it gets encoded
		Uri.Builder builder = new Uri.Builder();
		builder.path(path);
		return builder.build();
	}

	private synchronized RecordingsManager getRecordingsManager() {
		if (recordingsManager == null) {
			// This makes sure we don't create more than one instance of an
			// Database per activity
			recordingsManager = new RecordingsManager(PlayerActivity.this);
		}
		return recordingsManager;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items are matched by title, not by the ids 1 and 2 set in onCreateOptionsMenu; the
		// comment item scrolls the pager smoothly to page 1.
		if (item.getTitle().equals(appRes.getString(R.string.comment))) {
			mPager.setCurrentItem(1, true);
		} else if (item.getTitle().equals(appRes.getString(R.string.external_player))) {
			PlayFileExternalPlayer();
		} else if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Uses the window token of the subject field held statically by CommentsFragment;
	 * HIDE_NOT_ALWAYS leaves a keyboard that the user forced open.
	 */
	void hideKeyboard() {

		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
				CommentsFragment.myCommentSubject.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Page 0 is the player, with the caller as title and both actions; any other page is
		// comment editing, with only the external player action.
		if (mPager.getCurrentItem() == 0) {
			setPlayerTitle();
			menu.add(0, 1, 0, appRes.getString(R.string.external_player)).setIcon(exportIconResourceId)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

			menu.add(0, 2, 0, appRes.getString(R.string.comment)).setIcon(editIconResourceId)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		} else {
			getSupportActionBar().setTitle(R.string.edit_comment);
			menu.add(0, 1, 0, appRes.getString(R.string.external_player)).setIcon(exportIconResourceId)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onCreateOptionsMenu(menu);
	}

	final void setPlayerTitle() {
		String callerName = intent.getStringExtra("name");

		String callerNumber = intent.getStringExtra("phoneNumber");

		// An empty name falls back to the number if it looks like one, and otherwise to the
		// unknown label.
		if (callerName.equals("")) {
			if (hasCallerNumber(callerNumber))
				getSupportActionBar().setTitle(callerNumber);
			else
				getSupportActionBar().setTitle(appRes.getString(R.string.unknown));
		} else {
			getSupportActionBar().setTitle(callerName);
		}
	}

	private boolean hasCallerNumber(String number) {
		// The class is a union of digits, #, * and +, repeated any number of times, so "+1234#"
		// passes, "12-34" fails and an empty string passes.
		return number != null && number.matches("[[0-9][#][*][+]]*");
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Applied only when the user lets go, so dragging does not seek over and over; with no
		// player, the position is saved for the next play and shown in the label.
		mediaCurrentPosition = seekBar.getProgress();
		if (mMediaPlayer != null) {
			mMediaPlayer.seekTo(mediaCurrentPosition);
		} else {
			mediaStartPosition = mediaCurrentPosition;
			tvCallProgress.setText(AppSettings.formatDuration(mediaCurrentPosition));
		}
	}

}
