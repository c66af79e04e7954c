/*
 * Shows playback progress on a scale of seconds. On PLAYING, the maximum becomes the current
 * track's play time, and the file size divided by that time gives a byte rate. Progress callbacks
 * divide bytes read by this rate, and releasing the mouse multiplies it back to seek. While the
 * button is held, progress updates are skipped so a drag is not overwritten. A stop event resets
 * the slider to 0 of 1.
 */
package com.music.ui;

import com.hadeslee.yoyoplayer.tag.TagInfo;
import com.music.logic.PlayLogic;
import com.music.ui.qingUI.MusicSliderUI;
import com.music.util.MusicUtil;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;

import javax.swing.JSlider;

import javazoom.jlgui.basicplayer.BasicController;
import javazoom.jlgui.basicplayer.BasicPlayerEvent;
import javazoom.jlgui.basicplayer.BasicPlayerListener;

/**
 * 进度条
 */
@SuppressWarnings("serial")
public class MusicSlider extends JSlider implements BasicPlayerListener {
	private int bytesPerSecond;
	private boolean pressed;
	private PlayLogic playLogic;
	/**
	 * The last value passed on. Starting at -1 lets the first setValue always reach the slider;
	 * repeats within the same second are dropped.
	 */
	private int value = -1;
	
	public MusicSlider(){
		// The range stays 0 to 1 until a track starts playing.
		super(0, 1, 0);
		playLogic = MusicUtil.logic;
		setUI(new MusicSliderUI(this));
		playLogic.getPlayer().addBasicPlayerListener(this);
		addMouseListener(new MouseAdapter(){

			@Override
			public void mousePressed(MouseEvent e) {
				pressed = true;
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				pressed = false;
				// Converts the knob position back to a byte offset, e.g. value 50 at 20,000 bytes per
				// second seeks to byte 1,000,000.
				playLogic.seek(bytesPerSecond * getValue());
			}
		});
		
	}
	
	@Override
	public void stateUpdated(BasicPlayerEvent event) {
		if(playLogic.isStopPlayer(event)){
			setMaximum(1);
			setValue(0);
		}else if(event.getCode() == BasicPlayerEvent.PLAYING){
			TagInfo info = MusicUtil.config.getCurrentMusic();
			setMaximum((int)info.getPlayTime());
			// A track under a second counts as one.
			bytesPerSecond = (int)(info.getSize() / Math.max(1, info.getPlayTime()));
		}
	}

	@Override
	public void setController(BasicController controller) {
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void opened(Object stream, Map properties) {
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public void progress(int bytesread, long microseconds, byte[] pcmdata,
			Map properties) {
		if(!pressed){
			// For example, 600,000 bytes read at 20,000 bytes per second shows 30.
			setValue(bytesread / bytesPerSecond);
		}
	}

	@Override
	public void setValue(int n) {
		if(value != n){
			value = n;
			super.setValue(n);
		}
	}

}
