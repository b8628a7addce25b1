package mivadex;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

// parse tree node implementation for both directions of tree building
class GrammarNode extends SyntaxNode {

  // string containing node label
  private String text;

  // string containing node subscript
  private String subscript;

  // string containing node superscript
  private String superscript;

  // parsed main label
  public TokenText label;

  // attached insertion node 
  protected InsertionNode insertion;

  // markers for sub/superscripts and highlighting
  public final static String SUB_START = "<sub>";
  public final static String SUB_END = "</sub>";
  public final static String SUP_START = "<sup>";
  public final static String SUP_END = "</sup>";
  public final static String HIGHLIGHT_START = "<__highlight__>";

  private boolean unused;

  protected FeatureList children;


  public GrammarNode(String label, SyntaxNode p, int nodeKind) {

    super(p);

    if (Parser.debug) {
      System.out.println("******* ID Constuctor GrammarAST");
    }

    // The kind must be set before setLabel, which reads it to pick the placeholder for an empty
    // label: the empty-set character (8709) for kinds 4 and 5, the caret symbol for all others.
    kind = nodeKind;

    setLabel(label);

    annotations = new ArrayList();

    unused = false;
   
    // The child group is created after the label, so every node starts with an empty group and
    // hasChildren can rely on it being non-null.
    children = new FeatureList(this);

  }


  public void accept(ASTVisitor v) {
    v.visitGroup(this);
  }


  public Dimension measure(SizeProvider mc) {
    return mc.getIdSize(this);
  }


  // set the subcript and superscript strings, and the main label 
  // from the input string
  public void parseLabel(String label) {

    int subscriptEnd;
    int subscriptStart;
    int superscriptEnd;
    int superscriptStart;

    label = label.trim();

    // The last marker of each kind is used. Each end marker must follow its start marker, or
    // substring throws.
    subscriptStart = label.lastIndexOf(SUB_START);
    subscriptEnd = label.lastIndexOf(SUB_END);

    superscriptStart = label.lastIndexOf(SUP_START);
    superscriptEnd = label.lastIndexOf(SUP_END);

    if (Parser.debug) {
      System.out.println("******* ******* subscriptStart: " +
                         subscriptStart);
    }
    if (Parser.debug) {
      System.out.println("******* ******* superscriptStart: " +
                         superscriptStart);
    }

    // subscript
    if ((subscriptEnd != -1) && (subscriptStart != -1)) {

      // get subscript string
      subscript = label.substring(subscriptStart +
        SUB_START.length(), subscriptEnd);

      if (Parser.debug) {
        System.out.println("******* ******* label.length(): " +
                           label.length());
      }
      if (Parser.debug) {
        System.out.println("******* ******* subscript: " + subscript);
      }

      // also superscript
      if ((superscriptEnd != -1) && (superscriptStart != -1)) {

        // get superscript string
        superscript = label.substring(superscriptStart +
          SUP_START.length(), superscriptEnd);

      }

      // keep just the main label
      this.label = new TokenText(label.substring(0, subscriptStart));
      // A label made only of scripts, such as "<sub>i</sub>", leaves an empty main label, which is
      // shown as the caret instead.
      if (this.label.matches("")) {
        this.label = new TokenText((new CaretOperator()).getText());
      }

      if (Parser.debug) {
        System.out.println("******* ******* label: " + label);
      }

    } else {

      // superscript but no subscript

      // get superscript string
      if ((superscriptEnd != -1) && (superscriptStart != -1)) {

        // get superscript string
        superscript = label.substring(superscriptStart +
          SUP_START.length(), superscriptEnd);

        // keep just the main label
        this.label = new TokenText(label.substring(0, superscriptStart));
        if (this.label.matches("")) {
          this.label = new TokenText((new CaretOperator()).getText());
        }

        if (Parser.debug) {
          System.out.println("******* ******* label: " + label);
        }

      // no subscript or superscript
      } else {
        this.label = new TokenText(label);
      }
    }
  }


  // set the unused-tree flag of this node
  public void setUnused(boolean unused) {
    this.unused = unused;
  }


  // indicates whether this node is marked as an unused tree
  public boolean isUnused() {
    return unused;
  }


