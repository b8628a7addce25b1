/*
 * Decides whether a grammar rule can derive a given list of nodes: visitNode duplicates the rule,
 * rewrites the duplicate's tail into alternatives of plain sequences, and compares each
 * alternative's child names with the target's names. Each visit method rewrites by building a
 * replacement, putting it in place through the parent's replaceNode, and then visiting the
 * replacement. Repeatable nodes become or-lists of one to N copies, with N taken from counts over
 * the target. Collapsible or-lists gain an empty alternative, and sequences are distributed over
 * their first or-list child. The target and checkCase fields are fixed at construction, while
 * derivation, rule, found and transgression are filled in by visitNode, so isDerived and
 * getTransgression report on the last rule visited.
 */
package mivadex;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * SyntaxVistor implementation that finds a given derivation in the
 * representative sentence.
 */
public class DerivationVisitor implements ASTVisitor {

    /**
     * Nodes the expanded rule must match; listToString reads each entry as a SyntaxNode, and
     * getNumberOfOccurancesInTarget casts each entry to GrammarNode, so entries must be
     * GrammarNodes for that count to work.
     */
    private ArrayList target;
    /**
     * Set true by checkForDerivation on the first matching alternative; visitNode never resets it,
     * so reusing one instance for a second rule starts from the earlier result.
     */
    private boolean found;
    /**
     * Set to false here and not changed in this class; when true, every step prints its current
     * tree to standard output.
     */
    private boolean debug = false;
    private ArrayList derivations;
    /**
     * Tail of the working copy of the rule, the tree that the visit rewrites and that
     * checkForDerivation compares.
     */
    private SyntaxNode derivation;
    private RuleAST rule;
    private boolean checkCase;
    /**
     * Stays null unless visitNode finds no matching alternative; like found, it is not cleared
     * between rules.
     */
    private ParseError transgression;

    /**
     * @param aTarget list of nodes the derivation is compared with
     * @param aCheckCase boolean whether the comparison is case sensitive
     */
    public DerivationVisitor(ArrayList aTarget, boolean aCheckCase) {
        // The list is kept as given, not copied, so changes the caller makes to it later affect
        // the counts and comparisons.
        target = aTarget;
        checkCase = aCheckCase;
        found = false;
        derivations = new ArrayList();
    }

    /**
     * Convenience method for finding if the derivation has applied.
     *
     * @return boolean
     */
    public boolean isDerived() {
        // A rule counts as derived only when a match was found and no daughter-conflict error was
        // recorded.
        return found && transgression == null;
    }

    /**
     * Returns null before any rule is visited and after a successful match.
     */
    public ParseError getTransgression() {
        return transgression;
    }

