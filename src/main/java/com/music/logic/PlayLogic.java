package com.music.logic;

import com.hadeslee.yoyoplayer.tag.TagInfo;
import com.music.util.MusicUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javazoom.jlgui.basicplayer.BasicController;
import javazoom.jlgui.basicplayer.BasicPlayer;
import javazoom.jlgui.basicplayer.BasicPlayerEvent;
import javazoom.jlgui.basicplayer.BasicPlayerException;
import javazoom.jlgui.basicplayer.BasicPlayerListener;

/**
 * Singleton bridge between the BasicPlayer, the shared PlayConfig and the UI. Every command passed
 * to activityCommand is also rebroadcast to the registered ActivityListeners.
 */
public class PlayLogic implements BasicPlayerListener {
	// 歌曲播放
	public static final String PLAY = "play";
	// 切换歌曲
	public static final String DIRECTION = "direction";
	// 音量控制
	public static final String VOICE = "voice";
	// 改变音量
	public static final String VOLUME = "volume";
	// 播放模式
	public static final String PATTERN = "pattern";
	// 列表操作
	public static final String OPTION = "option";

	/** Commands: Open, Play, Pause, Resume, Stop, etc. * */
	public static final String COMMAND_PLAY = "play";
	public static final String COMMAND_RESUME = "resume";
	public static final String COMMAND_PAUSE = "pause";
	public static final String COMMAND_STOP = "stop";
	public static final String COMMAND_NEXT = "next";
	public static final String COMMAND_PREVIOUS = "previous";

	public static final String COMMAND_VOICE = "voice";
	public static final String COMMAND_MUTE = "mute";

	/** Loop type * */
	public static final String COMMAND_LOOP = "loop";
	public static final String COMMAND_LOOP1 = "loop1";
	public static final String COMMAND_ORDER = "order";
	public static final String COMMAND_RANDOM = "random";

	// 列表发生改变
	public static final String COMMAND_LIST_CHANGE = "list_change";
	// 图标发生改变
	public static final String COMMAND_ICON_CHANGE = "icon_change";
	// 顶部关闭 或 打开
	public static final String COMMAND_FRAME_HIDDEN = "frame_hidden";

	private List<ActivityListener> activities = new ArrayList<>();
	private BasicPlayer player;
	// 播放时播放用时（秒）
	private int playTime;
	// 播放时 每秒播放的BYTE数
	private int bytesPerSecond;
	// 播放进度时间
	private int progressTime;

	private static PlayLogic logic;
	// 播放配置对象
	private PlayConfig config = PlayConfig.getInstance();

	private PlayLogic() {
		player = new BasicPlayer();
		player.addBasicPlayerListener(this);
	}

	public synchronized static PlayLogic getInstance() {
		if (logic == null)
			logic = new PlayLogic();
		return logic;
	}

