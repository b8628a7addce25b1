package mivadex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A rule node pairs a head category with a single tail subtree; most queries about the rule
 * (label, text, annotations, width) are answered by the head, while layout extents come from the
 * tail.
 */
class RuleAST extends SyntaxNode
{
	public GrammarNode head;
	public SyntaxNode tail;
	boolean satisfied;

	public static final int KIND_FIRST = 0;
	public static final int KIND_SECOND = 1;
	public static final int KIND_THIRD = 2;

	/**
	 * Either part may be null here; duplicate and duplicateWithoutMoves pass nulls and fill head
	 * and tail afterwards.
	 */
	public RuleAST(GrammarNode h, SyntaxNode f, SyntaxNode parent)
	{
		super(parent);
		if(Parser.debug){System.out.println("******* Rule Constuctor");}
		head = h;
		tail = f;
		// Each rule gets its own empty annotation list, separate from the head's list.
		annotations = new ArrayList();
	}

	public boolean isUnused()
	{return head.isUnused();
	}

	/**
	 * Auto-expand lives on the head, so head must be set before this is called.
	 */
	public void setAutoExpand(boolean b)
	{head.setAutoExpand(b);
	}

	public boolean isAutoExpand()
	{
		return head.isAutoExpand();
	}

	public void setSatisfied(boolean b)
	{satisfied = b;}

	public boolean isSatisfied()
	{return satisfied;}

	public void accept(ASTVisitor visitor)
	{visitor.visitNode(this);}

	public Dimension measure(SizeProvider visitor)
	{return visitor.getRuleSize(this);}

	public void paint(TreeWriter writer)
	{
		try
		{
			writer.write(this);
		}
		catch (IOException e)
		{
		}
	}

	public String toString()
	{
		StringBuffer buffer = new StringBuffer("");
		buffer.append(head.toString());
		buffer.append(new ArrowSymbol().getText());
		buffer.append(tail.toString());
		return buffer.toString();
	}

	// copies the rule and relinks the move partners to the copy
	public SyntaxNode duplicate(SyntaxNode parent)
	{
		// The copy is built with null head and tail so the duplicated children can be given the
		// copy as their parent.
		RuleAST copy = new RuleAST(null, null, parent);
		copy.setTextStyle(getTextStyle());
		copy.setBorderStyle(getBorderStyle());
		copy.setSpacing(getSpacing());
		copy.setOuterSpacing(getOuterSpacing());
		copy.head = (GrammarNode) head.duplicate(copy);
		copy.tail = tail.duplicate(copy);
		copy.kind = kind;
		copy.repeatable = repeatable;
		copy.moveFrom = moveFrom;
		copy.moveTo = moveTo;
		copy.expanded = expanded;
		copy.moved = moved;
		copy.moveTarget = moveTarget;
		copy.moveIndex = moveIndex;
		copy.moveTargetIndex = moveTargetIndex;
		copy.moveOffsetX = moveOffsetX;
		copy.moveOffsetY = moveOffsetY;
		// Must stay after head is assigned, because setAutoExpand delegates to head.
		copy.setAutoExpand(isAutoExpand());
		copy.setColor(getColor());
		// The move partner is repointed at the copy, and its previous back-link is stashed in
		// rightSibling. This requires the partner's moveFrom to be non-null.
		if (moveTo != null)
		{
			moveTo.rightSibling = moveTo.moveFrom;
			moveTo.moveFrom = copy;
			// If the node the partner used to point back to still holds a stash from an earlier
			// duplicate, that stash is restored onto it and both stashes are cleared, so only one
			// level of stash is kept.
			if (copy.moveTo.rightSibling.leftSibling != null)
			{
				copy.moveTo.rightSibling.moveTo = copy.moveTo.rightSibling.leftSibling;
				copy.moveTo.rightSibling.leftSibling = null;
				copy.moveTo.rightSibling = null;
			}
		}
		// Mirror of the moveTo case for the other direction of the move link.
		if (moveFrom != null)
		{
			moveFrom.leftSibling = moveFrom.moveTo;
			moveFrom.moveTo = copy;
			if (copy.moveFrom.leftSibling.rightSibling != null)
			{
				copy.moveFrom.leftSibling.moveFrom = copy.moveFrom.leftSibling.rightSibling;
				copy.moveFrom.leftSibling.rightSibling = null;
				copy.moveFrom.leftSibling = null;
			}
		}
		return copy;
	}