  // indicates whether this node has a subscript
  public boolean hasSubscript() {
    // Never null after setLabel, which resets both scripts to "" before parsing.
    return subscript.length() > 0;
  }


  // indicates whether this node has a superscript
  public boolean hasSuperscript() {
    return superscript.length() > 0;
  }


  /**
   * A repeatable node prints as the left bracket symbol, then the label, then the close bracket and
   * plus symbols.
   */
  public String toString() {

    StringBuffer buffer = new StringBuffer("");
    if (repeatable) {
      buffer.append((new LeftBracketSymbol()).getText());
    }
    buffer.append(getLabel());
    if (repeatable) {
      buffer.append((new CloseBracketToken()).getText() +
                    (new PlusSymbol()).getText());
    }
    return buffer.toString();
  }


  // paint the display of this node
  public void paint(TreeWriter t) {
    try {
      t.writeWord(this);
    } catch (IOException ex) {}
  }


  /**
   * Copies this node under the given parent together with its style, move state, insertion,
   * daughters and annotations.
   */
  public SyntaxNode duplicate(SyntaxNode parent) {

    GrammarNode i =
      new GrammarNode(getLabel(), parent, kind);

    i.setTextStyle(getTextStyle());
    i.setSpacing(getSpacing());
    i.setOuterSpacing(getOuterSpacing());
    i.repeatable = repeatable;
    i.moveTo = moveTo;
    i.moveFrom = moveFrom;
    i.expanded = expanded;
    i.moved = moved;
    i.moveTarget = moveTarget;

    i.moveIndex = moveIndex;
    i.moveTargetIndex = moveTargetIndex;
    i.moveOffsetX = moveOffsetX;
    i.moveOffsetY = moveOffsetY;

    i.setAutoExpand(isAutoExpand());
    i.setColor(getColor());

    // handle insertion
    if (insertion != null) {
      // The insertion is copied rather than shared, and its parent is pointed at the copy.
      i.insertion = new InsertionNode(insertion);
      i.insertion.parent = i;
    } else {
      i.insertion = null;
    }

    // set the child group
    i.children = (FeatureList) getChildGroup().duplicate(i);

    // When both ends of a move are copied, the first copy parks the partner's original link in
    // that partner's sibling field and points the partner at the copy. The second copy then links
    // the two copies and restores the original. For example, if A moves to B, copying A sets
    // B.rightSibling = A and B.moveFrom = A'. Copying B then sets A'.moveTo = B', puts B.moveFrom
    // back to A and clears the sibling fields.
    if (moveFrom != null) {
      moveFrom.leftSibling = moveFrom.moveTo;
      moveFrom.moveTo = i;

      // fix up one move
      if (i.moveFrom.leftSibling.rightSibling != null) {
        i.moveFrom.leftSibling.moveFrom =
          i.moveFrom.leftSibling.rightSibling;
        i.moveFrom.leftSibling.rightSibling = null;
        i.moveFrom.leftSibling = null;
      }
    }

    if (moveTo != null) {
      moveTo.rightSibling = moveTo.moveFrom;
      moveTo.moveFrom = i;

      // fix up one move
      if (i.moveTo.rightSibling.leftSibling != null) {
        i.moveTo.rightSibling.moveTo = i.moveTo.rightSibling.leftSibling;
        i.moveTo.rightSibling.leftSibling = null;
        i.moveTo.rightSibling = null;
      }
    }

    Iterator it = annotations.iterator(); // check annotations
    while (it.hasNext()) { // add them to the new node
      // Each error is rebound to the copy, so errors reported later point at the new node.
      i.annotations.add(((ParseError) (it.next())).withNode(i));
    }

    return i;
  }


