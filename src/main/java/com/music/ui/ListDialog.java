/*
 * Shows the play list in an undecorated tabbed dialog and slides two panels, an editor and a
 * detail view, over it on the glass pane. The list reloads from PlayConfig whenever the player
 * broadcasts a list change or a play command, and the tab UI's run callback clears the list after
 * a confirm. Two Thread2 animators, move for the editor and more for the view, read their panel's
 * visibility when they start to decide whether to slide it in or out. showGlassPane,
 * closeGlassPane and switchPane start them, and the last two do nothing while either animator is
 * still running. selectIndex and hidden are shared with the animators: selectIndex picks the song
 * shown, and hidden says whether the glass pane goes away once a panel has slid out.
 */
package com.music.ui;

import com.hadeslee.yoyoplayer.tag.TagInfo;
import com.means.lang.Thread2;
import com.means.utile.Assist;
import com.music.logic.ActivityListener;
import com.music.logic.PlayConfig;
import com.music.logic.PlayLogic;
import com.music.ui.qingUI.MListUI;
import com.music.ui.qingUI.MScrollBarUI;
import com.music.ui.qingUI.MTabbedPaneUI;
import com.music.util.MusicUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class ListDialog extends JDialog {
	private JTabbedPane tabb;
	private MTabbedPaneUI tb;
	private JScrollPane js;
	private JList list;
	private MListUI ml;
	private EditorPane edit;
	private ViewPane view;
	/**
	 * Slide animators for the editor (move) and the detail view (more); the same object is started
	 * again for every slide, in either direction.
	 */
	private Thread2 move, more;
	/**
	 * Row the panels open on, copied from the list UI's current index in showGlassPane; -1 makes
	 * both animators show an error and do nothing.
	 */
	private int selectIndex;
	private PlayLogic logic;
	/**
	 * When false, a panel sliding out leaves the glass pane up so the other panel can slide in;
	 * switchPane clears it and the other entry points set it.
	 */
	private boolean hidden = true;

	public ListDialog() {
		logic = PlayLogic.getInstance();
		setUndecorated(true);
		setSize(540, 390);
		getContentPane().setBackground(Color.BLACK);
		createTabb();
		createGlassPane();
		setFocusable(true);
	}

	private void createTabb() {
		add(tabb = new JTabbedPane() {
			public void paint(Graphics g) {
				super.paint(g);
				// The pointer is drawn after super.paint so it lands on top of the finished tabs.
				tb.paintPointer(g);
			}

			public void addTab(String title, Component component) {
				component.setBackground(new Color(27, 27, 27));
				super.addTab(title, component);
			}
		});
		tabb.addTab(MusicUtil.getString("tabb.playList"), createList());
		tabb.setUI(tb = new MTabbedPaneUI() {
			public void run() {
				// Only a Yes clears the list. The list_change broadcast then makes every listener
				// reload its list, this dialog included.
				if (MusicUtil.confirm(MusicUtil.getString("msg.clearList")) == JOptionPane.YES_OPTION) {
					MusicUtil.logic.clearList();
					logic.activityCommand("option", "list_change");
				}
			}
		});
		logic.addActivityListener(new ActivityListener() {
			public void activityCommand(String type, String command) {
				// Both list_change and a play command reload the list data and reselect the
				// playing row, and frame_hidden hides the dialog.
				if ("option".equals(type) && "list_change".equals(command)) {
					reListDate();
				} else if ("play".equals(type) && "play".equals(command)) {
					reListDate();
				} else if ("option".equals(type)) {
					if ("frame_hidden".equals(command)) {
						setVisible(false);
					} else if ("icon_change".equals(command) && edit.info != null) {
						Object obj = MusicUtil.getProperty("icon_change");
						if (obj instanceof File) {
							File icon = (File) obj;
							String name = MusicUtil.getFileName(edit.info)
									+ ".jpg";
							if (name.equals(icon.getName())
									&& getGlassPane().isVisible()) {
								edit.flashInfo();
							}
						}
					}
				}
			}
		});
	}

	private JComponent createList() {
		js = new JScrollPane(list = new JList());
		js.setBorder(null);
		JScrollBar bar = new JScrollBar();
		bar.setUI(new MScrollBarUI());
		js.setVerticalScrollBar(bar);
		// The list UI gets three callbacks: the first opens the editor on the current row and
		// reselects the playing song, the second asks before removing the selected song, and the
		// third plays the selected song.
		ml = new MListUI(new Runnable() {
			public void run() {
				showGlassPane();
				list.setSelectedIndex(MusicUtil.config.getMusicIndex());
			}
		}, new Runnable() {
			public void run() {
				String msg = "";
				// With no current row, the {0} in the message is replaced by an empty name.
				if (ml.getCurrentIndex() != -1) {
					TagInfo info = MusicUtil.config.getMusicList().get(
							ml.getCurrentIndex());
					msg = " \"" + MusicUtil.getTitleName(info) + "\" ";
				}
				if (MusicUtil.confirm(MusicUtil.getString("msg.delete").replace(
						"{0}", msg)) == JOptionPane.YES_OPTION) {
					logic.removeMusic(list.getSelectedIndex());
				}
			}
		}, new Runnable() {
			public void run() {
				logic.playMusic(list.getSelectedIndex());
			}
		});
		list.setUI(ml);
		reListDate();
		return js;
	}

	private void createGlassPane() {
		final JComponent gs = new JComponent() {
			public void paint(Graphics g) {
				// A faint dark strip as tall as the editor is painted along the bottom, under the
				// panels.
				g.setColor(new Color(0, 0, 0, 10));
				g.fillRect(0, getHeight() - edit.getHeight(), getWidth(),
						edit.getHeight());
				super.paint(g);
			}

			public void setVisible(boolean aFlag) {
				super.setVisible(aFlag);
				// Hiding the glass pane also ends the detail view; the null check covers calls
				// made before view is created.
				if (!aFlag && view != null) {
					view.end();
				}
			}
		};
		setGlassPane(gs);
		edit = new EditorPane(this);
		edit.setVisible(false);
		view = new ViewPane(this);
		view.setVisible(false);
		move = new Thread2() {
			boolean visible;
			// i starts at count while the panel is off to the right, a slide in counts it down to
			// 0, and a slide out counts it back up; it keeps its value between runs.
			int i = 50, count = 50;

			public void run() {
				// The panel's visibility when the run starts decides the direction: a hidden
				// editor is filled from selectIndex and slides in.
				visible = edit.isVisible();
				if (!visible) {
					if (selectIndex == -1) {
						MusicUtil.option(MusicUtil.getString("err.listIndex"));
						return;
					}
					gs.setVisible(true);
					edit.flashInfo(selectIndex);
					edit.setVisible(true);
				}
				// Each run first parks the editor at the glass pane's right edge with its bottom
				// aligned to the pane's bottom; the steps only change x.
				edit.setLocation(gs.getWidth(), gs.getHeight()
						- edit.getHeight());
				super.run();
				// After a slide out the editor is hidden, and so is the glass pane unless a switch
				// is under way.
				if (visible) {
					edit.setVisible(false);
					if (hidden) {
						gs.setVisible(false);
					}
				}
			}

			@Override
			public boolean runner() throws Exception {
				if (visible) {
					i++;
				} else {
					i--;
				}
				// Each step sets x to the free space left of the panel plus the sine-based offset,
				// then sleeps 5 ms; it returns true until i reaches count going out or 0 going in.
				double x = Assist.sin(edit.getWidth(), count * 2, i);
				int space = gs.getWidth() - edit.getWidth();
				edit.setLocation(space + (int) x, edit.getY());
				sleep(5);
				return visible ? i < count : i > 0;
			}
		};
		// Same animation for the detail view, except that the view is parked at the right edge
		// only when it slides in.
		more = new Thread2() {
			boolean visible;
			int i = 50, count = 50;

			public void run() {
				visible = view.isVisible();
				if (!visible) {
					if (selectIndex == -1) {
						MusicUtil.option(MusicUtil.getString("err.listIndex"));
						return;
					}
					gs.setVisible(true);
					view.setLocation(gs.getWidth(), gs.getHeight()
							- view.getHeight());
					view.flashInfo(selectIndex);
					view.setVisible(true);
				}
				super.run();
				if (visible) {
					view.setVisible(false);
					if (hidden) {
						gs.setVisible(false);
					}
				}
			}

			@Override
			public boolean runner() throws Exception {
				if (visible) {
					i++;
				} else {
					i--;
				}
				double x = Assist.sin(view.getWidth(), count * 2, i);
				int space = gs.getWidth() - view.getWidth();
				view.setLocation(space + (int) x, view.getY());
				sleep(5);
				return visible ? i < count : i > 0;
			}
		};
		gs.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				closeGlassPane();
			}
		});
		gs.setLayout(null);
		gs.add(edit);
		gs.add(view);
	}

	void showGlassPane() {
		selectIndex = ml.getCurrentIndex();
		hidden = true;
		move.start();
	}

	void closeGlassPane() {
		// Ignored while a slide runs; otherwise it slides out whichever panel is up: the editor if
		// it is visible, else the view.
		if (more.isAlive() || move.isAlive()) {
			return;
		}
		hidden = true;
		if (edit.isVisible()) {
			move.start();
		} else {
			more.start();
		}
	}

	void switchPane() {
		if (more.isAlive() || move.isAlive()) {
			return;
		}
		// Both animators start at once, so the visible panel slides out while the other slides in,
		// and hidden = false keeps the glass pane up between them.
		hidden = false;
		more.start();
		move.start();
	}

	private void reListDate() {
		// Replacing the list data drops the selection, so the playing row is selected again.
		list.setListData(PlayConfig.getInstance().getMusicListDate());
		list.setSelectedIndex(MusicUtil.config.getMusicIndex());
	}

	public void setVisible(boolean b) {
		if (b) {
			// Each time the dialog is shown, the playing row is selected and the dialog is kept
			// above other windows.
			list.setSelectedIndex(PlayConfig.getInstance().getMusicIndex());
			setAlwaysOnTop(true);
		}
		super.setVisible(b);
	}

	public void reLocation(Point p) {
		// Puts the dialog's bottom edge at p. For example, p = (100, 500) with the 390 height
		// gives a top-left of (100, 110).
		setLocation(p.x, p.y - getHeight());
	}
}
