/*
 * Calls go to one stream: the header once, then each point, then the footer.
 */
package sk.galvatro.gpsdb;

import java.io.OutputStream;

public interface TrackWriter
{
    void writeTrackHeader( OutputStream os );
    void writeTrackPoint( OutputStream os, TrackPoint tp );
    void writeTrackFooter( OutputStream os );
}
