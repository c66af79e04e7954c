/*
 * Screen insets taken by the taskbar or docks on the screen showing the frame.
 */
package com.means.utile;

import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;

public class SwingUtile {

	/**
	 * 桌面（任务栏）所占的边距
	 */
	public static Insets getDeskTopInsets(Frame frame) {
		return Toolkit.getDefaultToolkit().getScreenInsets(frame.getGraphicsConfiguration());
	}
}
