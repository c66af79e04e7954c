/*
 * Draws a slider as a thin two-tone progress line with a small white round thumb. Horizontal
 * sliders get the custom track, where the bright part runs up to the thumb's left edge; vertical
 * ones keep the basic track painting.
 */
package com.music.ui.qingUI;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

public class MusicSliderUI extends BasicSliderUI {

    private Color color  = new Color(0,255,0);
    private Color color1 = new Color(0,85,0);
    public MusicSliderUI(JSlider b) {
        super(b);
    }
    public void installUI(JComponent c) {
        super.installUI(c);
        // Fixes the slider at 100 by 10 pixels, and the preferred size copies that so layouts keep
        // it.
        c.setSize(100, 10);
        c.setPreferredSize(c.getSize());
        c.setOpaque(false);
        c.setFocusable(false);
    }
    public void paintThumb(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setColor(Color.white);
        // An 8-pixel circle placed 2 pixels in and 8 down from the thumb rectangle's corner.
        g2d.fillOval(thumbRect.x + 2, thumbRect.y + 8, 8, 8);
    }
    public void paintTrack(Graphics g) {
    	if(slider.getOrientation()==JSlider.HORIZONTAL){
	        Graphics2D g2 = (Graphics2D) g;
	        g2.setColor(color1);
	        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
	        // The dark line spans the whole content width less 2 pixels per side, 3 pixels tall at
	        // the bottom; the bright part over it is thumbRect.x wide, so with the thumb at x 40
	        // it covers x 2 to 42.
	        g2.fillRect(2, contentRect.y + contentRect.height - 3, contentRect.width-4, 3);
	        g2.setColor(color);
	        g2.fillRect(2, contentRect.y + contentRect.height - 3, thumbRect.x, 3);
    	}else{
    		super.paintTrack(g);
    	}
    }
}
