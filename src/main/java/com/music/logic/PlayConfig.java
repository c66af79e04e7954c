/*
 * Holds the player's persistent state as one serializable singleton: the playlist of TagInfo
 * entries, the current track and its index, volume, play mode, play status and the window's
 * starting Y. getInstance restores it from config.db with Java serialization or builds defaults,
 * and saveConfig writes it back. Tracks enter through addMusic, which skips locations already
 * listed; removeMusic and clearList can move the underlying files into the dustbin folder.
 * getMusicListDate turns the list into title, artist and time rows for display.
 */
package com.music.logic;

import com.hadeslee.yoyoplayer.tag.TagInfo;
import com.means.utile.SwingUtile;
import com.music.util.MusicUtil;

import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于 维护 音乐列表，以及当前正在播放的音乐 等配置的类
 * <p>&nbsp;1.增加、查询、获取音乐列表<p>
 * <p>&nbsp;2.音量大小控制 等功能。
 * */
public class PlayConfig implements Serializable{
	
	/** 程序工作目录 */
	public static final String USER_DIR = System.getProperty("user.dir");
	/** 配置文件 */
	public static final File CONFIG_FILE = new File(USER_DIR+"/config.db");
	/** 音乐根目录 */
	public static final File MUSIC_DIR = new File(USER_DIR+"/music");
	/** 专辑图标目录 */
	public static final File MUSIC_ICON = new File(USER_DIR+"/music/icon");
	/** 歌词目录 */
	public static final File MUSIC_LYRIC = new File(USER_DIR+"/music/lyric");
	/** 音乐垃圾箱 */
	public static final File MUSIC_DUSTBIN = new File(USER_DIR+"/music/dustbin");
	/** 音乐缓存目录 */
	public static final File MUSIC_TEMP = new File(USER_DIR+"/music/temp");
	
	private static PlayConfig config;
	
	private TagInfo currentMusic;
	
	/** 当前播放音乐索引 */
	private int musicIndex = 0;
	
	private String pattern;
	private int volumeGain;
	private String playStatus;
	private List<TagInfo> musicList;
	private Object[] mlist;
		
	
	private boolean isChange = false;
	/** int 窗口初始化时的Y轴坐标 */
	public int initY;
	
	private PlayConfig(){
		Insets ins = SwingUtile.getDeskTopInsets(new Frame());
		// Places the window 130 pixels above the usable bottom of the screen: a 1080-pixel screen
		// with a 40-pixel taskbar gives 910.
		initY = Toolkit.getDefaultToolkit().getScreenSize().height - 130 - ins.bottom;
		this.volumeGain = 50;
		this.playStatus = "stop";
		this.musicList = new ArrayList<TagInfo>();
		this.pattern = "loop";
	}
	
	/**
	 * 重装入歌曲文件夹{@link #MUSIC_DIR}下的音乐
	 */
	public void reload(){
		MusicUtil.println("invoke com.music.logic.PlayConfig.reload()");
		// The folders are created first so that listFiles below gets an existing directory instead
		// of returning null; only plain files are loaded, so the icon, lyric and other subfolders
		// are skipped, and files already listed are not added twice.
		for(File f:new File[]{
			MUSIC_DIR,MUSIC_ICON,MUSIC_LYRIC,MUSIC_DUSTBIN,MUSIC_TEMP	
		}) f.mkdirs();
		File[] fs = MUSIC_DIR.listFiles(new FileFilter() {
			public boolean accept(File pathname) {
				return pathname.isFile();
			}
		});
		for(File f:fs){
			addMusic(f);
		}
	}
	
	public static synchronized PlayConfig getInstance(){
		if(config == null){
			try {
				if(CONFIG_FILE.isFile()){
					try (FileInputStream file = new FileInputStream(CONFIG_FILE);
							ObjectInputStream in = new ObjectInputStream(file)) {
						config = (PlayConfig)in.readObject();
					}
					// Nothing is playing right after start, so a saved status is reset.
					config.playStatus = "stop";
				}else{
					config = new PlayConfig();
				}
			} catch (Exception e) {
				config = new PlayConfig();
			}
		}
		return config;
	}
	
	public void saveConfig() throws Exception{
		MusicUtil.println("Saveing config, list number="+this.musicList.size());
		try (FileOutputStream file = new FileOutputStream(CONFIG_FILE);
				ObjectOutputStream out = new ObjectOutputStream(file)) {
			// Writes the shared instance that getInstance set, replacing the whole file.
			out.writeObject(config);
			out.flush();
		}
	}
	
