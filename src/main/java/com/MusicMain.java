/*
 * Builds and shows the player window, an undecorated always-on-top dialog with the main pane and a
 * side pane on its east edge, registered as "music_frame" for lookup through MusicUtil. Moving it
 * drags the lyric dialog and, when shown, the list dialog along with it. Files named on the
 * command line are queued, dragging is limited to vertical moves inside the screen, and the effect
 * thread is started; main returns early when another instance is already running.
 */
package com;

import com.means.lang.Thread2;
import com.music.ui.EastPane;
import com.music.ui.ListDialog;
import com.music.ui.MusicPane;
import com.music.util.ApplicationCheck;
import com.music.util.MusicUtil;
import com.music.util.WinMove;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.UIManager;

public class MusicMain {

	private JDialog fr;
	
	public MusicMain(String[] args) {
		this.createFrame(args);
	}
	
	private void createFrame(String[] args){
		fr = new JDialog(){
			private JDialog dr;
			private ListDialog dl;
			// Looked up lazily and cached once found, since the lyric dialog may not be registered
			// yet when this window is built; until then each call looks it up again.
			private JDialog getDialog(){
				if(dr == null){
					this.dr = (JDialog)MusicUtil.getProperty("LyricDialog");
				}
				return this.dr;
			}
			private ListDialog getListDialog(){
				if(dl == null){
					this.dl = (ListDialog)MusicUtil.getProperty("ListDialog");
				}
				return this.dl;
			}
			// AWT's setLocation calls move, so every reposition passes here; the Y is stored in
			// the config so the next start reopens at that height, and the lyric dialog is kept
			// flush against this window's right edge.
			public void move(int x, int y) {
				MusicUtil.config.initY = y;
				super.move(x, y);
				if(this.getDialog() != null){
					this.dr.setLocation(this.getX()+this.getWidth(), this.getY());
				}
				if(this.getListDialog() != null){
					if(dl.isVisible()){
						dl.reLocation(this.getLocation());
					}
				}
			}
			public void setVisible(boolean b) {
				super.setVisible(b);
				if(this.getDialog() != null){
					this.dr.setAlwaysOnTop(true);
				}
				this.setAlwaysOnTop(true);
			}
		};
		MusicUtil.putProperty("music_frame", fr);
		fr.setUndecorated(true);
		fr.getContentPane().setBackground(Color.black);
		
		fr.add(new MusicPane());
		fr.add(new EastPane(), BorderLayout.EAST);
		
		fr.setAlwaysOnTop(true);
		fr.setSize(560, 115);
		fr.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// At width 560, x = -540 leaves only the rightmost 20 pixels on screen, at its left edge.
		fr.setLocation(- 540, MusicUtil.config.initY);
		fr.setVisible(true);
		
		if(args != null){
			List<File> fs = new ArrayList<File>();
			for(String arg:args){
				fs.add(new File(arg));
			}
			if(fs.size() > 0) {
				MusicUtil.logic.addMusic(fs, true);
			}
		}
		
		WinMove mo = new WinMove(fr);
		mo.setMoveModel("vertical");
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		mo.setRectangle(new Rectangle(0, 0, d.width, d.height));
		
		((Thread2)MusicUtil.getProperty("music_effect")).start();//启动特效播放线程
	}
	
	public static void main(String[] args) throws Exception{ 
		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		if(ApplicationCheck.isRunning(MusicUtil.getString("run.applicationName"))) return;
		new MusicMain(args);
	}

}
