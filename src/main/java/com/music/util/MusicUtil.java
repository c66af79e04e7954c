/*
 * Static helpers shared by the player: time formatting, picking the next track index for loop,
 * random and ordered play, loading images, and building title, search and file names from a
 * track's tags. A static initializer reloads the play configuration and loads UI strings from a
 * properties resource before any helper runs. A static map passes shared values between parts of
 * the program, such as the frame used as dialog owner. It also moves files to the dustbin folder
 * and runs at most one tracked option thread at a time.
 */
package com.music.util;

import com.hadeslee.yoyoplayer.tag.TagInfo;
import com.hadeslee.yoyoplayer.tag.TagInfoFactory;
import com.means.utile.Assist;
import com.means.utile.ImageUtile;
import com.music.logic.PlayConfig;
import com.music.logic.PlayLogic;
import com.music.ui.ControlPane;

import java.awt.Cursor;
import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class MusicUtil {
	public static final Cursor HAND_CURSOR = new Cursor(Cursor.HAND_CURSOR);//  光标（手）
	/**
	 * 保存并传递控制，各控件之间共享的属性
	 */
	private static Map<String,Object> properties= new HashMap<String,Object>();
	public static PlayConfig config;
	public static PlayLogic logic = PlayLogic.getInstance();
	private static Thread option;
	private static Properties UI_INFO;
	static{
		config = PlayConfig.getInstance();
		config.reload();
		UI_INFO = new Properties();
		try {
			UI_INFO.load(MusicUtil.class.getResourceAsStream("UI_INFO.properties"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 把秒数转成 播放时间格式 00:00 <br>
	 * 分：秒
	 * @param l 秒
	 * @return
	 */
	public static String toPlayTime(long l){
		// Minutes and seconds are each padded to two digits: 125 gives "02:05"; minutes of 100 or
		// more print in full, so 6000 gives "100:00".
		return (l/60<10?"0"+(l/60):(l/60))
				+":"+(l%60<10?"0"+(l%60):(l%60));
	}
	/**
	 * 把毫秒数转成 播放时间格式 00:00.000 <br>
	 * 分：秒.毫秒
	 * @param l 毫秒
	 * @return
	 */
	public static String toPlayMsec(long l){
		// 65250 milliseconds gives "01:05.250", and 65005 gives "01:05.005".
		return (l/1000/60<10?"0"+(l/1000/60):(l/1000/60))
				+":"+(l/1000%60<10?"0"+(l/1000%60):(l/1000%60))
				+"."+(l%1000<10?"00":(l%1000<100?"0":""))+(l%1000);
	}
	/**
	 * Wraps at both ends: with 5 tracks, next from index 4 gives 0 and previous from index 0 gives
	 * 4.
	 */
	public static int playLoop(boolean next){
		int index = config.getMusicIndex();
		if(next){
			index+=1;
			if(index>=config.getMusicList().size())
				index=0;
		}else{
			index-=1;
			if(index<0)
				index = config.getMusicList().size()-1;
		}
		return index;
	}
	public static int playRandom(boolean next){
		// The direction flag is not used; any index in the list may come back, the current one
		// included.
		return Assist.random(0, config.getMusicList().size()-1);
	}
	/**
	 * Unlike playLoop, stepping past either end gives -1 instead of wrapping: with 5 tracks, next
	 * from index 4 gives -1.
	 */
	public static int playOrder(boolean next){
		int index = config.getMusicIndex();
		if(next){
			index+=1;
			if(index>=config.getMusicList().size())
				index=-1;
		}else{
			index-=1;
			if(index<0)
				index = -1;
		}
		return index;
	}
	/**
	 * 装载一个图片
	 * @param name
	 * @return
	 */
	public static ImageIcon loadImage(String name){
		// Images are looked up on the classpath under img/, relative to ControlPane's package.
		return new ImageIcon(ControlPane.class.getResource("img/"+name));
	}
	/**
	 * 装载一个图片并初始大小
	 * @param name
	 * @param w
	 * @param h
	 * @return
	 */
	public static ImageIcon loadImage(String name,int w,int h){
		ImageIcon icon = new ImageIcon(ControlPane.class.getResource("img/"+name));
		// Scales only when an image was obtained; otherwise the unscaled icon is returned.
		if(icon.getImage()!=null)
			icon = new ImageIcon(icon.getImage().getScaledInstance(w,h,Image.SCALE_DEFAULT));
		return icon;
	}
	public static ImageIcon loadImage(File f,int w,int h)throws IOException{
		Image img = ImageIO.read(f);
		// When ImageIO finds no reader for the file it returns null, and the bundled music.png is
		// used in its place.
		if(img==null)
			img = ImageIO.read(ControlPane.class.getResource("img/music.png"));
		return new ImageIcon(ImageUtile.fullImage(img, w, h, null));
	}
	/**
	 * 判断控制状态
	 * @return
	 */
	public static boolean isPlaying(){
		return "play".equals(PlayConfig.getInstance().getPlayStatus());
	}
	public static String getTitleName(TagInfo info){
		String title = info.getTitle();
		// A blank title falls back to the location: the prefix of a file's name, or the location's
		// text for anything else.
		if(title==null || title.trim().length()<1)
			if(info.getLocation() instanceof File)
				title = Assist.prefix(((File)info.getLocation()).getName());
			else
				title = info.getLocation()+"";
		return title;
	}
	/**
	 * 根据歌名和歌手获取搜索关键字
	 * @param info
	 * @return
	 */
	public static String getSearchKey(TagInfo info){
		String name = 
				getTitleName(info)
				+(info.getArtist()==null?"":("+"+info.getArtist()));
		// Slashes become underscores and separators become plus signs: title "A/B" with artist
		// "C-D" gives "A_B+C+D".
		name = name.replace("\\", "_");
		name = name.replace("/", "_");
		name = name.replace("&", "+");
		name = name.replace("-", "+");
		name = name.replace("，", "+");
		name = name.replace(",", "+");
		name = name.replace("++", "+");
		return name;
	}
	/**
	 * Joins title, artist and play time with dashes and removes spaces, so the result is used as
	 * the icon file name under the icon folder.
	 */
	public static String getFileName(TagInfo info){
		String name = 
				getTitleName(info)+"-"
				+info.getArtist()+"-"
				+info.getPlayTime();
		name = name.replace("\\", "_");
		name = name.replace("/", "_");
		name = name.replace(" ", "");
		name = name.replace("&", "+");
		return name;
	}
	public static File getIconFile(TagInfo info){
		return new File(PlayConfig.MUSIC_ICON+"/"+getFileName(info)+".jpg");
	}
	/**
	 * 获取信息
	 * @param obj
	 * @return
	 */
	public static TagInfo loadTagInfo(Object obj){
		TagInfo taginfo = null;
		// Only URL and File locations are read; any other object gives null.
		if(obj instanceof URL){
			taginfo = TagInfoFactory.getInstance().getTagInfo((URL)obj);
		}else if(obj instanceof File){
			taginfo = TagInfoFactory.getInstance().getTagInfo((File)obj);
		}
		return taginfo;
	}
	/**
	 * 把文件移到垃圾桶
	 * @param file
	 */
	public static void toDustbin(File file){
		// Non-files are ignored; an existing dustbin entry of the same name is deleted first, so
		// the move replaces it, and the rename result is logged.
		if(file.isFile()){
			File n = new File(PlayConfig.MUSIC_DUSTBIN+"/"+file.getName());
			if(!n.getParentFile().isDirectory())
				n.getParentFile().mkdirs();
			if(n.isFile())
				n.delete();
			println("Dustbin="+file+", "+file.renameTo(n));
		}
	}
	public static void println(Object string){
		System.err.println("["+new Date().toLocaleString()+"]LOG: "+string);
	}
	public static void printStackTrace(Exception e){
		e.printStackTrace();
	}
	/**
	 * Values are shared through this single static map, so a later put with the same key replaces
	 * the earlier value.
	 */
	public static void putProperty(String key,Object val){
		properties.put(key, val);
	}
	public static Object getProperty(String key){
		return properties.get(key);
	}
	public static void option(String msg){
		// The dialog owner is whatever was stored under "music_frame"; with nothing stored the
		// owner is null.
		JOptionPane.showMessageDialog((JDialog) getProperty("music_frame"), msg);
	}
	/**
	 * 询问，
	 * @param msg
	 * @return 选择的是否<br>
	 * <li>{@link JOptionPane#YES_OPTION}</li>
	 */
	public static int confirm(String msg){
		return JOptionPane.showConfirmDialog((JDialog)getProperty("music_frame")
				, msg, "alert", JOptionPane.YES_NO_OPTION);
	}
	/**
	 * 根据key获取信息的String值
	 * @param key
	 * @return 如果没有返回key本身
	 */
	public static String getString(String key){
		String val = UI_INFO.getProperty(key);
		// Falling back to the key means a missing entry shows the key text itself instead of null.
		if(val==null)val=key;
		return val;
	}
	/**
	 * Starting another option thread interrupts the previous one, which is not killed and finishes
	 * the files it moves.
	 */
	public static  void optionThread(Runnable run){
		// Only the most recent thread is kept in the static field; an earlier one just gets its
		// interrupt flag set.
		if(option!=null && option.isAlive()){
			option.interrupt();
		}
		option = new Thread(run);
		option.start();
	}
	/**
	 * 判断是否为默认文件夹
	 * @return
	 */
	public static boolean isMusicDir(TagInfo info){
		if(info.getLocation() instanceof File){
			File f = (File)info.getLocation();
			// Compares the parent folder's path text with the music folder's path, so a non-file
			// location always gives false.
			return f.getParent().equals(PlayConfig.MUSIC_DIR.getPath());
		}
		return false;
	}
}
