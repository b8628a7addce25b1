package mivadex;

import java.awt.Color;
import java.awt.Dimension;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.border.SoftBevelBorder;

/**
 * A node that goes in the tree model that represents, in string form, a
 * bar-separated list of mutually exclusive choices.
 * <p>
 * The expand() method gives a list of choices, one of which can be
 * chosen.  This OrList node is then replaced with the node chosen.
 */
class OrListNode extends ListNode 
{
  /** Whether the choices are written in parentheses and may be left out. */
  boolean parenthesized;
  
	/**
	 * Construct this node with a parent.
	 * @param parent This node's parent
	 */
	OrListNode(SyntaxNode parent, boolean parenthesized)
	{
		super(parent);
		if (Parser.debug) System.out.println("******* OrList Constuctor");
		// Starts with an empty child list, whatever the superclass set up.
		children = new ArrayList();
		this.parenthesized = parenthesized;
	}
	/**
	 * Get the label of this node.
	 * @return Always "OrListAST".
	 */
	public String getLabel(){ return "OrListAST"; }
	public String getText(){ return "OrListAST"; }
  
  	public String getName(){return getText();}


	/**
	 * Do nothing since this node does not have a name.
	 */
	public void setLabel(String name){}
	/**
	 * Have the visitor visit this node in its OrList context.
	 * @see ASTVisitor
	 */
	public void accept(ASTVisitor v)
	{
		v.visitOrList(this);
	}
	/**
	 * Measure this node with the given context.
	 */
	public Dimension measure(SizeProvider c)
	{
		return c.getOrSize(this);
	}
	/**
	 * Get the textual representation for this OrList node: its children
	 * separated by the BarOperator with a space on each side, surrounded by
	 * parentheses when collapsible and by braces otherwise.  A single child
	 * of a non-collapsible list is shown on its own.
	 * @see BarOperator
	 */
	public String toString()
	{
    // A lone choice that cannot be left out is shown bare, without braces and without the
    // PlusSymbol marker.
    if (childCount() == 1 && !isCollapsible())
      return getChild(0).toString();
		StringBuffer s = new StringBuffer("");
    if (isCollapsible())
      s.append(new OpenParen().getText());
    else
      s.append((new LeftBraceMarker()).getText());
		int n= childCount();
		// Needs at least one child here.
		s.append(getChild(0).toString());
		// Two children a and b give a, then " | ", then b, between the opening and closing marks.
		String sep = " "+(new BarOperator()).getText()+" ";
		for (int u=1;u<n;u++){
			s.append(sep);
			s.append(getChild(u).toString());
		}
    if (isCollapsible())
      s.append((new CloseParenToken()).getText());
    else
		  s.append((new RightBraceSymbol()).getText());
		// The repeatable marker follows the closing mark.
		if (repeatable)
			s.append((new PlusSymbol()).getText());
		return s.toString();
	}
	/**
	 * Paint this node with the TreeWriter passed in at the location
	 * already in the TreeWriter instance.
	 * @param g The TreeWriter instance to which to paint this data.
	 */
	public void paint(TreeWriter g)
	{
		try
		{
			// A failed write is ignored, so painting goes on with the next node.
			g.writeGroup(this);
		}
		catch (IOException e)
		{
		}
	}
  
  public boolean isCollapsible(){
    return parenthesized;
  }
  
