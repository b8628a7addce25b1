/*
 * Locates named resources on the class path and turns them into images and custom cursors.
 * findResource tries a lookup relative to this class, then the system class loader, then both
 * again with a leading slash added.
 */
package mivadex;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.net.URL;

public class ResourceLoader
{
    
    public ResourceLoader()
    {
    }
    
    /**
     * For example, "icons/x.gif" is tried as mivadex/icons/x.gif relative to this class, then as
     * icons/x.gif from the system loader, then once more as "/icons/x.gif". The retry starts with
     * a slash, so recursion stops after one level, and a result of null means not found.
     */
    public static URL findResource(String name)
    {
        // The Class object is looked up by name once and cached in loaderClass.
        if(loaderClass == null)
            loaderClass = loadClass("mivadex.ResourceLoader");
        URL result = loaderClass.getResource(name);
        if(result == null)
            result = ClassLoader.getSystemResource(name);
        if(result == null && !name.startsWith("/"))
            result = findResource((new StringBuilder()).append("/").append(name).toString());
        return result;
    }

    public static Image loadImage(String fileName)
    {
        // Any NullPointerException raised while locating or creating the image is rethrown with
        // the file name in its message.
        try
        {
            URL url = findResource(fileName);
            return Toolkit.getDefaultToolkit().createImage(url);
        }
        catch(NullPointerException e)
        {
            throw new NullPointerException((new StringBuilder()).append("Unable to locate image: ").append(fileName).toString());
        }
    }

    public static Cursor createCursor(String iconFile, Point hotSpot, String accessibleName)
    {
        Image image = loadImage(iconFile);
        return Toolkit.getDefaultToolkit().createCustomCursor(image, hotSpot, accessibleName);
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so callers
     * need no try block.
     */
    static Class loadClass(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static Class loaderClass;
}
