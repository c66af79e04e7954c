/*
 * Builds a 25-pixel-high strip of three right-aligned buttons: a playlist toggle, a badge showing
 * the number of tracks, and a lyric toggle. The list button opens or closes a ListDialog, which is
 * registered under "ListDialog", at the screen position of this pane's grandparent. The lyric
 * button flips the dialog stored under "LyricDialog". While the "music_frame" dialog is unfocused,
 * a polling thread waits for the list dialog to close and then starts the "music_effect" thread.
 * Regaining focus stops that thread. The constructor needs "music_frame" to be registered already,
 * because addListener attaches a window listener to it.
 */
package com.music.ui;

import com.means.lang.Thread2;
import com.music.logic.ActivityListener;
import com.music.logic.PlayConfig;
import com.music.logic.PlayLogic;
import com.music.util.MusicUtil;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * 菜单按钮面板
 */
public class MenuPane extends JComponent {

	private JButton list;
	private JButton num;
	private JButton lyric;
	private ListDialog dialog;
	private Thread hidden;
	private ImageIcon nb;
	private ActionListener action;
	private PlayLogic playLogic = PlayLogic.getInstance();
	public MenuPane(){
		setSize(0, 25);
		setPreferredSize(getSize());
		setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
		setLayout(new FlowLayout(FlowLayout.RIGHT, 10, 0));
		nb = MusicUtil.loadImage("number.png");
		add(list = new JButton(MusicUtil.loadImage("list.png")));
		// The count is the playlist size at construction time; the activity listener keeps it
		// current afterwards.
		add(num = new JButton(PlayConfig.getInstance().getMusicList().size() + ""));
		add(lyric = new JButton(MusicUtil.loadImage("lyric.png")));
		dialog = new ListDialog();
		MusicUtil.putProperty("ListDialog", dialog);
		init();
		addListener();
		
	}
	
	private void init(){
		num.setIcon(nb);
		num.setPreferredSize(new Dimension(50, 30));
		// The negative top inset lifts the count text relative to the badge icon behind it.
		num.setBorder(BorderFactory.createEmptyBorder(-10, 0, 0, 0));
		num.setForeground(Color.white);
		num.setHorizontalTextPosition(JButton.CENTER);
		num.setVerticalTextPosition(JButton.CENTER);
		num.setOpaque(false);
		num.setContentAreaFilled(false);
		num.setFocusable(false);
		list.setBorder(null);
		list.setOpaque(false);
		list.setFocusable(false);
		lyric.setBorder(null);
		lyric.setOpaque(false);
		lyric.setFocusable(false);
		list.setCursor(MusicUtil.HAND_CURSOR);
		lyric.setCursor(MusicUtil.HAND_CURSOR);
	}
	
	private void addListener(){
		final JDialog fr = (JDialog)MusicUtil.getProperty("music_frame");
		fr.addWindowListener(new WindowAdapter(){
			Thread2 start;
			@Override
			public void windowDeactivated(WindowEvent e) {
				// The effect thread is looked up on the first deactivation rather than in the
				// constructor.
				if(start == null) start = (Thread2)MusicUtil.getProperty("music_effect");
				// Nothing is scheduled while the frame's x is -1 or less.
				if(fr.getX() > -1){
					// This keeps at most one poller per deactivation streak.
					if(hidden != null && hidden.isAlive()) return;//判断当前是否已在运行
					hidden = new Thread(new Runnable(){

						@Override
						public void run() {
							// The loop sleeps 5 seconds per round and gives up if the frame's x
							// drops below -1. It keeps waiting while the list dialog is visible or
							// x is exactly -1. For example, if the list stays open for 12 seconds,
							// the effect starts after the third sleep, about 15 seconds in.
							do{
								try {
									Thread.sleep(5000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								if(fr.getX() < -1) return;
							}while(dialog.isVisible() || fr.getX() <= -1);
							start.start();
						}
						
					});
				hidden.start();
				}
			}

			@Override
			public void windowActivated(WindowEvent e) {
				if(hidden != null && hidden.isAlive()){
					// This cancels a pending poller, so the effect is not started while the frame
					// has focus.
					hidden.stop();
				}
			}
		});
		action = new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				if(!dialog.isVisible()){
					// MenuPane sits inside OptionPane, which sits inside MusicPane. The origin of
					// that outer pane, converted to screen coordinates, anchors the dialog.
					Container c = MenuPane.this.getParent().getParent();
					Point p = new Point();
					SwingUtilities.convertPointToScreen(p, c);
					dialog.reLocation(p);
					dialog.setVisible(true);
				}else{
					dialog.setVisible(false);
				}
			}
		};
		
		lyric.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				JDialog d = (JDialog)MusicUtil.getProperty("LyricDialog");
				d.setVisible(!d.isVisible());
			}
		});
		
		list.addActionListener(action);
		playLogic.addActivityListener(new ActivityListener(){
			@Override
			public void activityCommand(String type, String command) {
				if("option".equals(type)){
					// The badge is refreshed on every "option" command, including the
					// "icon_change" one that ViewPane sends.
					num.setText(MusicUtil.config.getMusicList().size() + "");
				}
			}
			
		});
	}
	
}
