package sk.galvatro.vlkui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import sk.galvatro.EmulatorSetup;

/** The Menu, TextInputItem and CheckItem key rules the menus of ItemListener rest on. */
public class MenuKeysTest {
    private Menu menu;

    @Before
    public void start() {
        EmulatorSetup.init();
        KeyMapper.setQwertyKeyboard(false);
        KeyMapper.setPhone(1);
        menu = new Menu("Test", 0, 0, 176, 208);
    }

    /** Whether the drawn menu has a pixel of colour rgb. */
    private boolean shows(int rgb) {
        Image image = Image.createImage(176, 208);
        menu.drawMenu(image.getGraphics());
        int[] pixels = new int[176 * 208];
        image.getRGB(pixels, 0, 176, 0, 0, 176, 208);
        for (int i = 0; i < pixels.length; i++) {
            if ((pixels[i] & 0xffffff) == rgb) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void fieldTakesKeysUntilConfirmedAndRefusesThemPastItsLength() {
        TextInputItem field = new TextInputItem(null, -1, "Elevation", "7", 1, 3, 0);
        menu.addItem(field);
        menu.addItem(new CheckItem(null, -1, "Bold", false));

        assertNull(menu.handleKey(-5)); // starts the edit
        assertNull(menu.handleKey('1'));
        assertTrue(shows(0x0000bf));
        assertNull(menu.handleKey('2'));
        assertNull(menu.handleKey('3')); // refused: full, and the cursor turns red
        assertTrue(shows(0xbf0000));
        assertFalse(shows(0x0000bf));
        assertNull(menu.handleKey(-2)); // moves the cursor, not the selection
        assertSame(field, menu.handleKey(-5));
        assertEquals("712", field.getText());

        menu.handleKey(-5);
        menu.handleKey(-8);
        assertNull(menu.handleKey(-11)); // cancel keeps the text
        assertEquals("712", field.getText());
        assertSame(Menu.backItem, menu.handleKey(-11));
    }

    @Test
    public void multiTapCharacterStaysWhenTheCursorMovesAndAHeldHashCyclesTheSlashRow() {
        TextInputItem field = new TextInputItem(null, -1, "Name", "ab", 0, 10, 0);
        menu.addItem(field);
        menu.handleKey(-5); // starts the edit at the end
        menu.handleKey('2'); // A, still open to change
        menu.handleKey(-2); // to the end: A stays
        menu.handleKey('3');
        menu.handleKey(1035); // '#' held: a space, then '*'
        menu.handleKey(1035);
        assertSame(field, menu.handleKey(-5));
        assertEquals("abAD*", field.getText());
    }

    @Test
    public void checkTogglesOnSelectAndComesBackWithItsNewState() {
        CheckItem check = new CheckItem(null, -1, "Bold", false);
        menu.addItem(check);
        assertSame(check, menu.handleKey(-5));
        assertTrue(check.isChecked());
        assertSame(check, menu.handleKey(-6));
        assertFalse(check.isChecked());
        assertSame(check, menu.handleKey(-4)); // RIGHT hands it back unchanged
        assertFalse(check.isChecked());
    }

    @Test
    public void itemPutBackTakesItsPlaceByIdAndDownWraps() {
        Item save = new Item(null, -1);
        Item delete = new Item(null, -1);
        menu.addItem(save);
        menu.addItem(delete);
        menu.removeItem(delete);
        menu.addItem(new Item(null, 0)); // a fixed low id goes first
        Item top = menu.handleKey(-4);
        menu.addItem(delete);
        assertSame(top, menu.handleKey(-4));
        menu.handleKey(-2);
        assertSame(save, menu.handleKey(-4));
        menu.handleKey(-2);
        assertSame(delete, menu.handleKey(-4));
        menu.handleKey(-2);
        assertSame(top, menu.handleKey(-4));
    }

    @Test
    public void removingTheSelectedLastRowOfAScrolledMenuKeepsTheWindowInTheList() {
        menu = new Menu("Test", 0, 0, 176, 60);
        Item[] items = new Item[8];
        for (int i = 0; i < items.length; i++) {
            items[i] = new Item(null, -1);
            menu.addItem(items[i]);
        }
        menu.handleKey(-1); // up from the first row wraps to the last
        menu.removeItem(items[7]);
        assertTrue(shows(0x9f9fff)); // draws, with the selection on screen
        assertSame(items[6], menu.handleKey(-4));
    }
}