	/**
	 * 
	 * 功 能：演播器命令 <br>
	 * 
	 * @param type
	 *            最顶部类型<br>
	 *            {@link PlayLogic#PLAY PlayLogic.PLAY} <br>
	 *            {@link PlayLogic#DIRECTION PlayLogic.DIRECTION} <br>
	 *            {@link PlayLogic#VOICE PlayLogic.VOICE} <br>
	 *            {@link PlayLogic#VOLUME PlayLogic.VOLUME} <br>
	 *            {@link PlayLogic#PATTERN PlayLogic.PATTERN} <br>
	 *            {@link PlayLogic#OPTION PlayLogic.OPTION} <br>
	 * 
	 * @param command
	 *            根据第一个参数来划分命令类型<br>
	 * 
	 *            第一个参数：{@link PlayLogic#PLAY PlayLogic.PLAY} 命令类型:<br>
	 *            {@link PlayLogic#COMMAND_PLAY PlayLogic.COMMAND_PLAY} <br>
	 *            {@link PlayLogic#COMMAND_PAUSE PlayLogic.COMMAND_PAUSE} <br>
	 *            {@link PlayLogic#COMMAND_RESUME PlayLogic.COMMAND_RESUME} <br>
	 *            {@link PlayLogic#COMMAND_STOP PlayLogic.COMMAND_STOP} <br>
	 * 第一个参数：{@link PlayLogic#DIRECTION PlayLogic.DIRECTION} 命令类型： <br>
	 *            {@link PlayLogic#COMMAND_NEXT PlayLogic.COMMAND_NEXT} <br>
	 *            {@link PlayLogic#COMMAND_PREVIOUS PlayLogic.COMMAND_PREVIOUS}
	 *            <br>
	 * 第一个参数：{@link PlayLogic#VOICE PlayLogic.VOICE} 命令类型： <br>
	 *            {@link PlayLogic#COMMAND_VOICE PlayLogic.COMMAND_VOICE} <br>
	 *            {@link PlayLogic#COMMAND_MUTE PlayLogic.COMMAND_MUTE} <br>
	 * 第一个参数：{@link PlayLogic#VOLUME PlayLogic.VOLUME} <br>
	 *            volume 0.0 <<<< 1.0 (0-100)<br>
	 * 第一个参数：{@link PlayLogic#PATTERN PlayLogic.PATTERN} 命令类型： <br>
	 *            {@link PlayLogic#COMMAND_LOOP PlayLogic.COMMAND_LOOP} <br>
	 *            {@link PlayLogic#COMMAND_LOOP1 PlayLogic.COMMAND_LOOP1} <br>
	 *            {@link PlayLogic#COMMAND_ORDER PlayLogic.COMMAND_ORDER} <br>
	 *            {@link PlayLogic#COMMAND_RANDOM PlayLogic.COMMAND_RANDOM} <br>
	 * 第一个参数：{@link PlayLogic#OPTION PlayLogic.OPTION} 命令类型： <br>
	 *            {@link PlayLogic#COMMAND_LIST_CHANGE PlayLogic.COMMAND_LIST_CHANGE} <br>
	 *            {@link PlayLogic#COMMAND_ICON_CHANGE PlayLogic.COMMAND_ICON_CHANGE}
	 *            <br>
	 *            {@link PlayLogic#COMMAND_FRAME_HIDDEN PlayLogic.COMMAND_FRAME_HIDDEN}
	 *            <br>
	 * 
	 */
	@SuppressWarnings("deprecation")
	public void activityCommand(String type, String command) {
		// Any exception here becomes a STOP broadcast. The original type and command are still
		// broadcast afterwards.
		try {
			if (PLAY.equals(type)) {
				if (COMMAND_PLAY.equals(command)) {
					startPlayer();
				} else if (COMMAND_PAUSE.equals(command)) {
					player.pause();
					config.setPlayStatus(command);
				} else if (COMMAND_RESUME.equals(command)) {
					// Resuming from a stopped state reopens the current song through startPlayer,
					// since there is nothing to resume.
					if (COMMAND_STOP.equals(config.getPlayStatus())) {
						this.startPlayer();
					} else {
						player.resume();
						config.setPlayStatus(command);
					}
				} else if (COMMAND_STOP.equals(command)) {
					this.stopPlayer();
				} else {
					// Any other PLAY command is read as a playlist index, e.g. "3" selects entry
					// 3. Non-numeric text throws and ends in the STOP broadcast.
					if (command != null) {
						System.err.println("Activate the playlist index=" + command);
						int index = Integer.parseInt(command);
						this.config.setMusicIndex(index);
						activityCommand(PLAY, COMMAND_PLAY);
					}
				}
			} else if (DIRECTION.equals(type)) {
				this.playDirection(COMMAND_NEXT.equals(command));
			} else if (VOLUME.equals(type)) {
				// The command is 0-100 and the player gain is 0.0-1.0, so "75" becomes 0.75. A
				// decimal such as "7.5" fails Integer.parseInt before setGain runs, leaving the
				// gain unchanged.
				float gain = Float.parseFloat(command) * 0.01f;
				this.config.setVolumeGain(Integer.parseInt(command));
				player.setGain(gain);
			} else if (PATTERN.equals(type)) {
				this.config.setPattern(command);
			} else if (OPTION.equals(type)) {
				// Once the list becomes empty, playback is stopped.
				if (COMMAND_LIST_CHANGE.equals(command) && this.config.getMusicList().size() < 1) {
					MusicUtil.println("Playlist length < 1 so stop playing");
					activityCommand(PLAY, COMMAND_STOP);
				}
			}
		} catch (Exception e) {
			fireActivityListeners(PLAY, COMMAND_STOP);
			MusicUtil.printStackTrace(e);
		}
		// Listeners always receive the original command, even after a failure.
		fireActivityListeners(type, command);
		System.gc();
	}

