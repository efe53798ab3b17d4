/*
 * Drives one recording through a fixed order of states: construction leaves it INITIALIZING (or
 * ERROR when setup throws), setOutputFile and prepare make it READY, start makes it RECORDING and
 * stop makes it STOPPED. Calling prepare, start or stop out of this order sets ERROR, and start
 * also throws. release() frees the platform recorders, and reset() rebuilds them with the same
 * type and source. runTest checks whether an audio source works by making a short throwaway
 * recording. AudioRecord position notifications and error notifiers run through handler on the
 * main looper.
 */
package honey.appstuners.call.onecore;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records one audio source into a file. File types 0 (3gp) and 1 (AMR) go through MediaRecorder,
 * type 2 (wav) through AudioRecord, whose RecordingPositionListener fills the file after a 44-byte
 * header; stop() writes the sizes into that header.
 */
public final class Recorder {

	// time between two position notifications in ms
	private static final int TIMER_INTERVAL = 120;
	/**
	 * These values configure AudioRecord and are also written into the wav header, so the header
	 * describes the captured data.
	 */
	private static final int SAMPLE_RATE = 8000;
	private static final short CHANNELS = 1;

	Context context;
	Resources resources;
	/**
	 * Bound to the main looper, so position notifications and error notifiers run on the main
	 * thread whichever thread calls start().
	 */
	private Handler handler;
	private int fileType;
	private int audioSource;
	private RecordingState state;
	private String filePath = null;
	private boolean supported = false;

	// 3gp and AMR
	private MediaRecorder mediaRecorder = null;

	// wav
	AudioRecord audioRecorder = null;
	RandomAccessFile writer = null;
	byte[] buffer = null;
	/**
	 * Read by writeWavHeader for the RIFF and data chunk sizes; cleared in init and start.
	 */
	int payloadSize = 0;
	short bitsPerSample = 16;
	int maxAmplitude = 0;

	private Recorder(final Context context, final int fileType, final int audioSource) {

		this.context = context;
		this.resources = context.getResources();
		this.handler = new Handler(Looper.getMainLooper());
		this.fileType = fileType;
		this.audioSource = audioSource;
		init();
	}

