/*
 * Checks that ComponentToBook splits a view into pages of the page format's imageable size, and
 * that scaling to the page's width fits the whole view on one page. It does this by printing into
 * images and reading pixel colours.
 */
package com.belnonex.iflow.apps.devclient;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class ComponentToBookTest
{
    /** A page of 100 by 100 with no margins. */
    private static PageFormat pageFormat()
    {
        PageFormat pf = new PageFormat();
        Paper paper = new Paper();
        paper.setSize(100, 100);
        paper.setImageableArea(0, 0, 100, 100);
        pf.setPaper(paper);
        return pf;
    }

    /** A view 200 wide and 100 high, red on the left half and blue on the right. */
    private static JPanel redBlueView()
    {
        JPanel view = new JPanel() {
            protected void paintComponent(Graphics g) {
                g.setColor(Color.red);
                g.fillRect(0, 0, 100, 100);
                g.setColor(Color.blue);
                g.fillRect(100, 0, 100, 100);
            }
        };
        view.setBounds(0, 0, 200, 100);
        return view;
    }

    /** A view two pages wide and one high prints as two pages, each showing its own half. */
    @Test
    void eachPageShowsItsOwnPartOfTheView() throws Exception
    {
        PageFormat pf = pageFormat();
        ComponentToBook book = new ComponentToBook(redBlueView(), pf);
        // The view is 200 wide and the page 100, so it needs two pages across and one down.
        assertEquals(2, book.getNumberOfPages());
        for (int page = 0; page < 2; page++) {
            BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            assertEquals(Printable.PAGE_EXISTS, book.print(g, pf, page));
            // Pixel (50, 50) is the middle of the page; on page 1 it shows view x 150, in the blue
            // half.
            assertEquals(page == 0 ? Color.red.getRGB() : Color.blue.getRGB(), img.getRGB(50, 50));
        }
        // Page index 2 is past the last page, so nothing is printed.
        assertEquals(Printable.NO_SUCH_PAGE, book.print(new BufferedImage(1, 1, 1).createGraphics(), pf, 2));
    }

    /** Scaled to fit the page's width, the same view prints whole on one page. */
    @Test
    void aViewScaledToFitPrintsWholeOnOnePage() throws Exception
    {
        PageFormat pf = pageFormat();
        ComponentToBook book = new ComponentToBook(redBlueView(), pf);
        // The scale is 100 / 200 = 0.5, so the view prints as 100 by 50 and fits on one page.
        book.scaleToFitX();
        assertEquals(1, book.getNumberOfPages());
        BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        assertEquals(Printable.PAGE_EXISTS, book.print(img.createGraphics(), pf, 0));
        // Image x 25 and 75 map back to view x 50 and 150, one in each half.
        assertEquals(Color.red.getRGB(), img.getRGB(25, 25));
        assertEquals(Color.blue.getRGB(), img.getRGB(75, 25));
    }
}