    /**
     * Compare the target with the derivation.  Set the found boolean
     * when a derivation string matches the target string.
     */
    public void checkForDerivation() {
        if (debug) {
            System.out.println(
                "******* ******* VisitorDerive.checkForDerivation derivation: " +
                derivation.toString());
        }

// check this code for expected output!
        if (derivation instanceof OrListNode) {
            if (debug) {
                System.out.println(
                    "checkForDerivation derivation instanceof OrListAST");
            }
            // Each alternative of the top or-list is compared through its own children, and the
            // first alternative whose names match ends the search.
            int size = ( (OrListNode) derivation).children.size();
            for (int i = 0; i < size; i++) {
                if (checkCase) {
                    if (debug) {
                        System.out.println("checkCase ");
                    }
                    if (debug) {
                        System.out.println(
                            "derivation.Child(i).getRepresentativeASTList().toString(): " +
                            derivation.getChild(i).getChildren().
                            toString());
                    }
                    if (debug) {
                        System.out.println("target.toString(): " +
                                           target.toString());
                    }
                    // Both sides are reduced to space-joined names, e.g. an alternative with
                    // children NP and VP and a target NP VP both give "NP VP ", which are equal.
                    if (listToString( (derivation.getChild(i).
                                       getChildren()
                )).equals(listToString(target))) {
                        found = true;
                        return;
                    }
                }
                else {
                    if (debug) {
                        System.out.println("not checkCase ");
                    }
                    if (debug) {
                        System.out.println(
                            "derivation.Child(i).getRepresentativeASTList().toString(): " +
                            derivation.getChild(i).getChildren().
                            toString());
                    }
                    if (debug) {
                        System.out.println("target.toString(): " +
                                           target.toString());
                    }
                    // Same comparison with case ignored, so "np vp " matches "NP VP ".
                    if (listToString( (derivation.getChild(i).
                                       getChildren()
                )).equalsIgnoreCase(listToString(target))) {
                        found = true;
                        return;
                    }
                }
            }
        }
        else {
            if (debug) {
                System.out.println(
                    "checkForDerivation derivation not instanceof OrListAST");
            }
            // When the tail is not an or-list it has a single reading, so its own children are
            // compared directly.
            if (checkCase) {
                if (debug) {
                    System.out.println("checkCase ");
                }
                if (debug) {
                    System.out.println(
                        "derivation.getRepresentativeASTList().toString(): " +
                        derivation.getChildren().toString());
                }
                if (debug) {
                    System.out.println("target.toString(): " +
                                       target.toString());
                }
                if (listToString( (derivation.getChildren())).equals(
                    listToString(target))) {
                    found = true;
                }
            }
            else {
                if (debug) {
                    System.out.println("not checkCase ");
                }
                if (debug) {
                    System.out.println(
                        "derivation.getRepresentativeASTList().toString(): " +
                        derivation.getChildren().toString());
                }
                if (debug) {
                    System.out.println("target.toString(): " +
                                       target.toString());
                }
                if (listToString( (derivation.getChildren())).
                    equalsIgnoreCase(listToString(target))) {
                    found = true;
                }
            }
        }
    }

