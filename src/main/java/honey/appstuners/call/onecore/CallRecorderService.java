/*
 * Long-lived service that turns requested call states into recordings. In onCreate,
 * commandReceiver (a CallActionReceiver bound to this service) is registered for the app's custom
 * actions and for Bluetooth connect and disconnect broadcasts. handleCommand takes a requested
 * state: 2 starts a CallRecorder when CallNumberFilter allows it, and 0 stops it. Static fields
 * such as callerNumber, callType, savedCallType, pendingStop and recordingActive are shared with
 * receivers and with readers of isRecording. stopRecording stores the formatted duration, may
 * autosave the recording and queue a cloud upload, and stops the service unless the stop was
 * forced.
 */
package honey.appstuners.call.onecore;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteException;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import honey.appstuners.call.one.R;
import honey.appstuners.call.onecore.cloud.CloudServiceFactory;
import honey.appstuners.call.onecore.cloud.CloudStorage;

import java.io.IOException;

/**
 * Middleware between different call recording services and activities
 */
public abstract class CallRecorderService extends Service
{
	/**
	 * Written by the outgoing-call receiver; handleCommand uses it as the recorded number only
	 * when callType is nonzero.
	 */
	public static String callerNumber = "";
	/**
	 * The outgoing receiver sets this to 1 and a stop command resets it to 0. With 0, the number
	 * already held in AppSettings.callNumber is used instead of callerNumber.
	 */
	public static int callType = 0;

	/**
	 * Last accepted state, either 0 or 2. While it is 2 and ready is false, further nonzero
	 * requests are dropped.
	 */
	private static int recordingMode = 0;

	public static CallRecorderService instance = null;
	public static CallRecorderService getInstance()
	{
		return instance;
	}

	/**
	 * True when a start found Bluetooth audio active with disable_bt set; the recording is then
	 * skipped for that call.
	 */
	static private boolean speakerForcedOn = false;

	/**
	 * callType saved on a normal start and restored when handleCommand is re-entered with
	 * clearWasForced, so a forced restart keeps the original call type.
	 */
	public static int savedCallType = 0;
	/**
	 * When set and a status notification is active, a start request ends with an immediate forced
	 * stop, provided disable_bt is enabled.
	 */
	public static boolean pendingStop = false;

	private CallRecorder recorder = null;
	/**
	 * Row id returned by CallRecorder.startRecording. stopRecording skips autosave while it is 0.
	 */
	private int recordingId = 0;
	public boolean ready = false;
	/**
	 * Set only after a successful start and reset to 0 after each stop. The stop branch opens the
	 * details screen only while this is nonzero.
	 */
	private long recordingStartTime = 0;
	private long recordingEndTime = 0;

	Context context = null;
	private AudioManager audioManager;

	private boolean foregroundStarted = false;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	
	RecordingsManager recordingsManager;
	CallNumberFilter recordingController;
	SharedPreferences preferences;
	SensorManager sensorManager;
	ShakeDetector shakeDetector;
	private Sensor shakeSensor;
	private CloudServiceFactory cloudManager;
	private CloudStorage cloudClient;
	
	/**
	 * Static so isRecording works without an instance. It becomes true once a start request passes
	 * the blocking checks, even if the filter then declines to record.
	 */
	private static boolean recordingActive = false;
	boolean waitingForNumber = false;
	static boolean bluetoothConnected = false;
	
	/**
	 * Created with the service, registered for every action in onCreate and unregistered in
	 * onDestroy.
	 */
	private BroadcastReceiver commandReceiver = new CallActionReceiver(this);