	// copies the rule without the move links
	public SyntaxNode duplicateWithoutMoves(SyntaxNode parent)
	{
		RuleAST copy = new RuleAST(null, null, parent);
		copy.setTextStyle(getTextStyle());
		copy.setBorderStyle(getBorderStyle());
		copy.setSpacing(getSpacing());
		copy.setOuterSpacing(getOuterSpacing());
		copy.head = (GrammarNode) head.duplicateWithoutMoves(copy);
		copy.tail = tail.duplicateWithoutMoves(copy);
		copy.kind = kind;
		copy.repeatable = repeatable;
		copy.expanded = expanded;
		copy.moved = moved;
		copy.moveTarget = moveTarget;
		copy.moveIndex = moveIndex;
		copy.moveTargetIndex = moveTargetIndex;
		copy.moveOffsetX = moveOffsetX;
		copy.moveOffsetY = moveOffsetY;
		copy.setAutoExpand(isAutoExpand());
		copy.setColor(getColor());
		return copy;
	}

	/**
	 * A null newChild removes the tail, which replaces this whole rule with its head in the
	 * parent. Outside kind 2, attaching a child of kind 4 or 5 turns head and rule into kind 0.
	 * Any other child turns a kind-0 head into kind 1 and marks the child kind 3.
	 */
	public void replaceNode(SyntaxNode oldChild, SyntaxNode newChild)
	{
		TreePanel tree = TreeBuilder.desktop.currentEditor();
		if (newChild == null)
		{
			removeTail();
		}
		else
		{
			tail = newChild;
			newChild.parent = this;
			if (kind != GrammarState.ROOT_TYPE)
			{
				if (newChild.kind != KIND_WORD && newChild.kind != KIND_PHRASE)
				{
					if (head.kind == KIND_FINAL)
					{
						head.kind = KIND_RULE;
						kind = KIND_RULE;
						newChild.kind = KIND_CATEGORY;
					}
				}
				else
				{
					head.kind = KIND_FINAL;
					kind = KIND_FINAL;
				}
			}
		}
		// Any structural change resets painting to the whole tree, and the selection follows the
		// node that was swapped in (null when the tail was removed).
		tree.hoverNode = tree.tree;
		if (oldChild == tree.anchorNode)
		{
			tree.anchorNode = newChild;
		}
	}

	/**
	 * Makes the rule a phrase over the given word: the tail is replaced in place by a single word
	 * node (kind 4), so the rule object and its tail field stay valid for the caller.
	 */
	public void setText(String text)
	{
		CanvasMouseListener.getInstance().prepareForRemoval(tail);
		replaceNode(tail, new GrammarNode(text, this, KIND_WORD));
	}

	public int getLowerEdge()
	{return tail.getLowerEdge(); }

	public int getLeft()
	{return Math.min(head.getLeft(),tail.getLeft());
	}

	public int getRight()
	{return Math.max(head.getRight(),tail.getRight());
	}

	/**
	 * Hit order is the head box, then the head's direct children, then the tail. A hit inside a
	 * head child returns that direct child rather than the deeper node that was hit.
	 */
	public SyntaxNode findNodeAt(int x, int y)
	{
		// are x and y within the bounds of the head node?
		// if so, return the head node only
		if( x < head.getBoundsLeft() ||
				x > head.getBoundsRight() ||
				y > head.getBoundsBottom() ||
				y < head.getBoundsTop())
			;
		else
			return head;

		if(head.hasChildren() )
		{
			SyntaxNode hit  = null;
			int count = head.children.children.size();
			for(int i = 0; i<count; i++ )
			{
				if( (  hit = ((SyntaxNode)(head.children.children.get(i))).findNodeAt(x,y) )   !=  null)
				{return ((SyntaxNode)head.children.children.get(i));}
			}
		}

		int size = childCount();
		for (int i = 0; i<size; i++)
		{
			SyntaxNode node;
			if ((node = getChild(i).findNodeAt(x,y)) != null)
				return node;
		}
		return null;
	}

