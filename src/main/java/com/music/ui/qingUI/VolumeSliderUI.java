package com.music.ui.qingUI;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * Volume slider: a thin two-tone track across the middle and a small round thumb.
 */
public class VolumeSliderUI extends BasicSliderUI {

    private Color color  = new Color(154,228,10);
    private Color color1 = new Color(59,59,59);
    public VolumeSliderUI(JSlider b) {
        super(b);
    }
    public void installUI(JComponent c) {
        super.installUI(c);
        c.setSize(80, 30);
        c.setPreferredSize(c.getSize());
        c.setOpaque(false);
        c.setFocusable(false);
    }
    public void paintThumb(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setColor(Color.white);
        g2d.fillOval(thumbRect.x + 2, thumbRect.y + thumbRect.height / 2 - 4, 8, 8);
    }
    public void paintTrack(Graphics g) {
        int y = thumbRect.y + thumbRect.height / 2 - 1;
        g.setColor(color1);
        g.fillRect(2, y, contentRect.width - 4, 3);
        g.setColor(color);
        g.fillRect(2, y, thumbRect.x, 3);
    }
    public void paintFocus(Graphics g) {
    }
}
