/*
 * Four named recording sections; the enum carries no behavior.
 */
package honey.appstuners.call.onecore;

public enum RecordingSection
{
    NONE,
    INBOX,
    SAVED,
    UPDATED
}
