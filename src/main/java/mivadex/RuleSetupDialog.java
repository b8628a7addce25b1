/*
 * Runs a modal dialog for editing three ordered text lists on separate tabs: rules, rule variables
 * and lexical categories. Callers fill the lists with the set methods, show the dialog, check
 * isConfirmed, then read the lists back with the matching get methods. Rule and variable text gets
 * a closing period, is parsed against GrammarState's grammar and is stored as the parsed node's
 * toString; category text is stored as typed. Each list's selection listener re-enables its edit,
 * remove and move buttons from the selected index. A syntax error shows a message and changes
 * nothing; an IOException saves the grammar and exits.
 */
package mivadex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The three tabs are built and handled by three parallel sets of fields and methods that differ
 * only in which list they touch and in how entered text is checked.
 */
class RuleSetupDialog extends JDialog {
    // Attributes
    protected boolean confirmed = false;
    /**
     * Holds rule text in display order; getRules returns the items in this same order, so the move
     * buttons decide the order the caller gets back.
     */
    protected StringList rulesList;
    protected StringList variablesList;
    protected StringList categoriesList;
    /**
     * Each tab has its own add, edit, remove, move up and move down buttons. All but the add
     * buttons start disabled and are switched only by the matching update method.
     */
    protected JButton addRuleButton;
    protected JButton editRuleButton;
    protected JButton removeRuleButton;
    protected JButton moveRuleUpButton;
    protected JButton moveRuleDownButton;
    protected JButton addVariableButton;
    protected JButton editVariableButton;
    protected JButton removeVariableButton;
    protected JButton moveVariableUpButton;
    protected JButton moveVariableDownButton;
    protected JButton addCategoryButton;
    protected JButton editCategoryButton;
    protected JButton removeCategoryButton;
    protected JButton moveCategoryUpButton;
    protected JButton moveCategoryDownButton;