  // creates a duplicate of this under the given parent
  public SyntaxNode duplicateWithoutMoves(SyntaxNode parent) {

    // Unlike duplicate, moveTo and moveFrom are not copied, so the duplicate is not linked into
    // any move pair.
    GrammarNode i =
      new GrammarNode(getLabel(), parent, kind);

    i.setTextStyle(getTextStyle());
    i.setSpacing(getSpacing());
    i.setOuterSpacing(getOuterSpacing());
    i.repeatable = repeatable;
    i.expanded = expanded;
    i.moved = moved;
    i.moveTarget = moveTarget;

    i.moveIndex = moveIndex;
    i.moveTargetIndex = moveTargetIndex;
    i.moveOffsetX = moveOffsetX;
    i.moveOffsetY = moveOffsetY;

    i.setAutoExpand(isAutoExpand());
    i.setColor(getColor());

    // handle insertion
    if (insertion != null) {
      i.insertion = new InsertionNode(insertion);
      i.insertion.parent = i;
    } else {
      i.insertion = null;
    }

    // set the child group
    i.children = (FeatureList) getChildGroup().duplicate(i);

    Iterator it = annotations.iterator(); // check annotations
    while (it.hasNext()) { // add them to the new node
      i.annotations.add(((ParseError) (it.next())).withNode(i));
    }

    return i;
  }


  public SyntaxNode duplicateMinimal(SyntaxNode parent) {

    // Keeps only label, style, insertion, daughters and annotations. All move state stays at its
    // defaults.
    GrammarNode i =
      new GrammarNode(getLabel(), parent, kind);

    i.setTextStyle(getTextStyle());
    i.setSpacing(getSpacing());
    i.setOuterSpacing(getOuterSpacing());
    i.repeatable = repeatable;
    i.setAutoExpand(isAutoExpand());
    i.setColor(getColor());

    // handle insertion
    if (insertion != null) {
      i.insertion = new InsertionNode(insertion);
      i.insertion.parent = i;
    } else {
      i.insertion = null;
    }

    // set the child group
    i.children = (FeatureList) getChildGroup().duplicate(i);

    Iterator it = annotations.iterator(); // check annotations
    while (it.hasNext()) { // add them to the new node
      i.annotations.add(((ParseError) (it.next())).withNode(i));
    }

    return i;
  }


  /**
   * Extra width for the script column after the label, or 0 when there are no scripts.
   */
  public int measureWidth(Graphics g, boolean zooming) {

    Font font;
    int width = 0;

    // only measure if there are subscripts or super
    if (!hasSuperscript() && !hasSubscript()) {
      return 0;

    // measure both subscript and superscript
    } else {

      // get the font for these
      font = getScriptFont(zooming);

      // use whichever is bigger
      width = Math.max(subscriptWidth(g, font), superscriptWidth(g, font));
    }
    return width;
  }


  public Font getScriptFont(boolean zooming) {

    Font font;
    int size;

    font = getScaledFont(zooming);

    size = font.getSize();
    // Scripts are drawn at 13/21 of the label size; for example, a 21pt label gives 13pt scripts
    // and a 12pt label about 7.4pt.
    font = font.deriveFont((float) size * 13 / 21);

    return font;
  }


  public int subscriptWidth(Graphics g, Font font) {
    FontMetrics metrics = g.getFontMetrics(font);
    return metrics.stringWidth(getSubscript());
  }


  public int superscriptWidth(Graphics g, Font font) {
    FontMetrics metrics = g.getFontMetrics(font);
    return metrics.stringWidth(getSuperscript());
  }


  // width of just the main label
  public int mainLabelWidth(Graphics c, boolean zooming) {
    return layoutWidth(c, getScaledFont(zooming), zooming);
  }


  // width of main label in given font, measured token by token
  public int layoutWidth(Graphics g, Font f, boolean zooming) {

    g.setFont(f);

    ArrayList mytokens = label.tokenize();

    // Summed token by token, so interpretation codes in the label are measured as their tokens.
    return TokenText.sumWidths(TokenText.measureWidths(g, mytokens));
  }


  // width of the main label text in the given font
  public int textWidth(Graphics g, Font f) {
    return SyntaxNode.stringWidth(g, getName(), f);
  }


  public int totalWidth(Graphics c, boolean zooming) {
    // A horizontal extent: main-label width plus script column, e.g. 40 + 8 = 48.
    return mainLabelWidth(c, zooming) + measureWidth(c, zooming);
  }


