/*
 * Builds a modal font dialog whose two lists, six effect boxes and 65-item color combo mirror a
 * text attribute set. A caller passes a set to setAttributes and shows the dialog, which blocks
 * until OK, Cancel or Escape disposes it. The caller then checks isConfirmed and reads the edited
 * set back through getAttributes. Changing the name, size, bold, italic or color redraws a sample
 * label through updatePreview. The Default... button describes the current choice, asks for
 * confirmation and passes the attributes on as the default format for new trees.
 */
package mivadex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * A modal dialog box that displays font information
 * for selection by the user.  The chosen font is not
 * applied, however; application must be done manually.
 */
class FontChooserDialog extends JDialog {
    /**
     * Only the OK button sets this to true; Cancel, Escape and closing the window all leave it
     * false.
     */
    protected boolean confirmed = false;
    protected AutoCompleteListPanel fontNameField;
    protected AutoCompleteListPanel fontSizeField;
    /**
     * Holds the private copy made by setAttributes; it is null until then, and getAttributes
     * writes the controls back into it.
     */
    protected MutableAttributeSet attributes;
    protected JCheckBox boldBox;
    protected JCheckBox italicBox;
    protected JCheckBox borderBox;
    protected JCheckBox underlineBox;
    protected JCheckBox overbarBox;
    protected JCheckBox strikeBox;
    protected JComboBox colorBox;
    protected JLabel previewLabel;
    /**
     * Maps each of the 64 grid colors offered by colorBox to a display name, which describeFont
     * uses.
     */
    protected HashMap colorNames;

