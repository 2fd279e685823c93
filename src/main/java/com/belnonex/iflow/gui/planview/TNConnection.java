/*
 * Connection for the thumbnail view, drawn as a circle of diameter 50 and created at (100, 100) on
 * the given pane. Painting goes through BaseConnection; the image button, popup and getDummy hooks
 * do nothing or return null.
 */
package com.belnonex.iflow.gui.planview;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;

/*******************************************************************************
 * Connection shown in the thumbnail view, drawn as a circle.
 ******************************************************************************/

class TNConnection extends BaseConnection {

    /**
     * Diameter passed to GCircle in the constructor.
     */
    private int TNConDiameter = 50;
    

    public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		float zoomRatio = 0.1666f;
		Point iconLocation = new Point(pos.x + 20, pos.y + 20);
	}

    /**
     * Ignores the image button press.
     */
    void imageButtonDown() {
	    return;
	}

    public TNConnection(GraphicalPane inGPane) {
		super(new Point(100, 100), inGPane);
		shape = new GCircle(TNConDiameter);
	}
	
    
    public void maybeShowPopup(MouseEvent evt) {
	}	


    /**
     * Returns null.
     */
    UIObject getDummy() {
        return null;
    }    
    
}