	/**
	 * Expand the node in the GUI.  Offer this node's children (and "none"
	 * when the list is collapsible) in a dialog showing the enclosing rule.
	 * <p>
	 * The chosen child replaces this node.  If it is repeatable it is expanded
	 * as an optional node; if it is a list it is expanded in turn.
	 * Cancelling the dialog throws an ExpandException.
	 */	
	public void expand() throws ExpandException{
		TreePanel treePanel = TreeBuilder.desktop.currentEditor();
		if (Parser.debug)
			System.out.println("******* InteractiveCanvas.root == InteractiveCanvas.lastClickedNode: "+(treePanel.tree == treePanel.anchorNode));
		String[] choices;
		
		int n = childCount();
    // A collapsible list needs one extra slot, which holds "none".
    if (!isCollapsible())
      choices = new String[n];
    else
      choices = new String[n+1]; //add "none" at the end
		Map m = new HashMap();
		
		for (int k=0;k<n;k++){
      SyntaxNode child = getChild(k);
			choices[k]= child.toString();
			// Choices are looked up by their text, so children with identical text collapse to the
			// later one.
			m.put(choices[k], child);
		}

    if (isCollapsible())
      choices[n] = "none";
		//show the text of the enclosing rule
    SyntaxNode rule = this;
    // Starts from the parent and climbs until a RuleAST is found; this node must have one above
    // it.
    do
    {
      rule = rule.parent;
    }while (!(rule instanceof RuleAST));
		String t = rule.toString();
		JTextField ruleField = new JTextField(t);
		ruleField.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
		ruleField.setBackground(Color.lightGray);
		ruleField.setEditable(false);
		ruleField.setCaretPosition(0);
		// Rule text longer than 90 characters gets a fixed 475 by 23 size so the dialog keeps a
		// bounded width; the caret at 0 shows the start of the rule.
		if (t.length() > 90) ruleField.setPreferredSize(new Dimension(475, 23));
		String title = "Select choice:";
		//put up the dialog here
		if (Parser.debug) System.out.println("******* before OrList option dialog");
		AutoCompleteListPanel combo= new AutoCompleteListPanel(choices,title);
		combo.setTextEditable(false);
		Object[] messages = {ruleField, combo};
		String[] options = {"OK", "Cancel"};
		int selection = JOptionPane.showOptionDialog(main.frame, messages, "Add Daughter(s)", JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, options[0]);
		// OK_OPTION is 0, the index of "OK" in options; Cancel (1) and closing the dialog (-1)
		// both throw ExpandException.
		if (selection == JOptionPane.OK_OPTION)
			{
				if (Parser.debug) System.out.println("********************combo.getSelected: "+combo.getText());
				String choice = combo.getText();
        // "none" removes this node, with nothing put in its place.
        if (choice.equals("none")){
          parent.replaceNode(OrListNode.this,null);
          return;
        }
				SyntaxNode newChildAST = (SyntaxNode) m.get(choice);
				// Text that matches no child is treated like a cancel.
				if (newChildAST == null){
					throw new ExpandException();
				}
				//put the chosen node in place of this one, then expand it
				//further if needed
        parent.replaceNode(OrListNode.this, newChildAST);
				// The replacement happens first, so a further expansion works on the node already
				// in the tree; a list child opens its own dialog in turn.
				if (newChildAST.repeatable){
					if (Parser.debug) System.out.println("******* newChildAST.rep == true: "+newChildAST.toString());
					expandOptional(newChildAST);
				}
				else if (newChildAST instanceof ListNode){
					if (Parser.debug) System.out.println("******* newChildAST instanceof ListAST: "+newChildAST.toString());
					newChildAST.expand();
				}
			}
		else throw new ExpandException();
	}//end OrListAST.expand()
	/**
	 * Replace a node with a sequence.
	 */
	public void replaceWithSequence(SyntaxNode node, SeqAST s) throws ExpandException
	{
		replaceNode(node, s);
	}
	/**
	 * Replace a child of this node with the children of an OrList, inserted
	 * at the child's position.
	 */
	public void replaceWithOrList(SyntaxNode c, OrListNode l)
	{
		// Finds c by identity, removes it, then inserts l's children at its index. For example,
		// children a, c, d with l holding x, y become a, x, y, d.
		if (Parser.debug) System.out.println("******* OrList replaceWithOrList");
		//do this manipulation with array offsets
		int n = children.size();
		int i = 0;
		for (;i<n;i++)
			if (children.get(i) == c)
				break;
		if (i == n)
			if (Parser.debug) System.out.println("couldn't find it");
		children.remove(i);
		
		//nothing to insert when the replacement list is null
		if (l == null) return;
		n = l.children.size();
		for (int u=0;u<n;u++){
			//for each item in the new block, insert it at this node's place and
			//slide everything after that down by 1.
			insertChild(OrListNode.this, (SyntaxNode) l.children.get(u), i+u);
		}
	}
	/**
	 * Insert a new child  at the given child position.
	 */
	public void insertChild(ListNode list, SyntaxNode c, int i)
	{
		// Later children shift up by one, and c is reparented to list.
		list.children.add(i,c);
		c.parent = list;
	}
	/**
	 * Duplicate this node by copying all the subnodes recursively
	 */
	public SyntaxNode duplicate(SyntaxNode par)
	{
		// Deep copy under par: each child is duplicated with the new node as its parent, and text
		// style and the repeatable flag carry over.
		OrListNode newNode = new OrListNode(par, parenthesized);
		newNode.setTextStyle(getTextStyle());
		int n = children.size();
		for (int u=0;u<n;u++)
			newNode.children.add(((SyntaxNode) children.get(u)).duplicate(newNode));
		newNode.repeatable = repeatable;
		return newNode;
	}
	/**
	 * Make a copy of this node and all its children.  Return a node that
	 * constitutes the copy.
	 */
	public SyntaxNode duplicateWithoutMoves(SyntaxNode par)
	{
		// Same as duplicate(); the copy shares no children with this node.
		return duplicate(par);
	}
}//end OrListAST