	public boolean isMute(){
		if(this.volumeGain < 1) return true;
		return false;
	}
	public int getVolumeGain() {
		return this.volumeGain;
	}
	public void setVolumeGain(int volumeGain) {
		this.volumeGain = volumeGain;
	}
	public String getPlayStatus() {
		return playStatus;
	}
	public void setPlayStatus(String playStatus) {
		if(playStatus==null) playStatus="stop";
		this.playStatus = playStatus;
	}
	public TagInfo getCurrentMusic() {
		// Resolves the track from the index only when none is cached, clamping the index into
		// range first: with three tracks, index 5 becomes 2 and -1 becomes 0.
		if(currentMusic == null  && this.musicList.size() > 0){
			if(musicIndex<0)musicIndex=0;
			if(musicIndex>=this.musicList.size())musicIndex=this.musicList.size()-1;
			currentMusic = musicList.get(musicIndex);
		}
		return currentMusic;
	}
	public void setCurrentMusic(TagInfo currentMusic) {
		this.currentMusic = currentMusic;
	}
	public List<TagInfo> getMusicList() {
		return musicList;
	}
	
	boolean removeMusic(int index,boolean isDustbin){
		boolean flag = false;
		if(isMusicEmpty())return flag;
		if(this.containsMusic(index)){
			final TagInfo info = musicList.get(index);
			// The entry is captured before removal so the background task can still reach its
			// files; they go to the dustbin only when asked and when MusicUtil.isMusicDir accepts
			// the entry.
			flag = musicList.remove(index)!=null;			//从列表中移除
			if(flag)if(isDustbin)if(MusicUtil.isMusicDir(info))
			MusicUtil.optionThread(new Runnable(){
				public void run() {
					if(info.getLocation() instanceof File)
						MusicUtil.toDustbin((File)info.getLocation());	
					MusicUtil.toDustbin(MusicUtil.getIconFile(info));
				}
			});
		}
		return flag;
	}
	public boolean isMusicEmpty() {
		if(this.musicList.size() < 1) return true;
		return false;
	}
	public String getPattern() {
		return pattern;
	}
	public void setPattern(String pattern) {
		this.pattern = pattern;
	}
	public int getMusicIndex() {
		return musicIndex;
	}
	public void setMusicIndex(int musicIndex) {
		this.musicIndex = musicIndex;
		currentMusic= null;				//设置当前索引值,同时清空当前音乐实例
	}
	public boolean containsMusic(int index) {
		if(index < this.musicList.size()) return true;
		return false;
	}
	
	/**
	 * For a List each element is added in turn, and the result for the last one is returned.
	 */
	int addMusic(Object obj){
		int index=-1;
		if(obj instanceof List){
			for(Object o:(List<?>)obj) index=addMusic1(o);
			return index;
		}
		return addMusic1(obj);
	}
	private int addMusic1(Object obj) {//已在列表中时返回其索引，否则返回-1
		for(int i=0;i<musicList.size();i++)
		if(obj.equals(musicList.get(i).getLocation())){
			MusicUtil.println(i+"Add repetition="+obj);
			return i;//列表中已经有了
		}
		
		TagInfo taginfo = MusicUtil.loadTagInfo(obj);
		if (taginfo != null) {
			isChange = true;
			musicList.add(taginfo);
		}else{
			MusicUtil.println("Add file err="+obj);
		}
		return -1;
	}
		
	public Object[] getMusicListDate() {
		if(isChange || mlist == null){
			mlist = new Object[musicList.size()];
			TagInfo info = null;
			for (int i = 0; i < musicList.size(); i++) {
				info = musicList.get(i);
				String title = MusicUtil.getTitleName(info);
				// Each row is a three-element String array: title, artist and the formatted play
				// time.
				mlist[i] = new String[] { title, info.getArtist(), MusicUtil.toPlayTime(info.getPlayTime()) };
			}
		}
		return mlist;
	}
	
	void clearList(){
		// Every plain file in the icon folder goes to the dustbin, not only those of listed
		// tracks.
		for(File f:MUSIC_ICON.listFiles()){//clear iconCache
			if(f.isFile())
				MusicUtil.toDustbin(f);
		}
		for(TagInfo info:musicList){//clear musicCache
			if(MusicUtil.isMusicDir(info)){
				MusicUtil.toDustbin((File)info.getLocation());	
			}
		}
		this.musicList.clear();
		// -1 is clamped back to 0 by getCurrentMusic once tracks are added; setMusicIndex also
		// drops the cached current track, which has just left the list.
		this.setMusicIndex(-1);
	}
}
