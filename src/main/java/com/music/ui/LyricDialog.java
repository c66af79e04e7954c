/*
 * Shows the current song's timed lyric in a small translucent window docked to the right of the
 * main player frame. When the player opens a stream, opened works out the bytes per second and
 * loads the lyric on a background thread. progress then turns the bytes read into seconds and
 * hands the formatted time to LyricList, which highlights the matching line. A lyric comes from
 * the lyric folder, from BaiduSearch when no file exists, or from an .lrc file dropped on the
 * window. Play and direction broadcasts reload it while the window is shown. The two resetLyric
 * methods share the info field, hold the dialog's lock and hand their lines to the list.
 */
package com.music.ui;

import com.hadeslee.yoyoplayer.tag.TagInfo;
import com.means.io.Stream;
import com.means.utile.Assist;
import com.music.download.BaiduSearch;
import com.music.logic.ActivityListener;
import com.music.logic.PlayConfig;
import com.music.util.FileCharset;
import com.music.util.MusicUtil;
import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicButtonUI;

import javazoom.jlgui.basicplayer.BasicController;
import javazoom.jlgui.basicplayer.BasicPlayerEvent;
import javazoom.jlgui.basicplayer.BasicPlayerListener;

public class LyricDialog extends JDialog implements BasicPlayerListener {
	private List<String> lyricArr;
	private TagInfo info;
	private LyricList list;
	private Thread download;
	/**
	 * Set on the first setVisible, so the list is centered on its current line only once.
	 */
	private boolean first;
	/**
	 * Written by opened and read by progress to turn bytes read into seconds.
	 */
	private int bytesPerSecond;

