package sk.galvatro.gps;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The NMEA parser on sentences made here: a fix, satellites, a receiver without a fix. */
public class GpsReceiverTest {

    /** Sends "$body*hh" with its checksum, byte by byte as SppConnection does. */
    public static void send(GpsReceiver r, String body) {
        int sum = 0;
        for (int i = 0; i < body.length(); i++) {
            sum ^= body.charAt(i);
        }
        feed(r, "$" + body + "*" + Integer.toHexString(0x100 | sum).substring(1).toUpperCase() + "\r\n");
    }

    private static void feed(GpsReceiver r, String text) {
        for (int i = 0; i < text.length(); i++) {
            r.receive(text.charAt(i));
        }
    }

    private static void assertFix(GpsReceiver r, int lat, int lon, int alt, int speed, int course, String time) {
        assertEquals(lat, r.getLatitude());
        assertEquals(lon, r.getLongitude());
        assertEquals(alt, r.getAltitude());
        assertEquals(lat, r.getPosition().getLatitude());
        assertEquals(speed, r.getSpeed());
        assertEquals(course, r.getCourse());
        assertEquals(course, r.getHeading());
        assertEquals(time, GpsReceiver.formatTime(r.getDateTime()));
    }

    @Test
    public void fixFromGgaAndRmcOfBothTalkers() {
        GpsReceiver r = new GpsReceiver();
        send(r, "GPGGA,083005.00,4806.5000,N,01705.2500,E,1,07,1.1,141.5,M,44.0,M,,");
        send(r, "GPRMC,083005.00,A,4806.5000,N,01705.2500,E,10.0,90.5,120623,,,A");
        // 48 deg 6.5 min = 48 * 1800000 + 6.5 * 30000; 10 knots = 18.52 km/h
        assertFix(r, 86595000, 30757500, 1415, 185200, 162900000, "2023-06-12T08:30:05Z");
        assertEquals(7, r.getUsedSatelliteCount());

        // southern and western hemispheres, GN talker, a sentence without checksum
        feed(r, "$GNGGA,235959.00,3330.0000,S,07030.0000,W,2,12,0.9,-3.5,M,0,M,,\r\n");
        send(r, "GNRMC,235959.00,A,3330.0000,S,07030.0000,W,0.5,359.0,311299,,,D");
        assertFix(r, -60300000, -126900000, -35, 9260, 646200000, "2099-12-31T23:59:59Z");
        assertEquals(12, r.getUsedSatelliteCount());

        // a damaged checksum drops the sentence, a foreign talker is ignored
        feed(r, "$GPRMC,000001.00,A,1000.0000,N,01000.0000,E,1.0,10.0,010124,,,A*00\r\n");
        send(r, "GLRMC,000001.00,A,1000.0000,N,01000.0000,E,1.0,10.0,010124,,,A");
        assertFix(r, -60300000, -126900000, -35, 9260, 646200000, "2099-12-31T23:59:59Z");

        // after stop the receiver takes no more data
        r.stop();
        send(r, "GPRMC,000001.00,A,1000.0000,N,01000.0000,E,1.0,10.0,010124,,,A");
        assertFix(r, -60300000, -126900000, -35, 9260, 646200000, "2099-12-31T23:59:59Z");
    }

    @Test
    public void satellitesInViewAndUsed() {
        GpsReceiver r = new GpsReceiver();
        // a GN receiver sends one GSA per system; GPS satellites stay used after the GLONASS one
        send(r, "GNGSA,A,3,03,12,,,,,,,,,,,2.0,1.1,1.7,1");
        send(r, "GNGSA,A,3,70,,,,,,,,,,,,2.0,1.1,1.7,2");
        // three satellites in a message, then two and the NMEA 4.1 signal id
        send(r, "GPGSV,2,1,05,03,62,048,44,06,35,120,40,09,18,310,");
        assertEquals(0, r.getSatelliteCount());
        send(r, "GPGSV,2,2,05,12,70,200,45,25,08,230,21,1");
        assertEquals(5, r.getSatelliteCount());
        GpsReceiver.Satellite s = r.getSatellite(0);
        assertEquals(3, s.getId());
        assertEquals(62, s.getElevation());
        assertEquals(48, s.getAzimuth());
        assertEquals(44, s.getSignal());
        int[] usage = {2, 0, 0, 2, 0};
        for (int i = 0; i < 5; i++) {
            assertEquals(usage[i], r.getSatellite(i).getUsage());
        }
        assertEquals(0, r.getSatellite(2).getSignal());
        assertEquals(25, r.getSatellite(4).getId());

        // the next cycle's GSA replaces the used list, its GSV the satellites in view
        send(r, "GPGSA,A,3,06,,,,,,,,,,,,2.0,1.1,1.7");
        send(r, "GPGSV,1,1,02,06,35,121,41,09,18,311,30");
        assertEquals(2, r.getSatelliteCount());
        assertEquals(2, r.getSatellite(0).getUsage());
        assertEquals(0, r.getSatellite(1).getUsage());
        assertEquals(311, r.getSatellite(1).getAzimuth());
    }

    @Test
    public void noFixKeepsTheLastValues() {
        GpsReceiver r = new GpsReceiver();
        send(r, "GPGGA,083005.00,4806.5000,N,01705.2500,E,1,07,1.1,141.5,M,44.0,M,,");
        send(r, "GPRMC,083005.00,A,4806.5000,N,01705.2500,E,10.0,90.5,120623,,,A");
        send(r, "GPGSV,1,1,01,03,62,048,44");
        // a stationary fix without course keeps the last course
        send(r, "GPRMC,083006.00,A,4806.5000,N,01705.2500,E,0.0,,120623,,,A");
        assertFix(r, 86595000, 30757500, 1415, 0, 162900000, "2023-06-12T08:30:06Z");

        // empty fields
        send(r, "GPGGA,,,,,,0,00,99.99,,,,,,");
        send(r, "GPRMC,,V,,,,,,,,,,N");
        send(r, "GPGSA,A,1,,,,,,,,,,,,,99.99,99.99,99.99");
        send(r, "GPGSV,1,1,00");
        // zeros and a running clock while the fix is lost, and broken input
        send(r, "GPGGA,083007.000,0000.0000,N,00000.0000,E,0,00,0.0,0.0,M,0.0,M,,0000");
        send(r, "GPRMC,083007.000,V,0000.0000,N,00000.0000,E,0.0,0.0,120623,,,N");
        feed(r, "$GPGGA,0830\r\n$GPRMC,083008.00,A,48x6.5,N*ZZ\r\n\r\n$GPGSV,x,1,01,03,62\r\n");
        assertFix(r, 86595000, 30757500, 1415, 0, 162900000, "2023-06-12T08:30:06Z");
        assertEquals(0, r.getUsedSatelliteCount());
        assertEquals(0, r.getSatelliteCount());
    }
}
