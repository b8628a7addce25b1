package mivadex;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

/**
 * Modal picker behind the "Symbol..." buttons. Each entry is tab-separated text (symbol, name,
 * shortcut) drawn in columns by TabbedListCellRenderer. OK or a double click accepts, and the
 * chosen symbol is the entry's text before the first tab.
 */
class SymbolChooser extends JDialog {

    protected boolean chosen = false;
    protected JList symbolList;

    public SymbolChooser(JFrame parent) {
        // Modal, so show() blocks until OK, a double click, Cancel or Escape disposes it.
        super(parent, "Symbol", true);
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(new EmptyBorder(10, 10, 5, 10));

        symbolList = new JList();
        symbolList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        TabbedListCellRenderer renderer = new TabbedListCellRenderer();
        // The symbol sits at the renderer's left margin, the name at 50 and the shortcut at 150.
        renderer.setTabStops(new int[] {50, 150});
        symbolList.setCellRenderer(renderer);
        symbolList.setFixedCellWidth(240);
        symbolList.setVisibleRowCount(7);
        symbolList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && symbolList.getSelectedIndex() != -1) {
                    chosen = true;
                    dispose();
                }
            }
        });
        panel.add(new JScrollPane(symbolList), BorderLayout.CENTER);

        Container buttonPanel = new JPanel(new FlowLayout());
        Container okCancelPanel = new JPanel(new GridLayout(1, 2, 10, 0));
        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Set before dispose(), so the caller sees it when the modal show() returns.
                chosen = true;
                dispose();
            }
        });
        getRootPane().setDefaultButton(okButton);
        okCancelPanel.add(okButton);
        JButton cancelButton = new JButton("Cancel");
        ActionListener cancel = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        };
        cancelButton.addActionListener(cancel);
        // Escape runs the same listener as Cancel, so chosen stays false.
        getRootPane().registerKeyboardAction(cancel, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
            JComponent.WHEN_IN_FOCUSED_WINDOW);
        okCancelPanel.add(cancelButton);
        buttonPanel.add(okCancelPanel);
        panel.add(buttonPanel, BorderLayout.SOUTH);

        getContentPane().add(panel, BorderLayout.CENTER);
        pack();
        setResizable(false);
        setLocationRelativeTo(parent);
    }

    /**
     * Fills the list with the tab-separated entries and selects the first one.
     */
    public void setSymbols(ArrayList symbols) {
        symbolList.setListData(symbols.toArray());
        if (symbols.size() > 0) symbolList.setSelectedIndex(0);
        pack();
        setLocationRelativeTo(getOwner());
    }

    public boolean isChosen() {
        return chosen;
    }

    /**
     * Returns the text before the first tab of the selected entry, or null if none is selected.
     */
    public String getSymbol() {
        Object entry = symbolList.getSelectedValue();
        if (entry == null) return null;
        String text = entry.toString();
        int tab = text.indexOf('\t');
        return (tab == -1) ? text : text.substring(0, tab);
    }
}
