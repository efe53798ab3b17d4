/*
 * Builds a dated file path for one call recording, prepares its folders, creates a Recorder and
 * hands it to an AudioSourceChecker thread that starts it, then registers the recording with
 * RecordingsManager. The constructor fixes the path, and startRecording may rebuild it if the
 * folder cannot be made. startRecording returns the saved recording's result while the checker
 * thread may still be starting the Recorder. stopRecording works on whatever Recorder the recorder
 * field holds at that moment, which the checker may have replaced.
 */
package honey.appstuners.call.onecore;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import honey.appstuners.call.one.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// Manages a recording
public final class CallRecorder {

   // context
   Context context;
   // recorder
   Recorder recorder = null;
   // others
   SharedPreferences prefs = null;
   /**
    * Recorder format taken from the file_type pref (0 is 3gp, 1 AMR, 2 wav); it is set by
    * buildFilePath and again by startRecording.
    */
   int fileType = 0;
   private Resources resources = null;
   private RecordingsManager recordingsManager;
   // times and dates
   private SimpleDateFormat dateFormat;
   /**
    * Time part of the file name, for example 14-05-09.
    */
   private SimpleDateFormat timeFormat;
   // file paths
   public String filePath;
   private String callInfo;
   // phone number
   private String phoneNumber;

   // initialize the object and build the file path
   public CallRecorder(final Context context, final RecordingsManager recordingsManager, final String phoneNumber,
           final int callType) {

      // prefs and both formats must be set before buildFilePath runs, because it reads all three.
      this.context = context;
      resources = context.getResources();
      prefs = PreferenceManager.getDefaultSharedPreferences(context);
      dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
      timeFormat = new SimpleDateFormat("HH-mm-ss", Locale.ENGLISH);
      filePath = buildFilePath(phoneNumber, callType);
      // callInfo uses Date.toString, which is separate from the formatted time in the path.
      callInfo = String.format("call %s %s", new Date(), phoneNumber);
      this.phoneNumber = phoneNumber;
      this.recordingsManager = recordingsManager;
   }

   // builds the file path
   private String buildFilePath(final String phoneNumber, final int callType) {

      Date date = new Date();
      String dateString = dateFormat.format(date);
      String timeString = timeFormat.format(date);
      // Only 0 counts as incoming; any other callType is labelled OUT.
      String callTypeString = callType == 0 ? "IN" : "OUT";
      String fileExtension = "3gp";

      try {
         // The pref defaults to "1" (AMR). An unparsable value falls back to 0, and an int outside
         // 0 to 2 keeps its value but leaves the extension at 3gp.
         fileType = Integer.parseInt(prefs.getString("file_type", "1"));
      } catch (Exception ex) {
         fileType = 0;
      }

      switch (fileType) {
         case 0:
            fileExtension = "3gp";
            break;
         case 1:
            fileExtension = "AMR";
            break;
         case 2:
            fileExtension = "wav";
            break;
         default:
            break;
      }

      // Example: base /sdcard/CallRecordings, callType 1, number 12345 and file_type "2" at
      // 14:05:09 give /sdcard/CallRecordings/<yyyy-MM-dd>/call_14-05-09_OUT_12345.wav.
      return String.format("%s/%s/call_%s_%s_%s.%s", prefs.getString("recording_path", "/sdcard/CallRecordings"),
            dateString, timeString, callTypeString, phoneNumber, fileExtension);
   }

   // starts recording
   public final int startRecording(final int callType) throws IOException {

      String state = android.os.Environment.getExternalStorageState();
      if (!state.equals(android.os.Environment.MEDIA_MOUNTED)) {
         // An unmounted card throws, with the storage state filled into the message.
         throw new IOException(String.format(resources.getString(R.string.sd_card_is_not_mounted), state));
      }
      if (android.os.Environment.getExternalStorageDirectory().canWrite()) {
         File o = new File(filePath);
         File src = o.getParentFile();
         if (!src.exists()) {
            // If the folder cannot be made, recording_path is reset to the default and the path is
            // rebuilt, which also takes a new timestamp.
            if (!src.mkdirs()) {
               SharedPreferences.Editor editor = prefs.edit();
               editor.putString("recording_path", "/sdcard/CallRecordings");
               editor.commit();
               filePath = buildFilePath(phoneNumber, callType);
               src = new File(filePath).getParentFile();
            }
         }
      }
      File f = new File(filePath);
      File dir = f.getParentFile();
      // This second check throws when even the fallback folder cannot be created, or when the
      // storage root was not writable and the folder is missing.
      if (!dir.exists()) {
         if (!dir.mkdirs()) {
            throw new IOException(resources.getString(R.string.path_to_file_could_not_created));
         }
      }
      try {
         fileType = Integer.parseInt(prefs.getString("file_type", "1"));
      } catch (Exception ex) {
         fileType = 0;
      }
      // The Recorder is created with -1 as its third argument here; AudioSourceChecker may replace
      // it before it is started.
      recorder = Recorder.create(context, fileType, -1);
      // Create .noMedia file
      try {
         // A .nomedia file goes into the date folder and into its parent base folder; any
         // exception is ignored, so recording still goes ahead.
         File destDir = new File(filePath).getParentFile();
         File srcDir = new File(filePath).getParentFile().getParentFile();
         createNoMediaFile(destDir);
         createNoMediaFile(srcDir);
      } catch (Exception ex) {
      }

      // The checker starts the Recorder on its own thread, so recording may not have begun when
      // this method returns.
      Thread myThread = new AudioSourceChecker(this);
      myThread.setPriority(Thread.MAX_PRIORITY);
      myThread.start();

      // Register the recording
      if (callType == 0) {

         String contactName = resolveContactName(phoneNumber);
         return recordingsManager.saveRecording(callInfo, filePath, phoneNumber, 0, contactName);
      } else {

         String contactName = resolveContactName(AppSettings.callNumber);
         return recordingsManager.saveRecording(callInfo, filePath, AppSettings.callNumber, 1, contactName);
      }
   }

   private String resolveContactName(final String callLabel) {

      StringBuilder photo = new StringBuilder();
      // The lookup fills the photo buffer, but the buffer is not used. An empty name falls back to
      // the label, or to the unknown string when the label is also empty.
      String name = RecordingEntry.lookupContactName(context, callLabel, photo);
      if (name.length() == 0) {
         name = callLabel.length() == 0 ? resources.getString(R.string.unknown) : callLabel;
      }
      return name;
   }

   // creates the no media file
   private static void createNoMediaFile(final File destDir) {

      // Creates an empty .nomedia file only when none exists; each step prints its own exception
      // and carries on.
      String path = destDir.toString() + "/" + ".nomedia";
      File file = new File(path);
      if (!file.exists()) {
         try {
            file.createNewFile();
         } catch (IOException e) {
            e.printStackTrace();
         }
         FileOutputStream fos = null;
         try {
            fos = new FileOutputStream(file);
         } catch (FileNotFoundException e) {
            e.printStackTrace();
         }
         try {
            fos.write("".getBytes());
         } catch (IOException e) {
            e.printStackTrace();
         }
         try {
            fos.close();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }
   }

   // stop recording
   public final void stopRecording() {

      // Must follow startRecording, which assigns recorder; the field starts null.
      recorder.stop();
      recorder.release();
   }
}
