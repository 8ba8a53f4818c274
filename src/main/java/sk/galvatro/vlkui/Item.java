package sk.galvatro.vlkui;

import javax.microedition.lcdui.Graphics;

public class Item {
    /**
     * Counter shared by all items for automatic IDs. Menu keeps its items sorted by these IDs.
     */
    private static int nextId = 0;
    private int id;
    protected Object value;

    public Item(Object value, int id) {
        this.value = value;
        // -1 asks for the next automatic ID. An explicit id moves the counter past that value, so
        // the next automatic item gets the id after it.
        if (id == -1) {
            this.id = nextId++;
        } else {
            this.id = id;
            nextId = id + 1;
        }
    }

    public Item() {
        this.value = null;
        id = nextId++;
    }

    public final Object getValue() {
        return value;
    }

    public final int getId() {
        return id;
    }

    /**
     * 0 means a plain item. UiCanvas opens kind 2 as a submenu; CheckItem returns 3.
     */
    public int getKind() {
        return 0;
    }

    public boolean isBusy() {
        return false;
    }

    /**
     * Returning true consumes the key before Menu's own handling.
     */
    public boolean onKey(int kc) {
        return false;
    }

    /**
     * Leaves the clip inset by 2 px, so a subclass draws its content inside the frame.
     */
    public void drawFrame(Graphics g, int x, int y, int w, int h,
                          boolean selected) {
        g.setClip(x, y, w, h);
        if (selected) {
            g.setColor(0, 0, 0);
            g.drawRect(x, y, w - 1, h - 1);
            g.setColor(159, 159, 255);
            g.fillRect(x + 1, y + 1, w - 2, h - 2);
        }
        g.setClip(x + 2, y + 2, w - 4, h - 4);
    }
}
