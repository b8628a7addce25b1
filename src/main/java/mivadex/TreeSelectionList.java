package mivadex;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;

/**
 * Display all trees in a list that can be selected, removed, or have
 * their names edited.
 */
public class TreeSelectionList extends StringList
{
  public TreeSelectionList()
  {
    super();
    // Selecting an entry is handled by TreeSelectionListener from construction on.
    this.addListSelectionListener(new TreeSelectionListener(this));
  }
  /**
   * Add a rule to this list and to the grammar
   */
  public void addNode(RuleAST node)
  {
  	if (Parser.debug) System.out.println("Tree Selection List********************AddToListAndGrammar");
  	// The rule goes into the grammar even when its label is already listed.
  	GrammarState.getGrammar().addRule(node);
  	insertSorted(node);
  }
  /**
   * Add a rule, putting them in alphabetical order
   */
  public void insertSorted(RuleAST node)
  {
    // Linear scan with case-sensitive compareTo, so uppercase labels sort before lowercase.
    // Inserting "c" into "b", "d" lands at index 1; an equal label returns without inserting.
    int n = getItemCount();
    if (n == 0)
      insertItem(0, node.getLabel());
    else {
      int k=0;
      for (;k<n;k++)
      {
        if (compareItem(node.getLabel(), k) == 0) 
        {
          return; // item already in list
        }
        if (node.getLabel().compareTo(getItem(k)) < 0)
            break;
        
      }
      insertItem(k, node.getLabel());
    }
  }
  public void removeTree(){
    if (Parser.debug) System.out.println("Tree Selection List********************Remove tree");
	TreeBuilder.desktop.getCurrentTree();
    JInternalFrame f = TreeBuilder.desktop.getSelectedFrame();
     if (f == null)
      return;
      String s= f.getTitle();
      int answer = JOptionPane.showConfirmDialog(main.frame,
      "Are you sure you want to remove tree "+s+"?", "Tree Builder",
      JOptionPane.YES_NO_OPTION);
      // Only an explicit Yes goes on to remove the tree.
      if (answer == JOptionPane.NO_OPTION || answer == JOptionPane.CLOSED_OPTION) 
          return;
      // Close the tree's frame
      try {
        // A failure to close the frame is ignored, and the tree is still removed.
        f.setClosed(true);
      } catch (Exception e) {}
      //Remove the tree
      removeTreeByName(s);
  }
  public void removeTreeByName(String s)
  {
  	if (Parser.debug) System.out.println("Tree Selection List********************remove tree");
	    // Removes the entry, passes the tree to GrammarState.removeTree() and marks the grammar
	    // modified; an empty list turns off the grammar menu and the unused-state toolbar flag.
	    removeMatching(s);
		GrammarState.removeTree(GrammarState.getGrammar().getTree(s));
		FileManager.grammar.modified = true;
	    if (this.getItemCount() == 0){
			EditMenu.setFeatureItemsEnabled(false);
			
			EditorToolBar.setUnusedState(false);
	    }
	
  }
  public void renameTree(RuleAST node, String name)
  {
  	if (Parser.debug) System.out.println("Tree Selection List********************rename tree");
	    // Removed under the old label first, because the lookup uses it; only then is the label
	    // changed and the node re-added in sorted order.
	    removeTreeByName(node.getLabel());
        node.setLabel(name);
        addNode(node);
        this.setSelectedValue(name, true);
  }
  
}
