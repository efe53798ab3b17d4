/*
 * Cache record used by RecordingAdapter that pairs a contact id with the name resolved for one
 * phone number.
 */
package honey.appstuners.call.onecore;

final class ContactNameEntry
{
    Long contactId;
    String name;

    ContactNameEntry(RecordingAdapter recordingAdapter)
    {
    }
}
