/*
 * Keeps a track as records in an RMS record store named after the track. The constructor opens or
 * creates the store, and when the store is empty it adds a first record that holds the name and an
 * empty string, written with writeUTF. addPoint appends one TrackPoint record per call. Each call
 * opens and closes the store itself, and recordCount counts the records added through this object.
 */
package sk.galvatro.gpsdb;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import sk.galvatro.vlkui.Console;

public final class TrackStore
{
    private String storeName;
    private int recordCount;

    public TrackStore ( String name )
    {
        Console.log("initializing database: " +name);

        storeName = name;

        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore( name, true );

            // If opening fails, recordCount stays 0 and getLastIndex returns -1.
            recordCount = store.getNumRecords();

            if ( recordCount < 1 )
            {
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    DataOutputStream dos = new DataOutputStream( baos );

                    dos.writeUTF( name );
                    dos.writeUTF( "" );

                    byte[] data = baos.toByteArray();
                    store.addRecord(data, 0, data.length);

                    recordCount++;
                }
                catch (IOException e) {
                    Console.log("FAILED creating new track!");
                    Console.log(e.toString());
                }
            }

            store.closeRecordStore();
        }
        catch (RecordStoreException e) {
            Console.log(e.toString());
            if ( store != null ) try { store.closeRecordStore(); } catch (RecordStoreException ce) {}
        }

        Console.log("tracks loaded: " +0);
    }

    public final void addPoint ( TrackPoint p )
    {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(storeName, true);

            byte[] data = p.toBytes();

            store.addRecord(data, 0, data.length);
            store.closeRecordStore();

            // Counted only after both the add and the close succeed, so a failed add leaves the
            // count unchanged.
            recordCount++;
        }
        catch (RecordStoreException e) 
        {
            Console.log("FAILED adding track!");
            Console.log(e.toString());
            if ( store != null ) try { store.closeRecordStore(); } catch (RecordStoreException ce) {}
        }
    }

    public final String getName ()
    {
        return storeName;
    }

    /**
     * The name record comes first, so with it at index 0 this is the index of the last point: a
     * name record and three points give a recordCount of 4 and return 3.
     */
    public final int getLastIndex ()
    {
        return recordCount-1;
    }
}