    /**
     * Constructs a new FontChooserDialog having the
     * given owner frame and font names and sizes.
     */
    public FontChooserDialog(JFrame frame, String[] names, String[] sizes) {
        // The true flag makes the dialog modal, so setVisible(true) returns only after a button or
        // Escape disposes it.
        super(frame, "Font", true);
        JPanel panel = new JPanel();
        panel.setBorder(new EmptyBorder(5, 5, 5, 5));
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        JPanel primary = new JPanel(new GridLayout(1, 2, 10, 2));
        primary.setBorder(new TitledBorder(new EtchedBorder(), "Font"));
        fontNameField = new AutoCompleteListPanel(names, "Name:");
        primary.add(fontNameField);
        // Size entries arrive as strings and are read back as an int through getIntValue, for both
        // the preview and the attributes.
        fontSizeField = new AutoCompleteListPanel(sizes, "Size:");

        primary.add(fontSizeField);

        panel.add(primary);

        JPanel secondary = new JPanel(new GridLayout(2, 3, 5, 5));
        secondary.setBorder(new TitledBorder(new EtchedBorder(), "Effects"));
        boldBox = new JCheckBox("Bold");
        secondary.add(boldBox);
        italicBox = new JCheckBox("Italic");
        secondary.add(italicBox);
        borderBox = new JCheckBox("Border");
        secondary.add(borderBox);
        underlineBox = new JCheckBox("Underline");
        secondary.add(underlineBox);
        overbarBox = new JCheckBox("Overbar");
        secondary.add(overbarBox);
        strikeBox = new JCheckBox("Strikethrough");
        secondary.add(strikeBox);
        panel.add(secondary);

        panel.add(Box.createVerticalStrut(5));

        JPanel colorBar = new JPanel();
        colorBar.setLayout(new BoxLayout(colorBar, BoxLayout.X_AXIS));
        colorBar.add(Box.createHorizontalStrut(10));
        colorBar.add(new JLabel("Color:"));
        colorBar.add(Box.createHorizontalStrut(20));
        colorBox = new JComboBox();
        // The default color comes first, ahead of the generated grid, and describeFont leaves it
        // out of its text.
        colorBox.addItem(ColorCellRenderer.defaultColor);
        // Four levels per channel give 4 x 4 x 4 = 64 colors in red-major order; for example r=1,
        // g=0, b=3 yields Color(128, 0, 255) at combo index 1 + 16 + 0 + 3 = 20.
        int[] intensity = { 0, 128, 192, 255 };
        for (int r = 0; r < intensity.length; r++) {
            for (int g = 0; g < intensity.length; g++) {
                for (int b = 0; b < intensity.length; b++) {
                    Color color = new Color(intensity[r], intensity[g], intensity[b]);
                    colorBox.addItem(color);
                }
            }
        }
        // Items are drawn by a ColorCellRenderer instead of the default list renderer.
        colorBox.setRenderer(new ColorCellRenderer());
        colorBar.add(colorBox);
        colorBar.add(Box.createHorizontalStrut(10));
        panel.add(colorBar);

        // Both lists share one listener instance, so a new name or a new size each triggers a
        // preview redraw.
        ListSelectionListener previewOnSelect = new ListSelectionListener() {
            private final FontChooserDialog owner = FontChooserDialog.this;

            public void valueChanged(ListSelectionEvent e) {
                owner.updatePreview();
            }
        };
        fontNameField.addSelectionListener(previewOnSelect);
        fontSizeField.addSelectionListener(previewOnSelect);

        ActionListener previewOnAction = new ActionListener() {
            private final FontChooserDialog owner = FontChooserDialog.this;

            public void actionPerformed(ActionEvent e) {
                owner.updatePreview();
            }
        };
        // Only bold, italic and color feed the preview; the border, underline, overbar and strike
        // boxes are read only by getAttributes and describeFont.
        boldBox.addActionListener(previewOnAction);
        italicBox.addActionListener(previewOnAction);
        colorBox.addActionListener(previewOnAction);

        JPanel previewBar = new JPanel(new BorderLayout());
        previewBar.setBorder(new TitledBorder(new EtchedBorder(), "Preview"));
        previewLabel = new JLabel("Preview Font", JLabel.CENTER);
        previewLabel.setBackground(Color.white);
        previewLabel.setForeground(Color.black);
        previewLabel.setOpaque(true);
        previewLabel.setBorder(new LineBorder(Color.black));
        previewLabel.setPreferredSize(new Dimension(120, 40));
        previewBar.add(previewLabel, BorderLayout.CENTER);
        panel.add(previewBar);

        JPanel bottom = new JPanel(new FlowLayout());
        JPanel buttons = new JPanel(new GridLayout(1, 4, 10, 0));
        JButton makeDefault = new JButton("Default...");
        makeDefault.addActionListener(new ActionListener() {
            private final FontChooserDialog owner = FontChooserDialog.this;

            public void actionPerformed(ActionEvent e) {
                owner.confirmDefaultFont();
            }
        });
        buttons.add(makeDefault);

        // The invisible button still takes a cell of the 1 x 4 grid, which leaves a gap between
        // Default... and OK.
        JButton button = new JButton("");
        button.setVisible(false);
        buttons.add(button);

        JButton okay = new JButton("OK");
        okay.addActionListener(new ActionListener() {
            private final FontChooserDialog owner = FontChooserDialog.this;

            public void actionPerformed(ActionEvent e) {
                // The flag is set before dispose, so isConfirmed already reads true when the modal
                // show call returns to the caller.
                owner.confirmed = true;
                owner.dispose();
            }
        });
        // Pressing Enter anywhere in the dialog activates OK.
        getRootPane().setDefaultButton(okay);
        buttons.add(okay);

        JButton cancel = new JButton("Cancel");
        // Both the Cancel button and the Escape key use this listener; it disposes the dialog
        // without touching confirmed.
        ActionListener close = new ActionListener() {
            private final FontChooserDialog owner = FontChooserDialog.this;

            public void actionPerformed(ActionEvent e) {
                owner.dispose();
            }
        };
        cancel.addActionListener(close);
        // Registering with WHEN_IN_FOCUSED_WINDOW lets Escape close the dialog whichever control
        // has focus.
        getRootPane().registerKeyboardAction(close,
            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
            JComponent.WHEN_IN_FOCUSED_WINDOW);
        buttons.add(cancel);
        bottom.add(buttons);
        panel.add(bottom);

        getContentPane().add(panel, BorderLayout.CENTER);
        // pack runs before setLocationRelativeTo so that centering over the frame uses the final
        // size; turning off resizing then keeps the packed layout.
        pack();
        setResizable(false);
        setLocationRelativeTo(frame);

        // The name table is filled here; colorName returns null for every color until this runs.
        colorNames = new HashMap();
        initColorNames();
    }

    /**
     * Makes the dialog box reflect the given attribute
     * set.
     */
    public void setAttributes(AttributeSet attributes) {
        // Copying the set means later writes by getAttributes change only this dialog's copy and
        // never the caller's set.
        this.attributes = new SimpleAttributeSet(attributes);
        String family = StyleConstants.getFontFamily(attributes);
        // The family and size are handed to the two list panels, which select the matching
        // entries.
        fontNameField.selectValue(family);
        int size = StyleConstants.getFontSize(attributes);
        fontSizeField.selectText(size);
        boldBox.setSelected(StyleConstants.isBold(attributes));
        italicBox.setSelected(StyleConstants.isItalic(attributes));
        borderBox.setSelected(TextBarAttributes.isBorder(attributes));
        underlineBox.setSelected(StyleConstants.isUnderline(attributes));
        overbarBox.setSelected(TextBarAttributes.isOverbar(attributes));
        strikeBox.setSelected(StyleConstants.isStrikeThrough(attributes));
        // In a non-editable combo box, a color that is not among the 65 items leaves the current
        // selection unchanged.
        colorBox.setSelectedItem(StyleConstants.getForeground(attributes));
        // The preview is redrawn once at the end, after all the controls are set.
        updatePreview();
    }