	// An audio source of -1 takes the audio_source preference
	public static Recorder create(final Context context, final int fileType, final int audioSource) {

		int source = audioSource;
		// The preference is stored as a string and defaults to VOICE_CALL; a value that does not
		// parse, such as "abc", falls back to MIC.
		if (source == -1) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			try {
				source = Integer.parseInt(prefs.getString("audio_source",
						String.valueOf(MediaRecorder.AudioSource.VOICE_CALL)));
			} catch (Exception ex) {
				source = MediaRecorder.AudioSource.MIC;
			}
		}
		return new Recorder(context, fileType, source);
	}

	public static Recorder forAudioSource(final Context context, final int audioSource) {

		// File type 0 (3gp) builds a MediaRecorder, which is the path runTest uses.
		return create(context, 0, audioSource);
	}

	// builds the recorder for the file type and audio source
	private void init() {

		// Clearing these lets reset() reuse the object without a stale path, size or amplitude.
		filePath = null;
		payloadSize = 0;
		maxAmplitude = 0;
		try {
			if (fileType == 2) {
				// 120 ms at 8000 Hz is 960 frames; at 16 bits mono, the buffer is 960*16/8*1 =
				// 1920 bytes.
				int framePeriod = SAMPLE_RATE * TIMER_INTERVAL / 1000;
				buffer = new byte[framePeriod * bitsPerSample / 8 * CHANNELS];
				// Twice the read buffer (3840 bytes), unless the device's minimum is larger.
				int bufferSize = Math.max(buffer.length * 2, AudioRecord.getMinBufferSize(SAMPLE_RATE,
						AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
				audioRecorder = new AudioRecord(audioSource, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.ENCODING_PCM_16BIT, bufferSize);
				// Throwing here sends init to ERROR instead of letting an unusable recorder fail
				// later.
				if (audioRecorder.getState() != AudioRecord.STATE_INITIALIZED) {
					throw new IllegalStateException("AudioRecord initialization failed");
				}
				audioRecorder.setRecordPositionUpdateListener(new RecordingPositionListener(this), handler);
				// One notification every 960 frames, which is every 120 ms of audio.
				audioRecorder.setPositionNotificationPeriod(framePeriod);
			} else {
				mediaRecorder = new MediaRecorder();
				mediaRecorder.setAudioSource(audioSource);
				if (fileType == 1) {
					mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				} else {
					mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				}
				mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			}
			state = RecordingState.INITIALIZING;
		} catch (Exception e) {
			Log.e("AudioRecorder", "Failed to initialize the recorder", e);
			state = RecordingState.ERROR;
		}
	}

	public final int getAudioSource() {

		return audioSource;
	}

	public final boolean isSupported() {

		return supported;
	}

	// Records a moment from the audio source; a source the device refuses is not supported
	public final void runTest() throws RecordingException {

		// Only a recorder still in INITIALIZING can take an output file; any other state means
		// init failed for this source.
		if (state != RecordingState.INITIALIZING) {
			throw new RecordingException("Audio source " + audioSource + " could not be set");
		}
		File testFile = new File(context.getCacheDir(), "audio_source_test.3gp");
		setOutputFile(testFile.getPath());
		try {
			mediaRecorder.prepare();
		} catch (IOException e) {
			release();
			throw new RecordingException(e);
		}
		try {
			mediaRecorder.start();
			// The source is supported only if start and stop both succeed; a RuntimeException from
			// either marks it unsupported.
			Thread.sleep(500);
			mediaRecorder.stop();
			supported = true;
		} catch (RuntimeException e) {
			supported = false;
		} catch (InterruptedException e) {
			supported = false;
		}
		// Runs on both outcomes. state is left as it is, so the object needs reset() before it can
		// record again.
		release();
		testFile.delete();
	}

	public final void setOutputFile(final String path) {

		// In any other state the path is silently ignored, so set it right after creation or
		// reset().
		if (state == RecordingState.INITIALIZING) {
			filePath = path;
			if (mediaRecorder != null) {
				mediaRecorder.setOutputFile(path);
			}
		}
	}

	// opens the output; a wav file gets its header here
	public final void prepare() {

		// A missing path is handled like an out-of-order call.
		if (state != RecordingState.INITIALIZING || filePath == null) {
			state = RecordingState.ERROR;
			return;
		}
		try {
			if (fileType == 2) {
				writer = new RandomAccessFile(filePath, "rw");
				// Truncating means a shorter recording leaves no old bytes after its data.
				writer.setLength(0);
				// Written first with payloadSize 0, so the audio starts at byte 44.
				writeWavHeader();
			} else {
				mediaRecorder.prepare();
			}
			state = RecordingState.READY;
		} catch (Exception e) {
			Log.e("AudioRecorder", "Failed to prepare the recorder", e);
			state = RecordingState.ERROR;
		}
	}

	/**
	 * RandomAccessFile writes big-endian but RIFF fields are little-endian, hence reverseBytes.
	 * Byte rate 8000*2 = 16000, block align 2, RIFF size 36 + payloadSize.
	 */
	private void writeWavHeader() throws IOException {

		int bytesPerFrame = CHANNELS * bitsPerSample / 8;
		writer.writeBytes("RIFF");
		writer.writeInt(Integer.reverseBytes(36 + payloadSize));
		writer.writeBytes("WAVE");
		writer.writeBytes("fmt ");
		writer.writeInt(Integer.reverseBytes(16));
		writer.writeShort(Short.reverseBytes((short) 1));
		writer.writeShort(Short.reverseBytes(CHANNELS));
		writer.writeInt(Integer.reverseBytes(SAMPLE_RATE));
		writer.writeInt(Integer.reverseBytes(SAMPLE_RATE * bytesPerFrame));
		writer.writeShort(Short.reverseBytes((short) bytesPerFrame));
		writer.writeShort(Short.reverseBytes(bitsPerSample));
		writer.writeBytes("data");
		writer.writeInt(Integer.reverseBytes(payloadSize));
	}

	public final void start() throws RecordingException {

		if (state != RecordingState.READY) {
			// The notifier is posted before the exception reaches the caller.
			handler.post(new RecordingErrorNotifier(this));
			throw new RecordingException("Recorder is not ready: " + state);
		}
		try {
			if (fileType == 2) {
				// Cleared again, so a restarted recording counts only its own bytes.
				payloadSize = 0;
				audioRecorder.startRecording();
				// the first read starts the position notifications
				audioRecorder.read(buffer, 0, buffer.length);
			} else {
				mediaRecorder.start();
			}
			state = RecordingState.RECORDING;
		} catch (RuntimeException e) {
			state = RecordingState.ERROR;
			handler.post(new RecordingErrorNotifier(this));
			throw new RecordingException(e);
		}
	}

	// stops recording; a wav file gets its sizes
	public final void stop() {

		if (state != RecordingState.RECORDING) {
			state = RecordingState.ERROR;
			return;
		}
		try {
			if (fileType == 2) {
				// notifications still queued find no listener
				audioRecorder.setRecordPositionUpdateListener(null);
				audioRecorder.stop();
				// the header is written again, now with the sizes
				writer.seek(0);
				writeWavHeader();
				writer.close();
			} else {
				mediaRecorder.stop();
			}
			state = RecordingState.STOPPED;
		} catch (Exception e) {
			Log.e("AudioRecorder", "Failed to stop the recorder", e);
			state = RecordingState.ERROR;
		}
	}

	public final void release() {

		// A live recording is stopped first, so a wav file still gets its sizes.
		if (state == RecordingState.RECORDING) {
			stop();
		}
		if (writer != null) {
			try {
				writer.close();
			} catch (IOException e) {
			}
			writer = null;
		}
		if (audioRecorder != null) {
			audioRecorder.release();
			audioRecorder = null;
		}
		if (mediaRecorder != null) {
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}

	// releases the recorder and builds a fresh one with the same settings
	public final void reset() {

		// init() reuses fileType and audioSource, which release() does not touch.
		release();
		init();
	}

	// a 16-bit little-endian sample from its two bytes
	final short getShort(final byte low, final byte high) {

		// low & 0xff prevents sign extension. Example: low 0x34 and high 0x12 give 0x1234 = 4660,
		// and two 0xFF bytes give -1.
		return (short) ((low & 0xff) | (high << 8));
	}
}
