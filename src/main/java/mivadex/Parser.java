/*
 * Reads grammar text as a token stream and builds a tree of rules, alternatives, sequences,
 * identifier nodes, feature lists and insertions by recursive descent, keeping one token of
 * lookahead in currentToken. The constructor loads the first token, and parse() turns it into the
 * GrammarAst and clears the tree, rule, variable and lexicon views. It then parses rules until a
 * delimiter or end of file and sends each one to a view or to the grammar according to its kind.
 * Nodes with move or move-target marks are paired through matchMap while their rule is parsed.
 */
package mivadex;

import java.awt.Color;


public class Parser{


	/**
	 * Shared switch for trace output; other classes, such as the visitors, also read it.
	 */
	public static boolean debug = false;
	private TokenScanner lexer;
	/**
	 * The single lookahead token. Every parse method decides by inspecting it, and only advance
	 * and expect replace it.
	 */
	private NameHolder currentToken;
	private GrammarAst grammar;
	/**
	 * Maps a move index, as a string, to the first unpaired node seen with that index; an entry is
	 * not removed when a match is found.
	 */
	private java.util.HashMap matchMap;

	public Parser(){
	}

	/**
	 * Loads the first token right away, so parse() can read it without advancing. Comment text the
	 * lexer gathers from this point is later copied into the grammar.
	 */
	public Parser(TokenScanner lexer, String grammarName)throws java.io.IOException{
		this.lexer = lexer;
		this.lexer.resetComment();
		advance();
		matchMap = new java.util.HashMap();
	}


	public GrammarAst parse() throws SyntaxException, java.io.IOException{

		if(debug) System.out.println("******* ******* ******* Parser Parse() ");

		if(debug) System.out.println("******* Parser Parse(): Grammar Constructor");
		// The token loaded by the constructor is handed to the GrammarAst constructor, and advance
		// then moves on to the rule text.
		grammar = new GrammarAst(currentText());

		// Must be registered before any rule is parsed, because addRuleToLists reaches the grammar
		// through GrammarState for lexicon and category entries.
		GrammarState.setGrammar(grammar);

		RuleAST first = null;
		advance(); 

		// An optional CSharpZeroSymbol or CSharpOneSymbol token is consumed here; nothing in this
		// code records which one appeared.
		if(currentText().equals(new CSharpZeroSymbol().getText())) {
			if(debug) System.out.println("******* ******* ******* ConstraintsOffToken ");
			expect(new CSharpZeroSymbol().getText());
		}
		else if(currentText().equals(new CSharpOneSymbol().getText())) {
			if(debug) System.out.println("******* ******* ******* ConstraintsOnToken ");
			expect(new CSharpOneSymbol().getText());
		}

		if(debug) System.out.println("******* ******* ******* Parser Clear Lists before");

		// Views are emptied before any rule is added, so parsing a second grammar does not pile
		// its rules on top of the first.
		TreeBuilder.getTreePanel().clearItems();
		TreeBuilder.getGrammarRules().clearItems();
		TreeBuilder.getGrammarVariables().clearItems();
		TreeBuilder.getGrammarLexicon().clear();

		TreeBuilder.getCommentArea().setText("");
		if(debug) System.out.println("******* ******* ******* Parser Clear Lists after");

		// Comment text the lexer collected since resetComment is appended to the grammar's buffer
		// before loadText runs.
		grammar.textBuffer.append(lexer.getComment().toString());
		grammar.loadText();

		// A grammar with no rules is returned with its views already cleared.
		if(currentText().equals(new EndOfFileMarker().getText())) {
			return grammar;
		}

		// The first rule gets a null parent and later rules get the grammar. matchMap is fresh
		// from the constructor at this point, so it is cleared only before later rules.
		first = parseRule(null);

		if(first == null) {
			throw new SyntaxException("invalid grammar");
		}
		addRuleToLists(first);

		// Stops at a token whose first character TokenScanner treats as a delimiter, or at end of
		// file.
		while(!TokenScanner.isDelimiter(currentChar()) && 
			!currentText().equals(new EndOfFileMarker().getText())) {
			// Clearing per rule means a move mark pairs only with a target inside the same
			// top-level rule.
			matchMap.clear();
			RuleAST ast = parseRule(this.grammar);  
			if(ast == null) {
				throw new SyntaxException("invalid grammar");
			}
			addRuleToLists(ast);
		}

		GrammarState.refreshLexicon();
		if(debug) System.out.println("done parse");
		return grammar;
	}

