/*
 * A cover-image picker shown inside a ListDialog: a search field on top, a scrolling grid of
 * 100-pixel thumbnails, and a progress bar below. flashInfo picks a track, fills in its search key
 * and runs the search. The first run for a track shows images already cached in its temp folder;
 * later runs download BaiduSearch results into that folder and add a thumbnail for each.
 * Left-clicking a thumbnail copies the image to the track's icon file on a background thread, then
 * sends an "option"/"icon_change" command. A right-click anywhere switches the dialog's pane.
 */
package com.music.ui;

import com.hadeslee.yoyoplayer.tag.TagInfo;
import com.means.io.Stream;
import com.means.utile.Assist;
import com.music.download.BaiduSearch;
import com.music.logic.PlayConfig;
import com.music.ui.qingUI.MProgressBarUI;
import com.music.ui.qingUI.MScrollBarUI;
import com.music.util.MusicUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/**
 * 图片搜索面板
 */
public class ViewPane extends JLabel {

	private ListDialog dialog;
	/**
	 * A translucent black that paint fills behind all children.
	 */
	private Color c;
	private JInfor key;
	private TagInfo info;
	private JComponent view;
	private JProgressBar bar;
	private Runnable search;
	private int w = 530;
	private int h;
	/**
	 * Counts downloaded results; setBarVal pushes it into the bar.
	 */
	private int num = 0;
	/**
	 * Set by flashInfo, so that a track's first search shows cached files instead of downloading;
	 * any run clears it.
	 */
	private boolean first;
	/**
	 * The copy thread is shared by every thumbnail, so a newer click interrupts an older copy.
	 */
	private Thread copy;
	
	public ViewPane(ListDialog dialog){
		this.dialog = dialog;
		init();
		addListener();
	}
	
	private void addListener() {
		addMouseListener(new MouseAdapter(){
			@Override
			public void mousePressed(MouseEvent e) {
				if(e.getButton() == MouseEvent.BUTTON3) dialog.switchPane();
			}
			
		});
	}

	private void init(){
		c = new Color(0, 0, 0, 220);
		setSize(540, 338);
		setLayout(new BorderLayout());
		key = new JInfor(MusicUtil.getString("info.search"));
		key.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		key.setClick("info.setImg");
		// search holds whatever key.action returns for the runnable. Enter and flashInfo both run
		// it.
		search = key.action(createSearch());
		key.getTextField().addKeyListener(new KeyAdapter(){

			@Override
			public void keyReleased(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_ENTER) search.run();
			}
		});
		
		key.getButton().addMouseListener(new MouseAdapter(){

			@Override
			public void mousePressed(MouseEvent e) {
				// Pressing the field's button clears the grid and deletes the current track's
				// cached images.
				clear();
			}
		});
		add(key, BorderLayout.NORTH);
		JScrollPane js;

