/*
 * Runs on its own thread to check, once, whether the voice-call audio source works, then starts
 * the CallRecorder's Recorder and may save a switch to the microphone. It reads and replaces the
 * package fields recorder, context, prefs, fileType and filePath of the CallRecorder that started
 * it, so the Recorder that is finally started can differ from the one CallRecorder created. Test
 * state lives in three AppSettings prefs: a done flag, an enabled flag and a failure counter, and
 * the counter lets a failed test be retried on later recordings.
 */
package honey.appstuners.call.onecore;

import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

final class AudioSourceChecker extends Thread {

   private CallRecorder recorder;

   AudioSourceChecker(final CallRecorder r) {

      super();
      recorder = r;
   }

   @Override
   public final void run() {

      // Urgent-audio priority is applied to this worker thread, on top of the MAX_PRIORITY Java
      // priority the caller sets.
      Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
      boolean voiceCallFailed = false;
      int counter = AppSettings.getIntPref(recorder.context, "audio-source-voice-call-test-counter", 0);
      // The test runs only when the current Recorder uses VOICE_CALL and no earlier run has marked
      // the test done; otherwise the code goes straight to starting the recording.
      if (recorder.recorder.getAudioSource() == MediaRecorder.AudioSource.VOICE_CALL && !AppSettings.getBooleanPref(recorder.context,
              "audio-source-voice-call-test-done", false)) {

         Log.i("AudioRecorder", "Checking voice call");

         // Gives this worker thread a Looper before the test Recorder is built; Looper.prepare may
         // be called only once per thread, and that holds because run executes once.
         Looper.prepare();
         try {
            Recorder r = Recorder.forAudioSource(recorder.context, MediaRecorder.AudioSource.VOICE_CALL);
            r.runTest();
            boolean supported = r.isSupported();
            if (supported) {
               Log.i(recorder.getClass().getSimpleName(), "Voice Call audio source is supported");
            } else {
               Log.i(recorder.getClass().getSimpleName(), "Voice Call audio source is NOT supported");
            }
            // An unsupported result writes MIC into the audio_source preference and rebuilds the
            // Recorder, so this recording and later ones use the microphone.
            if (!supported) {
               SharedPreferences.Editor editor = recorder.prefs.edit();
               editor.putString("audio_source", String.valueOf(MediaRecorder.AudioSource.MIC));
               editor.commit();
               recorder.recorder = Recorder.create(recorder.context, recorder.fileType, -1);
            }
            Log.i("AudioRecorder", "Voice Call not available: Settings Audio source to MIC");
            AppSettings.setBooleanPref(recorder.context, "audio-source-voice-call-enabled", supported);
            AppSettings.setBooleanPref(recorder.context, "audio-source-voice-call-test-done", true);
            // A completed test, whether supported or not, clears the counter and marks the test
            // done, so it is not repeated.
            AppSettings.setIntPref(recorder.context, "audio-source-voice-call-test-counter", 0);
         } catch (RecordingException e) {
            Log.e("AudioRecorder", "Failed to check Voice Call audio source");
            // On a failed test the Recorder is rebuilt for MIC, but the done flag stays unset, so
            // the next recording retries the test; the counter keeps the number of failed
            // attempts.
            recorder.recorder = Recorder.create(recorder.context, recorder.fileType, MediaRecorder.AudioSource.MIC);
            voiceCallFailed = true;
            counter++;
            AppSettings.setIntPref(recorder.context, "audio-source-voice-call-test-counter", counter);
         } catch (IllegalStateException e) {
            Log.e("AudioRecorder", "Failed to check Voice Call audio source", e);
            recorder.recorder = Recorder.create(recorder.context, recorder.fileType, MediaRecorder.AudioSource.MIC);
            voiceCallFailed = true;
            counter++;
            AppSettings.setIntPref(recorder.context, "audio-source-voice-call-test-counter", counter);
         }
         Log.i("AudioRecorder", String.format("VoiceCall Counter = %d", counter));
         Log.d("AudioRecorder", "Checking voice call done");
      }

      // Start recording
      recorder.recorder.reset();
      // The reset above and the prepare below sit outside the try, so exceptions from them end
      // this thread rather than being logged.
      recorder.recorder.setOutputFile(recorder.filePath);
      recorder.recorder.prepare();
      boolean recorderFailure = false;
      try {
         recorder.recorder.start();
      } catch (RecordingException ex) {
         Log.e("AudioRecorder", "Failed to start recording.", ex);
         // recorderFailure becomes true only when start throws after the voice-call test failed in
         // this same run.
         recorderFailure = voiceCallFailed;
      } catch (IllegalStateException ex) {
         Log.e("AudioRecorder", "Failed to start recording.", ex);
         recorderFailure = voiceCallFailed;
      } catch (Exception ex) {
         Log.e("Audiorecorder", "Failed to start recording", ex);
         recorderFailure = voiceCallFailed;
      }
      // && binds tighter than ||. Example: with a stored counter of 3, a failed test makes it 4;
      // if start succeeds, the first clause switches to MIC, and if start also fails, 4 > 3
      // switches to MIC too. With a stored counter of 1 and both failing, nothing is saved and the
      // test runs again next time.
      if (voiceCallFailed && !recorderFailure || recorderFailure && counter > 3) {
         Log.i("AudioRecorder", String.format("Settings Audio Source to MIC (counter = %d)", counter));
         SharedPreferences.Editor editor = recorder.prefs.edit();
         editor.putString("audio_source", String.valueOf(MediaRecorder.AudioSource.MIC));
         editor.commit();
         AppSettings.setBooleanPref(recorder.context, "audio-source-voice-call-enabled", false);
         AppSettings.setBooleanPref(recorder.context, "audio-source-voice-call-test-done", true);
         AppSettings.setIntPref(recorder.context, "audio-source-voice-call-test-counter", 0);
      }
   }
}