	/**
	 * Parses one rule ending with a dot. Prefixes are read in a fixed order: kind marker, move
	 * mark with its index token, move-target mark with its token, font context, layout, spacing,
	 * outer spacing, then an H token with a colour token. A prefix out of that order is not taken
	 * here and is left for parseId to accept or reject.
	 */
	public RuleAST parseRule(SyntaxNode parent) 
				throws SyntaxException, java.io.IOException{
		int kind = SyntaxNode.KIND_RULE;
		if(debug) System.out.println("PARSING RULE");
		RuleAST rule = null;
		GrammarNode head = null;
		SyntaxNode tail = null;
		lexer.resetComment();

		String moveInfo = "";
		String moveTargetInfo = "";
		TextMetrics context = null;
		TreeDisplaySettings layout = null;
		BranchStyle ref = null;
		BranchStyle nodeSpace = null;
		Color branchColor = null;
		boolean moved = false;
		boolean moveTarget = false;


		// Variable rules return early through parseVariable, so they take no kind marker, move
		// marks or style prefixes.
		if(currentText().equals(new VSharpSymbol().getText())) {
			if(debug) System.out.println("******* ******* ******* Parsing rule of TP_VARIABLE");
			expect(new VSharpSymbol().getText());
			rule = parseVariable(parent);
			return rule;
		}
		else {

			// With none of these markers, the kind stays KIND_RULE.
			if(currentText().equals(new FMarker().getText())) {
				kind = SyntaxNode.KIND_FINAL;
				expect(new FMarker().getText());
			} else if(currentText().equals(new TypeSymbol().getText())) {
				kind = GrammarState.ROOT_TYPE;
				expect(new TypeSymbol().getText());
			} else if(currentText().equals(new LcMarker().getText())) {
				kind = SyntaxNode.KIND_CATEGORY_ENTRY;
				expect(new LcMarker().getText());
			} else if(currentText().equals(new LMarker().getText())) {
				if(debug) 
					System.out.println("******* ******* ******* Parsing rule of TP_Lexicon");
				kind = SyntaxNode.KIND_LEXICON;
				expect(new LMarker().getText());
			}
		}

		if(currentText().equals(new MarkToken().getText())) {
			moved = true;
			expect(new MarkToken().getText());
			moveInfo = currentText();
			advance();
		}

		if(currentText().equals(new MTMarkToken().getText())) {
			moveTarget = true;
			expect(new MTMarkToken().getText());
			moveTargetInfo = currentText();
			advance();
		}

		if(currentToken instanceof FontContextKey) {
			context = ((FontContextKey) currentToken).getContext();
			advance();
		}
		if(currentToken instanceof LookaheadMarker) {
			layout = ((LookaheadMarker) currentToken).getLayout();
			advance();
		}
		if(currentToken instanceof RefToken) {
			ref = ((RefToken) currentToken).getValue();
			advance();
		}

		if(currentToken instanceof MoveMarker) {
			nodeSpace = ((MoveMarker) currentToken).getOuterSpacing();
			advance();
		}
		// The H token is followed by a separate colour token. Color.decode accepts forms such as
		// "#FF8000" or "0xFF8000" and throws NumberFormatException, not SyntaxException, on other
		// text.
		if(currentToken instanceof HToken) {
			advance();
			branchColor = Color.decode(currentText());
			advance();
		}

		// The head is built with no parent and is relinked to the rule once the RuleAST exists.
		head = parseId(null, kind); 

		expect(new ArrowSymbol().getText()); 

		// The tail is parsed with the caller's parent and relinked at the same point; it may be a
		// bare node, a sequence or an or-list.
		tail = parseOrList(parent, false);

		expect(new DotMarker().getText()); 

		rule = new RuleAST(head, tail, parent);

		rule.head.parent = rule; 
		rule.tail.parent = rule; 

		rule.kind = kind; 

		rule.setMoved(moved);
		rule.setMoveInfo(moveInfo);
		rule.setMoveTarget(moveTarget);
		rule.setMoveTargetInfo(moveTargetInfo);
		// Pairing runs only after the move info is set, because the match key is read back through
		// getMoveIndex or getMoveTargetIndex.
		if(rule.isMoved())
			findMatchingMoveTarget(rule);
		if(rule.isMoveTarget())
			findMatchingMove(rule);

		rule.setTextStyle(context);
		rule.setBorderStyle(layout);
		rule.setSpacing(ref);
		rule.setOuterSpacing(nodeSpace);
		rule.setColor(branchColor);

		return rule;
	}

