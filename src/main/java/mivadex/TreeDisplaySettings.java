/*
 * Holds the options for drawing a tree: terminal alignment, word and phrase branching, branch
 * symmetry, three spacing values and antialiasing. Values come from the current TreeBuilder
 * settings, explicit arguments, a Properties list or another instance. They round-trip through
 * serialize and deserialize as one quoted, colon-separated string. Spacing values read as small
 * integer codes map onto the three preset constants of each measure, while text that isn't an
 * integer is taken as the value itself.
 */
package mivadex;

import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;
import java.util.StringTokenizer;

public class TreeDisplaySettings
{
    /**
     * Preset spacing values; each measure has three, picked by a setting code.
     */
    static final double BRANCHING_SPAN_1 = 1.0;
    static final double BRANCHING_SPAN_2 = 2.0;
    static final double BRANCHING_SPAN_3 = 3.0;

    static final double GAP_SPAN_1 = 0.1;
    static final double GAP_SPAN_2 = 0.2;
    static final double GAP_SPAN_3 = 0.4;

    static final double BRANCHING_LENGTH_1 = 0.5;
    static final double BRANCHING_LENGTH_2 = 1.0;
    static final double BRANCHING_LENGTH_3 = 2.0;

    protected int terminateAligned;
    protected boolean wordBranch;
    protected boolean phraseBranch;
    protected int branchSymmetrical;
    protected double branchingSpan;
    protected double branchingLength;
    protected double gapSpan;
    protected boolean antialiasing;

    public TreeDisplaySettings()
    {
        terminateAligned = TreeBuilder.getTerminateAlignment();
        wordBranch = TreeBuilder.isWordBranch();
        phraseBranch = TreeBuilder.isPhraseBranch();
        branchSymmetrical = TreeBuilder.getBranchSymmetry();
        antialiasing = TreeBuilder.isAntialiasing();

        double spanSetting = TreeBuilder.getBranchingSpan();
        double lengthSetting = TreeBuilder.getBranchingLength();
        double gapSetting = TreeBuilder.getGapSpan();

        // Code 2 picks the _1 preset, 1 picks _2 and any other value _3; e.g. a span setting of 1
        // gives 2.0.
        branchingSpan = (spanSetting == 2) ? BRANCHING_SPAN_1 : ((spanSetting == 1) ? BRANCHING_SPAN_2 : BRANCHING_SPAN_3);
        branchingLength = (lengthSetting == 2) ? BRANCHING_LENGTH_1 : ((lengthSetting == 1) ? BRANCHING_LENGTH_2 : BRANCHING_LENGTH_3);
        gapSpan = (gapSetting == 2) ? GAP_SPAN_1 : ((gapSetting == 1) ? GAP_SPAN_2 : GAP_SPAN_3);

        antialiasing = false;
    }

    public TreeDisplaySettings(int terminateAligned, boolean wordBranch, boolean phraseBranch, int branchSymmetrical, double branchingSpan,
            double branchingLength, double gapSpan, boolean antialiasing)
    {
        this.terminateAligned = terminateAligned;
        this.wordBranch = wordBranch;
        this.phraseBranch = phraseBranch;
        this.branchSymmetrical = branchSymmetrical;
        this.branchingSpan = branchingSpan;
        this.branchingLength = branchingLength;
        this.gapSpan = gapSpan;
        this.antialiasing = antialiasing;
    }

    public TreeDisplaySettings(Properties propList)
    {
        try
        {
            // Saved as an int. Other text reads "true", ignoring case, as 0 and anything else as 1.
            terminateAligned = Integer.valueOf(propList.getProperty("isTerminateAlligned")).intValue();
        }
        catch (NumberFormatException nfx)
        {
            terminateAligned = (Boolean.valueOf(propList.getProperty("isTerminateAlligned")).booleanValue()) ? 0 : 1;
        }

        // Boolean.valueOf gives false for a missing key or any text other than "true" in any case.
        wordBranch = Boolean.valueOf(propList.getProperty("isWordBranch")).booleanValue();
        phraseBranch = Boolean.valueOf(propList.getProperty("isPhraseBranch")).booleanValue();
        // This value has no fallback, so a missing or non-integer value throws
        // NumberFormatException out of the constructor.
        branchSymmetrical = Integer.valueOf(propList.getProperty("isBranchSymmetrical")).intValue();
        try
        {
            int n = Integer.valueOf(propList.getProperty("branchingSpan")).intValue();

            // Here 0 picks the _3 preset, 1 picks _2 and any other integer _1; e.g. "0" gives 3.0.
            branchingSpan = (n == 0) ? BRANCHING_SPAN_3 : ((n == 1) ? BRANCHING_SPAN_2 : BRANCHING_SPAN_1);
        }
        catch (NumberFormatException nfx1)
        {
            // Non-integer text such as "1.5" is used as the span directly; a missing key makes
            // this line throw as well.
            branchingSpan = Double.valueOf(propList.getProperty("branchingSpan")).doubleValue();
        }
        try
        {
            int n = Integer.valueOf(propList.getProperty("branchingLength")).intValue();

            // Same code mapping as the span; e.g. "1" gives 1.0.
            branchingLength = (n == 0) ? BRANCHING_LENGTH_3 : ((n == 1) ? BRANCHING_LENGTH_2 : BRANCHING_LENGTH_1);
        }
        catch (NumberFormatException nfx1)
        {
            branchingLength = Double.valueOf(propList.getProperty("branchingLength")).doubleValue();
        }

        try
        {
            int n = Integer.valueOf(propList.getProperty("gapSpan")).intValue();

            // E.g. "2" gives 0.1 and "0" gives 0.4.
            gapSpan = (n == 0) ? GAP_SPAN_3 : ((n == 1) ? GAP_SPAN_2 : GAP_SPAN_1);
        }
        catch (NumberFormatException nfx1)
        {
            gapSpan = Double.valueOf(propList.getProperty("gapSpan")).doubleValue();
        }

        antialiasing = Boolean.valueOf(propList.getProperty("isAntialiasing")).booleanValue();
    }

