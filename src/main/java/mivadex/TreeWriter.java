package mivadex;

import java.awt.Color;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * Writes a grammar in the text form that TokenScanner and Parser read back: the grammar name, the
 * C#0/C#1 flag, the comment between ! marks, then one rule per line (rules, V# variables, LC#
 * categories, L# lexicon entries, T# trees). The nodes call back through their paint(TreeWriter)
 * methods, so a node is written by writeGrammar, write, writeWord, writeSequence or writeGroup
 * according to its class.
 * <p>
 * Labels are quoted. Inside the quotes, characters the scanner or Parser would misread (quote,
 * backslash, $, colon, control and non-ASCII characters, and a first character that is a
 * delimiter or makes the label read as a keyword) are written $hhhh$, which decodeLabel turns
 * back into the character.
 */
public class TreeWriter {

	/** Keyword texts a quoted label must not read as. */
	private static final String[] KEYWORDS = { "->", "C#0", "C#1", "D#", "F#", "FL#", "H#", "I#",
			"L#", "LC#", "M#", "MT#", "P#", "T#", "V#", "W#", "End of file" };

	private PrintWriter out;
	// Each top-level rule on one line; otherwise every nested rule starts an indented line.
	private boolean compact;
	// Only styles set on a node itself; otherwise top-level rules also carry the styles they
	// inherit, so the file does not depend on the reader's preferences.
	private boolean trimmed;
	// Rules with the same head written as one rule with alternatives.
	private boolean merged;
	// The comment written as wrapped, readable text. Such a file cannot be read back.
	private boolean wrapComment;

	// Number of rules open around the node being written; a rule inside another starts with ~.
	private int depth = 0;
	// The node being written is a unit of a sequence, so a sequence there needs brackets.
	private boolean inSequence = false;
	// The node being written is parsed as a bare id (rule head, variable value), which takes no +.
	private boolean noPlus = false;

	public TreeWriter(PrintWriter out, boolean compact, boolean trimmed, boolean merged, boolean wrapComment) {
		this.out = out;
		this.compact = compact;
		this.trimmed = trimmed;
		this.merged = merged;
		this.wrapComment = wrapComment;
	}

	/**
	 * Writes a whole grammar.
	 */
	public void writeGrammar(GrammarAst g) throws IOException {
		out.println(quote(g.getName()));
		out.println(GrammarState.assistedDrawOn ? new CSharpOneSymbol().getText()
				: new CSharpZeroSymbol().getText());
		out.print("!");
		g.writeText(out, wrapComment);
		out.println("!");

		ArrayList rules = g.getRules();
		if (merged)
			writeMerged(rules);
		else
			for (int i = 0; i < rules.size(); i++)
				write((RuleAST) rules.get(i));

		ArrayList variables = g.getVariables();
		for (int i = 0; i < variables.size(); i++)
			write((RuleAST) variables.get(i));

		ArrayList categories = g.getCategories();
		for (int i = 0; i < categories.size(); i++) {
			String c = label((String) categories.get(i));
			out.println(new LcMarker().getText() + " " + c + " " + new ArrowSymbol().getText() + " " + c
					+ " " + new DotMarker().getText());
		}

		ArrayList lexicon = g.getLexicon();
		for (int i = 0; i < lexicon.size(); i++) {
			Object entry = lexicon.get(i);
			if (entry instanceof TextPair) {
				TextPair p = (TextPair) entry;
				out.println(new LMarker().getText() + " " + label(p.first) + " "
						+ new ArrowSymbol().getText() + " " + label(p.second) + " "
						+ new DotMarker().getText());
			} else
				write((RuleAST) entry);
		}

		for (int i = 0; i < g.trees.size(); i++)
			write((RuleAST) g.trees.get(i));

		out.flush();
	}

