package mivadex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Modal dialog for choosing a zoom percentage, either one of the presets
 * or a custom value typed into a text field.
 */
class ZoomDialog extends JDialog {

    /**
     * Set only by OK with a valid value; Cancel and Escape leave it false.
     */
    protected boolean accepted = false;
    protected ButtonModel zoom300Model;
    protected ButtonModel zoom200Model;
    protected ButtonModel zoom150Model;
    protected ButtonModel zoom100Model;
    protected ButtonModel zoom75Model;
    protected ButtonModel zoom50Model;
    protected ButtonModel customModel;
    protected JTextField customField;

    public ZoomDialog(JFrame f) {
        // Modal, so showing the dialog blocks until it is disposed; callers read isAccepted() and
        // getZoom() afterwards.
        super(f, "Zoom", true); // call to superclass -- title is Zoom, is
        // modal
        setSize(new Dimension(200, 140));
        JPanel panel = new JPanel();
        panel.setBorder(new EmptyBorder(10, 10, 5, 10));
        panel.setLayout(new BorderLayout());
        JPanel zoomPanel = new JPanel();
        zoomPanel.setLayout(new BorderLayout());
        zoomPanel.setBorder(new TitledBorder(new EtchedBorder(), "Zoom to"));

        JPanel radioColumn = new JPanel();
        // Seven rows: six presets and Custom.
        radioColumn.setLayout(new GridLayout(7, 1, 0, 0));

        // Shared by every preset button; it copies the chosen preset into the custom field.
        ActionListener callback = new ActionListener() {
            private final ZoomDialog dialog = ZoomDialog.this;

            public void actionPerformed(ActionEvent actionevent) {
                ZoomDialog.refreshZoom(dialog);
            }
        };

        // The group keeps exactly one choice selected at a time.
        ButtonGroup group = new ButtonGroup();

        JRadioButton button = new JRadioButton("300%");
        zoom300Model = button.getModel();
        zoom300Model.addActionListener(callback);
        group.add(button);
        radioColumn.add(button);

        button = new JRadioButton("200%");
        zoom200Model = button.getModel();
        zoom200Model.addActionListener(callback);
        group.add(button);
        radioColumn.add(button);

        button = new JRadioButton("150%");
        zoom150Model = button.getModel();
        zoom150Model.addActionListener(callback);
        group.add(button);
        radioColumn.add(button);

        button = new JRadioButton("100%");
        zoom100Model = button.getModel();
        zoom100Model.addActionListener(callback);
        group.add(button);
        radioColumn.add(button);

        button = new JRadioButton("75%");
        zoom75Model = button.getModel();
        zoom75Model.addActionListener(callback);
        group.add(button);
        radioColumn.add(button);

        button = new JRadioButton("50%");
        zoom50Model = button.getModel();
        zoom50Model.addActionListener(callback);
        group.add(button);
        radioColumn.add(button);

        button = new JRadioButton("Custom:");
        // Custom gets no callback, so selecting it keeps whatever the field already holds.
        customModel = button.getModel();
        group.add(button);
        radioColumn.add(button);

        // Added custom input, since JRadioButton cannot have both a label and a
        // text field:
        JPanel custom = new JPanel();
        custom.setLayout(new BorderLayout());
        JPanel fieldRow = new JPanel(new GridLayout(1, 2, 5, 5));
        fieldRow.setBorder(new EmptyBorder(10, 10, 5, 10));

        customField = new JTextField();
        fieldRow.add(customField);
        // Pressing Enter in the field selects Custom, so the typed value and the selected button
        // agree.
        ActionListener customListener = new ActionListener() {
            private final ZoomDialog dialog = ZoomDialog.this;

            public void actionPerformed(ActionEvent actionevent) {
                dialog.customModel.setSelected(true);
            }
        };
        customField.addActionListener(customListener);

        fieldRow.add(new JLabel("%"));

        custom.add(fieldRow, BorderLayout.SOUTH);

        zoomPanel.add(radioColumn, BorderLayout.WEST);
        zoomPanel.add(custom, BorderLayout.CENTER);

        panel.add(zoomPanel, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel(new FlowLayout());
        JPanel buttonGrid = new JPanel(new GridLayout(1, 2, 10, 0));
        final JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            private final ZoomDialog dialog = ZoomDialog.this;
            public void actionPerformed(ActionEvent e) {
                // An invalid value keeps the dialog open; isValidZoom() has already reset the
                // field to the current zoom.
                if (dialog.isValidZoom()) {
                    dialog.accepted = true;
                    dialog.dispose();
                }
            }
        });
        // Enter elsewhere in the dialog acts as OK.
        getRootPane().setDefaultButton(okButton);
        buttonGrid.add(okButton);

