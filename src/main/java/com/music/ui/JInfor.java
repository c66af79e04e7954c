/*
 * Builds a labeled single-line field: a fixed-width white caption on the left, a transparent text
 * field with a border in the center and, after setClick, an underlined cyan link on the right.
 * Values go in and out as text through setValue and getValue. action and stop share one worker
 * slot, so a link press can run its work off the event thread.
 */
package com.music.ui;

import com.music.util.MusicUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class JInfor extends JComponent{
	
	/**
	 * Grey border color shared within the package; EditorPane also uses it for its buttons and
	 * cover frame.
	 */
	static final Color BORDER_COLOR = new Color(0x59,0x59,0x59);
	
	private JLabel tit;
	private JTextField tf;
	
	private JLabel open;
	
	/**
	 * Worker started by the Runnable from action; stop interrupts it while it is alive.
	 */
	private Thread click;
	
	public JInfor(String name){
		this.setLayout(new BorderLayout());
		this.tit = new JLabel(name);
		this.tit.setPreferredSize(new Dimension(50,20));
		this.tit.setForeground(Color.white);
		this.tf = new JTextField();
		this.tf.setOpaque(false);
		this.tf.setForeground(Color.white);
		this.tf.setBorder(BorderFactory.createLineBorder(JInfor.BORDER_COLOR));
		this.add(this.tit,BorderLayout.WEST);
		this.add(this.tf,BorderLayout.CENTER);
	}
	
	
	public void setClick(String key){
		this.open = new JLabel(MusicUtil.getString(key)){
			
			public void paint(Graphics g){
				super.paint(g);
				// Draws an underline 3 px above the bottom edge, from x 5 to the right edge, so
				// the label looks like a link.
				g.drawLine(5, this.getHeight()-3, this.getWidth(), this.getHeight()-3);
			}
			
		};
		this.open.setCursor(new Cursor(Cursor.HAND_CURSOR));
		this.open.setOpaque(false);
		this.open.setForeground(Color.CYAN);
		this.open.setFocusable(false);
		this.add(this.open,BorderLayout.EAST);
	}
	
	public void setValue(Object obj){
		// String.valueOf turns null into the text "null" and any other object into its toString.
		this.tf.setText(String.valueOf(obj));
	}
	
	public String getValue(){
		return this.tf.getText();
	}
	
	/**
	 * Each run starts the task on a new thread and interrupts a previous one still alive instead of
	 * killing it: a task that checks its interrupt, such as the image search, ends there.
	 */
	public Runnable action(final Runnable run){
		return new Runnable(){

			public void run() {
				stop();
				click = new Thread(run);
				click.start();
			}
			
		};
	}
	
	public JComponent getTextField(){
		return this.tf;
	}
	
	/**
	 * Returns null until setClick has created the link label.
	 */
	public JComponent getButton(){
		return this.open;
	}
	
	public void stop(){
		if(this.click != null && this.click.isAlive()){
			this.click.interrupt();
		}
	}

}
