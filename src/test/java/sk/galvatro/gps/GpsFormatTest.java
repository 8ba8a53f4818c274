/*
 * Checks GpsFormat's great-circle maths, coordinate text and unit formatting against independent
 * double-precision sums and fixed strings. Positions are built by at(), which scales degrees by
 * 1,800,000 into integer units, and rad() turns those units back into radians for the reference
 * formulas. Coordinate format, distance units and speed units are static settings that tests
 * change, so resetUnits puts all three back to 0 after each test.
 */
package sk.galvatro.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class GpsFormatTest {
    /**
     * WGS84 equatorial radius in metres; the expected value R * c * 10 shows that distanceTo
     * answers in tenths of a metre.
     */
    private static final double R = 6378137;

    // north-east, south-west, and both sides of the antimeridian
    private static final GpsFormat BRATISLAVA = at(48.1486, 17.1077);
    private static final GpsFormat NEW_YORK = at(40.7128, -74.006);
    private static final GpsFormat SYDNEY = at(-33.8688, 151.2093);
    private static final GpsFormat BUENOS_AIRES = at(-34.6037, -58.3816);

    /**
     * Longitude comes first in the constructor; the altitude 1345 is in tenths of a metre, so
     * every fixed place sits at 134.5 m, which the altitude text checks below rely on.
     */
    private static GpsFormat at(double lat, double lon) {
        return new GpsFormat((int) Math.round(lon * 1800000), (int) Math.round(lat * 1800000), 1345);
    }

    private static double rad(int angle) {
        return Math.toRadians(angle / 1800000.0);
    }

    @After
    public void resetUnits() {
        GpsFormat.setCoordinateFormat(0);
        GpsFormat.setDistanceUnits(0);
        GpsFormat.setSpeedUnits(0);
    }

    /** Great-circle distance, bearing and travel against the same sums done with atan2 and acos. */
    @Test
    public void distanceBearingAndTravelOnKnownPairs() {
        // The last two pairs step one degree east and one degree north from 0,0, where the
        // bearings are exactly 90 and 0 degrees.
        GpsFormat[][] pairs = { { BRATISLAVA, NEW_YORK }, { SYDNEY, BUENOS_AIRES }, { NEW_YORK, SYDNEY },
                { at(0, 0), at(0, 1) }, { at(0, 0), at(1, 0) } };
        for (int i = 0; i < pairs.length; i++) {
            GpsFormat a = pairs[i][0];
            GpsFormat b = pairs[i][1];
            // Reference values: the spherical law of cosines gives the central angle c, and the
            // atan2 forward-azimuth formula gives the initial bearing, both in doubles.
            double p1 = rad(a.getLatitude()), p2 = rad(b.getLatitude()), dl = rad(b.getLongitude() - a.getLongitude());
            double c = Math.acos(Math.sin(p1) * Math.sin(p2) + Math.cos(p1) * Math.cos(p2) * Math.cos(dl));
            double bearing = Math.toDegrees(Math.atan2(Math.sin(dl) * Math.cos(p2),
                    Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl)));

            int distance = a.distanceTo(b);
            // A tolerance of 10 units is one metre.
            assertEquals("pair " + i, R * c * 10, distance, 10);
            assertEquals("pair " + i, Math.toDegrees(c), a.angularDistance(b) / 1800000.0, 1e-5);
            // atan2 gives -180..180 degrees; adding 360 and taking the remainder maps it to
            // 0..360, the range that bearing returns, e.g. -45 becomes 315.
            assertEquals("pair " + i, (bearing + 360) % 360, a.bearing(b, distance) / 1800000.0, 1e-5);
            // The rough figure may exceed the exact one by at most 2 units.
            assertTrue("pair " + i, a.roughAngularDistance(b) <= a.angularDistance(b) + 2);

            GpsFormat moved = new GpsFormat(a);
            // move takes the bearing anticlockwise, as MapView.moveCenter hands it on
            moved.move(a.angularDistance(b), -a.bearing(b, a.angularDistance(b)));
            // Moving from a by the angular distance along that bearing must land within 3 m (30
            // units) of b.
            assertEquals("pair " + i, 0, moved.distanceTo(b), 30);
        }
        // One degree of longitude on the equator is 6378137 × π/180 ≈ 111319.5 m, i.e. 1113195
        // tenths.
        assertEquals(1113195, at(0, 0).distanceTo(at(0, 1)));
        assertEquals(90 * 1800000, at(0, 0).bearing(at(0, 1), 0), 1);
        assertEquals(0, at(0, 0).bearing(at(1, 0), 0), 1);
        // beyond a quarter turn, so MapRenderer drops it
        assertTrue(at(0, 0).roughAngularDistance(at(0, 150)) > 90 * 1800000);
        // The same coordinates with altitude 0 still match, so altitude takes no part in matches.
        assertTrue(BRATISLAVA.matches(new GpsFormat(BRATISLAVA.getLongitude(), BRATISLAVA.getLatitude(), 0)));
        assertFalse(BRATISLAVA.matches(NEW_YORK));
        assertFalse(BRATISLAVA.matches(null));
    }

    /** What getLatitudeText / getLongitudeText show in D, DM and DMS reads back through the String constructor. */
    @Test
    public void displayTextReadsBackInEveryFormatAndSign() {
        // The last place lies within a degree of 0 on both axes, south and west, where a lost sign
        // would show.
        GpsFormat[] places = { BRATISLAVA, NEW_YORK, SYDNEY, BUENOS_AIRES, at(-0.5, -0.1276) };
        // Expected Bratislava text for formats 0, 1 and 2: decimal degrees, degrees with decimal
        // minutes, and degrees-minutes-seconds; e.g. 0.1486° × 60 = 8.916 minutes.
        String[][] shown = { { "N48.148600", "E017.107700" }, { "N48\u00b008.9160", "E017\u00b006.4620" },
                { "N48\u00b008'54.96", "E017\u00b006'27.72" } };
        for (int format = 0; format < 3; format++) {
            GpsFormat.setCoordinateFormat(format);
            assertEquals(shown[format][0], BRATISLAVA.getLatitudeText());
            assertEquals(shown[format][1], BRATISLAVA.getLongitudeText());
            for (int i = 0; i < places.length; i++) {
                GpsFormat p = places[i];
                // The String constructor takes longitude, latitude and altitude text; each shown
                // text must read back within 5 units of the original, and "134.5" must become
                // 1345.
                GpsFormat back = new GpsFormat(p.getLongitudeText(), p.getLatitudeText(), "134.5");
                assertEquals(format + " " + p.getLatitudeText(), p.getLatitude(), back.getLatitude(), 5);
                assertEquals(format + " " + p.getLongitudeText(), p.getLongitude(), back.getLongitude(), 5);
                assertEquals(1345, back.getAltitude());
            }
        }
        // the signed decimal degrees of the files, also within a degree of 0
        GpsFormat near = at(-0.5, -0.1276);
        assertEquals("-0.500000", near.formatLatitude(4));
        assertEquals("-0.127600", near.formatLongitude(4));
        // The signed form parses back within 2 units.
        assertEquals(-0.1276 * 1800000, new GpsFormat(near.formatLongitude(4), "0.0", "0").getLongitude(), 2);
        assertEquals(-122.5 * 1800000, GeoMath.parse("-122.500000"), 2);
        // typed by hand, and an unknown altitude
        assertEquals(-(48 * 1800000 + 7 * 30000 + 30 * 500), new GpsFormat("W48\u00b007'30", "s48\u00b007.5", "-99999").getLongitude());
        // Both -99999 and -9999.9 read as the unknown altitude -99999.
        assertEquals(-99999, new GpsFormat("1.0", "1.0", "-99999").getAltitude());
        assertEquals(-99999, new GpsFormat("1.0", "1.0", "-9999.9").getAltitude());
    }

    @Test
    public void unitsFollowTheSettings() {
        // Speed is in 1/10000 km/h, so 360000 is 36 km/h; indexes 0 to 3 select km/h, m/s, mph and
        // knots, e.g. 10 m/s ÷ 0.5144 ≈ 19.4 kt.
        int speed = 36000 * 10; // 10 m/s
        String[] speeds = { "36.0", "10.0", "22.3", "19.4" };
        String[] units = { "km/h", "m/s", "mph", "kt" };
        for (int u = 0; u < 4; u++) {
            GpsFormat.setSpeedUnits(u);
            assertEquals(speeds[u] + units[u], GpsFormat.formatSpeed(speed) + GpsFormat.getSpeedUnit());
        }
        // Distances are in tenths of a metre; 1852 m is exactly one nautical mile and about 1.150
        // statute miles.
        int distance = 18520; // 1852 m
        String[] distances = { "1.852km", "1.150mi", "1.000nm" };
        // Altitude 134.5 m shows as 134 m, or as 441 ft under both non-metric settings (134.5 ÷
        // 0.3048 ≈ 441.3).
        String[] altitudes = { "134m", "441ft", "441ft" };
        for (int u = 0; u < 3; u++) {
            GpsFormat.setDistanceUnits(u);
            assertEquals(distances[u], GpsFormat.formatDistance(GpsFormat.toDisplayDistance(distance)) + GpsFormat.getDistanceUnit());
            assertEquals(altitudes[u], BRATISLAVA.getAltitudeText());
        }
    }
}
