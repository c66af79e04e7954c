/*
 * Starts the whole player through MusicMain and checks what it loads and plays, then checks that a
 * second process exits when this JVM already holds the single-instance lock.
 */
package com;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hadeslee.yoyoplayer.tag.TagInfo;
import com.music.logic.PlayConfig;
import com.music.logic.PlayLogic;
import com.music.ui.ControlButton;
import com.music.util.ApplicationCheck;
import com.music.util.MusicUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MusicMainTest {

	/**
	 * Runs before any player class loads, so config.db and music/ from earlier runs cannot leak
	 * in.
	 */
	@BeforeAll
	static void clean() {
		Fixture.clean();
	}

	@Test
	void startLoadsMusicDirAndArgumentsAndPlaysTheFirstArgument() throws Exception {
		// One song goes in the music folder; one MP3 and a text file are passed as arguments.
		Fixture.song("song2.mp3", new File(Fixture.DIR, "music"));
		File song = Fixture.song("song1.mp3", new File(Fixture.DIR, "args"));
		File text = new File(Fixture.DIR, "args/notes.txt");
		Files.writeString(text.toPath(), "not an mp3");

		new MusicMain(new String[] { song.getPath(), text.getPath() });

		PlayConfig config = PlayConfig.getInstance();
		// Two songs: the music-folder one and the argument MP3; the text file is not added.
		assertEquals(2, config.getMusicList().size());
		TagInfo info = config.getCurrentMusic();
		assertEquals(song, info.getLocation());
		assertEquals("Song 1", info.getTitle());
		assertEquals("Artist 1", info.getArtist());
		// Play time is in whole seconds, so the 2.5 s song gives 2.
		assertEquals(2, info.getPlayTime());
		assertEquals("play", config.getPlayStatus());
		JDialog fr = (JDialog) MusicUtil.getProperty("music_frame");
		// the toggle shows the playing state: one click pauses
		Fixture.find(fr, ControlButton.class, b -> b.isVisible() && PlayLogic.PLAY.equals(b.getType())).doClick();
		assertEquals(PlayLogic.COMMAND_PAUSE, config.getPlayStatus());
		// The badge is a button labelled with the list size, 2.
		assertNotNull(Fixture.find(fr, JButton.class, b -> "2".equals(b.getText())), "count badge");
		// slides in from x = -540; the window system may keep the last step's position, 17 px short
		Fixture.waitFor(() -> fr.getX() == 0, 3000);
		assertTrue(Math.abs(fr.getX()) <= 17, "x " + fr.getX());
	}

	@Test
	void secondInstanceExitsWithoutWindow() throws Exception {
		String name = MusicUtil.getString("run.applicationName");
		// this JVM is the first instance and holds the lock
		assertFalse(ApplicationCheck.isRunning(name));
		assertTrue(ApplicationCheck.isRunning(name));
		// The child gets the same class path, temp folder and working directory, so it looks for
		// the same lock file.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "-Djava.io.tmpdir=" + System.getProperty("java.io.tmpdir"),
				MusicMain.class.getName()).directory(Fixture.DIR)
				.inheritIO().start();
		assertTrue(p.waitFor(20, TimeUnit.SECONDS), "second instance did not exit");
		// Finishing in time with exit code 0 shows it quit rather than hanging or failing.
		assertEquals(0, p.exitValue());
	}
}
