package mivadex;

/**
 * Holds one history snapshot tree with the label used in the Undo and Redo texts.
 */
class UndoEntry {

		private RuleAST node;
		private String label;
		
		public UndoEntry(TreePanel tp, RuleAST node, String label) {
			this.node = node;
			this.label = label;
		}
		
		public RuleAST getNode() { return node; }
		public String getLabel() { return label; }
		
	}
