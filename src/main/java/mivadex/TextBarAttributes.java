/*
 * Reads and writes boolean overbar and border flags on Swing attribute sets, using the two key
 * objects defined in BarAttributeKey as attribute names; the getters report false when a flag is
 * absent.
 */
package mivadex;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;

public class TextBarAttributes {
	public static final Object
		BORDER_KEY = BarAttributeKey.BORDER;

	public static final Object
		OVERBAR_KEY = BarAttributeKey.OVERBAR;

	static Object[]
		ALL_KEYS = { BORDER_KEY, OVERBAR_KEY };

	/** The string representation. 
	 */
	private String
		label;
    
    public static boolean isOverbar(AttributeSet a) {
        Boolean
            flag = (Boolean)a.getAttribute(OVERBAR_KEY);
        // A set without this key reports false, so callers need not set both flags before reading.
        if (flag != null) {
            return flag.booleanValue();
        }
        return false;
    }

    public static boolean isBorder(AttributeSet a) {
        Boolean
            flag = (Boolean)a.getAttribute(BORDER_KEY);
        if (flag != null) {
            return flag.booleanValue();
        }
        return false;
    }

    public static void setOverbar(MutableAttributeSet a, boolean flag) {
        a.addAttribute(OVERBAR_KEY, new Boolean(flag));
    }

    public static void setBorder(MutableAttributeSet a, boolean flag) {
    a.addAttribute(BORDER_KEY, new Boolean(flag));
        }
    
	/**
	 * BarAttributeKey calls this to name its keys, e.g. "border".
	 */
	TextBarAttributes(String string) {
		label = string;
	}

}
