package mivadex;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * The "Layout" dialog: the TreeDisplaySettings of the selected subtree, or of the whole tree.
 * With preview on, every change is applied to the tree at once. Cancel leaves the tree as the
 * dialog made it; TreeBuilder.showTreeFormatting puts the saved settings back.
 */
class TreeFormatDialog extends JDialog {
    /**
     * Only the OK button sets this to true.
     */
    protected boolean confirmed = false;
    protected boolean previewEnabled = true;
    /**
     * The settings being edited. Each control writes only its own field, so a value that is not
     * on one of the three levels stays as it is until its control is used.
     */
    protected TreeDisplaySettings settings;

    protected JRadioButton alignedButton;
    protected JRadioButton hangingButton;
    protected JCheckBox wordBranchBox;
    protected JCheckBox phraseBranchBox;
    protected JRadioButton[] symmetryButtons;
    protected JRadioButton[] spanButtons;
    protected JRadioButton[] lengthButtons;
    protected JRadioButton[] gapButtons;
    protected JCheckBox antialiasingBox;

    protected static final double[] spans = { TreeDisplaySettings.BRANCHING_SPAN_1,
        TreeDisplaySettings.BRANCHING_SPAN_2, TreeDisplaySettings.BRANCHING_SPAN_3 };
    protected static final double[] lengths = { TreeDisplaySettings.BRANCHING_LENGTH_1,
        TreeDisplaySettings.BRANCHING_LENGTH_2, TreeDisplaySettings.BRANCHING_LENGTH_3 };
    protected static final double[] gaps = { TreeDisplaySettings.GAP_SPAN_1,
        TreeDisplaySettings.GAP_SPAN_2, TreeDisplaySettings.GAP_SPAN_3 };

