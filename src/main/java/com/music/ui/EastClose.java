/*
 * Builds the right-edge column of the player frame: a × button on top that saves the configuration
 * and exits, and an arrow button below that slides the player dialog in or out. The arrow starts a
 * Thread2 animation, also stored as the "music_effect" property, which flips the shared visible
 * flag that picks both the arrow's direction and the way the slide runs.
 */
package com.music.ui;

import com.means.lang.Thread2;
import com.means.utile.Assist;
import com.music.logic.PlayConfig;
import com.music.logic.PlayLogic;
import com.music.util.MusicUtil;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * 关闭按钮 <br>
 * Column holding the exit button and the arrow button that slides the player frame in or out.
 */
public class EastClose extends JComponent {
	Thread2 start;
	private boolean visible = true;

	public EastClose() {
		init();
		createThread();
	}

	private void init() {
		setLayout(new BorderLayout());
		
		Dimension d = new Dimension(20, 20);
		JButton top = new JButton("×");
		top.setUI(new BasicButtonUI());
		top.setCursor(new Cursor(Cursor.HAND_CURSOR));
		top.setFocusable(false);
		top.setMargin(new Insets(0, 0, 0, 0));
		top.setForeground(Color.WHITE);
		top.setPreferredSize(d);
		top.setBackground(Color.red);
		top.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					PlayConfig.getInstance().saveConfig();
				} catch (Exception e1) {
					e1.printStackTrace();
				} finally {
					System.exit(0);
				}
			}

		});
		add(top, BorderLayout.NORTH);
		final Color bg = new Color(56, 56, 56);
		final JButton la = new JButton() {
			BasicStroke b = new BasicStroke(1.5f);
			Color fc = new Color(240, 240, 240);

			@Override
			public void paint(Graphics g) {
				super.paint(g);
				Graphics2D g2 = ((Graphics2D) g);
				g2.setStroke(b);
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
				
				g.setColor(fc);
				// Hidden draws a left-pointing arrow, visible a right-pointing one, each spanning
				// 7 px above and below the middle.
				if (!visible) {
					g.drawLine(12, this.getHeight() / 2 - 7, 5,
							this.getHeight() / 2);
					g.drawLine(12, this.getHeight() / 2 + 7, 5,
							this.getHeight() / 2);
				} else {
					g.drawLine(5, this.getHeight() / 2 - 7, 12,
							this.getHeight() / 2);
					g.drawLine(5, this.getHeight() / 2 + 7, 12,
							this.getHeight() / 2);
				}
			}

		};
		la.setUI(new BasicButtonUI());
		la.setCursor(new Cursor(Cursor.HAND_CURSOR));
		la.setPreferredSize(d);
		la.setBackground(bg);
		la.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				start.start();
			}
		});
		la.setFocusable(false);
		add(la);
	}

	private void createThread() {
		start = new Thread2("MainMusic") {
			// The dialog is read when createThread runs, so "music_frame" must be registered
			// before EastClose is built.
			private JDialog fr = (JDialog) MusicUtil.getProperty("music_frame");

			@Override
			public void run() {
				EastClose.this.visible = !EastClose.this.visible;
				// FRAME_HIDDEN is sent only when the frame is coming back into view.
				if(EastClose.this.visible && MusicUtil.logic!=null)
					MusicUtil.logic.activityCommand(PlayLogic.OPTION, PlayLogic.COMMAND_FRAME_HIDDEN);
				EastClose.this.repaint();
				super.run();
			}

			// i starts at 50 since the frame starts shown; each runner step moves i one toward 50
			// or 0, places the dialog at Assist.sin(-540, 100, i) and waits 5 ms, returning false
			// once the target is reached, so one slide takes 50 steps.
			int i = 50;
			int count = i;

			@Override
			public boolean runner() throws Exception {
				if (visible)
					i++;
				else
					i--;
				double x = Assist.sin(-540, count * 2, i);
				fr.setLocation((int) x, fr.getY());
				sleep(5);
				return visible ? i < count : i > 0;
			}
		};
		MusicUtil.putProperty("music_effect", start);
	}

}
