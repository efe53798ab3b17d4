/*
 * Base fragment listing RecordingEntry rows through one retained RecordingAdapter. load fetches
 * recordings from the subclass, creates or refreshes the adapter and, if the list has no header
 * yet, adds one: an error header linking to the pro version when AppSettings reports recording is
 * blocked, or for InboxFragment a welcome header about the inbox size or, failing that, a
 * Bluetooth notice. Each resume reloads, reattaches the click listener and registers a
 * SyncBroadcastReceiver for the sync-finished local broadcast, which pause unregisters. Tapping a
 * row opens RecordingDetailsActivity for its entry.
 */
package honey.appstuners.call.onecore;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import honey.appstuners.call.one.R;

import java.util.ArrayList;

public abstract class AbstractRecordingListFragment extends ListFragment {

	protected static final int LOADING_DIALOG_ID = 0;

	private BroadcastReceiver receiver;

	private SharedPreferences preferences = null;
	private Resources appRes = null;
	protected RecordingsManager recordingManager;

	private RecordingAdapter adapter = null;
	private ArrayList<RecordingEntry> recordings;

	/**
	 * When true, the next welcome header is built already expanded, and building it resets the
	 * flag to false.
	 */
	boolean readMoreFlag = false;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		appRes = getResources();
		// Retaining the instance keeps the adapter and readMoreFlag across configuration changes,
		// while onDestroyView detaches the adapter from the old list view.
		setRetainInstance(true);

		recordingManager = new RecordingsManager(getActivity());