  // returns the horizontal center of this node
  public int getCenterX() {

    // head of a rule: use the rule's center
    if ((parent instanceof RuleAST) &&
        (this == ((RuleAST) parent).head)) {

      // The head of a rule is centred over the whole rule, not over its own text.
      return parent.getCenterX();

    // general case
    } else {
      return ((getTextLeft() + getTextRight()) / 2);
    }
  }


  // this node has no daughters
  public int childCount() {
    // Daughters live in the child group and are reached through getChildGroup, not getChild.
    return 0;
  }


  public SyntaxNode getChild(int i) {
    return null;
  }


  // number of offspring reached through the parent rule's tail
  public int getOffspringCount() {

    // A single node or rule as the rule's tail counts as one offspring, a sequence tail counts as
    // its daughters, and anything else counts as none.
    if (parent instanceof RuleAST) {

      SyntaxNode tail = ((RuleAST) parent).tail;

      // expand tail case
      if ((tail instanceof GrammarNode) || (tail instanceof RuleAST)) {
        return 1;
      } else if (tail instanceof SeqAST) {
        return tail.childCount();
      }
    }
    return 0;
  }


  // for expanding sequences and rules forwards
  public SyntaxNode getOffspring(int i) {

    if (parent instanceof RuleAST) {

      SyntaxNode tail = ((RuleAST) parent).tail;

      // expand tail case
      if ((tail instanceof GrammarNode) || (tail instanceof RuleAST)) {
        return tail;
      } else if (tail instanceof SeqAST) {
        return tail.getChild(i);
      }
    }
    return null;
  }


  public void setChildren(ArrayList str, boolean isStacked) {

    // Replaces any previous group. Every element must be a GrammarNode, and each is reparented to
    // the new group.
    children = new FeatureList(this);
    children.setStacked(isStacked);

    GrammarNode gn;
    ArrayList newChildren = new ArrayList();

    Iterator it = str.iterator();
    while (it.hasNext()) {
      gn = (GrammarNode) (it.next());
      gn.parent = children;
      newChildren.add(gn);
    }

    children.children = newChildren;
  }


  public ArrayList getFeatures() {

    ArrayList ret = new ArrayList();
    if (children != null) {
      // Returns the group's own list, so changes to it change the daughters.
      return children.children;
    }
    else return ret;
  }


  public boolean hasChildren() {
    return children.children.size() > 0;
  }


  public FeatureList getChildGroup() {
    return children;
  }


  // hit detection
  public SyntaxNode findNodeAt(int x, int y) {

    // Bounds are inclusive on all four sides. The node's own box is tested before its daughters
    // and the insertion.
    if ((x >= getBoundsLeft()) &&
        (x <= getBoundsRight()) &&
        (y <= getBoundsBottom()) &&
        (y >= getBoundsTop())) {
      return this;
    }
    if (hasChildren()) {

      SyntaxNode child;
      ArrayList daughters = children.children;
      int childrenCount = daughters.size();

      for (int i = 0; i < childrenCount; i++) {
        child = (SyntaxNode) (daughters.get(i));
        // The daughter itself is returned even when the hit lies in one of its descendants.
        if (child.findNodeAt(x, y) != null) {
          return child;
        }
      }
    }
    if (hasInsertion()) {
      return getInsertion().findNodeAt(x, y);
    }
    return null;
  }


  // essentially an ArrayList wrapper to allow general
  // processing of Sequence, Rule, and GrammarNode
  public ArrayList getChildren() {

    if (Parser.debug) {
      System.out.println("******* IDAST.getRepresentativeASTList()");
    }

    // wrap the IDAST into an ArrayList
    ArrayList representativeASTList = new ArrayList();
    representativeASTList.add(this);

    return representativeASTList;
  }


  // widest extent of this node, its insertion and its children
  public int widestLabel(int width, Graphics g, boolean zooming) {

    int widest;

    // The widest of the label, the insertion and the laid-out daughters wins.
    widest = Math.max(totalWidth(g, zooming), width);

    if (hasInsertion()) {
      widest = insertion.widestLabel(widest, g, zooming);
    }

    if (hasChildren()) {

      int childrenWidth =
        main.store.measureGroup(children, g, zooming, false).
        width;

      widest = Math.max(widest, childrenWidth);
    }

    return widest;
  }