		add(js = new JScrollPane(view = new JLabel(){

			@Override
			public void revalidate() {
				super.revalidate();
				if(view != null){
					int count = view.getComponentCount();
					// The height is the number of rows (thumbnails divided by five, rounded up, at
					// least one) times 105, plus 5. For example, 7 thumbnails give 2 rows, so 215;
					// an empty grid gives 110.
					h = (count / 5 < 1 ? 1 : ((count / 5) < (count / 5f) ? (count / 5) + 1 : (count / 5))) * 105 + 5;
					if(h != view.getHeight()) view.setPreferredSize(new Dimension(w, h));
				}
			}
			
		}), BorderLayout.CENTER);
		view.setLayout(new FlowLayout(FlowLayout.LEFT));
		js.setBorder(null);
		view.addMouseListener(new MouseAdapter(){

			@Override
			public void mousePressed(MouseEvent e) {
				if(e.getButton() == MouseEvent.BUTTON3) dialog.switchPane();
			}
		});
		JScrollBar sbar = new JScrollBar();
		sbar.setUI(new MScrollBarUI());
		js.setVerticalScrollBar(sbar);
		js.setOpaque(false);
		js.getViewport().setOpaque(false);
		js.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		bar = new JProgressBar(0, 1);
		bar.setUI(new MProgressBarUI());
		add(bar, BorderLayout.SOUTH);
	}
	
	/**
	 * This restores the green, empty 0-of-1 bar and zeroes the download count before each search.
	 */
	private void reset(){
		bar.setMaximum(1);
		bar.setValue(0);
		bar.setForeground(Color.green);
		num = 0;
	}
	
	private void clear(){
		stop();
		reset();
		view.removeAll();
		view.setPreferredSize(new Dimension(w, 215));
		// This is the same per-track folder the search caches into. Only the files inside are
		// deleted; the folder itself stays.
		File f = new File(PlayConfig.MUSIC_TEMP + "/" + MusicUtil.getFileName(info) + ".jpg/");
		if(f.isDirectory()){
			for(File fs : f.listFiles()) fs.delete();
		}
		revalidate();
		repaint();
	}
	
	private Runnable createSearch(){
		return new Runnable(){
			void setBarVal(){
				bar.setValue(++num);
				revalidate();
			}
			public void run() {
				reset();
				try{
					// An empty key only shows its message; nothing is searched.
					if(key.getValue().trim().length() < 1){
						MusicUtil.option(MusicUtil.getString("msg.keyEmpty"));
						return;
					}
					// The search request runs even on a first run, so if it finds nothing, the
					// cache is not shown either.
					List<String> arr = BaiduSearch.searchImages(key.getValue().trim());
					if(arr != null && arr.size() >= 1){
						bar.setMaximum(arr.size());
						String name = null;
						String dir = PlayConfig.MUSIC_TEMP + "/" + MusicUtil.getFileName(info) + ".jpg/";
						File f = new File(dir);
						// The bar counts every entry in the folder, but only files become
						// thumbnails, so directories advance the bar without adding an image.
						if(first && f.isDirectory()){
							File[] fl = f.listFiles();
							bar.setMaximum(fl.length);
							for(int i = 0; i < fl.length; i++){
								if(fl[i].isFile()){
									addImg(fl[i]);
									revalidate();
								}
								bar.setValue(1 + i);
							}
							first = false;
							return;
						}
						first = false;
						for(String url : arr){
							// A search that a newer one interrupted (JInfor.stop) leaves the grid
							// and the bar to it.
							if(Thread.currentThread().isInterrupted()) break;
							// The cached file name is the last path segment of the URL. Files
							// already present are skipped but still advance the bar.
							name = url.substring(url.lastIndexOf("/") + 1);
							File f1 = new File(dir + name);
							if(!f1.exists()){
								try{
									BaiduSearch.DownloadURL(new URL(url), f1.getPath());
									if(!Thread.currentThread().isInterrupted()) addImg(f1);
								}catch(Exception e){
									MusicUtil.println("download err url=" + url);
									// A failed download leaves a directory at that path. Later
									// runs then see it as existing and skip it, and the cache
									// branch ignores it.
									f1.mkdirs();
								}
							}
							setBarVal();
						}
						revalidate();
					}else{
						bar.setMaximum(1);
						bar.setValue(1);
						bar.setForeground(Color.LIGHT_GRAY);
					}
				}catch(Exception e){
					MusicUtil.println("com.music.ViewPane download run err");
				}finally{
					// Every path, including the empty-key return, ends with a grey bar.
					bar.setForeground(Color.lightGray);
				}
			}
			
		};
	}
	
	/**
	 * Reselecting the same track only refreshes the search text and keeps the grid. A new track
	 * stops running work, empties the grid, marks the cached first run and starts the search.
	 */
	public void flashInfo(int index) {
		TagInfo temp = MusicUtil.config.getMusicList().get(index);
		if(info != null && info.equals(temp)){
			key.setValue(MusicUtil.getSearchKey(info));
			return;
		}
		info = temp;
		key.setValue(MusicUtil.getSearchKey(info));
		stop();
		reset();
		first = true;
		view.removeAll();
		view.setPreferredSize(new Dimension(w, 215));
		search.run();
	}

	private void addImg(File f) {
		try{
			view.add(new Img(f));
			int count = view.getComponentCount();
			// The row formula is the same as in the grid's revalidate, but here the preferred
			// height only grows.
			h = (count / 5 < 1 ? 1 : ((count / 5) < (count / 5f) ? (count / 5) + 1 : (count / 5))) * 105 + 5;
			if(h > view.getHeight()) view.setPreferredSize(new Dimension(w, h));
		}catch(Exception e){
			MusicUtil.println("com.music.ui.ViewPane add image err");
		}
	}
	
	/**
	 * The label is painted with the translucent fill first so the children draw on top of it.
	 */
	public void paint(Graphics g) {
		g.setColor(c);
		g.fillRect(0, 0, getWidth(), getHeight());
		super.paint(g);
	}
	
	/**
	 * A thumbnail with a delete mark in its top-right corner. Under the null layout, the
	 * BorderLayout constraint has no effect and setBounds places the mark.
	 */
	class Img extends JLabel{
		
		private JLabel la;
		
		public Img(final File f) throws IOException{
			setLayout(null);
			setPreferredSize(new Dimension(100,100));
			setHorizontalAlignment(JLabel.CENTER);
			setBorder(BorderFactory.createLineBorder(Color.lightGray));
			setIcon(MusicUtil.loadImage(f, 100, 100));
			add(la = new JLabel("×", JLabel.CENTER){
				Color c = new Color(255, 59, 59, 100);
				public void paint(Graphics g) {
					g.setColor(c);
					g.fillRect(0, 0, getWidth(), getHeight());
					super.paint(g);
				}
				
			}, BorderLayout.SOUTH);
			la.setForeground(Color.WHITE);
			la.setBorder(null);
			la.setBounds(85, 0, 15, 15);
			la.setCursor(MusicUtil.HAND_CURSOR);
			la.addMouseListener(new MouseAdapter(){

				@Override
				public void mouseReleased(MouseEvent e) {
					// The thumbnail is removed only if the file was actually deleted.
					if(f.delete()){
						Container parent = getParent();
						parent.remove(Img.this);
						parent.revalidate();
						parent.repaint();
					}
				}
			});
			
			
			addMouseListener(new MouseAdapter(){

				@Override
				public void mousePressed(MouseEvent e) {
					if(e.getButton() == MouseEvent.BUTTON3){
						dialog.switchPane();
						return;
					}
					if(e.getButton() != MouseEvent.BUTTON1) return;
					String suffix = Assist.suffix(f.getName());
					// An image is rejected if it is empty or larger than 10 MiB (10,485,760
					// bytes), or if its suffix is not .jpeg, .png, .jpg or .gif, compared
					// case-insensitively.
					if(f.length() < 1) MusicUtil.option(MusicUtil.getString("msg.imgEmpty"));
					else if(f.length() > 1024 * 1024 * 10) MusicUtil.option(MusicUtil.getString("msg.imgSize"));
					else if(suffix.toUpperCase().equals(".JPEG") || suffix.toUpperCase().equals(".PNG") || suffix.toUpperCase().equals(".JPG") || suffix.toUpperCase().equals(".GIF")){
						// The copy runs on its own thread; a copy still running is interrupted,
						// not killed, and finishes its file.
						// Afterwards an "option"/"icon_change" command is sent, and MenuPane also
						// reacts to it.
						if(info != null) startThread(new Runnable(){
							public void run() {
								try{
									File icon = MusicUtil.getIconFile(info);
									Stream.byteCopy(f, icon);
									MusicUtil.putProperty("icon_change", icon);
									MusicUtil.logic.activityCommand("option", "icon_change");
								}catch(Exception e){
									MusicUtil.printStackTrace(e);
								}
								// The pane switches back even when the copy failed.
								dialog.switchPane();
							}
						});
					}else MusicUtil.option(MusicUtil.getString("msg.imgFormat"));
				}
			});
		}
		
		private void startThread(Runnable run){
			if(copy != null && copy.isAlive()) copy.interrupt();
			copy = new Thread(run);
			copy.start();
		}
	}

	private void stop() {
		// Interrupts the image copy, which still finishes its file, and stops the key's own work
		// before results are reset.
		if(copy != null) copy.interrupt();
		key.stop();
	}

	/**
	 * Ends a search's visible work without touching the grid or a running copy.
	 */
	public void end() {
		key.stop();
		bar.setForeground(Color.LIGHT_GRAY);
	}

	
}
