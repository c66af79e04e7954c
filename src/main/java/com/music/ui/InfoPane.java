/*
 * Shows a compact now-playing strip with the current track's cover, title, artist and a
 * total/elapsed time line. PlayLogic activity commands make it redraw from the configured current
 * track. As a BasicPlayer listener it builds the time text: opened derives the total time and a
 * bytes-per-second rate from the stream properties, and progress divides the bytes read by that
 * rate to estimate the elapsed time. setInfo seeds the same two fields from tag data, so the
 * estimate works before a stream opens.
 */
package com.music.ui;

import com.hadeslee.yoyoplayer.tag.TagInfo;
import com.means.utile.ImageUtile;
import com.music.logic.ActivityListener;
import com.music.logic.PlayLogic;
import com.music.util.MusicDownload;
import com.music.util.MusicUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

import javazoom.jlgui.basicplayer.BasicController;
import javazoom.jlgui.basicplayer.BasicPlayerEvent;
import javazoom.jlgui.basicplayer.BasicPlayerListener;

public class InfoPane extends JComponent implements BasicPlayerListener{
	
	private JLabel image; //图像
	private JLabel title; //标题
	private JLabel artist; //艺术家
	private JLabel time; //时间
	private JComponent cent; //居中组件
	
	/**
	 * Placeholder cover at 90 by 90, shown when a track has no icon file or the list is empty.
	 */
	private ImageIcon icon;
	
	private PlayLogic playLogic = PlayLogic.getInstance();
	
	/**
	 * Formatted total duration, kept so that progress can put it in front of every elapsed-time
	 * update.
	 */
	private String timeStr; //时间
	/**
	 * Rate that progress uses to turn bytes read into seconds; setInfo sets it from the tag and
	 * opened sets it again from the stream.
	 */
	private int bytesPerSecond; //每秒字节数
	
	/**
	 * Track last drawn, compared by identity so that a setInfo without reset skips redrawing the
	 * same object.
	 */
	private TagInfo useInfo;
	
	public InfoPane(){
		this.icon = MusicUtil.loadImage("music.png", 90, 90);
		this.init();
		this.addListener();
		// Passing false draws the current track, if there is one, without forcing a redraw.
		this.setInfo(false);
	}
	
	private void init(){
		this.setSize(225, 80);
		this.setPreferredSize(this.getSize());
		this.setLayout(new BorderLayout());
		this.setBorder(BorderFactory.createEmptyBorder(10,10,0,0));
		this.image = new JLabel(this.icon);
		this.title = new JLabel();
		this.artist = new JLabel(MusicUtil.getString("msg.title"));
		this.time = new JLabel("--:--/--:--");
		this.cent = new JComponent(){
			// Every child added to the center gets a fixed 150 by 20 preferred size, so FlowLayout
			// lays the three labels out at one size.
			protected void addImpl(Component comp, Object constraints, int index){
				comp.setSize(150, 20);
				comp.setPreferredSize(comp.getSize());
				super.addImpl(comp,constraints,index);
			}
		};
		this.cent.setLayout(new FlowLayout(FlowLayout.LEFT));
		this.cent.add(this.title);
		this.cent.add(this.artist);
		this.cent.add(this.time);
		this.image.setSize(90, 90);
		this.image.setPreferredSize(this.image.getSize());
		Font font = new Font("SimSun",Font.PLAIN,12);
		this.title.setForeground(Color.white);
		this.title.setFont(new Font(MusicUtil.getString("handle.font"),Font.PLAIN,14));
		this.time.setForeground(new Color(150,150,150));
		this.time.setFont(font);
		this.artist.setForeground(new Color(150,150,150));
		this.artist.setFont(font);
		this.add(this.image ,BorderLayout.WEST);
		this.add(this.cent ,BorderLayout.CENTER);
	}
	
