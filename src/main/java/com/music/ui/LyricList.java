/*
 * Parses LRC lines into LyricLine entries stacked in a tall panel, and scrolls by moving that
 * panel so the selected line sits at the vertical center. resetLyric builds the entries and
 * selects the first one. setTime highlights the entry whose time contains the given string, and
 * validateLocation recenters on the selected entry.
 */
package com.music.ui;

import com.music.logic.PlayConfig;
import com.music.util.MusicUtil;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class LyricList extends JComponent {
	private JComponent listPane;
	private String time;
	private LyricLine old;
	private boolean noLyric;
	private LyricLine msg;
	private Pattern p;

	public LyricList() {
		setLayout(null);
		// Matches a leading tag such as [01:23.45]; the dot matches any one character, so
		// [01:23:45] also passes.
		p = Pattern.compile("\\[\\d{2}:\\d{2}.\\d{2}]");
		listPane = new JLabel();
		// Each line is 240 wide, as wide as the panel, so FlowLayout puts one line per row; with
		// no layout on this component, only setLocation moves the panel.
		listPane.setSize(240, 100000);
		listPane.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		add(listPane);
		msg = new LyricLine("", MusicUtil.getString("msg.notFindLyric"));
		msg.setSelect(true);
	}

	public void resetLyric(List<String> arr) {
		old = null;
		listPane.removeAll();
		listPane.setLocation(0, 43);
		// With no lyric, setTime does nothing.
		if (noLyric = (arr == null || arr.size() < 1)) {
			listPane.add(msg);
			revalidate();
			repaint();
			return;
		}
		String time = null, temp = null, line = null;
		LyricLine info = null;
		boolean empty = false;
		for (String ls : arr) {
			int len = ls.indexOf("]");
			if (len == -1) {
				continue;
			}
			// For [01:23.45]Hello, len becomes 10, the time 01:23.45 and the line Hello; tags such
			// as [ti:Title] fail the pattern and are skipped.
			time = ls.substring(0, ++len);
			if (!p.matcher(time).matches()) {
				continue;
			}
			time = time.substring(1, 9);
			line = ls.substring(len).trim();
			if (line.equals("")) {
				empty = true;
				continue;
			}
			// lines sharing the same mm:ss are merged into one entry
			if (temp != null && time.indexOf(temp) == 0 && info != null) {
				info.setText(info.getText() + "\n" + line);
			} else {
				// For example, [01:23.45]A and [01:23.90]B share 01:23, so B joins A in one entry
				// that keeps A's time.
				temp = time.substring(0, 5);
				listPane.add(info = new LyricLine(time, line));
			}
		}
		// A lyric without a single timed line shows the not-found message.
		if (listPane.getComponentCount() < 1) {
			listPane.add(msg);
		}
		old = (LyricLine) listPane.getComponent(0);
		old.setSelect(true);
		listPane.revalidate();
		// rewrite the lyric file without the empty lines
		if (empty) {
			File lyric = new File(PlayConfig.MUSIC_LYRIC.getPath() + "/"
					+ MusicUtil.getFileName(MusicUtil.config.getCurrentMusic())
					+ ".lrc");
			MusicUtil.println(MusicUtil.getString("msg.filterEmpty") + lyric);
			OutputStream out = null;
			try {
				out = new FileOutputStream(lyric);
				// Every line read is written back as it was, as platform-default bytes ending in
				// CRLF, but for the blank ones: header tags and the merged lines' own times stay.
				for (String ls : arr) {
					int len = ls.indexOf("]") + 1;
					if (ls.substring(len).trim().equals("")
							&& (len == 0 || p.matcher(ls.substring(0, len)).matches())) {
						continue;
					}
					out.write((ls + "\r\n").getBytes());
					out.flush();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setTime(String time) {
		if (noLyric || time == null || time.equals(this.time)
				|| listPane.getComponentCount() <= 0) {
			return;
		}
		this.time = time;
		int center = (getHeight() / 2);
		for (Component c : listPane.getComponents()) {
			if (c == null) {
				continue;
			}
			LyricLine line = (LyricLine) c;
			// An entry matches when its time contains the string; the loop runs on, so the last
			// match is the one left highlighted and centered.
			if (line.getTime().indexOf(time) == -1) {
				continue;
			}
			if (old != null) {
				old.setSelect(false);
			}
			old = line;
			old.setSelect(true);
			// For example, a list 105 high gives a center of 52, and a line at y 60 that is 17
			// high moves the panel to 52 - (60 + 8) = -16.
			listPane.setLocation(0, center
					- (old.getY() + (old.getHeight() / 2)));
		}
	}

	public void validateLocation() {
		// Called on the first show, once the list has a real height to center against.
		if (old != null) {
			int center = (getHeight() / 2);
			listPane.setLocation(0, center
					- (old.getY() + (old.getHeight() / 2)));
		}
	}

	public void paint(Graphics g) {
		super.paint(g);
	}
}
