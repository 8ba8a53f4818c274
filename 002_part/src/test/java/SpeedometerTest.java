import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The speedometer as FW starts it: the stopwatch's stop path and F's fixed-point rules. */
public class SpeedometerTest {
	private static int elapsed;

	// presses FIRE and waits until M's loop has started or stopped the stopwatch and finished that
	// pass (the next pass clears ky)
	private static void fire(boolean running) throws InterruptedException {
		M.T.keyPressed(M.T.getKeyCode(Canvas.FIRE));
		for (int i = 0; i < 100 && ((M.runn != 0) != running || M.ky != 0); i++) {
			Thread.sleep(20);
		}
		assertEquals(running, M.runn != 0);
	}

	@Test
	public void stopShowsSecondsAndSpeedOverOneKilometre() throws Exception {
		sk.galvatro.EmulatorSetup.init();
		FW fw = new FW();
		// as the emulator does on launch; M's thread finds /Speed.png through it
		org.microemu.MIDletBridge.setCurrentMIDlet(fw);
		fw.startApp();
		for (int i = 0; i < 100 && M.scrw == 0; i++) { // until the loop no longer clears KC
			Thread.sleep(20);
		}
		PrintStream out = System.out;
		// M prints "Stopping at" between reading the clock and taking the difference; this
		// moves the start back so that exactly `elapsed` ms have passed.
		System.setOut(new PrintStream((OutputStream) out) {
			public void println(String s) {
				if (s.startsWith("Stopping at ")) {
					M.strt = M.stp - elapsed;
				}
			}
		});
		try {
			int[] times = {36000, 1234, 600000};
			String[] seconds = {"36.000 с", "1.234 с", "600.000 с"};
			String[] speeds = {"100.0", "2917.3", "6.0"}; // cut, not rounded: 2917.34
			for (int i = 0; i < times.length; i++) {
				elapsed = times[i];
				fire(true);
				fire(false);
				assertEquals(seconds[i], M.txt);
				assertEquals(speeds[i], M.roundreal(M.result, 1));
			}
		} finally {
			System.setOut(out);
		}
	}

	@Test
	public void divisionCutsToThousandthsAndTextKeepsThreeDigits() {
		assertEquals("0.333", F.tS(F.D(F.fI(1), F.fI(3))));
		assertEquals("0.005", F.tS(F.D(F.fI(1), F.fI(200))));
		assertEquals("12.050", F.tS(F.D(F.fI(241), F.fI(20))));
		assertEquals("1.500", F.tS(F.D(F.fI(3), F.fI(2, 0))));
	}
}
