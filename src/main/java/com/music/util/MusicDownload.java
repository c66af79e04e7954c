package com.music.util;

import com.hadeslee.yoyoplayer.tag.TagInfo;
import com.means.utile.Assist;
import com.music.download.BaiduSearch;
import com.music.logic.PlayConfig;
import com.music.logic.PlayLogic;
import com.music.ui.InfoPane;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

/**
 * Fetches cover images for tracks in background threads.
 */
public class MusicDownload {
	private static PlayLogic logic = PlayLogic.getInstance();
	private static PlayConfig config = PlayConfig.getInstance();
	private static Thread random;
	/**
	 * A left release starts a download that picks random search results. If one is still running,
	 * the user is asked first and the old thread is interrupted: it ends before its next try.
	 */
	public static MouseListener getMouseListener(){
		return new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				if(e.getButton()!=MouseEvent.BUTTON1)
					return;
				if(random!=null && random.isAlive()){
					if(MusicUtil.confirm(MusicUtil.getString("msg.reDownload"))!=JOptionPane.OK_OPTION)
						return;
					random.interrupt();
				}
				random = downloadIcon(true);
				random.start();
			}
		};
	}
	public static Thread downloadIcon(){
		return downloadIcon(false);
	}
	/**
	 * Uses the current track from the play config.
	 */
	private static Thread downloadIcon(boolean random){
		return downloadIcon(random, config.getCurrentMusic());
	}
	/**
	 * Returns an unstarted thread. It searches images by the track's search key and saves the
	 * first one that downloads to the icon file. With no results, the bundled default is written,
	 * but only if no icon file exists yet.
	 */
	public static Thread downloadIcon(final boolean random,final TagInfo info){
		return new Thread(new Runnable() {
			@Override
			public void run() {
				File icon = MusicUtil.getIconFile(info);
				String key = MusicUtil.getSearchKey(info);
				try {
					List<String> arr = BaiduSearch.searchImages(key);
					if(arr!=null && arr.size()>0){
						if(arr.size()==1)MusicUtil.println("key="+key+", search one image [*]");
						if(random){
							randomDownload(arr,icon);
						}else{
							forDownload(arr,icon);
						}
					}else{
						MusicUtil.println("key="+key+",nont search image [*]");
						if(!icon.isFile()){
							// Written straight to the file, so ImageIO closes it.
							ImageIO.write(
									ImageIO.read(InfoPane.class
											.getResource("img/music.png")), "png",
									icon);
						}
					}
				} catch (Exception e) {
					MusicUtil.printStackTrace(e);
				}
			}
			// Picks random result indices, never the same index twice in a row, until a download
			// leaves a file at icon. It gives up after as many tries as there are results, or when
			// a newer download interrupts it.
			void randomDownload(List<String> arr,File icon){
				int previousIndex = -1;
				int tries = 0;
				while(tries < arr.size() && !Thread.currentThread().isInterrupted()){
					int index = Assist.random(0, arr.size() - 1);//随机一个方式下载
					if(previousIndex==index)
						continue;
					previousIndex=index;
					tries++;
					String url = arr.get(index);
					try {
						//下载
						BaiduSearch.DownloadURL(new URL(url),icon.getPath());
					} catch (Exception e) {
						MusicUtil.println(icon.getName()+" download image err so while number="+arr.size()+" [*]");
						continue;
					}finally{
						// When no file was produced, the loop moves on to the next attempt.
						if(!icon.isFile())
							continue;
					}
					// Publishes the new icon and tells the player logic that it changed.
					MusicUtil.putProperty("icon_change", icon);
					logic.activityCommand("option", "icon_change");
					break;
				}
			}
			// Tries results in order and stops at the first that produces a file, or after the
			// last one.
			void forDownload(List<String> arr,File icon){
				Iterator<String> it = arr.iterator();
				while(it.hasNext()){
					String url = it.next();
					try {
						//下载
						BaiduSearch.DownloadURL(new URL(url),icon.getPath());
					} catch (Exception e) {
						MusicUtil.println(icon.getName()+" download image err so while number="+arr.size());
						continue;
					}finally{
						if(!icon.isFile())
							continue;
					}
					MusicUtil.putProperty("icon_change", icon);
					logic.activityCommand("option", "icon_change");
					break;
				}
			}
		});
	}
}
