/*
 * Shows an image icon as a movable shape on a plan panel. A non-ghost instance puts a JLabel
 * holding the icon onto the given panel at the start point; dragging and painting then just move
 * that label. A ghost instance creates no label.
 */
package com.belnonex.iflow.gui.planview;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class GImageContainer extends GraphicalShape {

	private JLabel iconLbl;
	/**
	 * When true no label is created, so dragging and painting never change the panel.
	 */
	private boolean isGhost;

	public GImageContainer(Point p, ImageIcon img, JPanel inPanel, boolean isGhost)
	{
		super(p);
		this.isGhost = isGhost;
		
		if(!isGhost) {
			iconLbl = new JLabel(img);
			iconLbl.setBounds(p.x, p.y, img.getIconWidth(), img.getIconHeight());
			inPanel.add(iconLbl);
		}
	}

	public boolean contains(Point p)
	{
		int ht = iconLbl.getIcon().getIconHeight();
		int wdth = iconLbl.getIcon().getIconWidth();
		int halfHeight = ht / 2;
		int halfWidth = wdth / 2;

		// Hit test treats position as the icon's top-left corner: at (10,20) with a 32x16 icon, x
		// 10..41 and y 20..35 hit.
		if (p.x >= position.x &&
            	    p.x < position.x + wdth &&
            	    p.y >= position.y &&
            	    p.y < position.y + ht)
            	{
			return true;
	    	}
	    	return false;
	}

	public void dragging(Graphics2D g2, Point p)
	{
		if(!isGhost) {
			iconLbl.setLocation(p.x, p.y);
		}
	}

	public void paint(Graphics2D g2, Point p, Color c, float zoomRatio)
	{
		if(!isGhost) {
			// Only moves the label; Swing draws the icon, so g2, c and zoomRatio go unused.
			iconLbl.setLocation(p.x, p.y);
		}		
	}
		
	public void paint(Graphics2D g2, Point p, Color c, float zoomRatio, boolean selected)
	{
		paint(g2,p,c,zoomRatio);		

		if(selected) {
			g2.setPaint(GraphicalPane.SELECTION_COLOR);
			// The selection outline sits one pixel outside the icon on every side.
			g2.drawRect(p.x-1, p.y-1,  iconLbl.getIcon().getIconWidth()+1, iconLbl.getIcon().getIconHeight()+1 );
		}
	}

		
}
