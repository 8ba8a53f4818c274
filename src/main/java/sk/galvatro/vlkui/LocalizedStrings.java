/*
 * Holds UI strings indexed by id and then by language, looks them up with a fallback to language
 * column 0, and keeps the chosen language in the record store vlklang.conf.
 */
package sk.galvatro.vlkui;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class LocalizedStrings implements Persistable {
    private String[][] table;
    private int language = 0;
    private PersistentStore store;

    public LocalizedStrings(String[][] strings) {
        // Creating the store loads the saved language at once through readState; the language
        // initialiser has already run by then, so the loaded value is kept.
        store = new PersistentStore("vlklang.conf", this);
        this.table = strings;
    }

    public final void setLanguage(int language) {
        this.language = language;
    }

     public final int languageCount() {
        return table[0].length;
    }

    /**
     * An out-of-range language falls back to column 0, and an out-of-range id gives "???".
     */
    public final String lookup(int id, int language) {
        try{
        if (this.table[id][language].compareTo("") ==0){
          return  this.table[id][0]; //empty entries fall back to column 0
        }
        return this.table[id][language];}
            catch(java.lang.ArrayIndexOutOfBoundsException e){
          try{
            return  this.table[id][0];}
          catch( java.lang.ArrayIndexOutOfBoundsException ex){
              return "???";
          }
        }
    }

    public final String get(int id) {
        return lookup(id, language);
    }

    public final void save() {
        store.save();
    }

    public final void writeState(DataOutputStream dos) {
        try {
            // Format version 0, which readState checks first.
            dos.writeInt(0);
            dos.writeInt(language);
        } catch (IOException e) {
        }
    }

    public final boolean readState(DataInputStream dis) {
        try {
            // Any other version leaves the current language as it is.
            if (dis.readInt() != 0){
                return false;
            }
            language = dis.readInt();
        } catch (IOException e) {
            return false;
        }
        return true;
    }
}