    /**
     * Returns the attribute set that this dialog
     * controls.  This is the attribute set passed to
     * setAttributes, possibly modified by user actions.
     */
    public AttributeSet getAttributes() {
        // Without an earlier setAttributes call there is no set to update, so the method returns
        // null.
        if (attributes == null) return null;
        // Each control is written back into the same stored set, overwriting the values copied in
        // by setAttributes, so repeated calls return that same object.
        StyleConstants.setFontFamily(attributes, fontNameField.getText());
        StyleConstants.setFontSize(attributes, fontSizeField.getIntValue());
        StyleConstants.setBold(attributes, boldBox.isSelected());
        StyleConstants.setItalic(attributes, italicBox.isSelected());
        TextBarAttributes.setBorder(attributes, borderBox.isSelected());
        StyleConstants.setUnderline(attributes, underlineBox.isSelected());
        TextBarAttributes.setOverbar(attributes, overbarBox.isSelected());
        StyleConstants.setStrikeThrough(attributes, strikeBox.isSelected());
        // The cast requires the selected combo item to be a Color.
        StyleConstants.setForeground(attributes, (Color) colorBox.getSelectedItem());
        return attributes;
    }

    /**
     * Returns true if the dialog was closed with the
     * OK button, false otherwise.
     */
    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * Updates the preview display to match the current
     * font and color selections.
     */
    protected void updatePreview() {
        String family = fontNameField.getText();
        int size = fontSizeField.getIntValue();
        // A size of zero or less leaves the preview label as it was, so no font is built from an
        // unusable size.
        if (size <= 0) return;
        // Style flags combine by bitwise OR, so bold and italic together give Font.BOLD |
        // Font.ITALIC.
        int style = Font.PLAIN;
        if (boldBox.isSelected()) {
            style |= Font.BOLD;
        }
        if (italicBox.isSelected()) {
            style |= Font.ITALIC;
        }
        Font font = new Font(family, style, size);
        previewLabel.setFont(font);
        Color color = (Color) colorBox.getSelectedItem();
        // The label's white background and black border stay fixed; only the text font and color
        // follow the selection.
        previewLabel.setForeground(color);
        previewLabel.repaint();
    }

    /**
     * Returns a text sequence that describes the font
     * currently chosen by the dialog.
     */
    public String describeFont() {
        // Builds text such as "Serif, 12 pt, Bold, Underline, Dark Blue", appending each selected
        // effect in a fixed order.
        String desc = fontNameField.getText() + ", " +
            fontSizeField.getIntValue() + " pt";
        if (boldBox.isSelected()) desc += ", Bold";
        if (italicBox.isSelected()) desc += ", Italic";
        if (borderBox.isSelected()) desc += ", Border";
        if (underlineBox.isSelected()) desc += ", Underline";
        if (overbarBox.isSelected()) desc += ", Overbar";
        if (strikeBox.isSelected()) desc += ", Strikethrough";
        // The color is left out only when it equals ColorCellRenderer.defaultColor.
        if (!((Color) colorBox.getSelectedItem()).equals(ColorCellRenderer.defaultColor)) {
            // colorName looks the color up in colorNames; a color outside that table would be
            // appended as the text null.
            desc += ", " + colorName((Color) colorBox.getSelectedItem());
        }
        return desc;
    }

    /**
     * Asks the user to confirm setting of the default
     * font to that described by describeFont.  If no
     * is answered or the dialog is closed, does nothing;
     * else, saves the default font per saveDefaultFont().
     *
     * @see #saveDefaultFont
     */
    private void confirmDefaultFont() {
        String desc = describeFont();
        // The question embeds describeFont's text, so the user sees exactly what would become the
        // default.
        int result = JOptionPane.showConfirmDialog(main.frame,
            "Do you want to change the default font to " +
            desc + "?\n" +
            "This change will affect all new trees.",
            "Tree Builder", JOptionPane.YES_NO_OPTION,
            JOptionPane.INFORMATION_MESSAGE);
        // Only a Yes answer falls through; No and closing the question window both return without
        // saving.
        if (result == JOptionPane.NO_OPTION) return;
        else if (result == JOptionPane.CLOSED_OPTION) return;
        saveDefaultFont();
    }

    /**
     * Makes the font selected in the dialog the default
     * for future document creations.
     */
    private void saveDefaultFont() {
        // getAttributes first writes the current controls into the stored set, so the saved format
        // matches what was described; before any setAttributes call it passes null.
        TreeBuilder.setDefaultFormat(getAttributes());
    }

    /**
     * Returns the name of the given color.
     */
    public String colorName(Color c) {
        // The HashMap lookup relies on Color equality, which compares the RGB and alpha values; a
        // color absent from the table gives null.
        return (String) colorNames.get(c);
    }

