/*
 * Provides one mixer whose one kind of output line takes audio at the pace its format gives and
 * discards it.
 */
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Stand-in for a sound card, for the tests on machines that have none: one mixer whose output
 * line takes the sound at its real pace and plays it nowhere. With it Java's MIDI synthesizer
 * opens, so MicroEmulator's music player starts and stops as on a phone.
 */
public class SilentMixerProvider extends MixerProvider {
	private static final Mixer.Info INFO = new Mixer.Info("Silent", "stubs", "A sound card that plays nothing", "1") {};
	private static final Mixer MIXER = new SilentMixer();

	public Mixer.Info[] getMixerInfo() {
		return new Mixer.Info[] {INFO};
	}

	public Mixer getMixer(Mixer.Info info) {
		if (info == INFO) return MIXER;
		throw new IllegalArgumentException(String.valueOf(info));
	}

	static class SilentMixer implements Mixer {
		private static final Line.Info LINE = new DataLine.Info(SourceDataLine.class, new AudioFormat(44100, 16, 2, true, false));

		public Info getMixerInfo() { return INFO; }
		public Line.Info[] getSourceLineInfo() { return new Line.Info[] {LINE}; }
		public Line.Info[] getTargetLineInfo() { return new Line.Info[0]; }
		public Line.Info[] getSourceLineInfo(Line.Info info) { return isLineSupported(info) ? getSourceLineInfo() : getTargetLineInfo(); }
		public Line.Info[] getTargetLineInfo(Line.Info info) { return new Line.Info[0]; }
		public boolean isLineSupported(Line.Info info) { return info.getLineClass() == SourceDataLine.class; }
		public Line getLine(Line.Info info) { return new SilentLine(); }
		public int getMaxLines(Line.Info info) { return -1; }
		public Line[] getSourceLines() { return new Line[0]; }
		public Line[] getTargetLines() { return new Line[0]; }
		public void synchronize(Line[] lines, boolean maintainSync) {}
		public void unsynchronize(Line[] lines) {}
		public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) { return false; }
		public Line.Info getLineInfo() { return new Line.Info(Mixer.class); }
		public void open() {}
		public void close() {}
		public boolean isOpen() { return true; }
		public Control[] getControls() { return new Control[0]; }
		public boolean isControlSupported(Control.Type control) { return false; }
		public Control getControl(Control.Type control) { throw new IllegalArgumentException(String.valueOf(control)); }
		public void addLineListener(LineListener listener) {}
		public void removeLineListener(LineListener listener) {}
	}

	/** An output line that waits as long as its sound would play. */
	static class SilentLine implements SourceDataLine {
		private AudioFormat format = new AudioFormat(44100, 16, 2, true, false);
		private boolean open, running;
		private long frames;

		public void open(AudioFormat f, int bufferSize) { open(f); }
		public void open(AudioFormat f) { format = f; open = true; }
		public void open() { open = true; }
		public void close() { open = false; running = false; }
		public boolean isOpen() { return open; }

		/**
		 * A real SourceDataLine sends the bytes to a device; this one only sleeps their playing
		 * time, e.g. 17640 bytes of 16-bit stereo (4-byte frames) at 44100 Hz are 4410 frames, 100
		 * ms.
		 */
		public int write(byte[] b, int off, int len) {
			int n = len / format.getFrameSize();
			frames += n;
			try {
				Thread.sleep((long) (n * 1000 / format.getFrameRate()));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return len;
		}

		/**
		 * A real line's drain blocks until queued data has played; here it returns at once.
		 */
		public void drain() {}
		public void flush() {}
		public void start() { running = true; }
		public void stop() { running = false; }
		public boolean isRunning() { return running; }
		public boolean isActive() { return running; }
		public AudioFormat getFormat() { return format; }
		public int getBufferSize() { return (int) format.getFrameRate() * format.getFrameSize() / 10; }
		public int available() { return getBufferSize(); }
		public int getFramePosition() { return (int) frames; }
		public long getLongFramePosition() { return frames; }
		public long getMicrosecondPosition() { return (long) (frames * 1000000 / format.getFrameRate()); }
		public float getLevel() { return 0; }
		public Line.Info getLineInfo() { return new DataLine.Info(SourceDataLine.class, format); }
		public Control[] getControls() { return new Control[0]; }
		public boolean isControlSupported(Control.Type control) { return false; }
		public Control getControl(Control.Type control) { throw new IllegalArgumentException(String.valueOf(control)); }
		public void addLineListener(LineListener listener) {}
		public void removeLineListener(LineListener listener) {}
	}
}