  // isBlank for element label or expand label
  public boolean isBlank() {

    String text = getLabel().trim();
    // The caret placeholder counts as blank, just like an empty label.
    return text.equals("") || text.equals("^");
  }


  // indicates whether this node can be expanded to generate a subtree
  public boolean isExpandable() {
    return ((parent instanceof RuleAST) && (((RuleAST) parent).tail == this)) ||
            (parent instanceof SeqAST);
  }


  // check the items contained in this node against the current rule set
  // to make sure they match
  public void checkRules() {

    // Kinds 4 and 5 are not checked against the rules.
    if ((kind == KIND_WORD) ||
         (kind == KIND_PHRASE)) {

      if (Parser.debug) {
        System.out.println("******* ******* IDAST.checkRules " + 
          "(type == GrammarState.grammar.TP_WORD || type == " + 
          "GrammarState.grammar.TP_PHRASE) ");
      }
      return;
    }

    // caret and empty set are always acceptable
    if (getText().equals((new CaretOperator()).getText()) ||
        getText().equals(String.valueOf((char) 8709))) {
      return;
    }

    boolean ruleExists = false;
    boolean ruleExistsIgnoringCase = false;

    // The first pass matches with the flag true. The second pass, with false, only runs when the
    // first finds nothing, and tells a capitalization mismatch from a missing category.
    NameSearchVisitor vs = new
      NameSearchVisitor(this, true);

    ArrayList rules = GrammarState.getGrammar().getRules();

    int ruleCount = rules.size();
    for (int i = 0; i < ruleCount; i++) {
      ((RuleAST) rules.get(i)).accept(vs);
      if (vs.isFound()) {
        if (Parser.debug) {
          System.out.println("******* ******* IDAST.checkRules " + 
            "(vs.isTargetFound())");
        }
        ruleExists = true;
        break;
      }
    }

    if (!ruleExists) { // check for case problems

      vs = new NameSearchVisitor(this, false);

      for (int i = 0; i < ruleCount; i++) {
        ((RuleAST) rules.get(i)).accept(vs);
        if (vs.isFound()) {
          if (Parser.debug) {
            System.out.println("******* ******* IDAST." + 
              "checkRules (vs.isTargetFound())");
          }
          ruleExistsIgnoringCase = true;
          break;
        }
      }

      // has case problems
      if (ruleExistsIgnoringCase) {

        // A capitalization mismatch is reported as error 8 only while category case is not
        // ignored. A missing category is always reported as error 0.
        if (!TreeBuilder.isCheckTreeIgnoreCategoryCase()) {

          // check for case match issues
            addAnnotation(
              new ParseError(this,
                             ParseError.KIND_CATEGORY_CAPITALIZATION,
                             "Category does not exist in rules (capitalization?)"));
        }

      // totally undefined
      } else {

        if (Parser.debug) {
          System.out.println("******* ******* IDAST.checkRules " + 
            "(!ruleExists))");
        }
        addAnnotation(
          new ParseError(this,
                         ParseError.KIND_CATEGORY_NOT_IN_RULES,
                         "Category does not exist in rules"));
      }
      return;
    }
  }


  // indicates whether this node has annotations, i.e. records of parsing errors
  public boolean hasAnnotations() {
    if (!annotations.isEmpty()) {
      return !annotations.isEmpty();
    }
    return !annotations.isEmpty();
  }


  public void addAnnotation(ParseError error) {

    // Besides storing the error, it is added to the panel's check list and the whole tree is
    // marked incorrect.
    TreePanel treePanel = TreeBuilder.desktop.currentEditor();

    annotations.add(error);
    treePanel.checkItems.add(error);
    treePanel.setTreeCorrect(false);
  }


