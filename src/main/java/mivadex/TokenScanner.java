package mivadex;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;
import java.io.StringReader;

/**
 * Lexer for the Parser: reads a grammar file, or the text of one rule typed in a dialog.
 * <p>
 * Tokens are separated by white space. "->" and the single characters . | ( ) [ ] { } + ~ ^ are
 * tokens of their own. A quoted string "..." is one LabelSymbol holding the text between the
 * quotes; a backslash pair such as \" does not end it and is kept as written (SyntaxNode.decodeLabel
 * reads it later). Anything else up to the next delimiter is a word: the keywords C#0 C#1 D# F# FL#
 * H# I# L# LC# M# MT# P# T# V# W# give their marker tokens, FO#, LA#, MA# and R# followed directly by
 * a quoted style give the style tokens, and any other word is a NamedSymbol. Text between two !
 * marks is a comment: it is not a token, its raw text is added to the comment buffer.
 * <p>
 * At the end of the input every call returns an EndOfFileMarker. A lexical error (unterminated
 * string or comment, unreadable style) throws IOException when reading a file. Typed text ends at
 * the error instead, so the Parser reports it as a SyntaxException.
 */
public class TokenScanner {

	/** Characters that end a word, besides white space. */
	private static final String DELIMITERS = ".|()[]{}+~^!\"";

	/** Position of the last character read: line from 1, column from 1 (0 before the first). */
	public int line = 1;
	public int column = 0;

	private PushbackReader in;
	// Text typed in a dialog: errors end the input instead of throwing IOException.
	private boolean typed;
	private boolean ended = false;
	private StringBuffer comment = new StringBuffer("");

	public TokenScanner(File file) throws IOException {
		in = new PushbackReader(new FileReader(file), 2);
		typed = false;
	}

	public TokenScanner(String text) {
		in = new PushbackReader(new StringReader(text), 2);
		typed = true;
	}

	/**
	 * True for white space and for the characters that end a word. The Parser stops reading
	 * rules at a token that starts with one of them.
	 */
	public static boolean isDelimiter(char c) {
		return Character.isWhitespace(c) || DELIMITERS.indexOf(c) >= 0;
	}

	public void resetComment() {
		comment = new StringBuffer("");
	}

	public StringBuffer getComment() {
		return comment;
	}

	public void close() throws IOException {
		in.close();
	}

	public NameHolder nextToken() throws IOException {
		if (ended)
			return new EndOfFileMarker();

		int c = peek();
		// white space and comments between tokens
		while (c != -1 && (Character.isWhitespace((char) c) || c == '!')) {
			read();
			if (c == '!' && !readComment())
				return error("unterminated comment");
			c = peek();
		}
		if (c == -1) {
			ended = true;
			return new EndOfFileMarker();
		}

		if (c == '"') {
			read();
			String text = readQuoted();
			if (text == null)
				return error("unterminated string");
			// An empty string stands for the empty label, shown as the caret.
			if (text.length() == 0)
				return new CaretOperator();
			return new LabelSymbol(text);
		}
		if (isArrowAhead()) {
			read();
			read();
			return new ArrowSymbol();
		}
		if (DELIMITERS.indexOf(c) >= 0) {
			read();
			switch (c) {
			case '.': return new DotMarker();
			case '|': return new BarOperator();
			case '(': return new OpenParen();
			case ')': return new CloseParenToken();
			case '[': return new LeftBracketSymbol();
			case ']': return new CloseBracketToken();
			case '{': return new LeftBraceMarker();
			case '}': return new RightBraceSymbol();
			case '+': return new PlusSymbol();
			case '~': return new TildeToken();
			default: return new CaretOperator();
			}
		}

		StringBuffer word = new StringBuffer("");
		while ((c = peek()) != -1 && !isDelimiter((char) c) && !isArrowAhead())
			word.append((char) read());
		return wordToken(word.toString());
	}

