/*
 * Loads a row's contact name and photo off the UI thread. doInBackground resolves the name for the
 * holder's recording and, when the contact id is above -1, loads the photo and display name into a
 * LoadedPhoto. onPostExecute applies them only if the holder still shows the same position,
 * because rows are recycled.
 */
package honey.appstuners.call.onecore;

import android.os.AsyncTask;

final class ImageLoadTask extends AsyncTask
{
    private int position;
    private ViewHolder holder;

    private RecordingAdapter adapter;

    @Override
    protected final Object doInBackground(Object... params)
    {
        LoadedPhoto bm = null;
        // The recording is read from the holder when the task runs, not when it is built, so it
        // may already be a newer entry; the position check below guards the result.
        RecordingEntry re = holder.recording;

        adapter.resolveContactName(adapter.context, re);

        long contactId = re.getContactId();

        if (contactId > -1)
        {
            bm = new LoadedPhoto(adapter);
            bm.bitmap = RecordingEntry.loadPhoto(contactId, adapter.context, 0);
            bm.text = re.getDisplayName();
        }

        return bm;
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        LoadedPhoto entry = (LoadedPhoto) result;
        super.onPostExecute(entry);

        // A null result, meaning no contact id, leaves the row untouched.
        if (entry != null && position == holder.position)                    // See if a view holder still points to the original recording.
        {                                                                    // If so, continue loading the image and text.
            if (holder.topText != null)
                holder.topText.setText(entry.text);

            if (entry.bitmap != null)
                holder.icon.setImageBitmap(entry.bitmap);
            else
                holder.icon.setImageResource(adapter.actionIcon);
        }
    }

    public ImageLoadTask(RecordingAdapter recordingAdapter, int position, ViewHolder recordingViewHolder)
    {
        super();
        this.adapter = recordingAdapter;
        this.position = position;
        holder = recordingViewHolder;
    }
}
