/*
 * Prints one Printable over a grid of pages. getNumberOfPages divides the set size by the page
 * format's imageable size, and every page index gets the same format and the same Printable, so
 * the Printable alone tells pages apart by their index.
 */
package com.belnonex.iflow.apps.devclient;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

/**
 * A Book of one printable spread over as many pages as its size needs at the page format's
 * imageable size.
 */
public class PrintBook extends Book
{
    /**
     * A default PageFormat is used until setPageFormat replaces it.
     */
    private PageFormat mFormat = new PageFormat();
    private Printable mPrintable;
    private float mWidth;
    private float mHeight;

    public void setPageFormat(PageFormat format) { mFormat = format; }
    public PageFormat getPageFormat() { return mFormat; }
    public void setPrintable(Printable p) { mPrintable = p; }

    public void setSize(float width, float height)
    {
        mWidth = width;
        mHeight = height;
    }

    public int getNumberOfPages()
    {
        // Example: a width of 1000 over an imageable width of 468 gives ceil(2.14) = 3 across. A
        // height of 600 over 648 gives 1 down, so 3 pages. An unset size of 0 still yields one
        // page through Math.max.
        int across = (int)Math.ceil(mWidth / mFormat.getImageableWidth());
        int down = (int)Math.ceil(mHeight / mFormat.getImageableHeight());
        return Math.max(1, across) * Math.max(1, down);
    }

    public PageFormat getPageFormat(int pageIndex) { return mFormat; }
    public Printable getPrintable(int pageIndex) { return mPrintable; }
}
