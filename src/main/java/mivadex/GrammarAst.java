/*
 * Holds one grammar, made of rules, variables, lexical categories, trees, transformations, lexicon
 * entries and a free-text comment, and builds derived views from them. Adding a rule or variable
 * through addRule, addCategory or removeVariable rebuilds two derived lists. transformedRules
 * holds the rules with variables expanded, sorted, and rules that share a head merged into one
 * rule with an OrListNode tail. orderedCategories holds the categories with variables expanded,
 * sorted. The comment text moves between the shared comment text area and textBuffer in an escaped
 * form, where '!' is stored as "\p" and a backslash as "\\". writeText later unescapes that form
 * when it writes it out.
 */
package mivadex;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.io.IOException;
import java.io.Writer;
import java.util.AbstractCollection;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JTextArea;

class GrammarAst extends SyntaxNode
{
   /**
    * The new grammar has no parent and starts with every list empty and an empty comment buffer,
    * styled from TreeBuilder's current defaults.
    */
   public GrammarAst(String theGrammar_name)
   {
      super(null);
      if (Parser.debug)
         System.out.println("******* Grammar Constuctor: " + hashCode());

      rules = new ArrayList();
      transformedRules = new ArrayList();
      nodes = new ArrayList();
      trees = new ArrayList();
      variables = new ArrayList();
      categories = new ArrayList();
      orderedCategories = new ArrayList();
      transformations = new ArrayList();
      lexicon = new ArrayList();

      name = theGrammar_name;
      textBuffer = new StringBuffer("");
      scratch = null;

      setTextStyle(TreeBuilder.getDefaultTextFormat());
      setBorderStyle(TreeBuilder.getTreeLayout());
      setSpacing(TreeBuilder.getBranchStyle());
   }

   public void accept(ASTVisitor v)
   {
      v.visitLeaf(this);
   }

   public Dimension measure(SizeProvider sp)
   {
      return sp.getGrammarSize(this);
   }

   public String toString()
   {
      return getLabel();
   }

   public void paint(TreeWriter g)
   {
      // The editor text is pulled into the buffer first, so the writer outputs the latest comment;
      // an IOException is swallowed and nothing is reported.
      try
      {
         saveText();    // copy the text from the editor into the buffer

         g.writeGrammar(this);
      }
      catch (IOException e)
      {}
   }

   public String getLabel()
   {
      return name;
   }

   public String getText()
   {
      return name;
   }

   public String getName()
   {
      return name;
   }

   public void setLabel(String s)
   {
      name = s;
   }

   // Editor information
   public void captureText()
   {
      textBuffer = new StringBuffer("");
      String t = TreeBuilder.getCommentArea().getText();
      int  len = t.length();

      for(int i = 0; i < len; i++)
      {
         char c = t.charAt(i);
         if ((c != '!') && (c != '\\'))

            textBuffer.append(c);

         else if (c == '!')
         {
            textBuffer.append('\\');
            textBuffer.append('p');
         }
         else if (c == '\\')
         {
            textBuffer.append('\\');
            textBuffer.append('\\');
         }
      }
   }

   /**
    * Reverses captureText: clears the comment area and appends the buffer with "\\" turned back
    * into a backslash and "\p" into '!', then resets the modified flag of FileManager.grammar.
    */
   public void displayText()
   {
      int  i = 0;
      char[] array = new char[1];
      char[] arg = new char[1];

      JTextArea textArea = TreeBuilder.getCommentArea();
      textArea.setText("");

      String t = textBuffer.toString();
      int len = t.length();

      for (i = 0; i < len; i++)
      {
         array[0] = t.charAt(i);

         if (array[0] != '\\')
            textArea.append(new String(array));

         else if (array[0] == '\\')
         {
            // Reads the character after the backslash; both known escapes skip it with i++ so it
            // is not appended again.
            arg[0] = t.charAt(i + 1);

            if (arg[0] == '\\')
            {
               textArea.append(new String(arg));
               i++;
            }
            else if (arg[0] == 'p')
            {
               arg[0] = '!';
               textArea.append(new String(arg));
               i++;
            }
            else
            {
               if (Parser.debug)
                  System.out.println("PROBLEM!");
            }
         }
      }

      FileManager.grammar.modified = false;
   }

