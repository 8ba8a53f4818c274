/*
 * Saves and loads one Persistable object as a single record in an MIDP record store named by the
 * caller. The constructor loads at once, so the object's readState runs before the constructor
 * returns, and save writes the whole state again. A static busy flag taken through setLocked lets
 * only one save or load run at a time across all stores.
 */
package sk.galvatro.vlkui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class PersistentStore {
    public Persistable data;
    public String name;

    /**
     * Set by setLocked and cleared at the end of save and load.
     */
    private static volatile boolean busy = false;
    private static Random random = new Random();

    public PersistentStore(String name, Persistable data) {
        this.name = name;
        this.data = data;
        load();
    }

    public final void save() {
        setLocked(true);

        Console.log("saving: " + name);
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(name, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            data.writeState(new DataOutputStream(baos));
            // The state is serialised in memory first; an empty store gets its first record, and
            // later saves overwrite record 1.
            byte[] buf = baos.toByteArray();
            if (store.getNumRecords() < 1) {
                store.addRecord(buf, 0, buf.length);
            } else {
                store.setRecord(1, buf, 0, buf.length);
            }
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            Console.log("..failed:" + String.valueOf(e));
            if (store != null) try { store.closeRecordStore(); } catch (RecordStoreException ce) {}
        }

        busy = false;
    }

    private void load() {
        setLocked(true);
        Console.log("loading: " + name);
        try {
            RecordStore store;
            store = RecordStore.openRecordStore(name, true);
            // An empty store means nothing was saved before.
            if (store.getNumRecords() > 0) {
                byte[] data = store.getRecord(1);
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                // A false result is only logged; the object keeps whatever readState left.
                if (!this.data.readState(new DataInputStream(bais))) {
                    Console.log("..new version, using default settings");
                }
            } else {
                Console.log("..first start, using default settings");
            }
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            Console.log("..failed:" + String.valueOf(e));
        }

        busy = false;
    }

    /**
     * While another save or load holds the flag, waits 1 to 10 ms at random and checks again. The
     * check and the taking of the flag run under the class lock, which the wait gives up.
     */
    public static synchronized void setLocked(boolean lock) {
        if (lock) {
            while (busy) {
                try {
                    PersistentStore.class.wait(1 + random.nextInt(10));
                } catch (Exception e) {
                }
            }
            busy = true;
        } else {
            busy = false;
        }
    }
}
