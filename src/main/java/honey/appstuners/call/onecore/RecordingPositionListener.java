package honey.appstuners.call.onecore;

import android.media.AudioRecord;
import android.util.Log;

import java.io.IOException;

final class RecordingPositionListener implements AudioRecord.OnRecordPositionUpdateListener {
	private Recorder recorder;

	RecordingPositionListener(Recorder recorder) {
		this.recorder = recorder;
	}

	/**
	 * This listener is called when new receive record event happens. It also
	 * writes the data to the file and updates the maximal amplitude which has
	 * been reached so far while recording
	 */
	@Override
	public final void onPeriodicNotification(AudioRecord record) {
		// Only the bytes the read returned are written and counted; an error code writes none.
		int read = Math.max(recorder.audioRecorder.read(recorder.buffer, 0, recorder.buffer.length), 0);
		try {
			recorder.writer.write(recorder.buffer, 0, read);
			recorder.payloadSize += read;

			if (recorder.bitsPerSample == 16) {
				// For 16-bit audio, each sample is two bytes. A 4096-byte buffer gives 2048
				// samples, each built by getShort from bytes 2x and 2x+1.
				for (int x = 0; x < recorder.buffer.length / 2; x++) {
					final short curSample = recorder.getShort(recorder.buffer[x * 2],
							recorder.buffer[x * 2 + 1]);
					if (curSample > recorder.maxAmplitude) {
						recorder.maxAmplitude = curSample;
					}
				}
			} else {
				// For other sample sizes, each byte is compared as one sample. 8-bit samples are
				// unsigned, centred on 128.
				for (int x = 0; x < recorder.buffer.length; x++) {
					if ((recorder.buffer[x] & 0xff) - 128 > recorder.maxAmplitude) {
						recorder.maxAmplitude = (recorder.buffer[x] & 0xff) - 128;
					}
				}
			}
		} catch (final IOException e) {
			Log.e(Recorder.class.getName(), "Error occured in updateListener, recording is aborted");
		}
	}

	@Override
	public final void onMarkerReached(AudioRecord audioRecord) {
		// Do nothing
	}
}
