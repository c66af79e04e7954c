/*
 * Stand-in for a sound device: these machines have none, so Java Sound lists no mixer. This
 * provider, registered in META-INF/services, offers one mixer whose SourceDataLine takes PCM
 * audio, drops it at real-time pace, counts its frames and has a MASTER_GAIN control.
 */
package standin;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

public class SilentMixerProvider extends MixerProvider {

	static final Mixer.Info INFO = new Mixer.Info("Silent mixer", "stand-in", "Plays to no device", "1.0") {
	};
	private static final SilentMixer MIXER = new SilentMixer();

	@Override
	public Mixer.Info[] getMixerInfo() {
		return new Mixer.Info[] { INFO };
	}

	@Override
	public Mixer getMixer(Mixer.Info info) {
		if (info == null || info == INFO)
			return MIXER;
		throw new IllegalArgumentException("Not this provider's mixer: " + info);
	}

	static class SilentMixer implements Mixer {
		private static final Line.Info LINE_INFO = new DataLine.Info(SourceDataLine.class, new AudioFormat[0], 0,
				AudioSystem.NOT_SPECIFIED);
		public Info getMixerInfo() {
			return INFO;
		}

		public Line.Info[] getSourceLineInfo() {
			return new Line.Info[] { LINE_INFO };
		}

		public Line.Info[] getTargetLineInfo() {
			return new Line.Info[0];
		}

		public Line.Info[] getSourceLineInfo(Line.Info info) {
			return isLineSupported(info) ? getSourceLineInfo() : new Line.Info[0];
		}

		public Line.Info[] getTargetLineInfo(Line.Info info) {
			return new Line.Info[0];
		}

		public boolean isLineSupported(Line.Info info) {
			if (!info.getLineClass().isAssignableFrom(SourceDataLine.class))
				return false;
			if (info instanceof DataLine.Info) {
				for (AudioFormat f : ((DataLine.Info) info).getFormats()) {
					if (!isPcm(f))
						return false;
				}
			}
			return true;
		}

		static boolean isPcm(AudioFormat f) {
			return AudioFormat.Encoding.PCM_SIGNED.equals(f.getEncoding())
					|| AudioFormat.Encoding.PCM_UNSIGNED.equals(f.getEncoding());
		}

		public Line getLine(Line.Info info) throws LineUnavailableException {
			if (!isLineSupported(info))
				throw new IllegalArgumentException("Unsupported line: " + info);
			AudioFormat format = null;
			if (info instanceof DataLine.Info && ((DataLine.Info) info).getFormats().length > 0)
				format = ((DataLine.Info) info).getFormats()[0];
			return new SilentLine(format);
		}

		public int getMaxLines(Line.Info info) {
			return AudioSystem.NOT_SPECIFIED;
		}

		/**
		 * This stub reports no source lines even while lines are open, unlike a Java Sound mixer,
		 * which returns the source lines currently open on it.
		 */
		public Line[] getSourceLines() {
			return new Line[0];
		}

		public Line[] getTargetLines() {
			return new Line[0];
		}

		public void synchronize(Line[] lines, boolean maintainSync) {
			throw new IllegalArgumentException("Synchronization not supported");
		}

		public void unsynchronize(Line[] lines) {
			throw new IllegalArgumentException("Synchronization not supported");
		}

		public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
			return false;
		}

		public Line.Info getLineInfo() {
			return new Line.Info(Mixer.class);
		}

		public void open() {
		}

		public void close() {
		}

		public boolean isOpen() {
			return true;
		}

		public Control[] getControls() {
			return new Control[0];
		}

		public boolean isControlSupported(Control.Type control) {
			return false;
		}

		public Control getControl(Control.Type control) {
			throw new IllegalArgumentException("Unsupported control: " + control);
		}

		public void addLineListener(LineListener listener) {
		}

