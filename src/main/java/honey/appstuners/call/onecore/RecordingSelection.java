/*
 * Pairs a recording entry with a selected flag; they start as false and null.
 */
package honey.appstuners.call.onecore;

public final class RecordingSelection {
    boolean selected = false;
    RecordingEntry entry = null;
}
