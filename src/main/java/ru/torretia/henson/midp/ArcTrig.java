package ru.torretia.henson.midp;

/**
 * Inverse sine and cosine in radians, built only on sqrt and a local arctangent. Inputs outside
 * [-1, 1] give NaN.
 */
public final class ArcTrig {
    public static double acos(double x) {
        double angle = Double.NaN;
        if ((angle = asin(x)) == Double.NaN) {
            return angle;
        }
        return 1.5707963267948966d - angle;
    }

    public static double asin(double x) {
        if (x < -1.0d || x > 1.0d) {
            return Double.NaN;
        }
        // The exact endpoints are handled here because 1 - x*x is zero there and the quotient
        // below would divide by zero.
        if (x == -1.0d) {
            return -1.5707963267948966d;
        }
        if (x == 1.0d) {
            return 1.5707963267948966d;
        }
        if (x >= -1.0d && x <= 1.0d) {
            return atan(x / Math.sqrt(1.0d - (x * x)));
        }
        return (x >= 0.0d ? 1.5707963267948966d : -1.5707963267948966d) - atan(Math.sqrt(1.0d - (x * x)) / x);
    }

    // arctangent by range reduction to below 15 degrees and a rational approximation
    private static double atan(double x) {
        boolean negative = false;
        boolean inverted = false;
        int steps = 0;
        double result;
        if (x < 0.0d) {
            x = -x;
            negative = true;
        }
        // atan(x) = π/2 - atan(1/x), so the reduced argument is at most 1 (45°). The swap is
        // undone after the loop.
        if (x > 1.0d) {
            x = 1.0d / x;
            inverted = true;
        }
        // Each pass subtracts 30° using tan(a - 30°) = (√3·tan a - 1)/(tan a + √3), until the
        // angle is at most 15° (π/12). The loop after the polynomial adds π/6 back once per pass.
        while (x > 0.2617993877991494d) {
            steps++;
            x = ((x * 1.7320508075688772d) - 1.0d) * (1.0d / (x + 1.7320508075688772d));
        }
        double square = x * x;
        double poly = ((0.55913709d / (square + 1.4087812d)) + 0.60310579d) - (square * 0.05160454d);
        result = poly * x;
        for (; steps > 0; steps--) {
            result += 0.5235987755982988d;
        }
        if (inverted) {
            result = 1.5707963267948966d - result;
        }
        if (negative) {
            result = -result;
        }
        return result;
    }
}
