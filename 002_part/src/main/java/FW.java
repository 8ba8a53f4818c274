import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

// SKELETON: to be written for real (issue 3).
public class FW extends MIDlet implements CommandListener {
	public static FW fw;
	public static Displayable CD;
	public static Form F;
	public static Command LC;

	public void startApp() { }
	public void pauseApp() { }
	public void destroyApp(boolean unconditional) { notifyDestroyed(); }
	public void commandAction(Command c, Displayable d) { LC = c; }
}
