/*
 * Modal dialog that shows a caller's attribute set as check boxes, color lists and a pair of
 * direction radio buttons spread over three tabs, and writes the edited values back into a copy of
 * that set. A caller passes the set to setOptions, shows the dialog, and once it closes reads
 * isConfirmed, isCheckTreeRequested and getOptions; getOptions returns null until setOptions has
 * run. OK and Check Tree set confirmed, Check Tree also sets checkTreeRequested, and Cancel and
 * Escape only close. A caller can drop any of the three tabs with the remove methods before
 * showing the dialog.
 */
package mivadex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;

class OptionsDialog
    extends JDialog {
  /**
   * Set only by OK and Check Tree. It stays false when the dialog is closed with Cancel, Escape or
   * the window's close control.
   */
  protected boolean confirmed = false;
  protected boolean checkTreeRequested = false;

  /**
   * Copy made in setOptions. getOptions writes the widget states into this same object and returns
   * it, so keys this dialog does not edit pass through unchanged.
   */
  protected MutableAttributeSet attributes;

  /**
   * Never added to a panel, yet setOptions and getOptions still read and write it, so its value
   * passes through the dialog unchanged.
   */
  protected JCheckBox checkTreeAsCreatedBox;

  protected JCheckBox ignoreCategoryCaseBox;
  protected JCheckBox ignoreAllWordsBox;
  protected JCheckBox ignoreMissingWordsBox;
  //Square brackets
  protected JCheckBox addSquareBracketsBox;
  //Upper case categories
  protected JCheckBox capitalizeCategoriesBox;

  /**
   * The word and phrase lists hold the default color followed by 64 generated colors. The
   * pending-move and transgression lists hold only the 64.
   */
  protected JComboBox wordColorBox;
  protected JComboBox phraseColorBox;
  protected JComboBox pendMoveColorBox;
  protected JComboBox transgressionColorBox;

  /**
   * Models of the two radio buttons in one ButtonGroup. getOptions stores only the top-down state,
   * so bottom-up is read as its opposite.
   */
  protected ButtonModel topDownButton;
  protected ButtonModel bottomUpButton;

  protected JPanel checkTreePanel;
  protected JPanel colorsPanel;
  protected JPanel treesPanel;

  protected JTabbedPane tabbedPane;

  /**
   * Builds the Colors, Trees and Check Tree tabs in that order, then adds OK and Cancel. The third
   * super argument makes the dialog modal, so showing it blocks the caller until one of the
   * listeners calls dispose.
   */
  public OptionsDialog(JFrame parent) {
    super(parent, "Options", true);

    // Options pane
    JPanel options = new JPanel();
    options.setBorder(new EmptyBorder(10, 10, 5, 10));
    options.setLayout(new BorderLayout());

    // Check Tree
    checkTreePanel = new JPanel();
    checkTreePanel.setBorder(new EmptyBorder(10, 10, 5, 10));
    checkTreePanel.setLayout(new BoxLayout(checkTreePanel, BoxLayout.Y_AXIS));

    // created for the options but not shown
    checkTreeAsCreatedBox = new JCheckBox("Check tree as it is created");
    ignoreCategoryCaseBox = new JCheckBox("Ignore case of Categories");
    // Only these three boxes appear on the tab; the box for checking the tree as it is created is
    // left off.
    checkTreePanel.add(ignoreCategoryCaseBox);
    ignoreAllWordsBox = new JCheckBox("Ignore all terminating words");
    checkTreePanel.add(ignoreAllWordsBox);
    ignoreMissingWordsBox = new JCheckBox(
        "Ignore terminating words not in Lexicon");
    checkTreePanel.add(ignoreMissingWordsBox);

    checkTreePanel.add(Box.createVerticalStrut(10));

    JButton checkTheTree = new JButton("Check Tree");
    // Check Tree also counts as confirmation, so a caller that tests isConfirmed picks up the
    // settings the check runs with. The caller runs the check once the settings are applied.
    checkTheTree.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        confirmed = true;
        checkTreeRequested = true;
        // The tree checker window is closed before this dialog goes.
        TreePanel.treeChecker.dispose();
        dispose();
      }
    });
    checkTreePanel.add(checkTheTree);

    // The enabled state is copied from the Check Tree menu item only once, here. Later changes to
    // that item do not reach this button.
    if (EditMenu.checkTreeItem.isEnabled()) {
      checkTheTree.setEnabled(true);
    }
    else {
      checkTheTree.setEnabled(false);
    }

    // Trees pane
    treesPanel = new JPanel();
    treesPanel.setBorder(new EmptyBorder(10, 10, 5, 10));
    treesPanel.setLayout(new BoxLayout(treesPanel, BoxLayout.Y_AXIS));

    // Draw direction panel
    JPanel drawDirectionPanel = new JPanel(new GridLayout(1, 2, 10, 2));
    drawDirectionPanel.setBorder(new TitledBorder(new EtchedBorder(),
                                                  "Drawing direction"));
    ButtonGroup group = new ButtonGroup();
    JRadioButton radio;
    radio = new JRadioButton("Top Down");
    // Only the model is kept. It is all that setOptions and getOptions need to read or set the
    // selection.
    topDownButton = radio.getModel();
    group.add(radio);
    drawDirectionPanel.add(radio);

    radio = new JRadioButton("Bottom Up");
    bottomUpButton = radio.getModel();
    group.add(radio);
    drawDirectionPanel.add(radio);

    treesPanel.add(drawDirectionPanel);

    // Square Brackets, Features
    JPanel squareBracketPanel = new JPanel(new GridLayout(1, 1, 10, 2));
    squareBracketPanel.setBorder(new TitledBorder(new EtchedBorder(),
        "Features"));
    addSquareBracketsBox = new JCheckBox("Add square brackets");
    squareBracketPanel.add(addSquareBracketsBox);
    treesPanel.add(squareBracketPanel);

    //Upper case categories
    JPanel capitalizeCategoriesPanel = new JPanel(new GridLayout(1, 1, 10, 2));
    capitalizeCategoriesPanel.setBorder(new TitledBorder(new EtchedBorder(),
        "Categories"));
    capitalizeCategoriesBox = new JCheckBox(
        "Default categories to uppercase");
    capitalizeCategoriesPanel.add(capitalizeCategoriesBox);
    treesPanel.add(capitalizeCategoriesPanel);

    treesPanel.add(Box.createVerticalStrut(80)); // Fill remaining vertical

    // Colors pane
    colorsPanel = new JPanel();
    colorsPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    colorsPanel.setLayout(new BoxLayout(colorsPanel, BoxLayout.Y_AXIS));

    // Word color panel
    JPanel wordColorPanel = new JPanel();
    wordColorPanel.setBorder(new TitledBorder(new EtchedBorder(), "Words"));
    wordColorPanel.setLayout(new BoxLayout(wordColorPanel, BoxLayout.X_AXIS));
    wordColorPanel.add(Box.createHorizontalStrut(10));
    wordColorBox = new JComboBox();
    // Each of the four lists draws its entries with ColorCellRenderer.
    wordColorBox.setRenderer(new ColorCellRenderer());

    wordColorPanel.add(wordColorBox);
    wordColorPanel.add(Box.createHorizontalStrut(10));

    colorsPanel.add(wordColorPanel);

    // Phrase color panel
    JPanel phraseColorPanel = new JPanel();
    phraseColorPanel.setBorder(new TitledBorder(new EtchedBorder(), "Phrases"));
    phraseColorPanel
        .setLayout(new BoxLayout(phraseColorPanel, BoxLayout.X_AXIS));
    phraseColorPanel.add(Box.createHorizontalStrut(10));
    phraseColorBox = new JComboBox();
    phraseColorBox.setRenderer(new ColorCellRenderer());
    phraseColorPanel.add(phraseColorBox);
    phraseColorPanel.add(Box.createHorizontalStrut(10));
    colorsPanel.add(phraseColorPanel);

    // PendingMoves color panel
    JPanel pendingMovesColorPanel = new JPanel();
    pendingMovesColorPanel.setBorder(new TitledBorder(new EtchedBorder(),
        "Pending Moves"));
    pendingMovesColorPanel.setLayout(new BoxLayout(pendingMovesColorPanel,
        BoxLayout.X_AXIS));
    pendingMovesColorPanel.add(Box.createHorizontalStrut(10));
    pendMoveColorBox = new JComboBox();
    pendMoveColorBox.setRenderer(new ColorCellRenderer());
    pendingMovesColorPanel.add(pendMoveColorBox);
    pendingMovesColorPanel.add(Box.createHorizontalStrut(10));
    colorsPanel.add(pendingMovesColorPanel);

    // Transgressions color panel
    JPanel transgressionsColorPanel = new JPanel();
    transgressionsColorPanel.setBorder(new TitledBorder(new EtchedBorder(),
        "Transgressions"));
    transgressionsColorPanel.setLayout(new BoxLayout(transgressionsColorPanel,
        BoxLayout.X_AXIS));
    transgressionsColorPanel.add(Box.createHorizontalStrut(10));
    transgressionColorBox = new JComboBox();
    transgressionColorBox.setRenderer(new ColorCellRenderer());
    transgressionsColorPanel.add(transgressionColorBox);
    transgressionsColorPanel.add(Box.createHorizontalStrut(10));
    colorsPanel.add(transgressionsColorPanel);

    // Add colors to boxes
    wordColorBox.addItem(ColorCellRenderer.defaultColor);
    phraseColorBox.addItem(ColorCellRenderer.defaultColor);
    // Four levels per channel give 4 × 4 × 4 = 64 colors. Blue varies fastest, so the first three
    // are (0,0,0), (0,0,0x80) and (0,0,0xC0), and the last is (0xFF,0xFF,0xFF).
    int[] values = new int[] {
        0x00, 0x80, 0xC0, 0xFF};

    Color color;
    for (int r = 0; r < values.length; r++) {
      for (int g = 0; g < values.length; g++) {
        for (int b = 0; b < values.length; b++) {
          // One Color object per step, added to all four lists.
          color = new Color(values[r], values[g], values[b]);
          wordColorBox.addItem(color);
          phraseColorBox.addItem(color);
          pendMoveColorBox.addItem(color);
          transgressionColorBox.addItem(color);
        }
      }
    }

    // Add panes
    tabbedPane = new JTabbedPane();
    tabbedPane.addTab("Colors", colorsPanel);
    tabbedPane.addTab("Trees", treesPanel);
    tabbedPane.addTab("Check Tree", checkTreePanel);
    options.add(tabbedPane, BorderLayout.CENTER);

    // Buttons
    JPanel panel = new JPanel(new FlowLayout());
    JPanel buttonGrid = new JPanel(new GridLayout(1, 2, 10, 0));
    JButton btn = new JButton("OK");
    btn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        confirmed = true;
        dispose();
      }
    });
    // Pressing Enter in the dialog fires OK.
    getRootPane().setDefaultButton(btn);
    buttonGrid.add(btn);
    btn = new JButton("Cancel");
    ActionListener actCancel = new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        dispose();
      }
    };
    btn.addActionListener(actCancel);

    // Escape runs the same listener as Cancel while the dialog has focus, so it closes without
    // setting confirmed.
    getRootPane().registerKeyboardAction(actCancel,
                                         KeyStroke.getKeyStroke(KeyEvent.
        VK_ESCAPE, 0),
                                         JComponent.WHEN_IN_FOCUSED_WINDOW);
    buttonGrid.add(btn);
    panel.add(buttonGrid);
    options.add(panel, BorderLayout.SOUTH);

    getContentPane().add(options, BorderLayout.CENTER);

    // The window is sized to its content here and then fixed at that size; removing a tab
    // afterwards does not pack it again.
    pack();
    setResizable(false);
    setLocationRelativeTo(parent);
  }

  /**
   * Removes the tab only. Its widgets remain, and setOptions and getOptions still read and write
   * their values.
   */
  public void removeColorsTab() {
    tabbedPane.remove(colorsPanel);
  }

  public void removeTreesTab() {
    tabbedPane.remove(treesPanel);
  }

  public void removeCheckTreeTab() {
    tabbedPane.remove(checkTreePanel);
  }

  /**
   * Every key read here must be present with the cast type. A missing Boolean key is unboxed from
   * null and throws a NullPointerException. For the color lists, setSelectedItem selects the entry
   * that equals the given Color by value; a color not in the list leaves the selection as it was.
   */
  public void setOptions(AttributeSet set) {
    attributes = new SimpleAttributeSet(set);

    checkTreeAsCreatedBox.setSelected( (Boolean) set.getAttribute(
        "isCheckTreeAsCreated"));
    ignoreCategoryCaseBox.setSelected( (Boolean) set.getAttribute(
        "isCheckTreeIgnoreCategoryCase"));
    ignoreAllWordsBox.setSelected( (Boolean) set.getAttribute(
        "isCheckTreeIgnoreAllWords"));
    ignoreMissingWordsBox.setSelected( (Boolean) set.getAttribute(
        "isCheckTreeIgnoreMissingWords"));

    wordColorBox.setSelectedItem( (Color) set.getAttribute("wordColor"));
    phraseColorBox.setSelectedItem( (Color) set.getAttribute("phraseColor"));
    pendMoveColorBox.setSelectedItem( (Color) set.getAttribute(
        "pendMoveColor"));
    transgressionColorBox.setSelectedItem( (Color) set.getAttribute(
        "transgressionColor"));

    addSquareBracketsBox.setSelected( (Boolean) set.getAttribute(
        "isFeaturesAddSquareBrackets"));
    capitalizeCategoriesBox.setSelected( (Boolean) set.getAttribute(
        "isCapitalizeCategories"));

    topDownButton.setSelected( (Boolean) set.getAttribute("isTopDown"));
    // Set to the opposite of top-down so exactly one of the pair ends up selected.
    bottomUpButton.setSelected( ! (Boolean) set.getAttribute("isTopDown"));
  }

  /**
   * Returns the same object on every call, after overwriting each key the dialog edits. It also
   * returns widget states after Cancel, so callers test isConfirmed first.
   */
  public AttributeSet getOptions() {
    if (attributes == null) {
      return null;
    }
    attributes.addAttribute("isCheckTreeAsCreated",
                            new Boolean(checkTreeAsCreatedBox. isSelected()));

    attributes.addAttribute("isCheckTreeIgnoreCategoryCase",
                            new Boolean(ignoreCategoryCaseBox. isSelected()));
    attributes.addAttribute("isCheckTreeIgnoreAllWords",
                            new Boolean(ignoreAllWordsBox. isSelected()));
    attributes.addAttribute("isCheckTreeIgnoreMissingWords",
                            new Boolean(ignoreMissingWordsBox. isSelected()));

    attributes.addAttribute("wordColor",
                            (Color) wordColorBox.getSelectedItem());
    attributes.addAttribute("phraseColor",
                            (Color) phraseColorBox.getSelectedItem());
    attributes.addAttribute("pendMoveColor",
                            (Color) pendMoveColorBox.getSelectedItem());
    attributes.addAttribute("transgressionColor",
                            (Color) transgressionColorBox.getSelectedItem());

    attributes.addAttribute("isFeaturesAddSquareBrackets",
                            new Boolean(addSquareBracketsBox.isSelected()));
    attributes.addAttribute("isCapitalizeCategories",
                            new Boolean(capitalizeCategoriesBox.isSelected()));

    // Only the top-down state is stored; bottom-up is its negation.
    attributes.addAttribute("isTopDown",
                            new Boolean(topDownButton.isSelected()));
    return (attributes);
  }

  public boolean isConfirmed() {
    return (confirmed);
  }

  /**
   * True only after Check Tree was pressed. That button also sets confirmed.
   */
  public boolean isCheckTreeRequested() {
    return (checkTreeRequested);
  }
}