    public TreeFormatDialog(JFrame frame) {
        super(frame, "Layout", true);
        settings = new TreeDisplaySettings(TreeBuilder.getTreeLayout());
        JPanel panel = new JPanel();
        panel.setBorder(new EmptyBorder(5, 5, 5, 5));
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        // Buttons fire actions only when the user uses them, not when loadFormatting sets them.
        ActionListener changed = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                readControls(e.getSource());
            }
        };

        JPanel terminals = new JPanel(new GridLayout(2, 2, 10, 2));
        terminals.setBorder(new TitledBorder(new EtchedBorder(), "Terminals"));
        alignedButton = new JRadioButton("Aligned at the bottom");
        hangingButton = new JRadioButton("Under their mother");
        ButtonGroup alignment = new ButtonGroup();
        alignment.add(alignedButton);
        alignment.add(hangingButton);
        alignedButton.addActionListener(changed);
        hangingButton.addActionListener(changed);
        wordBranchBox = new JCheckBox("Branch to words");
        wordBranchBox.addActionListener(changed);
        phraseBranchBox = new JCheckBox("Branch to phrases");
        phraseBranchBox.addActionListener(changed);
        terminals.add(alignedButton);
        terminals.add(wordBranchBox);
        terminals.add(hangingButton);
        terminals.add(phraseBranchBox);
        panel.add(terminals);

        symmetryButtons = radioRow(panel, "Branches", "Mother:",
            new String[] { "Over daughters", "Centred on label", "Left" }, changed);
        spanButtons = radioRow(panel, "Span", "Width:",
            new String[] { "Narrow", "Medium", "Wide" }, changed);
        lengthButtons = radioRow(panel, "Length", "Height:",
            new String[] { "Short", "Medium", "Long" }, changed);
        gapButtons = radioRow(panel, "Gap", "Label to branch:",
            new String[] { "Small", "Medium", "Large" }, changed);

        JPanel smoothing = new JPanel(new FlowLayout(FlowLayout.LEFT));
        antialiasingBox = new JCheckBox("Smooth lines and text (antialiasing)");
        antialiasingBox.addActionListener(changed);
        smoothing.add(antialiasingBox);
        panel.add(smoothing);

        JPanel bottom = new JPanel(new FlowLayout());
        JPanel buttons = new JPanel(new GridLayout(1, 4, 10, 0));
        JButton makeDefault = new JButton("Default...");
        makeDefault.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                confirmDefaultLayout();
            }
        });
        buttons.add(makeDefault);

        // Keeps a gap between "Default..." and OK, as in the Font dialog.
        JButton button = new JButton("");
        button.setVisible(false);
        buttons.add(button);

        JButton okay = new JButton("OK");
        okay.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Without preview nothing has reached the tree yet.
                if (!previewEnabled) applyFormatting();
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
     * Adds a titled row of three radio buttons to the panel and returns them.
     */
    protected JRadioButton[] radioRow(JPanel panel, String title, String label, String[] texts,
            ActionListener listener) {
        JPanel row = new JPanel(new GridLayout(1, 4, 10, 2));
        row.setBorder(new TitledBorder(new EtchedBorder(), title));
        row.add(new JLabel(label));
        ButtonGroup group = new ButtonGroup();
        JRadioButton[] result = new JRadioButton[texts.length];
        for (int i = 0; i < texts.length; i++) {
            result[i] = new JRadioButton(texts[i]);
            result[i].addActionListener(listener);
            group.add(result[i]);
            row.add(result[i]);
        }
        panel.add(row);
        return result;
    }

    /**
     * When on, each change is applied to the tree at once.
     */
    public void setPreviewEnabled(boolean b) {
        previewEnabled = b;
    }

    /**
     * Returns the node being formatted: the selected RuleAST, else the tree of the current
     * window, as in TreeBuilder.showTreeFormatting. Null when no tree is open.
     */
    protected SyntaxNode getTarget() {
        SyntaxNode current = TreeBuilder.getCurrentTree();
        if (current instanceof RuleAST) return current;
        TreePanel view = getView();
        return (view == null) ? null : view.tree;
    }

    protected TreePanel getView() {
        TreeDesktop desktop = TreeBuilder.desktop;
        if (desktop == null || desktop.currentFrame == null) return null;
        return desktop.currentFrame.treeView;
    }

    /**
     * Sets the controls from the target's settings, or from the default layout when no tree is
     * open. A spacing value between levels shows the nearest level.
     */
    public void loadFormatting() {
        SyntaxNode target = getTarget();
        if (target != null)
            settings = new TreeDisplaySettings(target.findBorderStyle());
        else
            settings = new TreeDisplaySettings(TreeBuilder.getTreeLayout());
        // 0 is the terminated (bottom-aligned) layout.
        alignedButton.setSelected(settings.getTerminateAligned() == 0);
        hangingButton.setSelected(settings.getTerminateAligned() != 0);
        wordBranchBox.setSelected(settings.isWordBranch());
        phraseBranchBox.setSelected(settings.isPhraseBranch());
        int symmetry = settings.getBranchSymmetrical();
        symmetryButtons[(symmetry >= 0 && symmetry <= 2) ? symmetry : 0].setSelected(true);
        spanButtons[nearest(spans, settings.getBranchingSpan())].setSelected(true);
        lengthButtons[nearest(lengths, settings.getBranchingLength())].setSelected(true);
        gapButtons[nearest(gaps, settings.getGapSpan())].setSelected(true);
        antialiasingBox.setSelected(settings.isAntialiasing());
    }

    protected static int nearest(double[] levels, double value) {
        int best = 0;
        for (int i = 1; i < levels.length; i++) {
            if (Math.abs(levels[i] - value) < Math.abs(levels[best] - value)) best = i;
        }
        return best;
    }

    /**
     * Copies the control that changed into the settings, then previews them.
     */
    protected void readControls(Object source) {
        if (source == alignedButton || source == hangingButton)
            settings.setTerminateAligned(alignedButton.isSelected() ? 0 : 1);
        else if (source == wordBranchBox)
            settings.setWordBranch(wordBranchBox.isSelected());
        else if (source == phraseBranchBox)
            settings.setPhraseBranch(phraseBranchBox.isSelected());
        else if (source == antialiasingBox)
            settings.setAntialiasing(antialiasingBox.isSelected());
        for (int i = 0; i < 3; i++) {
            if (source == symmetryButtons[i]) settings.setBranchSymmetrical(i);
            if (source == spanButtons[i]) settings.setBranchingSpan(spans[i]);
            if (source == lengthButtons[i]) settings.setBranchingLength(lengths[i]);
            if (source == gapButtons[i]) settings.setGapSpan(gaps[i]);
        }
        if (previewEnabled) applyFormatting();
    }

    /**
     * Gives the target a copy of the settings and redraws the tree.
     */
    protected void applyFormatting() {
        SyntaxNode target = getTarget();
        if (target == null) return;
        target.setBorderStyle(settings);
        TreePanel view = getView();
        if (view != null) view.refreshView();
    }

    /**
     * Asks before making the settings the default for new trees.
     */
    private void confirmDefaultLayout() {
        int result = JOptionPane.showConfirmDialog(this,
            "Do you want to make this layout the default?\n" +
            "This change will affect all new trees.",
            "Tree Builder", JOptionPane.YES_NO_OPTION,
            JOptionPane.INFORMATION_MESSAGE);
        if (result != JOptionPane.YES_OPTION) return;
        TreeBuilder.setTreeLayout(settings);
    }

    public boolean isConfirmed() {
        return confirmed;
    }
}