   /**
    * Writes the escaped buffer, raw when wrap is false; when wrap is true it unescapes it and
    * indents every line with a tab.
    */
   public void writeText(Writer out, boolean wrap) throws IOException
   {
      int len = textBuffer.length();
      if (!wrap)
      {
         for(int i = 0; i < len; i++)
            out.write(textBuffer.charAt(i));

         return;
      }
      else  // Wrap text at comment
      {
         int col = 0;
         out.write("\t");
         for (int i = 0; i < len; i++)
         {
            char  c = textBuffer.charAt(i);
            // A newline, or a space or tab once 60 columns are reached, starts a new tab-indented
            // line; the breaking character itself is not written.
            if ((((col >= 60) && ((c == ' ') || (c == '\t'))) || (c == '\n')))
            {
               out.write("\n\t");
               col = 0;
            }
            else if (c != '\\')
               out.write(c);
            else
            {
               // Consumes the escape letter so the loop does not print it; an unknown escape ends
               // the program.
               char  arg = textBuffer.charAt(++i);
               if (arg == '\\') out.write(arg);
               else if (arg == 'p') out.write('!');
               else
               {
                  System.out.println("TROUBLE in GrammarAST Write!");
                  System.exit(-1);
               }
            }
            col++;
         }
      }
   }

   // Tree information
   public SyntaxNode duplicate(SyntaxNode parent)
   {
      if (Parser.debug)
         System.out.println("GrammarAST.Copy: " + hashCode());

      GrammarAst n = new GrammarAst(name);
      n.setTextStyle(this.getTextStyle());
      n.setBorderStyle(this.getBorderStyle());
      n.setSpacing(this.getSpacing());

      int listSize = rules.size();
      for(int i = 0; i < listSize; i++)
         n.rules.add(((SyntaxNode)(rules.get(i))).duplicate(null));

      listSize = nodes.size();
      for(int i = 0; i < listSize; i++)
         n.nodes.add(((SyntaxNode)(nodes.get(i))).duplicate(null));

      n.parent = null;
      n.textBuffer = new StringBuffer(this.textBuffer.toString());

      return n;
   }

   public SyntaxNode duplicateWithoutMoves(SyntaxNode parent)
   {
      return duplicate(parent);
   }

   // Sizing information
   public int computeWidth(Graphics g, boolean zooming)
   {
      return layoutWidth(g, getScaledFont(zooming), zooming);
   }

   /**
    * Each rule is measured in its own font when it has a text style and in aFont otherwise; for
    * rule widths 40, 75 and 60 the grammar is 75 wide, and with no rules it is 0.
    */
   public int layoutWidth(Graphics g, Font aFont, boolean zooming)
   {  // Size of a grammar is the maximum size of its rules

      int max = 0;
      int width = 0;

      int count = this.childCount();
      for(int i=0; i < count; i++)
      {
         SyntaxNode node = (SyntaxNode)rules.get(i);
         if(node.getTextStyle() == null)
            width = ((SyntaxNode)( rules.get(i))).layoutWidth(g, aFont, zooming);
         else width = ((SyntaxNode)( rules.get(i))).layoutWidth( g,node.getTextStyle().getFont()  , zooming);

         if (width > max){
            max = width;
         }
      }
      return max;
   }

   public int totalWidth(Graphics g, boolean zooming)
   {
      return computeWidth(g, zooming);
   }

   // Traverse information
   public int childCount()
   {
      return rules.size();
   }

   public SyntaxNode getChild(int i)
   {
      return (SyntaxNode)rules.get(i);
   }

   /**
    * Returns a one-element list holding only this grammar, not its rules.
    */
   public ArrayList getChildren()
   {
      ArrayList l = new ArrayList();
      l.add(this);
      return l;
   }

