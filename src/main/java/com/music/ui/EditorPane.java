/*
 * Shows one playlist track's tag fields and cover image on a dark translucent panel, and offers
 * actions on that track. flashInfo(int) loads the track at an index in the configured music list
 * into the fields and the cover. Later clicks, drops and button presses use that stored track and
 * index. Clicking the cover starts an image download. Dropping an image copies it onto the track's
 * icon file and fires an "icon_change" option, and the move button copies the track into the music
 * directory and then asks the logic to rename the entry. Copy and move jobs share one worker slot
 * that startThread guards.
 */
package com.music.ui;

import com.hadeslee.yoyoplayer.tag.TagInfo;
import com.means.io.Stream;
import com.means.utile.Assist;
import com.means.utile.ImageUtile;
import com.means.utile.SystemUtile;
import com.music.logic.PlayConfig;
import com.music.util.MusicDownload;
import com.music.util.MusicUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class EditorPane extends JComponent {
	
	//图片
	private JLabel icon;  //显示图片
	
	private JInfor path;     //SONG_PATH
	private JInfor title;   //TIT2,TITLE
	private JInfor Artist;  //TPE1,ARTIST
	private JInfor Album;   //ALBUM
	private JInfor BitRate; //VBR
	private JInfor PlayTime;//TIME
	private JInfor Year;    //Year
	private JInfor Size;    //SIZE
	
	private JButton move; //转移
	private JButton more; //更多图片
	
	/**
	 * Holds the current copy or move worker; startThread checks whether it is alive before it
	 * starts another.
	 */
	private Thread copy;
	
	private ListDialog dialog;
	
	private Color background;
	/**
	 * Track on display, set by flashInfo(int) and read by the cover, drop and move handlers; it is
	 * null until the first load.
	 */
	TagInfo info;
	
	/**
	 * Playlist position of info, passed to the logic's renameTo after a successful move.
	 */
	private int index;
	
	public EditorPane(ListDialog dialog){
		this.dialog = dialog;
		// Black at alpha 220 of 255; paint fills with it under the children, so the panel is
		// mostly opaque.
		this.background = new Color(0,0,0,220);
		init();
		addListener();
	}
	
	private void init(){
		// With no layout manager, each child is placed by absolute bounds, so any new bounds must
		// stay inside this 460 by 338 area.
		this.setSize(460, 338);
		this.setLayout(null);
		
		this.icon = new JLabel();
		this.icon.setBounds(5, 70, 301, 265);
		this.icon.setBorder(BorderFactory.createLineBorder(JInfor.BORDER_COLOR));
		this.icon.setPreferredSize(this.icon.getSize());
		this.icon.setHorizontalAlignment(JLabel.CENTER);
		this.path = new JInfor(MusicUtil.getString("info.dir"));
		this.path.setBounds(5, 5, 450, 25);
		this.path.setClick("info.open");
		// action wraps the opener so that each press runs it on a fresh thread and interrupts an
		// earlier one still alive, which keeps the system call off the event thread.
		Runnable open = this.path.action(new Runnable(){
			public void run() {
				try {
					// Opens whatever text the path field currently holds, as flashInfo set it from
					// the track location.
					SystemUtile.byRuntimeOpen(path.getValue());
				} catch (IOException e1) {
					MusicUtil.printStackTrace(e1);
				}
			}
		});
		this.path.getButton().addMouseListener(new MouseAdapter(){
			@Override
			public void mousePressed(MouseEvent e) {
				open.run();
			}
		});
		this.title = new JInfor(MusicUtil.getString("info.title"));
		this.title.setBounds(5, 35, 225, 25);
		this.Artist = new JInfor(MusicUtil.getString("info.artist"));
		this.Artist.setBounds(235, 35, 220, 25);
		this.Album = new JInfor(MusicUtil.getString("info.album"));
		this.Album.setBounds(310, 70, 145, 25);
		this.BitRate = new JInfor(MusicUtil.getString("info.bitRate"));
		this.BitRate.setBounds(310, 100, 145, 25);
		this.PlayTime = new JInfor(MusicUtil.getString("info.partyTime"));
		this.PlayTime.setBounds(310, 130, 145, 25);
		this.Year = new JInfor(MusicUtil.getString("info.year"));
		this.Year.setBounds(310, 160, 145, 25);
		this.Size = new JInfor(MusicUtil.getString("info.size"));
		this.Size.setBounds(310, 190, 145, 25);
		// The two action buttons stack in the right column at y 220 and 250, under the Size field
		// at 190.
		this.move = getButton("handle.toDefaultDir",220);
		this.more = getButton("handle.moreImg",250);
		this.add(this.path);
		this.add(this.title);
		this.add(this.Artist);
		this.add(this.Album);
		this.add(this.BitRate);
		this.add(this.PlayTime);
		this.add(this.Year);
		this.add(this.Size);
		this.add(this.move);
		this.add(this.more);
		this.add(this.icon);
	}
	
	/**
	 * Builds a transparent button with a border and white text, 145 by 25, in the right column at
	 * x 310; only y varies between callers.
	 */
	private JButton getButton(String key,int y){
		JButton but = new JButton(MusicUtil.getString(key));
		but.setBounds(310, y, 145, 25);
		but.setBorder(BorderFactory.createLineBorder(JInfor.BORDER_COLOR));
		but.setContentAreaFilled(false);
		but.setForeground(Color.white);
		but.setCursor(MusicUtil.HAND_CURSOR);
		return but;
	}
	
	private void addListener(){
		this.addMouseListener(new MouseAdapter(){
			public void mousePressed(MouseEvent e){
				// Only the right button closes the glass pane; other buttons do nothing here.
				if(e.getButton() == MouseEvent.BUTTON3){
					dialog.closeGlassPane();
				}
			}
		});
		
		this.icon.addMouseListener(new MouseAdapter(){
			
			private Thread random;
			
			@Override
			public void mouseReleased(MouseEvent e) {
				if(e.getButton() != MouseEvent.BUTTON1){
					return;
				}
				// A running download is stopped (interrupted, it ends before its next try) only when
				// the prompt is answered Yes; any other answer drops the new click.
				if(this.random != null && this.random.isAlive()){
					if(MusicUtil.confirm(MusicUtil.getString("msg.reDownload")) == JOptionPane.YES_OPTION){
						this.random.interrupt();
					}else{
						return;
					}
				}
				// downloadIcon(true, info) hands back a thread that is not yet started; it is kept
				// so that a later click can see it is still alive.
				this.random = MusicDownload.downloadIcon(true,info);
				this.random.start();
			}
			
		});
		this.icon.setCursor(MusicUtil.HAND_CURSOR);
		this.icon.setDropTarget(new DropTarget(this.icon,new DropTargetAdapter(){
			
			public void drop(DropTargetDropEvent dtde) {
				// The drop is accepted with whatever action was offered before the file list is
				// read.
				dtde.acceptDrop(dtde.getDropAction());
				Transferable t = dtde.getTransferable();
				try {
					@SuppressWarnings("unchecked")
					List<File> files = (List<File>) t.getTransferData(DataFlavor.javaFileListFlavor);
					if(files.size() <= 0){
						return;
					}
					// Only the first dropped file is used and any others are ignored.
					final File f = files.get(0);
					String suffix = Assist.suffix(f.getName());
					if(f.length() < 1){//先确认图像是否损坏,0KB算损坏
						MusicUtil.option(MusicUtil.getString("msg.imgEmpty"));
						return;
					}
					if(f.length() > 10*1024*1024){//图像文件不能超过10MB
						MusicUtil.option(MusicUtil.getString("msg.imgSize"));
						return;
					}
					// Suffixes are compared upper-cased, so .jpg, .Png and .JPEG all pass, while
					// any other extension is refused with a message.
					if(!suffix.toUpperCase().equals(".JPEG") && !suffix.toUpperCase().equals(".PNG") && !suffix.toUpperCase().equals(".JPG")){
						MusicUtil.option(MusicUtil.getString("msg.imgFormat"));
						return;
					}
					// With no track loaded, a valid drop is accepted but nothing is copied.
					if(info != null){
						startThread(new Runnable(){
							public void run() {
								try {
									File icon = MusicUtil.getIconFile(info);
									Stream.byteCopy(f, icon);
									// The icon file is stored as a shared property before the
									// command fires, because listeners such as InfoPane read it
									// back from that property and not from the command.
									MusicUtil.putProperty("icon_change", icon);
									MusicUtil.logic.activityCommand("option", "icon_change");
								} catch (Exception e) {
									MusicUtil.printStackTrace(e);
								}
							}
						});
					}
				} catch (Exception e) {
					MusicUtil.printStackTrace(e);
				}
			}
		}));
		this.move.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// Only tracks whose location is a local File can be moved; other locations make
				// the button do nothing.
				if(info == null || !(info.getLocation() instanceof File)){
					return;
				}
				startThread(new Runnable(){
					public void run() {
						try {
							File f = (File) info.getLocation();
							// The target keeps the source file name inside the music directory, so
							// a/b/song.mp3 becomes MUSIC_DIR/song.mp3.
							File n = new File(PlayConfig.MUSIC_DIR.getPath() + '/' + f.getName());
							// On a successful copy the button hides and the logic updates the list
							// entry at the stored index; a false result shows the move error
							// instead.
							if(Stream.byteCopy(f,n)){
								move.setVisible(false);
								MusicUtil.logic.renameTo(index);
							}else{
								MusicUtil.option(MusicUtil.getString("handle.moveErr"));
							}
						} catch (Exception e) {
							MusicUtil.printStackTrace(e);
						}
					}
				});
			}
		});
		this.more.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				dialog.switchPane();
			}
		});
	}
	
	/**
	 * Asks before a second copy or move thread starts. A running one is interrupted, not killed,
	 * and finishes its file, only when the prompt is answered Yes; otherwise the new job is dropped.
	 */
	private void startThread(Runnable run){
		if(this.copy != null && this.copy.isAlive()){
			if(MusicUtil.confirm(MusicUtil.getString("msg.isCopy")) == JOptionPane.YES_OPTION){
				this.copy.interrupt();
			}else{
				return;
			}
		}
		this.copy = new Thread(run);
		this.copy.start();
	}
	
	/**
	 * Stores the index and the track and fills every field. A null slot leaves the previous
	 * display as it was, and an icon file that ImageIO cannot decode returns before any text field
	 * is filled.
	 */
	public void flashInfo(int index){
		this.index = index;
		this.info = MusicUtil.config.getMusicList().get(index);
		if(this.info == null){
			return;
		}
		File iconf = MusicUtil.getIconFile(info);//取得Icon文件
		try {
			ImageIcon img;
			// A track with no icon file of its own shows the bundled placeholder image instead.
			if(iconf.isFile()){
				BufferedImage iconImage = ImageIO.read(iconf);
				if(iconImage == null){
					return;
				}
				img = new ImageIcon(iconImage);
			}else{
				img = new ImageIcon(ImageIO.read(InfoPane.class.getResource("img/music.png")));
			}
			if(img == null){//无音乐图片
				this.icon.setIcon(null);
			}else{
				// The image is fitted to 300 by 265 through ImageUtile.fullImage, matching the 301
				// by 265 label.
				img = new ImageIcon(ImageUtile.fullImage(img.getImage(), 300, 265, null));
				this.icon.setIcon(img);
			}
		} catch (Exception e) {
			this.icon.setIcon(null);
			MusicUtil.printStackTrace(e);
		}
		this.path.setValue(info.getLocation());
		this.title.setValue(info.getTitle());
		this.Artist.setValue(info.getArtist());
		this.Album.setValue(info.getAlbum());
		// The bit rate is shown raw with a unit suffix, for example 128000 bps.
		this.BitRate.setValue(info.getBitRate()+" bps");
		this.PlayTime.setValue(MusicUtil.toPlayTime(info.getPlayTime()));
		this.Year.setValue(info.getYear());
		this.Size.setValue(Assist.toVolume(info.getSize(), 2));
		// The move button shows only for tracks outside the music directory.
		this.move.setVisible(!MusicUtil.isMusicDir(info));
	}
	
	/**
	 * Reloads only the current track's cover, at 300 by 240, and leaves the text fields unchanged;
	 * nothing happens until flashInfo(int) has set a track.
	 */
	public void flashInfo(){
		if(this.info == null){
			return;
		}
		File iconf = MusicUtil.getIconFile(this.info);
		if(iconf.isFile()){
			try {
				this.icon.setIcon(MusicUtil.loadImage(iconf, 300, 240));
			} catch (IOException e) {
				
			}
		}
	}
	
	/**
	 * The translucent background is filled first so that super.paint draws the children on top of
	 * it.
	 */
	public void paint(Graphics g){
		g.setColor(this.background);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		super.paint(g);
	}
	
}
