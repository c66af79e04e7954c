/*
 * Restyles a scroll bar as a flat 13-pixel-wide bar that draws only its thumb, grey normally and
 * bright green while the pointer is over the bar. A mouse listener keeps the hover flag that
 * paintThumb reads to pick the color.
 */
package com.music.ui.qingUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicScrollBarUI;

public class MScrollBarUI extends BasicScrollBarUI{
	private boolean isEntered;
	private Color color = new Color(59,59,59);
	private Color color1 = new Color(154,228,10);
	@Override
	protected void installDefaults() {
		super.installDefaults();
		scrollbar.setPreferredSize(new Dimension(13,100));
		scrollbar.setOpaque(false);
		
		scrollbar.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				isEntered = true;
			}
			public void mouseExited(MouseEvent e) {
				isEntered = false;
			}
		});
		// Negative top and bottom insets of 16 shift the layout past both ends, moving the area
		// the arrow buttons are laid out in outside the bar.
		scrollbar.setBorder(BorderFactory.createEmptyBorder(-16, 0, -16, 0));
	}
	@Override
	public void paint(Graphics g, JComponent c) {
		// Only the thumb is painted, and only when it meets the clip region; the track is never
		// filled, so with opaque off the parent shows through.
		Rectangle thumbBounds = getThumbBounds();
		if (thumbBounds.intersects(g.getClipBounds()))
            paintThumb(g, c, thumbBounds);
	}
	@Override
	protected void paintThumb(Graphics g,JComponent c, Rectangle thumbBounds) {
		g.setColor(isEntered?color1:color);
		g.fillRect(thumbBounds.x, thumbBounds.y,thumbBounds.width,thumbBounds.height);
	}
}
