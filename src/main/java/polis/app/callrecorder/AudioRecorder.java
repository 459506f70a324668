/*
 * Wraps one MediaRecorder that the constructor sets up for AAC in a THREE_GPP container. The other
 * methods only forward, so callers must keep MediaRecorder's order: setOutputFile, prepare, start,
 * stop, then release, and nothing after release.
 */
package polis.app.callrecorder;

import android.media.AudioFormat;
import android.media.MediaRecorder;

import java.io.IOException;

/**
 * Records one call through MediaRecorder into a THREE_GPP file with the AAC encoder, which takes
 * every sampling rate the settings offer.
 */
public class AudioRecorder {

	private MediaRecorder recorder;

	/**
	 * Only the compressed path exists, so uncompressed is always false and audioFormat (PCM 16 bit)
	 * is left to the encoder. audioSource is a MediaRecorder.AudioSource value, channelConfig
	 * AudioFormat's CHANNEL_CONFIGURATION_MONO or _STEREO.
	 */
	public AudioRecorder(boolean uncompressed, int audioSource, int sampleRate,
			int channelConfig, int audioFormat) {
		recorder = new MediaRecorder();
		recorder.setAudioSource(audioSource);
		// MediaRecorder needs the output format after the audio source and before the encoder, so
		// these three calls must stay in this order.
		recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		recorder.setAudioSamplingRate(sampleRate);
		// Any value other than CHANNEL_CONFIGURATION_MONO gives two channels.
		recorder.setAudioChannels(channelConfig == AudioFormat.CHANNEL_CONFIGURATION_MONO ? 1 : 2);
	}

	public void setOutputFile(String fileName) {
		recorder.setOutputFile(fileName);
	}

	public void prepare() throws IOException {
		recorder.prepare();
	}

	public void start() {
		recorder.start();
	}

	public void stop() {
		recorder.stop();
	}

	public void release() {
		recorder.release();
	}
}
