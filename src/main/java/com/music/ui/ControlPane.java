/*
 * Builds the player's control bar: transport, play-mode and volume buttons plus a volume slider,
 * all sending commands to the shared PlayLogic instance. Buttons in a group share one slot with
 * one shown at a time, and a click swaps to the next button and sends that button's type and flag.
 * A listener registered on PlayLogic mirrors commands back into the bar, flipping the play button
 * and moving the slider on mute; slider moves in turn send VOLUME commands. The starting states
 * are read from MusicUtil.config.
 */
package com.music.ui;

import com.means.utile.ImageUtile;
import com.music.logic.ActivityListener;
import com.music.logic.PlayLogic;
import com.music.ui.qingUI.VolumeSliderUI;
import com.music.util.MusicUtil;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ControlPane extends JComponent {
	private ControlButton play;
	private ControlButton stop;
	private ControlButton next;
	private ControlButton previous;
	private ControlButton voice;
	private ControlButton mute;

	private ControlButton loop;
	private ControlButton loop1;
	private ControlButton order;
	private ControlButton random;

	private JSlider volume;

	private PlayLogic logic;

	public ControlPane() {
		logic = PlayLogic.getInstance();
		previous = new ControlButton();
		play = new ControlButton();
		stop = new ControlButton();
		next = new ControlButton();
		voice = new ControlButton();
		loop = new ControlButton();
		loop1 = new ControlButton();
		order = new ControlButton();
		random = new ControlButton();
		mute = new ControlButton();
		// The slider remembers the last value passed to setValue and skips a call with that same
		// value.
		volume = new JSlider(JSlider.HORIZONTAL, 0, 100, MusicUtil.config.getVolumeGain()) {
			int temp = -1;

			@Override
			public void setValue(int n) {
				if (temp != n) {
					temp = n;
					super.setValue(n);
				}
			}
		};

		initImage();

		setLayout(new FlowLayout(FlowLayout.CENTER, 0, 20));
		add(previous);
		add(play);
		add(stop);
		add(next);
		add(loop);
		add(loop1);
		add(order);
		add(random);
		add(voice);
		add(mute);
		add(volume);
	}

	private void initImage() {
		loadImage(PlayLogic.DIRECTION, PlayLogic.COMMAND_PREVIOUS, previous);
		loadImage(PlayLogic.PLAY, PlayLogic.COMMAND_RESUME, play);
		loadImage(PlayLogic.PLAY, PlayLogic.COMMAND_PAUSE, stop);
		loadImage(PlayLogic.DIRECTION, PlayLogic.COMMAND_NEXT, next);

		loadImage(PlayLogic.VOICE, PlayLogic.COMMAND_VOICE, voice);
		loadImage(PlayLogic.PATTERN, PlayLogic.COMMAND_LOOP, loop);
		loadImage(PlayLogic.PATTERN, PlayLogic.COMMAND_LOOP1, loop1);

		loadImage(PlayLogic.PATTERN, PlayLogic.COMMAND_ORDER, order);
		loadImage(PlayLogic.PATTERN, PlayLogic.COMMAND_RANDOM, random);

		loadImage(PlayLogic.VOICE, PlayLogic.COMMAND_MUTE, mute);

		setActivity(previous);
		setActivity(next);
		// stop starts visible; clicking it shows play and sends play's flag, PLAY/resume, and
		// clicking play sends PLAY/pause.
		setActivity(stop, play);
		if (MusicUtil.config.isMute())
			setActivity(mute, voice);
		else
			setActivity(voice, mute);
		// The stored pattern's button is listed first so it starts visible, e.g. with loop stored,
		// clicking loop shows loop1 and sends PATTERN/loop1. An unknown pattern wires none of the
		// four.
		String pattern = MusicUtil.config.getPattern();
		if (PlayLogic.COMMAND_LOOP.equals(pattern)) {
			setActivity(loop, loop1, order, random);
		} else if (PlayLogic.COMMAND_LOOP1.equals(pattern)) {
			setActivity(loop1, order, random, loop);
		} else if (PlayLogic.COMMAND_ORDER.equals(pattern)) {
			setActivity(order, random, loop, loop1);
		} else if (PlayLogic.COMMAND_RANDOM.equals(pattern)) {
			setActivity(random, loop, loop1, order);
		}
		setVolume();
	}

	private void setVolume() {
		logic.addActivityListener(new ActivityListener() {

			@Override
			public void activityCommand(String type, String command) {
				// Mute saves the slider position and sets 0; voice restores it, or 1 if none was
				// saved, as currentVolumeValue starts at -1. Either change reaches the slider's
				// change listener, which sends the VOLUME command that sets the gain.
				if (PlayLogic.VOICE.equals(type)) {
					if (!PlayLogic.COMMAND_VOICE.equals(command)) {
						currentVolumeValue = volume.getValue();
						volume.setValue(0);
					} else {
						volume.setValue(currentVolumeValue > 0 ? currentVolumeValue
								: 1);
					}
				} else if (PlayLogic.PLAY.equals(type)) {
					if (PlayLogic.COMMAND_PLAY.equals(command)) {
						checkPlayButton(true);
					} else if (PlayLogic.COMMAND_PAUSE.equals(command)) {
						checkPlayButton(false);
					} else if (PlayLogic.COMMAND_RESUME.equals(command)) {
						// Resume on a stopped player restarts the song in PlayLogic; if none could
						// be opened the status becomes or stays stop and the stop button is shown.
						checkPlayButton(!PlayLogic.COMMAND_STOP
								.equals(MusicUtil.config.getPlayStatus()));
					} else if (PlayLogic.COMMAND_STOP.equals(command)) {
						checkPlayButton(false);
					} else if (command != null) {
						// 点击列表播放
						checkPlayButton(true);
					}
				} else if (PlayLogic.DIRECTION.equals(type)) {
					checkPlayButton(true);
				}
			}

		});
		volume.setUI(new VolumeSliderUI(volume));
		volume.addChangeListener(new ChangeListener() {
			int temp = -1;

			@Override
			public void stateChanged(ChangeEvent e) {
				int value = ((JSlider) e.getSource()).getValue();
				// One slider position sends one VOLUME command; voice and mute then follow the
				// value, 0 showing mute and anything above showing voice.
				if (temp != value) {
					temp = value;
					logic.activityCommand(PlayLogic.VOLUME, String.valueOf(value));
					if (volume.getValue() < 1 && voice.isVisible()) {
						voice.setVisible(false);
						mute.setVisible(true);
					} else if (volume.getValue() > 0 && mute.isVisible()) {
						mute.setVisible(false);
						voice.setVisible(true);
					}
				}
			}
		});
				
	}

	private int currentVolumeValue = -1;

	/**
	 * true shows play, whose click pauses; false shows stop, whose click resumes.
	 */
	private void checkPlayButton(boolean flag) {
		if (flag) {
			play.setVisible(true);
			stop.setVisible(false);
		} else {
			play.setVisible(false);
			stop.setVisible(true);
		}
	}

	private void setActivity(final ControlButton... buts) {
		if (buts.length > 1) {
			// Each button is linked to the next, the last wrapping to the first, and only
			// non-wrapping links hide their target, so with three buttons 1 and 2 start hidden and
			// 0 stays shown.
			for (int i = 0, e = 1; i < buts.length; i++, e++) {
				final ControlButton bf = buts[i];
				final ControlButton be = buts[e < buts.length ? e : 0];
				bf.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						if (!validateAction())
							return;
						bf.setVisible(false);
						be.setVisible(true);
						logic.activityCommand(be.getType(), be.getFlag());
					}
				});
				if (e < buts.length)
					be.setVisible(false);
			}
		} else {
			buts[0].addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (!validateAction())
						return;
					logic.activityCommand(buts[0].getType(), buts[0].getFlag());
				}
			});
		}
	}

	/**
	 * Every button click is ignored while the playlist is empty.
	 */
	private boolean validateAction() {
		if (MusicUtil.config.getMusicList().size() > 0)
			return true;
		return false;
	}

	private void loadImage(String type, String name, ControlButton but) {
		// The image is cut into two icons: the first is the normal one and sets the button size,
		// the second shows while the mouse is over the button.
		ImageIcon icon = new ImageIcon(ControlPane.class.getResource("img/"
				+ name + ".png"));
		final ImageIcon[] icons = new ImageIcon[2];
		int i = 0;
		for (BufferedImage img : ImageUtile.splitImage(icon.getImage(), false,
				2)) {
			icons[i++] = new ImageIcon(img);
		}
		but.setType(type);
		but.setFlag(name);
		but.setIcon(icons[0]);
		but.setSize(icons[0].getIconWidth(), icons[0].getIconHeight());
		but.setPreferredSize(but.getSize());
		but.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				but.setIcon(icons[1]);
			}

			@Override
			public void mouseExited(MouseEvent e) {
				but.setIcon(icons[0]);
			}
		});
	}

}
