package mivadex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class FeatureDialog extends JDialog
 {
    protected boolean confirmed = false;

    protected StringList featureList;
    protected JButton addButton;
    protected JButton editButton;
    protected JButton removeButton;
    protected JButton moveUpButton;
    protected JButton moveDownButton;
    protected ButtonModel horizontalModel;
    protected ButtonModel verticalModel;
    protected JRadioButton verticalButton;
    protected JRadioButton horizontalButton;



    public FeatureDialog(JFrame parent)
     {
        //the first argument is the owning frame, the 2nd is the title, the 3rd is boolean for whether or not it's modal
        super(parent, "Set up Features", true);

        JPanel topPanel = new JPanel();
        topPanel.setBorder(new EmptyBorder(10, 10, 5, 10));
        topPanel.setLayout(new BorderLayout());

        JPanel contentPanel = new JPanel();
        contentPanel.setBorder(new EmptyBorder(10, 10, 5, 10));
        contentPanel.setLayout(new BorderLayout());
        topPanel.add(contentPanel, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel(new FlowLayout());
        JPanel buttonGrid = new JPanel(new GridLayout(1, 2, 10, 0));

        //holds the "Ok" and "Cancel" buttons that are on the bottom of the dialog window
        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
 public void actionPerformed(ActionEvent evt)
 {
 //when ok button is pressed, marks the dialog as confirmed and closes it
            confirmed = true;
            dispose(); } });
        // Pressing Enter anywhere in the dialog triggers OK.
        getRootPane().setDefaultButton(okButton);
        buttonGrid.add(okButton);
        JButton cancelButton = new JButton("Cancel");
        //when cancel button is pressed, closes the dialog without confirming
        ActionListener cancelAction = new ActionListener() {
 public void actionPerformed(ActionEvent evt)
 {
 dispose(); } };
        cancelButton.addActionListener(cancelAction);
        //registers the Esc key to do the same thing as Cancel
        getRootPane().registerKeyboardAction(cancelAction, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        buttonGrid.add(cancelButton);
        buttonPanel.add(buttonGrid);
        topPanel.add(buttonPanel, BorderLayout.SOUTH);

        JPanel featurePanel = new JPanel();
        featurePanel.setLayout(new BorderLayout());
        featurePanel.setBorder(new EmptyBorder(5, 5, 5, 5));

        //the actual list that holds the features
        featureList = new StringList();
        featureList.addListSelectionListener(new ListSelectionListener() {
 public void valueChanged(ListSelectionEvent evt)
 {
                //when a new value in the list is selected, updates the state of the buttons
                updateButtonsFor(FeatureDialog.this); } });

        JPanel listPanel = new JPanel();
        listPanel.setLayout(new BorderLayout());

        featurePanel.add(listPanel, BorderLayout.CENTER);
        //the JScrollPane is a Component which displays a portion of another component
        JScrollPane scrollPane = new JScrollPane(featureList);
        scrollPane.setPreferredSize(new Dimension(220, 140));

        listPanel.add(scrollPane, BorderLayout.CENTER);
        JPanel buttonColumn = new JPanel();
        buttonColumn.setLayout(new BorderLayout());

        featurePanel.add(buttonColumn, BorderLayout.EAST);
        JPanel listButtons = new JPanel();
        // Three rows hold Add, Edit and Remove; moveButtons holds the two move buttons.
        listButtons.setLayout(new GridLayout(3, 1, 5, 5));
        listButtons.setBorder(new EmptyBorder(0, 9, 5, 3));

        buttonColumn.add(listButtons, BorderLayout.NORTH);
        JPanel layoutPanel = new JPanel();
        listPanel.add(layoutPanel, BorderLayout.SOUTH);
        JPanel moveButtons = new JPanel();
        moveButtons.setLayout(new GridLayout(2, 1, 5, 5));
        moveButtons.setBorder(new EmptyBorder(5, 9, 0, 3));

        buttonColumn.add(moveButtons, BorderLayout.SOUTH);
        addButton = new JButton("Add");
        addButton.setMnemonic(KeyEvent.VK_A);
        addButton.addActionListener(new ActionListener() {
 public void actionPerformed(ActionEvent evt)
 {
 addFeatureFor(FeatureDialog.this); } });
        listButtons.add(addButton);
        editButton = new JButton("Edit...");
        editButton.setMnemonic(KeyEvent.VK_E);
        // Edit, Remove and the move buttons start disabled because nothing is selected yet;
        // updateButtons turns them on once there is a selection.
        editButton.setEnabled(false);
        editButton.addActionListener(new ActionListener() {
 public void actionPerformed(ActionEvent evt)
 {
 editFeature(); } });
        listButtons.add(editButton);
        removeButton = new JButton("Remove");
        removeButton.setMnemonic(KeyEvent.VK_R);
        removeButton.setEnabled(false);
        removeButton.addActionListener(new ActionListener() {
 public void actionPerformed(ActionEvent evt)
 {
 removeFeature(); } });
        listButtons.add(removeButton);
        layoutPanel.setBorder(new TitledBorder(new EtchedBorder(), "Layout"));
        ButtonGroup buttonGroup = new ButtonGroup();
        verticalButton = new JRadioButton("Vertical");
        verticalModel = verticalButton.getModel();
        buttonGroup.add(verticalButton);
        verticalButton.setSelected(true);
        layoutPanel.add(verticalButton);
        horizontalButton = new JRadioButton("Horizontal");
        horizontalModel = horizontalButton.getModel();
        buttonGroup.add(horizontalButton);
        layoutPanel.add(horizontalButton);
        moveUpButton = new JButton("Move Up");
        moveUpButton.setMnemonic(KeyEvent.VK_U);
        moveUpButton.setEnabled(false);
        moveUpButton.addActionListener(new ActionListener() {
 public void actionPerformed(ActionEvent evt)
 {
 moveFeatureUp(); } });
        moveButtons.add(moveUpButton);
        moveDownButton = new JButton("Move Down");
        moveDownButton.setMnemonic(KeyEvent.VK_D);
        moveDownButton.setEnabled(false);
        moveDownButton.addActionListener(new ActionListener() {
 public void actionPerformed(ActionEvent evt)
 {
 moveFeatureDown(); } });
        moveButtons.add(moveDownButton);
        contentPanel.add(featurePanel, BorderLayout.CENTER);
        getContentPane().add(topPanel, BorderLayout.CENTER);
        pack();
        setResizable(true);
        //centers the dialog box over the parent frame
        setLocationRelativeTo(parent);
     }

    /**
     * This is true only after OK; Cancel, Esc and closing the window all leave it false. Callers
     * should check it before reading the features or the layout.
     */
    public boolean isConfirmed()
     {
        return confirmed;
     }

    //appends all features from the rule to the list
    public void setFeatures(ArrayList features)
     {
        // Each element must be a GrammarNode or the cast throws. The texts are appended after any
        // items already in the list rather than replacing them.
        ArrayList list = new ArrayList();
        Iterator iterator = features.iterator();
        while (iterator.hasNext())
         {
            //calls getText() to get a String
            list.add(((GrammarNode) iterator.next()).getText());
         }
        featureList.addItems(list);
     }

    /**
     * The two radio buttons share a ButtonGroup, so selecting one always deselects the other.
     */
    public void setVerticalLayout(boolean vertical)
     {
        if (vertical)
            verticalButton.setSelected(true);
        else
            horizontalButton.setSelected(true);
     }

    /**
     * The features come back in the order the user arranged with Move Up and Move Down.
     */
    public Object[] getFeatures()
     {
        return featureList.toArray();
     }

    public boolean isVerticalLayout()
     {
        // Horizontal is the only other choice in the group, so false here means horizontal.
        return verticalButton.isSelected();
     }

    //this method allows the user to edit the feature currently selected in the list
    public void editFeature()
     {
        //index corresponding to the position where the selected item is in the list
        int index = featureList.getSelectedIndex();
        if (index == -1)
            return;
        String text = featureList.getSelectedValue().toString();
        // The prompt starts with the current text, so confirming without changes reinserts the
        // same value.
        String input = (String)JOptionPane.showInputDialog(main.frame, "Enter the new feature:", "Edit Feature", JOptionPane.PLAIN_MESSAGE, null, null, text);
        if (input == null)
            return;
        //if the new feature is "", then the selected item is removed from the list rather than edited
        else if (input.equals(""))
         {
            // The selection is gone after removal, so the buttons are refreshed to stop Edit,
            // Remove and the move buttons acting on nothing.
            featureList.removeItem(index);
            updateButtons();
            return;
         }
        //the selected item is removed from the list and the new input from the dialog box is inserted at the index where
        //the old item was located
        else
         {
            // Removing and then inserting at the same index replaces the text while keeping the
            // feature's position in the order.
            featureList.removeItem(index);
            featureList.insertItem(index, input);
         }
     }

    private void addFeature()
     {
        SymbolInputDialog dialog = new SymbolInputDialog(main.frame, "Add Feature", "Enter the feature to be added:");
        //keeps track of the open dialog while it is shown
        TreeBuilder.dialog = dialog;
        dialog.show();
        TreeBuilder.dialog = null;
        if (!dialog.getAccepted())
            return;
        String text = dialog.getText();
        //if the new feature is "" after the user enters a new feature from the dialog box, then the new feature is an empty set
        if (text.equals(""))
            text = String.valueOf('\u2205');
        appendFeature(text);
     }

    private void appendFeature(String value)
     {
        featureList.addItem(value);
     }

    public void removeFeature()
     {
        //returns the selected index if it belongs to one item; if multiple items are selected, returns the lowest selected index
        int index = featureList.getSelectedIndex();
        if (index == -1)
            return;
        //removes the selected item from the list and updates the rest of the dialog
        featureList.removeItem(index);
        updateButtons();
     }

    //changes the selected feature's position in the list to one position earlier
    public void moveFeatureUp()
     {
        int index = featureList.getSelectedIndex();
        // Index below 1 covers both no selection (-1) and the first item (0), which has nowhere to
        // move up to.
        if (index < 1)
            return;
        String text = featureList.getSelectedValue().toString();
        featureList.removeItem(index);
        featureList.insertItem(index - 1, text);
        // Reselects the moved feature at its new position so that repeated Move Up presses keep
        // acting on the same feature.
        featureList.setSelectedIndex(index - 1);
     }

    //changes the selected feature's position in the list to one position later
    public void moveFeatureDown()
     {
        int index = featureList.getSelectedIndex();
        // Returns when the last item is selected; with 4 items, index 3 stops here, so insertItem
        // never gets an index past the end.
        if (index >= featureList.getItemCount() - 1)
            return;
        String text = featureList.getSelectedValue().toString();
        featureList.removeItem(index);
        featureList.insertItem(index + 1, text);
        // Keeps the moved feature selected at its new position, as Move Up does.
        featureList.setSelectedIndex(index + 1);
     }

    //updates the state of all buttons when a selection is made in the list
    private void updateButtons()
     {
        if (featureList.isSelectionEmpty())
         {
            editButton.setEnabled(false);
            removeButton.setEnabled(false);
            moveDownButton.setEnabled(false);
            moveUpButton.setEnabled(false);
         }
        else
         {
            editButton.setEnabled(true);
            removeButton.setEnabled(true);
            int index = featureList.getSelectedIndex();
            // Move Down is enabled only when an item follows the selection; with 3 items, index 2
            // disables it and index 0 disables Move Up.
            if (index < featureList.getItemCount() - 1)
                moveDownButton.setEnabled(true);
            else
                moveDownButton.setEnabled(false);
            if (index > 0)
                moveUpButton.setEnabled(true);
            else
                moveUpButton.setEnabled(false);
         }
     }

    /**
     * These static helpers let the anonymous listeners in the constructor call the private methods
     * on this dialog.
     */
    static void updateButtonsFor(FeatureDialog featureDialog)
     {
        featureDialog.updateButtons();
     }

    static void addFeatureFor(FeatureDialog featureDialog)
     {
        featureDialog.addFeature();
     }
}
