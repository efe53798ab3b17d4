package honey.appstuners.call.onecore;

/**
 * Notification variants. RECORDING and NOT_RECORDING also force the shouldRecord decision in
 * CallNumberFilter.
 */
public enum NotificationState {
  // initial notification
  EMPTY,

  ICON_ONGOING,

  // icon + text, cancelable
  ICON_TEXT,

  ICON_TEXT_ONGOING,

  // recording
  RECORDING, NOT_RECORDING
}