	private void addListener(){
		this.image.setCursor(MusicUtil.HAND_CURSOR);
		this.image.addMouseListener(MusicDownload.getMouseListener());
		this.playLogic.addActivityListener(new ActivityListener(){

			public void activityCommand(String type, String command) {
				// A play command or any direction command forces a redraw. A list change redraws
				// without forcing it, so an unchanged current track is left alone.
				if("play".equals(type)){
					if("play".equals(command)){
						setInfo(true);
					}
				}else if("direction".equals(type)){
					setInfo(true);
				}else if("option".equals(type)){
					if("list_change".equals(command)){
						// An empty list resets all labels and the cover to their placeholders.
						if(MusicUtil.config.isMusicEmpty()){
							title.setText("");
							artist.setText(MusicUtil.getString("msg.title"));
							time.setText("--:--/--:--");
							image.setIcon(icon);
						}else{
							setInfo(false);
						}
					}else if("icon_change".equals(command)){
						Object obj = MusicUtil.getProperty("icon_change");
						if(obj instanceof File){
							File icon = (File) obj;
							if(icon.isFile()){
								// The new icon is applied only when its file name is the current
								// track's name plus .jpg, so a drop for another track leaves this
								// cover unchanged.
								String name = MusicUtil.getFileName(MusicUtil.config.getCurrentMusic()) + ".jpg";
								if(name.equals(icon.getName())){
									try {
										BufferedImage buf = ImageIO.read(icon);
										if(buf == null){
											return;
										}
										image.setIcon(new ImageIcon(ImageUtile.fullImage(buf, 90, 90, null)));
									} catch (IOException e) {
										MusicUtil.printStackTrace(e);
									}
								}
							}
						}
					}
				}
			}
			
		});
		// Registered on the player so that opened and progress receive stream events.
		this.playLogic.getPlayer().addBasicPlayerListener(this);
	}
	
	/**
	 * With reset true it redraws even when the current track is the object already shown.
	 */
	private void setInfo(boolean reset){
		TagInfo info = MusicUtil.config.getCurrentMusic();
		if(info != null){
			if(!reset){
				if(this.useInfo != null && info == this.useInfo){
					return;
				}
			}
			this.useInfo = info;
			this.title.setText(MusicUtil.getTitleName(info));
			this.artist.setText(info.getArtist());
			long playTime = info.getPlayTime();
			this.timeStr = MusicUtil.toPlayTime(playTime);
			this.time.setText(this.timeStr+"/--:--");
			// A track under a second counts as one.
			this.bytesPerSecond = (int) (info.getSize()/Math.max(1, info.getPlayTime()));
			File iconf = MusicUtil.getIconFile(info);
			if(iconf.isFile()){
				try {
					BufferedImage iconImage = ImageIO.read(iconf);
					if(iconImage == null){
						return;
					}
					this.image.setIcon(new ImageIcon(ImageUtile.fullImage(iconImage, 90, 90, null)));
				} catch (IOException e) {
					MusicUtil.printStackTrace(e);
				}
			}else{
				this.image.setIcon(this.icon);
				// With no icon file, the placeholder shows and a download starts on its own
				// thread.
				MusicDownload.downloadIcon().start();
			}
		}
	}
	
	public void opened(Object stream, @SuppressWarnings("rawtypes") Map properties) {
		// Duration is in microseconds, so 245,300,000 gives 245 whole seconds; a stream that
		// carries none shows 0.
		Object duration = properties.get("duration");
		long playTime = duration == null ? 0 : (Long) duration/1000000L;
		this.timeStr = MusicUtil.toPlayTime(playTime);
		this.time.setText(this.timeStr+"/--:--");
		// For example, 3,920,000 bytes over 245 s gives 16,000 bytes per second. Under a second
		// counts as one.
		this.bytesPerSecond = (int)((Integer)(properties.get("audio.length.bytes"))/Math.max(1, playTime));
	}

	public void progress(int bytesread, long microseconds, byte[] pcmdata, @SuppressWarnings("rawtypes") Map properties) {
		// Integer division, for example 1,600,000 bytes read at 16,000 bytes per second shows 100
		// seconds elapsed.
		long playTime = bytesread/this.bytesPerSecond;
		this.time.setText(this.timeStr+"/"+MusicUtil.toPlayTime(playTime));
	}
	
	public void stateUpdated(BasicPlayerEvent event) {
		
	}

	public void setController(BasicController controller) {
		
	}

}
