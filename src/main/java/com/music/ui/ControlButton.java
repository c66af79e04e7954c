package com.music.ui;

import com.music.util.MusicUtil;

import javax.swing.JButton;

/**
 * Borderless control button that carries the type and flag sent to PlayLogic.activityCommand.
 */
public class ControlButton extends JButton {
	private String type;
	private String flag;

	public ControlButton() {
		setBorder(null);
		setOpaque(false);
		setContentAreaFilled(false);
		setFocusable(false);
		setCursor(MusicUtil.HAND_CURSOR);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
