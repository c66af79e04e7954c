/*
 * Installs a borderless, transparent look with a preferred height of 3 px and paints just the
 * filled portion, with no track or text.
 */
package com.music.ui.qingUI;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicProgressBarUI;

/**
 * Thin bar drawn in the bar's foreground colour.
 */
public class MProgressBarUI extends BasicProgressBarUI {
	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		c.setBorder(null);
		c.setOpaque(false);
		c.setPreferredSize(new Dimension(100, 3));
	}
	@Override
	protected void paintDeterminate(Graphics g, JComponent c) {
		Insets b = progressBar.getInsets();
		int w = progressBar.getWidth() - b.left - b.right;
		int h = progressBar.getHeight() - b.top - b.bottom;
		g.setColor(progressBar.getForeground());
		// getAmountFull scales the value to the inner width: value 50 of 0..100 over 200 px fills
		// 100 px from the left inset.
		g.fillRect(b.left, b.top, getAmountFull(b, w, h), h);
	}
}