        JButton cancelButton = new JButton("Cancel");
        ActionListener listener = new ActionListener() {
        	private final ZoomDialog dialog = ZoomDialog.this;
            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        };
        cancelButton.addActionListener(listener);
        // Escape acts as Cancel, so accepted stays false.
        getRootPane().registerKeyboardAction(listener,
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        buttonGrid.add(cancelButton);

        buttonPanel.add(buttonGrid);

        panel.add(buttonPanel, BorderLayout.SOUTH);
        getContentPane().add(panel, BorderLayout.CENTER);

        pack();
        setResizable(false);
        // Centres the dialog on its owner frame.
        this.setLocationRelativeTo(f);
    }

    /**
     * Determine if the user has chosen OK ---> true.
     * 
     * @return False if the user has not chosen OK, return true otherwise.
     */
    public boolean isAccepted() {
        return accepted;
    }

    /**
     * Initialize the dialog with a zoom value to act as the default. Takes in
     * an int value and represents this int value on one of the radio buttons
     * on the zoom dialog. If it does not match a predefined value, the custom
     * button is selected. The value is always put in the custom field.
     * 
     * @param zoom
     */
    public void setZoom(int zoom) {
        // Selecting a model this way fires no ActionEvent, so the preset callback does not run;
        // the field is set directly below.
        switch (zoom) {
            case 300:
                zoom300Model.setSelected(true);
                break;
            case 200:
                zoom200Model.setSelected(true);
                break;
            case 150:
                zoom150Model.setSelected(true);
                break;
            case 100:
                zoom100Model.setSelected(true);
                break;
            case 75:
                zoom75Model.setSelected(true);
                break;
            case 50:
                zoom50Model.setSelected(true);
                break;
            default:
                customModel.setSelected(true);
                break;
        }
        // The field always ends up holding zoom, preset or not, since getZoom() reads only the
        // field.
        customField.setText(zoom + "");
    }

    /**
     * Return entered zoom factor. It is assumed that this method will only be
     * called if the user presses "OK". Assumes that isValidZoom() has been
     * called first.
     * 
     * @return The zoom percentage in the custom field.
     */
    public int getZoom() {
        // Throws NumberFormatException on text that is not a number; call only after isValidZoom()
        // returned true.
        return Integer.parseInt(customField.getText());
    }

    /*
     * Update the customField if a preset zoomfactor is selected
     */
    private void updateCustomField() {
        // With Custom selected, nothing matches and the field keeps its typed text.
        if (zoom300Model.isSelected()) {
            customField.setText("300");
        } else if (zoom200Model.isSelected()) {
            customField.setText("200");
        } else if (zoom150Model.isSelected()) {
            customField.setText("150");
        } else if (zoom100Model.isSelected()) {
            customField.setText("100");
        } else if (zoom75Model.isSelected()) {
            customField.setText("75");
        } else if (zoom50Model.isSelected()) {
            customField.setText("50");
        }
    }

    /**
     * Tests if a value is valid for a zoom Factor. The value must be a
     * number from 10 to 500. If the input is not valid, the
     * customField is set to reflect the current zoom percent and false is returned. 
     * 
     * @return True if the custom field holds a valid zoom percentage.
     */
    public boolean isValidZoom() {
        String text = customField.getText();
        try {
            // parseInt does not trim, so " 50" fails here and is treated as not a number.
            int percent = Integer.parseInt(text);
            // Both bounds are inclusive: 10 and 500 pass, 9 and 501 fail.
            if (percent < 10 || percent > 500) {
                // Number, but out of range; Set custom field to currentZoom; Return false
                setZoom(TreeBuilder.getZoomPercent());
                return false;
            } else {
                return true;
            }
        } catch (NumberFormatException e) {
            // Not even a number:
            // Set custom field to currentZoom; Return false;
            setZoom(TreeBuilder.getZoomPercent());
            return false;
        }
    }

	/**
	 * Adjust the content of the text field shown, assuming that one of the
	 * presets has been chosen.
	 */
	static void refreshZoom(ZoomDialog dialog)
	{
		// Static entry point used by the preset callback to refresh the field.
		dialog.updateCustomField();
	}
}
