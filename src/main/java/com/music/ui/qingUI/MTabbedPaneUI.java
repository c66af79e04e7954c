package com.music.ui.qingUI;

import com.music.util.MusicUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * Dark tabs with a clear-list control at the right end of the tab row. The subclass supplies run(),
 * which a left press on that control calls.
 */
public abstract class MTabbedPaneUI extends BasicTabbedPaneUI implements Runnable {
	private Color color = new Color(152,152,152);
	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		tabPane.setForeground(color);
		tabPane.setFont(new Font(MusicUtil.getString("handle.font"),Font.PLAIN,12));
		tabPane.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if(e.getButton()==MouseEvent.BUTTON1 && getPointer().contains(e.getPoint()))
					run();
			}
		});
	}
	/**
	 * The control's bounds: a 16 px square at the right end of the tab row.
	 */
	private Rectangle getPointer(){
		int h = calculateMaxTabHeight(tabPane.getTabPlacement());
		return new Rectangle(tabPane.getWidth()-25, (h-16)/2, 16, 16);
	}
	/**
	 * Draws a small dustbin as the clear-list control.
	 */
	public void paintPointer(Graphics g){
		Rectangle r = getPointer();
		g.setColor(color);
		g.drawLine(r.x, r.y+3, r.x+r.width, r.y+3);
		g.drawRect(r.x+5, r.y, r.width-10, 3);
		g.drawRect(r.x+2, r.y+5, r.width-4, r.height-5);
		g.drawLine(r.x+r.width/2, r.y+8, r.x+r.width/2, r.y+r.height-3);
	}
	@Override
	protected void paintTabBackground(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h, boolean isSelected) {
		g.setColor(isSelected?new Color(27,27,27):Color.black);
		g.fillRect(x, y, w, h);
	}
	@Override
	protected void paintTabBorder(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h, boolean isSelected) {
	}
	@Override
	protected void paintContentBorder(Graphics g, int tabPlacement, int selectedIndex) {
	}
	@Override
	protected void paintFocusIndicator(Graphics g, int tabPlacement, Rectangle[] rects, int tabIndex, Rectangle iconRect, Rectangle textRect, boolean isSelected) {
	}
}
