/*
 * Three named options: NONE, CLOUD and SAVE; the enum carries no behavior.
 */
package honey.appstuners.call.onecore;

public enum CloudSaveOption
{
    NONE,
    CLOUD,
    SAVE
}