	public LyricDialog() {
		setUndecorated(true);
		AWTUtilities.setWindowOpaque(this, false);
		setSize(250, 115);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setFocusable(false);
		add(list = new LyricList(), BorderLayout.CENTER);
		((JPanel) getContentPane()).setBorder(BorderFactory.createEmptyBorder(
				5, 5, 5, 5));
		addClose();
		MusicUtil.logic.addActivityListener(new ActivityListener() {
			public void activityCommand(String type, String command) {
				// While the window is hidden, broadcasts do nothing; play and direction reload the
				// lyric on the thread that sent the broadcast.
				if (!isVisible()) {
					return;
				}
				try {
					if ("play".equals(type)) {
						resetLyric();
					} else if ("direction".equals(type)) {
						resetLyric();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		MusicUtil.logic.getPlayer().addBasicPlayerListener(this);
	}

	private void addClose() {
		JButton b = new JButton("\u00d7");
		b.setUI(new BasicButtonUI());
		b.setForeground(Color.white);
		b.setBorder(null);
		b.setContentAreaFilled(false);
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		b.setCursor(MusicUtil.HAND_CURSOR);
		// At x 225 and 20 wide in the 250-wide window, the close button sits 5 pixels in from the
		// right edge, at the top.
		b.setBounds(225, 0, 20, 20);
		final JPanel p = (JPanel) getGlassPane();
		p.setLayout(null);
		p.add(b);
		p.setVisible(true);
		p.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent e) {
			}
		});
		// dropping an .lrc file copies it in as the lyric of the current song
		p.setDropTarget(new DropTarget(p, new DropTargetAdapter() {
			@SuppressWarnings("unchecked")
			public void drop(DropTargetDropEvent dtde) {
				dtde.acceptDrop(dtde.getDropAction());
				Transferable t = dtde.getTransferable();
				try {
					List files = (List) t
							.getTransferData(DataFlavor.javaFileListFlavor);
					if (files.size() > 0) {
						final File f = (File) files.get(0);
						final String suffix = Assist.suffix(f.getName());
						// Only the first dropped file is used, and only when its suffix is .lrc in
						// any case, for example song.LRC.
						if (suffix.toUpperCase().equals(".LRC")) {
							startThread(new Runnable() {
								public void run() {
									resetLyric(f);
								}
							});
						}
					}
				} catch (Exception e) {
					MusicUtil.printStackTrace(e);
				}
			}
		}));
	}

	public void paint(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		// The backdrop starts at x = -10 and is 260 wide, so it ends at the 250-wide window's
		// right edge: the right corners show rounded and the left ones are cut off.
		g2.setColor(new Color(0, 0, 0, 180));
		g2.fillRoundRect(-10, 0, 260, 115, 10, 10);
		super.paint(g);
	}

	public void setVisible(boolean b) {
		JDialog d = (JDialog) MusicUtil.getProperty("music_frame");
		if (d != null) {
			// Each show or hide first moves the window so its left edge meets the main frame's
			// right edge, with the tops level.
			setLocation(d.getX() + d.getWidth(), d.getY());
		}
		super.setVisible(b);
		if (!first) {
			first = true;
			list.validateLocation();
		}
	}

	public synchronized void resetLyric(File f) {
		TagInfo temp = MusicUtil.config.getCurrentMusic();
		if (temp == null) {
			return;
		}
		info = temp;
		// The target is the song's file name plus .lrc in the lyric folder; dropping that very
		// file returns without copying it onto itself.
		File lyric = new File(PlayConfig.MUSIC_LYRIC.getPath() + "/"
				+ MusicUtil.getFileName(info) + ".lrc");
		if (lyric.getPath().equals(f.getPath())) {
			return;
		}
		try {
			// The copy, not the dropped file, is read, using the charset FileCharset picks for it;
			// any failure skips the list update.
			Stream.byteCopy(f, lyric);
			BufferedReader br = new BufferedReader(new InputStreamReader(
					new FileInputStream(lyric), FileCharset.getCharset(lyric)));
			lyricArr = new ArrayList<String>();
			while (br.ready()) {
				lyricArr.add(br.readLine());
			}
			br.close();
			list.resetLyric(lyricArr);
			MusicUtil.println("Copy lyric=" + lyric.getPath());
		} catch (Exception e) {
		}
	}

	public synchronized void resetLyric() {
		TagInfo temp = MusicUtil.config.getCurrentMusic();
		// A reload is skipped when the current TagInfo is the same object as the one last loaded,
		// so repeated broadcasts for one song read nothing.
		if (temp == null || temp == info) {
			return;
		}
		info = temp;
		File lyric = new File(PlayConfig.MUSIC_LYRIC.getPath() + "/"
				+ MusicUtil.getFileName(info) + ".lrc");
		try {
			if (lyric.isFile()) {
				BufferedReader br = new BufferedReader(new InputStreamReader(
						new FileInputStream(lyric), FileCharset
								.getCharset(lyric)));
				lyricArr = new ArrayList<String>();
				while (br.ready()) {
					lyricArr.add(br.readLine());
				}
				br.close();
			} else {
				// With no local file, the lyric folder is made if needed and BaiduSearch is given
				// the title, the artist and the target file; its result becomes the lines.
				if (!PlayConfig.MUSIC_LYRIC.isDirectory()) {
					PlayConfig.MUSIC_LYRIC.mkdirs();
				}
				MusicUtil.println("Download Lyric ="
						+ lyric.getName());
				lyricArr = BaiduSearch.searchLyric(MusicUtil.getTitleName(info),
						info.getArtist(), lyric);
			}
		} catch (Exception e) {
			// On failure the list gets null, which LyricList shows as its not-found message;
			// finally hands over whatever lyricArr holds.
			lyricArr = null;
		} finally {
			list.resetLyric(lyricArr);
		}
	}

	private void startThread(Runnable run) {
		// A running loader is interrupted, not killed in the middle of a write: both resetLyric
		// methods hold this dialog's lock, so the next loader waits for it and only one loads at
		// a time.
		if (download != null) {
			download.interrupt();
		}
		download = new Thread(run);
		download.setName("lyric.download");
		download.start();
	}

	public void opened(Object stream, @SuppressWarnings("rawtypes") Map properties) {
		// Microseconds become seconds. For example, 240,000,000 gives 240, and 9,600,000 bytes /
		// 240 = 40,000 bytes per second. A clip under a second, or a stream that carries no
		// duration, counts as one second.
		Object micros = properties.get("duration");
		long duration = Math.max(1, micros == null ? 0 : ((Long) micros).longValue() / 1000000);
		bytesPerSecond = (int) (((Integer) properties.get("audio.length.bytes"))
				.intValue() / duration);
		startThread(new Runnable() {
			public void run() {
				resetLyric();
			}
		});
	}

	public void progress(int bytesread, long microseconds, byte[] pcmdata,
			@SuppressWarnings("rawtypes") Map properties) {
		// There is nothing to follow with no lyric or with a single line.
		if (lyricArr == null || lyricArr.size() <= 1) {
			return;
		}
		// Integer division gives whole seconds; for example, 400,000 bytes read at 40,000 bytes
		// per second is 10.
		long position = bytesread / bytesPerSecond;
		// LyricList ignores a time equal to the last one, so calls within the same second change
		// nothing.
		list.setTime(MusicUtil.toPlayTime(position));
	}

	public void setController(BasicController controller) {
	}

	public void stateUpdated(BasicPlayerEvent event) {
	}
}
