/*
 * A menu row with a label and a check mark that select keys toggle; Menu calls drawFrame and
 * onKey, and callers read the state through isChecked.
 */
package sk.galvatro.vlkui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CheckItem extends Item {
    private static Font labelFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
            Font.SIZE_SMALL);
    /**
     * Shared by all instances and loaded by the first constructor that finds it null; if loading
     * fails it stays null and checked rows draw no mark.
     */
    private static Image checkImage=null;

    private String label;
    private boolean checked;

    public CheckItem(Object value, int id, String label, boolean checked) {
        super(value, id);
        this.label = label;
        this.checked = checked;
        if (checkImage==null) {
            try {
                checkImage = Image.createImage("/res/menu/check.png");
            } catch (Exception e) {
                Console.log("UI error sk.galvatro.vlkui.VlkItemCheck: error openning image \"/res/menu/check.png\"");
            }
        }
    }

    public final int getKind() {
        return 3;
    }

    public final void drawFrame(Graphics g, int x, int y, int w, int h,
                                boolean selected) {
        super.drawFrame(g, x, y, w, h, selected);

        g.setFont(labelFont);
        g.setColor(0, 0, 0);
        // The label starts 16 px in, which leaves room for the mark centred at x + 8.
        g.drawString(label, x + 16, y + 2, Graphics.LEFT | Graphics.TOP);
        if (checked && checkImage!=null) {
            g.drawImage(checkImage, x + 8, y + h / 2, Graphics.VCENTER | Graphics.HCENTER);
        }
    }

    public final boolean onKey(int kc) {
        switch (kc) {
            // Toggles, then returns false so Menu also handles -6 and -5 as a selection and
            // returns this item.
            case -6:
            case -5:
                checked = !checked;
                break;
        }
        return false;
    }

    public final boolean isChecked() {
        return checked;
    }

    public final void setChecked(boolean checked) {
        this.checked=checked;
    }
}
