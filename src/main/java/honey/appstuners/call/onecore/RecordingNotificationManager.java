/*
 * Keeps one process-wide manager for two notifications: a status notification shown during a call
 * and a new-call notification posted after it. Call events set the flags isActive, isOngoing,
 * pendingCall and ignored, then call refreshNotification. That method either builds the status
 * notification through showRecordingNotification or clears it. onCallStarted sets pendingCall,
 * which showCallNotification later consumes to post the new-call notification with the inbox
 * count, the latest recording and the caller photo. The status notification goes to a live
 * CallRecorderService when there is one, and to the NotificationManager otherwise.
 */
package honey.appstuners.call.onecore;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import honey.appstuners.call.one.R;

public final class RecordingNotificationManager {
  /**
   * Created lazily by getInstance and never replaced, so the Context from the first call is kept
   * for the life of the process.
   */
  private static RecordingNotificationManager instance = null;
  private Context context = null;
  private RecordingsManager recordings = null;
  private Resources resources = null;
  private NotificationManager notificationManager;
  private SharedPreferences prefs;
  /**
   * Last kind of notification built, or EMPTY after a cancel.
   */
  private NotificationState state = NotificationState.EMPTY;
  /**
   * Static, yet written through this in the call events; true while a call's status notification
   * should be shown.
   */
  public static boolean isActive = false;
  /**
   * Picks the status variant: true shows the recording text and icon, false the not-recording text
   * with a record button.
   */
  public boolean isOngoing = true;
  /**
   * Set by onCallStarted and cleared at the end of every showCallNotification, whether or not a
   * notification was posted.
   */
  private boolean pendingCall = false;
  /**
   * Picks the ignored wording of the not-recording text; markIgnored sets it, and reset and
   * onCallStarted clear it.
   */
  private boolean ignored = false;

  private RecordingNotificationManager(Context context) {
    this.context = context;
    this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    this.recordings = new RecordingsManager(this.context);
    this.notificationManager = (NotificationManager) this.context
                                                        .getSystemService(Context.NOTIFICATION_SERVICE);
  }

  /**
   * Synchronized so that concurrent first calls create only one instance; later calls ignore their
   * context argument.
   */
  public static synchronized RecordingNotificationManager getInstance(
                                                                      Context context) {
    if (instance == null) {
      instance = new RecordingNotificationManager(context);
    }

    return instance;
  }

  /**
   * Returns the flags to their idle values and publishes EMPTY through
   * AppSettings.recordingStatus; it cancels no notification and leaves state unchanged.
   */
  void reset() {
    isActive = false;
    this.isOngoing = true;
    this.pendingCall = false;
    this.ignored = false;
    AppSettings.recordingStatus = NotificationState.EMPTY;
  }

  void cancelStatusNotification() {
    cancelNotification(ID_STATUS_NOTIFICATION);
  }

  /**
   * Cancels the new-call notification, then redraws the status notification while a call is
   * active. refreshNotification calls back here only when inactive, so the two methods cannot
   * loop.
   */
  public void clearRecordingNotification() {
    cancelNotification(ID_NEW_CALL_NOTIFICATION);

    if (isActive) {
      refreshNotification();
    }
  }

  /**
   * Fixed ids, so a later notify with the same id replaces the earlier notification and cancel
   * removes it.
   */
  static final int ID_STATUS_NOTIFICATION = 1234;
  static final int ID_NEW_CALL_NOTIFICATION = 1235;

