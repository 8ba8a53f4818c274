/*
 * PersistentStore saves state through writeState; readState returning false keeps the defaults.
 */
package sk.galvatro.vlkui;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public interface Persistable {
    public void writeState(DataOutputStream os);

    public boolean readState(DataInputStream is);
}
