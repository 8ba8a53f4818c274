/*
 * The canvas that paints, in this order, the main view, the splash image, the debug console, the
 * top menu and the key selection screen, and that routes input. Keys pass through KeyMapper and go
 * to the top Menu on a stack when one is open, otherwise to the KeyHandler; chosen items go to the
 * ItemListener and can push or pop menus. A background thread started by the constructor ticks
 * about every 100 ms to handle backlight timeouts, call the TrackLogger and repaint. Console and
 * KeyMapper share the static width and height.
 */
package sk.galvatro.vlkui;

import com.nokia.mid.ui.DeviceControl;

import java.util.Stack;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import sk.galvatro.vlkgps.ItemListener;
import sk.galvatro.vlkgps.KeyHandler;
import sk.galvatro.vlkgps.MainView;
import sk.galvatro.vlkgps.TrackLogger;

public final class UiCanvas extends Canvas implements Runnable {
    /**
     * Refreshed whenever full-screen mode changes; Console and KeyMapper read them for layout.
     */
    public static int width;
    public static int height;
    private MIDlet midlet;
    private long lastPaintMs;
    private long lastTickMs;
    private boolean visible = false;
    private boolean showDebug = false;
    private boolean fullScreen = true;
    private boolean backlightOn = false;
    private boolean lightsOff = false;
    /**
     * The time of the last key or pointer event, or of the last backlight action; both timeouts
     * count from it.
     */
    private long lastActivity;

    private Thread thread;
    private Stack menus = new Stack();
    private ItemListener listener = null;
    private KeyHandler keyHandler = null;
    private Overlay overlay = null;
    private TrackLogger ticker = null;
    private MainView painter = null;
    private String lastEvent = "";
    private int lastX = 0;
    private int lastY = 0;
    /**
     * Ticks left until the next repaint; starting at 4 makes the first repaint fall on the fifth
     * tick, about half a second in.
     */
    private int counter = 4;

