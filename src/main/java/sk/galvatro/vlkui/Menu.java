/*
 * A scrolling list of Items under a title bar, kept in ascending id order. UiCanvas stacks menus,
 * draws the top one with drawMenu and passes keys to handleKey. handleKey lets the selected item
 * handle the key first; otherwise it moves the selection or returns the chosen item or backItem.
 * updateSize recomputes count, visibleCount and height after each change to the item list.
 */
package sk.galvatro.vlkui;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class Menu {
    private static Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
            Font.SIZE_SMALL);
    /**
     * Each row is the font height plus 4 px of padding.
     */
    private static int rowHeight = font.getHeight() + 4;

    /**
     * A shared marker returned for back keys; UiCanvas pops the menu when it sees it.
     */
    public static final Item backItem = new Item();

    private String title;

    private Vector items = new Vector();
    private int selected;
    private int firstVisible;
    private int count;
    private int visibleCount;
    private int maxVisible;

    private int x, y;
    private int width;
    private int height;

    public Menu(String title, int x, int y, int w, int h) {
        this.title = title;
        firstVisible = 0;
        selected = 0;
        count = visibleCount = 0;
        this.x = x;
        this.y = y;

        width = w;
        // Only the title row until items are added.
        height = rowHeight + 4;
        // Item rows that fit in h after the 4 px border and the title row. For example, h = 100
        // with 16 px rows gives 5.
        maxVisible = (h - 4) / rowHeight - 1;
    }

    private void updateSize() {
        count = items.size();
        visibleCount = (count > maxVisible ? maxVisible : count);

        // The title row plus the visible rows plus 4 px of border; for example, 3 items with 16 px
        // rows give 68.
        height = rowHeight * (visibleCount + 1) + 4;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void addItem(Item item) {
        int i = 0;
        // Uses <= so an item whose id is already present goes after the existing one.
        while (i < count &&
                ((Item) items.elementAt(i)).getId() <= item.getId()) {
            i++;
        }

        if (i == count) {
            items.addElement(item);
        } else {
            items.insertElementAt(item, i);
        }
        updateSize();
    }

    public final void removeItem(Item item) {
        items.removeElement(item);
        updateSize();
        // Pulls the selection and the window back into range.
        if (firstVisible + visibleCount > count) {
            firstVisible = count - visibleCount;
        }
        if (selected >= count) {
            if (count > 0) {
                selected = count - 1;
            } else {
                count = 0;
            }
        }
    }

    public final void clear() {
        items.removeAllElements();
        updateSize();
        selected = 0;
        firstVisible = 0;
    }

    public final void drawMenu(Graphics g) {
        g.setFont(font);
        g.setClip(x, y, width, height);

        g.setColor(191, 191, 191);
        g.fillRect(x, y, width, height);
        g.setColor(63, 63, 191);
        g.fillRect(x + 2, y + 2, width - 4, rowHeight - 1);
        g.setClip(x + 3, y + 3, width - 6, rowHeight - 3);
        g.setColor(255, 255, 255);
        g.drawString(title, x + width / 2, y + 4,
                Graphics.HCENTER | Graphics.TOP);

        // Row i + 1 leaves the first row for the title; each item sets its own clip in drawFrame.
        for (int i = 0; i < visibleCount; i++) {
            Item item = (Item) items.elementAt(i + firstVisible);
            item.drawFrame(g, x + 2, y + 2 + (i + 1) * rowHeight, width - 4,
                    rowHeight, (selected == i + firstVisible));
        }
    }

    public final Item handleKey(final int kc) {
        if (count > 0) {
            // If the item consumes the key by returning true, the menu ignores the key and returns
            // null.
            if (!((Item) items.elementAt(selected)).onKey(kc)) {
                switch (kc) {
                    case -11:
                    case -7:
                    case -3:
                        return backItem;
                    case -6:
                    case -5:
                    case -4:
                        return (Item) items.elementAt(selected);
                    case -2:
                    case 998: //down, pressed or repeated
                        if (count > 0) {
                            selected++;
                            if (selected == count) {
                                selected = 0;
                                firstVisible = 0;
                            }
                        }
                        break;
                    case -1:
                    case 999: //up, pressed or repeated
                        if (count > 0) {
                            selected--;
                            if (selected == -1) {
                                selected = count - 1;
                            }
                        }
                        break;
                }
                // Keeps the selection off the window's top and bottom rows where it can, then
                // clamps the window to the list. For example, with 8 items and 5 visible, the
                // window at 0 and the selection moving down to 4, the window shifts to 1.
                if (count > 0) {
                    //scroll one
                    while (selected <= firstVisible) {
                        firstVisible--;
                    }
                    while (selected >= firstVisible + visibleCount - 1) {
                        firstVisible++;
                    }
                    if (firstVisible < 0) {
                        firstVisible = 0;
                    }
                    if (firstVisible + visibleCount > count) {
                        firstVisible = count - visibleCount;
                    }
                }
            }
        } else {
            // With no items only -11 and -7 go back; -3 does nothing here.
            switch (kc) {
                case -11:
                case -7:
                    return backItem;
            }
        }
        return null;
    }

    /**
     * UiCanvas calls this each tick and repaints every tick while it is true.
     */
    public final boolean hasActiveItem() {
        int count = items.size();
        for (int i = 0; i < count; i++) {
            if (((Item) items.elementAt(i)).isBusy()) {
                return true;
            }
        }
        return false;
    }
}
