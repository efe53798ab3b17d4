/*
 * Identifies which confirmation dialog a click listener is answering.
 */
package honey.appstuners.call.onecore;

public enum DialogAction {
  resetrecordingspath,
  recordingnotification,
  servicerun,
  bluetoothdisable,
  voice_call_warning,
  external_player
}