	/**
	 * Writes a rule: at the top level on a line of its own, inside another rule after ~.
	 */
	public void write(RuleAST r) throws IOException {
		boolean nested = depth > 0;
		boolean plusAllowed = !noPlus;
		if (nested) {
			if (!compact) {
				out.println();
				for (int i = 0; i < depth; i++)
					out.print("  ");
			}
			out.print(new TildeToken().getText() + " ");
		}

		if (r.kind == SyntaxNode.KIND_VARIABLE)
			writeVariable(r);
		else {
			writeRuleStart(r, nested);
			out.print(" " + new ArrowSymbol().getText() + " ");
			writeTail(r.tail);
			out.print(" " + new DotMarker().getText());
		}

		if (nested && r.repeatable && plusAllowed)
			out.print(" " + new PlusSymbol().getText());
		if (!nested)
			out.println();
	}

	/**
	 * Kind marker, the rule's own move marks and styles, and the head.
	 */
	private void writeRuleStart(RuleAST r, boolean nested) throws IOException {
		if (r.kind == SyntaxNode.KIND_FINAL)
			out.print(new FMarker().getText() + " ");
		else if (r.kind == GrammarState.ROOT_TYPE)
			out.print(new TypeSymbol().getText() + " ");
		else if (r.kind == SyntaxNode.KIND_LEXICON)
			out.print(new LMarker().getText() + " ");
		else if (r.kind == SyntaxNode.KIND_CATEGORY_ENTRY)
			out.print(new LcMarker().getText() + " ");

		if (r.isMoved())
			out.print(new MarkToken().getText() + " " + r.getMoveInfo() + " ");
		if (r.isMoveTarget())
			out.print(new MTMarkToken().getText() + " " + r.getMoveTargetInfo() + " ");

		TextMetrics text = r.getTextStyle();
		TreeDisplaySettings layout = r.getBorderStyle();
		BranchStyle branch = r.getSpacing();
		if (!trimmed && !nested) {
			if (text == null)
				text = inheritedText(r);
			if (layout == null)
				layout = inheritedLayout(r);
			if (branch == null)
				branch = inheritedBranch(r);
		}
		// The Parser reads move marks before the rule's styles as the rule's own, so marks of a
		// bare head written right after the rule's marks would be taken for the rule's. A style
		// between them keeps them apart: the text style the rule inherits anyway.
		GrammarNode head = r.head;
		boolean headMarks = (head.isMoved() || head.isMoveTarget()) && head.kind != SyntaxNode.KIND_WORD
				&& head.kind != SyntaxNode.KIND_PHRASE && head.getInsertion() == null;
		boolean ruleTakesHeadMark = !r.isMoveTarget() && (!r.isMoved() || !head.isMoved());
		if (text == null && layout == null && branch == null && r.getOuterSpacing() == null
				&& r.getColor() == null && headMarks && ruleTakesHeadMark)
			text = inheritedText(r);

		if (text != null)
			out.print(new FontContextKey(text).getText() + " ");
		if (layout != null)
			out.print(new LookaheadMarker(layout).getText() + " ");
		if (branch != null)
			out.print(new RefToken(branch).getText() + " ");
		if (r.getOuterSpacing() != null)
			out.print(new MoveMarker(r.getOuterSpacing()).getText() + " ");
		if (r.getColor() != null)
			out.print(color(r.getColor()) + " ");

		boolean savedNoPlus = noPlus;
		boolean savedInSequence = inSequence;
		noPlus = true;
		inSequence = false;
		depth++;
		head.paint(this);
		depth--;
		noPlus = savedNoPlus;
		inSequence = savedInSequence;
	}

	private void writeTail(SyntaxNode tail) {
		boolean savedNoPlus = noPlus;
		boolean savedInSequence = inSequence;
		noPlus = false;
		inSequence = false;
		depth++;
		tail.paint(this);
		depth--;
		noPlus = savedNoPlus;
		inSequence = savedInSequence;
	}

	/**
	 * V# head -> { value | value } . where each value is a bare id.
	 */
	private void writeVariable(RuleAST v) throws IOException {
		boolean savedNoPlus = noPlus;
		boolean savedInSequence = inSequence;
		noPlus = true;
		inSequence = false;
		out.print(new VSharpSymbol().getText() + " ");
		v.head.paint(this);
		out.print(" " + new ArrowSymbol().getText() + " " + new LeftBraceMarker().getText() + " ");
		if (v.tail instanceof OrListNode) {
			OrListNode values = (OrListNode) v.tail;
			for (int i = 0; i < values.childCount(); i++) {
				if (i > 0)
					out.print(" " + new BarOperator().getText() + " ");
				values.getChild(i).paint(this);
			}
		} else
			v.tail.paint(this);
		out.print(" " + new RightBraceSymbol().getText() + " " + new DotMarker().getText());
		noPlus = savedNoPlus;
		inSequence = savedInSequence;
	}

