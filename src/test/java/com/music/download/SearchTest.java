/*
 * Image and lyric files are built in web/ once and served through one local server, and all plain
 * HTTP is routed to it by the global proxy properties, which one test repoints for a while. Each
 * test checks a search or download result against those files, so the tests share the server, the
 * songs folder and the proxy setting.
 */
package com.music.download;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.Fixture;
import com.hadeslee.yoyoplayer.tag.TagInfo;
import com.hadeslee.yoyoplayer.tag.TagInfoFactory;
import com.music.logic.PlayConfig;
import com.music.ui.ListDialog;
import com.music.ui.ViewPane;
import com.music.util.MusicDownload;
import com.music.util.MusicUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import standin.SearchServer;

/**
 * Cover, lyric and image search against the stand-in server, reached as the HTTP proxy.
 */
class SearchTest {
	static SearchServer server;
	static File web = new File(Fixture.DIR, "web");
	static File songs = new File(Fixture.DIR, "songs");

	@BeforeAll
	static void start() throws Exception {
		Fixture.clean();
		web.mkdirs();
		// Two covers for Song 1 with different words; which ones a search returns depends on the
		// words it must contain.
		image("Song 1 Artist 1 red.jpg");
		image("Song 1 - Artist 1 blue.jpg");
		// CRLF line ends, which searchLyric must strip from the lines it returns.
		Files.writeString(new File(web, "Song 1-Artist 1.lrc").toPath(), "[00:00.10]one\r\n[00:01.00]two\r\n");
		// Port 0 lets the system pick a free port, read back for the proxy setting.
		server = new SearchServer(0, web);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	@AfterAll
	static void stop() {
		server.stop();
	}

	static void image(String name) throws Exception {
		ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "jpg",
				new File(web, name));
	}

	@Test
	void downloadIconWritesTheFirstMatchAndPublishesIt() throws Exception {
		TagInfo info = TagInfoFactory.getInstance().getTagInfo(Fixture.song("song1.mp3", songs));
		List<String> heard = new ArrayList<>();
		MusicUtil.logic.addActivityListener((type, command) -> heard.add(type + "/" + command));
		// downloadIcon returns an unstarted thread; each step starts it and waits up to 10 s.
		Thread t = MusicDownload.downloadIcon(false, info);
		t.start();
		t.join(10000);
		File icon = MusicUtil.getIconFile(info);
		// Without random, the "Song 1 - Artist 1 blue" image is the one saved, byte for byte.
		assertArrayEquals(Files.readAllBytes(new File(web, "Song 1 - Artist 1 blue.jpg").toPath()),
				Files.readAllBytes(icon.toPath()));
		// The saved file is published both as the icon_change property and as an
		// option/icon_change activity event.
		assertEquals(icon, MusicUtil.getProperty("icon_change"));
		assertTrue(heard.contains("option/icon_change"));

		// a click on the cover: a random match
		Files.delete(icon.toPath());
		t = MusicDownload.downloadIcon(true, info);
		t.start();
		t.join(10000);
		// Only existence is checked, since a random pick may be either cover.
		assertTrue(icon.isFile());

		// no match: the bundled default
		TagInfo other = TagInfoFactory.getInstance().getTagInfo(Fixture.song("song2.mp3", songs));
		t = MusicDownload.downloadIcon(false, other);
		t.start();
		t.join(10000);
		assertNotNull(ImageIO.read(MusicUtil.getIconFile(other)));
	}

	@Test
	void randomDownloadGivesUpWhenItsOnlyResultFails() throws Exception {
		// a search whose one result is gone
		HttpServer gone = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		gone.createContext("/i", ex -> {
			byte[] json = "{\"objURL\":\"http://image.baidu.com/gone.jpg\"}".getBytes();
			ex.sendResponseHeaders(200, json.length);
			ex.getResponseBody().write(json);
			ex.close();
		});
		gone.start();
		// Repointed only inside the try; the finally block restores the main server's port so
		// later tests still reach it.
		System.setProperty("http.proxyPort", String.valueOf(gone.getAddress().getPort()));
		try {
			Thread t = MusicDownload.downloadIcon(true, TagInfoFactory.getInstance().getTagInfo(Fixture.song("song3.mp3", songs)));
			t.start();
			t.join(5000);
			// The thread must finish within 5 s after its only result fails.
			assertFalse(t.isAlive());
		} finally {
			System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
			gone.stop(0);
		}
	}

	@Test
	void searchLyricReturnsTheLinesAndWritesTheFile() throws Exception {
		File save = new File(Fixture.DIR, "saved.lrc");
		List<String> lines = BaiduSearch.searchLyric("Song 1", "Artist 1", save);
		// Lines come back without the CRLF endings, and the same lines are written to the save
		// file.
		assertEquals(List.of("[00:00.10]one", "[00:01.00]two"), lines);
		assertEquals(lines, Files.readAllLines(save.toPath()));
		assertNull(BaiduSearch.searchLyric("Song 9", "Artist 1", new File(Fixture.DIR, "none.lrc")));
	}

	@Test
	void imageSearchNeedsEveryWordAndMayFindNone() throws Exception {
		assertEquals(2, BaiduSearch.searchImages("Song 1").size());
		// Matching ignores case and needs every word, so "red" narrows the two covers to one; no
		// match gives an empty list, not null.
		List<String> red = BaiduSearch.searchImages("song 1 RED");
		assertEquals(1, red.size());
		assertTrue(red.get(0).endsWith("red.jpg"), red.get(0));
		assertEquals(List.of(), BaiduSearch.searchImages("Song 2"));
	}

	@Test
	void viewPaneSearchFillsTheTempFolder() throws Exception {
		PlayConfig config = PlayConfig.getInstance();
		MusicUtil.logic.addMusic(Fixture.song("song1.mp3", songs), false);
		TagInfo info = config.getMusicList().get(0);
		ListDialog dialog = new ListDialog();
		// The view pane lives in the dialog's glass pane, not its content pane.
		ViewPane view = Fixture.find((JComponent) dialog.getGlassPane(), ViewPane.class, v -> true);
		view.flashInfo(0);
		File temp = new File(PlayConfig.MUSIC_TEMP, MusicUtil.getFileName(info) + ".jpg");
		// Both Song 1 images should be fetched into the folder named after the song's file; the
		// wait ends early once there are two.
		Fixture.waitFor(() -> temp.list() != null && temp.list().length == 2, 10000);
		assertEquals(2, temp.list().length);
	}
}
