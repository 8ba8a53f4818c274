import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The speedometer's MIDlet: builds M's canvas, its off-screen image and the help form, shows the
 * canvas and runs M's main loop in a thread. Commands reach that loop through LC.
 */
public class FW extends MIDlet implements CommandListener {
	public static FW fw; // the running MIDlet
	public static Displayable CD; // the screen now shown
	public static Form F; // the help form M fills
	public static Command LC; // the last chosen command, taken and cleared by M

	public void startApp() {
		if (fw == this) { // resumed after pauseApp: the loop is still running
			return;
		}
		fw = this;
		M.T = new M();
		M.T.setCommandListener(this);
		M.I = Image.createImage(M.T.getWidth(), M.T.getHeight());
		M.G = M.I.getGraphics();
		F = new Form("");
		F.setCommandListener(this);
		CD = M.T;
		Display.getDisplay(this).setCurrent(M.T);
		new Thread(M.T).start();
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}

	public void commandAction(Command c, Displayable d) {
		LC = c;
	}
}