    public RuleSetupDialog(JFrame parent) {
        // Passing true makes the dialog modal, so setVisible(true) blocks the caller until OK or
        // Cancel disposes it.
        super(parent, "Set up Rules", true);

        // ContentPanel
        JPanel contentPanel = new JPanel();
        // The outer border is applied again to the tab holder below, so the tabs end up inset by
        // both borders.
        contentPanel.setBorder(new EmptyBorder(10, 10, 5, 10));
        contentPanel.setLayout(new BorderLayout());

        // Tabbed Panel
        JPanel tabHolder = new JPanel();
        tabHolder.setBorder(new EmptyBorder(10, 10, 5, 10));
        tabHolder.setLayout(new BorderLayout());
        contentPanel.add(tabHolder, BorderLayout.CENTER);

        // South Panel
        JPanel southPanel = new JPanel(new FlowLayout());
        // A one-row GridLayout gives OK and Cancel equal widths with a 10 pixel gap, and the
        // FlowLayout around it keeps the pair at its preferred size and centered.
        JPanel subPanel = new JPanel(new GridLayout(1, 2, 10, 0));

        JButton ok = new JButton("OK");
        ok.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The flag is set before dispose so it is already true when the blocked caller
                // resumes. Nothing resets it, so it stays true for the life of this dialog object.
                confirmed = true;
                // Neither OK nor Cancel copies or restores the lists; edits made before Cancel
                // stay in them, and only the confirmed flag tells the two exits apart.
                dispose();
            }
        });
        // Making OK the default button lets Enter confirm the dialog from anywhere in it.
        getRootPane().setDefaultButton(ok);
        subPanel.add(ok);

        JButton cancel = new JButton("Cancel");
        ActionListener cancelListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        };
        cancel.addActionListener(cancelListener);
        // Escape runs the same listener as the Cancel button. WHEN_IN_FOCUSED_WINDOW makes the key
        // work whichever component in the dialog has focus.
        getRootPane().registerKeyboardAction(cancelListener,
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        subPanel.add(cancel);
        southPanel.add(subPanel);

        contentPanel.add(southPanel, BorderLayout.SOUTH);
        //  Preparation of the Rules panel
        JPanel rulesPanel = new JPanel();
        rulesPanel.setLayout(new BorderLayout());
        rulesPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        rulesList = new StringList();
        // Every selection change re-derives which rule buttons are usable, so the buttons never
        // need to track the list on their own.
        rulesList.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent event) {
                updateRuleButtons();
            }
        });
        JScrollPane scrollPane = new JScrollPane(rulesList);
        // The 220 by 220 preferred size sets the list's share of the width when pack sizes the
        // dialog.
        scrollPane.setPreferredSize(new Dimension(220, 220));
        rulesPanel.add(scrollPane, BorderLayout.CENTER);
        JPanel east = new JPanel();
        east.setLayout(new BorderLayout());
        rulesPanel.add(east, BorderLayout.EAST);
        JPanel actionButtonsPanel = new JPanel();
        // Three equal grid rows make Add, Edit and Remove the same size as the widest of the three
        // labels.
        actionButtonsPanel.setLayout(new GridLayout(3, 1, 5, 5));
        actionButtonsPanel.setBorder(new EmptyBorder(0, 9, 5, 3));
        east.add(actionButtonsPanel, BorderLayout.NORTH);

        // The empty panel in CENTER takes the spare height, which pushes the action buttons to the
        // top and the move buttons to the bottom.
        east.add(new JPanel(), BorderLayout.CENTER);

        JPanel reorderButtonsPanel = new JPanel();
        reorderButtonsPanel.setLayout(new GridLayout(2, 1, 5, 5));
        reorderButtonsPanel.setBorder(new EmptyBorder(5, 9, 0, 3));
        east.add(reorderButtonsPanel, BorderLayout.SOUTH);
        // The same A, E, R, U and D mnemonics are reused on every tab for the matching buttons.
        addRuleButton = new JButton("Add...");
        addRuleButton.setMnemonic(KeyEvent.VK_A);
        ActionListener btnListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                promptAddRule();
            }
        };
        addRuleButton.addActionListener(btnListener);
        actionButtonsPanel.add(addRuleButton);
        editRuleButton = new JButton("Edit...");
        editRuleButton.setMnemonic(KeyEvent.VK_E);
        btnListener = new ActionListener() {
             @Override
             public void actionPerformed(ActionEvent event) {
                 editRule();
             }
        };
        // Edit starts disabled because nothing is selected yet; updateRuleButtons enables it once
        // a row is chosen.
        editRuleButton.setEnabled(false);
        editRuleButton.addActionListener(btnListener);
        actionButtonsPanel.add(editRuleButton);
        removeRuleButton = new JButton("Remove");
        removeRuleButton.setMnemonic(KeyEvent.VK_R);
        btnListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                removeRule();
            }
        };
        removeRuleButton.setEnabled(false);
        removeRuleButton.addActionListener(btnListener);
        actionButtonsPanel.add(removeRuleButton);
        moveRuleUpButton = new JButton("Move Up");
        moveRuleUpButton.setMnemonic(KeyEvent.VK_U);
        btnListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                moveRuleUp();
            }
        };
        moveRuleUpButton.setEnabled(false);
        moveRuleUpButton.addActionListener(btnListener);
        reorderButtonsPanel.add(moveRuleUpButton);
        moveRuleDownButton = new JButton("Move Down");
        moveRuleDownButton.setMnemonic(KeyEvent.VK_D);
        btnListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                moveRuleDown();
            }
        };
        moveRuleDownButton.setEnabled(false);
        moveRuleDownButton.addActionListener(btnListener);
        reorderButtonsPanel.add(moveRuleDownButton);

	    //  Prepare the Variables panel
        JPanel variablesPanel = new JPanel();
        variablesPanel.setLayout(new BorderLayout());
        variablesPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

        // The variables tab repeats the rules tab layout with its own list, listener and buttons.
        variablesList = new StringList();
        variablesList.addListSelectionListener(new ListSelectionListener(){
            @Override
		    public void valueChanged(ListSelectionEvent event) {
			    updateVariableButtons();
            }
		});
        scrollPane = new JScrollPane(variablesList);
        scrollPane.setPreferredSize(new Dimension(220, 220));
        variablesPanel.add(scrollPane, BorderLayout.CENTER);

        //  Put action buttons on the east side
        east = new JPanel();
        east.setLayout(new BorderLayout());
        variablesPanel.add(east, BorderLayout.EAST);

        //  The action buttons should all be the same size
        actionButtonsPanel = new JPanel();
        actionButtonsPanel.setLayout(new GridLayout(3, 1, 5, 5));
        actionButtonsPanel.setBorder(new EmptyBorder(0, 9, 5, 3));
        east.add(actionButtonsPanel, BorderLayout.NORTH);

        //  Create a panel filling the space between action buttons and re-ordering buttons
        east.add(new JPanel(), BorderLayout.CENTER);

        //  The re-ordering buttons are at the south part of the Panel
        reorderButtonsPanel = new JPanel();
        reorderButtonsPanel.setLayout(new GridLayout(2, 1, 5, 5));
        reorderButtonsPanel.setBorder(new EmptyBorder(5, 9, 0, 3));
        east.add(reorderButtonsPanel, BorderLayout.SOUTH);

        //  Add an "Add..." button for adding a new variable
        addVariableButton = new JButton("Add...");
        addVariableButton.setMnemonic(KeyEvent.VK_A);
        btnListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                promptAddVariable();
            }
        };
        addVariableButton.addActionListener(btnListener);
        actionButtonsPanel.add(addVariableButton);

        //  Add an "Edit..." button for editing the selected variable
        editVariableButton = new JButton("Edit...");
        editVariableButton.setMnemonic(KeyEvent.VK_E);
        btnListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                editVariable();
            }
		};
        editVariableButton.setEnabled(false);
		editVariableButton.addActionListener(btnListener);
        actionButtonsPanel.add(editVariableButton);

        //  Add a "Remove" button for removing the selected variable
        removeVariableButton = new JButton("Remove");
        removeVariableButton.setMnemonic(KeyEvent.VK_R);
        btnListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                removeVariable();
            }
        };
        removeVariableButton.setEnabled(false);
        removeVariableButton.addActionListener(btnListener);
        actionButtonsPanel.add(removeVariableButton);

        //  Add a "Move Up" button for moving selected variable up in list
        moveVariableUpButton = new JButton("Move Up");
        moveVariableUpButton.setMnemonic(KeyEvent.VK_U);
        btnListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                moveVariableUp();
            }
        };
        moveVariableUpButton.setEnabled(false);
        moveVariableUpButton.addActionListener(btnListener);
        reorderButtonsPanel.add(moveVariableUpButton);

        //  Add a "Move Down" button for moving selected variable down in list
        moveVariableDownButton = new JButton("Move Down");
        moveVariableDownButton.setMnemonic(KeyEvent.VK_D);
        btnListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                moveVariableDown();
            }
        };
        moveVariableDownButton.setEnabled(false);
        moveVariableDownButton.addActionListener(btnListener);
        reorderButtonsPanel.add(moveVariableDownButton);

        //  Prepare the Lexical Categories panel
        JPanel categoriesPanel = new JPanel();
        categoriesPanel.setLayout(new BorderLayout());
        categoriesPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

        // The categories tab is a third copy of the same layout, driven by updateCategoryButtons.
        categoriesList = new StringList();
        categoriesList.addListSelectionListener(new ListSelectionListener(){
            @Override
		    public void valueChanged(ListSelectionEvent event) {
			    updateCategoryButtons();
            }
		});
        scrollPane = new JScrollPane(categoriesList);
        scrollPane.setPreferredSize(new Dimension(220, 220));
        categoriesPanel.add(scrollPane, BorderLayout.CENTER);

        //  Put action buttons on the east side
        east = new JPanel();
        east.setLayout(new BorderLayout());
        categoriesPanel.add(east, BorderLayout.EAST);

        //  The action buttons are stacked vertically and all the same size
        actionButtonsPanel = new JPanel();
        actionButtonsPanel.setLayout(new GridLayout(3, 1, 5, 5));
        actionButtonsPanel.setBorder(new EmptyBorder(0, 9, 5, 3));
        east.add(actionButtonsPanel, BorderLayout.NORTH);

        //  Create a panel filling the space between action buttons and re-ordering buttons
        east.add(new JPanel(), BorderLayout.CENTER);

        //  The re-ordering buttons are at the south part of the Panel
        reorderButtonsPanel = new JPanel();
        reorderButtonsPanel.setLayout(new GridLayout(2, 1, 5, 5));
        reorderButtonsPanel.setBorder(new EmptyBorder(5, 9, 0, 3));
        east.add(reorderButtonsPanel, BorderLayout.SOUTH);

        //  Add an "Add..." button for adding a new category
        addCategoryButton = new JButton("Add...");
        addCategoryButton.setMnemonic(KeyEvent.VK_A);
        btnListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                promptAddCategory();
            }
        };
        addCategoryButton.addActionListener(btnListener);
        actionButtonsPanel.add(addCategoryButton);

        //  Add an "Edit..." button for editing the selected category
        editCategoryButton = new JButton("Edit...");
        editCategoryButton.setMnemonic(KeyEvent.VK_E);
        btnListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                editCategory();
            }
		};
        editCategoryButton.setEnabled(false);
		editCategoryButton.addActionListener(btnListener);
        actionButtonsPanel.add(editCategoryButton);

        //  Add a "Remove" button for removing the selected category
        removeCategoryButton = new JButton("Remove");
        removeCategoryButton.setMnemonic(KeyEvent.VK_R);
        btnListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                removeCategory();
            }
        };
        removeCategoryButton.setEnabled(false);
        removeCategoryButton.addActionListener(btnListener);
        actionButtonsPanel.add(removeCategoryButton);

        //  Add a "Move Up" button for moving selected category up in list
        moveCategoryUpButton = new JButton("Move Up");
        moveCategoryUpButton.setMnemonic(KeyEvent.VK_U);
        btnListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                moveCategoryUp();
            }
        };
        moveCategoryUpButton.setEnabled(false);
        moveCategoryUpButton.addActionListener(btnListener);
        reorderButtonsPanel.add(moveCategoryUpButton);

        //  Add a "Move Down" button for moving selected category down in list
        moveCategoryDownButton = new JButton("Move Down");
        moveCategoryDownButton.setMnemonic(KeyEvent.VK_D);
        btnListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                moveCategoryDown();
            }
        };
        moveCategoryDownButton.setEnabled(false);
        moveCategoryDownButton.addActionListener(btnListener);
        reorderButtonsPanel.add(moveCategoryDownButton);

        //  Add the tabbed panes to the dialog
        JTabbedPane top = new JTabbedPane();

        // Tab order is Rules, Variables, Lexical Categories, and the first tab added is the one
        // shown when the dialog opens.
        top.addTab("Rules", rulesPanel);
        top.addTab("Variables", variablesPanel);
        top.addTab("Lexical Categories", categoriesPanel);
        tabHolder.add(top, BorderLayout.CENTER);

        //  Add the content panel
        getContentPane().add(contentPanel, BorderLayout.CENTER);

        //  Size and position the dialog
        pack();
        setResizable(true);
        setLocationRelativeTo(parent);
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * Reports a fixed 400 by 400 minimum whatever the content, the same floor that setSize
     * enforces.
     */
    public Dimension getMinimumSize() {
        return new Dimension(400, 400);
    }

    /**
     * The requested size is applied first, and then either side below 400 is raised and the method
     * calls itself once with the raised values. For example, setSize(300, 500) sets 300 by 500,
     * then calls setSize(400, 500), which needs no further change, so the recursion always stops
     * after one level.
     */
    public void setSize(int width, int height) {
        super.setSize(width, height);
        boolean resized = false;
        if(width < 400) {
            width = 400;
            resized = true;
        }
        if(height < 400) {
            height = 400;
            resized = true;
        }
        if(resized) setSize(width, height);
    }

    /**
     * Clearing before adding makes this a full replacement, so calling it twice does not append
     * the second list to the first.
     */
    public void setRules(ArrayList rules) {
       rulesList.clearItems();
       rulesList.addItems(rules);
    }
    /**
     * The array is a snapshot of the list in its current order, whether or not the dialog was
     * confirmed.
     */
    public Object[] getRules() {
	    return rulesList.toArray();
    }

    public void setVariables(ArrayList variables) {
        variablesList.clearItems();
	    variablesList.addItems(variables);
    }
    public Object[] getVariables() {
	    return variablesList.toArray();
    }

    public void setCategories(ArrayList categories) {
        categoriesList.clearItems();
        categoriesList.addItems(categories);
    }
    public Object[] getCategories() {
        return categoriesList.toArray();
    }

    /**
     * With nothing selected all four buttons are disabled. Otherwise Down needs a row below and Up
     * needs a row above. For example, with 3 rules, index 2 gives Up enabled and Down disabled,
     * and index 0 gives the reverse.
     */
    private void updateRuleButtons() {
        if(rulesList.isSelectionEmpty()) {
            editRuleButton.setEnabled(false);
            removeRuleButton.setEnabled(false);
            moveRuleDownButton.setEnabled(false);
            moveRuleUpButton.setEnabled(false);
            return;
        }
        editRuleButton.setEnabled(true);
        removeRuleButton.setEnabled(true);
        int selectedItemIndex = rulesList.getSelectedIndex();
        if(selectedItemIndex < (rulesList.getItemCount() - 1))
            moveRuleDownButton.setEnabled(true);
        else
            moveRuleDownButton.setEnabled(false);
        if(selectedItemIndex > 0)
            moveRuleUpButton.setEnabled(true);
        else
            moveRuleUpButton.setEnabled(false);
    }

    /**
     * Same rule as updateRuleButtons, applied to the variables list and its buttons.
     */
    private void updateVariableButtons() {
        if(variablesList.isSelectionEmpty()) {
            editVariableButton.setEnabled(false);
            removeVariableButton.setEnabled(false);
            moveVariableDownButton.setEnabled(false);
            moveVariableUpButton.setEnabled(false);
            return;
        }
        editVariableButton.setEnabled(true);
        removeVariableButton.setEnabled(true);
        int selectedItemIndex = variablesList.getSelectedIndex();
        if(selectedItemIndex < (variablesList.getItemCount() - 1))
            moveVariableDownButton.setEnabled(true);
        else
            moveVariableDownButton.setEnabled(false);
        if(selectedItemIndex > 0)
            moveVariableUpButton.setEnabled(true);
        else
            moveVariableUpButton.setEnabled(false);
    }

    /**
     * Same rule as updateRuleButtons, applied to the categories list and its buttons.
     */
    private void updateCategoryButtons() {
        if(categoriesList.isSelectionEmpty()) {
            editCategoryButton.setEnabled(false);
            removeCategoryButton.setEnabled(false);
            moveCategoryDownButton.setEnabled(false);
            moveCategoryUpButton.setEnabled(false);
            return;
        }
        editCategoryButton.setEnabled(true);
        removeCategoryButton.setEnabled(true);
        int selectedItemIndex = categoriesList.getSelectedIndex();
        if(selectedItemIndex < (categoriesList.getItemCount() - 1))
            moveCategoryDownButton.setEnabled(true);
        else
            moveCategoryDownButton.setEnabled(false);
        if(selectedItemIndex > 0)
            moveCategoryUpButton.setEnabled(true);
        else
            moveCategoryUpButton.setEnabled(false);
    }

    /**
     * showInputDialog returns null on Cancel, which adds nothing. Blank text is not filtered here
     * and reaches addRule as typed.
     */
    private void promptAddRule() {
        String dialogResult;
        dialogResult = (String) JOptionPane.showInputDialog(main.frame,
                "Enter the rule to be added:", "Add Rule", JOptionPane.PLAIN_MESSAGE,
		                                            null, null, "");
        if (dialogResult != null) {
            // addRule parses the rule and adds it to the list
            addRule(dialogResult);
        }
    }

    /**
     * Parses the text as one rule against the current grammar and appends the parsed rule's
     * toString(), not the typed text. On a SyntaxException a message is shown and the list is
     * unchanged. On an IOException the grammar is saved and the program exits.
     */
    private void addRule(String rule) {
        // Only used past the try block if parsing succeeded. Both catch paths leave the method
        // before the list is changed.
        RuleAST tempRule = new RuleAST(null, null, GrammarState.getGrammar());
        try {
            // Ensure that rule is terminated
            String guaranteedRule = ensureTerminated(rule);
            // Scan the temporary rule
            TokenScanner scanner = new TokenScanner(guaranteedRule);

            // Parse the temporary rule
            Parser parser = new Parser(scanner, "");

            parser.setGrammar(GrammarState.getGrammar());

            // parseRule reads one rule from the scanner, and duplicate ties a copy of the result
            // to the current grammar; the cast expects the result to be a RuleAST.
            tempRule = (RuleAST) parser.parseRule(null).duplicate(GrammarState.getGrammar());
        } catch (IOException e) {
            JOptionPane pane = new JOptionPane();
            pane.showMessageDialog(main.frame,
                    "IOError: " + e.getMessage());
            // On an I/O error the grammar is offered for saving and the process then exits with
            // status -1, so this path never returns to the dialog.
            FileManager.grammar.saveAs();
            System.out.println("tROUBLE 3");
            System.exit(-1);
        } catch (SyntaxException e) {
            // Scanner, parser errors (report and drop out)
            JOptionPane pane = new JOptionPane();

            pane.showMessageDialog(main.frame,
                    "Syntax error: " + e.getMessage());
            return;
        }
        // Storing toString rather than the typed text keeps each list entry in the parser's
        // printed form.
        rulesList.addItem(tempRule.toString());
    }

    /**
     * Same flow as promptAddRule, but the text goes to addVariable, which parses it as a variable
     * definition.
     */
    private void promptAddVariable() {
        String dialogResult;
        dialogResult = (String) JOptionPane.showInputDialog(main.frame,
                "Enter the variable and values to be added:",
                "Add Rule Variable", JOptionPane.PLAIN_MESSAGE, null, null, "");
        if (dialogResult != null) {
            // addVariable parses the rule variable and adds it to the list
            addVariable(dialogResult);
        }
    }

    /**
     * Parses the text as a variable definition, marks the node as KIND_VARIABLE, and replaces any
     * entry that already defines the same variable. The replacement is appended at the end instead
     * of taking the old entry's place. Parse failures follow the same paths as addRule.
     */
    public void addVariable(String variable) {
        RuleAST tempRule = new RuleAST(null, null, GrammarState.getGrammar());
        try {
            // Ensure that rule is terminated
            String guaranteedRule = ensureTerminated(variable);

            // Scan the temporary rule
            TokenScanner scanner = new TokenScanner(guaranteedRule);
            // Parse the temporary rule
            Parser parser = new Parser(scanner, "");

            parser.setGrammar(GrammarState.getGrammar());

            // parseVariable is used here instead of parseRule, and the kind is then set explicitly
            // on the duplicated node.
            tempRule = (RuleAST) parser.parseVariable(null).duplicate(GrammarState.getGrammar());
            tempRule.kind = SyntaxNode.KIND_VARIABLE;
        } catch (IOException e) {
            JOptionPane pane = new JOptionPane();
            pane.showMessageDialog(main.frame,
                    "IOError: " + e.getMessage());
            FileManager.grammar.saveAs();
            System.out.println("tROUBLE 4");
            System.exit(-1);
        } catch (SyntaxException e) {
            // Scanner, parser errors (report and drop out)
            JOptionPane pane = new JOptionPane();

            pane.showMessageDialog(main.frame,
                    "Syntax error: " + e.getMessage());
            return;
        }

        //  See if the variable is already in this list - if so, remove it
        //  (it is being re-added with possibly different values)
        String variableOldName = tempRule.head.getLabel();
        String valueOldName;
        int location, replacementIndex = -1;
        for (int index = 0; index < variablesList.getItemCount(); index++) {
            valueOldName = variablesList.getItem(index);
            // An entry's variable name is the trimmed text before the first occurrence of the
            // ArrowSymbol's text. Entries without that text are never matched. For example, an
            // entry made of "X ", the arrow text and " a b" yields the name "X", which matches a
            // new definition whose head label is "X".
            location = valueOldName.indexOf((new ArrowSymbol()).getText());
            if((location != -1) && variableOldName.equals(valueOldName.substring(0, location).trim())) {
                replacementIndex = index;
                // Only the first matching entry is found, so at most one old entry is removed per
                // call.
                break;
            }
        }

        // The old entry is removed first and the new text appended, so a redefined variable moves
        // to the bottom of the list.
        if(replacementIndex > -1) variablesList.removeItem(replacementIndex);
        variablesList.addItem(tempRule.toString());
    }

    /**
     * Unlike rules and variables, category text is not parsed or given a period; blank input still
     * reaches addCategory as typed.
     */
    private void promptAddCategory() {
        String dialogResult;
        dialogResult = (String) JOptionPane.showInputDialog(main.frame,
                "Enter the lexical category to be added:", "Add Lexical Category",
                JOptionPane.PLAIN_MESSAGE, null, null, "");
        if (dialogResult != null) {
            // addCategory adds the lexical category unless it is already listed
            addCategory(dialogResult);
        }
    }

    /**
     * Adds the text only if no entry equals it exactly. The check is case-sensitive and does not
     * trim, so "N" and "N " count as different. replacementIndex serves only as a found flag here;
     * nothing is replaced.
     */
    public void addCategory(String category) {
        //  See if the category is already in this list - if so, it is not added again
        int replacementIndex = -1;
        for (int index = 0; index < categoriesList.getItemCount(); index++) {
            if(category.equals(categoriesList.getItem(index))) {
                replacementIndex = index;
                break;
            }
        }

        if(replacementIndex == -1) categoriesList.addItem(category);
    }

    /**
     * Edits the selected rule in place. Cancel changes nothing, empty text deletes the entry and
     * refreshes the buttons because the selection is gone, and any other text is parsed the same
     * way as in addRule.
     */
    public void editRule() {
        int selectedItemIndex = rulesList.getSelectedIndex();
        if(selectedItemIndex == -1) return;

        Object selectedItem = rulesList.getSelectedValue();
        String selectedRule = selectedItem.toString();
        String dialogResult = (String) JOptionPane.showInputDialog(main.frame, "Enter the new rule:",
                    "Edit Rule", JOptionPane.PLAIN_MESSAGE, null, null, selectedRule);
        if(dialogResult == null) return;
        if(dialogResult.equals("")) {
            rulesList.removeItem(selectedItemIndex);
            updateRuleButtons();
            return;
        }

        RuleAST tempRule = new RuleAST(null, null, GrammarState.getGrammar());
        try {
            // Ensure that rule is terminated
            String guaranteedRule = ensureTerminated(dialogResult);

            // Scan the temporary rule
            TokenScanner scanner = new TokenScanner(guaranteedRule);

            // Parse the temporary rule
            Parser parser = new Parser(scanner, "");

            parser.setGrammar(GrammarState.getGrammar());

            tempRule = (RuleAST) parser.parseRule(null).duplicate(GrammarState.getGrammar());
        } catch (IOException e) {
            JOptionPane pane = new JOptionPane();
            pane.showMessageDialog(main.frame,
                    "IOError: " + e.getMessage());
            FileManager.grammar.saveAs();
            System.out.println("tROUBLE 5");
            System.exit(-1);
        } catch (SyntaxException e) {
            // Scanner, parser errors (report and drop out)
            JOptionPane pane = new JOptionPane();

            pane.showMessageDialog(main.frame,
                    "Syntax error: " + e.getMessage());
            return;
        }

        // The old entry is removed only after parsing succeeds, so a failed edit keeps the
        // original text. Inserting at the same index keeps the rule's position.
        rulesList.removeItem(selectedItemIndex);
        rulesList.insertItem(selectedItemIndex, tempRule.toString());
    }

    /**
     * Same flow as editRule, but the text is parsed with parseVariable and put back at the
     * selected index.
     */
    public void editVariable() {
        int selectedItemIndex = variablesList.getSelectedIndex();
        if(selectedItemIndex == -1) return;

        Object selectedItem = variablesList.getSelectedValue();
        String selectedVariable = selectedItem.toString();
        String dialogResult = (String) JOptionPane.showInputDialog(main.frame, "Enter the new variable:", "Edit Variable",
                JOptionPane.PLAIN_MESSAGE, null, null, selectedVariable);
        if(dialogResult == null) return;
        if(dialogResult.equals("")) {
            variablesList.removeItem(selectedItemIndex);
            updateVariableButtons();
            return;
        }

        RuleAST tempRule = new RuleAST(null, null, GrammarState.getGrammar());
        try {
            // Ensure that rule is terminated
            String guaranteedRule = ensureTerminated(dialogResult);

            // Scan the temporary rule
            TokenScanner scanner = new TokenScanner(guaranteedRule);

            // Parse the temporary rule
            Parser parser = new Parser(scanner, "");

            parser.setGrammar(GrammarState.getGrammar());

            tempRule = (RuleAST) parser.parseVariable(null).duplicate(GrammarState.getGrammar());
        } catch (IOException e) {
            JOptionPane pane = new JOptionPane();
            pane.showMessageDialog(main.frame,
                    "IOError: " + e.getMessage());
            FileManager.grammar.saveAs();
            System.out.println("tROUBLE 6");
            System.exit(-1);
        } catch (SyntaxException e) {
            // Scanner, parser errors (report and drop out)
            JOptionPane pane = new JOptionPane();

            pane.showMessageDialog(main.frame,
                    "Syntax error: " + e.getMessage());
            return;
        }

        variablesList.removeItem(selectedItemIndex);
        variablesList.insertItem(selectedItemIndex, tempRule.toString());
    }

    /**
     * Replaces the selected category with the new text as typed, with no parsing and no duplicate
     * check; empty text deletes the entry instead.
     */
    public void editCategory() {
        int selectedItemIndex = categoriesList.getSelectedIndex();
        if(selectedItemIndex == -1) return;

        Object selectedItem = categoriesList.getSelectedValue();
        String selectedCategory = selectedItem.toString();
        String dialogResult = (String) JOptionPane.showInputDialog(main.frame, "Enter the new lexical category:",
                "Edit Lexical Category", JOptionPane.PLAIN_MESSAGE, null, null, selectedCategory);
        if(dialogResult == null) return;
        if(dialogResult.equals("")) {
            categoriesList.removeItem(selectedItemIndex);
            updateCategoryButtons();
            return;
        }

        categoriesList.removeItem(selectedItemIndex);
        categoriesList.insertItem(selectedItemIndex, dialogResult);
    }

    /**
     * The update call follows the removal because the selected row is gone, which would otherwise
     * leave edit and move buttons enabled.
     */
    public void removeRule() {
        int selectedItemIndex = rulesList.getSelectedIndex();
        if(selectedItemIndex == -1) return;

        rulesList.removeItem(selectedItemIndex);
        updateRuleButtons();
    }

    public void removeVariable() {
        int selectedItemIndex = variablesList.getSelectedIndex();
        if(selectedItemIndex == -1) return;

        variablesList.removeItem(selectedItemIndex);
        updateVariableButtons();
    }

    public void removeCategory() {
        int selectedItemIndex = categoriesList.getSelectedIndex();
        if(selectedItemIndex == -1) return;

        categoriesList.removeItem(selectedItemIndex);
        updateCategoryButtons();
    }

    /**
     * The guard below 1 returns both when nothing is selected (-1) and when the top row is
     * selected (0). For example, index 2 is removed, reinserted at 1, and row 1 is selected again
     * so further presses keep moving the same entry.
     */
    public void moveRuleUp() {
        int selectedItemIndex = rulesList.getSelectedIndex();
        if(selectedItemIndex < 1) return;

        Object selectedValue = rulesList.getSelectedValue();
        String selectedRule = selectedValue.toString();
        rulesList.removeItem(selectedItemIndex);
        rulesList.insertItem((selectedItemIndex - 1), selectedRule);
        rulesList.setSelectedIndex(selectedItemIndex - 1);
    }

    /**
     * Returns when the last row is selected. For example, with 4 rules, index 3 gives 3 >= 3 and
     * returns, while index 1 moves the entry to 2 and reselects it there.
     */
    public void moveRuleDown() {
        int selectedItemIndex = rulesList.getSelectedIndex();
        if(selectedItemIndex >= (rulesList.getItemCount() - 1)) return;

        Object selectedValue = rulesList.getSelectedValue();
        String selectedRule = selectedValue.toString();
        rulesList.removeItem(selectedItemIndex);
        rulesList.insertItem((selectedItemIndex + 1), selectedRule);
        rulesList.setSelectedIndex(selectedItemIndex + 1);
    }

    /**
     * Same remove, reinsert and reselect steps as moveRuleUp, applied to the variables list.
     */
    public void moveVariableUp() {
        int selectedItemIndex = variablesList.getSelectedIndex();
        if(selectedItemIndex < 1) return;

        Object selectedValue = variablesList.getSelectedValue();
        String selectedVariable = selectedValue.toString();
        variablesList.removeItem(selectedItemIndex);
        variablesList.insertItem((selectedItemIndex - 1), selectedVariable);
        variablesList.setSelectedIndex(selectedItemIndex - 1);
    }

    /**
     * Same steps as moveRuleDown, applied to the variables list.
     */
    public void moveVariableDown() {
        int selectedItemIndex = variablesList.getSelectedIndex();
        if(selectedItemIndex >= (variablesList.getItemCount() - 1)) return;

        Object selectedValue = variablesList.getSelectedValue();
        String selectedVariable = selectedValue.toString();
        variablesList.removeItem(selectedItemIndex);
        variablesList.insertItem((selectedItemIndex + 1), selectedVariable);
        variablesList.setSelectedIndex(selectedItemIndex + 1);
    }

    /**
     * Same steps as moveRuleUp, applied to the categories list.
     */
    public void moveCategoryUp() {
        int selectedItemIndex = categoriesList.getSelectedIndex();
        if(selectedItemIndex < 1) return;

        Object selectedValue = categoriesList.getSelectedValue();
        String selectedCategory = selectedValue.toString();
        categoriesList.removeItem(selectedItemIndex);
        categoriesList.insertItem((selectedItemIndex - 1), selectedCategory);
        categoriesList.setSelectedIndex(selectedItemIndex - 1);
    }

    /**
     * Same steps as moveRuleDown, applied to the categories list.
     */
    public void moveCategoryDown() {
        int selectedItemIndex = categoriesList.getSelectedIndex();
        if(selectedItemIndex >= (categoriesList.getItemCount() - 1)) return;

        Object selectedValue = categoriesList.getSelectedValue();
        String selectedCategory = selectedValue.toString();
        categoriesList.removeItem(selectedItemIndex);
        categoriesList.insertItem((selectedItemIndex + 1), selectedCategory);
        categoriesList.setSelectedIndex(selectedItemIndex + 1);
    }

    /**
     * Appends a period unless the text already ends with one: "S NP VP" becomes "S NP VP.", and
     * text that already ends with a period is returned as is. Empty text becomes ".", and a null
     * argument throws NullPointerException from endsWith.
     */
    public static String ensureTerminated(String rule) {
        if (rule.endsWith("."))
            return rule;
        return (rule + ".");
    }
}