  /**
   * Unlike clearRecordingNotification, this leaves the service notification alone and never
   * redraws the status notification.
   */
  public void cancelCallNotification() {
    try {
      if (notificationManager != null) {
        notificationManager.cancel(ID_NEW_CALL_NOTIFICATION);
      }

      this.state = NotificationState.EMPTY;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The else-if tests the negation of the first condition, so exactly one branch runs.
   */
  void refreshNotification() {
    if (isActive) {
      if (isOngoing) {
        showRecordingNotification(true);
      } else {
        showRecordingNotification(false);
      }
    } else if (!isActive) {
      clearRecordingNotification();
    }
  }

  /**
   * Acts only while the service is running. Here a missing newcall_status_notification preference
   * counts as off, so the new-call notification is cancelled.
   */
  void clearStaleNotification() {
    if (isServiceRunning()) {
      boolean showCallNotifications = prefs.getBoolean("newcall_status_notification",
                                                       false);

      if (!showCallNotifications) {
        cancelNotification(ID_NEW_CALL_NOTIFICATION);
      }
    }
  }

  /**
   * Also has a live CallRecorderService hide its notification before cancelling the id. Exceptions
   * are printed and swallowed, and state stays unchanged when one occurs before the reset.
   */
  private void cancelNotification(int id) {
    try {
      if (CallRecorderService.getInstance() != null) {
        CallRecorderService.getInstance().hideNotification();
      }

      if (notificationManager != null) {
        notificationManager.cancel(id);
      }

      this.state = NotificationState.EMPTY;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Show or refresh the ongoing recording status notification
   *
   * @param ongoing True while recording, otherwise false
   */
  private void showRecordingNotification(boolean ongoing) {
    // With the service not running or no active call, nothing is shown and state keeps its
    // previous value.
    if (!isServiceRunning() || !isActive) return;

    // The tap intent needs AppSettings.mainActivityClass; when that is null, only a short toast
    // appears and state is not updated.
    if (AppSettings.mainActivityClass == null) {
      String message = context.getResources().getString(R.string.recording);
      Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    } else {
      resources = context.getResources();

      String text;

      if (ongoing) {
        text = context.getString(R.string.recording);
      } else {
        if (this.ignored) {
          text = resources.getString(R.string.not_recording_ignored);
        } else {
          text = resources.getString(R.string.not_recording);
        }
      }

      String ticker = text;
      Intent resultIntent = new Intent(context, AppSettings.mainActivityClass);
      int resource = ongoing ? R.drawable.ic_recording_notification
                             : R.drawable.ic_not_recording_notification;
      NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
      RemoteViews rv = new RemoteViews(context.getPackageName(),
                                       R.layout.recording_in_prgress_notification);

      PendingIntent pendingIntentOpenApp = PendingIntent.getActivity(context, 0, resultIntent,
                                                                     PendingIntent.FLAG_UPDATE_CURRENT);

      // Only the not-recording variant shows the record button and its separator, wired to a
      // UtilsService PendingIntent that carries an action extra; the recording variant hides both.
      if (!ongoing) {
        Intent intent = new Intent(context, UtilsService.class);
        intent.putExtra("action", 6);

        PendingIntent pendingActionIntent = PendingIntent.getService(context,
                                                                     7001,
                                                                     intent,
                                                                     PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.recordAction, pendingActionIntent);
        rv.setViewVisibility(R.id.recordAction, View.VISIBLE);
        rv.setViewVisibility(R.id.separator, View.VISIBLE);
      } else {
        rv.setViewVisibility(R.id.recordAction, View.GONE);
        rv.setViewVisibility(R.id.separator, View.GONE);
      }

      rv.setTextViewText(R.id.notificationText, ticker);
      rv.setImageViewResource(R.id.appImage, R.drawable.icon);

      builder.setSmallIcon(resource);
      builder.setContentTitle(resources.getString(R.string.call_recorder));
      builder.setContentText(ticker);
      builder.setContentIntent(pendingIntentOpenApp);
      builder.setContent(rv);
      builder.setOngoing(true);
      // Both variants are marked ongoing; the not-recording one gets high priority.
      builder.setPriority(ongoing ? NotificationCompat.PRIORITY_DEFAULT
                                  : NotificationCompat.PRIORITY_HIGH);

      Notification notification = builder.build();

      // With a live service, this becomes the service's foreground notification. Otherwise it is
      // posted under ID_STATUS_NOTIFICATION.
      if (CallRecorderService.getInstance() != null) {
        CallRecorderService.getInstance().showNotification(notification);
      } else {
        postNotification(notification, ID_STATUS_NOTIFICATION);
      }

      // Set only after the notification was handed off, so state reflects the variant last shown.
      this.state = ongoing ? NotificationState.RECORDING
                           : NotificationState.NOT_RECORDING;
    }
  }

  void markIgnored() {
    this.ignored = true;
  }

  /**
   * Fetches the NotificationManager again before posting; notify with an id already shown replaces
   * that notification.
   */
  public void postNotification(Notification notification, int notificationId) {
    notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    notificationManager.notify(notificationId, notification);
  }

  /**
   * Matches running services by the class name built from AppSettings.getPackageName plus
   * ".CallRecorderService".
   */
  private boolean isServiceRunning() {
    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
      if (String.format("%s.%s", AppSettings.getPackageName(context),
                        "CallRecorderService").equals(service.service.getClassName())) {
        return true;
      }
    }

    return false;
  }

  /**
   * Start of a call: shows the recording variant and sets pendingCall for showCallNotification.
   */
  void onCallStarted() {
    this.isActive = true;
    this.ignored = false;
    this.isOngoing = true;
    this.pendingCall = true;

    refreshNotification();
  }

  /**
   * Keeps the call active but switches to the not-recording variant with the record button.
   */
  void onRecordingStarted() {
    this.isActive = true;
    this.isOngoing = false;

    refreshNotification();
  }

  /**
   * Leaves isActive as it is, so the not-recording variant appears only if a call is still active;
   * otherwise the notifications are cleared.
   */
  void onCallIdle() {
    this.isOngoing = false;

    refreshNotification();
  }

  /**
   * Show a status notification for a new call.
   *
   * @param contactName
   */
  void showCallNotification(String contactName) {

    // stop if service is stopped
    if (!AppSettings.isServiceRun(context)) return;
    
    // Ends the active phase first, so later refreshNotification calls clear instead of redrawing.
    this.isActive = false;
    // callType is reset on every call here, even when nothing is posted.
    CallRecorderService.callType = 0;


    // clear default notification stub
    cancelNotification(ID_STATUS_NOTIFICATION);


    // check for pending start
    if (pendingCall && isServiceRunning()) {

      // check if need to show status bar notification
      boolean isNotify = prefs.getBoolean("newcall_status_notification", true);

      // Here a missing newcall_status_notification preference counts as on. When it is off, any
      // earlier new-call notification is removed and nothing is posted.
      if (!isNotify) {
        cancelNotification(ID_NEW_CALL_NOTIFICATION);
      } else {
        resources = context.getResources();

        // clear status notification
        cancelNotification(ID_STATUS_NOTIFICATION);

        // Without a main activity class no new-call notification is built, though pendingCall is
        // still cleared below.
        if (AppSettings.mainActivityClass != null) {
          Intent resultIntent = new Intent(context, RecordingDetailsActivity.class);
          resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
          resultIntent.putExtra("load-last", true);

          String contentTitle = resources.getString(R.string.new_call_recorded);
          // The store stays open only for the count and the latest recording; getLatestRecording
          // must return a recording, or resolveDetails throws.
          recordings.openReadable();

          int recordingsCount = recordings.countInbox();
          String contentText = (String.format(resources.getString(R.string.new_recordings),
                                              recordingsCount));
          // Set before the builder, so the state check below takes the caller-photo branch.
          this.state = NotificationState.ICON_TEXT;

          RecordingEntry info = recordings.getLatestRecording();
          recordings.close();

          info.resolveDetails(context);

          NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

          builder.setSmallIcon(AppSettings.notificationIcon);
          builder.setContentTitle(contentTitle);
          builder.setContentText(contentText);

          // The recording id serves as the request code, so each recording gets its own
          // PendingIntent to RecordingDetailsActivity with load-last set.
          PendingIntent pendingIntentOpenApp =
              PendingIntent.getActivity(context, info.getRecordingId(),
                                        resultIntent,
                                        PendingIntent.FLAG_UPDATE_CURRENT | 0x10);

          builder.setContentIntent(pendingIntentOpenApp);
          builder.setAutoCancel(true);

          // The add-notes action opens CommentsActivity for the same recording in a fresh task,
          // with back-to-details set.
          Intent intent = new Intent(context, CommentsActivity.class);
          intent.putExtra("id", info.getRecordingId());
          intent.putExtra("back-to-details", true);
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                          Intent.FLAG_ACTIVITY_CLEAR_TASK);

          PendingIntent pendIntent = PendingIntent.getActivity(context, 4001, intent,
                                                               PendingIntent.FLAG_UPDATE_CURRENT);
          builder.addAction(R.drawable.ic_action_edit_dark,
                            context.getString(R.string.add_notes), pendIntent);

          Bitmap picture = null;

          if (state == NotificationState.ICON_TEXT) {
            // The photo is loaded at size 64, only when newcall_notification_caller_image is on or
            // unset and the contact id is above 1.
            if (AppSettings.getBooleanPref(context,
                                           "newcall_notification_caller_image",
                                           true)) {
              if (info.getContactId() > 1) {
                picture = RecordingEntry.loadPhoto(info.getContactId(), context, 64, false);
              }

              if (picture != null) {
                builder.setLargeIcon(picture);
              }
            }
          } else {
            builder.setOngoing(true);
          }

          Notification st = builder.build();

          // Posted directly under ID_NEW_CALL_NOTIFICATION, never through the service; auto-cancel
          // removes it when tapped.
          postNotification(st, ID_NEW_CALL_NOTIFICATION);
        }
      }
    }

    // Consumed here on every path, so one call start yields at most one new-call notification.
    pendingCall = false;
  }
}
