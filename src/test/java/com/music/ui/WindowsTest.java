/*
 * Drives the player's real windows end to end. One MusicMain is built for the whole class, and its
 * windows and the shared PlayLogic and PlayConfig are taken from MusicUtil. Each test starts from
 * a three-song list with the list window shown. Input arrives as synthetic mouse events and file
 * drops posted to the event thread, and results are polled with Fixture.waitFor because the player
 * reacts asynchronously. The fields are static and the windows shared, so tests that open the
 * editor or the lyric window close them again.
 */
package com.music.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.Fixture;
import com.MusicMain;
import com.hadeslee.yoyoplayer.tag.TagInfo;
import com.music.logic.PlayConfig;
import com.music.logic.PlayLogic;
import com.music.util.MusicUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The main window, list window, editor and lyric window as MusicMain joins them.
 */
class WindowsTest {
	/**
	 * Set once in start() and shared by every test, since MusicMain is built only once.
	 */
	static JDialog frame;
	static ListDialog listDialog;
	static LyricDialog lyricDialog;
	static JList<?> list;
	static PlayLogic logic;
	static PlayConfig config;
	/**
	 * song1 starts in music and the others in songs, so a move into music (the editor test) and a
	 * move out of it (the delete test) can be checked by path.
	 */
	static File music = new File(Fixture.DIR, "music");
	static File songs = new File(Fixture.DIR, "songs");

	@BeforeAll
	static void start() throws Exception {
		Fixture.clean();
		new MusicMain(new String[0]);
		frame = (JDialog) MusicUtil.getProperty("music_frame");
		listDialog = (ListDialog) MusicUtil.getProperty("ListDialog");
		lyricDialog = (LyricDialog) MusicUtil.getProperty("LyricDialog");
		// The predicate accepts any JList, so this takes the first one Fixture.find meets in the
		// list window.
		list = Fixture.find(listDialog, JList.class, l -> true);
		logic = MusicUtil.logic;
		config = MusicUtil.config;
		// Start-up ends only once the main window sits within 2 px of x = 0, so the arrow test
		// measures its slide from that point.
		Fixture.waitFor(() -> Math.abs(frame.getX()) <= 2, 3000);
	}

	/** A list of song1 (in music/), song2 and song3, nothing playing. */
	@BeforeEach
	void threeSongs() throws Exception {
		// The list is cleared and the index reset so addMusic starts fresh. Its false flag, unlike
		// the true in the short-clip test, leaves the player idle.
		logic.clearList();
		config.setMusicIndex(0);
		logic.addMusic(Arrays.asList(Fixture.song("song1.mp3", music), Fixture.song("song2.mp3", songs),
				Fixture.song("song3.mp3", songs)), false);
		// The arrow test leaves the list window hidden, so it is shown again here. Waiting for a
		// non-zero list width makes sure rows have cell bounds for pressRow.
		if (!listDialog.isVisible())
			menuButton(0).doClick();
		Fixture.waitFor(() -> list.getWidth() > 0, 3000);
	}

	/**
	 * The index counts among MenuPane's children, as the tests use them: 0 shows the list window,
	 * 1 carries the song-count badge, 2 shows the lyric window.
	 */
	static JButton menuButton(int i) {
		return (JButton) Fixture.find(frame, MenuPane.class, m -> true).getComponent(i);
	}