	/**
	 * Rules in first-seen order of their heads; the tails of rules sharing a head become the
	 * alternatives of one rule, which takes the kind, marks and styles of the first.
	 */
	private void writeMerged(ArrayList rules) throws IOException {
		ArrayList heads = new ArrayList();
		for (int i = 0; i < rules.size(); i++) {
			RuleAST r = (RuleAST) rules.get(i);
			String key = r.head.getLabel();
			if (heads.contains(key))
				continue;
			heads.add(key);
			ArrayList same = new ArrayList();
			for (int j = i; j < rules.size(); j++)
				if (((RuleAST) rules.get(j)).head.getLabel().equals(key))
					same.add(rules.get(j));
			if (same.size() == 1) {
				write(r);
				continue;
			}
			writeRuleStart(r, false);
			out.print(" " + new ArrowSymbol().getText() + " ");
			for (int j = 0; j < same.size(); j++) {
				if (j > 0)
					out.print(" " + new BarOperator().getText() + " ");
				writeTail(((RuleAST) same.get(j)).tail);
			}
			out.println(" " + new DotMarker().getText());
		}
	}

	/**
	 * An id: W#/P#, insertion, move marks, features, the label, then its styles and +.
	 */
	public void writeWord(GrammarNode n) throws IOException {
		boolean plusAllowed = !noPlus;
		if (n.kind == SyntaxNode.KIND_WORD)
			out.print(new WordMarkerSymbol().getText() + " ");
		else if (n.kind == SyntaxNode.KIND_PHRASE)
			out.print(new PSharpSymbol().getText() + " ");

		InsertionNode insertion = n.getInsertion();
		if (insertion != null) {
			out.print((insertion.isOptional() ? new PhantomAST().getText()
					: new DSharpSymbol().getText()) + " ");
			writeFeatures(insertion);
			out.print(label(insertion.getLabel()));
			if (insertion.getTextStyle() != null)
				out.print(" " + new FontContextKey(insertion.getTextStyle()).getText());
			if (insertion.getSpacing() != null)
				out.print(" " + new RefToken(insertion.getSpacing()).getText());
			if (insertion.getColor() != null)
				out.print(" " + color(insertion.getColor()));
			out.print(" ");
		}

		if (n.isMoved())
			out.print(new MarkToken().getText() + " " + n.getMoveInfo() + " ");
		if (n.isMoveTarget())
			out.print(new MTMarkToken().getText() + " " + n.getMoveTargetInfo() + " ");
		writeFeatures(n);

		out.print(label(n.getLabel()));
		if (n.getTextStyle() != null)
			out.print(" " + new FontContextKey(n.getTextStyle()).getText());
		if (n.getSpacing() != null)
			out.print(" " + new RefToken(n.getSpacing()).getText());
		if (n.getOuterSpacing() != null)
			out.print(" " + new MoveMarker(n.getOuterSpacing()).getText());
		if (n.getColor() != null)
			out.print(" " + color(n.getColor()));
		if (n.repeatable && plusAllowed)
			out.print(" " + new PlusSymbol().getText());
	}

	private void writeFeatures(GrammarNode n) {
		FeatureList features = n.getChildGroup();
		if (features == null || features.childCount() == 0)
			return;
		features.paint(this);
		out.print(" ");
	}

