/*
 * Stores and reads strings in one MIDP record store. open must come first, since store stays null
 * until it succeeds. Every method catches any exception, prints it to standard error and falls
 * back to a default: 0 from the count and from addRecord, an empty string from readRecord.
 */
package unnamed;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import calrarel.CalraRel;

public final class RecordStoreHelper  {
    private RecordStore store;

    static {
        CalraRel.classLoaded("al");
    }

    public RecordStoreHelper() {
        store = null;
    }

    public final void open() {
        try {
            store = CalraRel.openRecordStore("max99_2.05_beta", true, "al");
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    public final void close() {
        try {
            store.closeRecordStore();

        } catch (Exception e) {
            logError(e.toString());
        }
    }

    public final int getRecordCount() {
        try {
            return store.getNumRecords();
        } catch (Exception e) {
            logError(e.toString());
        }
        return 0;
    }

    public final void clear() {
        // Nothing is deleted when listing the record stores yields null.
        if (CalraRel.listRecordStores("al") != null) {
            try {
                // Record IDs need not run 1..count, so each ID the store holds is deleted
                for (RecordEnumeration e = store.enumerateRecords(null, null, false); e.hasNextElement();) {
                    store.deleteRecord(e.nextRecordId());
                }
            } catch (Exception e) {
                logError(e.toString());
            }
        }
    }

    public final int addRecord(String text) {
        byte[] value = text.getBytes();
        try {
            return store.addRecord(value, 0, value.length);
        } catch (Exception e) {
            logError(e.toString());
        }
        // MIDP record IDs start at 1, so a returned 0 marks a failed add.
        return 0;
    }

    public final void setRecord(String text, int recordId) {
        // getBytes here and the String constructor in readRecord both use the platform default
        // encoding, so text round-trips on the same device.
        byte[] value = text.getBytes();
        try {
            store.setRecord(recordId, value, 0, value.length);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    public final String readRecord(int recordId) {
        byte[] result = new byte[5];
        int length = 0;
        try {
            // The buffer is sized to the record. If the lookup fails, length stays 0 and an empty
            // string is returned.
            result = new byte[store.getRecordSize(recordId)];
            length = store.getRecord(recordId, result, 0);
        } catch (Exception e) {
            logError(e.toString());
        }
        return new String(result, 0, length);
    }

    private static void logError(String err) {
        System.err.println("Msg: " + err);
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("al");
    }

    public static void staticSuperCleaningRoutine() {}
}