    public TreeDisplaySettings(TreeDisplaySettings settings)
    {
        // All fields are primitives, so the copy does not change when settings does.
        terminateAligned = settings.terminateAligned;
        wordBranch = settings.wordBranch;
        phraseBranch = settings.phraseBranch;
        branchSymmetrical = settings.branchSymmetrical;
        branchingSpan = settings.branchingSpan;
        branchingLength = settings.branchingLength;
        gapSpan = settings.gapSpan;
        antialiasing = settings.antialiasing;
    }

    public String serialize()
    {
        // E.g. alignment 0, word branching on, phrase branching off, symmetry 1, spacings 1.0, 0.5
        // and 0.1 and no antialiasing give 0:true:false:1:1.0:0.5:0.1:false wrapped in double
        // quotes.
        return new StringBuffer("\"").append(getTerminateAligned()).append(":").append(isWordBranch()).append(":").append(isPhraseBranch()).append(
                ":").append(getBranchSymmetrical()).append(":").append(getBranchingSpan()).append(":").append(getBranchingLength()).append(":").append(
                getGapSpan()).append(":").append(isAntialiasing()).append("\"").toString();
    }

    public void deserialize(Reader reader) throws IOException
    {
        // The first character read is taken as the opening quote and discarded.
        reader.read();

        StringBuffer buff = new StringBuffer("");
        int ch;

        while ((ch = reader.read()) != '"')
        {
            // a missing closing quote must not loop forever
            if (ch == -1) throw new EOFException("missing closing quote");
            buff.append((char) ch);
        }

        // After the loop the reader sits just past the closing quote.
        StringTokenizer tokenizer = new StringTokenizer(buff.toString(), ":");

        // Tokens are read in the order serialize writes them; fewer than eight throw
        // NoSuchElementException, and a non-number in a numeric slot throws NumberFormatException.
        setTerminateAligned(Integer.parseInt(tokenizer.nextToken()));
        // Flags compare against "true" ignoring case, so any other text reads as false.
        setWordBranch(tokenizer.nextToken().equalsIgnoreCase("true"));
        setPhraseBranch(tokenizer.nextToken().equalsIgnoreCase("true"));
        setBranchSymmetrical(Integer.parseInt(tokenizer.nextToken()));
        setBranchingSpan(Double.parseDouble(tokenizer.nextToken()));
        setBranchingLength(Double.parseDouble(tokenizer.nextToken()));
        setGapSpan(Double.parseDouble(tokenizer.nextToken()));
        setAntialiasing(tokenizer.nextToken().equalsIgnoreCase("true"));
    }

    public int getTerminateAligned()
    {
        return terminateAligned;
    }

    public boolean isWordBranch()
    {
        return wordBranch;
    }

    public boolean isPhraseBranch()
    {
        return phraseBranch;
    }

    public int getBranchSymmetrical()
    {
        return branchSymmetrical;
    }

    public double getBranchingSpan()
    {
        return branchingSpan;
    }

    public double getBranchingLength()
    {
        return branchingLength;
    }

    public double getGapSpan()
    {
        return gapSpan;
    }

    public boolean isAntialiasing()
    {
        return antialiasing;
    }

    /**
     * Setters store their value as given, with no range check.
     */
    public void setTerminateAligned(int terminateAligned)
    {
        this.terminateAligned = terminateAligned;
    }

    public void setWordBranch(boolean wordBranch)
    {
        this.wordBranch = wordBranch;
    }

    public void setPhraseBranch(boolean phraseBranch)
    {
        this.phraseBranch = phraseBranch;
    }

    public void setBranchSymmetrical(int branchSymmetrical)
    {
        this.branchSymmetrical = branchSymmetrical;
    }

    public void setBranchingSpan(double branchingSpan)
    {
        this.branchingSpan = branchingSpan;
    }

    public void setBranchingLength(double branchingLength)
    {
        this.branchingLength = branchingLength;
    }

    public void setGapSpan(double gapSpan)
    {
        this.gapSpan = gapSpan;
    }

    public void setAntialiasing(boolean antialiasing)
    {
        this.antialiasing = antialiasing;
    }
}
