package com.belnonex.iflow.apps.devclient;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JComponent;

/**
  *  Class used to facilitate printing a single component (may be a container)
  *  such as a JTextArea.
  */
public class ComponentToBook extends PrintBook implements Printable {

	private final static boolean SYMMETRIC_SCALING = true;
	private final static boolean ASYMMETRIC_SCALING = false;

	// Scale in the x and y directions (zoom-in
	// or out is possible. Defaults: No scaling
	private double mScaleX = 1.0;
	private double mScaleY = 1.0;

	private JComponent mComponent;
	private int mNumPages;

	// Bounds of the component being printed
	private Rectangle componentBounds;

	/** 
	  *  Create a new ComponentToBook instance for printing the 
	  *  contents of a component.
	  *  @param jc The component to print
	  *  @param format A PageFormat object instance
	  */
	public ComponentToBook(JComponent jc, PageFormat format) {

		setPageFormat(format);
		setPrintable(this);

		setComponent(jc);

		// Set the overall Book size
		componentBounds = jc.getBounds(null);
		// The book starts at the component's full, unscaled size.
		setSize(componentBounds.width, componentBounds.height);

		// Both scales are still 1.0 here, so this records no scaling.
		setScale(mScaleX, mScaleY);

	}

	/**
	  *  Set the reference to the component to be printed
	  *  
	  *  @param jc The component to print
	  */
	protected void setComponent(JComponent jc) {
		mComponent = jc;
	}

	/**
	  *  Set the scaling for the printable component
	  *
	  *  @param scaleX Scale factor in the x drection 
	  *  @param scaleY Scale factor in the y direction
	  */
	protected void setScale(double scaleX, double scaleY) {
		mScaleX = scaleX;
		mScaleY = scaleY;
	}


	/**
	  *  Scale the component down, keeping its aspect ratio, so that it fits
	  *  on the page horizontally. Nothing changes if it already fits.
	  */
	public void scaleToFitX() {

		PageFormat mFormat = getPageFormat();

		componentBounds = mComponent.getBounds(null);
		// Example: an imageable width of 468 and a component 936 wide give 0.5, so a height of 600
		// becomes 300. A zero-width component gives Infinity, which is not below 1.0, so nothing
		// changes.
		double scaleX = mFormat.getImageableWidth() / componentBounds.width;
		double scaleY = scaleX;
		if (scaleX < 1.0) {
			setSize((float) mFormat.getImageableWidth(), (float) (componentBounds.height * scaleY));
			setScale(scaleX, scaleY);
		}
	}


	/**
	  *  Scale the component down, keeping its aspect ratio, so that it fits
	  *  on the page vertically. Nothing changes if it already fits.
	  */
	public void scaleToFitY() {

		PageFormat mFormat = getPageFormat();

		componentBounds = mComponent.getBounds(null);
		// Same rule as scaleToFitX but driven by height. The width is scaled by the same factor to
		// keep the aspect ratio.
		double scaleY = mFormat.getImageableHeight() / componentBounds.height;
		double scaleX = scaleY;
		if (scaleY < 1.0) {
			setSize((float) (componentBounds.width * scaleX), (float) mFormat.getImageableHeight());
			setScale(scaleX, scaleY);
		}
	}


	/**
	  *  Paint a page of the component. Returns NO_SUCH_PAGE once the page
	  *  index is past the number of pages in the book.
	  */
	public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {

		Graphics2D g2 = (Graphics2D) g;

		// The page count is re-read from the book on every call, so scaleToFit changes made after
		// construction are honoured.
		mNumPages = getNumberOfPages();

		if (pageIndex >= mNumPages)
			return Printable.NO_SUCH_PAGE;

		// Moves the origin to the printable area so painting starts inside the page margins.
		g2.translate(pf.getImageableX(), pf.getImageableY());
		// Pages run across the component first, then down; each shows its own part of it.
		int across = Math.max(1, (int) Math.ceil(componentBounds.width * mScaleX / pf.getImageableWidth()));
		g2.clip(new Rectangle(0, 0, (int) pf.getImageableWidth(), (int) pf.getImageableHeight()));
		g2.translate(-(pageIndex % across) * pf.getImageableWidth(), -(pageIndex / across) * pf.getImageableHeight());
		g2.scale(mScaleX, mScaleY);

		// Double buffering is turned off so paint draws straight onto the printer Graphics instead
		// of an offscreen buffer. It is restored after painting.
		boolean wasBuffered = disableDoubleBuffering(mComponent);

		// Now we can perform the actual print of this component
		mComponent.paint(g2);

		restoreDoubleBuffering(mComponent, wasBuffered);

		return Printable.PAGE_EXISTS;

	}

	/**
	  *  Disable double buffering for a component.
	  *  @param c Component whose double buffering is to be disabled
	  *  @return the previous double buffering state
	  */
	private boolean disableDoubleBuffering(Component c) {
		// A non-JComponent reports false, and restoreDoubleBuffering then leaves it untouched.
		if (!(c instanceof JComponent)) {
			return false;
		}
		JComponent jc = (JComponent) c;
		boolean wasBuffered = jc.isDoubleBuffered();
		jc.setDoubleBuffered(false);
		return wasBuffered;
	}

	/** 
	  *  Restore double buffering state for a component.
	  *  @param c Component whose double buffering is to be restored
	  */
	private void restoreDoubleBuffering(Component c, boolean wasBuffered) {
		if (c instanceof JComponent) {
			((JComponent) c).setDoubleBuffered(wasBuffered);
		}
	}


}
