/*
 * Prints the diagram of a TreePanel as exactly one page, scaled to fit. The print job asks for
 * getPageFormat, which lays out the tree, picks an orientation and a scale percent, and stores
 * both. print then sets the global zoom to that percent, lays out and paints the tree again, and
 * restores the previous zoom.
 */
package mivadex;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JOptionPane;

public class DiagramPrinter implements Printable, Pageable {

  protected TreePanel canvas;

  /**
   * Taken from the panel at construction; if it is null, printDiagram does nothing.
   */
  protected RuleAST diagram;

  protected Dimension treeSize;

  int scalePercent;

  protected int currentPage = 0;

  public DiagramPrinter(TreePanel canvas) {
    this.canvas = canvas;
    diagram = this.canvas.tree;
    // Stays at 100 percent until getPageFormat computes a fit.
    scalePercent = 100;
  }

  public void printDiagram() {
    if (diagram == null) {
      return;
    }
    try {
      PrinterJob printJob = PrinterJob.getPrinterJob();
      printJob.setPageable(this);
      // Cancelling the dialog ends without printing.
      if (!printJob.printDialog()) {
        return;
      }
      TreeBuilder.getStatusLabel().setText(PrinterJob.getPrinterJob().toString());
      printJob.print();
    } catch (PrinterException e) {
      JOptionPane.showMessageDialog(main.frame, "Printing error: "
          + e.toString());
    }
  }

  // Implement Pageable interface
  public Printable getPrintable(int pageIndex) {
    return this;
  }

  // Implement Pageable interface
  public PageFormat getPageFormat(int pageIndex) {
    PageFormat pf = new PageFormat();
    Graphics g = canvas.getGraphics();
    // This layout only measures the tree; the panel's graphics is disposed right after.
    treeSize = diagram.layoutTree(g, false, false, null);
    g.dispose();
    float canvasRatio = treeSize.width * 1f / treeSize.height;
    scalePercent = computeScale(canvasRatio, pf, treeSize);
    return pf;
  }

  // Implement Pageable interface
  public int getNumberOfPages() {
    return 1;
  }

  // Implement Printable interface
  public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
    graphics.translate((int) pageFormat.getImageableX(), (int) pageFormat
        .getImageableY());
    int pageHeight = (int) pageFormat.getImageableHeight();
    int pageWidth = (int) pageFormat.getImageableWidth();
    // Zoom is global, so the print scale is swapped in only while this page is laid out and
    // painted.
    int savedZoomPercent = TreeBuilder.getZoomPercent();
    TreeBuilder.setZoomPercent(scalePercent);
    Graphics g = canvas.getGraphics();
    treeSize = diagram.layoutTree(g, true, false, null);
    g.dispose();
    diagram.paint(graphics, 0, treeSize.width, treeSize.height, pageWidth,
        pageHeight);
    TreeBuilder.setZoomPercent(savedZoomPercent);
    return PAGE_EXISTS;
  }

  public static int computeScale(float canvasRatio, PageFormat pageFormat,
      Dimension treeSize) {
    int scale = 100;
    int orientation = PageFormat.PORTRAIT;

    // Only 90 percent of the imageable area is used, leaving a margin.
    int pageHeight = (int) (0.9 * pageFormat.getImageableHeight());
    int pageWidth = (int) (0.9 * pageFormat.getImageableWidth());
    float pageRatio = (float) pageWidth / pageHeight;

    // Tree will fit horizontally; vertical height may exceed 1 page.
    if (treeSize.width < pageWidth) {
      // Example: an imageable area of 500x700 gives 450x630; a 300x900 tree fits across and gets
      // 100 * 630 / 900 = 70 percent, with integer division truncating.
      orientation = PageFormat.PORTRAIT;
      if (treeSize.height > pageHeight) {
        scale = 100 * pageHeight / treeSize.height;
      }
    }

    // Tree width exceeds 1 page.
    else {
      // Example: a 900x300 tree has canvas ratio 3 and page ratio about 0.714, so the portrait
      // ratio is 4.2 and the landscape ratio 0.467, inverted to 2.14; landscape wins with scale
      // min(100 * 630 / 900, 100 * 450 / 300) = 70.
      float portraitRatio = (canvasRatio / pageRatio);
      float landscapeRatio = (1 / canvasRatio / pageRatio);
      // Normalize both ratios to at least 1 so the better fit is the smaller.
      if (portraitRatio < 1) {
        portraitRatio = 1 / portraitRatio;
      }
      if (landscapeRatio < 1) {
        landscapeRatio = 1 / landscapeRatio;
      }

      if (portraitRatio < landscapeRatio) {
        orientation = PageFormat.PORTRAIT;
        scale = Math.min(100 * pageHeight / treeSize.height,
            100 * pageWidth / treeSize.width);
      } else {
        orientation = PageFormat.LANDSCAPE;
        // In landscape, the tree's width is laid along the page height and its height along the
        // page width.
        scale = Math.min(100 * pageHeight / treeSize.width,
            100 * pageWidth / treeSize.height);
      }
    }
    // The orientation is written into the given format, which getPageFormat then returns to the
    // job.
    pageFormat.setOrientation(orientation);
    return scale;
  }

}