   // Grammar information
   public void recreateTransformedRules()
   {
      transformedRules.clear();

      if (rules.size() == 0)
         return;

      // A shallow clone, so the expansion can replace entries in transformedRules without changing
      // the rules list.
      transformedRules = (ArrayList)rules.clone();

      if (variables.size() != 0)
         substituteVariablesInRules();

      if (Parser.debug)
         System.out.println("GrammarAST.recreateTransformedRules - transformedRuleList: " + transformedRules);

      if (Parser.debug)
         System.out.println("GrammarAST.recreateTransformedRules - RuleList: " + rules);

      ArrayList orderedList = orderRules(transformedRules);

      transformedRules.clear();

      ArrayList duplicateHeadList = new ArrayList();
      RuleAST previous = null;
      RuleAST head = null;

      for (Iterator it = orderedList.iterator(); it.hasNext();)
      {
         RuleAST current = (RuleAST)it.next();

         // The first rule is compared with itself, so it always starts the first group.
         if (previous == null)
            previous = current;

         if (Parser.debug)
            System.out.println("GrammarAST.recreateTransformedRules - current.head_ast: " + current.head.getLabel());

         if (Parser.debug)
            System.out.println("GrammarAST.recreateTransformedRules - previous.head_ast: " + previous.head.getLabel());

         if (current.head.getLabel().equals(previous.head.getLabel()))
         {
            if (Parser.debug)
               System.out.println("GrammarAST.recreateTransformedRules - current.head_ast == previous.head_ast ");


            duplicateHeadList.add(current);
         }
         else
         {
            // A change of head closes the group collected so far and starts a new one with the
            // current rule.
            head = this.createTransformedRule(duplicateHeadList);
            transformedRules.add(head);
            duplicateHeadList.clear();
            duplicateHeadList.add(current);
         }

         previous = current;
      }

      // The last group is never closed inside the loop and must be flushed here. Substitution may
      // have left no rule at all.
      if (!duplicateHeadList.isEmpty())
      {
         head = createTransformedRule(duplicateHeadList);
         transformedRules.add(head);
      }
      duplicateHeadList.clear();

      if (Parser.debug)
         System.out.println("GrammarAST.recreateTransformedRules - transformedRuleList: " + transformedRules);

      if (Parser.debug)
         System.out.println("GrammarAST.recreateTransformedRules - RuleList: " + rules);
   }

   /**
    * Rebuilds orderedCategories as the categories with variables expanded, sorted by
    * String.compareTo; with no categories it stays empty.
    */
   public void recreateOrderedCategories()
   {
      orderedCategories.clear();

      if (categories.size() == 0)
         return;

      orderedCategories = (ArrayList)categories.clone();
      if (variables.size() != 0)
         substituteVariablesInLexicalCategories();

      orderedCategories = orderCategories(orderedCategories);
   }

   private ArrayList orderRules(ArrayList list)
   {
      ArrayList orderedList = new ArrayList();
      int  size = list.size();

      for (int i = 0; i < size; i++)
         orderedList = insertRuleSorted((RuleAST)list.get(i), orderedList);

      if (Parser.debug)
         System.out.println("GrammarAST.getOrderedRuleList - orderedList: " + orderedList);

      return orderedList;
   }

   /**
    * Insertion sort step: n goes before the first entry whose label is strictly greater, so equal
    * labels keep their arrival order. Inserting "NP" into [NP, S] gives [NP, NP, S].
    */
   private ArrayList insertRuleSorted(RuleAST n, ArrayList orderedList)
   {
      int size = orderedList.size();
      String label = n.getLabel();
      int i = 0;

      for (; i < size; i++)
         if (label.compareTo( ( (RuleAST)orderedList.get(i)).getLabel()) < 0)
         {
            orderedList.add(i, n);
            return orderedList;
         }

      orderedList.add(i, n);
      return orderedList;
   }

   private ArrayList orderCategories(ArrayList list)
   {
      ArrayList orderedList = new ArrayList();
      int  size = list.size();

      for (int i = 0; i < size; i++)
         orderedList = insertCategorySorted((String)list.get(i), orderedList);

      if (Parser.debug)
         System.out.println("GrammarAST.getOrderedCategoryList - orderedList: " + orderedList);

      return orderedList;
   }

   /**
    * Same insertion as insertRuleSorted but on strings, so duplicate categories are kept side by
    * side.
    */
   private ArrayList insertCategorySorted(String str, ArrayList orderedList)
   {
      int size = orderedList.size();
      int i = 0;

      for (; i < size; i++)
         if (str.compareTo( (String)orderedList.get(i)) < 0)
         {
            orderedList.add(i, str);
            return orderedList;
         }

      orderedList.add(i, str);
      return orderedList;
   }

   /**
    * The first rule of a group is duplicated to give the result; for two or more rules, its tail
    * becomes an OrListNode of every member's tail, in group order.
    */
   private RuleAST createTransformedRule(ArrayList list)
   {
      if (Parser.debug)
         System.out.println("GrammarAST.createTransformedRule - duplicateHeadList: " + list);

      RuleAST head = (RuleAST)list.get(0);
      RuleAST r = (RuleAST)head.duplicate(head.parent);

      if (list.size() == 1) // only one, so a copy will do
         return r;

      Iterator it = list.iterator();
      OrListNode l = new OrListNode(r, false);

      while (it.hasNext())
         l.children.add( ( (RuleAST)it.next()).tail);

      r.tail = l;
      l.parent = r;

      return r;
   }

