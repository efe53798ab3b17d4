package honey.appstuners.call.onecore;

/**
 * Cached resolution for one phone number. contactId is 0 when no contact matched.
 */
final class ContactNameEntry
{
    Long contactId;
    String name;

    private ContactNameEntry(RecordingAdapter recordingAdapter)
    {
    }

    ContactNameEntry(RecordingAdapter recordingAdapter, byte b) {
        this(recordingAdapter);
    }
}
