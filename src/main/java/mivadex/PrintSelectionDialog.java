/*
 * Shows a modal checklist made of the grammar's rule listing and each of its trees, then prints
 * the checked items through a PrinterJob, serving as its own Pageable and Printable. confirmPrint
 * hides the dialog, runs printPages, then disposes of it. printPages records the checked tree
 * labels, counts the pages the rule listing will need and hands the job this object, which then
 * calls getNumberOfPages, getPageFormat and print for each page. Page indexes below headerPages
 * carry the rule listing, and each later page carries one tree, found by label in selectedNames.
 * The fields headerPages, pageCount, selectedNames and scalePercent carry state between these
 * calls.
 */
package mivadex;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextLayout;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class PrintSelectionDialog extends JDialog implements Printable, Pageable {
  /**
   * Static, so each new dialog replaces the list that selectAll, selectNone and printPages read.
   */
  public static JList selectionList;
  public PrintSelectionDialog(JFrame frame) {
    super(frame, "Print Selection", true);

    JPanel mainPanel = new JPanel();
    mainPanel.setBorder(new EmptyBorder(4, 4, 4, 4));
    mainPanel.setLayout(new BorderLayout());

    JPanel contentPanel = new JPanel();
    contentPanel.setBorder(new EmptyBorder(3, 3, 3, 3));
    contentPanel.setLayout(new BorderLayout());
    mainPanel.add(contentPanel, BorderLayout.CENTER);

    // Buttons
    Container buttonPanel = new JPanel(new FlowLayout());
    Container buttonGroup = new JPanel(new GridLayout(1, 2, 10, 0));

    JButton okButton = new JButton("Print");
    okButton.addActionListener(new ButtonActionListener(this));
    buttonGroup.add(okButton);

    JButton cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(new RunActionListener(this));
    buttonGroup.add(cancelButton);

    buttonPanel.add(buttonGroup);
    mainPanel.add(buttonPanel, BorderLayout.SOUTH);

    // Selection list
    JPanel listPanel = new JPanel();
    listPanel.setLayout(new BorderLayout());
    listPanel.setBorder(new TitledBorder(new EmptyBorder(2, 2, 2, 2), "Selections:"));

    // Index 0 holds the Rules entry, and each tree sits one slot after its position in the
    // grammar's tree list; for example, 3 trees give 4 items, with the trees at indexes 1 to 3.
    int itemsInDiagramArray = GrammarState.getGrammar().trees.size() + 1; //added 1 for rules
    SelectableItem[] treeArray = new SelectableItem[itemsInDiagramArray];
    treeArray[0] = new SelectableItem("Rules");
    for (int i = 1; i < itemsInDiagramArray; i++) {
        treeArray[i] = new SelectableItem(((RuleAST)GrammarState.getGrammar().trees.get(i-1)).getLabel());
    }

    selectionList = new JList(treeArray);
    // Allow multiple interval selection.
    selectionList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    CheckBoxRenderer cellRenderer = new CheckBoxRenderer();
    selectionList.setCellRenderer(cellRenderer);

    ListActivationListener lal = new ListActivationListener(this);
    selectionList.addMouseListener(lal);
    selectionList.addKeyListener(lal);

    JScrollPane scroller = new JScrollPane();
    scroller.getViewport().add(selectionList);
    scroller.setPreferredSize(new Dimension(200, 150));
    listPanel.add(scroller, BorderLayout.CENTER);

    // Selection buttons and insets
    JPanel sideButtonPanel = new JPanel();
    sideButtonPanel.setLayout(new BorderLayout());
    sideButtonPanel.setBorder(new EmptyBorder(0, 5, 0, 0));
    listPanel.add(sideButtonPanel, BorderLayout.EAST);

    JPanel panTop = new JPanel();
    panTop.setLayout(new GridLayout(3, 1, 5, 5));
    panTop.setBorder(new EmptyBorder(0, 9, 5, 3));
    sideButtonPanel.add(panTop, BorderLayout.NORTH);

    JPanel panMiddle = new JPanel(new GridLayout(2,1,10,2));
    panMiddle.setBorder(new EmptyBorder(0, 20, 5, 3));
    sideButtonPanel.add(panMiddle, BorderLayout.CENTER);

    JPanel panBottom = new JPanel();
    panBottom.setLayout(new GridLayout(2, 1, 5, 5));
    panBottom.setBorder(new EmptyBorder(5, 9, 0, 3));
    sideButtonPanel.add(panBottom, BorderLayout.SOUTH);

    JButton btAll = new JButton("All");
    btAll.setMnemonic('A');
    btAll.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        selectAll();
      }
    });
    btAll.setPreferredSize(new Dimension(73, 27));
    panTop.add(btAll);

    JButton btNone = new JButton("None");
    btNone.setMnemonic('N');
    btNone.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        selectNone();
      }
    });
    btNone.setPreferredSize(new Dimension(73, 27));
    panTop.add(btNone);

    JButton btDown = new JButton("Move Down");
    btDown.setEnabled(false);
    btDown.setVisible(false);
    btDown.setPreferredSize(new Dimension(73, 27));
    panMiddle.add(btDown);
    panBottom.add(btDown);

    contentPanel.add(listPanel, BorderLayout.CENTER);

    getContentPane().add(mainPanel, BorderLayout.CENTER);
    pack();
    setResizable(true);
    setLocationRelativeTo(frame);
    // printPages appends to this, so it must exist before any print is started.
    selectedNames = new Vector();
  }

  void confirmPrint(){
	// The model is read before hiding. hide leaves the dialog displayable, unlike dispose, so
	// printPages can still get graphics from it.
	ListModel listModelNames = selectionList.getModel();
	
	// prompt for printing here
	hide();
	printPages(listModelNames);
    
    if (Parser.debug) {
   	 System.out.println("setting printables");
    }

    // Dispose only after printing; printPages and getPageFormat both call getGraphics(), which
    // returns null once the dialog is no longer displayable.
    dispose();
  }

  void cancel() {
    if (Parser.debug) {
   	 System.out.println("removing printables");
    }
    dispose();
  }

  /**
   * Resets pageCount and headerPages, then counts one page per checked tree (list index 1 onward),
   * plus the rule-listing pages if the Rules entry at index 0 is checked. A PrinterException is
   * shown in a message box rather than thrown.
   */
  public void printPages(ListModel listModelNames){
	  	
		Graphics g = getGraphics();
		printModel = listModelNames;

	  try {
	    
	    ListModel selectionModel = selectionList.getModel();
	    int cbSize = selectionModel.getSize();

	    pageCount = 0;
	    headerPages = 0;
	    //add trees to print list
	    for(int i = 1; i < cbSize; i++) {
	        SelectableItem cb = (SelectableItem) selectionModel.getElementAt(i);
	        if (cb.isSelected()) {
	            // Inserting at index pageCount puts the k-th checked tree at index k, which
	            // getPageFormat and print reach as pageIndex minus headerPages. For example, with
	            // two rule pages and trees A and C checked, page 2 prints A and page 3 prints C.
	            selectedNames.add(pageCount, cb.getLabel());
	            pageCount++;
            }
      }
        SelectableItem cb = (SelectableItem) selectionModel.getElementAt(0);
        if (cb.isSelected()) {
          headerPages = 1;
          // This measuring pass repeats the listing layout that print performs, with the same
          // font, title, indent and page-break test, so headerPages matches the pages print fills;
          // changing one without the other makes the page numbers disagree.
          FontRenderContext frc = ((Graphics2D) g).getFontRenderContext();
          ArrayList list = GrammarState.getGrammar().getRules();
          float pen_x = 0.0f;
          float pen_y = 0.0f;
          Font font = new Font("sansserif", java.awt.Font.BOLD, 10);
          // Continuation lines of a rule are indented by the width of "XX" in the bold font, while
          // each rule's first line starts at the margin.
          int indent = SyntaxNode.stringWidth(g, "XX", font);
          // Measure the title of the rule listing
          TextLayout layout;
          layout = new TextLayout("Grammar Rules", font, frc);
          pen_y += layout.getAscent() + (layout.getDescent() + layout.getLeading());
          Font normalFont = font.deriveFont(Font.PLAIN);
          int listLength = list.size();
          // The default PageFormat's imageable area is used here; getPageFormat hands back a fresh
          // default portrait format for header pages, so the sizes line up.
          int availableWidth = (int) ((new PageFormat()).getImageableWidth());
          int availableHeight = (int) ((new PageFormat()).getImageableHeight());
          // Count the pages the rule listing needs
          for (int j = 0; j < listLength; j++) {
              float offset = 0f;
              AttributedString astr = new AttributedString(list.get(j).toString());
              LineBreakMeasurer measurer = new LineBreakMeasurer(astr.getIterator(), frc);
              int endIndex = astr.getIterator().getEndIndex();
              while (measurer.getPosition() < endIndex) {
                  layout = measurer.nextLayout(availableWidth - offset);
                  pen_y += layout.getAscent() + (layout.getDescent() + layout.getLeading());
                  offset = (float) (indent);
                  // A page break happens once fewer than one line's height remains before the
                  // bottom, and the next line restarts one ascent from the top. headerPages starts
                  // at 1 and grows by one per break.
                  if (pen_y > (availableHeight - layout.getDescent() - layout.getLeading() - layout.getAscent() )) {
                      headerPages++;
                      pen_y = layout.getAscent();
                  }
              }
          }
          pageCount += headerPages;
      }
	    // With nothing checked, no printer dialog or job is started.
	    if (pageCount == 0) { return; }

	    PrinterJob pj = PrinterJob.getPrinterJob();
	    pj.setPageable(this);
	    boolean dialog = pj.printDialog();
	    // Cancelling the printer dialog leaves pageCount at -1 and prints nothing.
	    if (!dialog) {pageCount = -1; return;}
		pj.print();

	  } catch (PrinterException e) {
		JOptionPane.showMessageDialog(main.frame,
			"Printing error: " + e.toString());
	  }
  }

  /**
   * Every page uses this object, and print branches on the page index.
   */
  public java.awt.print.Printable getPrintable(int pageIndex) {
    return this;
  }

  /**
   * For a tree page, the tree is laid out without drawing, and its width-to-height ratio goes to
   * DiagramPrinter.computeScale together with the format. Header pages get portrait at 100
   * percent. print reads scalePercent, so a tree is scaled for its own page only when this call
   * for the same index comes first.
   */
  public PageFormat getPageFormat(int pageIndex) {
    PageFormat pf = new PageFormat();
    if (pageIndex >= PrintSelectionDialog.this.headerPages) {
     Dimension dim = mivadex.GrammarState.getGrammar().getTree((String)selectedNames.get(pageIndex - headerPages)).layoutTree(getGraphics(), false, false, null);
     float treeRatio = (float)dim.width/dim.height;
     scalePercent = DiagramPrinter.computeScale(treeRatio, pf, dim);
    } else {
      pf.setOrientation(pf.PORTRAIT);
      scalePercent = 100;
    }
    return pf;
  }

  public int getNumberOfPages(){
     return pageCount;
  }

  /**
   * Shifting to the imageable origin puts 0,0 inside the margins. PAGE_EXISTS is returned for
   * every index, and the page count comes from getNumberOfPages.
   */
  public int print(Graphics pg, PageFormat pageFormat, int pageIndex){
     int wPage;
     int hPage;

     pg.translate((int) pageFormat.getImageableX(), (int) pageFormat.getImageableY());
     hPage = (int) pageFormat.getImageableHeight();
     wPage = (int) pageFormat.getImageableWidth();

	  if(pageIndex < headerPages) {
        Graphics2D g2d = (Graphics2D)pg;

        FontRenderContext frc = g2d.getFontRenderContext();

        ArrayList list = GrammarState.getGrammar().getRules();

        // Iterate over the paragraphs in the text.
        float x = 0.0f;
        float y = 0.0f;
        // Page on which the current line falls; every line is laid out so y and linePage advance, but
        // only lines on pageIndex are drawn.
        int linePage = 0;

        Font font = new Font("sansserif", java.awt.Font.BOLD, 10);
        int indent = SyntaxNode.stringWidth(pg, "XX", font);

        // Print the title
        TextLayout titleLayout;
        StringBuffer titleString = new StringBuffer("Grammar Rules");
        // For example, page index 0 of 2 header pages is titled "Grammar Rules (1/2)"; a single
        // header page gets no counter.
        if (headerPages > 1) titleString.append(" (" + (pageIndex + 1) + "/" + headerPages +")");
        titleLayout = new TextLayout(titleString.toString(), font, frc);
        y += titleLayout.getAscent();
        titleLayout.draw(g2d, x, y);
        y += titleLayout.getDescent() + titleLayout.getLeading();
        Font normalFont = font.deriveFont(Font.PLAIN);
        int listLength = list.size();

        // Lay out each line and draw the ones that fall on this page.
        for (int i = 0; i < listLength; i++) {
            float offset = 0f;
            AttributedString astr = new AttributedString(list.get(i).toString());
            LineBreakMeasurer measurer = new LineBreakMeasurer(astr.getIterator(), frc);
            int endIndex = astr.getIterator().getEndIndex();
            while(measurer.getPosition() < endIndex) {

                TextLayout layout = measurer.nextLayout(wPage - offset);

                y += layout.getAscent();
                if (pageIndex == linePage) {
                    layout.draw(g2d, x + offset, y);
                }
                y += layout.getDescent() + layout.getLeading();
                offset = (float) (indent);
                if (y > (hPage - layout.getDescent() - layout.getLeading() - layout.getAscent())) {
                    linePage++;
                    y = layout.getAscent();
                }
            }
        }
	  } else {
       // Tree pages map into selectedNames by subtracting headerPages from the page index.
       RuleAST startNode = mivadex.GrammarState.getGrammar().getTree((String)selectedNames.get(pageIndex - headerPages));
	   // Scale the tree to the page
	   int zoomPercent = TreeBuilder.getZoomPercent();
      // The zoom in TreeBuilder is shared, so it is set to this page's scale only for layout and
      // paint and then restored, leaving the on-screen zoom as it was.
      TreeBuilder.setZoomPercent(scalePercent);

      Dimension dim = startNode.layoutTree(this.getGraphics(), true, false, null);
	   startNode.paint(pg, 0, dim.width, dim.height, wPage, hPage);

	   //Set magnification back to normal
	   TreeBuilder.setZoomPercent(zoomPercent);
	  }

	return PAGE_EXISTS;

  }

  /**
   * Marks every entry, including Rules, and repaints so the checkbox renderer shows the change.
   */
  public void selectAll() {
    ListModel ruleModel = selectionList.getModel();
    int cbSize = ruleModel.getSize();
    for (int i=0; i<cbSize; i++) {
      SelectableItem cb = (SelectableItem)ruleModel.getElementAt(i);
      cb.setSelected(true);
    }
    selectionList.repaint();
  }

  /**
   * Clears every entry, after which printPages finds no pages and returns without printing.
   */
  public void selectNone() {
    ListModel cbModel = selectionList.getModel();
    int cbSize = cbModel.getSize();
    for (int i=0; i<cbSize; i++) {
      SelectableItem cb = (SelectableItem)cbModel.getElementAt(i);
      cb.setSelected(false);
    }
    selectionList.repaint();
  }

  private ListModel printModel;
  /**
   * Labels of the checked trees, in the order of the tree pages that follow the header pages.
   */
  protected Vector selectedNames;
  /**
   * headerPages is the number of rule-listing pages at the front, 0 when Rules is unchecked;
   * pageCount is the total reported to the job, or -1 after the printer dialog is cancelled.
   */
  public int headerPages, pageCount;
  /**
   * Scale for the tree page most recently passed to getPageFormat, or 100 after a header page.
   */
  protected int scalePercent;
}