    private static Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
            Font.SIZE_SMALL);
    private static Image splash = null;
    private static boolean splashVisible = true;

    public UiCanvas(MIDlet parent) {
        midlet = parent;

        setFullScreenMode(fullScreen);
        width = getWidth();
        height = getHeight();

        hasPointerEvents();

        thread = new Thread(this);
        lastActivity = System.currentTimeMillis();
        // The tick thread runs from here on, before the splash image is loaded.
        thread.start();
        thread.setPriority(Thread.NORM_PRIORITY);

        try {
            splash = Image.createImage("/res/splash.png");
            splashVisible = true;
        } catch (Exception e) {
            Console.log("splashscreen not found");
            Console.log(e + "");
        }
    }

    public final void paint(Graphics g) {
        long start = System.currentTimeMillis();

        g.setColor(0, 0, 0);
        g.fillRect(0, 0, width, height);
        // Layers drawn later cover earlier ones, and the clip is reset before each layer because
        // menus and items narrow it.
        g.setClip(0, 0, width, height);

        if (painter != null) {
            painter.paint(g);
        }

        g.setClip(0, 0, width, height);
        if (splashVisible && splash != null) {
            g.drawImage(splash, width / 2, height / 2,
                    Graphics.VCENTER | Graphics.HCENTER);
        }

        if (showDebug) {
            g.setClip(0, 0, width, height);
            Console.render(g);

            g.setColor(0, 255, 0);
            g.setFont(font);

            // The last figure is the memory in use: with 300 KB free of 1000 KB total it shows
            // 70%.
            String msg = lastEvent + "x:" + lastX + " y:" + lastY + " " +
                    lastPaintMs + "ms " + lastTickMs + "ms " +
                    (100 - 100 * Runtime.getRuntime().freeMemory() / Runtime.getRuntime().totalMemory()) + "%";

            g.drawString(msg, width, height, Graphics.RIGHT | Graphics.BOTTOM);
        }

        g.setClip(0, 0, width, height);
        if (!menus.empty()) {
            top().drawMenu(g);
        }

        g.setClip(0, 0, width, height);
        // Drawn last so that the selection screen covers everything while it is open.
        KeyMapper.drawSelectionScreen(g);

        lastPaintMs = System.currentTimeMillis() - start;
    }


    public final void resetFrameCounter() {
        counter = 0;
    }

    /**
     * Runs for the life of the app; each pass does its work and then sleeps 100 ms, so ticks are
     * about 100 ms plus the work apart.
     */
    public final void run() {
        Console.log("initializing display..");
        while (true) {
            //check timeouts
            if (backlightOn && lastActivity + 10 * 1000 < System.currentTimeMillis()) {
                VlkUiMain.display.flashBacklight(1);
                lastActivity = System.currentTimeMillis();
            }
            // With lightsOff, after a minute without input it flashes the backlight, then sets
            // device light 0 to level 0, and restarts the timer.
            if (lightsOff && lastActivity + 1 * 60 * 1000 < System.currentTimeMillis()) {
                VlkUiMain.display.flashBacklight(1);
                VlkUiMain.display.flashBacklight(0);

                DeviceControl.setLights(0, 0);
                lastActivity = System.currentTimeMillis();
            }

            //repaint
            long tickStart = System.currentTimeMillis();
            //if the menu is busy do not switch to low refresh mode
            // Locked on the stack, as its own pop is, so a key closing the last menu can't empty
            // it between the check and top().
            synchronized (menus) {
            if (!menus.empty() && top().hasActiveItem()) {
                resetFrameCounter();
            }
            }

            // A counter of 0 repaints on this tick; resetFrameCounter sets it so that input is
            // drawn within one tick.
            if (counter-- == 0) {
                if (visible) {
                    repaint();
                }
                counter = 11; //repaint every 12th tick
                System.gc();
            }

	    try {
                // Exceptions from the logger are caught so the loop keeps running.
                if (ticker != null) {
                    ticker.update();
                }
            } catch (Exception e) {
                Console.log("VLKUI error: " + e);
            }

            //wait
            // Covers only the work of this tick, not the sleep.
            lastTickMs = System.currentTimeMillis() - tickStart;

            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }
        }
    }

    /**
     * The offset is added to the code for menus, so a repeated -2 arrives as 998, which Menu
     * treats as down; the KeyHandler gets the code and the offset separately.
     */
    private void dispatchKey(int kc, int offset) {
        lastActivity = System.currentTimeMillis();

        if (!menus.empty()) {
            Item result = top().handleKey(kc + offset);
            if (result != null) {
                if (listener != null) {
                    try {
                        // The listener sees the menu the item came from, before any push or pop
                        // below.
                        listener.onItem(top(), result);
                    } catch (Exception e) {
                        Console.log("VLKUI error: " + e);
                    }
                }

                //kind 2 items open a submenu
                if (result.getKind() == 2) {
                    // The value of a kind 2 item must be a Menu, since top() casts whatever is on
                    // the stack.
                    if (result.getValue() != null) {
                        menus.push(result.getValue());
                    }
                }
                if (result.equals(Menu.backItem)) {
                    menus.pop();
                }
            }
            return;
        }
        // Keys reach the KeyHandler only while no menu is open.
        if (keyHandler != null) {
            keyHandler.handleKey(kc, offset);
        }
    }

    /**
     * Only counts as activity for the backlight timeouts.
     */
    private void dispatchPointer(int x, int y, int offset) {
        lastActivity = System.currentTimeMillis();

        //pointer input is not handled yet
        menus.empty();
    }

    private Menu top() {
        return (Menu) menus.peek();
    }

    public final void pushMenu(Menu menu) {
        menus.push(menu);
    }

    public final void popMenu() {
        menus.pop();
    }

    public final void clearMenus() {
        menus.removeAllElements();
    }

    //key codes are offset by 1000 for repeat and 2000 for release
    public final void keyPressed(int key) {
        dispatchKey(KeyMapper.mapKey(key), 0);
        resetFrameCounter();
    }

    public final void keyRepeated(int key) {
        dispatchKey(KeyMapper.mapKey(key), 1000);
        resetFrameCounter();
    }

    public final void keyReleased(int key) {
        dispatchKey(KeyMapper.mapKey(key), 2000);
        resetFrameCounter();
    }

    public final void pointerPressed(int x, int y) {
        lastX = x;
        lastY = y;
        lastEvent = "p";

        dispatchPointer(x, y, 0);
        resetFrameCounter();
    }

    public final void pointerDragged(int x, int y) {
        lastX = x;
        lastY = y;
        lastEvent = "d";

        dispatchPointer(x, y, 1000);
        resetFrameCounter();
    }

    public final void pointerReleased(int x, int y) {
        lastX = x;
        lastY = y;
        lastEvent = "r";

        dispatchPointer(x, y, 2000);
        resetFrameCounter();
    }

    public final void hideNotify() {
        // While hidden, the tick thread skips repaints.
        visible = false;
    }

    public final void showNotify() {
        visible = true;
    }

    public final void exitApp() {
        Console.log("application exit");
        midlet.notifyDestroyed();
    }

    public final void setMenuListener(ItemListener listener) {
        this.listener = listener;
    }

    public final void setKeyHandler(KeyHandler keyHandler) {
        this.keyHandler = keyHandler;
    }

    public final void setTicker(TrackLogger ticker) {
        this.ticker = ticker;
    }

    public final void setPainter(MainView painter) {
        this.painter = painter;
    }

    /**
     * Applies to all canvases because the splash fields are static; turning it on loads
     * /res/splash.jpg.
     */
    public static void setSplashVisible(boolean visible) {
        if (visible) {
            try {
                splash = Image.createImage("/res/splash.jpg");
            } catch (Exception e) {
                Console.log("splashscreen not found");
                Console.log(e + "");
            }
        } else {
            splash = null;
        }

        splashVisible = visible;
    }

    public final void setBacklightOn(boolean on) {
        backlightOn = on;
    }

    public final void setLightsOff(boolean off) {
        lightsOff = off;
    }

    public final void setDebug(boolean on) {
        showDebug = on;
    }

    public final void setFullScreen(boolean on) {
        // Phones 3 and 4 are always put in full-screen mode, whatever the argument.
        on = on | (KeyMapper.getPhone() == 4 || KeyMapper.getPhone() == 3); //nokia 60, nokia 40
        fullScreen = on;
        setFullScreenMode(fullScreen);
        // The usable size changes with the mode, so the shared dimensions are read again.
        width = getWidth();
        height = getHeight();
    }

    public final boolean isBacklightOn() {
        return backlightOn;
    }

    public final boolean isLightsOff() {
        return lightsOff;
    }

    public final boolean isDebug() {
        return showDebug;
    }

    public final boolean isFullScreen() {
        return fullScreen;
    }
}
