/*
 * Binds a list of RecordingEntry objects to list rows: a date section header, contact name,
 * timestamp, duration, direction, saved and cloud icons, photo and call subject. Contact names are
 * resolved through a static per-number cache. A name that differs from a recording's note is
 * written back through ContactNameUpdater on a single-thread executor. Photos load synchronously
 * for resolved recordings and through ImageLoadTask otherwise. Section headers are built in
 * setRecordings and keyed by the id of the entry where the date changes, so they appear wherever
 * consecutive entries differ in day.
 */
package honey.appstuners.call.onecore;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import honey.appstuners.call.one.R;

public class RecordingAdapter extends ArrayAdapter
{
    /**
     * Theme's default contact icon, also shown while a photo loads or when there is none; 0 if the
     * theme lacks the attribute.
     */
    protected int actionIcon;

    /**
     * Static, so resolved names are shared by all adapter instances; keyed by phone number and
     * emptied only by clearCaches.
     */
    private static HashMap<String, ContactNameEntry> contactNameCache = new HashMap<String, ContactNameEntry>();
    /**
     * Numbers already queued for a name write-back; only keys matter and values are null. Entries
     * are removed only by clearCaches, so each number is queued at most once between clears.
     */
    private static HashMap<String, Object> pendingContactUpdates = new HashMap<String, Object>();

    /**
     * Runs ContactNameUpdater jobs; stopExecutor shuts it down.
     */
    private ThreadPoolExecutor executor;

    private ArrayList<RecordingEntry> recordings;

    /**
     * Row layout inflated for new rows in getView.
     */
    protected int itemLayout = 0;

    // Used to create section headers.
    private String lastDateHeader = "";

    /**
     * Used for the yesterday and unknown strings.
     */
    private Resources resources = null;

    private SharedPreferences preferences = null;

    /**
     * Controls whether a non-empty call subject is shown under a row.
     */
    private boolean showComments = true;

    /**
     * When false, the saved icon is hidden even for saved recordings.
     */
    private boolean showSavedIcon = false;

    // Section header text, keyed by the id of the first recording of each day.
    private HashMap<Integer, String> dateHeaders = null;

    /**
     * Stays null until the end of the constructor.
     */
    Context context = null;

    /**
     * Theme resource ids read in the constructor; 0 if the theme lacks the attribute.
     */
    private int saveIcon;
    private int cloudIcon;
    private int cloudPinnedIcon;
    private int cloudSyncingIcon;

    public RecordingAdapter(Context context, int itemLayout, ArrayList<RecordingEntry> objects, boolean dontUseSharedPrefs, boolean showSaveIcon)
    {
        super(context, itemLayout, objects);

        // The order of this array fixes the indices 0 to 4 read below.
        TypedArray actionIconId = context.getTheme().obtainStyledAttributes(new int[] {
                R.attr.contactActionIcon,
                R.attr.saveSmallIcon,
                R.attr.cloudIcon,
                R.attr.cloudPinnedIcon,
                R.attr.cloudSyncingIcon});

        actionIcon = actionIconId.getResourceId(0, 0);
        saveIcon = actionIconId.getResourceId(1, 0);
        cloudIcon = actionIconId.getResourceId(2, 0);
        cloudPinnedIcon = actionIconId.getResourceId(3, 0);
        cloudSyncingIcon = actionIconId.getResourceId(4, 0);
        actionIconId.recycle();

        dateHeaders = new HashMap<Integer, String>();

        resources = context.getResources();

        this.itemLayout = itemLayout;
        // Must come after dateHeaders and resources are set, because setRecordings uses both.
        this.setRecordings(objects);
        this.showSavedIcon = showSaveIcon;

        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // When dontUseSharedPrefs is true, showComments is simply true; otherwise the
        // call_subject_comments preference decides, defaulting to false.
        if (!dontUseSharedPrefs)
            showComments = preferences.getBoolean("call_subject_comments", false);
        else
            showComments = dontUseSharedPrefs;

        // With zero core threads and a maximum of one, write-backs run one at a time in queue
        // order, and an idle worker ends after 60 seconds. Because the queue is unbounded, execute
        // rejects tasks only after shutdown.
        executor = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        this.context = context;
    }

