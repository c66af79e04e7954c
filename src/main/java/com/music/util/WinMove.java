/*
 * Lets the user drag a window by pressing and dragging on a focus component, which defaults to the
 * window itself. A press records the pointer position within the focus, and each drag moves the
 * window by the offset from that point. An optional rectangle keeps the window inside it, and
 * vertical mode keeps the window's x fixed.
 */
package com.music.util;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;

public class WinMove extends MouseAdapter implements Serializable{
	private Component window,focus;
	private Point pp;
	private Rectangle rec;
	public static final String VERTICAL="vertical";
	public String moveModel;
	public WinMove(Component window){
		this(window,window);
	}
	public WinMove(Component window,Component focus){
		this.window=window;
		this.focus=focus;
		// A null focus falls back to the window, so the listeners always have a component to
		// attach to.
		if(focus==null)
			this.focus = focus = window;
		focus.addMouseListener(this);
		focus.addMouseMotionListener(this);
	}
	public void setFocus(Component focus){
		// A null focus is ignored; otherwise the listeners move from the old component to the new
		// one.
		if(focus!=null){
			if(this.focus!=null){
				this.focus.removeMouseListener(this);
				this.focus.removeMouseMotionListener(this);
			}
			this.focus=focus;
			focus.addMouseListener(this);
			focus.addMouseMotionListener(this);
		}
	}
	@Override
	public  void mousePressed(MouseEvent e) {
		pp = e.getPoint();
	}
	
	@Override
	public  void mouseDragged(MouseEvent e) {
		Point np = e.getPoint();
		Point cp = window.getLocation();
		// The pointer is relative to the focus, which moves with the window, so subtracting the
		// press point gives the step; pressed at (10,5) and dragged to (30,5), the window moves 20
		// pixels right.
		np.x-=pp.x;
		np.y-=pp.y;
		np.x+=cp.x;
		np.y+=cp.y;
		if(rec!=null){
			if(np.x<rec.x)
				np.x=rec.x;
			if(np.y<rec.y)
				np.y=rec.y;
			// rec.width and rec.height act as right and bottom limits: with a 1366-wide rectangle
			// and a 300-wide window, x 1200 becomes 1066.
			if(window.getWidth()+np.x>rec.width){
				np.x=rec.width-window.getWidth();
			}
			if(window.getHeight()+np.y>rec.height){
				np.y=rec.height-window.getHeight();
			}
		}
		if(VERTICAL.equals(moveModel))//如果是垂直方式
			np.x=window.getX();
		window.setLocation(np);
	}
	public void setRectangle(Rectangle rec){
		this.rec=rec;
	}
	/**
	 * 设定移动方式为垂直方式
	 * @param model
	 */
	public void setMoveModel(String model){
		moveModel= model;
	}
}