	public void addActivityListener(ActivityListener l) {
		activities.add(l);
	}

	public void removeActivityListener(ActivityListener l) {
		activities.remove(l);
	}

	/**
	 * Listeners are called in the order they were added, on the caller's thread.
	 */
	protected void fireActivityListeners(String type, String command) {
		if (activities.size() < 1)
			return;
		Iterator<ActivityListener> iter = activities.iterator();
		while (iter.hasNext()) {
			iter.next().activityCommand(type, command);
		}
	}

	@Override
	public void opened(Object stream, Map properties) {
		// Duration is in microseconds and is reduced to whole seconds, e.g. 245,300,000 gives 245.
		// A clip under a second, or a stream that carries no duration, counts as one second.
		// The byte rate is then 4,900,000 / 245 = 20,000 bytes per second.
		Object duration = properties.get("duration");
		this.playTime = Math.max(1, duration == null ? 0 : (int) ((long) duration / 1000L / 1000L));
		this.bytesPerSecond = (int) properties.get("audio.length.bytes") / this.playTime;
	}

	@Override
	public void progress(int bytesread, long microseconds, byte[] pcmdata, Map properties) {
		// This is kept in whole seconds so isStopPlayer can compare it with playTime.
		this.progressTime = bytesread / this.bytesPerSecond;
	}

	@Override
	public void setController(BasicController controller) {

	}

	@Override
	public void stateUpdated(BasicPlayerEvent event) {
		// On PLAYING, the stored 0-100 volume is reapplied to the player as a 0.0-1.0 gain.
		if (event.getCode() == BasicPlayerEvent.PLAYING) {
			try {
				this.player.setGain(this.config.getVolumeGain() * 0.01f);
			} catch (NumberFormatException e) {
				MusicUtil.printStackTrace(e);
			} catch (BasicPlayerException e) {
				MusicUtil.printStackTrace(e);
			}
		} else if (isStopPlayer(event)) {
			try {
				this.runPlayMusic();
			} catch (Exception e) {
				MusicUtil.printStackTrace(e);
			}
		}
	}

	/**
	 * 开始播放，但会停止上一首，记录播放状态为play
	 * 
	 * @throws Exception
	 */
	private synchronized void startPlayer() throws Exception {
		// The previous song is stopped before the next one is opened. With an empty list nothing
		// else happens and the status is left as it was.
		this.player.stop();
		// A stop made here is not the previous song's end: isStopPlayer waits until this returns.
		this.progressTime = 0;
		if (this.config.getMusicList().size() > 0) {
			TagInfo info = this.config.getCurrentMusic();
			Object obj = info.getLocation();
			boolean open = false;
			// The location may be a File, URL or InputStream. A missing file, a null location or
			// any other type leads to a STOP broadcast.
			if (obj != null) {
				if (obj instanceof File) {
					if (!((File) obj).isFile()) {
						MusicUtil.option("丢失文件" + ((File) obj).getPath());
					} else {
						player.open((File) obj);
						open = true;
					}
				} else if (obj instanceof URL) {
					player.open((URL) obj);
					open = true;
				} else if (obj instanceof InputStream) {
					player.open((InputStream) obj);
					open = true;
				}
			}
			if (open) {
				this.player.play();
				this.config.setPlayStatus(COMMAND_PLAY);
			} else {
				activityCommand(PLAY, COMMAND_STOP);
			}
		}
	}

