import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The speedometer's MIDlet: builds the SpeedCanvas, its off-screen image and the help form, shows
 * the canvas and runs its main loop in a thread. Commands reach that loop through lastCommand.
 */
public class FW extends MIDlet implements CommandListener {
	public static FW midlet; // the running MIDlet
	public static Displayable current; // the screen now shown
	public static Form help; // the help form SpeedCanvas fills
	public static Command lastCommand; // the last chosen command, taken and cleared by SpeedCanvas

	public void startApp() {
		if (midlet == this) { // resumed after pauseApp: the loop is still running
			return;
		}
		midlet = this;
		SpeedCanvas.canvas = new SpeedCanvas();
		SpeedCanvas.canvas.setCommandListener(this);
		SpeedCanvas.image = Image.createImage(SpeedCanvas.canvas.getWidth(), SpeedCanvas.canvas.getHeight());
		SpeedCanvas.graphics = SpeedCanvas.image.getGraphics();
		help = new Form("");
		help.setCommandListener(this);
		current = SpeedCanvas.canvas;
		Display.getDisplay(this).setCurrent(SpeedCanvas.canvas);
		new Thread(SpeedCanvas.canvas).start();
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}

	public void commandAction(Command c, Displayable d) {
		lastCommand = c;
	}
}