    /**
     * Fills the table of color names.
     */
    public void initColorNames() {
        // The keys cover every combination of the levels 0, 128, 192 and 255 used by the
        // constructor's loop, so each grid color in colorBox has a name.
        colorNames.put(new Color(0, 0, 0), "Black");
        colorNames.put(new Color(0, 0, 128), "Dark Blue");
        colorNames.put(new Color(0, 0, 192), "Medium Blue");
        colorNames.put(new Color(0, 0, 255), "Blue");
        colorNames.put(new Color(0, 128, 0), "Green");
        colorNames.put(new Color(0, 128, 128), "Teal");
        colorNames.put(new Color(0, 128, 192), "Deep Sky Blue");
        colorNames.put(new Color(0, 128, 255), "Dodger Blue");
        colorNames.put(new Color(0, 192, 0), "Bright Green");
        colorNames.put(new Color(0, 192, 128), "Medium Spring Green");
        colorNames.put(new Color(0, 192, 192), "Dark Turquoise");
        colorNames.put(new Color(0, 192, 255), "Deep Sky Blue1");
        colorNames.put(new Color(0, 255, 0), "Bright Green1");
        colorNames.put(new Color(0, 255, 128), "Spring Green");
        colorNames.put(new Color(0, 255, 192), "Medium Spring Green");
        colorNames.put(new Color(0, 255, 255), "Turquoise");
        colorNames.put(new Color(128, 0, 0), "Dark red");
        colorNames.put(new Color(128, 0, 128), "Dark Magenta");
        colorNames.put(new Color(128, 0, 192), "Dark Violet");
        colorNames.put(new Color(128, 0, 255), "Dark Violet1");
        colorNames.put(new Color(128, 128, 0), "Dark Yellow");
        colorNames.put(new Color(128, 128, 128), "50%-Gray");
        colorNames.put(new Color(128, 128, 192), "Blue Gray");
        colorNames.put(new Color(128, 128, 255), "Medium Purple");
        colorNames.put(new Color(128, 192, 0), "Lime");
        colorNames.put(new Color(128, 192, 128), "Dark Sea Green");
        colorNames.put(new Color(128, 192, 192), "Sky Blue");
        colorNames.put(new Color(128, 192, 255), "Pale Blue");
        colorNames.put(new Color(128, 255, 0), "Chartreuse");
        colorNames.put(new Color(128, 255, 128), "Pale Green");
        colorNames.put(new Color(128, 255, 192), "Aquamarine");
        colorNames.put(new Color(128, 255, 255), "Pale Turquoise");
        colorNames.put(new Color(192, 0, 0), "Red");
        colorNames.put(new Color(192, 0, 128), "Dark Magenta");
        colorNames.put(new Color(192, 0, 192), "Pink");
        colorNames.put(new Color(192, 0, 255), "Dark Violet");
        colorNames.put(new Color(192, 128, 0), "Light Orange");
        colorNames.put(new Color(192, 128, 128), "Rosy Brown");
        colorNames.put(new Color(192, 128, 192), "Plum");
        colorNames.put(new Color(192, 128, 255), "Violet");
        colorNames.put(new Color(192, 192, 0), "Gold");
        colorNames.put(new Color(192, 192, 128), "Pale Goldenrod");
        colorNames.put(new Color(192, 192, 192), "25%-Gray");
        colorNames.put(new Color(192, 192, 255), "Thistle");
        colorNames.put(new Color(192, 255, 0), "Yellow");
        colorNames.put(new Color(192, 255, 128), "Pale Green1");
        colorNames.put(new Color(192, 255, 192), "Light Green");
        colorNames.put(new Color(192, 255, 255), "Light Turquoise");
        colorNames.put(new Color(255, 0, 0), "Red1");
        colorNames.put(new Color(255, 0, 128), "Deep Pink");
        colorNames.put(new Color(255, 0, 192), "Pink1");
        colorNames.put(new Color(255, 0, 255), "Pink2");
        colorNames.put(new Color(255, 128, 0), "Dark Orange");
        colorNames.put(new Color(255, 128, 128), "Light Coral");
        colorNames.put(new Color(255, 128, 192), "Rose");
        colorNames.put(new Color(255, 128, 255), "Violet1");
        colorNames.put(new Color(255, 192, 0), "Gold1");
        colorNames.put(new Color(255, 192, 128), "Tan");
        colorNames.put(new Color(255, 192, 192), "Pink3");
        colorNames.put(new Color(255, 192, 255), "Plum1");
        colorNames.put(new Color(255, 255, 0), "Yellow1");
        colorNames.put(new Color(255, 255, 128), "Light Yellow");
        colorNames.put(new Color(255, 255, 192), "Lemon Chiffon");
        colorNames.put(new Color(255, 255, 255), "White");
    }
}