	@Override
	public void onCreate()
	{
		super.onCreate();
		recordingActive = false;
		context = getBaseContext();
		IntentFilter iff;
		getResources();
		iff = new IntentFilter("appstar.callrecorder.custom.intent.CONTACTS.LIST");
		registerReceiver(commandReceiver, iff);
		iff = new IntentFilter("appstar.callrecorder.custom.intent.RECORDING.STATUS.NOTIFICATION");
		registerReceiver(commandReceiver, iff);
		iff = new IntentFilter("appstar.callrecorder.custom.intent.NEWCALL.STATUS.NOTIFICATION");
		registerReceiver(commandReceiver, iff);
		iff = new IntentFilter("appstar.callrecorder.custom.intent.DEFAULT.MODE");
		registerReceiver(commandReceiver, iff);
		iff = new IntentFilter("appstar.callrecorder.custom.intent.SPEAKER");
		registerReceiver(commandReceiver, iff);
		iff = new IntentFilter("appstar.callrecorder.custom.intent.START.STOP.RECORDING");
		registerReceiver(commandReceiver, iff);
		iff = new IntentFilter("appstar.callrecorder.custom.intent.REFRASH.RECORDING.SETTINGS");
		registerReceiver(commandReceiver, iff);
		iff = new IntentFilter("appstar.callrecorder.custom.intent.INCOMING_CALL_NUMBER");
		registerReceiver(commandReceiver, iff);
		iff = new IntentFilter("android.bluetooth.device.action.ACL_CONNECTED");
		registerReceiver(commandReceiver, iff);
		iff = new IntentFilter("android.bluetooth.device.action.ACL_DISCONNECTED");
		registerReceiver(commandReceiver, iff);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Shake objects are built only when pro_version_flag is set; otherwise sensorManager,
		// shakeSensor and shakeDetector stay null.
		if (preferences.getBoolean("pro_version_flag", false))
		{
			// Shake detection through the accelerometer
			sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);			
			shakeSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			shakeDetector = new ShakeDetector(this);
			shakeDetector.setOnShakeListener(new SensorRecordingListener(this));
		}

		ready = true;

