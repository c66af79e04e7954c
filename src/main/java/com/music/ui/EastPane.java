/*
 * Registers a new LyricDialog as the "LyricDialog" property, then places an EastClose column on
 * the west edge.
 */
package com.music.ui;

import com.music.util.MusicUtil;

import java.awt.BorderLayout;

import javax.swing.JComponent;

public class EastPane extends JComponent {

	public EastPane() {
		init();
	}

	private void init() {
		setLayout(new BorderLayout());
		MusicUtil.putProperty("LyricDialog", new LyricDialog());
		add(new EastClose(), BorderLayout.WEST);
	}

}
