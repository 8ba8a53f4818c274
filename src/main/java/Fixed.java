/**
 * Fixed-point reals for SpeedCanvas: an int holding the value in thousandths, so 1.5 is 1500. Whole
 * numbers up to 2147483 fit.
 */
public class Fixed {
	// thousandths per unit
	private static final int SCALE = 1000;

	// the whole number a
	public static int fromInt(int a) {
		return a * SCALE;
	}

	// the whole part a plus b thousandths
	public static int fromInt(int a, int b) {
		return a * SCALE + b;
	}

	// a / b, cut to thousandths; the product goes through long so a * SCALE does not overflow
	public static int divide(int a, int b) {
		return (int) ((long) a * SCALE / b);
	}

	// decimal text of a value not below zero (SpeedCanvas's times and speeds) with three digits
	// after the point, as "36.000"
	public static String toText(int a) {
		StringBuffer sb = new StringBuffer();
		sb.append(a / SCALE).append('.');
		int frac = a % SCALE + SCALE; // a leading 1 keeps the zeros of e.g. 0.005
		sb.append(Integer.toString(frac).substring(1));
		return sb.toString();
	}
}