	/** A left press on a row, x from the row's right end, as the mouse gives it. */
	static void pressRow(int row, int fromRight) {
		// x is measured from the row's right end because the row's zones are reached that way: 200
		// px lands on the row body, 45 on the editor control and 10 on the delete control.
		Rectangle r = list.getCellBounds(row, row);
		int x = list.getWidth() - fromRight, y = r.y + r.height / 2;
		long now = System.currentTimeMillis();
		// invokeLater makes pressRow return before the press is handled. A press that raises a
		// modal confirmation therefore does not block the test thread, and callers must wait for
		// its effects.
		SwingUtilities.invokeLater(() -> {
			list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_MOVED, now, 0, x, y, 0, false));
			list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, x,
					y, 1, false, MouseEvent.BUTTON1));
		});
	}

	/** A drop of files on a drop target, as the desktop delivers it. */
	static void drop(DropTarget target, File... files) {
		// Only the file-list flavour is offered, and any flavour asked for yields the given files.
		Transferable t = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.javaFileListFlavor };
			}
			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return DataFlavor.javaFileListFlavor.equals(flavor);
			}
			public Object getTransferData(DataFlavor flavor) {
				return Arrays.asList(files);
			}
		};
		// acceptDrop and dropComplete do nothing because no drag session stands behind this event.
		// The drop point is (0, 0) and the action is copy.
		SwingUtilities.invokeLater(() -> target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(),
				DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
			public Transferable getTransferable() {
				return t;
			}
			public void acceptDrop(int dropAction) {
			}
			public void dropComplete(boolean success) {
			}
		}));
	}

	/**
	 * Each model element is a String array of title, artist and length, as the row test checks, so
	 * index 0 is the title.
	 */
	static String title(int row) {
		return ((String[]) list.getModel().getElementAt(row))[0];
	}

	@Test
	void droppedFilesJoinTheListAndTheBadge() throws Exception {
		// Comes from a third folder, so its location cannot be mistaken for song1 in music.
		File song = Fixture.song("song1.mp3", new File(Fixture.DIR, "dropped"));
		drop(Fixture.find(frame, MusicPane.class, p -> true).getDropTarget(), song);
		// The drop appends a fourth entry, and the play status staying STOP shows a drop only
		// queues the file.
		Fixture.waitFor(() -> config.getMusicList().size() == 4, 3000);
		assertEquals(song, config.getMusicList().get(3).getLocation());
		Fixture.waitFor(() -> "4".equals(menuButton(1).getText()), 3000);
		assertEquals("4", menuButton(1).getText());
		assertEquals(PlayLogic.COMMAND_STOP, config.getPlayStatus());
	}

	@Test
	void rowsShowTagsAndAClickPlaysOrResumes() throws Exception {
		assertEquals(3, list.getModel().getSize());
		assertEquals(Arrays.asList("Song 2", "Artist 2", "00:02"),
				Arrays.asList((String[]) list.getModel().getElementAt(1)));
		// The first press on a row that is not playing starts it. The second, after the pause,
		// resumes it rather than restarting it.
		pressRow(1, 200);
		Fixture.waitFor(() -> PlayLogic.COMMAND_PLAY.equals(config.getPlayStatus()), 3000);
		assertEquals(1, config.getMusicIndex());
		logic.activityCommand(PlayLogic.PLAY, PlayLogic.COMMAND_PAUSE);
		pressRow(1, 200);
		Fixture.waitFor(() -> PlayLogic.COMMAND_RESUME.equals(config.getPlayStatus()), 3000);
		assertEquals(PlayLogic.COMMAND_RESUME, config.getPlayStatus());
	}

	@Test
	void aClipUnderASecondPlaysAndTheNextFollows() throws Exception {
		// The true flag starts the clip at once, so PLAY holds without waiting. The info label and
		// the badge of 4 show that it became the fourth row.
		logic.addMusic(Fixture.song("short.mp3", songs), true);
		assertEquals(PlayLogic.COMMAND_PLAY, config.getPlayStatus());
		assertNotNull(Fixture.find(frame, JLabel.class, l -> "Short".equals(l.getText())), "info pane");
		assertEquals("4", menuButton(1).getText());
		// its end: the loop goes on to the first
		Fixture.waitFor(() -> config.getMusicIndex() == 0, 3000);
		assertEquals(0, config.getMusicIndex());
	}

	@Test
	void aNewTaskLeavesTheRunningOneToFinish() throws Exception {
		// Four tasks spin until go is set: two go through a JInfor row action and two through
		// MusicUtil.optionThread. The latch reaching zero shows each one ran to the end, none
		// dropped because another was still busy.
		AtomicBoolean go = new AtomicBoolean();
		CountDownLatch done = new CountDownLatch(4);
		Runnable work = () -> {
			while (!go.get())
				Thread.onSpinWait();
			done.countDown();
		};
		Runnable row = new JInfor("").action(work);
		row.run();
		row.run();
		MusicUtil.optionThread(work);
		MusicUtil.optionThread(work);
		go.set(true);
		assertTrue(done.await(5, TimeUnit.SECONDS), "left " + done.getCount());
	}

	@Test
	void deleteZoneConfirmsAndMovesTrackAndCoverToDustbin() throws Exception {
		TagInfo first = config.getMusicList().get(0);
		File icon = MusicUtil.getIconFile(first);
		// A one-byte cover, so the test can see it follow its track into the dustbin.
		Files.write(icon.toPath(), new byte[] { 1 });
		// Playing row 2 (song3) and then pausing puts the deleted row 0 before the current one, so
		// the current index must fall from 2 to 1.
		logic.activityCommand(PlayLogic.PLAY, "2");
		logic.activityCommand(PlayLogic.PLAY, PlayLogic.COMMAND_PAUSE);
		// 10 px from the right end hits the delete zone. The confirmation names the song, and YES
		// moves song1.mp3 and its cover into MUSIC_DUSTBIN.
		pressRow(0, 10);
		assertTrue(String.valueOf(Fixture.answer(JOptionPane.YES_OPTION)).contains("Song 1"));
		Fixture.waitFor(() -> new File(PlayConfig.MUSIC_DUSTBIN, icon.getName()).isFile(), 3000);
		assertEquals(2, config.getMusicList().size());
		assertEquals("Song 3", config.getCurrentMusic().getTitle());
		assertEquals(1, config.getMusicIndex());
		assertTrue(new File(PlayConfig.MUSIC_DUSTBIN, "song1.mp3").isFile());
		assertFalse(new File(music, "song1.mp3").exists());
		assertFalse(icon.exists());
		assertEquals("Song 2", title(0));
	}

	@Test
	void removeShiftsTheCurrentIndex() throws Exception {
		// Rows become song1, song2, song3, song1 (the last from songs), so removing row 3 while
		// row 1 is current lies after it.
		logic.addMusic(Fixture.song("song1.mp3", songs), false);
		// after the current row: unchanged
		logic.activityCommand(PlayLogic.PLAY, "1");
		logic.removeMusic(3);
		assertEquals(1, config.getMusicIndex());
		// the current, playing row: the next one plays at the same index
		logic.removeMusic(1);
		assertEquals(1, config.getMusicIndex());
		assertEquals("Song 3", config.getCurrentMusic().getTitle());
		assertEquals(PlayLogic.COMMAND_PLAY, config.getPlayStatus());
		// the current row is the last: one back
		logic.removeMusic(1);
		assertEquals(0, config.getMusicIndex());
		assertEquals(PlayLogic.COMMAND_PLAY, config.getPlayStatus());
	}

	@Test
	void clearControlConfirmsStopsAndEmptiesTheList() throws Exception {
		logic.activityCommand(PlayLogic.PLAY, "0");
		JComponent tabs = Fixture.find(listDialog, JTabbedPane.class, t -> true);
		// 17 px in from the right of the tab strip and 10 down hits the clear control. The press
		// is posted, so Fixture.answer can reply to the confirmation it raises.
		Point p = new Point(tabs.getWidth() - 17, 10);
		SwingUtilities.invokeLater(() -> tabs.dispatchEvent(new MouseEvent(tabs, MouseEvent.MOUSE_PRESSED,
				System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON1)));
		assertEquals(MusicUtil.getString("msg.clearList"), Fixture.answer(JOptionPane.YES_OPTION));
		Fixture.waitFor(() -> list.getModel().getSize() == 0, 3000);
		assertTrue(config.isMusicEmpty());
		assertEquals(PlayLogic.COMMAND_STOP, config.getPlayStatus());
		// song1.mp3, the track that was playing, ends up in the dustbin.
		assertTrue(new File(PlayConfig.MUSIC_DUSTBIN, "song1.mp3").isFile());
		assertEquals("0", menuButton(1).getText());
	}

	static EditorPane openEditor(int row) throws Exception {
		// The editor lives in the list window's glass pane and opens from 45 px left of the row's
		// right end. It is ready once it has slid fully in, with its right edge flush with its
		// parent's.
		EditorPane edit = Fixture.find((JComponent) listDialog.getGlassPane(), EditorPane.class, e -> true);
		pressRow(row, 45);
		Fixture.waitFor(() -> edit.isVisible() && edit.getX() == edit.getParent().getWidth() - edit.getWidth(), 3000);
		return edit;
	}

	/**
	 * Picks the JInfor whose first child, its label, shows the localised text of key, and returns
	 * its value.
	 */
	static String field(EditorPane edit, String key) {
		return Fixture.find(edit, JInfor.class, i -> ((JLabel) i.getComponent(0)).getText()
				.equals(MusicUtil.getString(key))).getValue();
	}

	@Test
	void editorShowsTagsAndMovesTheTrackIntoMusic() throws Exception {
		EditorPane edit = openEditor(1);
		assertEquals("Song 2", field(edit, "info.title"));
		assertEquals("Artist 2", field(edit, "info.artist"));
		assertEquals("Album", field(edit, "info.album"));
		assertEquals("2020", field(edit, "info.year"));
		assertEquals(new File(songs, "song2.mp3").getPath(), field(edit, "info.dir"));
		// The move-to-music button shows for song2, which lies in songs. After the move its
		// location is music/song2.mp3 and the button is hidden.
		JButton move = Fixture.find(edit, JButton.class, b -> b.getText().equals(MusicUtil.getString("handle.toDefaultDir")));
		assertTrue(move.isVisible());
		SwingUtilities.invokeAndWait(move::doClick);
		File moved = new File(music, "song2.mp3");
		Fixture.waitFor(() -> moved.equals(config.getMusicList().get(1).getLocation()), 3000);
		assertEquals(moved, config.getMusicList().get(1).getLocation());
		assertEquals("Song 2", title(1));
		assertFalse(move.isVisible());
		// a right click closes it
		SwingUtilities.invokeLater(() -> edit.dispatchEvent(new MouseEvent(edit, MouseEvent.MOUSE_PRESSED,
				System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, 450, 300, 1, false, MouseEvent.BUTTON3)));
		Fixture.waitFor(() -> !edit.isVisible(), 3000);
		assertFalse(edit.isVisible());
	}

	@Test
	void coverDropChecksTheImage() throws Exception {
		EditorPane edit = openEditor(1);
		// The editor's last child is the cover area, which holds the drop target.
		DropTarget cover = ((JComponent) edit.getComponent(edit.getComponentCount() - 1)).getDropTarget();
		File dir = new File(Fixture.DIR, "images");
		dir.mkdirs();
		File empty = new File(dir, "empty.jpg"), big = new File(dir, "big.png"), text = new File(dir, "cover.txt"),
				good = new File(dir, "cover.JPG");
		Files.write(empty.toPath(), new byte[0]);
		// 10 MiB and one byte, which the size check turns away. The order of the drops pairs
		// empty, big and .txt with the empty, size and format messages.
		Files.write(big.toPath(), new byte[10 * 1024 * 1024 + 1]);
		Files.write(text.toPath(), new byte[] { 1 });
		// A real 8 × 8 JPEG under an upper-case .JPG ending. It must become the track's cover byte
		// for byte.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", good);
		drop(cover, empty);
		assertEquals(MusicUtil.getString("msg.imgEmpty"), Fixture.answer(JOptionPane.OK_OPTION));
		drop(cover, big);
		assertEquals(MusicUtil.getString("msg.imgSize"), Fixture.answer(JOptionPane.OK_OPTION));
		drop(cover, text);
		assertEquals(MusicUtil.getString("msg.imgFormat"), Fixture.answer(JOptionPane.OK_OPTION));
		drop(cover, good);
		File icon = MusicUtil.getIconFile(config.getMusicList().get(1));
		Fixture.waitFor(() -> icon.length() == good.length(), 3000);
		assertArrayEquals(Files.readAllBytes(good.toPath()), Files.readAllBytes(icon.toPath()));
		// Closes the editor so later tests do not find it open.
		listDialog.closeGlassPane();
	}

	@Test
	void lyricIsReadRewrittenHighlightedAndReplacedByADrop() throws Exception {
		TagInfo info = config.getMusicList().get(2);
		File lrc = new File(PlayConfig.MUSIC_LYRIC, MusicUtil.getFileName(info) + ".lrc");
		Files.write(lrc.toPath(), "[ti:x]\r\n[00:00.10]one\r\n\r\n[00:01.00] \r\n[00:02.00]两\r\n[00:02.50]三\r\n".getBytes("GBK"));
		menuButton(2).doClick();
		assertTrue(lyricDialog.isVisible());
		// The lyric window opens directly to the right of the main window.
		assertEquals(frame.getX() + frame.getWidth(), lyricDialog.getX());
		logic.activityCommand(PlayLogic.PLAY, "2");
		LyricList lyric = Fixture.find(lyricDialog, LyricList.class, l -> true);
		// Of the five timed lines, the 1.00 line holding only a space is dropped, and 两 (2.00) and
		// 三 (2.50) share one shown line, giving two lines.
		Fixture.waitFor(() -> lines(lyric).size() == 2, 3000);
		assertEquals(Arrays.asList("one", "两\n三"), lines(lyric));
		// rewritten without the blank lines, in the platform's charset; the header and each line's time stay
		byte[] rewritten = "[ti:x]\r\n[00:00.10]one\r\n[00:02.00]两\r\n[00:02.50]三\r\n".getBytes();
		Fixture.waitFor(() -> Arrays.equals(rewritten, read(lrc)), 3000);
		assertArrayEquals(rewritten, read(lrc));
		LyricLine last = (LyricLine) ((JComponent) lyric.getComponent(0)).getComponent(1);
		// The second shown line must turn (154, 228, 10) and differ from the first line's colour,
		// which shows it highlighted as song3 passes 2.00 s.
		Fixture.waitFor(() -> !last.getForeground().equals(lyric.getComponent(0).getForeground())
				&& last.getForeground().equals(new Color(154, 228, 10)), 4000);
		assertEquals(new Color(154, 228, 10), last.getForeground());

		// paused, so that no next song brings its own lyric
		logic.activityCommand(PlayLogic.PLAY, PlayLogic.COMMAND_PAUSE);
		// The dropped file replaces the track's .lrc: the list shows its line, and the file then
		// holds exactly that line.
		File dropped = new File(Fixture.DIR, "other.lrc");
		Files.writeString(dropped.toPath(), "[00:00.50]dropped\r\n");
		drop(lyricDialog.getGlassPane().getDropTarget(), dropped);
		Fixture.waitFor(() -> lines(lyric).equals(List.of("dropped")), 3000);
		assertEquals(List.of("dropped"), lines(lyric));
		assertEquals(List.of("[00:00.50]dropped"), Files.readAllLines(lrc.toPath()));
		// no timed line: the not-found message
		Files.writeString(dropped.toPath(), "[ti:x]\r\n");
		drop(lyricDialog.getGlassPane().getDropTarget(), dropped);
		List<String> none = List.of(MusicUtil.getString("msg.notFindLyric"));
		Fixture.waitFor(() -> lines(lyric).equals(none), 3000);
		assertEquals(none, lines(lyric));

		// The glass pane's first child is the lyric window's close button.
		SwingUtilities.invokeAndWait(() -> ((JButton) ((JComponent) lyricDialog.getGlassPane()).getComponent(0)).doClick());
		assertFalse(lyricDialog.isVisible());
	}

	/**
	 * Gives an empty array instead of throwing, so polling with waitFor survives a file that is
	 * being rewritten.
	 */
	static byte[] read(File f) {
		try {
			return Files.readAllBytes(f.toPath());
		} catch (Exception e) {
			return new byte[0];
		}
	}

	/**
	 * Each child of the list's first component is one LyricLine, read in display order.
	 */
	static List<String> lines(LyricList lyric) {
		List<String> lines = new ArrayList<>();
		for (Component c : ((JComponent) lyric.getComponent(0)).getComponents())
			lines.add(((LyricLine) c).getText());
		return lines;
	}

	@Test
	void arrowSlidesOutHidingTheListAndBack() throws Exception {
		// The arrow is the button with empty text inside EastClose.
		JButton arrow = Fixture.find(frame, JButton.class, b -> b.getParent() instanceof EastClose && b.getText().isEmpty());
		// the window system may report a position a step behind: within 2 px out, 17 px in
		arrow.doClick();
		// Sliding out moves the frame to x = -540, hides the list window and moves the lyric
		// window to x = 20. The exact value is awaited, then 2 px off is accepted.
		Fixture.waitFor(() -> frame.getX() == -540, 3000);
		assertTrue(Math.abs(frame.getX() + 540) <= 2, "x " + frame.getX());
		assertFalse(listDialog.isVisible());
		Fixture.waitFor(() -> lyricDialog.getX() == 20, 3000);
		assertTrue(Math.abs(lyricDialog.getX() - 20) <= 2, "lyric x " + lyricDialog.getX());
		// 100 ms passes before the return click, and the slide back is awaited to x = 0.
		Thread.sleep(100);
		arrow.doClick();
		Fixture.waitFor(() -> frame.getX() == 0, 3000);
		assertTrue(Math.abs(frame.getX()) <= 17, "x " + frame.getX());
	}
}