	/**
	 * 停止演播器 <br>
	 * 设置当前演播状态：停止
	 * 
	 * @throws Exception
	 */
	private synchronized void stopPlayer() throws Exception {
		// Clearing the current music here is what makes a later RESUME restart playback.
		this.player.stop();
		// Nor is a stop made here the song's end, as in startPlayer.
		this.progressTime = 0;
		this.config.setPlayStatus(COMMAND_STOP);
		// 当前演播歌曲为null
		this.config.setCurrentMusic(null);
	}

	/**
	 * 演播器切换歌曲<br>
	 * 
	 * @param next
	 *            true为下一首，否则是上一首
	 * @throws Exception
	 */
	public void playDirection(boolean next) throws Exception {
		// With exactly one song the index is kept and that song replays. With none, playback
		// stops.
		if (this.config.getMusicList().size() > 0) {
			if (this.config.getMusicList().size() > 1) {
				int index = 0;
				if (COMMAND_RANDOM.equals(this.config.getPattern())) {
					// 随机播放
					index = MusicUtil.playRandom(next);
				} else {
					// 顺序、循环播放
					index = MusicUtil.playLoop(next);
				}
				this.config.setMusicIndex(index);
			}
			activityCommand(PLAY, COMMAND_PLAY);
		} else {
			activityCommand(PLAY, COMMAND_STOP);
		}
	}

	/**
	 * 结束播放时（用于 停止、顺序、循环）其它的以<br>
	 * 设置演播歌曲后调用activity(PLAY,COMMAND_PLAY)
	 * 
	 * @throws Exception
	 */
	private void runPlayMusic() throws Exception {
		if (this.config.getMusicList().size() > 0) {
			// In LOOP1 mode, or with a single song, the same index is replayed.
			if (!COMMAND_LOOP1.equals(this.config.getPattern()) && this.config.getMusicList().size() > 1) {
				// 循环 播放
				int index = 0;
				// If the pattern matches none of these, index stays 0 and the first song plays.
				if (COMMAND_LOOP.equals(this.config.getPattern())) {
					index = MusicUtil.playLoop(true);
				} else if (COMMAND_ORDER.equals(this.config.getPattern())) {
					index = MusicUtil.playOrder(true);
				} else if (COMMAND_RANDOM.equals(this.config.getPattern())) {
					index = MusicUtil.playRandom(true);
				}
				// -1 means there is no next song, so playback stops instead of advancing.
				if (index == -1) {
					// 顺序播放时会停止,无法播下一首
					activityCommand(PLAY, COMMAND_STOP);
					return;
				}
				this.config.setMusicIndex(index);
			}
			activityCommand(PLAY, COMMAND_PLAY);
		} else {
			activityCommand(PLAY, COMMAND_STOP);
		}
	}

	/**
	 * 由以下状态条件，判断为控制台调用播放器演播最后一个
	 * 
	 * @param event
	 * @return
	 */
	public synchronized boolean isStopPlayer(BasicPlayerEvent event) {
		// Only STOPPED with progress equal to the duration, both truncated to whole seconds, counts
		// as the song ending. Any other stop does not advance the list.
		if (event.getCode() == BasicPlayerEvent.STOPPED) {
			// 播放停止
			if (this.playTime == this.progressTime)
				return true;
		}
		return false;
	}

	public BasicPlayer getPlayer() {
		return player;
	}
	
