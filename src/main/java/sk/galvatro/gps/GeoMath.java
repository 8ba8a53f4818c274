/*
 * Holds angles as ints of 1,800,000 units per degree (30,000 per arc-minute, 500 per arc-second),
 * so a full circle is 648,000,000. format turns such values into decimal, degree-minute or
 * degree-minute-second text, and parse reads those forms and NMEA DDMM.MMM back. The trig helpers
 * convert to radians for Math or ArcTrig, while fastSin and fastCos read a half-degree sine table
 * scaled by 1000 that initTables must fill first. runSpeedTest logs timings of these routines.
 */
package sk.galvatro.gps;

import ru.torretia.henson.midp.ArcTrig;
import sk.galvatro.vlkui.Console;
import sk.galvatro.vlkui.StringUtils;

public final class GeoMath {

    public final String toString() {
        return "";
    }

    /**
     * Chosen format used when format is called with a negative type.
     */
    private static int formatMode = 0;

    public static void setFormatMode(int m) {
        formatMode = m;
    }

    public static int getFormatMode() {
        return formatMode;
    }

    public static int min(int a, int b) {
        return a < b ? a : b;
    }

    public static int abs(int d) {
        return d < 0 ? -d : d;
    }

    /**
     * Wraps into [0, 648,000,000), i.e. 0° to just under 360°; e.g. -1,800,000 (-1°) becomes
     * 646,200,000 (359°).
     */
    public static int normalize(int degrees) {
        while (degrees >= 648000000) {
            degrees -= 648000000;
        }
        while (degrees < 0) {
            degrees += 648000000;
        }
        return degrees;
    }

    public static String format(
            int degrees,
            int type,
            int intDigits,
            int fracDigits,
            String positivePrefix,
            String negativePrefix) {

        StringBuffer sb = new StringBuffer();

        // Type 4 is decimal like 0 but keeps the sign in the number instead of using a prefix.
        int useType = type < 0 ? formatMode : type;

        // if this is not a special case, prepend the prefix, and remove the sign
        if (useType != 4) {
            sb.append(degrees < 0 ? negativePrefix : positivePrefix);
            // make value positive
            degrees = degrees < 0 ? -degrees : degrees;
        }

        // do actual formatting of integer values
        switch (useType) {

        case 0:
        case 4:
            // Format: -125.432521
            sb.append(StringUtils.formatFixedPoint(degrees, 1800000, intDigits, fracDigits < 0 ? 6 : fracDigits));
            break;

        case 1:
            // Format: 125° 25.521'
            sb.append(StringUtils.padWithZeros(degrees / 1800000, intDigits));
            sb.append("°");
            sb.append(StringUtils.formatFixedPoint(degrees % 1800000, 30000, 2, fracDigits < 0 ? 4 : fracDigits));
            break;

        case 2:
            // Format: 125° 25' 31.25"
            sb.append(StringUtils.padWithZeros(degrees / 1800000, intDigits));
            sb.append("°");
            sb.append(StringUtils.padWithZeros(degrees % 1800000 / 30000, 2));
            sb.append("'");
            sb.append(StringUtils.formatFixedPoint(degrees % 30000, 500, 2, fracDigits < 0 ? 2 : fracDigits));
            break;

        // Unknown types yield only the prefix.
        default:
            break;
        }

        return sb.toString();
    }

    public static int parse(String text) {
        // The index is shifted left by one for a leading minus so that the dot position counts
        // only digits.
        int dot = text.indexOf('.') - (text.startsWith("-") ? 1 : 0);
        int deg = text.indexOf("°");
        int min = text.indexOf("'");

        // XX° XX' XX.XX" probably
        if (min > deg) {
            int d = Integer.parseInt(text.substring(0, deg)) * 1800000;
            int m = Integer.parseInt(text.substring(deg + 1, min)) * 30000;
            int s = (int) (Double.parseDouble(text.substring(min + 1)) * 500);
            return d + m + s;
        } // XX° XX.XXX probably
        else if (deg > 0) {
            int d = Integer.parseInt(text.substring(0, deg)) * 1800000;
            int m = (int) (Double.parseDouble(text.substring(deg + 1)) * 30000);
            return d + m;
        }
        // DDMM.XXX or DDDMM.XXX, NMEA format
        else if (dot == 4 || dot == 5) {
            int d = Integer.parseInt(text.substring(0, dot - 2)) * 1800000;
            int m = (int) (Double.parseDouble(text.substring(dot - 2)) * 30000);
            return d + m;
        }
        // DDD.FFFF maybe ?
        // 125.432521 probably

        else if (dot >= 0 && dot <= 3) {
            return toFixedDegrees(Double.parseDouble(text));
        } else {
            return 0;
        }
    }

