/*
 * Computes the display size of each kind of grammar tree node, one method per node type.
 */
package mivadex;

import java.awt.Dimension;

public interface SizeProvider{

	public Dimension getGrammarSize(GrammarAst tree);
	public Dimension getRuleSize(RuleAST rule);
	public Dimension getOrSize(OrListNode list);
	public Dimension getSeqSize(SeqAST seq);
	public Dimension getIdSize(GrammarNode node);
}
