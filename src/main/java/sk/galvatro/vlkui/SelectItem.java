/*
 * Menu entry that shows a text label with an optional small image to its left. The constructors
 * differ only in how the image is supplied. drawFrame lets the base item draw first, then paints
 * the label and image over it, and the setters change what the next drawFrame shows.
 */
package sk.galvatro.vlkui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SelectItem extends Item
{

    /**
     * Static, so every instance and subclass draws its label in this one font.
     */
    protected static Font labelFont = Font.getFont (Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
    protected String label;
    protected Image icon;

    /**
     *   label = label of the item
     */
    public SelectItem (Object value, int id, String label)
    {
    	super (value, id);
        this.label = label;
        this.icon  = null;
    }


    /**
     *   label = label of the item
     *   icon  = image pass through (optional)
     */
    public SelectItem (Object value, int id, String label, Image icon)
    {
    	super (value, id);

        this.label = label;
        this.icon  = icon;
    }


    /**
     *   label     = label of the item
     *   iconPath  = path to image (optional)
     */
    public SelectItem (Object value, int id, String label, String iconPath)
    {
    	super (value, id);

        this.label = label;
        // An image path that cannot be loaded is logged and leaves the item without an image, so
        // construction still succeeds.
        try {
        	this.icon = Image.createImage (iconPath);
        } catch (Exception ex) {
        	Console.log ("sk.galvatro.vlkui.MItemSelect: error openning image");
        	this.icon=null;
        }
    }

    
    public int getKind ()
    {
        return 1;
    }


    public void drawFrame (Graphics g, int xOrig, int yOrig, int w, int h, boolean selected)
    {
    	super.drawFrame (g, xOrig, yOrig, w, h, selected);

        g.setFont (labelFont);
        g.setColor (0);
        // The label starts 16 px right of the origin; the image is centred at x+8 and mid-height,
        // inside that left column.
        g.drawString (label, 0+xOrig+16, 2+yOrig, Graphics.LEFT|Graphics.TOP);
        if (icon!=null)
        {
	        g.drawImage (icon, xOrig+8, yOrig+h/2, Graphics.VCENTER|Graphics.HCENTER);
        }
    }

    public final void setLabel (String label)
    {
    	this.label=label;
    }
    
    public final void setIcon  (Image icon)
    {
    	this.icon=icon;
    }
    
}
