package mivadex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * The "Branch / Arrow" dialog: colour, dash pattern and width of the branches of a tree or of a
 * movement, insertion or deletion arrow. The caller applies the result.
 */
class ArrowFormatDialog extends JDialog {
    /**
     * Only the OK button sets this to true.
     */
    protected boolean confirmed = false;
    protected JComboBox colorBox;
    protected JList strokeList;
    protected JComboBox widthBox;
    protected JComboBox applyToBox;
    protected JButton okay;
    /**
     * The style given to loadFormat. Its dash lengths are kept when no pattern is chosen.
     */
    protected BranchStyle format = new BranchStyle();

    public ArrowFormatDialog(JFrame frame) {
        super(frame, "Branch / Arrow", true);
        JPanel panel = new JPanel();
        panel.setBorder(new EmptyBorder(5, 5, 5, 5));
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        JPanel line = new JPanel(new BorderLayout(10, 5));
        line.setBorder(new TitledBorder(new EtchedBorder(), "Line"));

        JPanel fields = new JPanel(new GridLayout(2, 2, 10, 5));
        fields.add(new JLabel("Color:"));
        colorBox = new JComboBox();
        // The same 64 colours as the Font dialog, red varying slowest.
        int[] intensity = { 0, 128, 192, 255 };
        for (int r = 0; r < intensity.length; r++) {
            for (int g = 0; g < intensity.length; g++) {
                for (int b = 0; b < intensity.length; b++) {
                    colorBox.addItem(new Color(intensity[r], intensity[g], intensity[b]));
                }
            }
        }
        colorBox.setRenderer(new ColorCellRenderer());
        fields.add(colorBox);
        fields.add(new JLabel("Width:"));
        widthBox = new JComboBox(new StrokeWidthModel());
        widthBox.setRenderer(new ListItemRenderer());
        fields.add(widthBox);
        line.add(fields, BorderLayout.NORTH);

        JPanel dashes = new JPanel(new BorderLayout(0, 2));
        dashes.add(new JLabel("Dash:"), BorderLayout.NORTH);
        strokeList = new JList(new StrokeListModel());
        strokeList.setCellRenderer(new ListItemRenderer());
        strokeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        strokeList.setVisibleRowCount(6);
        JScrollPane scroll = new JScrollPane(strokeList);
        scroll.setBorder(BorderFactory.createLineBorder(Color.gray));
        dashes.add(scroll, BorderLayout.CENTER);
        line.add(dashes, BorderLayout.CENTER);
        panel.add(line);

        JPanel applyBar = new JPanel(new BorderLayout());
        applyBar.setBorder(new TitledBorder(new EtchedBorder(), "Apply to"));
        applyToBox = new JComboBox();
        applyBar.add(applyToBox, BorderLayout.CENTER);
        panel.add(applyBar);

        JPanel bottom = new JPanel(new FlowLayout());
        JPanel buttons = new JPanel(new GridLayout(1, 4, 10, 0));
        JButton makeDefault = new JButton("Default...");
        makeDefault.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                confirmDefaultStyle();
            }
        });
        buttons.add(makeDefault);

        // Keeps a gap between "Default..." and OK, as in the Font dialog.
        JButton button = new JButton("");
        button.setVisible(false);
        buttons.add(button);

        okay = new JButton("OK");
        okay.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                confirmed = true;
                dispose();
            }
        });
        getRootPane().setDefaultButton(okay);
        buttons.add(okay);

        JButton cancel = new JButton("Cancel");
        ActionListener close = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        };
        cancel.addActionListener(close);
        getRootPane().registerKeyboardAction(close,
            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
            JComponent.WHEN_IN_FOCUSED_WINDOW);
        buttons.add(cancel);
        bottom.add(buttons);
        panel.add(bottom);

        getContentPane().add(panel, BorderLayout.CENTER);
        pack();
        setResizable(false);
        setLocationRelativeTo(frame);
    }

    /**
     * Selects the colour, dash pattern and width of the given style.
     */
    public void loadFormat(BranchStyle style) {
        format = new BranchStyle(style);
        Color color = format.getColor();
        // A colour outside the palette (from a file) is added so that it can be kept.
        if (((DefaultComboBoxModel) colorBox.getModel()).getIndexOf(color) < 0)
            colorBox.addItem(color);
        colorBox.setSelectedItem(color);

        strokeList.clearSelection();
        for (int i = 0; i < strokeList.getModel().getSize(); i++) {
            ArrowStyle dash = (ArrowStyle) ((ListItem) strokeList.getModel().getElementAt(i)).getValue();
            if (dash.getOnLength() == format.getBranchOnLength()
                    && dash.getOffLength() == format.getBranchOffLength()) {
                strokeList.setSelectedIndex(i);
                strokeList.ensureIndexIsVisible(i);
            }
        }

        for (int i = 0; i < widthBox.getItemCount(); i++) {
            IndexedLabel width = (IndexedLabel) ((ListItem) widthBox.getItemAt(i)).getValue();
            if (width.getIndex() == format.getBranchWidth()) widthBox.setSelectedIndex(i);
        }
    }

    /**
     * Fills the "Apply to" choices. Null means no tree is open: then only "Default..." can be
     * used, so OK is disabled.
     */
    public void setApplyToOptions(String[] options) {
        applyToBox.removeAllItems();
        if (options != null) {
            for (int i = 0; i < options.length; i++) applyToBox.addItem(options[i]);
        }
        applyToBox.setEnabled(options != null);
        okay.setEnabled(options != null);
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * Returns the chosen scope, such as "Tree" or "Movement Arrow".
     */
    public String getApplyTo() {
        return (String) applyToBox.getSelectedItem();
    }

    /**
     * Returns a new BranchStyle built from the controls.
     */
    public BranchStyle getFormat() {
        BranchStyle style = new BranchStyle(format);
        style.setColor((Color) colorBox.getSelectedItem());
        ListItem dash = (ListItem) strokeList.getSelectedValue();
        if (dash != null) {
            style.setBranchOnLength(((ArrowStyle) dash.getValue()).getOnLength());
            style.setBranchOffLength(((ArrowStyle) dash.getValue()).getOffLength());
        }
        ListItem width = (ListItem) widthBox.getSelectedItem();
        if (width != null)
            style.setBranchWidth(((IndexedLabel) width.getValue()).getIndex());
        return style;
    }

    /**
     * Asks before making the style the default for new trees.
     */
    private void confirmDefaultStyle() {
        int result = JOptionPane.showConfirmDialog(this,
            "Do you want to make this branch style the default?\n" +
            "This change will affect all new trees.",
            "Tree Builder", JOptionPane.YES_NO_OPTION,
            JOptionPane.INFORMATION_MESSAGE);
        if (result != JOptionPane.YES_OPTION) return;
        TreeBuilder.setBranchStyle(getFormat());
    }
}
