/*
 * Holds app-wide static state and wraps the default SharedPreferences. Most settings come as a
 * setter and a getter: the setter commits the value and overwrites a static cache field, and the
 * getter reads preferences only while that field is still unread (null, -1 or absent) and returns
 * the cached copy after that. Generic int, string and boolean accessors keep per-key maps that
 * initDefaults must create before their first use. updateBlockRecordingFlag links several of these
 * settings: it checks whether the other edition is installed and running, then saves or restores
 * service_run around a block. Further helpers show a URL dialog, push edited recording notes to
 * the cloud sync service, format durations and style the action bar home button.
 */
package honey.appstuners.call.onecore;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import honey.appstuners.call.one.R;
import honey.appstuners.call.one.widget.CallRecorderWidgetProvider;
import honey.appstuners.call.onecore.cloud.SyncService;
import honey.appstuners.call.onecore.cloud.CloudStorage;
import honey.appstuners.call.onecore.cloud.CloudServiceFactory;
import honey.appstuners.call.onepro.ProRecorderService;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class AppSettings {

    /**
     * Only initDefaults writes this field, and it sets it to false; nothing in this class sets it
     * to true.
     */
    public static boolean configured = false;
    public static Class<?> mainActivityClass = null;
    public static Class widgetProviderClass = null;
    public static String appName = "";
    /**
     * Empty until initDefaults or setPackageName fills it, or until getPackageName copies the
     * context's package name on first use. getServiceClass and updateBlockRecordingFlag choose
     * their behavior from this value.
     */
    private static String packageName = "";

    public static boolean notificationEnabled = false;
    public static int notificationIcon = 0;

    /**
     * OpenUrlClickListener writes the result of openUrl here when OK is tapped, and
     * showConfirmDialog returns the current value.
     */
    static boolean dialogConfirmed = false;
    /**
     * In the Boolean fields below, null means not yet read from preferences. Each getter fills its
     * field once, and each setter overwrites it together with the stored value.
     */
    private static Boolean whatsNewShown = null;
    private static Boolean autoSaveToCloudPro = null;

    private static Boolean serviceRun = null;
    private static Boolean serviceRunLastState = null;
    private static Boolean proServiceWasRunning = null;
    private static Boolean blockRecordingFlag = null;
    /**
     * Cached copy of the stored pro_version_install_time. Zero means not cached, so
     * updateBlockRecordingFlag then reads the value from preferences.
     */
    private static long proInstallTime = 0;

    /**
     * -1 marks the counter as not yet loaded. shouldShowAutoSaveCheckbox loads it then and uses 3
     * if nothing is stored.
     */
    private static int checkboxCounter = -1;
    private static Boolean syncWifiOnly = null;

    /**
     * Null both when unread and when no sync time is stored, so getLastSyncTime reads preferences
     * again on every call while it stays null.
     */
    private static Date lastSyncDate = null;
    private static Boolean boostVolume = null;

    public static int detailsListPosition = 0;
    public static int inboxListPosition = 0;
    public static int recordingListPosition = 0;
    public static String callNumber = "";
    /**
     * Fallback threshold that ShakeDetector compares against when the shake_value preference is
     * absent.
     */
    public static int shakeThreshold = 20;
    public static NotificationState recordingStatus = NotificationState.EMPTY;

    public static int widgetLayout = 0;


    public static final byte[] keyBytesOne = new byte[] {116, 105, 109, 105, 110, 103, 95, 102, 108, 97, 103, 115};
    public static final byte[] keyBytesTwo = new byte[] {114, 101, 99, 101, 110, 116, 95, 99, 97, 108, 108, 115};
    public static final byte[] keyBytesThree = new byte[] {111, 117, 116, 99, 97, 108, 108, 97, 100, 95, 102, 108, 97, 103};

    // supported languages
    public static final String[] supportedLocales = new String[] {"en", "fr", "es_ES", "es", "pt_BR", "pt_PT", "ja", "ko", "de", "ru", "ar", "zh_CN", "zh_TW", "nl", "it", "sv", "pl", "tr", "hi", "vi", "th", "sk", "no", "lt", "lv", "in", "hu", "el", "fi", "et", "da", "cs", "ca", "ro", "bg", "hr", "iw", "fil", "sr", "uk"};
    public static Locale locale = null;

    // welcome header visibility per id
    private static HashMap<Integer, Boolean> welcomeHeaderCache = new HashMap<Integer, Boolean>();

    /**
     * Creates the three per-key caches if they are missing. getIntPref, getStringPref,
     * getBooleanPref and their setters dereference these maps without a null check, so this must
     * run before any of them. The identity defaults are assigned only while mainActivityClass is
     * null, so a second call changes nothing.
     */
    public static void initDefaults() {
        if (booleanCache == null) {
            booleanCache = new HashMap<String, Boolean>();
        }
        if (intCache == null) {
            intCache = new HashMap<String, Integer>();
        }
        if (stringCache == null) {
            stringCache = new HashMap<String, String>();
        }

        if (mainActivityClass == null) {
            AppSettings.configured = false;
            AppSettings.mainActivityClass = honey.appstuners.call.one.TabbedActivity.class;
            AppSettings.appName = "Auto Call Recorder";
            AppSettings.packageName = "honey.appstuners.call.one";
            AppSettings.notificationIcon = R.drawable.icon_notification;
            AppSettings.widgetLayout = R.layout.widget_layout;
            AppSettings.widgetProviderClass = CallRecorderWidgetProvider.class;
            AppSettings.notificationEnabled = false;
            // Clearing these two caches forces isWhatsNew and isAutoSaveToCloudPro to reload from
            // preferences on their next call.
            AppSettings.whatsNewShown = null;
            AppSettings.autoSaveToCloudPro = null;
        }
    }

    /**
     * Ids passed as layoutId to the welcome header methods. For example, WELCOME_HEADER_BLUETOOTH
     * gives the preference key welcom_header2.
     */
    public static final Integer WELCOME_HEADER_INBOX_SIZE = 1;
    public static final Integer WELCOME_HEADER_BLUETOOTH = 2;

    public static final Object LOCK = new Object();

    private static boolean initialized = false;

    private static int sdkVersion = 0;

    private static Map<String, Integer> intCache;

    private static Map<String, String> stringCache;

    private static Map<String, Boolean> booleanCache;

    public static boolean isInitialized() {
        return AppSettings.initialized;
    }

    public static void markInitialized(boolean reset) {
        AppSettings.initialized = true;
    }

    /**
     * Caches Build.VERSION.SDK_INT on the first call, using 0 as the unread marker.
     */
    public static int getSdkVersion() {
        if (AppSettings.sdkVersion == 0) {
            AppSettings.sdkVersion = Build.VERSION.SDK_INT;
        }
        return AppSettings.sdkVersion;
    }

    /**
     * Fills packageName from the context on first use, unless initDefaults or setPackageName has
     * already set it.
     */
    public static String getPackageName(Context context) {
        if (AppSettings.packageName == "") {
            AppSettings.packageName = context.getPackageName();
        }
        return AppSettings.packageName;
    }

    public static void setPackageName(String packageName) {
        AppSettings.packageName = packageName;
    }

    /**
     * Maps the package name to the recorder service class of that edition. Any other package gives
     * null, so callers must handle null before starting a service.
     */
    public static Class getServiceClass(Context context) {
        return AppSettings.getPackageName(context).equals("honey.appstuners.call.one")
                ? honey.appstuners.call.one.CallRecorderService.class
                : AppSettings.getPackageName(context).equals("honey.appstuners.callpro")
                ? ProRecorderService.class
                : null;
    }

    /**
     * Returns the fixed string "1" whatever version is installed.
     */
    public static String getAppVersion() {
        return String.valueOf(1);
    }

    public static void setWhatsNew(Context context, boolean e) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Editor edit = prefs.edit();
        edit.putBoolean("whats_new", e);
        // commit() writes synchronously, so once the method returns the stored value and the cache
        // agree.
        edit.commit();
        AppSettings.whatsNewShown = e;
    }

    /**
     * The stored whats_new value, or true when nothing is stored.
     */
    public static boolean isWhatsNew(Context context) {
        if (AppSettings.whatsNewShown == null) {
            AppSettings.whatsNewShown = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("whats_new", true);
        }

        return AppSettings.whatsNewShown;
    }

    public static void setAutoSaveToCloudPro(Context context, boolean e) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Editor edit = prefs.edit();
        edit.putBoolean("auto_save_to_cloud_pro", e);
        edit.commit();
        AppSettings.autoSaveToCloudPro = e;
    }

    /**
     * The stored auto_save_to_cloud_pro value, or false when nothing is stored.
     */
    public static boolean isAutoSaveToCloudPro(Context context) {
        if (AppSettings.autoSaveToCloudPro == null) {
            AppSettings.autoSaveToCloudPro = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("auto_save_to_cloud_pro", false);
        }

        return AppSettings.autoSaveToCloudPro;
    }

    /**
     * Uncached read of the flag. updateBlockRecordingFlag uses this form when deciding whether to
     * block.
     */
    private static boolean readProServiceWasRunning(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("pro_service_was_running", false);
    }

    private static void saveProServiceWasRunning(Context context, boolean e) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Editor edit = prefs.edit();
        edit.putBoolean("pro_service_was_running", e);
        edit.commit();
        AppSettings.proServiceWasRunning = e;
    }

    /**
     * Cached read of the flag. It is used only to skip a write when the flag is already false
     * before it is cleared.
     */
    private static boolean isProServiceWasRunningCached(Context context) {
        if (AppSettings.proServiceWasRunning == null) {
            AppSettings.proServiceWasRunning = AppSettings.readProServiceWasRunning(context);
        }

        return AppSettings.proServiceWasRunning;
    }

    public static void setServiceRun(Context context, boolean e) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Editor edit = prefs.edit();
        edit.putBoolean("service_run", e);
        edit.commit();
        AppSettings.serviceRun = e;
    }

    /**
     * service_run is true when it has never been set.
     */
    public static boolean isServiceRun(Context context) {
        if (AppSettings.serviceRun == null) {
            AppSettings.serviceRun = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("service_run", true);
        }

        return AppSettings.serviceRun;
    }

    public static void setCheckboxCounter(Context context, int e) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Editor edit = prefs.edit();
        edit.putInt("checkbox_counter_auto_save_to_cloud", e);
        edit.commit();
        AppSettings.checkboxCounter = e;
    }

    /**
     * Shows the checkbox while the counter is below 3. With nothing stored, the default of 3 hides
     * it. Example: a stored 1 returns true, and two incrementCheckboxCounter calls raise it to 3
     * and hide it.
     */
    public static boolean shouldShowAutoSaveCheckbox(Context context) {
        if (AppSettings.checkboxCounter == -1) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            AppSettings.checkboxCounter = prefs.getInt("checkbox_counter_auto_save_to_cloud", 3);
        }

        return AppSettings.checkboxCounter < 3;
    }

    /**
     * Pre-increments the cached value and stores the result. The cache must already hold the
     * loaded counter, for example after a shouldShowAutoSaveCheckbox call, for the stored count to
     * advance from the saved one.
     */
    public static void incrementCheckboxCounter(Context context) {
        AppSettings.setCheckboxCounter(context, ++AppSettings.checkboxCounter);
    }

    public static void setSyncCloudWifiOnly(Context context, boolean e) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Editor edit = prefs.edit();
        edit.putBoolean("sync_cloud_wifi_only", e);
        edit.commit();
        AppSettings.syncWifiOnly = e;
    }

    /**
     * Wi-Fi-only sync is on when nothing is stored.
     */
    public static boolean isSyncCloudWifiOnly(Context context) {
        if (AppSettings.syncWifiOnly == null) {
            AppSettings.syncWifiOnly = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("sync_cloud_wifi_only", true);
        }

        return AppSettings.syncWifiOnly;
    }

    public static void setLastSyncTime(Context context, Date e) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Editor edit = prefs.edit();
        // A null date is stored as -1. getLastSyncTime treats any stored value of 0 or below as no
        // sync.
        edit.putLong("last_sync_time", e != null ? e.getTime() : -1);
        edit.commit();

        AppSettings.lastSyncDate = e;
    }

    public static Date getLastSyncTime(Context context) {
        if (AppSettings.lastSyncDate == null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            long millis = prefs.getLong("last_sync_time", -1);
            // Stored values of 0 or below map to null; positive values become a Date with that
            // many epoch milliseconds.
            AppSettings.lastSyncDate = millis > 0 ? new Date(millis) : null;
        }

        return AppSettings.lastSyncDate;
    }

    public static void setBoostVolume(Context context, boolean e) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Editor edit = prefs.edit();
        edit.putBoolean("boostvolume", e);
        edit.commit();
        boostVolume = e;
    }

    public static boolean isBoostVolume(Context context) {
        if (boostVolume == null) {
            boostVolume = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("boostvolume", true);
        }
        return boostVolume;
    }

    private static Boolean initialSettings = null;

    /**
     * The e argument does not affect the result: the flag is always written as false, so
     * isInitialSettings returns false from then on.
     */
    public static void disableInitialSettings(Context context, boolean e) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Editor edit = prefs.edit();
        edit.putBoolean("initial_settings", false);
        edit.commit();
        initialSettings = false;
    }

    /**
     * initial_settings is true until disableInitialSettings has run.
     */
    public static boolean isInitialSettings(Context context) {
        if (initialSettings == null) {
            initialSettings = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("initial_settings", true);
        }
        return initialSettings;
    }

    /**
     * Reads through intCache, keyed by the preference key. A key present with a null value is
     * reloaded. The default matters only on the first read of a key; after that the cached value
     * wins, even if a later call passes a different default.
     */
    public static int getIntPref(Context context, String key, int defaultValue) {
        if (!intCache.containsKey(key) || intCache.get(key) == null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            int value = prefs.getInt(key, defaultValue);
            intCache.put(key, value);
        }
        return intCache.get(key);
    }

    public static void setIntPref(Context context, String key, int value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Editor preferencesEditor = prefs.edit();
        preferencesEditor.putInt(key, value);
        preferencesEditor.commit();
        intCache.put(key, value);
    }

    /**
     * Private per-key string cache used only by the drawer statistics helpers. Missing keys fall
     * back to defaultValue.
     */
    private static String getStringPref(Context context, String key, String defaultValue) {
        if (!stringCache.containsKey(key) || intCache.get(key) == null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String value = prefs.getString(key, defaultValue);

            stringCache.put(key, value);
        }
        return stringCache.get(key);
    }

    private static void setStringPref(Context context, String key, String value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Editor preferencesEditor = prefs.edit();
        preferencesEditor.putString(key, value);
        preferencesEditor.commit();
        stringCache.put(key, value);
    }

    /**
     * Commits the value first, then updates booleanCache so later getBooleanPref calls skip
     * preferences.
     */
    public static void setBooleanPref(Context context, String key, boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Editor preferencesEditor = prefs.edit();
        preferencesEditor.putBoolean(key, value);
        preferencesEditor.commit();
        booleanCache.put(key, value);
    }

    /**
     * Same caching rule as getIntPref: the default applies only to the first read of each key.
     */
    public static boolean getBooleanPref(Context context, String key, boolean defaultValue) {
        if (!booleanCache.containsKey(key) || booleanCache.get(key) == null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            boolean value = prefs.getBoolean(key, defaultValue);

            booleanCache.put(key, value);
        }
        return booleanCache.get(key);
    }

    /**
     * Not cached, unlike the int, string and boolean helpers. The Long default is unboxed, so
     * passing null throws NullPointerException.
     */
    public static Long getLongPref(Context context, String key, Long defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, defaultValue);

    }

    /**
     * Not cached. A null value is unboxed for putLong and throws NullPointerException.
     */
    public static void setLongPref(Context context, String key, Long value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Editor preferencesEditor = prefs.edit();
        preferencesEditor.putLong(key, value);
        preferencesEditor.commit();
    }

    /**
     * Always stores false, whatever e is. The key is welcom_header followed by the id, for example
     * welcom_header1 for WELCOME_HEADER_INBOX_SIZE.
     */
    public static void disableWelcomeHeader(Context context, int layoutId, boolean e) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Editor edit = prefs.edit();
        edit.putBoolean(String.format("welcom_header%d", layoutId), false);
        edit.commit();
        welcomeHeaderCache.put(layoutId, false);
    }

    /**
     * Loads the flag into welcomeHeaderCache the first time an id is asked for, using true when
     * nothing is stored.
     */
    public static boolean isWelcomeHeaderShown(Context context, int layoutId) {
        if (welcomeHeaderCache.get(layoutId) == null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            welcomeHeaderCache.put(layoutId, prefs.getBoolean(String.format("welcom_header%d", layoutId), true));
        }

        return welcomeHeaderCache.containsKey(layoutId) ? welcomeHeaderCache.get(layoutId) : true;
    }

    /**
     * Writes bluetooth_message_flag. This class has no matching getter.
     */
    public static void setBluetoothMessageFlag(Context context, boolean e) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Editor edit = prefs.edit();
        edit.putBoolean("bluetooth_message_flag", e);
        edit.commit();
    }

    /**
     * Returns the package's firstInstallTime, or -1 when the package manager reports the name as
     * not found.
     */
    public static long getPackageInstallTime(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        long installedTime = -1;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 1);
            installedTime = packageInfo.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return installedTime;
    }

    /**
     * Decides whether recording should be blocked because the other edition is present, and saves
     * the decision. Only in honey.appstuners.call.one is that edition checked; in any other
     * package block stays false. If the edition is not installed, the was-running flag is cleared
     * and block is false. If it is installed with a new install time, the flag is also cleared.
     * Then the stored flag, or a pro service found running, gives true. Example: pro service found
     * running gives flag saved true, block true, and the current service_run copied to
     * service_run_last_state.
     */
    public static boolean updateBlockRecordingFlag(Context context) {
        boolean block = false;
        if (AppSettings.getPackageName(context).equals("honey.appstuners.call.one")) {
            long installTime = AppSettings.getPackageInstallTime(context, "honey.appstuners.callpro");
            if (installTime == -1) {
                if (isProServiceWasRunningCached(context)) {
                    saveProServiceWasRunning(context, false);
                }

                block = false;
            } else {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                // A proInstallTime of 0 means not cached, so the stored value is read. With
                // nothing stored that value is 0, and any real install time differs from it and is
                // saved.
                long savedInstallTime = AppSettings.proInstallTime != 0
                        ? AppSettings.proInstallTime
                        : prefs.getLong("pro_version_install_time", 0);

                if (savedInstallTime != installTime) {
                    Editor edit = prefs.edit();
                    edit.putLong("pro_version_install_time", installTime);
                    edit.commit();
                    AppSettings.proInstallTime = installTime;

                    if (isProServiceWasRunningCached(context)) {
                        saveProServiceWasRunning(context, false);
                    }
                }

                // Reads preferences directly; saveProServiceWasRunning keeps the stored value up
                // to date above.
                if (readProServiceWasRunning(context)) {
                    block = true;
                } else {
                    boolean isServiceRunning = false;
                    String serviceName = null;
                    // serviceName ends up as the pro edition's service class, ProRecorderService. The
                    // loop compares each running service's class name against it.
                    if ("honey.appstuners.callpro".equals("honey.appstuners.call.one")) {
                        serviceName = "honey.appstuners.call.one" + ".CallRecorderService";
                    } else if ("honey.appstuners.callpro".equals("honey.appstuners.callpro")) {
                        serviceName = ProRecorderService.class.getName();
                    }

                    // Scans the services ActivityManager reports as running, with no limit on
                    // their number, and stops at the first whose class name equals serviceName.
                    ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
                    List<RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
                    for (int i = 0; i < services.size(); ++i) {
                        if (serviceName.equals(services.get(i).service.getClassName())) {
                            isServiceRunning = true;
                            break;
                        }
                    }

                    if (isServiceRunning) {
                        saveProServiceWasRunning(context, true);
                        block = true;
                    }
                }
            }
        }

        // blockRecordingFlag holds the last saved decision. It is loaded once, with false when
        // nothing is stored.
        if (AppSettings.blockRecordingFlag == null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            AppSettings.blockRecordingFlag = prefs.getBoolean("block_recording_flag", false);
        }

        // Only a change of decision touches service_run. Entering a block saves the current
        // service_run as service_run_last_state, and leaving one restores it through
        // setServiceRun, using false if nothing was saved. Repeated calls with the same outcome
        // write nothing.
        if (block != AppSettings.blockRecordingFlag) {
            if (block) {
                boolean serviceRun = isServiceRun(context);
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                Editor edit = prefs.edit();
                edit.putBoolean("service_run_last_state", serviceRun);
                edit.commit();
                serviceRunLastState = serviceRun;
            } else {
                if (AppSettings.serviceRunLastState == null) {
                    AppSettings.serviceRunLastState = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("service_run_last_state", false);
                }
                setServiceRun(context, AppSettings.serviceRunLastState);
            }

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            Editor edit = prefs.edit();
            edit.putBoolean("block_recording_flag", block);
            edit.commit();

            AppSettings.blockRecordingFlag = block;
        }

        return block;
    }

    /**
     * Sends an ACTION_VIEW intent for the URL. Any exception from startActivity, such as when no
     * app can handle the URI, yields false instead of propagating.
     */
    public static boolean openUrl(Context context, String url) {
        Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        boolean flag = false;
        try {
            context.startActivity(browserIntent);
            flag = true;
        } catch (Exception e) {
            flag = false;
        }

        return flag;
    }

    /**
     * Builds a dialog that cannot be cancelled. OK opens url through OpenUrlClickListener, and
     * Cancel uses NoOpClickListener. Returns the current dialogConfirmed.
     */
    public static boolean showConfirmDialog(Context context, int messageId, String url) {
        Resources resources = context.getResources();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(resources.getString(messageId))
                .setCancelable(false)
                .setPositiveButton(resources.getString(R.string.ok), new OpenUrlClickListener(context, url))
                .setNegativeButton(resources.getString(R.string.cancel), new NoOpClickListener());

        AlertDialog dialog = builder.create();
        dialog.show();
        return dialogConfirmed;
    }

    /**
     * Saves the trimmed comment and tags. If a cloud service exists and is authenticated, and the
     * recording's cloud location is 1 or 2, it moves that location to 4 or 5 and starts
     * SyncService with action 2. The manager is opened writable here and closed at the end. A null
     * comment or tagString throws at trim, before the manager is opened.
     */
    public static void saveAndSyncRecording(final Context context, RecordingsManager recMgr, final int recId, String comment, String tagString) {
        comment.trim();
        tagString.trim();
        recMgr.openWritable();
        recMgr.saveComments(recId, comment.trim(), tagString.trim());
        int cloudStatus = recMgr.getCloudLocation(recId);
        CloudStorage cloudService = new CloudServiceFactory(context).getCloudService();
        if (cloudService != null) {
            cloudService.init();
            if (cloudService.isAuthenticated()
                    && (cloudStatus == 1
                    || cloudStatus == 2)) {

                // Each of the two accepted statuses moves to its own follow-up status before the
                // sync service is asked to run.
                if (cloudStatus == 1) {
                    recMgr.updateCloudLocation(recId, 4);
                } else {
                    recMgr.updateCloudLocation(recId, 5);
                }

                Intent intent = new Intent(context, SyncService.class);
                intent.putExtra("action", 2);
                context.startService(intent);
            }
        }

        recMgr.close();
    }

    /**
     * Starts SyncService with the given code as the "action" extra, the same extra that
     * saveAndSyncRecording sets to 2.
     */
    public static void requestCloudAction(Context context, int action) {
        Intent intent = new Intent(context, SyncService.class);
        intent.putExtra("action", action);
        context.startService(intent);
    }

    /**
     * Splits milliseconds into hours, minutes and seconds and drops any leftover milliseconds. The
     * hour field appears only when it is nonzero. Example: 3723000 gives 1 h 2 min 3 s, shown as
     * 01:02:03, while 65000 gives 01:05.
     */
    public static String formatDuration(int milis) {
        int hours = milis / 3600000;
        int min = milis % 3600000 / 60000;
        int sec = milis % 3600000 % 60000 / 1000;

        return hours != 0 ? String.format("%02d:%02d:%02d", hours, min, sec) : String.format("%02d:%02d", min, sec);
    }

    public static void setCallNumber(String number) {
        callNumber = number;
    }

    /**
     * Returns two labels ordered by drawer_statistics_switch: 1 gives first then second, and any
     * other value gives second then first. Either way, index 0 holds the label
     * updateDrawerStatistics wrote most recently. Missing labels come back as EMPTY.
     */
    public static String[] getDrawerStatistics(Context context) {
        String[] strings = new String[2];

        int drawerStatSwitch = AppSettings.getIntPref(context, "drawer_statistics_switch", 1);
        if (drawerStatSwitch == 1) {
            strings[0] = AppSettings.getStringPref(context, "drawer_statistics_first", "EMPTY");
            strings[1] = AppSettings.getStringPref(context, "drawer_statistics_second", "EMPTY");
        } else {
            strings[0] = AppSettings.getStringPref(context, "drawer_statistics_second", "EMPTY");
            strings[1] = AppSettings.getStringPref(context, "drawer_statistics_first", "EMPTY");
        }
        return strings;
    }

    /**
     * Writes each new label to alternating slots. When the switch is 1 the label goes into second
     * and the switch becomes 2; otherwise it goes into first and the switch becomes 1. A label
     * equal to the most recent entry is ignored, and so is a nonzero contactId equal to that
     * entry's stored id; contactId 0 skips the id check. Example: first=A, switch 1, new label B
     * gives second=B, switch 2.
     */
    public static void updateDrawerStatistics(Context context, String label, long contactId) {
        if (AppSettings.getIntPref(context, "drawer_statistics_switch", 2) == 1) {
            if (!label.equals(AppSettings.getStringPref(context, "drawer_statistics_first", "EMPTY"))) {
                if (contactId == 0 || contactId != AppSettings.getLongPref(context, "drawer_statistics_first_contactid", 0L)) {
                    AppSettings.setIntPref(context, "drawer_statistics_switch", 2);
                    AppSettings.setStringPref(context, "drawer_statistics_second", label);
                    AppSettings.setLongPref(context, "drawer_statistics_second_contactid", contactId);
                }
            }
        } else if (!label.equals(AppSettings.getStringPref(context, "drawer_statistics_second", "EMPTY"))) {
            if (contactId == 0 || contactId != AppSettings.getLongPref(context, "drawer_statistics_second_contactid", 0L)) {
                AppSettings.setIntPref(context, "drawer_statistics_switch", 1);
                AppSettings.setStringPref(context, "drawer_statistics_first", label);
                AppSettings.setLongPref(context, "drawer_statistics_first_contactid", contactId);
            }
        }
    }

    /**
     * Acts only on API 11 or above with a non-null bar: it enables the up affordance, sets the
     * back-arrow icon, and pads the home ImageView using dimension resources.
     */
    public static void setupActionBarHome(Activity activity, ActionBar actionBar) {
        if (Build.VERSION.SDK_INT >= 11) {
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setIcon(R.drawable.ic_arrow_back);

                ImageView view = (ImageView) activity.findViewById(android.R.id.home);
                view.setPadding(activity.getResources().getDimensionPixelSize(R.dimen.arrowLeftPadding), 0, activity.getResources().getDimensionPixelSize(R.dimen.arrowRightPadding), 0);
            }
        }
    }

    /**
     * Same as setupActionBarHome, but sets a transparent icon so that only the up indicator and
     * the padding remain.
     */
    public static void setupActionBarHomeTransparent(Activity activity, ActionBar actionBar) {
        if (Build.VERSION.SDK_INT >= 11) {
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setIcon(new ColorDrawable(activity.getResources().getColor(android.R.color.transparent)));

                ImageView view = (ImageView) activity.findViewById(android.R.id.home);
                view.setPadding(activity.getResources().getDimensionPixelSize(R.dimen.arrowLeftPadding), 0, activity.getResources().getDimensionPixelSize(R.dimen.arrowRightPadding), 0);
            }
        }
    }

    /**
     * Variant for the compatibility ActionBar type. On API 11 and above it matches
     * setupActionBarHome; below 11 it shows the home area with a transparent logo instead.
     */
    public static void setupActionBarHomeLegacy(Activity activity, com.actionbarsherlock.app.ActionBar actionBar) {
        if (Build.VERSION.SDK_INT >= 11) {
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setIcon(R.drawable.ic_arrow_back);

                ImageView view = (ImageView) activity.findViewById(android.R.id.home);
                view.setPadding(activity.getResources().getDimensionPixelSize(R.dimen.arrowLeftPadding), 0, activity.getResources().getDimensionPixelSize(R.dimen.arrowRightPadding), 0);
            }
        } else {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setLogo(new ColorDrawable(activity.getResources().getColor(android.R.color.transparent)));
        }
    }

    /**
     * Transparent-icon variant of setupActionBarHomeLegacy, with the same pre-API-11 branch.
     */
    public static void setupActionBarHomeTransparentLegacy(Activity activity, com.actionbarsherlock.app.ActionBar actionBar) {
        if (Build.VERSION.SDK_INT >= 11) {
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setIcon(new ColorDrawable(activity.getResources().getColor(android.R.color.transparent)));
                ImageView view = (ImageView) activity.findViewById(android.R.id.home);
                view.setPadding(activity.getResources().getDimensionPixelSize(R.dimen.arrowLeftPadding), 0, activity.getResources().getDimensionPixelSize(R.dimen.arrowRightPadding), 0);
            }
        } else {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setLogo(new ColorDrawable(activity.getResources().getColor(android.R.color.transparent)));
        }
    }
}