		public void removeLineListener(LineListener listener) {
		}
	}

	/**
	 * A line that plays to nowhere: write sleeps for the play time of what it takes.
	 */
	static class SilentLine implements SourceDataLine {
		private AudioFormat format;
		private int bufferSize;
		private boolean open, running;
		private long frames, breaks;
		private final FloatControl gain = new FloatControl(FloatControl.Type.MASTER_GAIN, -80f, 6.0206f, 0.01f, 0, 0f,
				"dB") {
		};

		SilentLine(AudioFormat format) {
			this.format = format;
		}

		public void open(AudioFormat format, int bufferSize) throws LineUnavailableException {
			if (!SilentMixer.isPcm(format))
				throw new IllegalArgumentException("Not PCM: " + format);
			this.format = format;
			this.bufferSize = bufferSize > 0 ? bufferSize : (int) (format.getFrameRate() * format.getFrameSize() / 2);
			this.open = true;
			this.frames = 0;
		}

		public void open(AudioFormat format) throws LineUnavailableException {
			open(format, AudioSystem.NOT_SPECIFIED);
		}

		public void open() throws LineUnavailableException {
			if (format == null)
				throw new LineUnavailableException("No format");
			open(format);
		}

		/**
		 * Blocks for the play time of the frames written; like a device's line, it returns early,
		 * with what was played so far, when the line is stopped, flushed or closed meanwhile.
		 */
		public int write(byte[] b, int off, int len) {
			int frameSize = format.getFrameSize();
			long total = (len - len % frameSize) / frameSize, done = 0;
			long start = System.nanoTime();
			synchronized (this) {
				long gen = breaks;
				while (open && breaks == gen && done < total) {
					try {
						wait(Math.max(1, (long) ((total - done) * 1000 / format.getFrameRate())));
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						break;
					}
					done = Math.min(total, (long) ((System.nanoTime() - start) / 1e9 * format.getFrameRate()));
				}
				frames += done;
			}
			return (int) (done * frameSize);
		}

		private synchronized void interrupt() {
			breaks++;
			notifyAll();
		}

		/**
		 * drain returns at once in this stub. A Java Sound line blocks until its queued data has
		 * played, but here write has already waited out the play time.
		 */
		public void drain() {
		}

		public void flush() {
			interrupt();
		}

		public void start() {
			running = true;
		}

		public void stop() {
			running = false;
			interrupt();
		}

		public boolean isRunning() {
			return running;
		}

		public boolean isActive() {
			return running;
		}

		public AudioFormat getFormat() {
			return format;
		}

		public int getBufferSize() {
			return bufferSize;
		}

		/**
		 * This stub always gives the buffer size. On a Java Sound line this is the number of bytes
		 * writable without blocking, while here write blocks regardless.
		 */
		public int available() {
			return bufferSize;
		}

		public int getFramePosition() {
			return (int) getLongFramePosition();
		}

		public synchronized long getLongFramePosition() {
			return frames;
		}

		public long getMicrosecondPosition() {
			return (long) (getLongFramePosition() * 1000000L / format.getFrameRate());
		}

		public float getLevel() {
			return AudioSystem.NOT_SPECIFIED;
		}

		public Line.Info getLineInfo() {
			return new DataLine.Info(SourceDataLine.class, format);
		}

		public void close() {
			open = false;
			running = false;
			interrupt();
		}

		public boolean isOpen() {
			return open;
		}

		public Control[] getControls() {
			return new Control[] { gain };
		}

		public boolean isControlSupported(Control.Type control) {
			return FloatControl.Type.MASTER_GAIN.equals(control);
		}

		public Control getControl(Control.Type control) {
			if (!isControlSupported(control))
				throw new IllegalArgumentException("Unsupported control: " + control);
			return gain;
		}

		/**
		 * Listeners are ignored in this stub, so no OPEN, START, STOP or CLOSE events reach them,
		 * unlike Java Sound lines, which notify registered LineListeners.
		 */
		public void addLineListener(LineListener listener) {
		}

		public void removeLineListener(LineListener listener) {
		}
	}
}
