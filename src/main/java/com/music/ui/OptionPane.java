/*
 * Stacks a new MenuPane, with its own ListDialog, above a ControlPane.
 */
package com.music.ui;

import java.awt.BorderLayout;

import javax.swing.JComponent;

/**
 * 控制按钮面板
 *
 */
public class OptionPane extends JComponent {

	public OptionPane(){
		setLayout(new BorderLayout());
		add(new MenuPane(), BorderLayout.NORTH);
		add(new ControlPane(), BorderLayout.CENTER);
	}
}
