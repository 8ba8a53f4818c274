/*
 * A MIDlet base that builds the Display and UiCanvas on the first startApp, then hands over to the
 * subclass's initGame; later startApp calls after a pause only log the time paused.
 */
package sk.galvatro.vlkui;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public abstract class VlkUiMain extends MIDlet {
    /**
     * UiCanvas uses this for its backlight timeouts.
     */
    protected static Display display = null;
    protected static UiCanvas canvas = null;

    public void startApp() {
        if (canvas == null) {
            Console.log("VlkUI");
            display = Display.getDisplay(this);
            canvas = new UiCanvas(this);
            display.setCurrent(canvas);
            initGame();
        } else {
            Console.log("..wakeUp " + (System.currentTimeMillis() - pausedAt));
        }
    }

    public void destroyApp(boolean unconditional) {
        Console.log("destroy..");
        canvas = null;
        display = null;
    }

    private static long pausedAt;
    public void pauseApp() {
        pausedAt = System.currentTimeMillis();
        Console.log("pause..");
    }

    public abstract void initGame();
}
