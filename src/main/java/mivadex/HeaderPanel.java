package mivadex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel with a title bar on the top and other components inserted under it
 */
public class HeaderPanel extends JPanel {

  private static final Color lightColor = new Color(168, 203, 239);

  private static final Color darkColor = new Color(10, 36, 106);

  /** the title label that is in the top left corner */
  private JLabel titleLabel;

  /**
   * create a new panel with the given title
   */
  public HeaderPanel(String title) {
    // BorderLayout, with the title label placed in the NORTH slot.
    this.setLayout(new BorderLayout());
    setTitle(title);
    // The 25px height matches the 25px bar drawn in paintComponent.
    this.titleLabel.setPreferredSize(new Dimension(25,25));
  }

  public void doLayout() {
    super.doLayout();
    Insets insets = getInsets();
    int y = insets.top;
    int x = insets.left;
    int w = getWidth() - insets.left - insets.right;
    int h = getHeight() - insets.top - insets.bottom;
    y = insets.top;
    // Overrides the bounds set by super.doLayout: indented by 3px, fixed at 25px high.
    this.getTitleLabel().setBounds(x + 3, y, w, 25); 
  }

  private JLabel getTitleLabel() {
    // Created lazily, once, and reused by every later call.
    if (titleLabel != null) return titleLabel;

    titleLabel = new JLabel();
    titleLabel.setForeground(Color.white);
    titleLabel.setFont(titleLabel.getFont().deriveFont(Font.PLAIN));
    return titleLabel;
  }

  /**
   * draw a title bar background graduating from dark blue on the left to the
   * panel background on the right
   */
  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    Insets insets = getInsets();
    int halfWidth = getWidth() / 2;
    // The gradients are horizontal, so y only needs to match at both ends. Inset plus 13 is about
    // the middle of the bar.
    int y = insets.top + 13;
    int endW = getWidth() - insets.right;

    GradientPaint paint1 = new GradientPaint(insets.left, y, darkColor,
    halfWidth, y, lightColor);
    GradientPaint paint2 = new GradientPaint(halfWidth, y, lightColor,
    endW, y, getBackground());

    Graphics2D g2 = (Graphics2D) g;
    g2.setPaint(paint1);
    g2.fillRect(insets.left, insets.top, (endW - insets.left) / 2, 25);
    g2.setPaint(paint2);
    // The second half starts one pixel early, overlapping the first at the seam.
    g2.fillRect(halfWidth - 1, insets.top, (endW - insets.left) / 2, 25);
    g.setColor(getBackground().brighter());
    g.drawLine(insets.left, insets.top, endW, insets.top);
    g.drawLine(insets.left, insets.top, insets.left, insets.top + 25);
    g.setColor(getBackground().darker());
    g.drawLine(insets.left, insets.top + 25, endW, insets.top + 25);
  }

  /** set the title */
  public void setTitle(String title) {
    // A null title becomes empty, and surrounding whitespace is trimmed.
    if (title == null) title = "";
    title = title.trim();
    getTitleLabel().setText(title);
    // Adding a component already in this container moves it, so repeated calls do not duplicate
    // the label.
    add(getTitleLabel(), BorderLayout.NORTH);
  }

} // end of HeaderPanel class
