/*
 * Each test starts from song 0 in loop mode and ends with a stop, so tests depend only on the
 * three shared songs loaded once. A listener on the player copies the latest progress callback
 * into two volatile fields, which the tests poll to see how far decoding has gone and whether play
 * time advances.
 */
package com.music.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.Fixture;
import com.music.ui.ControlButton;
import com.music.ui.ControlPane;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JSlider;

import javazoom.jlgui.basicplayer.BasicController;
import javazoom.jlgui.basicplayer.BasicPlayer;
import javazoom.jlgui.basicplayer.BasicPlayerEvent;
import javazoom.jlgui.basicplayer.BasicPlayerListener;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * PlayLogic with the real BasicPlayer on the stand-in sound line; the songs last 2.5 s.
 */
class PlayLogicTest {
	static PlayLogic logic;
	static PlayConfig config;
	/**
	 * Written on the player's callback thread and read on the test thread, hence volatile.
	 */
	static volatile int bytesRead;
	static volatile long played;
	static List<File> songs;

	@BeforeAll
	static void start() throws Exception {
		Fixture.clean();
		File dir = new File(Fixture.DIR, "songs");
		logic = PlayLogic.getInstance();
		config = PlayConfig.getInstance();
		songs = Arrays.asList(Fixture.song("song1.mp3", dir), Fixture.song("song2.mp3", dir),
				Fixture.song("song3.mp3", dir));
		logic.addMusic(songs, false);
		logic.getPlayer().addBasicPlayerListener(new BasicPlayerListener() {
			public void progress(int bytesread, long microseconds, byte[] pcmdata, @SuppressWarnings("rawtypes") Map properties) {
				bytesRead = bytesread;
				played = microseconds;
			}
			public void opened(Object stream, @SuppressWarnings("rawtypes") Map properties) {
			}
			public void stateUpdated(BasicPlayerEvent event) {
			}
			public void setController(BasicController controller) {
			}
		});
	}

	@BeforeEach
	void first() {
		config.setPattern(PlayLogic.COMMAND_LOOP);
		// Loop is set first so a pattern left by an earlier test does not carry over.
		logic.activityCommand(PlayLogic.PLAY, "0");
	}

	@AfterEach
	void stop() {
		logic.activityCommand(PlayLogic.PLAY, PlayLogic.COMMAND_STOP);
	}

	/**
	 * Waits up to 2 s for PLAYING, since the state may not change at once after the command.
	 */
	private void play(int index) throws InterruptedException {
		logic.activityCommand(PlayLogic.PLAY, String.valueOf(index));
		Fixture.waitFor(() -> logic.getPlayer().getStatus() == BasicPlayer.PLAYING, 2000);
	}

	@Test
	void pauseStopsProgressAndResumeGoesOn() throws Exception {
		Fixture.waitFor(() -> bytesRead > 0, 2000);
		logic.activityCommand(PlayLogic.PLAY, PlayLogic.COMMAND_PAUSE);
		assertEquals(PlayLogic.COMMAND_PAUSE, config.getPlayStatus());
		// 300 ms lets any progress already in flight arrive before sampling; 700 ms more with no
		// change shows playback is frozen.
		Thread.sleep(300);
		long paused = played;
		Thread.sleep(700);
		assertEquals(paused, played);
		logic.activityCommand(PlayLogic.PLAY, PlayLogic.COMMAND_RESUME);
		assertEquals(PlayLogic.COMMAND_RESUME, config.getPlayStatus());
		Fixture.waitFor(() -> played > paused, 2000);
		assertTrue(played > paused);
	}

	@Test
	void resumeFromStoppedRestartsTheCurrentTrack() throws Exception {
		play(1);
		logic.activityCommand(PlayLogic.PLAY, PlayLogic.COMMAND_STOP);
		assertEquals(BasicPlayer.STOPPED, logic.getPlayer().getStatus());
		logic.activityCommand(PlayLogic.PLAY, PlayLogic.COMMAND_RESUME);
		// Resume from a stopped player starts the track again with status PLAY and keeps index 1.
		assertEquals(PlayLogic.COMMAND_PLAY, config.getPlayStatus());
		assertEquals(BasicPlayer.PLAYING, logic.getPlayer().getStatus());
		assertEquals(1, config.getMusicIndex());
	}

	@Test
	void loopWrapsBothWaysAndRandomPicksAny() throws Exception {
		// From index 0, previous wraps to the last, 2; next from 2 wraps back to 0.
		logic.activityCommand(PlayLogic.DIRECTION, PlayLogic.COMMAND_PREVIOUS);
		assertEquals(2, config.getMusicIndex());
		logic.activityCommand(PlayLogic.DIRECTION, PlayLogic.COMMAND_NEXT);
		assertEquals(0, config.getMusicIndex());
		assertEquals("Song 1", config.getCurrentMusic().getTitle());
		assertEquals(PlayLogic.COMMAND_PLAY, config.getPlayStatus());

		config.setPattern(PlayLogic.COMMAND_RANDOM);
		Set<Integer> picked = new HashSet<>();
		// If picks were uniform and independent, the chance that 30 of them miss one of three
		// indices is about 3·(2/3)^30, roughly 1 in 64,000.
		for (int i = 0; i < 30; i++) {
			logic.activityCommand(PlayLogic.DIRECTION, PlayLogic.COMMAND_NEXT);
			picked.add(config.getMusicIndex());
		}
		assertEquals(Set.of(0, 1, 2), picked);
	}

