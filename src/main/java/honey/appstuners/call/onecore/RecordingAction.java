package honey.appstuners.call.onecore;

/**
 * Five named recording actions; the enum carries no behavior.
 */
public enum RecordingAction
{
    DELETE,
    SHARE,
    SAVE,
    CLOUD,
    SPINNER
}