   /**
    * Variables are applied in list order, so a later variable also rewrites rules that an earlier
    * variable produced.
    */
   private void substituteVariablesInRules()
   {
      if (Parser.debug)
         System.out.println("GrammarAST.substituteVariablesInRules");

      //   for each variable: run over all rules, substituting the variable by its
      // definition.

      for (Iterator it = variables.iterator(); it.hasNext();)
      {
         RuleAST variableRule = (RuleAST)it.next();
         substituteVariableInRule(variableRule);
      }
   }

   private void substituteVariablesInLexicalCategories()
   {
      if (Parser.debug)
         System.out.println("GrammarAST.substituteVariablesInLexicalCategories");

      for (Iterator it = variables.iterator(); it.hasNext();)
      {
         RuleAST variableRule = (RuleAST)it.next();
         substituteVariableInCategory(variableRule);
      }
   }

   /**
    * Rebuilds transformedRules: rules that do not mention the variable's head are kept as they
    * are, and each rule that does is replaced by the copies that substituteVariable adds.
    */
   private void substituteVariableInRule(RuleAST variableRule)
   {
      //check if the defining variable occurs in the rule
      if (Parser.debug)
         System.out.println("GrammarAST.substituteVariableInRule- variableRule: " + variableRule.toString());

      AbstractList l = transformedRules;
      transformedRules = new ArrayList();

      for (Iterator it = l.iterator(); it.hasNext();)
      {
         RuleAST rule = (RuleAST)it.next();
         if (isVariableIn(rule, variableRule))
         {
            if (Parser.debug)
               System.out.println("GrammarAST.substituteVariable- isVariableInRule: " + variableRule.toString());

            substituteVariable(rule, variableRule);
         }
         else
            transformedRules.add(rule);
      }
   }

   private void substituteVariableInCategory(RuleAST variableRule)
   {
      // Categories equal to the variable's head label are replaced by the labels of its
      // definition; all others are kept in place.
      AbstractList variableList = orderedCategories;
      orderedCategories = new ArrayList();
      for (Iterator it = variableList.iterator(); it.hasNext();)
      {
         String category = (String)it.next();
         if (category.equals(variableRule.head.getLabel()))
            substituteCategory(category,variableRule);
         else
            orderedCategories.add(category);
      }
   }
   // Grammar
   public boolean isVariableIn(SyntaxNode node, RuleAST target)
   {
      // Walks node with a TextMatcher looking for the target's head, so the test goes by head text
      // rather than by object identity.
      TextMatcher m = new TextMatcher(target.head);
      node.accept(m);  // Let it search

      return m.isFound();
   }
   // Grammar
   public void substituteVariable(RuleAST rule, RuleAST variableRule)
   {  //Variable is replaced by copies of the new defining rules

      RuleAST copy = (RuleAST)rule.duplicate(rule.parent);
      if(Parser.debug)
         System.out.println("GrammarAST.substituteVariable- variableRule: " + variableRule.toString() + " ; rule: "+ copy.toString());

      if (isVariableIn(variableRule.tail, variableRule))
         return;

      GrammarNode pivot = variableRule.head;

      // A single-symbol definition yields exactly one copy; for V -> A, the rule X -> V b becomes
      // X -> A b.
      if (variableRule.tail instanceof GrammarNode)
      {
         SymbolReplacer replacer = new SymbolReplacer(pivot, variableRule.tail);

         copy.accept(replacer);
         transformedRules.add(copy);
      }
      else if (variableRule.tail instanceof OrListNode)
      {
         OrListNode list = (OrListNode)variableRule.tail;
         int size = list.children.size();

         for (int i = 0; i < size; i++)
         {
            copy = (RuleAST)rule.duplicate(rule.parent);

            SyntaxNode n = (SyntaxNode)list.children.get(i);

            // Only leading GrammarNode alternatives are expanded; the first alternative of another
            // kind stops the loop, and later alternatives produce no copy.
            if (!(n instanceof GrammarNode))
               break;

            SymbolReplacer replacer = new SymbolReplacer(pivot, n);

            copy.accept(replacer);
            transformedRules.add(copy);
         }
      }
   }
   // Grammar
   public void substituteCategory(String category, RuleAST variableRule)
   {
      if (isVariableIn(variableRule.tail, variableRule))
         return;

      GrammarNode pivot = variableRule.head;

      if (variableRule.tail instanceof GrammarNode)
         orderedCategories.add(variableRule.tail.getLabel());
      else if (variableRule.tail instanceof OrListNode)
      {
         OrListNode list = (OrListNode)variableRule.tail;

         int size = list.children.size();
         for (int i = 0; i < size; i++)
         {
            SyntaxNode n = (SyntaxNode)list.children.get(i);

            if (!(n instanceof GrammarNode))
               break;
            orderedCategories.add(n.getLabel());
         }
      }

   }