		load();
		loadListeners();
	}

	@Override
	public void onDestroy() {
		// Stops the adapter's executor before the fragment goes away; the Bluetooth message flag
		// is cleared afterwards.
		adapter.stopExecutor();
		super.onDestroy();
		AppSettings.setBluetoothMessageFlag(getActivity().getApplicationContext(), false);

	};

	protected void load() {

		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

		recordings = getRecordings();
		// Starts true and becomes false only when this call builds the adapter.
		boolean adapterExisted = true;

		if (adapter == null) {
			adapter = new RecordingAdapter(getActivity(), R.layout.recording,
					recordings, false, false);

			adapterExisted = false;

		} else {
			adapter.setRecordings(recordings);
		}

		// Headers are added only to a list that has none, so repeated loads on each resume do not
		// stack them.
		if (getListView().getHeaderViewsCount() == 0) {
			if (AppSettings.updateBlockRecordingFlag(
					getActivity().getApplicationContext())) {
				setErrorHeader(appRes.getString(R.string.disabled_because_pro_is_also_installed));
			} else if (this instanceof InboxFragment
					&& getListView().getHeaderViewsCount() == 0) {
				// Both texts fill in the inbox_max_rec_limit preference, default "40", through
				// String.format; the Bluetooth notice is tried only when isWelcomeHeaderShown
				// refuses the inbox-size header and bluetooth_message_flag is true.
				if (!setWelcomeHeader(
						String.format(
								appRes.getString(R.string.welcome_list_header_inbox_size),
								preferences.getString("inbox_max_rec_limit",
										"40")),
						String.format(
								appRes.getString(R.string.welcome_list_header_expand),
								preferences.getString("inbox_max_rec_limit",
										"40")), readMoreFlag,
						AppSettings.WELCOME_HEADER_INBOX_SIZE)) {

					if (preferences.getBoolean(
							"bluetooth_message_flag", false)) {
						setWelcomeHeader(
								appRes.getString(R.string.welcome_list_header_bluetooth),
								appRes.getString(R.string.welcome_list_header_expand_bluetooth),
								readMoreFlag, AppSettings.WELCOME_HEADER_BLUETOOTH);
					}
				}

			}
		}

		// A new adapter, or one whose list view was recreated, is attached. A reused one that is
		// still attached is only notified of the new data.
		if (adapterExisted && getListAdapter() != null) {
			adapter.notifyDataSetChanged();
		} else {
			setListAdapter(adapter);
		}

	}

	/**
	 * Sets a header to display on top of the list, without an image.
	 * 
	 * @return True when an header was set, false if it hasn't been set.
	 */
	public boolean setWelcomeHeader(String text, String expandedText,
			boolean showReadMoreButton, int stateOffset) {
		return setWelcomeHeader(text, expandedText, showReadMoreButton,
				stateOffset, 0, false);

	}

	/**
	 * Sets a header to display on top of the list.
	 * 
	 * @return True when an header was set, false if it hasn't been set.
	 */
	public boolean setWelcomeHeader(String text, String expandedText,
			boolean showReadMoreButton, int stateOffset, int resId,
			boolean showImage) {

		// stateOffset selects which header's shown state AppSettings checks, and the same offset
		// goes to the dismiss listener.
		boolean displayHeader = AppSettings.isWelcomeHeaderShown(getActivity(), stateOffset);

		if (displayHeader) {

			// Inflate and setup view
			View header = getActivity().getLayoutInflater().inflate(
					R.layout.welcome_header, null);
			TextView welcomeText = (TextView) header
					.findViewById(R.id.welcomHeaderText);
			welcomeText.setText(text);

			// Setup read more button
			TextView readMoreButton = (TextView) header
					.findViewById(R.id.welcomHeaderReadMore);
			TextView expandedTextView = (TextView) header
					.findViewById(R.id.welcomHeaderExpandText);


			// Expanded mode hides the read-more link and fills in the full text; collapsed mode
			// underlines the link, attaches ReadMoreClickListener with this header and hides the
			// expanded text view.
			if (readMoreFlag) {

				readMoreFlag = false;

				readMoreButton.setVisibility(View.GONE);
				expandedTextView.setText(expandedText);
			} else {
				readMoreButton.setText(R.string.read_more);
				readMoreButton.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

				readMoreButton.setOnClickListener(
						new ReadMoreClickListener(AbstractRecordingListFragment.this, header));

				expandedTextView.setVisibility(View.GONE);
			}

			ImageView image = (ImageView) header.findViewById(R.id.imageMessage);
			RelativeLayout rLayout = (RelativeLayout) header
					.findViewById(R.id.welcomRelativeLayout);
			// With an image, resId is displayed and left padding is 0; without one, the image is
			// hidden and the layout gets 10 pixels of left padding.
			if (showImage) {
				image.setImageResource(resId);
				rLayout.setPadding(0, 10, 0, 10);
			} else {
				image.setVisibility(View.GONE);
				rLayout.setPadding(10, 10, 0, 10);
			}

			// Setup dismiss button
			ImageButton dismissButton = (ImageButton) header
					.findViewById(R.id.welcomHeaderButton);
			dismissButton
					.setOnClickListener(new DismissHeaderClickListener(AbstractRecordingListFragment.this, stateOffset, header));

			// Failures from addHeaderView are logged and swallowed, so the method still returns
			// true even when no header was added.
			try {
				getListView().addHeaderView(header);
			} catch (NullPointerException npe) {
				Log.e("AbstractRecordingListFragment", "addHeaderView NullPointerException", npe);
			} catch (IllegalStateException ise) {
				Log.e("AbstractRecordingListFragment", "addHeaderView IllegalState", ise);
			}

		}

		return displayHeader;
	}

	/**
	 * Set an error message on top of the list.
	 */
	public void setErrorHeader(String errorMessage) {
		// Unlike setWelcomeHeader, this adds its header with no shown-state check and no dismiss
		// button; its link, labelled with the pro_version string, is handled by
		// OpenProClickListener.
		View header = getActivity().getLayoutInflater().inflate(
				R.layout.welcome_error_header, null);
		TextView welcomeText = (TextView) header.findViewById(R.id.welcomHeaderText);
		welcomeText.setText(errorMessage);

		// Setup read more button
		TextView readMorebutton = (TextView) header
				.findViewById(R.id.welcomHeaderReadMore);
		readMorebutton.setText(R.string.pro_version);

		readMorebutton.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

		readMorebutton.setOnClickListener(new OpenProClickListener(AbstractRecordingListFragment.this));

		try {
			getListView().addHeaderView(header);
		} catch (NullPointerException npe) {
			Log.e("AbstractRecordingListFragment", "addHeaderView NullPointerException", npe);
		} catch (IllegalStateException ise) {
			Log.e("AbstractRecordingListFragment", "addHeaderView IllegalState", ise);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// With the adapter detached, getListAdapter returns null afterwards, so the next load
		// attaches the retained adapter to the new list view.
		setListAdapter(null);
	}

	private void loadListeners() {
		getListView().setOnItemClickListener(new RecordingFragmentItemClickListener(this));
	}

	protected Dialog onCreateDialog(int id) {

		ProgressDialog pdialog = null;

		switch (id) {

		case LOADING_DIALOG_ID:
			pdialog = new ProgressDialog(getActivity());
			pdialog.setCancelable(true);
			pdialog.setMessage(appRes.getString(R.string.loading_please_wait)
					+ "...");
			break;

		default:
			break;
		}

		return pdialog;
	}

	final void openRecordingDetails(int index) {
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		openCallDetails(index);
	}

	void openCallDetails(int index) {
		// This local shadows the field; getListAdapter returns whatever is attached, normally the
		// RecordingAdapter from load.
		ListAdapter adapter = getListAdapter();
		RecordingEntry entry = (RecordingEntry) adapter.getItem(index);
		showDetails(entry);
	}

	private void showDetails(RecordingEntry entry) {
		startActivity(RecordingDetailsActivity.getDetailsIntent(getActivity(), entry));
	}

	@Override
	public void onResume() {

		super.onResume();

		load();
		loadListeners();
		// Registered after load and kept in the field so onPause unregisters this same receiver;
		// the activity version registers before loading instead.
		receiver = new SyncBroadcastReceiver(AbstractRecordingListFragment.this);
		android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("com.appstar.broadcast.sync.finished"));

	}

	protected abstract ArrayList<RecordingEntry> getRecordings();

	public void savePosition(int position) {

	}

	public void setPosition() {

	}

	protected void setPositionAfterPause() {

	}

	@Override
	public void onPause() {
		android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
		super.onPause();
		// Subclasses record the scroll position here, after the superclass pause.
		setPositionAfterPause();
	}
}