  // generate a subtree with the current rule set using this label as the mother
  public void expand() throws ExpandException {

    // these kinds are not expanded
    if ((kind == KIND_PHRASE) ||
        (kind == KIND_WORD) ||
        (kind == KIND_FEATURE)) {
      return;
    }

    TreePanel treePanel = TreeBuilder.desktop.currentEditor();

    if (Parser.debug) {
      System.out.println("******* ******* ID Expand - lastClickedNode: " +
                         treePanel.anchorNode.toString());
    }
    if (Parser.debug) {
      System.out.println(
        "******* ******* ID Expand - InteractiveCanvas.root: " +
           treePanel.tree.toString());
    }
    if (Parser.debug) {
      System.out.println("******* InteractiveCanvas.root " +
        "== InteractiveCanvas.lastClickedNode: " +
        (treePanel.tree == treePanel.anchorNode));
    }

    RuleAST rule;
    rule = GrammarState.getGrammar().findTransformedRule(getText());

    if ((rule != null) && Parser.debug) {
      System.out.println("******* ******* ID Expand rule !=" +
                         " nul: " + rule.toString());
    }
    boolean ruleExists = false;
    if (GrammarState.getGrammar().findCategory(getText()) != null) {
      ruleExists = true;
    }

    if ((rule == null) || (ruleExists)) {

      if (Parser.debug) {
        System.out.println("******* ******* ID Expand rule ==" + 
          " null ");
      }

      // A node without a parent cannot be replaced, so it is left as it is.
      if (parent == null) {
        return;
      }

      // no rule: build one from the label to a prompted terminal
      String rhs = GrammarState.promptTerminateWord(this);
      // A null answer from the prompt aborts the expansion. An empty answer becomes the empty-set
      // terminal.
      if (rhs == null) {
        throw new ExpandException();
      } else if (rhs.equals("")) {
        rhs = String.valueOf((char) 8709);
      }

      // Builds a new rule from this label (kind 0) to the entered terminal (kind 4) and gives it
      // this node's styles.
      GrammarNode lhs =
        new GrammarNode(getLabel(), null,
                        KIND_FINAL);

      lhs.setTextStyle(getTextStyle());
      lhs.setBorderStyle(getBorderStyle());
      lhs.setSpacing(getSpacing());
      lhs.setOuterSpacing(getOuterSpacing());

      GrammarNode r =
        new GrammarNode(rhs, null,
                        KIND_WORD);

      // generate a rule
      RuleAST newAST =
        new RuleAST(lhs, r, parent);

      newAST.setTextStyle(getTextStyle());
      newAST.setBorderStyle(getBorderStyle());
      newAST.setSpacing(getSpacing());
      newAST.setOuterSpacing(getOuterSpacing());

      newAST.kind = KIND_FINAL;

      lhs.parent = newAST;

      r.parent = newAST;

      // Move state is copied before the swap, so moves that point at this node carry over to the
      // rule replacing it.
      newAST.copyMoveState(this);

      parent.replaceNode(this, newAST);
      return;
    }

    RuleAST newRule = (RuleAST)
      rule.duplicate(parent);
    // The rule was found from the main label only, so the head takes the full label to keep this
    // node's scripts.
    newRule.head.setLabel(getLabel());

    if (Parser.debug) {
      System.out.println(
        "******* ******* ID Expand - before parent " +
        "replace - parent: " + parent.toString());
    }
    if (Parser.debug) {
      System.out.println(
        "******* ******* ID Expand - before parent " +
        "replace - this: " + this.toString());
    }
    if (Parser.debug) {
      System.out.println(
        "******* ******* ID Expand - before parent " +
        "replace - rule: " + rule.toString());
    }

    newRule.head.setTextStyle(getTextStyle());
    newRule.head.setBorderStyle(getBorderStyle());
    newRule.head.setSpacing(getSpacing());
    newRule.head.setOuterSpacing(getOuterSpacing());

    newRule.setTextStyle(getTextStyle());
    newRule.setBorderStyle(getBorderStyle());
    newRule.setSpacing(getSpacing());
    newRule.setOuterSpacing(getOuterSpacing());

    // The tail is expanded before the rule replaces this node in the parent.
    expandTail(newRule.tail, newRule);
    newRule.copyMoveState(this);
    parent.replaceNode(this, newRule);
  }