	/**
	 * Does nothing on the tree root. Otherwise a bare copy of the head is expanded as the tail of
	 * a throwaway rule, and whatever then sits in that tail slot takes this rule's place in the
	 * parent.
	 */
	public void expand() throws ExpandException
	{
		TreePanel tree = TreeBuilder.desktop.currentEditor();
		if(this != tree.tree)
		{
			if(Parser.debug){System.out.println("******* Rule Expand: this != GrammarState.root ");}
			if(Parser.debug){System.out.println("******* InteractiveCanvas.root: "+tree.tree.toString());}

			// expand a copy of the head under a temporary rule
			// and replace this rule with the expanded tail

			GrammarNode tempHead = new GrammarNode("",null, KIND_CATEGORY);
			GrammarNode headCopy = (GrammarNode)(head.duplicateMinimal(null)) ;

			RuleAST temp_r = new RuleAST(tempHead,headCopy,null);
			tempHead.parent = temp_r;
			headCopy.parent = temp_r;

			// temp_r.tail is read only after this call, so any replacement of the head copy made
			// by the expansion is what gets inserted.
			headCopy.expand();

			// replace temp node with tail
			parent.replaceNode( this ,  temp_r.tail );
			// Move links and the blanking are applied after the swap, so they act on the node now
			// in the tree.
			temp_r.tail.copyMoveState( this );
			CanvasMouseListener.getInstance().prepareForRemoval( this );
		}
		else
		{
			if(Parser.debug){System.out.println("******* Rule Expand: this == GrammarState.root " + this.toString());}
			return;
		}
	}

	/**
	 * Same replace-by-expanded-copy procedure as expand, using expandDaughters on the copy.
	 */
	public void expandDaughters() throws ExpandException
	{
		TreePanel tree = TreeBuilder.desktop.currentEditor();
		if(this != tree.tree)
		{
			if(Parser.debug){System.out.println("******* Rule expandDaughters(): this != GrammarState.root ");}
			if(Parser.debug){System.out.println("******* InteractiveCanvas.root: "+tree.tree.toString());}

			// expand a copy of the head under a temporary rule
			// and replace this rule with the expanded tail

			GrammarNode tempHead = new GrammarNode("",null, KIND_CATEGORY);
			GrammarNode headCopy = (GrammarNode)(head.duplicateMinimal(null)) ;

			RuleAST temp_r = new RuleAST(tempHead,headCopy,null);
			tempHead.parent = temp_r;
			headCopy.parent = temp_r;

			headCopy.expandDaughters();

			// replace temp node with tail
			parent.replaceNode( this ,  temp_r.tail );
			temp_r.tail.copyMoveState( this );
			CanvasMouseListener.getInstance().prepareForRemoval( this );
		}
		else
		{
			if(Parser.debug){System.out.println("******* Rule expandDaughters(): this == GrammarState.root " + this.toString());}
			return;
		}
	}

	/**
	 * Does nothing on the tree root. Otherwise the head, set to kind 3, takes this rule's place
	 * and its daughters are dropped.
	 */
	public void removeTail()
	{
		if(Parser.debug){System.out.println("******* Rule removeTail");}

		TreePanel tree = TreeBuilder.desktop.currentEditor();
		if(this != tree.tree)
		{
			if(Parser.debug){System.out.println("******* Rule removeTail: this != GrammarState.root ");}
			if(Parser.debug){System.out.println("******* InteractiveCanvas.root: "+tree.tree.toString());}

			// the head replaces the rule and loses its daughters

			head.kind = KIND_CATEGORY;
			// need to copy move stuff over to head
			head.copyMoveState(this);
			// Styles are inherited from the rule only where the head has none of its own.
			if(head.getTextStyle() == null)
			{
				head.setTextStyle(getTextStyle());
			}

			if(head.getBorderStyle() == null)
			{
				head.setBorderStyle (getBorderStyle());
			}

			if(head.getSpacing() == null)
			{
				head.setSpacing(getSpacing());
			}

			if(head.getOuterSpacing() == null)
			{
				head.setOuterSpacing (getOuterSpacing());
			}
			parent.replaceNode( this , head  );
			// Auto-expand is carried to the head after it is in place; a false value is never
			// copied.
			if( isAutoExpand() )
				head.setAutoExpand(true);
		}
		else
		{
			if(Parser.debug){System.out.println("******* Rule removeTail: this == GrammarState.root " + this.toString());}

			return;
		}
	}