		AppSettings.initDefaults();
		RecordingNotificationManager.getInstance(context).reset();
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		getSystemService(Context.TELEPHONY_SERVICE);
		recordingsManager = new RecordingsManager(this, 1);
		recordingController = new CallNumberFilter(this, recordingsManager);
		cloudManager = new CloudServiceFactory(this);
		cloudClient = cloudManager.getCloudService();
		// Null-checked because getCloudService may return no client.
		if(cloudClient != null){cloudClient.init();}
				
	}

	@Override
	public void onDestroy()
	{
		recordingActive = false;
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Ends any recording in progress. The false argument also makes stopRecording call
		// stopSelf.
		stopRecording(false);
		if (shakeDetector != null) sensorManager.unregisterListener(shakeDetector);
		RecordingNotificationManager.getInstance(context).cancelStatusNotification();
		unregisterReceiver(commandReceiver);
		recordingsManager.close();
		super.onDestroy();
	}

	// Recreates the recording controller so that changed settings are picked up
	static void refreshRecordingController(CallRecorderService service)
	{
		service.recordingController = new CallNumberFilter(service, service.recordingsManager);
	}

	private String lastCallerNumber;

	/**
	 * preferedRecordingState 0 stops and 2 starts; any other value only records a nonempty number
	 * as lastCallerNumber. On a stop, clearWasForced keeps the service alive; on a start, it
	 * restores savedCallType and skips the Bluetooth check. Any exception ends in a long error
	 * toast.
	 */
	public final void handleCommand(int preferedRecordingState, String number, boolean clearWasForced)
	{
		Resources res = getResources();
		try
		{
			if (number != null && number.length() != 0)
			{
				lastCallerNumber = number;
			}

			// Stop requests always pass this check. A start while mode is already 2 and ready is
			// false returns without changes.
			if (preferedRecordingState != 0 && recordingMode == 2 && !ready)
			{
				return;
			}

			switch (preferedRecordingState)
			{
				case 0:
				
					recordingMode = preferedRecordingState;
					stopRecording(clearWasForced);
					callType = 0;

					// Example: with immediate_action on and a recording that really started, the
					// details activity opens with count_down true. After a failed start,
					// recordingStartTime is still 0 from the previous stop, so nothing opens.
					if (0 != recordingStartTime && preferences.getBoolean("immediate_action", false))
					{
						Intent intent = new Intent(this, RecordingDetailsActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						RecordingEntry entry = recordingsManager.getRecordingById(recordingId);
						entry.resolveDetails(this);
						intent.putExtra("name", entry.getContactName(this));
						intent.putExtra("phoneNumber", entry.getPhoneNumber());
						intent.putExtra("time", entry.getDate().getTime());
						intent.putExtra("path", entry.getFilePath());
						intent.putExtra("id", entry.getRecordingId());
						intent.putExtra("contactid", entry.getContactId());
						intent.putExtra("status", entry.getStatus());
						intent.putExtra("call_type", entry.getTypeId());
						intent.putExtra("call_duration", entry.getDuration());
						intent.putExtra("cloud_location", entry.getState());
						intent.putExtra("cloud_path", entry.getLocation());
						intent.putExtra("cloud_meta_path", entry.getKey());
						intent.putExtra("count_down", true);
						startActivity(intent);

					}
					
					// Reset so a later stop reopens details only if a new recording has begun.
					recordingStartTime = 0;
					if (preferences.getBoolean("shake_enable", false))	sensorManager.unregisterListener(shakeDetector);
					break;

				case 2:
					// A blocked-recording flag or a stopped service setting cancels the start
					// before any state is changed.
					if (AppSettings.updateBlockRecordingFlag(context) || !AppSettings.isServiceRun(context))
					{
						return;
					}
					recordingActive = true;
					// A forced restart restores the type saved by the earlier normal start; a
					// normal start saves the current type for that purpose.
					if(clearWasForced)
					{
						callType = savedCallType;
					}
					else
					{
						savedCallType = callType;
					}
					
					//RECORDING RATED COUNTER

					int rate_counter = preferences.getInt("rate_counter", 0);
					// The counter grows by one per start until it reaches 100000. For example,
					// 99999 becomes 100000 and then stays there.
					if (rate_counter < 100000)
					{
						SharedPreferences.Editor editor = preferences.edit();
						editor.putInt("rate_counter", ++rate_counter);
						editor.commit();
					}
					
					// For callType 0 the number already in AppSettings.callNumber is kept.
					// Otherwise the outgoing receiver's number is used and callType is normalised
					// to 1.
					if (callType == 0)
					{	
						AppSettings.callNumber = (AppSettings.callNumber.length() == 0) ? "" : AppSettings.callNumber;
					}
					else
					{
						AppSettings.callNumber = callerNumber;
						callType = 1;
					}
					recordingMode = preferedRecordingState;
					
					// Auto speaker is switched on only for calls the filter would actually record.
					if (recordingController.isAutoSpeaker())
					{
						if (recordingController.shouldRecord(callType, AppSettings.callNumber, AppSettings.recordingStatus))
						{
							audioManager.setSpeakerphoneOn(true);
						}
					}
					// On a non-forced start with disable_bt (default true) and A2DP or SCO audio
					// active, recording is skipped and a flag for a Bluetooth message is set.
					if (!clearWasForced && preferences.getBoolean("disable_bt", true) && (audioManager.isBluetoothA2dpOn() || audioManager.isBluetoothScoOn()))
					{
						speakerForcedOn = true;
						AppSettings.setBluetoothMessageFlag(context, true);
					}
					else
					{
						speakerForcedOn = false;
					}

					if (!speakerForcedOn && recordingController.shouldRecord(callType, AppSettings.callNumber, AppSettings.recordingStatus))
					{
						// Each '*' in the number becomes 'x' before it reaches CallRecorder;
						// AppSettings.callNumber itself keeps the stars.
						String callerNumber = AppSettings.callNumber.replace('*', 'x');
						recorder = new CallRecorder(this, recordingsManager, callerNumber, callType);
						try
						{
							recordingId = recorder.startRecording(callType);

							recordingStartTime = System.currentTimeMillis();
							
							RecordingNotificationManager.getInstance(context).onCallStarted();
							
						}
						catch (SQLiteException e)
						{
							Toast.makeText(context, AppSettings.appName + ": Error 2453", Toast.LENGTH_SHORT).show();
						}
						catch (IOException e)
						{
							// A "start failed" message gets a specific toast. In every IOException
							// case the auto speaker is turned back off and recorder is cleared, so
							// stopRecording does nothing for this call.
							if (e.getMessage().contains("start failed"))
							{
								Toast.makeText(context, res.getString(R.string.problem_with_the_recording_only_app), Toast.LENGTH_LONG).show();
							}

							if (recordingController.isAutoSpeaker())
							{
								audioManager.setSpeakerphoneOn(false);
							}
							
							e.printStackTrace();
							recorder = null;
						}
					}
					else
					{
						// Not recording: the shake detector is registered when shake_enable is
						// set. recordingMode returns to 0, so the ready check above no longer
						// blocks a later start.
						if (preferences.getBoolean("shake_enable", false))	sensorManager.registerListener(shakeDetector, shakeSensor, SensorManager.SENSOR_DELAY_NORMAL);
						recordingMode = 0;
						RecordingNotificationManager.getInstance(context).onRecordingStarted();
					}
					// The recursive call uses state 0 with clearWasForced true, which stops the
					// recording without stopSelf; the flag is then cleared.
					if (pendingStop && RecordingNotificationManager.isActive)
					{
						if (preferences.getBoolean("disable_bt", true))
						{
							AppSettings.recordingStatus = NotificationState.NOT_RECORDING;
							handleCommand(0, "", true);
							pendingStop = false;
						}
					}
					break;
			}
		}
		catch (Exception e)
		{
			Toast.makeText(context, res.getString(R.string.problem_with_the_recording_only_app), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Acts only when a recorder exists, then calls stopSelf unless clearWasForced is true.
	 */
	private void stopRecording(boolean clearWasForced)
	{
		if (recorder != null)
		{
			try
			{
				recorder.stopRecording();
				if (recordingController.isAutoSpeaker())
				{
					audioManager.setSpeakerphoneOn(false);
				}
				
				recordingEndTime = System.currentTimeMillis();
				long recordingDuration = recordingEndTime - recordingStartTime;
				String callDuration;
				
				// Example: 3,725,000 ms gives 1 hour; 125,000 ms remain, giving 2 minutes; 5,000
				// ms remain, giving 5 seconds, so the string is "1:02:05".
				callDuration = String.format("%01d:%02d:%02d", (recordingDuration / 3600000), (recordingDuration % 3600000) / 60000, ((recordingDuration % 3600000) % 60000) / 1000);
				
				try
				{
					recordingsManager.updateDuration(recordingId, callDuration);
				}
				catch (Exception e)
				{
					Log.e("RecordingService", "Failed to update recording duration", e);
				}
				
				Log.v("RecordingService", "lastCallerNumber = " + lastCallerNumber);
				if(NotificationState.EMPTY != AppSettings.recordingStatus)
				{
					RecordingNotificationManager.getInstance(context).onCallIdle();
				}
				
				recordingsManager.refreshWidget();
			}
			catch (RuntimeException e)
			{
			}
			recorder = null;

			// If the filter lists this call for autosave, the recording is marked saved. It is
			// also queued for cloud upload when the client is authenticated and auto cloud save is
			// enabled.
			if(recordingController.isInAutosaveList(callType, AppSettings.callNumber))
			{
				if (0 != recordingId)
				{
					recordingsManager.markSaved(recordingId);
					// The cloud client is fetched afresh here rather than reusing the one from
					// onCreate.
					cloudClient = cloudManager.getCloudService();
					if(cloudClient != null){cloudClient.init();}
					
					if(cloudClient != null && cloudClient.isAuthenticated()){
						if(AppSettings.isAutoSaveToCloudPro(this))
						{
							RecordingEntry entry = recordingsManager.getRecordingById(recordingId);
							recordingsManager.markCloudPending(entry);
							recordingsManager.requestCloudPull();
						}
					}
				}
			}
		}
		// A forced stop keeps the service running so a following start can reuse it.
		if (!clearWasForced)
		{
			stopSelf();
		}
	}

	/**
	 * The first call promotes the service to the foreground with this notification. Later calls
	 * repost it under the same id, and hideNotification resets the flag so the next call promotes
	 * again.
	 */
	public final void showNotification(Notification notification)
	{
		if (!foregroundStarted)
		{
			startForeground(RecordingNotificationManager.ID_STATUS_NOTIFICATION, notification);
			foregroundStarted = true;
		}
		else
		{
			RecordingNotificationManager.getInstance(context).postNotification(notification, RecordingNotificationManager.ID_STATUS_NOTIFICATION);
		}
	}

	public final void hideNotification()
	{
		stopForeground(true);
		foregroundStarted = false;
	}
	
	public static boolean isRecording()
	{
		return recordingActive;
	}
}
