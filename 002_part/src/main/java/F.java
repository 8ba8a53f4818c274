/**
 * Fixed-point reals for M: an int holding the value in thousandths, so 1.5 is 1500. Whole
 * numbers up to 2147483 fit.
 */
public class F {
	// thousandths per unit
	private static final int S = 1000;

	// the whole number a
	public static int fI(int a) {
		return a * S;
	}

	// the whole part a plus b thousandths
	public static int fI(int a, int b) {
		return a * S + b;
	}

	// a / b, cut to thousandths; the product goes through long so a * S does not overflow
	public static int D(int a, int b) {
		return (int) ((long) a * S / b);
	}

	// decimal text of a value not below zero (M's times and speeds) with three digits after the
	// point, as "36.000"
	public static String tS(int a) {
		StringBuffer sb = new StringBuffer();
		sb.append(a / S).append('.');
		int frac = a % S + S; // a leading 1 keeps the zeros of e.g. 0.005
		sb.append(Integer.toString(frac).substring(1));
		return sb.toString();
	}
}