	/**
	 * For a SeqAST tail this returns the tail's own children list, not a copy. Otherwise it
	 * returns a new one-element list.
	 */
	public ArrayList getDaughters()
	{
		ArrayList children = new ArrayList();
		if (tail instanceof SeqAST)
			return ((SeqAST) tail).children;
		else
		{
			children.add(tail);
			return children;
		} // else
	}


	public String getText()
	{
		return(head.getText() );
	}

	public String getLabel()
	{
		return(head.getLabel() );
	}

	public String getName()
	{
		return(head.getName() );
	}


	public void setLabel(String str)
	{
		 head.setLabel (str);
	}


	public void addAnnotation(ParseError err )
	{
		head.addAnnotation(err);
		err.setNode(head);
	}


	public void clearAnnotations()
	{
		head.annotations.clear();
	}


	/**
	 * The head's own text style font takes precedence over the font passed in.
	 */
	public int layoutWidth(Graphics g, Font font, boolean isMain)
	{
		TextMetrics tt = head.getTextStyle();
		if(tt == null)
			return head.layoutWidth(g, font, isMain);
		else
			return head.layoutWidth(g, tt.getFont(), isMain);
	}

	public int totalWidth(Graphics g, boolean isMain)
	{
		return head.totalWidth(g, isMain);
	}

	public int getCenterX()
	{return tail.getCenterX();
	}

	public int widestLabel(int x, Graphics g, boolean isMain)
	{
		x = head.widestLabel(x,g,isMain);
		return tail.widestLabel(x,g,isMain);
	}

	public Dimension layoutTree(Graphics g, boolean isMain, boolean paintDiagram, TreePanel tree){

		Graphics2D g2 = (Graphics2D)g;
		TreeDisplaySettings tds = findBorderStyle();
		if(tds != null){
			if(tds.isAntialiasing())
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			else
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		}

		Dimension size = main.store.measure(tail,g,isMain, true);

		int hh = TextMetrics.lineHeight(g, tail.getScaledFont(isMain));

		// This always evaluates to 6: (w - (w - 2)) / 2 = 1, plus 5.
		int width = Math.max(0,(size.width - (size.width-2)) / 2)+5;
		int height = hh + 5;

		if(!paintDiagram)
		{
			// Centres the tree in at least 370 pixels, or in the panel width. For w = 300: (370 -
			// 298) / 2 + 20 = 56. For w = 500: (500 - 498) / 2 + 20 = 21.
			if(tree == null)
				width = Math.max(0,(Math.max(size.width,370) - (size.width-2) ) / 2)+20;
			else
				width = Math.max(0,(Math.max(size.width,tree.getWidth()) - (size.width-2) ) / 2)+20;

			height = hh + 20;
		}

		TreePainter tp = new TreePainter(width, height,(size.width-2),g,isMain);

		tp.layoutRoot(this);
		// The returned width is the measured tail width, but the height is whatever the painter
		// reached during layout.
		size.height = tp.maxY;

		return size;
	}

