/*
 * Menu entry that opens a nested Menu, passed to the base item as its value, and draws an extra
 * marker image at its right edge. The marker is one static image shared by all instances and is
 * loaded when an instance is built.
 */
package sk.galvatro.vlkui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SubmenuItem extends SelectItem
{
	
	private static Image submenuIcon   = null;
	

    public SubmenuItem (Menu submenu, int id, String label)
    {
		super (submenu, id, label);
        loadSubmenuIcon ();
    }


    public SubmenuItem (Menu submenu, int id, String label, String iconPath)
    {
		super (submenu, id, label, iconPath);
        loadSubmenuIcon ();
    }


    private static void loadSubmenuIcon ()
    {
		// Loads only while the shared image is still null, so a failed load is retried by the next
		// constructor and never throws.
		if (submenuIcon==null)
		{
        	try {
        		submenuIcon = Image.createImage ("/res/menu/submenu.png");
        	} catch (Exception e) {
        		Console.log ("sk.galvatro.vlkui.VlkItemSubmenu: error openning image \"/res/menu/submenu.png\"");
        	}
		}
    }

    
    public final int getKind ()
    {
        return 2;
    }


    public final void drawFrame (Graphics g, int xOrig, int yOrig, int w, int h, boolean selected)
    {
    	super.drawFrame (g, xOrig, yOrig, w, h, selected);

        g.setFont (labelFont);
        g.setColor (0);
        g.drawString (label, 0+xOrig+16, 2+yOrig, Graphics.LEFT|Graphics.TOP);
        if (icon!=null)
        {
	        g.drawImage (icon, xOrig+8, yOrig+h/2, Graphics.VCENTER|Graphics.HCENTER);
        }
        if (submenuIcon!=null)
        {
	        // The marker is centred 7 px in from the right edge, at mid-height.
	        g.drawImage (submenuIcon, xOrig+w-7, yOrig+h/2, Graphics.VCENTER|Graphics.HCENTER);
        }
    }

}