	/**
	 * Units separated by spaces, in brackets when the sequence is itself a unit of a sequence or
	 * carries a +. A feature list is written FL# 1|0 units . instead.
	 */
	public void writeSequence(SeqAST s) throws IOException {
		boolean plusAllowed = !noPlus;
		boolean savedNoPlus = noPlus;
		boolean savedInSequence = inSequence;
		boolean isFeatures = s instanceof FeatureList;
		boolean bracket = !isFeatures && (inSequence || s.repeatable);

		if (isFeatures)
			out.print(new FLToken().getText() + " "
					+ (((FeatureList) s).getStacked() ? FeatureList.STACKED : FeatureList.INLINE) + " ");
		if (bracket)
			out.print(new LeftBracketSymbol().getText() + " ");
		noPlus = false;
		inSequence = true;
		for (int i = 0; i < s.childCount(); i++) {
			if (i > 0)
				out.print(" ");
			s.getChild(i).paint(this);
		}
		noPlus = savedNoPlus;
		inSequence = savedInSequence;
		if (isFeatures)
			out.print(" " + new DotMarker().getText());
		if (bracket)
			out.print(" " + new CloseBracketToken().getText());
		if (!isFeatures && s.repeatable && plusAllowed)
			out.print(" " + new PlusSymbol().getText());
	}

	/**
	 * ( a | b ) when the choice may be left out, { a | b } otherwise.
	 */
	public void writeGroup(OrListNode o) throws IOException {
		boolean plusAllowed = !noPlus;
		boolean savedNoPlus = noPlus;
		boolean savedInSequence = inSequence;
		out.print((o.isCollapsible() ? new OpenParen().getText() : new LeftBraceMarker().getText()) + " ");
		noPlus = false;
		inSequence = false;
		for (int i = 0; i < o.childCount(); i++) {
			if (i > 0)
				out.print(" " + new BarOperator().getText() + " ");
			o.getChild(i).paint(this);
		}
		noPlus = savedNoPlus;
		inSequence = savedInSequence;
		out.print(" " + (o.isCollapsible() ? new CloseParenToken().getText()
				: new RightBraceSymbol().getText()));
		if (o.repeatable && plusAllowed)
			out.print(" " + new PlusSymbol().getText());
	}

	/**
	 * The nearest text style set on the node or above it.
	 */
	private TextMetrics inheritedText(SyntaxNode node) {
		for (SyntaxNode n = node; n != null; n = n.parent)
			if (n.getTextStyle() != null)
				return n.getTextStyle();
		return TreeBuilder.getDefaultTextFormat() != null ? TreeBuilder.getDefaultTextFormat()
				: new TextMetrics();
	}

	/**
	 * The nearest layout set on the node or above it, else the editor's, which may be null.
	 */
	private TreeDisplaySettings inheritedLayout(SyntaxNode node) {
		for (SyntaxNode n = node; n != null; n = n.parent)
			if (n.getBorderStyle() != null)
				return n.getBorderStyle();
		return TreeBuilder.getTreeLayout();
	}

	/**
	 * The nearest branch style set on the node or above it, else the editor's, which may be null.
	 */
	private BranchStyle inheritedBranch(SyntaxNode node) {
		for (SyntaxNode n = node; n != null; n = n.parent)
			if (n.getSpacing() != null)
				return n.getSpacing();
		return TreeBuilder.getBranchStyle();
	}

	private String color(Color c) {
		String hex = Integer.toHexString(c.getRGB() & 0xFFFFFF).toUpperCase();
		while (hex.length() < 6)
			hex = "0" + hex;
		return new HToken().getText() + " \"#" + hex + "\"";
	}

	/**
	 * The grammar name, read back as it is written.
	 */
	private String quote(String s) {
		StringBuffer b = new StringBuffer("\"");
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == '"' || s.charAt(i) == '\\')
				b.append('\\');
			b.append(s.charAt(i));
		}
		return b.append('"').toString();
	}

	/**
	 * A label quoted and encoded for SyntaxNode.decodeLabel.
	 */
	private String label(String s) {
		boolean keyword = false;
		for (int i = 0; i < KEYWORDS.length; i++)
			if (KEYWORDS[i].equals(s))
				keyword = true;
		StringBuffer b = new StringBuffer("\"");
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '$' || c == ':' || c < 0x20 || c > 0x7E || c == '"'
					|| (i == 0 && (keyword || TokenScanner.isDelimiter(c)))) {
				String hex = Integer.toHexString(c).toUpperCase();
				while (hex.length() < 4)
					hex = "0" + hex;
				b.append('$').append(hex).append('$');
			} else
				b.append(c);
		}
		return b.append('"').toString();
	}
}