	public void paint(Graphics g, int operation, int width, int height, int desktopWidth, int desktopHeight)
	{
		boolean isMain;
		// Operation 1 paints the non-main variant over a 10-pixel-larger area, operation 0 fills
		// the given size, and any other value fills the whole desktop.
		if(operation == 1)
			isMain = false;
		else
			isMain = true;

		// fill with white background
		g.setColor(Color.white);
		if(operation == 1)
			g.fillRect(0,0, width+10, height+10);
		else if(operation == 0)
			g.fillRect(0,0, width, height);
		else
			g.fillRect(0,0, desktopWidth, desktopHeight);

		// paint tree in black
		g.setColor(Color.black);

		TextMetrics.lineHeight(g, tail.getScaledFont(isMain));
		SyntaxTreePainter stp = new SyntaxTreePainter(g, isMain);
		stp.setupPaint(this);

		// Arrows are handled after the tree setup pass.
		ArrowPainter ap = new ArrowPainter(g, isMain);
		ap.setStyle(this);
		accept(ap);

		if(Parser.debug){System.out.println("before painting tree");}

		if(TreeBuilder.desktop.currentEditor() != null && TreeBuilder.desktop.currentEditor().isDraggingSubtree())
			TreeBuilder.desktop.currentEditor().drawDraggedSubtree(g);
	}

	public int childCount()
	{
		if (tail != null)
			return 1;
		else
			return 0;
	} // childCount


	/**
	 * There is at most one child, so the index is ignored.
	 */
	public SyntaxNode getChild(int index)
	{
		return tail;
	} // getChild



	/**
	 * Only the head is reported as a child.
	 */
	public ArrayList getChildren()
	{	if(Parser.debug){System.out.println("******* Ruleast.getRepresentativeASTList");}

	ArrayList representativeList = new ArrayList();
	representativeList.add(head);
	return representativeList;
	}

	/**
	 * Head annotations take precedence over the rule's own; an empty string means there are none.
	 */
	public String getAnnotationText()
	{
		if(head.hasAnnotations()) {
			return head.getFirstAnnotationText();
		}
		else if(hasAnnotations()) {
			return getFirstAnnotationText();
		}
		return "";
	} // getAnnotationText()


