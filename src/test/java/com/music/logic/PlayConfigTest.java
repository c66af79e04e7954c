/*
 * Saves a configured PlayConfig, clears the singleton and checks that getInstance restores it from
 * config.db.
 */
package com.music.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.Fixture;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PlayConfigTest {

	@BeforeAll
	static void clean() {
		Fixture.clean();
	}

	@Test
	void savedConfigIsRestoredOnNextStart() throws Exception {
		File dir = new File(Fixture.DIR, "other");
		PlayConfig config = PlayConfig.getInstance();
		config.addMusic(Fixture.song("song1.mp3", dir));
		config.addMusic(Fixture.song("song2.mp3", dir));
		config.setMusicIndex(1);
		config.setVolumeGain(30);
		config.setPattern(PlayLogic.COMMAND_RANDOM);
		// initY is a public field, saved alongside the values set through setters.
		config.initY = 123;
		config.setPlayStatus(PlayLogic.COMMAND_PLAY);
		config.saveConfig();

		// the next start: no instance yet, so it is read from config.db
		Field f = PlayConfig.class.getDeclaredField("config");
		f.setAccessible(true);
		f.set(null, null);
		PlayConfig next = PlayConfig.getInstance();

		assertEquals(2, next.getMusicList().size());
		assertEquals("Song 2", next.getCurrentMusic().getTitle());
		assertEquals(30, next.getVolumeGain());
		assertEquals(PlayLogic.COMMAND_RANDOM, next.getPattern());
		assertEquals(123, next.initY);
		// The saved PLAY status comes back as STOP, so the restored config starts stopped.
		assertEquals(PlayLogic.COMMAND_STOP, next.getPlayStatus());
	}
}
