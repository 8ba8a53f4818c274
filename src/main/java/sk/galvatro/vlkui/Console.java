package sk.galvatro.vlkui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class Console {
    private static Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
            Font.SIZE_SMALL);

    /**
     * Holds the wrapped lines on screen. The trim in log keeps count below the number of rows that
     * fit, and a full array drops its oldest line before the next one goes in.
     */
    private static String lines[] = new String[30];
    private static int count = 0;
    /**
     * These values are used only until the first render copies the canvas size.
     */
    private static int maxWidth = 128;
    private static int maxHeight = 128;


    public static void log(String text) {
        System.out.println(text);

        // Wraps text into lines no wider than maxWidth. Each continuation line starts with one
        // space.
        while (text.length() > 0) {
            int n = text.length();
            while (font.substringWidth(text, 0, n) > maxWidth) {
                n--;
            }
            if (count == lines.length) {
                System.arraycopy(lines, 1, lines, 0, --count);
            }
            lines[count++] = text.substring(0, n);
            text = text.substring(n);
            if (text.length() > 0) {
                text = " " + text;
            }
        }
        // Drops the oldest lines until the log fits and two rows stay free. For example, a 128 px
        // screen with a 13 px font gives 128/13 - 2 = 7 lines.
        while (count > maxHeight / font.getHeight() - 2) {
            count--;
            for (int i = 0; i < count;) {
                // Shifts each line up by one; i is advanced inside the index.
                lines[i] = lines[++i];
            }
        }
    }

    public static void render(Graphics g) {
        g.setFont(font);
        g.setColor(195, 0, 0);
        // The size is taken here, so log wraps to the size seen at the last render.
        maxWidth = UiCanvas.width;
        maxHeight = UiCanvas.height;
        for (int i = 0; i < count;) {
            g.drawString(lines[i], 1, (1 + i++) * font.getHeight(),
                    Graphics.LEFT | Graphics.TOP);
        }
    }
}
