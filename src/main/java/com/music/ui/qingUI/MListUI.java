/*
 * Styles a JList as a dark list of three-column rows and routes left clicks to three callbacks by
 * horizontal position. A motion listener records the row under the pointer in currentIndex, and
 * the nested renderer reads that field to draw the hovered row in white with an edit icon. The
 * selected row's text is drawn in green, any other row in grey. Each row value is expected to be a
 * String[] holding title, name and option text.
 */
package com.music.ui.qingUI;

import com.music.util.MusicUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.basic.BasicListUI;

public class MListUI extends BasicListUI{
	/**
	 * Called by mousePressed: runs[0] and runs[1] serve the two 30-pixel strips at the right edge
	 * and runs[2] the rest of the row, so the array must hold three entries.
	 */
	private Runnable[] runs;
	public MListUI(){}
	public MListUI(Runnable... runs){
		this.runs=runs;
	}
	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		list.setBackground(new Color(27,27,27));
		list.setFocusable(false);
		list.setBorder(null);
		list.setFixedCellHeight(25);
		list.setSelectionForeground(Color.green);
		list.setCellRenderer(new MCellRenderer());
		list.addMouseMotionListener(new MouseMotionAdapter() {
			int index;
			@Override
			public void mouseMoved(MouseEvent e) {
				// locationToIndex maps the pointer to the nearest row, and repainting only when
				// that row changes avoids a repaint on every motion event.
				index = list.locationToIndex(e.getPoint());
				if(index!=currentIndex){
					currentIndex = index;
					list.repaint();
				}
			}
			
		});
		// Detaches the basic UI's motion handling so dragging no longer moves the selection; its
		// press handling stays registered.
		list.removeMouseMotionListener(mouseInputListener);
		list.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseExited(MouseEvent e) {
				// Leaving the list resets the hover to -1 so no row stays highlighted.
				if(currentIndex!=-1){
					currentIndex=-1;
					list.repaint();
				}
			}
			@Override
			public void mousePressed(MouseEvent e) {
				if(e.getButton()!=MouseEvent.BUTTON1)
					return;
				Point p = e.getPoint();
				// The 60-pixel strip matches the option column width; with a 400-pixel list, x 341
				// to 369 runs runs[0], x 370 and up runs runs[1], anything left of 341 runs
				// runs[2].
				if(p.x>list.getWidth()-60){
					if(p.x<list.getWidth() - 30){
						runs[0].run();
					}else{
						runs[1].run();
					}
				}else{
					runs[2].run();
				}
			}
		});
	}
	class MCellRenderer extends JLabel implements ListCellRenderer{
		private JLabel title,name,option,edit;
		private Font font = new Font(MusicUtil.getString("handle.font"),Font.PLAIN,12);
		private Color color = new Color(152,152,152);
		public MCellRenderer(){
			this.setLayout(new BorderLayout());
			this.add(title = new JLabel(),BorderLayout.WEST);
			this.add(name = new JLabel(),BorderLayout.CENTER);
			this.add(option = new JLabel(),BorderLayout.EAST);
			title.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
			title.setPreferredSize(new Dimension(270,25));
			option.setPreferredSize(new Dimension(60,25));
			option.setHorizontalAlignment(JLabel.CENTER);
			option.setLayout(new BorderLayout());
			option.add(edit = new JLabel(MusicUtil.loadImage("edit.png")));
			edit.setOpaque(true);edit.setBackground(Color.black);
			edit.setVisible(false);
			this.setBackground(Color.black);
		}
		/**
		 * Each child added directly to the renderer gets the 12-point font; edit is added to
		 * option, so this override does not reach it.
		 */
		protected void addImpl(Component comp, Object constraints, int index) {
			comp.setFont(font);
			super.addImpl(comp, constraints, index);
		}
		private void setColor(Color c){
			title.setForeground(c);
			name.setForeground(c);
			option.setForeground(c);
		}
		public Component getListCellRendererComponent(JList list,Object value, int index,
				boolean isSelected, boolean cellHasFocus) {
			if(value instanceof String[]){
				String[] str = (String[])value;
				title.setText(str[0]);
				name.setText(str[1]);
				option.setText(str[2]);
				if(isSelected){
					setColor(Color.green);
				}else{
					setColor(color);
				}
				// Hover wins over selection: white text, the edit icon, and an opaque black
				// background painted over the list's dark grey.
				if(currentIndex == index){
					setColor(Color.white);
					edit.setVisible(true);
					setOpaque(true);
				}else{
					edit.setVisible(false);
					setOpaque(false);
				}
			}
			return this;
		}
	}
	
	/**
	 * Row under the pointer, or -1 when none; written by the mouse listeners and read by the
	 * renderer on each paint.
	 */
	private int currentIndex=-1;
	public int getCurrentIndex() {
		return currentIndex;
	}
}