	/**
	 * Only runs for kind-0 heads, and the tail must be a GrammarNode. The head text is looked up
	 * among the transformed rule labels, then among the ordered categories. Exact matches stop the
	 * search, and case-insensitive matches count only when the ignore-category-case option is set.
	 */
	public void checkLexicon()
	{
		if( head.kind == KIND_FINAL)// if the node in the grammar lexicon
		{
			// Look for match in category list then words list

			boolean foundInCategoryList = false;
			boolean foundInIgnoreCaseCategoryList = false;
			boolean foundInWordList = false;
			boolean foundInIgnoreCaseWordList = false;

			for(int cnt = 0,  maxCnt = GrammarState.getGrammar().getTransformedRules().size();cnt<maxCnt;cnt++ )
			{
				if(((RuleAST)(GrammarState.getGrammar().getTransformedRules().get(cnt)) ).getLabel().toString().equals( head.getText() ))
				{
					foundInCategoryList = true;
					break;// we want an exact match
				}
				else if(((RuleAST)(GrammarState.getGrammar().getTransformedRules().get(cnt)) ).getLabel().toString().equalsIgnoreCase( head.getText() ))
				{
					foundInIgnoreCaseCategoryList = true;
					// keep looking
				} // else
			}// for
			// If match in ignore case category list and this is set, then change foundInCategoryList to true so that
			// if there is no match in the word list then no error is flagged
			if((foundInIgnoreCaseCategoryList == true) && TreeBuilder.isCheckTreeIgnoreCategoryCase() )
			{
				foundInCategoryList = true;
			}

			for(int cnt = 0,  maxCnt = GrammarState.getGrammar().getOrderedCategories().size();cnt<maxCnt;cnt++ )
			{
				if(((String)(GrammarState.getGrammar().getOrderedCategories().get(cnt)) ).equals( head.getText() ))
				{
					foundInWordList = true;
					break; // we want an exact match
				}
				else if(((String)(GrammarState.getGrammar().getOrderedCategories().get(cnt)) ).equalsIgnoreCase( head.getText() ))
				{
					foundInIgnoreCaseWordList = true;
					// keep looking
				} // else
			}// for
			// If match in ignore case word list and this is set, then change foundInWordList to true so that
			// if there is no match in the word list then no error is flagged
			if((foundInIgnoreCaseWordList == true) && TreeBuilder.isCheckTreeIgnoreCategoryCase() )
			{
				foundInWordList = true;
			}
			// Category known but absent from the ordered categories: this is reported only when
			// the tail is kind 4 (error 1).
			if((foundInCategoryList == true) && (foundInWordList == false))
			{
				if(((GrammarNode)tail).kind == KIND_WORD)// error must be added to tail GrammarNode
				{
					((GrammarNode)tail).addAnnotation(new ParseError(tail, ParseError.KIND_WORD_AS_DAUGHTER, ParseError.wordAsDaughterMessage(head.getText() )));
					return;
				}
				// we have a match in the category list and not in the word list but this is acceptable!!!!
				else
				{
					return;
				}
			}
			else if( ((GrammarNode)tail).kind == KIND_PHRASE)// error must be added to tail GrammarNode
			{
				// A kind-5 tail is an error (code 2) only when the head matches no rule label.
				if(foundInCategoryList == false)
				{
					((GrammarNode)tail).addAnnotation(new ParseError(tail, ParseError.KIND_PHRASE_AS_DAUGHTER, ParseError.phraseAsDaughterMessage(head.getText() )));
					return;
				}
				else
				{
					return;
				}
			} // else
			// if there is a word in the tail then does the word exist and has it been assigned to the correct category
			// (a caret or the empty node sign is not checked)
			else if ((tail.getText()).equals(new CaretOperator().getText()) || (tail.getText()).equals(String.valueOf('\u2205')))
			{
				return;
			}
			else
			{

				// Otherwise the tail text is a word. With no lexicon entry it gets error 6 unless
				// missing or all words are ignored. With entries, one of them must carry the head
				// category, else error 5.
				ArrayList wordList = GrammarState.findItemsByName(tail.getText(), false);

				// if the word is not found then add an annotation
				if(( wordList.size()== 0)&& !TreeBuilder.isCheckTreeIgnoreAllWords() && !TreeBuilder.isCheckTreeIgnoreMissingWords())
				{
					// set tail to error
					((GrammarNode)tail).addAnnotation(new ParseError(tail, ParseError.KIND_WORD_NOT_IN_LEXICON, "Word does not exist in Lexicon"));
				}
				else if(((wordList.size()> 0) && !TreeBuilder.isCheckTreeIgnoreAllWords()) )
				{

					boolean foundCat = false;
					//a word could be in the list more than once because it is assign to many categories
					for(int cnt = 0, maxCnt = wordList.size();cnt<maxCnt;cnt++ )
					{
						TextPair entry = (TextPair)wordList.get(cnt);
						if( ( entry.first).equals( head.getText() ))
						{
							foundCat = true;
							break;// we want an exact match
						}
						else if(((entry.first).equalsIgnoreCase( head.getText() )) && TreeBuilder.isCheckTreeIgnoreCategoryCase())
						{
							foundCat = true;
							break;// we want an exact match but allow ignored case
						}
					}
					if(foundCat)
					{
						// the word is in the list with this category so don't annotate
					}
					else
					{
						((GrammarNode)tail).addAnnotation(new ParseError(tail, ParseError.KIND_WORD_NOT_IN_LEXICON_WITH_CATEGORY, "Word does not exist in Lexicon with category "+head.getText()));

					}

				}// else
			}// else
		}// if Grammar Node
	}