	/**
	 * Called after the VSharpSymbol has been consumed. It reads the head, the arrow, a body that
	 * may be wrapped in braces, and the closing dot.
	 */
	public RuleAST parseVariable(SyntaxNode parent)
					throws SyntaxException, java.io.IOException{
		if(debug) System.out.println("PARSING VARIABLE");
		RuleAST rule = null;
		GrammarNode head = null;
		SyntaxNode tail = null;
		lexer.resetComment();

		int kind;

		kind = SyntaxNode.KIND_VARIABLE;
		head = parseId(null, kind);

		expect(new ArrowSymbol().getText());

		if(currentText().equals(new LeftBraceMarker().getText())) {

			// expect on the current text always succeeds; here it simply consumes the opening
			// brace.
			expect(currentText());

			tail = parseRuleBody(parent);
			expect(new RightBraceSymbol().getText());

		} else { tail = parseRuleBody(parent); }

		expect(new DotMarker().getText());

		rule = new RuleAST(head, tail, parent);
		rule.head.parent = rule;
		rule.tail.parent = rule;

		rule.kind = kind;

		return rule;

	}

	/**
	 * Builds alternatives separated by bars and always wraps them in an unparenthesized
	 * OrListNode, even when there is only one. Each alternative is read by parseId, so it is a
	 * single identifier with its markers, never a sequence. For example, a | b gives an OrListNode
	 * with two GrammarNode children.
	 */
	private SyntaxNode parseRuleBody(SyntaxNode parent)
				throws SyntaxException, java.io.IOException {
		SyntaxNode tail = null;
		// The first alternative is made with the outer parent and then relinked to the list, while
		// later ones are parsed with the list as parent. Kind 3 is the same value parseUnit
		// passes.
		tail =  parseId(parent, 3);

		OrListNode list = new OrListNode(parent, false);
		list.parenthesized = false;
		tail.parent = list;
		list.children.add(tail);
		if (currentText().equals(new BarOperator().getText())) {
			do {
				advance();

				tail = parseId(list, 3);

				list.children.add(tail);
			} while(currentText().equals(new BarOperator().getText()));
		}
		return list;
	}

