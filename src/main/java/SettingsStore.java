/*
 * Keeps the game's settings in a record store named "Settings" as sixteen fixed records whose
 * record IDs serve as slot numbers. Each read or write calls openAndInit, which fills an empty
 * store with defaults, then does one record access and closes the store, so the static handle is
 * non-null only during a call. Integers are four little-endian bytes and strings use
 * DataOutputStream's UTF format. Exceptions are swallowed, so reads fall back to 0 or "void" and
 * failed writes are dropped.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

//record store:
//1: flag
//2: flag
//3: int
//4: int, the language (0 until one is chosen)
//5-6: string ("empty" by default) plus number
//7-8: string ("empty" by default) plus number
//9-10: string ("empty" by default) plus number
//11-12: string ("empty" by default) plus number
//13-14: string ("empty" by default) plus number
//15: flag, autofire
//16: int = 65545; marks the store layout, the store is deleted if it differs
class SettingsStore {
    private static RecordStore store = null;

    /**
     * The sixteen adds must keep this order: record IDs start at 1 and follow insertion, so the
     * nth add becomes slot n, and reordering would shift every slot. The add methods assume the
     * store is already open, which holds here.
     */
    private static void openAndInit() {

        try {
            if (store == null) {
                store = RecordStore.openRecordStore("Settings", true);
            }
            if (store.getNumRecords() == 0) {
                addInt(1);
                addInt(1);
                addInt(0);
                addInt(0);
                addString("empty");
                addInt(0);
                addString("empty");
                addInt(0);
                addString("empty");
                addInt(0);
                addString("empty");
                addInt(0);
                addString("empty");
                addInt(0);
                addInt(1);
                addInt(65545);
            }
        } catch (Exception e) {
        }

    }

    /**
     * readInt opens and closes the store, so a missing store is first created with the marker and
     * kept. The store is closed again before deleteRecordStore, which throws on an open store. A
     * failed read gives 0 and so also deletes, and the next access rebuilds the defaults.
     */
    public static void resetIfInvalid() {
        try {
            if (readInt(16) != 65545) {
                RecordStore.deleteRecordStore("Settings");
            }
        } catch (Exception e) {
        }

    }

    private static void closeStore() {
        try {
            if (store != null) {
                store.closeRecordStore();
                store = null;
            }
        } catch (Exception e) {
        }

    }

    static int readInt(int slot) {
        openAndInit();
        int result = 0;

        try {
            byte[] b = store.getRecord(slot);
            // Byte 0 is the low byte, so bytes 44, 1, 0, 0 give 44 + 1·256 = 300. A missing or
            // too-short record throws and leaves 0.
            result = (b[0] & 255) | (b[1] & 255) << 8 | (b[2] & 255) << 16 | (b[3] & 255) << 24;
        } catch (Exception e) {
        }

        closeStore();
        return result;
    }

    static void writeInt(int slot, int value) {
        openAndInit();

        try {
            byte[] b = new byte[]{(byte) (value & 255), (byte) (value >> 8 & 255), (byte) (value >> 16 & 255), (byte) (value >> 24 & 255)};
            store.setRecord(slot, b, 0, 4);
        } catch (Exception e) {
        }

        closeStore();
    }

    static void addInt(int value) {
        try {
            byte[] b = new byte[]{(byte) (value & 255), (byte) (value >> 8 & 255), (byte) (value >> 16 & 255), (byte) (value >> 24 & 255)};
            store.addRecord(b, 0, 4);
        } catch (Exception e) {
        }

    }

    static String readString(int slot) {
        String result = "void";
        openAndInit();

        try {
            byte[] b = store.getRecord(slot);
            ByteArrayInputStream in = new ByteArrayInputStream(b);
            DataInputStream dataIn = new DataInputStream(in);
            result = dataIn.readUTF();
        } catch (Exception e) {
        }

        closeStore();
        return result;
    }

    static void writeString(int slot, String text) {
        openAndInit();

        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(out);
            // writeUTF adds a two-byte length prefix and throws on null or on text that encodes to
            // more than 65535 bytes, so the record keeps its old value.
            dataOut.writeUTF(text);
            byte[] b = out.toByteArray();
            store.setRecord(slot, b, 0, b.length);
        } catch (Exception e) {
        }

        closeStore();
    }

    static void addString(String text) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(out);
            dataOut.writeUTF(text);
            byte[] b = out.toByteArray();
            store.addRecord(b, 0, b.length);
        } catch (Exception e) {
        }

    }

    /**
     * Only a stored 1 counts as set, so a failed read means false.
     */
    static boolean isSecondFlagSet() {
        return readInt(2) == 1;
    }

    static boolean isFirstFlagSet() {
        return readInt(1) == 1;
    }

    static boolean isAutoFireSet() {
        return readInt(15) == 1;
    }

    static int readLanguage() {
        return readInt(4);
    }

    static void setSecondFlag(boolean value) {
        writeInt(2, value ? 1 : 0);
    }

    static void setFirstFlag(boolean value) {
        writeInt(1, value ? 1 : 0);
    }

    static void setAutoFire(boolean value) {
        writeInt(15, value ? 1 : 0);
    }

    static void writeLanguage(int value) {
        writeInt(4, value);
    }

    /**
     * Both arrays need at least five elements. Entry i pairs the string in slot 5+2i with the
     * number in slot 6+2i, so entry 2 uses slots 9 and 10. Each of the ten reads opens and closes
     * the store on its own.
     */
    static void loadEntries(String[] names, int[] values) {
        names[0] = readString(5);
        names[1] = readString(7);
        names[2] = readString(9);
        names[3] = readString(11);
        names[4] = readString(13);
        values[0] = readInt(6);
        values[1] = readInt(8);
        values[2] = readInt(10);
        values[3] = readInt(12);
        values[4] = readInt(14);
    }

    /**
     * Each slot gets its own open-write-close cycle, so a failure partway keeps the entries
     * already written.
     */
    static void saveEntries(String[] names, int[] values) {
        writeString(5, names[0]);
        writeString(7, names[1]);
        writeString(9, names[2]);
        writeString(11, names[3]);
        writeString(13, names[4]);
        writeInt(6, values[0]);
        writeInt(8, values[1]);
        writeInt(10, values[2]);
        writeInt(12, values[3]);
        writeInt(14, values[4]);
    }
}
