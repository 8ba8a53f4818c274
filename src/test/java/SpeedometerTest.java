import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The speedometer as FW starts it: the stopwatch's stop path and Fixed's fixed-point rules. */
public class SpeedometerTest {
	private static int elapsed;

	// presses FIRE and waits until SpeedCanvas's loop has started or stopped the stopwatch and
	// finished that pass (the next pass clears key)
	private static void fire(boolean running) throws InterruptedException {
		SpeedCanvas.canvas.keyPressed(SpeedCanvas.canvas.getKeyCode(Canvas.FIRE));
		for (int i = 0; i < 100 && ((SpeedCanvas.runn != 0) != running || SpeedCanvas.key != 0); i++) {
			Thread.sleep(20);
		}
		assertEquals(running, SpeedCanvas.runn != 0);
	}

	@Test
	public void stopShowsSecondsAndSpeedOverOneKilometre() throws Exception {
		sk.galvatro.EmulatorSetup.init();
		FW fw = new FW();
		// as the emulator does on launch; SpeedCanvas's thread finds /Speed.png through it
		org.microemu.MIDletBridge.setCurrentMIDlet(fw);
		fw.startApp();
		for (int i = 0; i < 100 && SpeedCanvas.scrw == 0; i++) { // until the loop no longer clears lastKey
			Thread.sleep(20);
		}
		PrintStream out = System.out;
		// SpeedCanvas prints "Stopping at" between reading the clock and taking the difference;
		// this moves the start back so that exactly `elapsed` ms have passed.
		System.setOut(new PrintStream((OutputStream) out) {
			public void println(String s) {
				if (s.startsWith("Stopping at ")) {
					SpeedCanvas.strt = SpeedCanvas.stp - elapsed;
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
				assertEquals(seconds[i], SpeedCanvas.txt);
				assertEquals(speeds[i], SpeedCanvas.roundreal(SpeedCanvas.result, 1));
			}
		} finally {
			System.setOut(out);
		}
	}

	@Test
	public void divisionCutsToThousandthsAndTextKeepsThreeDigits() {
		assertEquals("0.333", Fixed.toText(Fixed.divide(Fixed.fromInt(1), Fixed.fromInt(3))));
		assertEquals("0.005", Fixed.toText(Fixed.divide(Fixed.fromInt(1), Fixed.fromInt(200))));
		assertEquals("12.050", Fixed.toText(Fixed.divide(Fixed.fromInt(241), Fixed.fromInt(20))));
		assertEquals("1.500", Fixed.toText(Fixed.divide(Fixed.fromInt(3), Fixed.fromInt(2, 0))));
	}
}