  // expand this node with its matching rule, if any
  public void expandDaughters() throws ExpandException {

    RuleAST rule;
    rule = GrammarState.getGrammar().findTransformedRule(getText());

    if ((rule != null) && Parser.debug) {
      System.out.println("******* ******* ID Expand rule !=" +
                         " nul: " + rule.toString());
    }

    // With no matching rule, the node is left unchanged and no prompt is shown.
    if (rule == null) {
      return;
    }

    RuleAST newRule = (RuleAST) rule.duplicate(parent);

    if (Parser.debug) {
      System.out.println("******* ******* ID Expand - before parent " +
        "replace - parent: " + parent.toString());
    }
    if (Parser.debug) {
      System.out.println("******* ******* ID Expand - before parent " +
        "replace - this: " + this.toString());
    }
    if (Parser.debug) {
      System.out.println("******* ******* ID Expand - before parent " +
        "replace - rule: " + rule.toString());
    }

    expandTail(newRule.tail, newRule);
    newRule.copyMoveState(this);
    parent.replaceNode(this, newRule);
  }


  // expand the tail of a rule, prompting for the daughter count
  // when the tail is marked
  public void expandTail(SyntaxNode tail, RuleAST rule) throws ExpandException {

    if (Parser.debug) {
      System.out.println("******* ID ExpandTail: " + tail.toString());
    }

    if (tail.repeatable) {

      if (Parser.debug) {
        System.out.println("******* ID ExpandTail - tailAST.rep == true");
      }

      int wordCount = 1;
      // A non-numeric answer or a cancelled prompt ends the expansion with ExpandException.
      try {
        wordCount =
          new Integer(promptDaughterCount(tail, rule))
          .intValue();
      }
      catch (Exception ex) {
        throw new ExpandException();
      }

      // a single daughter keeps the tail, otherwise build a sequence
      if (wordCount == 1) {
        tail.repeatable = false;
      } else {

        SeqAST i = new SeqAST(parent);

        while (wordCount > 0) {
          SyntaxNode copy =
            tail.duplicate(i);
          copy.repeatable = false;
          collectTail(i, copy);
          wordCount--;
        }

        i.repeatable = false;
        rule.replaceNode(tail, i);
      }
    }

    // if the tail is a list, expand it
    if (rule.tail instanceof ListNode) {
      rule.tail.expand();
    }
  }


  // add a copy of the node to the sequence, flattening a copied
  // sequence into its daughters
  public void collectTail(SeqAST i, SyntaxNode copy) {

    // A copied sequence is flattened into its daughters, so sequences are never nested inside the
    // new one.
    SyntaxNode last =
      copy.duplicate(copy.parent);

    if (last instanceof SeqAST) {

      ListNode sequence = (SeqAST) last;

      int sequenceSize = sequence.children.size();

      for (int j = 0; j < sequenceSize; j++) {
        i.children.add(sequence.children.get(j));
        ((SyntaxNode) sequence.children.get(j)).parent = i;
      }
    } else {
      i.children.add(last);
    }
  }


  public String getSubscript() {
    return subscript;
  }


  public String getSuperscript() {
    return superscript;
  }


  // gets the tokens in the node, these can include
  // interpretation codes
  public String getText() {
    return label.getText();
  }


  // returns text
  public String getLabel() {
    return text;
  }


  // initializes the label
  public void setLabel(String s) {

    if (s.equals("")) {
      if ((kind == KIND_WORD) ||
          (kind == KIND_PHRASE)) {
        s = String.valueOf((char) 8709);
      } else {
        s = (new CaretOperator()).getText();
      }
    }
    // The full text, markers included, is kept in text. The parsed main label and scripts are
    // derived from it.
    this.text = s;
    // The scripts are reset before parsing, so a label without scripts does not keep old ones.
    subscript = "";
    superscript = "";
    this.label = new TokenText(this.text);

    parseLabel(label.getText());
  }


  public String getName() {
    // The caret placeholder is shown as the empty set for kinds 4 and 5 and as a blank space
    // otherwise.
    if (label.getText().equals((new CaretOperator()).getText())) {
      return new StringBuffer().append((char) ((kind == KIND_PHRASE) ||
                                               (kind == KIND_WORD) ? 8709 :
                                               32)).toString();
    } else {
      return label.getText();
    }
  }


  public boolean hasInsertion() {
    return insertion != null;
  }