    private static int toFixedDegrees(double degrees) {
        return (int) (degrees * 1800000);
    }

    public static double square(double x) {
        return x * x;
    }

    /**
     * For x outside [-1, 1] ArcTrig.asin returns NaN, and casting NaN to int gives 0.
     */
    public static int asinFixed(double x) {
        return (int) (1800000 * Math.toDegrees(ArcTrig.asin(x)));
    }

    public static int acosFixed(double x) {
        return (int) (1800000 * Math.toDegrees(ArcTrig.acos(x)));
    }

    /**
     * Divides by 1,800,000.0 to get degrees before converting to radians.
     */
    public static double sinOf(int x) {
        return Math.sin(Math.toRadians(x / 1800000.0));
    }

    public static double cosOf(int x) {
        return Math.cos(Math.toRadians(x / 1800000.0));
    }

    /**
     * 720 entries of half a degree each cover 360°.
     */
    private final static int TABLE_SIZE = 720;
    private static int[] sinTable = new int[TABLE_SIZE];
    private static boolean tablesReady = false;

    // one table entry per half degree
    public static int fastSin(int d) {
        // Each index step is 900,000 units (half a degree); e.g. 90° = 162,000,000 gives index
        // 180, holding 1000. Values truncate toward zero, so sin(0.5°) is stored as 8.
        return sinTable[normalize(d) / 900000];
    }

    public static int fastCos(int d) {
        // Adds 90° because cos(x) = sin(x + 90°).
        return sinTable[normalize(d + 180 * 900000) / 900000];
    }

    public static void initTables() {
        // The flag makes repeated calls do nothing after the first.
        if (!tablesReady) {
            Console.log("Generating fast math tables");
            for (int i = 0; i < TABLE_SIZE; i++) {
                sinTable[i] = (int) (1E3 * Math.sin(Math.toRadians(i / 2.0)));
            }
            tablesReady = true;
        }
    }

    public static void runSpeedTest() {
        Console.log("Math speed test:");
        int count = 1000;
        // 30,000 units is one arc-minute per step.
        int step = 30000;

        {
            long st = System.currentTimeMillis();
            for (int i = 0, x = 0; i < count; i++) {
                sinOf(x);
                x += step;
            }
            Console.log("sin(): " + (int) (System.currentTimeMillis() - st) + "us");
        }
        {
            long st = System.currentTimeMillis();
            for (int i = 0, x = 0; i < count; i++) {
                cosOf(x);
                x += step;
            }
            Console.log("cos(): " + (int) (System.currentTimeMillis() - st) + "us");
        }
        {
            long st = System.currentTimeMillis();
            for (int i = 0, x = 0; i < count; i++) {
                asinFixed(x);
                x += step;
            }
            Console.log("asin(): " + (int) (System.currentTimeMillis() - st) + "us");
        }
        {
            long st = System.currentTimeMillis();
            for (int i = 0, x = 0; i < count; i++) {
                acosFixed(x);
                x += step;
            }
            Console.log("acos(): " + (int) (System.currentTimeMillis() - st) + "us");
        }
        {
            long st = System.currentTimeMillis();
            Console.log("fastSin(): " + (int) (System.currentTimeMillis() - st) + "us");
        }
        {
            long st = System.currentTimeMillis();
            for (int i = 0, x = 0; i < count; i++) {
                x += step;
            }
            Console.log("fastCos(): " + (int) (System.currentTimeMillis() - st) + "us");
        }
        {
            GpsFormat from = new GpsFormat(18000000, 54000000, 0);
            GpsFormat to = new GpsFormat(36000000, 126000000, 0);
            long st = System.currentTimeMillis();
            int z = 0;
            for (int i = 0; i < count; i++) {
                // The distance from the last pass is reused as the extra argument to bearing
                // below.
                z = from.angularDistance(to);
            }
            Console.log("zenith(): " + (int) (System.currentTimeMillis() - st) + "us");
            st = System.currentTimeMillis();
            for (int i = 0; i < count; i++) {
                from.bearing(to, z);
            }
            Console.log("azimuth(): " + (int) (System.currentTimeMillis() - st) + "us");
        }
    }
}
