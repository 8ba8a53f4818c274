/*
 * Translates device key codes into the codes Menu and the rest of the UI expect, and runs a
 * startup screen that asks for the phone type and whether it has a QWERTY keyboard. While that
 * screen is open, mapKey feeds each key to handleKey and returns 0, and UiCanvas paints the screen
 * through drawSelectionScreen. The chosen phone then picks the translation table, and
 * setFullScreen in UiCanvas also reads it.
 */
package sk.galvatro.vlkui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class KeyMapper {
    /**
     * 0 means not chosen yet; 1 to 6 match the choices on the selection screen.
     */
    private static int phone = 0;
    private static boolean qwertyKeyboard = false;
    /**
     * Starts true, so the selection screen only appears once setPhone is given 0 or less.
     */
    private static boolean selectionDone = true;

    private static Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
            Font.SIZE_SMALL);

    /**
     * For example, on phone 6 a code of -6 becomes -2, which Menu treats as down.
     */
    public static int mapKey(int keyCode) {
        if (!selectionDone) {
            handleKey(keyCode);
            return 0;
        }

        // Phones other than 5 and 6 go straight to the default and keep their codes.
        switch (phone) {
            case 5: //siemens
                switch (keyCode) {
                    case -59:
                        return -1;
                    case -60:
                        return -2;
                    case -61:
                        return -3;
                    case -62:
                        return -4;
                    case -12:
                        return -11;
                    case -26:
                        return -5;
                    case -1:
                        return -6;
                    case -4:
                        return -7;
                    case -11:
                        return -8;
                }
            case 6: //motorola
                switch (keyCode) {
                    case -2:
                        return -3;
                    case -5:
                        return -4;
                    case -6:
                        return -2;
                    case -10:
                        return -11;
                    case -20:
                        return -5;
                    case -21:
                        return -6;
                    case -22:
                        return -7;
                    case -23:
                        return -11;
                }
            default:
                return keyCode;
        }
    }

    public static int getPhone() {
        return phone;
    }

    public static void setPhone(int type) {
        phone = type;
        // Any type above 0 counts as a finished choice; 0 or less reopens the selection screen,
        // and 0 asks for the phone first.
        selectionDone = (type > 0);
    }

    public static boolean isQwertyKeyboard() {
        return qwertyKeyboard;
    }

    /**
     * Setting it also closes the selection screen.
     */
    public static void setQwertyKeyboard(boolean qwerty) {
        qwertyKeyboard = qwerty;
        selectionDone = true;
    }

    public static void drawSelectionScreen(Graphics g) {
        if (selectionDone) {
            return;
        }
        g.setFont(font);
        g.setColor(224, 224, 224);
        // A grey panel starting 10 px in, with text rows 15 px apart.
        g.fillRect(10, 10, UiCanvas.width, UiCanvas.height);
        if (phone == 0) {
            g.setColor(255, 0, 0);
            g.drawString("CHOOSE YOUR PHONE", 15, 15,
                    Graphics.LEFT | Graphics.TOP);
            g.setColor(0, 0, 255);
            g.drawString("1 = GENRIC", 15, 30, Graphics.LEFT | Graphics.TOP);
            g.drawString("2 = SONY ERICSSON", 15, 45, Graphics.LEFT | Graphics.TOP);
            g.drawString("3 = NOKIA S40", 15, 60, Graphics.LEFT | Graphics.TOP);
            g.drawString("4 = NOKIA S60", 15, 75, Graphics.LEFT | Graphics.TOP);
            g.drawString("5 = SIEMENS", 15, 90, Graphics.LEFT | Graphics.TOP);
            g.drawString("6 = MOTOROLA", 15, 105, Graphics.LEFT | Graphics.TOP);
        } else if (!selectionDone) {
            g.setColor(255, 0, 0);
            g.drawString("QWERTY KEYBOARD", 15, 15,
                    Graphics.LEFT | Graphics.TOP);
            g.setColor(0, 0, 255);
            g.drawString("* = NO", 15, 30, Graphics.LEFT | Graphics.TOP);
            g.drawString("A = YES", 15, 45, Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Number keys 1 to 6 pick the phone and move on to the keyboard question, and other keys are
     * ignored. After that, star answers no and A or a answers yes, and either answer closes the
     * screen. The return value is always true and mapKey ignores it.
     */
    private static boolean handleKey(int kc) {
        if (phone == 0) {
            switch (kc) {
                case Canvas.KEY_NUM1:
                    phone = 1;
                    break;
                case Canvas.KEY_NUM2:
                    phone = 2;
                    break;
                case Canvas.KEY_NUM3:
                    phone = 3;
                    break;
                case Canvas.KEY_NUM4:
                    phone = 4;
                    break;
                case Canvas.KEY_NUM5:
                    phone = 5;
                    break;
                case Canvas.KEY_NUM6:
                    phone = 6;
                    break;
            }
        } else {
            switch (kc) {
                case Canvas.KEY_STAR:
                    qwertyKeyboard = false;
                    selectionDone = true;
                    break;
                case 'A':
                case 'a':
                    qwertyKeyboard = true;
                    selectionDone = true;
                    break;
            }
        }
        return true;
    }
}