    /**
     * Joins node names with a trailing space after each, e.g. [Det, N] gives "Det N "; an empty
     * list gives an empty string, so only two empty lists compare equal.
     */
    private String listToString(ArrayList list) {
        StringBuffer buff = new StringBuffer("");
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            buff.append( ( (SyntaxNode) iter.next()).getName());
            buff.append(" ");
        }
        return buff.toString();
    }

    public void visitNode(RuleAST rast) {
        if (debug) {
            System.out.println(
                "******* ******* VisitorDerive.VisitRuleAST rast: " +
                rast.toString());
        }
        if (debug) {
            System.out.println(
                "******* ******* VisitorDerive.VisitRuleAST target: " +
                target.toString());
        }

        // The expansion works on the result of duplicate(null), whose tail becomes the
        // derivation.
        rule = (RuleAST) rast.duplicate(null);
        derivation = rule.tail;

        if (debug) {
            System.out.println(
                "******* ******* VisitorDerive.VisitRuleAST derivation: " +
                derivation.toString());
        }
        // The visit rewrites the tree under rule by replacing nodes in their parents, so the node
        // held in derivation may no longer be part of that tree afterwards.
        derivation.accept(this);
        if (debug) {
            System.out.println(
                "******* ******* VisitorDerive.VisitRuleAST derivation: " +
                derivation.toString());
        }
        if (debug) {
            System.out.println(
                "******* ******* VisitorDerive.VisitRuleAST derivation parent: " +
                derivation.parent.toString());
        }
        // Reading rule.tail again picks up whatever node now sits there after the rewriting.
        derivation = rule.tail;

        checkForDerivation();

        // When no alternative matches, a daughter-conflict ParseError with no first argument is
        // recorded, which makes isDerived false.
        if (found == false) {
            if (debug) {
                System.out.println(
                    "******* ******* VisitorDerive.VisitRuleAST create transgression: Daughter(s) conflict with rule for category ");
            }
            transgression = new ParseError(null, ParseError.KIND_DAUGHTER_CONFLICT,
                                           "Daughter(s) conflict with rule for category ");
        }
    }

    public void visitList(SeqAST sast) {
        int size;
        if (debug) {
            System.out.println(
                "******* ******* VisitorDerive.VisitSeqAST sast: " +
                sast.toString());
        }
        SyntaxNode ast = null;

        // The child count is taken before any repeat expansion; the expansion works on a
        // duplicate, so sast's own children keep this count.
        size = sast.children.size();
        if (sast.repeatable) {
            if (debug) {
                System.out.println(
                    "******* ******* VisitorDerive.VisitSeqAST rep == true");
            }
            int maxNumberOfRepeatsInTarget = 0;

            // The bound on repeats comes from the first child that is a GrammarNode and not
            // collapsible: the number of target nodes whose text equals that child's label.
            GrammarNode idast = this.findNonOptionalIdChild(sast);
            if (idast != null) {
                maxNumberOfRepeatsInTarget = getNumberOfOccurancesInTarget(
                    idast);
            }
            else {
                // Without such a child, the bound is the target length divided by the children
                // that are not or-lists, e.g. 7 target nodes and 2 such children give 7 / 2 = 3 by
                // integer division.
                int nonOrChildren = countNonOrChildren(sast);
                // If the list itself is collapsible, countNonOrChildren skips every child and
                // returns 0, so the bound falls back to the full child count.
                if (nonOrChildren > 0) {
                    maxNumberOfRepeatsInTarget = target.size() / nonOrChildren;
                }
                else {
                    maxNumberOfRepeatsInTarget = target.size() /
                        sast.children.size();
                }
            }
            if (debug) {
                System.out.println(
                    "******* ******* VisitorDerive.VisitSeqAST maxNumberOfRepeatsInTarget == : " +
                    maxNumberOfRepeatsInTarget);
            }

            // With a bound of 3 the sequence S becomes S | S S | S S S; clearing repeatable on the
            // first alternative keeps the visit of the new or-list from expanding S again.
            if (maxNumberOfRepeatsInTarget > 1) {
                OrListNode orastTOP = new OrListNode(sast.parent, false);
                SeqAST seq = (SeqAST) sast.duplicate(orastTOP);
                seq.repeatable = false;
                orastTOP.children.add(seq);

                // Adds the alternatives with 2 up to the bound copies of seq; seq already supplies
                // the single copy.
                for (int repeats = 2; repeats < maxNumberOfRepeatsInTarget + 1;
                             repeats++) {
                    SeqAST newSeq = buildRepeatSeq(seq, repeats);
                    orastTOP.children.add(newSeq);
                    newSeq.parent = orastTOP;
                } // for
                // The or-list takes sast's place in its parent, and visiting it expands each
                // alternative in turn.
                sast.parent.replaceNode(sast, orastTOP);
                orastTOP.accept(this);
            }
            else {
                // A bound of 0 or 1 leaves the sequence as one occurrence and just clears its
                // repeat flag.
                sast.repeatable = false;
            }
        }

        // Children are visited before distribution so that their own repeats and optional lists
        // are already turned into or-lists when multiplyThroughOrLists looks for one.
        for (int i = 0; i < size; i++) {
            ast = (SyntaxNode) sast.children.get(i);
            ast.accept(this);
        }

        if (debug) {
            System.out.println(
                "******* ******* VisitorDerive.VisitSeqAST before multiply sast: " +
                sast.toString());
        }
        if (debug) {
            System.out.println(
                "******* ******* VisitorDerive.VisitSeqAST before multiply derivation: " +
                derivation.toString());
        }
        // Distributes this sequence over its first or-list child; the result is visited again, so
        // any further or-lists are distributed in later passes.
        multiplyThroughOrLists(sast);
        if (debug) {
            System.out.println(
                "******* ******* VisitorDerive.VisitSeqAST after multiply sast: " +
                sast.toString());
        }
        if (debug) {
            System.out.println(
                "******* ******* VisitorDerive.VisitSeqAST after multiply derivation: " +
                derivation.toString());
        }
    } // VisitList()

    public void visitGroup(GrammarNode idast) {
        if (debug) {
            System.out.println(
                "******* ******* VisitorDerive.VisitIDAST idast: " +
                idast.toString());
        }
        if (debug) {
            System.out.println(
                "******* ******* VisitorDerive.VisitIDAST idast base: " +
                idast.getText());
        }
        // A repeatable group is bounded by its longest consecutive run in the target, not by its
        // total count.
        if (idast.repeatable) {
            int numberOfRepeatsInTarget = 0;

            // E.g. with target entries whose strings are Adj, Adj, N and text "Adj", the run is 2,
            // so X becomes X | X X.
            numberOfRepeatsInTarget = getNumberOfRepeatsInTarget(idast.
                getText());
            if (debug) {
                System.out.println(
                    "******* ******* VisitorDerive.VisitIDAST rep == true");
            }
            if (debug) {
                System.out.println(
                    "******* ******* VisitorDerive.VisitIDAST numberOfRepeatsInTarget == : " +
                    numberOfRepeatsInTarget);
            }
            if (numberOfRepeatsInTarget > 1) {
                OrListNode orastTOP = new OrListNode(idast.parent, false);
                GrammarNode copy = (GrammarNode) idast.duplicate(orastTOP);
                // The first alternative is the single occurrence, so its repeat flag is cleared to
                // keep the visit of the new list from expanding it again.
                copy.repeatable = false;
                orastTOP.children.add(copy);

                for (int repeats = 2; repeats < numberOfRepeatsInTarget + 1;
                             repeats++) {
                    SeqAST newSeq = buildRepeatSeq(copy, repeats);
                    orastTOP.children.add(newSeq);
                    newSeq.parent = orastTOP;
                } // for
                // Replacing idast in its parent and visiting the new list lets each repeated
                // sequence be processed like any other sequence.
                idast.parent.replaceNode(idast, orastTOP);
                orastTOP.accept(this);
            }
            else {
                // With no run longer than 1, the group stays single and is no longer treated as
                // repeatable.
                idast.repeatable = false;
            }
        }
    }

    /**
     * Counts how often target words matching the given text repeat.
     */
    public int getNumberOfRepeatsInTarget(String target) {
        if (debug) {
            System.out.println(
                "******* ******* VisitorDerive.getNumberOfRepeatsInTarget name: " +
                target);
        }
        // repeats counts the current run of matches and mostRepetitions keeps the longest run
        // seen.
        int repeats = 0;

        int mostRepetitions = 0;
        // The parameter named target shadows the field, so the list is reached through
        // this.target.
        int size = this.target.size();
        if (debug) {
            System.out.println(
                "******* ******* VisitorDerive.getNumberOfRepeatsInTarget size: " +
                size);
        }
        for (int i = 0; i < size; i++) {
            if (debug) {
                System.out.println(
                    "******* ******* VisitorDerive.getNumberOfRepeatsInTarget target.get(i).toString(): " +
                    this.target.get(i).toString());
            }
            // Matches compare each entry's toString with the given text, using checkCase to choose
            // between exact and case-ignoring comparison.
            if (checkCase && this.target.get(i).toString().equals(target)) {
                if (debug) {
                    System.out.println(
                        "******* ******* VisitorDerive.getNumberOfRepeatsInTarget repeats: " +
                        repeats);
                }
                repeats +=
                    1;

            }
            else if (!checkCase &&
                     this.target.get(i).toString().equalsIgnoreCase(target)) {
                if (debug) {
                    System.out.println(
                        "******* ******* VisitorDerive.getNumberOfRepeatsInTarget repeats: " +
                        repeats);
                }
                repeats +=
                    1;

            }
            else {
                // A non-matching entry ends the run; e.g. Adj, Adj, N, Adj with text "Adj" records
                // 2 at N, then counts 1, which does not replace it.
                if (repeats > mostRepetitions) {
                    mostRepetitions = repeats;
                }
                repeats = 0;
            }
        }
        // A run that reaches the end of the list is only recorded here, after the loop.
        if (repeats > mostRepetitions) {
            mostRepetitions = repeats;
        }

        // An empty target returns 0.
        return mostRepetitions;
    }

    /**
     * Counts the target nodes whose text matches the label of the given node.
     */
    public int getNumberOfOccurancesInTarget(GrammarNode idast) {
        if (debug) {
            System.out.println(
                "******* ******* VisitorDerive.getNumberOfOccurancesInTarget idast: " +
                idast.getLabel());
        }
        // Unlike getNumberOfRepeatsInTarget, this counts every match anywhere in the target, e.g.
        // Adj, N, Adj with label "Adj" gives 2.
        int numberOfOccurances = 0;

        int size = this.target.size();
        if (debug) {
            System.out.println(
                "******* ******* VisitorDerive.getNumberOfOccurancesInTarget size: " +
                size);
        }
        for (int i = 0; i < size; i++) {
            if (debug) {
                System.out.println(
                    "******* ******* VisitorDerive.getNumberOfOccurancesInTarget target.get(i).toString(): " +
                    target.get(i).toString());
            }
            // Each entry's text is compared with the node's label, exactly or ignoring case,
            // depending on checkCase.
            if (checkCase && ( (GrammarNode) target.get(i)).getText().
                                  equals(idast.getLabel())) {
                if (debug) {
                    System.out.println(
                        "******* ******* VisitorDerive.getNumberOfOccurancesInTarget numberOfOccurances: " +
                        numberOfOccurances);
                }
                numberOfOccurances +=
                    1;

            }
            else if (!checkCase && ( (GrammarNode) target.get(i)).getText().
                     equalsIgnoreCase(idast.getLabel())) {
                if (debug) {
                    System.out.println(
                        "******* ******* VisitorDerive.getNumberOfOccurancesInTarget numberOfOccurances: " +
                        numberOfOccurances);
                }
                numberOfOccurances++;

            }
        }

        return numberOfOccurances;
    }

    /**
     * Returns a parentless sequence of numberOfRepeats results of ast.duplicate(null), e.g. 3
     * gives three children; the caller must set the sequence's parent.
     */
    public SeqAST buildRepeatSeq(SyntaxNode ast, int numberOfRepeats) {

        // Remember to set the parent for inserted ast inside the seq.
        SeqAST seq = new SeqAST(null);

        SyntaxNode sast;

        // The loop runs from 1 to numberOfRepeats inclusive, so 1 yields a one-child sequence and
        // 0 or less yields an empty one.
        for (int i = 1; i < numberOfRepeats + 1; i++) {
            sast = ast.duplicate(null);
            seq.children.add(sast);
            sast.parent = seq;
        } // for

        return seq;

    }

    /**
     * Leaves are left unchanged by the expansion.
     */
    public void visitLeaf(GrammarAst ast) {
    }

    public void visitOrList(OrListNode oast) {
        if (debug) {
            System.out.println(
                "******* ******* VisitorDerive.VisitOrListAST start oast: " +
                oast.toString());
        }

        if (debug) {
            System.out.println(
                "******* ******* VisitorDerive.VisitOrListAST start oast parent: " +
                oast.parent.toString());
        }
        if (debug) {
            System.out.println(
                "******* ******* VisitorDerive.VisitOrListAST derivation: " +
                derivation.toString());
        }

        // A collapsible or-list is rewritten so that one alternative derives nothing; this is
        // checked before the repeat flag, so that flag is only handled here through the child.
        if (oast.isCollapsible()) {
            if (debug) {
                System.out.println(
                    "******* ******* VisitorDerive.VisitOrListAST oast.Optional(): ");
            }
            OrListNode orastTOP = new OrListNode(oast.parent, false);
            NullNode nast = new NullNode(this, "null", orastTOP, SyntaxNode.KIND_CATEGORY);
            GrammarNode idast;
            GrammarNode idast2;
            SyntaxNode ast;
            // With one child the alternatives become the child itself, an empty-label category
            // node, a NullNode and an empty-label word node.
            if (oast.children.size() == 1) {
                if (debug) {
                    System.out.println(
                        "******* ******* VisitorDerive.VisitOrListAST oast.ast_list.size() == 1");
                }
                ast = oast.getChild(0);
                // The or-list's repeat flag is moved onto its only child, so the later visit
                // expands that child's repeats.
                if (oast.repeatable) {
                    ast.repeatable = true;
                }
                idast = new GrammarNode("", orastTOP, SyntaxNode.KIND_CATEGORY);
                idast2 = new GrammarNode("", orastTOP, SyntaxNode.KIND_WORD);

                // The original child is moved rather than copied, and its parent is pointed at the
                // new list.
                orastTOP.children.add(ast);
                ast.parent = orastTOP;
                orastTOP.children.add(idast);
                orastTOP.children.add(nast);
                orastTOP.children.add(idast2);
            }
            else { // several alternatives
                if (debug) {
                    System.out.println(
                        "******* ******* VisitorDerive.VisitOrListAST oast.ast_list.size() > 1");
                }
                // With several alternatives, a duplicate of the whole list, no longer marked
                // parenthesized, sits beside a single NullNode alternative.
                OrListNode result = (OrListNode) oast.duplicate(orastTOP);
                result.parenthesized = false;
                orastTOP.children.add(result);
                orastTOP.children.add(nast);
            }
            // After replacing and visiting the new list, the method returns so the loop below is
            // not run on the replaced oast.
            oast.parent.replaceNode(oast, orastTOP);
            orastTOP.accept(this);
            return;
        }

        // A repeatable or-list is bounded by the target length alone, not by matching any label.
        if (oast.repeatable) {
            int i;
            if (debug) {
                System.out.println(
                    "******* ******* VisitorDerive.VisitOrListAST rep == true");
            }
            OrListNode orastTOP = new OrListNode(oast.parent, false);
            OrListNode orast = (OrListNode) oast.duplicate(orastTOP);
            orast.repeatable = false;
            orastTOP.children.add(orast);
            // E.g. a target of 3 nodes gives (A|B) | (A|B)(A|B) | (A|B)(A|B)(A|B); with 0 or 1
            // target nodes the loop does not run and only the single copy remains.
            for (i = 2; i < target.size() + 1; i++) {
                if (debug) {
                    System.out.println(
                        "******* ******* VisitorDerive.VisitOrListAST rep == true i: " +
                        i);
                }
                SeqAST newSeq = buildRepeatSeq(orast, i);
                orastTOP.children.add(newSeq);
                newSeq.parent = orastTOP;
            } // for
            oast.parent.replaceNode(oast, orastTOP);
            orastTOP.accept(this);
            return;
        }

        SyntaxNode ast;
        int size = oast.children.size();
        if (debug) {
            System.out.println(
                "******* ******* VisitorDerive.VisitOrListAST size: " +
                size);
        }
        // A plain or-list has each alternative visited, and nested or-lists left behind by those
        // visits are then folded into this list.
        for (int i = 0; i < size; i++) {
            if (debug) {
                System.out.println(
                    "******* ******* VisitorDerive.VisitOrListAST i: " + i);
            }
            ast = (SyntaxNode) oast.children.get(i);
            ast.accept(this);
        }
        compactOrLists(oast);
    } // visit or rast

    public void compactOrLists(OrListNode oast) {
        if (debug) {
            System.out.println(
                "******* ******* VisitorDerive.compactOrLists oast: " + oast);
        }
        int index;

        // indexOfOrList returns the child count when there is no or-list child, so the size test
        // also checks whether one exists.
        index = indexOfOrList(oast);
        if (index < oast.children.size()) {
            OrListNode nested = (OrListNode) oast.getChild(index);
            // Ending depends on replaceNode, given the nested list as both arguments, taking it
            // out of oast's direct children; the recursion below repeats while containsOrList
            // still finds one.
            oast.replaceNode(nested, nested);
            if (containsOrList(oast)) {
                compactOrLists(oast);
            }
            if (debug) {
                System.out.println(
                    "******* ******* VisitorDerive.compactOrLists finished oast: " +
                    oast);
            }
        }
    }

    /**
     * Distributes the sequence over its first or-list child: A (B | C) D becomes A B D | A C D,
     * one duplicate result of sast per alternative. Nothing happens when no child is an or-list.
     */
    public void multiplyThroughOrLists(SeqAST sast) {
        int index;

        index = indexOfOrList(sast);
        if (index < sast.children.size()) {
            if (debug) {
                System.out.println("multiplyThroughOrLists sast: " + sast);
            }
            // The new list takes sast's parent, so sast must be attached to a parent for the
            // replacement below.
            OrListNode oastTOP = new OrListNode(sast.parent, false);
            OrListNode existingOast = (OrListNode) sast.getChild(index);
            // One new alternative is built per alternative of the first or-list, e.g. (A|B)(C|D)
            // first becomes A (C|D) | B (C|D).
            int alternativeCount = existingOast.children.size();
            for (int j = 0; j < alternativeCount; j++) {
                // Each alternative starts from a fresh duplicate of the whole sequence, and the
                // j-th choice is taken from that duplicate's or-list.
                SeqAST newSast = (SeqAST) sast.duplicate(oastTOP);
                OrListNode currentOast = (OrListNode) newSast.getChild(index);
                SyntaxNode ast;
                ast = currentOast.getChild(j);
                // A NullNode alternative stands for nothing, so its place in the sequence is taken
                // by null; the two other branches only affect debug output.
                if (existingOast.getChild(j) instanceof NullNode) {
                    if (debug) {
                        System.out.println(
                            "existingOast.Child(j) instanceof NullAST: " +
                            existingOast.getChild(j));
                    }
                    ast = null;
                }
                else if (existingOast.getChild(j) instanceof GrammarNode) {
                    if (debug) {
                        System.out.println(
                            "existingOast.Child(j) instanceof IDAST: " +
                            existingOast.getChild(j));
                    }
                }
                else if (existingOast.getChild(j) instanceof SyntaxNode) {
                    if (debug) {
                        System.out.println(
                            "existingOast.Child(j) instanceof AST: " +
                            existingOast.getChild(j));
                    }
                }
                // For a two-child sequence, an empty choice leaves only the other child, e.g. A (B
                // | null) becomes A B | A, without a one-child sequence around A.
                if (ast == null && sast.children.size() == 2) {
                    SyntaxNode newAST = newSast.getChild(1 - index);
                    oastTOP.children.add(newAST);
                }
                else {
                    // Otherwise the or-list in the copy is replaced by the chosen alternative,
                    // which is passed as null when the alternative was empty.
                    newSast.replaceNode(currentOast, ast);
                    if (debug) {
                        System.out.println("newSeqAST: " + newSast);
                    }
                    oastTOP.children.add(newSast);
                }
            } // for j

            if (debug) {
                System.out.println("newOast: " + oastTOP);
            }

            sast.parent.replaceNode(sast, oastTOP);

            // Visiting the new list visits each new sequence, which distributes over any or-list
            // still inside it.
            oastTOP.accept(this);

        } // if index

    }

    public boolean containsOrList(ListNode lnast) {
        int size = lnast.children.size();
        for (int i = 0; i < size; i++) {
            if (lnast.getChild(i) instanceof OrListNode) {
                return true;
            }
        } // for
        return false;
    }

    /**
     * Returns the index of the first or-list child, or the child count when there is none.
     */
    public int indexOfOrList(ListNode lnast) {
        int size = lnast.children.size();
        for (int i = 0; i < size; i++) {
            if (lnast.getChild(i) instanceof OrListNode) {
                return i;
            }
        } // for
        return size;
    }

    /**
     * A child is skipped if it is an or-list or if the list itself is collapsible, so a
     * collapsible list always gives 0.
     */
    public int countNonOrChildren(ListNode lnast) {
        int count = 0;
        int size = lnast.children.size();
        for (int i = 0; i < size; i++) {
            if (lnast.getChild(i) instanceof OrListNode ||
                lnast.isCollapsible()) {
                continue;
            }
            count++;
        } // for
        return count;
    }

    /**
     * Returns the first GrammarNode child that is not collapsible, or null when there is none,
     * which makes visitList fall back to dividing the target length.
     */
    public GrammarNode findNonOptionalIdChild(ListNode lnast) {
        int size = lnast.children.size();
        for (int i = 0; i < size; i++) {
            if (lnast.getChild(i) instanceof GrammarNode &&
                lnast.getChild(i).isCollapsible() == false) {
                return (GrammarNode) lnast.getChild(i);
            }
        } // for
        return null;
    }
}