	/**
	 * A single alternative outside parentheses is returned as is, while parentheses always produce
	 * an OrListNode. For example, [a] yields node a itself, but (a) yields an OrListNode holding
	 * a.
	 */
	private SyntaxNode parseOrList(SyntaxNode parent, boolean parenthesized)
				throws SyntaxException, java.io.IOException {
		SyntaxNode result = null, tail = null;

		if(debug) System.out.println("PARSING ORLIST");

		result = parseSequence(parent);

		if(!currentText().equals(new BarOperator().getText()) && !parenthesized) {
			return result; 
		}

		OrListNode list = new OrListNode(parent, parenthesized);

		list.parenthesized = parenthesized;
		result.parent = list;
		list.children.add(result);

		if(currentText().equals(new BarOperator().getText())) {
			do {
				advance();
				tail = parseSequence(list);
				list.children.add(tail);
			} while(currentText().equals(new BarOperator().getText()));
		}
		return list;

	}
	/**
	 * End of file right after a unit is an error, because every rule still needs its closing dot.
	 * One unit is returned bare; two or more go into a SeqAST in source order.
	 */
	private SyntaxNode parseSequence(SyntaxNode parent) throws SyntaxException, java.io.IOException {
		if(debug) System.out.println("PARSING SEQ");
		SyntaxNode tail = null;

		tail = parseUnit(parent);

		if(currentText().equals(new EndOfFileMarker().getText())) {
			throw new SyntaxException("premature end of grammar");
		}
		if(!hasMoreUnits()) {
			return tail;
		}
		ListNode list = new SeqAST(parent); 
		tail.parent = list;
		list.children.add(tail);
		while(hasMoreUnits()) {
			list.children.add(parseUnit(list));
		}
		return list;
	}

	/**
	 * Reads the FLToken, then a token whose text parseStacked interprets, then one or more units,
	 * each marked KIND_FEATURE. The caller consumes the dot that ends the list.
	 */
	private FeatureList parseFeatureList(SyntaxNode parent) 
			throws SyntaxException, java.io.IOException {
		expect(new FLToken().getText());

		String stackedText = currentText();

		advance();
		if(debug) System.out.println("PARSING FeatureList");

		FeatureList list = new FeatureList(parent);
		list.parseStacked(stackedText);
		SyntaxNode tail = parseUnit(list);
		if(currentText().equals(new EndOfFileMarker().getText())) {
			throw new SyntaxException("premature end of grammar");
		}
		tail.parent = list;
		tail.kind = SyntaxNode.KIND_FEATURE;
		list.children.add(tail);
		while(hasMoreUnits()) {
			tail = parseUnit(list);
			tail.kind = SyntaxNode.KIND_FEATURE;
			list.children.add(tail);
		}
		return list;
	}

	/**
	 * optional is true after a PhantomAST token and false after a DSharpSymbol, as called from
	 * parseId. Reads an optional feature list with its dot, the name token, then font, spacing and
	 * colour suffixes; layout and outer spacing are not accepted here.
	 */
	private InsertionNode parseInsertion(boolean optional)
			throws SyntaxException, java.io.IOException {

		if(debug) System.out.println("PARSING Insertion");
		InsertionNode node;
		TextMetrics context = null;
		BranchStyle ref = null;
		Color branchColor = null;
		String insertionName = null;
		FeatureList list = null;

		node = new InsertionNode(optional);

		// This default keeps node.children non-null for the parent assignment at the end.
		list = new FeatureList(node);

		if(currentText().equals(new EndOfFileMarker().getText())) {
			throw new SyntaxException("incomplete grammar");
		}

		if (currentText().equals(new FLToken().getText())) {
			list = parseFeatureList(node);
			expect(new DotMarker().getText());
		}

		if(debug) System.out.println("PARSING Insertion - setting name");
		// The label comes from parseInsertionName applied to the name token, which the advance
		// below steps past.
		insertionName = InsertionNode.parseInsertionName(currentText());
		if(debug) System.out.println("PARSING Insertion - insertionName: " + insertionName);
		node.setLabel(insertionName);

		if(debug) System.out.println("PARSING Insertion - setting feature list");
		node.children = list;

		advance();

		if (currentToken instanceof FontContextKey) {
			context = ((FontContextKey) currentToken).getContext();
			advance();
		}
		node.setTextStyle(context);

		if(currentToken instanceof RefToken) {
			ref = ((RefToken) currentToken).getValue();
			advance();
		}
		node.setSpacing(ref);

		if(currentToken instanceof HToken) {
			advance();
			branchColor = Color.decode(currentText());
			advance();
		}
		node.setColor(branchColor);
		// Relinks whichever feature list ended up as children, the default or the parsed one, to
		// this insertion.
		node.children.parent = node;

		return node;
	}