	/**
	 * Sets the pattern, plays song from, lets it run out and checks which index follows.
	 */
	private void assertAfterEnd(String pattern, int from, int expected) throws Exception {
		config.setPattern(pattern);
		play(from);
		// The first second skips the early reads, when bytesRead is still below 2000 for the song
		// itself.
		Thread.sleep(1000);
		// A changed index, or under LOOP1 a byte count dropping back below 2000 as the song
		// restarts, marks the end; 4 s covers the rest of a 2.5 s song.
		Fixture.waitFor(() -> config.getMusicIndex() != from || bytesRead < 2000, 4000);
		Thread.sleep(300);
		assertEquals(expected, config.getMusicIndex(), pattern);
	}

	@Test
	void songEndStepsByPattern() throws Exception {
		// LOOP from the last song goes to 0, LOOP1 repeats 1 and ORDER from 0 goes to 1; the first
		// two keep status PLAY.
		assertAfterEnd(PlayLogic.COMMAND_LOOP, 2, 0);
		assertEquals(PlayLogic.COMMAND_PLAY, config.getPlayStatus());
		assertAfterEnd(PlayLogic.COMMAND_LOOP1, 1, 1);
		assertEquals(PlayLogic.COMMAND_PLAY, config.getPlayStatus());
		assertAfterEnd(PlayLogic.COMMAND_ORDER, 0, 1);
		// order stops after the last
		config.setPattern(PlayLogic.COMMAND_ORDER);
		play(2);
		// ORDER on the last song stops at its end instead of wrapping, so the index stays 2.
		Fixture.waitFor(() -> PlayLogic.COMMAND_STOP.equals(config.getPlayStatus()), 5000);
		assertEquals(PlayLogic.COMMAND_STOP, config.getPlayStatus());
		assertEquals(2, config.getMusicIndex());
	}

	private void pauseInTheLastSecond() throws InterruptedException {
		play(2);
		// the whole file read: the song is in its last second
		long length = new File(Fixture.DIR, "songs/song3.mp3").length();
		Fixture.waitFor(() -> bytesRead >= length, 4000);
		logic.activityCommand(PlayLogic.PLAY, PlayLogic.COMMAND_PAUSE);
	}

	@Test
	void nextInTheLastSecondStepsOnceAndPlaysOn() throws Exception {
		pauseInTheLastSecond();
		// From 2 a single step wraps to 0; landing on 0 rather than 1 shows the end of the paused
		// song added no second step.
		logic.activityCommand(PlayLogic.DIRECTION, PlayLogic.COMMAND_NEXT);
		// Cleared after the command so only progress in the new song can make it positive again.
		played = 0;
		Thread.sleep(1000);
		assertEquals(0, config.getMusicIndex());
		Fixture.waitFor(() -> played > 0, 2000);
		assertTrue(played > 0, "plays on");
	}

	@Test
	void clearInTheLastSecondLeavesThePlayerStopped() throws Exception {
		pauseInTheLastSecond();
		logic.clearList();
		Thread.sleep(1000);
		try {
			assertEquals(BasicPlayer.STOPPED, logic.getPlayer().getStatus());
			assertEquals(PlayLogic.COMMAND_STOP, config.getPlayStatus());
		} finally {
			// Restores the three songs even when an assertion fails, since later tests share the
			// list.
			logic.addMusic(songs, false);
		}
	}

	@Test
	void volumeAndMuteReachTheLineGain() throws Exception {
		// A new ControlPane supplies a volume slider wired to the logic; its first JSlider is
		// taken.
		JSlider volume = Fixture.find(new ControlPane(), JSlider.class, s -> true);
		play(0);
		BasicPlayer player = logic.getPlayer();
		// Setting the slider value alone stores 30 as the volume and sets a line gain strictly
		// between the limits.
		volume.setValue(30);
		assertEquals(30, config.getVolumeGain());
		float at30 = player.getGainValue();
		assertTrue(at30 > player.getMinimumGain() && at30 < player.getMaximumGain());

		// Mute drops the setting to 0 and the gain to the minimum; VOICE restores 30 and the same
		// gain within 0.01.
		logic.activityCommand(PlayLogic.VOICE, PlayLogic.COMMAND_MUTE);
		assertEquals(0, config.getVolumeGain());
		assertEquals(player.getMinimumGain(), player.getGainValue(), 0.01f);

		logic.activityCommand(PlayLogic.VOICE, PlayLogic.COMMAND_VOICE);
		assertEquals(30, config.getVolumeGain());
		assertEquals(at30, player.getGainValue(), 0.01f);
	}

	@Test
	void patternButtonCyclesLoopLoop1OrderRandom() throws Exception {
		ControlPane pane = new ControlPane();
		List<String> seen = new ArrayList<>();
		// Starting from the LOOP set before each test, four clicks go through LOOP1, ORDER and
		// RANDOM back to LOOP.
		for (int i = 0; i < 4; i++) {
			Fixture.find(pane, ControlButton.class,
					b -> b.isVisible() && PlayLogic.PATTERN.equals(b.getType())).doClick();
			seen.add(config.getPattern());
		}
		assertEquals(List.of(PlayLogic.COMMAND_LOOP1, PlayLogic.COMMAND_ORDER, PlayLogic.COMMAND_RANDOM,
				PlayLogic.COMMAND_LOOP), seen);
	}

	@Test
	void seekMovesThePosition() throws Exception {
		play(2);
		Fixture.waitFor(() -> bytesRead > 0, 2000);
		logic.seek(8000);
		Fixture.waitFor(() -> bytesRead >= 8000, 1000);
		assertTrue(bytesRead >= 8000, "position " + bytesRead);
	}
}
