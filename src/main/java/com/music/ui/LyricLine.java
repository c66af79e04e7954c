/*
 * Shows one lyric entry as a transparent, read-only, word-wrapped text area that keeps its
 * timestamp and turns green when selected.
 */
package com.music.ui;

import com.music.util.MusicUtil;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JTextArea;

class LyricLine extends JTextArea {
	private String time;
	private int width = 240;
	private static Color sc = new Color(154, 228, 10), c = new Color(245, 245,
			245);
	private static Font font = new Font(MusicUtil.getString("handle.font"), Font.PLAIN,
			12);

	public LyricLine(String time, String line) {
		super(line);
		this.time = time;
		setLineWrap(true);
		setWrapStyleWord(true);
		setHighlighter(null);
		setEditable(false);
		setFocusable(false);
		setOpaque(false);
		setForeground(c);
		setFont(font);
	}

	public void reshape(int x, int y, int w, int h) {
		// Width stays pinned at 240, the lyric panel's width, whatever the layout asks, so long
		// lines wrap.
		super.reshape(x, y, width, h);
	}

	public String getTime() {
		return time == null ? "" : time;
	}

	public void setSelect(boolean select) {
		setForeground(select ? sc : c);
	}
}