	/**
	 * Returns true when the current token can begin another unit; the sequence and feature-list
	 * loops stop at the first token that fails every test.
	 */
	private boolean hasMoreUnits() {

		return currentText().equals(new LeftBracketSymbol().getText()) ||
				currentText().equals(new OpenParen().getText()) ||
				currentText().equals(new LeftBraceMarker().getText()) ||
				currentText().equals(new TildeToken().getText()) ||
				currentText().equals(new FMarker().getText()) ||
				currentToken instanceof LabelSymbol || 
				currentToken instanceof NamedSymbol || 
				currentToken instanceof MarkToken || 
				currentToken instanceof MTMarkToken || 
				currentToken instanceof PhantomAST || 
				currentToken instanceof DSharpSymbol || 
				currentToken instanceof PSharpSymbol || 
				currentToken instanceof WordMarkerSymbol || 
				currentToken instanceof FLToken || 
				currentText().equals(new CaretOperator().getText());
	}

	/**
	 * A unit is a bracketed group, a nested rule after a tilde, or an identifier, and a trailing
	 * plus marks the result repeatable. Any other token raises a SyntaxException that names it.
	 */
	private SyntaxNode parseUnit(SyntaxNode parent) throws SyntaxException, java.io.IOException {
		if (debug) System.out.println("PARSING UNIT");

		SyntaxNode tail = null;
		currentChar();

		if(currentText().equals(new LeftBracketSymbol().getText()) ||
				currentText().equals(new OpenParen().getText()) ||
				currentText().equals(new LeftBraceMarker().getText())) {

			tail = parseBracketed(parent, currentText());
		} else if(currentText().equals(new TildeToken().getText())) {
			expect(new TildeToken().getText());
			// The nested rule consumes its own arrow and closing dot, and parseRule receives the
			// current parent.
			tail = parseRule(parent);
		} else if((currentToken instanceof LabelSymbol) || 
				(currentToken instanceof NamedSymbol || 
						currentToken instanceof MarkToken || 
						currentToken instanceof MTMarkToken || 
						currentToken instanceof PhantomAST || 
						currentToken instanceof DSharpSymbol || 
						currentToken instanceof PSharpSymbol || 
						currentToken instanceof WordMarkerSymbol || 
						currentToken instanceof FLToken) || 
						currentText().equals(new CaretOperator().getText())) {
			tail = parseId(parent, 3);
		} else {
			throw new SyntaxException("expecting identifer, received " + currentText());
		}

		if(currentText().equals(new PlusSymbol().getText())) {
			advance();
			tail.repeatable = true;
		}

		return tail;
	}

	/**
	 * Square brackets and braces both yield an unparenthesized or-list, so [a|b] and {a|b} give
	 * the same tree; only parentheses are recorded.
	 */
	private SyntaxNode parseBracketed(SyntaxNode parent, String start) throws SyntaxException, java.io.IOException {
		if(debug) System.out.println("PARSING BRACK");
		SyntaxNode tail = null;

		expect(start);

		if(start.equals(new LeftBracketSymbol().getText())) {
			tail = parseOrList(parent, false);
			expect(new CloseBracketToken().getText());

		}
		else if(start.equals(new OpenParen().getText())) {
			tail = parseOrList(parent, true);
			expect(new CloseParenToken().getText());
		} else {
			tail = parseOrList(parent, false);
			expect(new RightBraceSymbol().getText());
		}

		return tail;
	}