   // For Save and Load text events
   public void loadText()
   {
      displayText();
   }

   public void saveText()
   {
      captureText();
   }

   // Attributes in the Grammar
   public ArrayList getRules()
   {
      return rules;
   }

   public void clearRules()
   {
      rules.clear();
   }

   public ArrayList getVariables()
   {
      return variables;
   }

   public ArrayList getCategories()
   {
      return categories;
   }

   public ArrayList getOrderedCategories()
   {
      return orderedCategories;
   }

   public ArrayList getLexicon()
   {
      return lexicon;
   }

   public void clearVariables()
   {
      variables.clear();
   }

   public void clearCategories()
   {
      categories.clear();
   }

   public void clearLexicon()
   {
      lexicon.clear();
   }

   public ArrayList getTransformedRules()
   {
      return transformedRules;
   }

   /**
    * Returns the sorted symbols used in transformed rules, minus the heads of transformed rules
    * that are not categories. If "NP" heads a rule and is not a category, it is dropped; a head
    * that is also a category is kept.
    */
   public ArrayList getSymbols()
   {
      HashSet s = this.collectSymbols();

      AbstractCollection transformedRulesHeads = transformedRuleNames();
      // transformedRuleNames builds a new list, so removing the categories here leaves no lasting
      // change in the grammar.
      transformedRulesHeads.removeAll(this.getOrderedCategories());

      s.removeAll(transformedRulesHeads);

      ArrayList symbols = new ArrayList(s);
      Collections.sort(symbols);

      return symbols;
   }

   /**
    * Collects the tokens of every transformed rule into one set, so a token used by several rules
    * appears once.
    */
   public HashSet collectSymbols()
   {
      HashSet symbols = new HashSet();

      for (Iterator it = transformedRules.iterator(); it.hasNext();)
      {
         TokenCollector tokens = new TokenCollector();
         RuleAST rt = (RuleAST)it.next();
         rt.accept(tokens);

         symbols.addAll(tokens.getItems());
      }

      return symbols;
   }

   public ArrayList transformedRuleNames()
   {
      ArrayList result = new ArrayList();

      for (Iterator it = transformedRules.iterator(); it.hasNext();)
      {
         RuleAST rt = (RuleAST)it.next();
         result.add(rt.head.toString());
      }

      return result;
   }

   /**
    * Both derived lists depend on the variables, so both are rebuilt after the removal.
    */
   public void removeVariable(RuleAST r)
   {
      variables.remove(r);

      recreateTransformedRules();
      recreateOrderedCategories();
   }

   public void removeTree(RuleAST r)
   {
      trees.remove(r);
   }

   /**
    * Routes the rule by its kind. Only rules and variables rebuild the derived lists; trees,
    * transformations and lexicon entries are appended as they are, and an unmatched kind is
    * ignored.
    */
   public void addRule(RuleAST r)
   {
      if (r.kind == GrammarState.ROOT_TYPE)  // tree
      {
         if (Parser.debug)
            System.out.println("GrammarAST.AddRuleToGrammar - tree: " + r);

         trees.add(r);

         if (Parser.debug)
            System.out.println("GrammarAST.AddRuleToGrammar - tree - size: " + trees.size() + " hash: " + this.hashCode());

         if (Parser.debug)
            System.out.println("GrammarAST.AddRuleToGrammar - GrammarState.Grammar:  hash: " + GrammarState.getGrammar().hashCode());
      }
      else if (r.kind == KIND_RULE)
      {
         if (Parser.debug)
            System.out.println("GrammarAST.AddRuleToGrammar - rule: " + r);

         rules.add(r);
         recreateTransformedRules();
      }
      else if (r.kind == KIND_VARIABLE)
      {
         if (Parser.debug)
            System.out.println("GrammarAST.AddRuleToGrammar - variable: " + r);

         variables.add(r);
         recreateTransformedRules();
         recreateOrderedCategories();
      }
      else if (r.kind == KIND_TRANSFORMATION)
      {
         if (Parser.debug)
            System.out.println("GrammarAST.AddRuleToGrammar - transformation: " + r);

         transformations.add(r);
      }
      else if (r.kind == KIND_LEXICON)
      {
         if (Parser.debug)
            System.out.println("GrammarAST.AddRuleToGrammar - lexicon: " + r);

         lexicon.add(r);
      }
   }