	private NameHolder wordToken(String word) throws IOException {
		if (word.equals(new CSharpZeroSymbol().getText())) return new CSharpZeroSymbol();
		if (word.equals(new CSharpOneSymbol().getText())) return new CSharpOneSymbol();
		if (word.equals(new DSharpSymbol().getText())) return new DSharpSymbol();
		if (word.equals(new FMarker().getText())) return new FMarker();
		if (word.equals(new FLToken().getText())) return new FLToken();
		if (word.equals(new HToken().getText())) return new HToken();
		if (word.equals(new PhantomAST().getText())) return new PhantomAST();
		if (word.equals(new LMarker().getText())) return new LMarker();
		if (word.equals(new LcMarker().getText())) return new LcMarker();
		if (word.equals(new MarkToken().getText())) return new MarkToken();
		if (word.equals(new MTMarkToken().getText())) return new MTMarkToken();
		if (word.equals(new PSharpSymbol().getText())) return new PSharpSymbol();
		if (word.equals(new TypeSymbol().getText())) return new TypeSymbol();
		if (word.equals(new VSharpSymbol().getText())) return new VSharpSymbol();
		if (word.equals(new WordMarkerSymbol().getText())) return new WordMarkerSymbol();

		if ((word.equals("FO#") || word.equals("LA#") || word.equals("MA#")
				|| word.equals(new RHashSymbol().getText())) && peek() == '"') {
			read();
			String body = readQuoted();
			if (body == null)
				return error("unterminated style");
			// The style classes read their own quoted form from a Reader.
			Reader style = new StringReader("\"" + body + "\"");
			try {
				if (word.equals("FO#")) {
					TextMetrics text = new TextMetrics();
					text.deserialize(style);
					return new FontContextKey(text);
				}
				if (word.equals("LA#")) {
					TreeDisplaySettings layout =
						new TreeDisplaySettings(0, true, true, 0, 0.0, 0.0, 0.0, false);
					layout.deserialize(style);
					return new LookaheadMarker(layout);
				}
				BranchStyle branch = new BranchStyle();
				branch.deserialize(style);
				if (word.equals("MA#"))
					return new MoveMarker(branch);
				return new RefToken(branch);
			} catch (IOException e) {
				return error("bad style " + word);
			} catch (RuntimeException e) {
				return error("bad style " + word);
			}
		}
		return new NamedSymbol(word);
	}

	/**
	 * Reads up to the closing quote, the opening one already read. Returns null at the end of the
	 * input.
	 */
	private String readQuoted() throws IOException {
		StringBuffer text = new StringBuffer("");
		int c;
		while ((c = read()) != '"') {
			if (c == -1)
				return null;
			text.append((char) c);
			if (c == '\\') {
				c = read();
				if (c == -1)
					return null;
				text.append((char) c);
			}
		}
		return text.toString();
	}

	/**
	 * Reads up to the closing !, the opening one already read, and keeps the raw text. Returns
	 * false at the end of the input.
	 */
	private boolean readComment() throws IOException {
		int c;
		while ((c = read()) != '!') {
			if (c == -1)
				return false;
			comment.append((char) c);
			if (c == '\\') {
				c = read();
				if (c == -1)
					return false;
				comment.append((char) c);
			}
		}
		return true;
	}

	private NameHolder error(String message) throws IOException {
		ended = true;
		if (typed)
			return new EndOfFileMarker();
		throw new IOException(message + " at (" + line + "," + column + ")");
	}

	private int read() throws IOException {
		int c = in.read();
		if (c == '\n') {
			line++;
			column = 0;
		} else if (c != -1)
			column++;
		return c;
	}

	private int peek() throws IOException {
		int c = in.read();
		if (c != -1)
			in.unread(c);
		return c;
	}

	private boolean isArrowAhead() throws IOException {
		int c = in.read();
		if (c == -1)
			return false;
		int d = in.read();
		if (d != -1)
			in.unread(d);
		in.unread(c);
		return c == '-' && d == '>';
	}
}