	/**
	 * Reads prefixes in order: word or phrase marker, optional or required insertion, move mark,
	 * move-target mark, and a feature list with its dot. It then reads the label token, followed
	 * by font, spacing, outer spacing and colour suffixes. The kind argument is used unless a word
	 * or phrase marker overrides it.
	 */
	private GrammarNode parseId(SyntaxNode parent, int kind)
						throws SyntaxException, java.io.IOException {
		String moveInfo = "";
		String moveTargetInfo = "";
		FeatureList list = null;

		InsertionNode insertion = null;
		GrammarNode node = null;
		TextMetrics context = null;
		BranchStyle ref = null;
		BranchStyle nodeSpace = null;
		Color branchColor = null;
		boolean moved = false;
		boolean moveTarget = false;

		// An empty default list keeps node.children non-null for the relink at the end.
		list = new FeatureList(
				parent);

		int nodeKind = kind;

		if(debug) System.out.println("PARSING ID");
		if(currentText().equals(new EndOfFileMarker().getText())) {
			throw new SyntaxException("incomplete grammar");
		}

		if(currentText().equals(new WordMarkerSymbol().getText())) {
			nodeKind = SyntaxNode.KIND_WORD;
			expect(new WordMarkerSymbol().getText());
		} else if(currentText().equals(new PSharpSymbol().getText())) {
			nodeKind = SyntaxNode.KIND_PHRASE;
			expect(new PSharpSymbol().getText());
		}

		if(currentToken instanceof PhantomAST) {
			advance();
			insertion = parseInsertion(true);
		}

		if(currentToken instanceof DSharpSymbol) {
			advance();
			insertion = parseInsertion(false);
		}

		if(currentText().equals(new MarkToken().getText())) {
			moved = true;
			expect(new MarkToken().getText());
			moveInfo = currentText();
			advance(); 
		}

		if(currentText().equals(new MTMarkToken().getText())) {
			moveTarget = true;
			expect(new MTMarkToken().getText());
			moveTargetInfo = currentText();
			advance();
		}

		if(currentText().equals(new FLToken().getText())) {
			// The feature list is parsed with the outer parent; the relink at the end makes this
			// node its parent.
			list = parseFeatureList(parent);
			expect(new DotMarker().getText());
		}

		// The label token is decoded by SyntaxNode.decodeLabel, and the advance below steps past
		// it.
		node = new GrammarNode(SyntaxNode.decodeLabel(currentText()), parent, nodeKind);
		node.setMoved(moved);
		node.setMoveTarget(moveTarget);
		node.setMoveInfo(moveInfo);
		node.setMoveTargetInfo(moveTargetInfo);
		node.children = list;

		if(node.isMoved())
			findMatchingMoveTarget(node);
		if(node.isMoveTarget())
			findMatchingMove(node);
		if(insertion != null ) 
			insertion.parent = node;
		node.setInsertion(insertion);

		advance();
		if (currentToken instanceof FontContextKey) {
			context = ((FontContextKey) currentToken).getContext();
			advance();
		}
		node.setTextStyle(context);

		if(currentToken instanceof RefToken) {
			ref = ((RefToken) currentToken).getValue();
			advance();
		}
		node.setSpacing(ref);

		if(currentToken instanceof MoveMarker) {
			nodeSpace = ((MoveMarker) currentToken).getOuterSpacing();
			advance();
		}
		node.setOuterSpacing(nodeSpace);

		if(currentToken instanceof HToken) {
			advance();
			branchColor = Color.decode(currentText());
			advance();
		}
		node.setColor(branchColor);
		node.children.parent = node;
		return node;
	}


	/**
	 * Reads the first character of the lookahead token's text.
	 */
	private char currentChar() {
		return currentText().charAt(0);
	}

	private String currentText() {
		return currentToken.getText();

	}

	private void advance()throws java.io.IOException {
		currentToken = lexer.nextToken();

		if(debug) 
			System.out.println("accepted, curr token: " + currentToken.getText()); 
	}