  public String getInsertionText() {
    // Requires an insertion; check hasInsertion first.
    return insertion.getText();
  }


  public void removeInsertion() {

    insertion = null;

    TreePanel treePanel = TreeBuilder.desktop.currentEditor();

    // After the removal, a copy of the whole tree is pushed as an undoable step.
    treePanel.pushHistory(treePanel.tree.duplicate(
      treePanel.tree.parent), "Remove Insertion");

    treePanel.refreshView();
  }


  public void addInsertion(boolean create) {

    String s = "";
    // An existing insertion's text fills the dialog and is then replaced.
    if (hasInsertion()) {
      s = getInsertionText();
    }

    // ask for the insertion text
    if (create) {
      SymbolInputDialog dialog = new SymbolInputDialog(main.
        frame, "Add Insertion", "Enter the insertion:");

      TreeBuilder.dialog = dialog;
      dialog.setText(s);
      dialog.show();
      TreeBuilder.dialog = null;

      // If the dialog is cancelled, the current insertion stays as it is.
      if (!dialog.getAccepted()) {
        return;
      }
      s = dialog.getText();
      if ((s.equals(""))) {
        s = String.valueOf((char) 8709);
      }
      if (s == null) {
        return;
      }
    } else {
      // Without create, the insertion is the empty set and no prompt is shown.
      s = String.valueOf((char) 8709);
    }

    insertion = new InsertionNode(s,
                                  InsertionNode.
                                  defaultCenterX,
                                  InsertionNode.
                                  defaultTopY,
                                  this, create);

    TreePanel treePanel = TreeBuilder.desktop.currentEditor();

    treePanel.refreshView();
  }


  // lower edge, taking the children or the insertion into account
  public int getLowerEdge() {

    int edge = super.getLowerEdge();

    // With daughters, the edge lies below the last daughter by that daughter's bottom-to-text gap,
    // e.g. bottom 100 and text bottom 90 give 110. An insertion takes priority over daughters.
    if (hasChildren() && !hasInsertion()) {

      ListNode group = getChildGroup();
      int childCount = group.childCount();
      GrammarNode lastChild =
        (GrammarNode) group.getChild(
        childCount - 1);

      edge = (2 * lastChild.getBoundsBottom()) -
        lastChild.getTextBottom();

    } else if (hasInsertion()) {
      InsertionNode insertion = getInsertion();
      edge = insertion.getLowerEdge();
    }

    return edge;
  }


  // boundary edges for wrapping
  public int getLeft() {

    int left = getBoundsLeft();

    if (hasChildren()) {
      left = Math.min(left, 
        getChildGroup().getLeft());
    }
    if (hasInsertion()) {
      left = Math.min(left, getInsertion().
        getBoundsLeft());
    }

    return left;
  }


  public int getRight() {

    int right = getBoundsRight();

    if (hasChildren()) {
      right = Math.max(right, 
        getChildGroup().getRight());
    }
    if (hasInsertion()) {
      right = Math.max(right, getInsertion().
        getBoundsRight());
    }

    return right;
  }


  public void setCenterX(double x) {

    // do the insertion
    x -= (getBoundsLeft() +
      (getBoundsRight() -
        getBoundsLeft()) / 2);

    insertion.setCenterX(x);
  }


  public void setTopY(double y) {

    // do the insertion
    y -= getBoundsBottom();

    insertion.setTopY(y);
  }
  
  
  public boolean isCompound() {
    return kind == KIND_PHRASE ||
           kind == KIND_WORD;
  }


  public boolean acceptsBorderStyle(TreeDisplaySettings i) {    
    // && binds tighter than ||, so the last clause reads (not compound and kind not 10) and not an
    // InsertionNode. Kind 5 needs a style that allows compound items, and kind 4 one that allows
    // phrases.
    return ((kind == KIND_PHRASE) && i.isPhraseBranch()) ||
           ((kind == KIND_WORD) && i.isWordBranch()) ||
            (!isCompound() && (kind != KIND_FEATURE)) &&
              !(this instanceof InsertionNode);
  }


  public InsertionNode getInsertion() {
    return insertion;
  }


  public void setInsertion(InsertionNode i) {
    insertion = i;
  }

}
