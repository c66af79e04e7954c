/*
 * Stand-in for com.sun.awt.AWTUtilities, which left the JDK after Java 8: the one call the player
 * makes, done with the public Window API.
 */
package com.sun.awt;

import java.awt.Color;
import java.awt.Window;

public class AWTUtilities {

	/** A non-opaque window gets a transparent background, so only what is painted shows. */
	public static void setWindowOpaque(Window window, boolean opaque) {
		Color c = window.getBackground();
		if (c == null)
			c = Color.black;
		window.setBackground(new Color(c.getRed(), c.getGreen(), c.getBlue(), opaque ? 255 : 0));
	}
}