	/**
	 * Consumes the lookahead token only if its text equals s. Otherwise it throws, with the
	 * lexer's current line and column in the message.
	 */
	private void expect(String s) throws SyntaxException, java.io.IOException {
		if(!(s.equals(currentText()))) {
				throw new SyntaxException("Expecting " + s + ", "+"received: " + currentText() +" at (" + lexer.line  + "," +  lexer.column + ")"  );
		}
		currentToken = lexer.nextToken();
		if(debug) {
			System.out.println("accepted2 "+s+ "curr token "+ currentToken.getText()); 
		}
	}


	public void setGrammar(GrammarAst grammar) { this.grammar = grammar; }

	/**
	 * Called for a node with a move-target mark. For example, a node with move index 2 that is
	 * seen first is stored under "2"; a later target with index 2 finds it, and setMoveTo and
	 * setMoveFrom link the pair. When no partner exists yet, the target itself is stored to wait
	 * for one.
	 */
	public void findMatchingMove(SyntaxNode moveTarget) {
		if(debug) System.out.println("******* Parser findMatchingMove- moveTarget: " + moveTarget.toString());
		String i ="" + moveTarget.getMoveTargetIndex();
		SyntaxNode moveFrom = (SyntaxNode) matchMap.get(i);
		if(moveFrom != null) {
			if(debug) System.out.println("******* Parser findMatchingMove- Found moveFrom: " + moveFrom.toString());
			moveFrom.setMoveTo(moveTarget);
			moveTarget.setMoveFrom(moveFrom);
		} else {
			matchMap.put(i, moveTarget);
		}
	}

	/**
	 * Mirror of findMatchingMove for a node with a move mark. It is keyed by the move index in the
	 * same map, so it also pairs with a target seen earlier.
	 */
	public void findMatchingMoveTarget(SyntaxNode moveFrom) {
		if(debug) System.out.println("******* Parser findMatchingMoveTarget- moveFrom: " + moveFrom.toString());
		String i = "" + moveFrom.getMoveIndex();
		SyntaxNode moveTarget = (SyntaxNode) matchMap.get(i);
		if(moveTarget != null) {
			if(debug) System.out.println("******* Parser findMatchingMoveTarget- Found moveTarget: " + moveTarget.toString());
			moveFrom.setMoveTo(moveTarget);
			moveTarget.setMoveFrom(moveFrom);
		} else {
			matchMap.put(i, moveFrom);
		}
	}

	/**
	 * Routes a parsed rule by kind: root type goes to the tree panel and variables to the variable
	 * view. Lexicon rules go to the grammar, and category entries add only their head label to it.
	 * Every other kind, including KIND_RULE and KIND_FINAL, goes to the rule list.
	 */
	void addRuleToLists(RuleAST ast) {


		if(ast.kind == GrammarState.ROOT_TYPE) {
			if(debug) System.out.println("******* ******* ******* Parsing tree: "+ast.toString());
			if(ast.tail instanceof RuleAST) {
				if(((RuleAST) ast.tail).head.getTextStyle() != null) {}
				if(ast.tail.getTextStyle() != null) {}
			}

			TreeBuilder.getTreePanel().addNode(ast);
		}

		else if(ast.kind == SyntaxNode.KIND_VARIABLE) {
			if(debug) System.out.println("******* ******* ******* Parsing variable: "+ast.toString());
			TreeBuilder.getGrammarVariables().addRule(ast);
		}

		else if(ast.kind == SyntaxNode.KIND_LEXICON) {
			GrammarState.getGrammar().addLexicon(ast);
		}

		else if(ast.kind == SyntaxNode.KIND_CATEGORY_ENTRY) {
			GrammarState.getGrammar().addCategory(ast.head.getLabel());
		} else {

			if(debug) System.out.println("******* ******* ******* Parser select_list.AddToListAndGrammar before");
			TreeBuilder.getGrammarRules().addItem(ast);
			if(debug) System.out.println("******* ******* ******* Parser select_list.AddToListAndGrammar after");
		}
	}

}