    /**
     * Stores the list and rebuilds section headers by walking it in order. A header is emitted
     * each time the short date differs from the previous entry's. The old headers are kept only
     * when the first entry already has one and is dated today; otherwise they and lastDateHeader
     * are reset. Example: entries from today, today and yesterday store nothing for today and
     * store the yesterday string under the third entry's id.
     */
    public final void setRecordings(ArrayList<RecordingEntry> recordings)
    {
        // i counts eager name lookups and also marks the first entry for the reset check.
        int i = 0;
        this.recordings = recordings;
        for (RecordingEntry re : recordings)
        {
            if (i == 0)
            {
                if (false == dateHeaders.containsKey(re.getRecordingId()) || 0 != dayOffset(re.getDate().getTime()))
                {
                    dateHeaders.clear();
                    lastDateHeader = "";
                }
            }

            // After eight lookups i stays at 8, so later entries are resolved when shown.
            if (i < 8)
            {
                // Guess the contact names for the first batch of
                // recordings before they are viewed to speed up the initial
                // recordings scroll.
                resolveContactName(context, re);
                i++;
            }

            // The locale's short date string is compared case-insensitively to detect a change of
            // day, and it also forms the tail of the header text.
            String dateHeader = java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT, Locale.getDefault()).format(re.getDate());

            if (lastDateHeader.compareToIgnoreCase(dateHeader) != 0)
            {
                lastDateHeader = dateHeader;

                long dayOffset = dayOffset(re.getDate().getTime());
                String date;

                // Yesterday gets the localized label. Any other day gets the weekday name, then
                // the short date separated by eight spaces (the format's two single spaces around
                // six padding spaces).
                if (-1 == dayOffset)
                {
                    date = resources.getString(R.string.yesterday);
                }
                else
                {
                    date = String.format("%s %s %s",
                        new SimpleDateFormat("EEEE", Locale.getDefault()).format(re.getDate()),
                        new String(new char[6]).replace('\0', ' '),
                            dateHeader);
                }

                // Today's header is built but never stored, so today's rows show no separator;
                // lastDateHeader still advances so the next change of day is caught.
                if (0 != dayOffset)
                    dateHeaders.put(re.getRecordingId(), date);
            }
        }
    }

    /**
     * Fills in a recording's name and contact id once, guarded by isResolved. On a cache miss it
     * queries contacts; an empty result falls back to the number, or to the unknown string when
     * the number is empty, with contact id 0. The result is cached by number and written back when
     * it differs from the note. The name then goes into the custom name and the note, and the
     * entry is marked resolved.
     */
    void resolveContactName(Context context, RecordingEntry re)
    {
        if (re.getPhoneNumber() != null && !re.isResolved() && context != null)
        {
            // First look up the contact via the cache.
            StringBuilder contactIdString = new StringBuilder();
            Resources r = context.getResources();

            if (r != null)
            {
                String contactKey = re.getPhoneNumber();

                // This fresh entry is filled on a miss and replaced by the cached one on a hit.
                ContactNameEntry contactEntry = new ContactNameEntry(this);

                if (!contactNameCache.containsKey(contactKey))
                {
                    // After a non-empty name, contactIdString is parsed as a Long, so it must then
                    // hold a numeric string; anything else would throw NumberFormatException.
                    String contactName = RecordingEntry.lookupContactName(context, re.getPhoneNumber(), contactIdString);
                    String phoneNumber = re.getPhoneNumber();

                    if (contactName.length() == 0)
                    {
                        if (re.getPhoneNumber().length() == 0)
                        {
                            contactName = r.getString(R.string.unknown);
                        }
                        else
                        {
                            contactName = phoneNumber;
                        }

                        contactEntry.contactId = 0L;
                    }
                    else
                    {
                        contactEntry.contactId = Long.valueOf(contactIdString.toString());
                    }

                    contactEntry.name = contactName;

                    // Fallback names are cached too, so a failed lookup is not repeated for that
                    // number until clearCaches.
                    contactNameCache.put(phoneNumber, contactEntry);

                    // Skips a database write when the stored note already matches the resolved
                    // name.
                    if (!contactName.equals(re.getNote()))
                    {
                        updateContactName(phoneNumber, contactName);
                    }
                }
                else
                {
                    contactEntry = contactNameCache.get(contactKey);

                    if (!contactEntry.name.equals(re.getNote()))
                    {
                        updateContactName(contactKey, contactEntry.name);
                    }
                }

                re.setCustomName(contactEntry.name);
                re.setContactId(contactEntry.contactId);
                re.setNote(contactEntry.name);
                re.markResolved();
            }
        }
    }

    /**
     * Queues at most one write-back per number. While the activity's contacts-update thread runs,
     * nothing is queued and the number is not marked, so a later call can still queue it. A
     * rejected task, as after stopExecutor, is logged and also left unmarked.
     */
    private void updateContactName(String phoneNumber, String contactName)
    {
        if (!pendingContactUpdates.containsKey(phoneNumber))
        {
            try
            {
                if (!SearchCallsActivity.getContactsUpdateThreadIsRunningFlag())
                {
                    executor.execute(new ContactNameUpdater(this, phoneNumber, contactName));
                    pendingContactUpdates.put(phoneNumber, null);
                }
            }
            catch (RejectedExecutionException e)
            {
                Log.e(RecordingAdapter.class.getSimpleName(), "Failed to update contact", e);
            }
        }
    }

    @Override
    public Object getItem(int index)
    {
        // Unlike getCount, this assumes recordings is non-null.
        return recordings.get(index);
    }

    @Override
    public int getCount()
    {
        return recordings == null ? 0 : recordings.size();
    }

    /**
     * Reuses convertView and its ViewHolder when given, then rebinds every field for the recording
     * at position. A photo load is skipped only when the holder already showed this same resolved
     * recording. A position past the end returns null.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;

        View view = convertView;

        if (view == null)
        {
            holder = new ViewHolder(this);

            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = li.inflate(itemLayout, null);

            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) view.getTag();
        }

        TextView separator = (TextView) view.findViewById(R.id.separator);

        // Checked after inflation, so an out-of-range position still builds and tags a view before
        // null is returned.
        if (recordings.size() <= position)
            return null;

        RecordingEntry re = recordings.get(position);

        // Must be computed before holder.recording is overwritten below; otherwise the entry would
        // always be compared with itself.
        boolean mustLoadImage = !(holder.recording != null && holder.recording.getRecordingId() == re.getRecordingId() && holder.recording.isResolved());

        holder.recording = re;
        holder.position = position;
        // Reset here and set again below only when re is non-null.
        holder.icon = null;
        holder.topText = null;

        if (re != null)
        {
            if (separator != null)
            {
                // Section header.
                int id = re.getRecordingId();

                if (dateHeaders.containsKey(id))
                {
                    separator.setVisibility(TextView.VISIBLE);
                    separator.setText(dateHeaders.get(id));
                }
                else
                {
                    separator.setVisibility(TextView.GONE);
                }
            }

            TextView topText = (TextView) view.findViewById(R.id.toptext);
            TextView bottomText = (TextView) view.findViewById(R.id.bottomtext);
            TextView durationText = (TextView) view.findViewById(R.id.durationtext);
            TextView callSubject = (TextView) view.findViewById(R.id.callSubjectProVersion);

            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            holder.icon = icon;
            holder.topText = topText;

            ImageView callDirection = (ImageView) view.findViewById(R.id.call_direction);
            ImageView callSaved = (ImageView) view.findViewById(R.id.call_saved);

            if (re.isInSavedList() && this.showSavedIcon)
            {
                callSaved.setImageResource(saveIcon);
                callSaved.setVisibility(View.VISIBLE);
            }
            else
            {
                callSaved.setVisibility(View.GONE);
            }

            ImageView cloudArrows = (ImageView) view.findViewById(R.id.cloudImage);

            if (callDirection != null)
            {
                // Type id 0 is drawn as outgoing; every other value is drawn as incoming.
                if (re.getTypeId() == 0)
                    callDirection.setImageResource(R.drawable.out_call_small);
                else
                    callDirection.setImageResource(R.drawable.in_call_small);
            }

            if (cloudArrows != null)
            {
                // Playable entries show the cloud icon, pinned when visible. Otherwise state 3
                // shows the syncing icon, and any other state hides the icon but keeps its space
                // (INVISIBLE, not GONE).
                if (re.isPlayable())
                {
                    if (re.isVisible())
                    {
                        cloudArrows.setImageResource(cloudPinnedIcon);
                    }
                    else
                    {
                        cloudArrows.setImageResource(cloudIcon);
                    }

                    cloudArrows.setVisibility(View.VISIBLE);
                }
                else
                {
                    if (re.getState() == 3)
                    {
                        // Cloud is busy...
                        cloudArrows.setImageResource(cloudSyncingIcon);
                        cloudArrows.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        cloudArrows.setVisibility(View.INVISIBLE);
                    }
                }
            }

            if (topText != null)
            {
                // setTextSize(float) uses scaled pixels, so this is 20sp.
                topText.setTextSize(20);

                // Unresolved rows show the note; resolveContactName later sets both the note and
                // the display name to the resolved name.
                if (re.isResolved())
                    topText.setText(re.getDisplayName());
                else
                    topText.setText(re.getNote());
            }

            if (bottomText != null)
            {
                // The leading space separates the timestamp from the text before it.
                bottomText.setText(" " + re.formatTimestamp(context, false));
            }

            if (durationText != null)
            {
                durationText.setText(re.getDuration());
            }

            if ((icon != null) && mustLoadImage)
            {
                boolean asyncLoad = true;

                // A resolved entry already has its contact id, so its photo loads synchronously
                // here. An unresolved entry shows the default icon now and gets its name and photo
                // from ImageLoadTask.
                if (re.isResolved())
                {
                    Bitmap bm = RecordingEntry.loadPhoto(re.getContactId(), context, 0);

                    if (bm != null)
                    {
                        icon.setImageBitmap(bm);
                    }
                    else
                    {
                        icon.setImageResource(actionIcon);
                    }

                    asyncLoad = false;
                }

                if (asyncLoad)
                {
                    icon.setImageResource(actionIcon);

                    try
                    {
                        // AsyncTask.execute can throw, for example when its executor rejects the
                        // task; the row then keeps the default icon.
                        new ImageLoadTask(this, position, holder).execute((Void) null);
                    }
                    catch (Exception e)
                    {
                        Log.e(RecordingAdapter.class.getName(), "Can't load image");
                    }
                }
            }

            String subject = re.getLabel();

            // The subject is shown only when it is non-empty and comments are enabled; GONE
            // removes its space otherwise.
            if (subject.length() != 0 && this.showComments)
            {
                callSubject.setVisibility(View.VISIBLE);
                callSubject.setText(subject);
            }
            else
            {
                callSubject.setVisibility(View.GONE);
            }
        }

        return view;
    }

    /**
     * Returns an offset as a long of a record between itself and today. 0 = today, -1 = yesterday.
     *
     * @param when Representing the time to check.
     * @return 0 = same, -1 = yesterday, -100 everything else.
     */
    public static long dayOffset(long when)
    {
        // Compares calendar days by formatting now, yesterday and when as yyyy/MM/dd in the
        // default time zone, so the time of day does not matter. Example: 23:59 yesterday gives
        // -1, and any day two or more away, past or future, gives -100.
        String nowDate = new SimpleDateFormat("yyyy/MM/dd").format(Calendar.getInstance().getTime());
        DateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls back across month and year boundaries.
        c.add(Calendar.DATE, -1);
        String yesterdayDate = df.format(c.getTime());
        df = new SimpleDateFormat("yyyy/MM/dd");
        c = Calendar.getInstance();
        c.setTimeInMillis(when);
        String whenDate = df.format(c.getTime());

        if (0 == nowDate.compareToIgnoreCase(whenDate))
            return 0;
        else if (0 == yesterdayDate.compareToIgnoreCase(whenDate))
            return -1;
        else
            return -100;
    }

    /**
     * Clears out any cached contact names in case they are to be reloaded.
     */
    public static void clearCaches()
    {
        // Clearing pendingContactUpdates as well lets each number be queued for a write-back
        // again.
        if (contactNameCache != null)
            contactNameCache.clear();
        else
            contactNameCache = new HashMap<String, ContactNameEntry>();

        if (pendingContactUpdates != null)
            pendingContactUpdates.clear();
        else
            pendingContactUpdates = new HashMap<String, Object>();
    }

    /**
     * Interrupts the running write-back and drops queued ones, then waits at most 500 ms. After
     * this, execute calls in updateContactName are rejected and only logged.
     */
    public final void stopExecutor()
    {
        if (executor != null)
        {
            executor.shutdownNow();

            try
            {
                executor.awaitTermination(500, TimeUnit.MILLISECONDS);
            }
            catch (InterruptedException e)
            {
                Log.e("RecordingAdapter", "Failed to wait for temination of threads.");
            }
        }
    }

    /**
     * Set by ContactNameUpdater on first use and reused by later updates.
     */
    RecordingsManager recordingManager;
}