	/**
	 * 跳跃至指定长度
	 * @param bytes
	 */
	public void seek(long bytes){
		// Seeking only applies while the status is play or resume. Paused or stopped players
		// ignore it.
		if(PlayLogic.COMMAND_PLAY.equals(config.getPlayStatus()) ||
				PlayLogic.COMMAND_RESUME.equals(config.getPlayStatus())){
			try {
				player.seek(bytes);
			} catch (BasicPlayerException e) {
				MusicUtil.printStackTrace(e);
			}
		}
	}

	public void addMusic(Object obj, boolean play) {
		int end = config.getMusicList().size();
		// If config.addMusic returns -1, the new entry is taken to be at the old list end.
		int index = config.addMusic(obj);
		try {
			if (play) {
				config.setMusicIndex(index != -1 ? index : end);
				activityCommand(PLAY, COMMAND_PLAY);
			}
			activityCommand(OPTION, COMMAND_LIST_CHANGE);
		} catch (Exception e) {
			MusicUtil.printStackTrace(e);
		}
	}

	public void removeMusic(int index) {
		if (this.config.isMusicEmpty()) {
			this.config.setMusicIndex(0);
			try {
				this.stopPlayer();
			} catch (Exception e) {
				MusicUtil.printStackTrace(e);
			}
		} else {
			this.config.setCurrentMusic(null);
			// These flags are captured before removal, because removal shifts the indices.
			boolean sameIndex = this.config.getMusicIndex() == index;
			boolean playing = COMMAND_PLAY.equals(this.config.getPlayStatus());
			if (sameIndex && playing) {
				try {
					this.stopPlayer();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (this.config.removeMusic(index, true)) {
				// Removing an entry above the current one shifts it down, e.g. current 5, remove
				// 2, current becomes 4. Removing the last entry while it is current moves back
				// one.
				if (index < this.config.getMusicIndex()) {
					this.config.setMusicIndex(this.config.getMusicIndex() - 1);
				} else if (this.config.getMusicIndex() >= this.config.getMusicList().size()) {
					this.config.setMusicIndex(this.config.getMusicIndex() - 1);
				}
				// If the removed song was current, whatever now sits at the current index plays if
				// it was playing; otherwise STOP is broadcast.
				if (sameIndex) {
					if (playing)
						activityCommand(PLAY, COMMAND_PLAY);
					else
						activityCommand(PLAY, COMMAND_STOP);
				}
			}
		}
		activityCommand(OPTION, COMMAND_LIST_CHANGE);
	}

	public void clearList() {
		activityCommand(PLAY, COMMAND_STOP);
		this.config.clearList();
	}

	/**
	 * 重命名保存
	 */
	public void renameTo(int index) {
		if (index > -1 && index < this.config.getMusicList().size()) {
			TagInfo info = this.config.getMusicList().get(index);
			if (info == null)
				return;
			if (info.getLocation() instanceof File) {
				// The tag is reloaded from MUSIC_DIR by the same file name and put back at the
				// same index. If loading returns null, the entry is simply dropped.
				File f = new File(PlayConfig.MUSIC_DIR.getPath() + "/"
						+ ((File) info.getLocation()).getName());
				this.config.removeMusic(index, false);
				TagInfo taginfo = MusicUtil.loadTagInfo(f);
				if (taginfo != null) {
					this.config.getMusicList().add(index, taginfo);
				}
				activityCommand(OPTION, COMMAND_LIST_CHANGE);
			}
		}
	}

	public void playMusic(int index) {
		// 当前不是播放这首歌
		if (this.config.getMusicIndex() != index || COMMAND_STOP.equals(this.config.getPlayStatus())) {
			activityCommand(PLAY, index + "");
		}
		// 当前是播放这首歌
		else {
			if (this.config.getMusicIndex() == index
					&& COMMAND_PAUSE.equals(this.config.getPlayStatus())) {
				activityCommand(PLAY, COMMAND_RESUME);
			}
		}
	}

}