   public void addCategory(String s)
   {
      categories.add(s);
      recreateOrderedCategories();
   }

   /**
    * Stores the tail text first and the head text second, unlike the RuleAST entries that addRule
    * places in the same lexicon list.
    */
   public void addLexicon(RuleAST r)
   {
      String tail = r.tail.toString();
      String head = r.head.toString();

      TextPair pair = new TextPair(tail, head);
      lexicon.add(pair);
   }

   /**
    * Linear scan over the derived list, so it sees only state from the last rebuild; it returns
    * the first match by label, or null.
    */
   public RuleAST findTransformedRule(String key)
   {  // Look for a transformed rule to match the key string

      int length = transformedRules.size();
      for(int i=0; i < length; i++)
         if(((RuleAST)transformedRules.get(i)).getLabel().toString().equals(key))
            return (RuleAST)transformedRules.get(i);

      return null;
   }

   public String findCategory(String entry)
   {  // Look for a category to match the key string

      int length = orderedCategories.size();
      for(int i=0; i < length; i++)
         if(((String)orderedCategories.get(i)).equals(entry))
            return (String)orderedCategories.get(i);

      return null;
   }

   public boolean containsCategoryIgnoreCase(String entry)
   {  // Look for a category to match the key string

      int length = orderedCategories.size();
      for(int i=0; i < length; i++)
         if(((String)orderedCategories.get(i)).equalsIgnoreCase(entry))
            return true;
      return false;
   }


   public RuleAST findVariable(String key)
   {  // Look for a variable to match the key string

      int length = variables.size();
      for(int i=0; i < length; i++)
         if(((RuleAST)variables.get(i)).getLabel().toString().equals(key))
            return (RuleAST)variables.get(i);

      return null;
   }

   /**
    * Unlike findCategory, it searches the raw categories list, before variable expansion.
    */
   public String findLexiconCategory(String entry)
   {  // Look for a category to match the key string

      int length = categories.size();
      for(int i=0; i < length; i++)
         if(((String)categories.get(i)).equals(entry))
            return (String)categories.get(i);

      return null;
   }

   /**
    * Returns the first tree whose label equals key, or null when there is none.
    */
   public RuleAST getTree(String key)
   {  // get trees by using label as key
      int   length = trees.size();
      if (Parser.debug)
         System.out.println("GrammarAST.GetTree - size: " + length + " hash: " + this.hashCode());

      if (Parser.debug)
         System.out.println("GrammarAST.GetTree - GrammarState.Grammar:  hash: " + GrammarState.getGrammar().hashCode());

      for(int i=0; i < length; i++)
         if (((RuleAST)trees.get(i)).getLabel().equals(key))
         {
            if (Parser.debug)
               System.out.println("GrammarAST.GetTree - found it: " + key);

            return (RuleAST)trees.get(i);
         }

      return null;
   }

   /////////////////////////////////////////////////////////////////////////////

   private              ArrayList      rules;        // ArrayList<RuleAST>
   /**
    * Derived from rules and variables by recreateTransformedRules; changes made here directly are
    * lost at the next rebuild.
    */
   private              ArrayList      transformedRules;    // calculated ArrayList<RuleAST>
   public               ArrayList      nodes;
   public               ArrayList      trees;        // ArrayList<RuleAST>
   public               ArrayList      variables;        // ArrayList<RuleAST>
   public               ArrayList      categories;       // ArrayList<String>
   /**
    * Derived from categories and variables by recreateOrderedCategories, and rebuilt after any
    * change to either.
    */
   public               ArrayList      orderedCategories;// ArrayList<String>
   public               ArrayList      transformations;  // ArrayList<RuleAST>
   public               ArrayList      lexicon;      // RuleAST and TextPair entries
   public  String      name;         // Label to display as root node
   /**
    * Holds the comment in escaped form: '!' as "\p" and a backslash as "\\".
    */
   StringBuffer      textBuffer;   // For general text comments
   StringBuffer      scratch;
}
