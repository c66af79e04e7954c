/*
 * Lays out the main panel with the info pane on the west, the option pane (menu strip and
 * controls) in the center and the progress slider on the south. Files dropped anywhere on the
 * panel are handed to PlayLogic.addMusic with false as the second argument.
 */
package com.music.ui;

import com.music.logic.PlayLogic;

import java.awt.BorderLayout;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.util.List;

import javax.swing.JComponent;

/**
 * 主面板
 */
public class MusicPane extends JComponent {
	private JComponent infoPane;
	private JComponent optionPane;
	private JComponent musicSlider;
	private PlayLogic playLogic = PlayLogic.getInstance();
	public MusicPane(){
		infoPane = new InfoPane();
		musicSlider = new MusicSlider();
		optionPane = new OptionPane();
		setLayout(new BorderLayout());
		add(infoPane, BorderLayout.WEST);
		add(optionPane, BorderLayout.CENTER);
		add(musicSlider, BorderLayout.SOUTH);
		
		setDropTarget(new DropTarget(this,new DropTargetAdapter(){
			public void drop(DropTargetDropEvent dtde) {
	            // The drop is accepted with its own action before the data is read. That is why an
	            // unreadable drop can still be reported as failed afterwards.
	            dtde.acceptDrop(dtde.getDropAction());  
	            Transferable t = dtde.getTransferable();  
	            try {  
	                // A drop that is not a file list throws here, is printed and is reported as failed.
	                List<?> files = (List<?>) t.getTransferData(DataFlavor.javaFileListFlavor);  
	                // An empty file list adds nothing but still completes as a successful drop.
	                if(files.size() > 0) playLogic.addMusic(files, false);
	                dtde.dropComplete(true);
	            } catch (Exception e) {  
	                e.printStackTrace();  
	                dtde.dropComplete(false);
	            }   
	        }  
		}));
	}

}
