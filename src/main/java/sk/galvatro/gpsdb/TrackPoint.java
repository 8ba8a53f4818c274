/*
 * A GPS position with a speed and a millisecond timestamp that converts to and from a 24-byte
 * record for storage. toBytes writes longitude, latitude and altitude as ints, then speed as an
 * int and the timestamp as a long, all big-endian through DataOutputStream, and the byte-array
 * constructor reads the same layout back.
 */
package sk.galvatro.gpsdb;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import sk.galvatro.gps.GpsFormat;
import sk.galvatro.vlkui.Console;

public final class TrackPoint extends GpsFormat
{
	protected int speed;
	protected long timestamp;

    public TrackPoint( byte[] data )
    {
        DataInputStream in = 
            new DataInputStream( 
                new ByteArrayInputStream( data )
            )
        ;

        try {
            // Java evaluates the three reads left to right, so set gets the ints in the order
            // toBytes wrote them. A record shorter than 24 bytes ends with a logged EOFException,
            // and speed and timestamp stay 0 if the reads do not reach them.
            set (  
                in.readInt(),
                in.readInt(),
                in.readInt() 
            );

			speed = in.readInt();
            timestamp = in.readLong();
        }
        catch (IOException e) {
            Console.log("FAILED reading trackpoint!");
            Console.log(e.toString());
        }
    }

    public TrackPoint(
        GpsFormat gpsData, 
        int speed,
		long timestamp
    )
    {
        super( gpsData );
        this.speed = speed;
        this.timestamp = timestamp;
    }

    public final int getSpeed()
    {
        return speed;
    }

    public final long getTimestamp()
    {
        return timestamp;
    }

    public final byte[] toBytes()
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream( baos );

        try {
            dos.writeInt( getLongitude() );
            dos.writeInt( getLatitude() );
            dos.writeInt( getAltitude() );
			dos.writeInt( speed );
            dos.writeLong( timestamp );
        }
        catch (IOException e) {
            Console.log("FAILED writing trackpoint!");
            Console.log(e.toString());
        }

        return baos.toByteArray();
    }
}
