/*
 * Draws onto new ARGB buffers, which keep transparency: one method rescales a whole image to a
 * given size with bilinear smoothing, the other cuts an image into n equal strips.
 */
package com.means.utile;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

public class ImageUtile {

	/**
	 * 把图像画满 w×h
	 */
	public static Image fullImage(Image img, int w, int h, ImageObserver observer) {
		BufferedImage buf = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = buf.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		// If img is not fully loaded, drawImage may draw only part of it and report later progress
		// to the observer.
		g.drawImage(img, 0, 0, w, h, observer);
		g.dispose();
		return buf;
	}

	/**
	 * 把图像等分成 n 份
	 * @param vertical true 为上下排列的切法，false 为左右并排
	 */
	public static BufferedImage[] splitImage(Image img, boolean vertical, int n) {
		int w = img.getWidth(null), h = img.getHeight(null);
		// Integer division drops any remainder: a width of 100 split into 3 gives 33 px strips,
		// and the last pixel column is lost.
		int pw = vertical ? w : w / n, ph = vertical ? h / n : h;
		BufferedImage[] imgs = new BufferedImage[n];
		for (int i = 0; i < n; i++) {
			imgs[i] = new BufferedImage(pw, ph, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = imgs[i].createGraphics();
			int x = vertical ? 0 : i * pw, y = vertical ? i * ph : 0;
			g.drawImage(img, 0, 0, pw, ph, x, y, x + pw, y + ph, null);
			g.dispose();
		}
		return imgs;
	}
}
