/*
 * Prints one component on a single page through a PrinterJob. The anonymous Printable answers only
 * page 0. It moves the origin to the imageable area and scales the component uniformly so that
 * both its width and its height fit, never enlarging it. Cancelling the dialog and failing both
 * come back as false.
 */
package com.belnonex.iflow.apps.admin;

import com.belnonex.iflow.model.util.Log;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;

/**
 * Prints a component (the admin tables) on one page, scaled down to fit the printable area.
 */
class PrintUtilities
{
    /** Asks for a printer and prints; false when the user cancels or printing fails. */
    static boolean printComponent(final Component c)
    {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(new Printable() {
            public int print(java.awt.Graphics g, PageFormat pf, int page)
            {
                if (page > 0)
                    return NO_SUCH_PAGE;
                Graphics2D g2 = (Graphics2D)g;
                g2.translate(pf.getImageableX(), pf.getImageableY());
                // Example: a 1000x500 component on a 468x648 imageable area gives min(1.0,
                // min(0.468, 1.296)) = 0.468, while a 300x200 component stays at 1.0.
                double scale = Math.min(1.0, Math.min(pf.getImageableWidth() / c.getWidth(), pf.getImageableHeight() / c.getHeight()));
                g2.scale(scale, scale);
                c.printAll(g2);
                return PAGE_EXISTS;
            }
        });
        try {
            // A false result from printDialog means the user cancelled, and nothing is sent to the
            // printer.
            if (!job.printDialog())
                return false;
            job.print();
            return true;
        }
        catch (Exception e) {
            // Any failure is logged at level 0 and also shown to the user in an error dialog.
            Log.println(0, "PrintUtilities.printComponent: " + e);
            com.belnonex.iflow.gui.util.WindowUtil.errDlg("Print", e);
            return false;
        }
    }
}