	/**
	 * Returns the first transformed rule whose label matches the head text, or null; case
	 * sensitivity follows the ignore-category-case option.
	 */
	public RuleAST getGrammarRule()
	{

		if(Parser.debug) {
			System.out.println("******* RuleAST.getTransformedRuleFromGrammar");
		}

		boolean matches;
		ArrayList rules =  GrammarState.getGrammar().getTransformedRules();

		for(int i = 0, size = rules.size(); i < size; i++ )
		{
			if(TreeBuilder.isCheckTreeIgnoreCategoryCase())
			{
				matches = (((RuleAST)(rules.get(i))).getLabel().toString().equalsIgnoreCase(head.getText() ));
			}
			else
			{
				matches = (((RuleAST)(rules.get(i))).getLabel().toString().equals(head.getText() ));
			}
			if( matches  )
			{
				if(Parser.debug) {
					System.out.println("******* RuleAST.getTransformedRuleFromGrammar i: "+i);
				}
				return (RuleAST)rules.get(i);
			} // if match found
		} // for each rule in grammar

		if(Parser.debug) {
			System.out.println("******* RuleAST.getTransformedRuleFromGrammar return null ");
		}
		return null;
	}// getGrammarRule



	/**
	 * Caret heads and heads that already carry annotations are skipped, so errors are not stacked.
	 * Word heads go to the lexicon check, and category heads are compared with the grammar rule.
	 * If no rule exists, the tail gets error 4.
	 */
	public void checkRules()
	{
		if(Parser.debug){System.out.println("******* Ruleast.checkRules: rule: "+toString());}

		if(Parser.debug){System.out.println("******* RuleAST.checkRules");}
		if( ( head.getText()).equals(new CaretOperator().getText() ) )
		{
			// if ct than ignore
			return;
		}
		else if(head.hasAnnotations())
		{
			// if problem with head than ignore
			if(Parser.debug){System.out.println("******* RuleAST.checkRules (head_ast.inViolation())");}
			return;
		} // if issue with head
		else if( head.kind == KIND_FINAL )
		{
			// head is a word so check it against the lexicon
			if(Parser.debug){System.out.println("******* RuleAST.checkRules (head_ast.type == GrammarState.grammar.TP_FINAL)");}
			checkLexicon();
		}
		else
		{
			if(Parser.debug){System.out.println("******* RuleAST.checkRules (head_ast.type != GrammarState.grammar.TP_FINAL)");}
			if(Parser.debug){System.out.println("******* RuleAST.checkRules tail_ast: "+tail.toString());}
			ArrayList childNodeList;
			childNodeList = tail.getChildren();
			// Look to see if a rule exists on the grammar

			RuleAST ruleFromGrammar = getGrammarRule();

			if(( ruleFromGrammar != null) && Parser.debug )
			{
				System.out.println("******* RuleAST.checkRules ruleFromGrammar: "+ruleFromGrammar.toString());
			}


			if( ruleFromGrammar == null)
			{
				if(Parser.debug){System.out.println("******* RuleAST.checkRules create trandsgression: Category can not have non-terminating daughters");}
				tail.addAnnotation(new ParseError(tail, ParseError.KIND_CATEGORY_AS_DAUGHTER, ParseError.categoryAsDaughterMessage(head.getText())));
			}// if no rule in grammar matches
			else
			{
				compareTailToGrammar(childNodeList, ruleFromGrammar);
			} // else
		} // else
	}// checkRules


	// Annotates the head when the daughters cannot be derived from the grammar rule

	public void compareTailToGrammar(ArrayList childNodelist, RuleAST ruleFromGrammar)
	{
		if(Parser.debug) { System.out.println("******* RuleAST.compareTailToGrammar - childNodelist: " +childNodelist.toString()+ "ruleFromGrammar: " + ruleFromGrammar.toString() );}

		// The second argument means case-sensitive, hence the negated ignore-case option.
		DerivationVisitor vd = new DerivationVisitor(childNodelist, !TreeBuilder.isCheckTreeIgnoreCategoryCase());
		ruleFromGrammar.accept(vd);


		if( vd.isDerived() == false )
		{
			if(Parser.debug) {
				System.out.println("******* RuleAST.compareTailToGrammar: (!vd.hasBeenDerived())" );
			}

			ParseError transgression = vd.getTransgression();

			// The visitor's error is moved onto the head, and its message is replaced with one
			// naming the head category.
			transgression.setNode(head);


			// update the message with the head's label

			transgression.setMessage( "Daughter(s) conflict with rule for category " + head.getText() );
			head.addAnnotation(transgression);

		}

	}// compareTailToGrammar


}
