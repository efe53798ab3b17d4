/*
 * Screen for editing a recording's comment subject and body. onResume reads the recording id from
 * the intent, loads the stored texts and, when available, sets a grayscale contact photo as the
 * body background. onPause writes the texts back through AppSettings.saveAndSyncRecording whenever
 * either trimmed text differs from what was loaded. Back and the home button go through
 * shouldGoBack: for an unsaved recording with changed text, the save_on_comment_edit_exit
 * preference chooses whether to offer a dialog (0), save (1) or just leave (2). goBack reopens the
 * details screen first when the intent asked for it.
 */
package honey.appstuners.call.onecore;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import honey.appstuners.call.one.R;
import honey.appstuners.call.onecore.ads.AdManager;

public class CommentsActivity extends SherlockFragmentActivity
{
	/**
	 * Recording id from the "id" extra; onResume reloads the recording only when the extra differs
	 * from this value.
	 */
	private int Id = 0;
	private int contentBgColorResourceId;
	/**
	 * 0 offers a dialog, 1 saves, 2 leaves without saving; any other value keeps the screen open.
	 */
	private int noteEditedAction;

	private RecordingEntry rec;

	private EditText commentSubject = null;
	private EditText commentBody = null;
	private RecordingsManager recordingsManager = null;
	private String commentSubjectString = "";
	private String commentBodyString = "";
	private AdManager adsManager = null;
	private boolean backToDetails = false;

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getSupportActionBar().setTitle(R.string.CommentsContactsTitle);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			shouldGoBack();
		}

		return super.onOptionsItemSelected(item);
	}

	final void save()
	{
		UtilsService.saveRecording(this, recordingsManager, Id);
	}

	/**
	 * The database is closed in finally even when the lookup throws.
	 */
	private boolean isSaved()
	{
		try
		{
			recordingsManager.openWritable();
			return recordingsManager.getRecordingById(Id).isInSavedList();
		}
		finally
		{
			recordingsManager.close();
		}
	}

	private void shouldGoBack()
	{
		// A saved recording or unchanged text leaves straight away.
		if (!isSaved() && isTextChanged())
		{
			switch (noteEditedAction)
			{
				case 0:
					offerSave();
					return;
				case 1:
					save();
					break;
				case 2:
					goBack();
					return;
				default:
					return;
			}
		}

		goBack();
	}

	private void offerSave()
	{
		MutableDialog dialog = new MutableDialog(this);
		dialog.setMuteMessage(getString(R.string.remember_my_decision));
		dialog.setMessage(getString(R.string.save_this_recording));
		dialog.setTitle(getString(R.string.save));
		dialog.setPositiveButton(getString(R.string.yes), new SaveNoteClickListener(this, dialog));
		dialog.setNegativeButton(getString(R.string.no), new DiscardNoteClickListener(this, dialog));
		dialog.setOnCheckedChangeListener(new EmptyCheckedChangeListener(this));
		dialog.show();
	}

	/**
	 * With backToDetails set, the details activity is started with back-to-main before this screen
	 * finishes.
	 */
	final void goBack()
	{
		if (backToDetails)
		{
			try
			{
				recordingsManager.openWritable();
				Intent intent = RecordingDetailsActivity.getDetailsIntent(this, recordingsManager.getRecordingById(Id));
				intent.putExtra("back-to-main", true);
				startActivity(intent);
			}
			finally
			{
				recordingsManager.close();
			}
		}

		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		AppUtils.loadTheme(this);
		super.onCreate(savedInstanceState);

		// Resolves the theme's separator colour resource id, or 0 if the theme lacks it; the
		// TypedArray must be recycled after use.
		TypedArray styledAttributes = getTheme().obtainStyledAttributes(new int[] { R.attr.separatorBackgroundColor });
		contentBgColorResourceId = styledAttributes.getResourceId(0, 0);
		styledAttributes.recycle();

		AppSettings.setupActionBarHomeLegacy(this, getSupportActionBar());

		setContentView(R.layout.comments);

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

		adsManager = new AdManager(this, preferences, (ViewGroup) findViewById(R.id.adContainer6));
		adsManager.loadBanner();

	}

	@Override
	protected void onDestroy()
	{
		adsManager.destroyAd();
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		shouldGoBack();
	}

	private void readNoteEditedAction()
	{
		// The preference is stored as a string, so Integer.parseInt throws on non-numeric content.
		noteEditedAction = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("save_on_comment_edit_exit", "0"));
	}

	final void writeNoteEditedAction(int value)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
		editor.putString("save_on_comment_edit_exit", String.valueOf(value));
		editor.commit();
	}

	@Override
	protected void onResume()
	{
		RecordingNotificationManager.getInstance(this).cancelCallNotification();
		adsManager.resumeAd();
		// Read on every resume so a choice written by writeNoteEditedAction or the settings screen
		// takes effect.
		readNoteEditedAction();
		super.onResume();
		// recordingsManager is first created in this call, so onPause and shouldGoBack depend on
		// onResume having run.
		saveStartCommentBeforeChanging();
	}

	private void saveStartCommentBeforeChanging()
	{
		recordingsManager = new RecordingsManager(this);

		Intent intent = getIntent();
		// The recording and contact details are reloaded only when the requested id changes;
		// otherwise rec is kept.
		if (intent.getIntExtra("id", 0) != Id)
		{
			rec = null;
			Id = intent.getIntExtra("id", 0);
			try
			{
				recordingsManager.openReadable();
				rec = recordingsManager.getRecordingById(Id);
				rec.resolveDetails(this);
			}
			finally
			{
				recordingsManager.close();
			}
		}
		backToDetails = intent.getBooleanExtra("back-to-details", false);
		
		commentSubject = (EditText) findViewById(R.id.editTextCommentSubject);
		commentBody = (EditText) findViewById(R.id.editTextCommentBody);

		recordingsManager.openWritable();
		commentSubjectString = recordingsManager.getCommentSubject(Id);
		commentBodyString = recordingsManager.getComment(Id);
		recordingsManager.close();

		// An empty stored text leaves the field as it is.
		if (!"".equals(commentSubjectString))
		{
			commentSubject.setText(commentSubjectString);
		}

		if (!"".equals(commentBodyString))
		{
			commentBody.setText(commentBodyString);
		}
		commentSubject.requestFocus();
		
		// The photo is used only when the contact id is above -1 and loadPhoto returns a bitmap;
		// it is converted to grayscale with a value of 50.
		if (rec != null && rec.getContactId() > -1)
		{
			Bitmap temp = RecordingEntry.loadPhoto(rec.getContactId(), getBaseContext(), 2, false);
			if (temp != null)
			{
				Bitmap bitmap = AppUtils.grayScale(temp, 50);
				AppUtils.setViewBackground(this, commentBody, bitmap);
			}
		}
		
	}

	private boolean isTextChanged()
	{
		// Texts are compared after trimming, so "note " against a stored "note" counts as
		// unchanged.
		return !commentSubject.getText().toString().trim().equals(commentSubjectString.trim()) || !commentBody.getText().toString().trim().equals(commentBodyString.trim());
	}

	@Override
	protected void onPause()
	{
		adsManager.pauseAd();
		super.onPause();
		
		boolean commentTextChanged = isTextChanged();

		// Every pause with changed text saves again; the baseline is refreshed on the next
		// onResume.
		if (commentTextChanged)
		{
			AppSettings.saveAndSyncRecording(
					getBaseContext(), 
					recordingsManager, 
					Id, 
					commentSubject.getText().toString(), 
					commentBody.getText().toString());	
		}
	}

}
