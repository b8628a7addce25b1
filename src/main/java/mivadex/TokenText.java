package mivadex;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.ArrayList;

/**
 * Holds one string and splits it into tokens for width measurement; matches() and tokenize() need
 * a non-null text.
 */
public class TokenText 
{
	protected String text;
	public TokenText(String text)
	{	
		this.text = text;
	}
	public boolean matches(String s)
	{
		return (text.equals(s));
	}
	/**
	 * Break the text into tokens.  Runs of characters below
	 * <code>CharacterTablePanel.MIN_CHAR</code> are kept together as one token,
	 * and every character at or above it becomes a token of its own.
	 * @return ArrayList of tokens in the order in which they are in the text.
	 */
	public ArrayList tokenize()
	{
		ArrayList tokens = new ArrayList();
		int n= text.length();
		StringBuffer temp = new StringBuffer("");
		//collect the characters one by one until you get one that is out of range...
		//...at that point, add what you have so far (unless it is empty) and
		//then add the outlier
		for (int k=0;k<n;k++){
			// Each character at or above MIN_CHAR ends the pending run: the run is added first,
			// then the character alone. With a, b and c below MIN_CHAR and X above it, "abXc"
			// gives "ab", "X", "c".
			if (text.charAt(k) >= CharacterTablePanel.MIN_CHAR){
				if (temp.length() > 0){
					tokens.add(temp.toString());
					temp = new StringBuffer("");
				}
				temp.append(text.charAt(k));
				tokens.add(temp.toString());
				temp = new StringBuffer("");
			}
			else
				temp.append(text.charAt(k));
		}
		// Adds the trailing run if there is one, so an empty text yields an empty list.
		if (temp.length() > 0){
			tokens.add(temp.toString());
		}
		return tokens;
	}
	/**
	 * Returns one Integer per token, in token order, ready for sumWidths(). Wide tokens are
	 * measured in DEFAULT_FONT with the current style and the size from fixFontSize().
	 */
	public static ArrayList  measureWidths(Graphics g, ArrayList items)
	{
		ArrayList widths=new ArrayList();
		for (int u=0;u<items.size();u++){
			String token = (String) items.get(u);
			GrammarNode t = new GrammarNode(token,null, SyntaxNode.KIND_CATEGORY);
			if (isWide(token)){
				Font defaultSizeFont = SyntaxTreePainter.DEFAULT_FONT;
				FontMetrics fm = g.getFontMetrics();
				int size = fm.getFont().getSize();
				int style = fm.getFont().getStyle();
				defaultSizeFont = defaultSizeFont.deriveFont(style, fixFontSize(size));
				widths.add((new Integer(t.textWidth(g, defaultSizeFont))));
			}
			else
				widths.add((new Integer(t.textWidth(g, g.getFont()))));
		}
		return widths;
	}
	public static int sumWidths(ArrayList widths)
	{
		// Every element must be an Integer; an empty list sums to 0.
		int n=0;
		for (int k=0;k<widths.size();k++)
			n += ((Integer) widths.get(k)).intValue();
		return n;
	}

	/**
	 * Determine whether or not a String token is to be considered
	 * wide.
	 * @param text The String to be examined
	 * @return true if the String text[0] is >='\u0100'.  Return false otherwise.
	 */
	public static boolean isWide(String text)
	{
		// The token must be non-empty; only its first character decides.
		char c= text.charAt(0);
		if (c >= '\u0100')
			return true;
		else
			return false;
	}
	/**
	 * Adjust a font size for wide characters: 11 becomes 12, 13 becomes 14,
	 * and any other size is returned unchanged.
	 * @param defaultSize The font size obtained from the FontMetrics.
	 * @return The font size to use for wide characters.
	 */
	public static int fixFontSize(int defaultSize)
	{
		if (defaultSize == 11)
			return 12;
		if (defaultSize == 13)
			return 14;
		return defaultSize;
	}
	/**
	 * @return Returns the text.
	 */
	public String getText() {
		return text;
	}
}
