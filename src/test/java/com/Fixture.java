package com;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helpers: a clean working directory (config.db and music/ live there), the test MP3s
 * and waiting for a condition.
 */
public class Fixture {

	public static final File DIR = new File(System.getProperty("user.dir"));

	/** Deletes config.db and music/; call before the player's classes are loaded. */
	public static void clean() {
		delete(new File(DIR, "config.db"));
		delete(new File(DIR, "music"));
	}

	private static void delete(File f) {
		File[] fs = f.listFiles();
		if (fs != null)
			for (File c : fs)
				delete(c);
		f.delete();
	}

	/** Copies a test MP3 (songN.mp3: "Song N" by "Artist N", 2.5 s; short.mp3: "Short", 0.5 s) to dir. */
	public static File song(String name, File dir) throws IOException {
		dir.mkdirs();
		File f = new File(dir, name);
		try (InputStream in = Fixture.class.getResourceAsStream("/" + name)) {
			Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return f;
	}

	public static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
			Thread.sleep(20);
	}

	/** Waits for a message or confirm dialog, answers it with value and returns its message. */
	public static Object answer(Object value) throws Exception {
		JOptionPane[] pane = new JOptionPane[1];
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog && (pane[0] = find((JDialog) w, JOptionPane.class, p -> true)) != null)
					return true;
			return false;
		}, 5000);
		SwingUtilities.invokeAndWait(() -> pane[0].setValue(value));
		return pane[0].getMessage();
	}

	/** The first component of that type in the tree, or null. */
	public static <T extends Component> T find(Container c, Class<T> type, Predicate<T> test) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && test.test(type.cast(child)))
				return type.cast(child);
			if (child instanceof Container) {
				T t = find((Container) child, type, test);
				if (t != null)
					return t;
			}
		}
		return null;
	}
}
