/*
 * Sliding window over track points in arrival order: each add trims from the front, so index 0 is
 * the oldest point kept, and the initial capacity of 128 covers the peak of 101 elements.
 */
package sk.galvatro.gpsdb;

import java.util.Vector;

// keeps only the last 100 points
public final class PointBuffer
{
    private Vector points = new Vector( 128, 16 );

    public final void addPoint( TrackPoint tp )
    {
        points.addElement( tp );

        while ( points.size() > 100 )
            points.removeElementAt(0);
    }

    public final TrackPoint getPoint( int index )
    {
        return (TrackPoint)points.elementAt( index );
    }

    public final void clear()
    {
        points.removeAllElements();
    }

    public final int size()
    {
        return points.size();
    }
}
