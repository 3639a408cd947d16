/*
 * Persists game data in MIDP record stores: names and scores per difficulty, time-trial tables,
 * unlocked levels, the sound setting, a resume position and saved lives. Each value is stored as
 * the raw bytes of a text string with no length prefix, and read back by casting each byte to a
 * char, so only single-byte characters round-trip. The settings savers append a new record on
 * every save, and their loaders read the record whose ID is one below the next ID to be assigned,
 * which is the one most recently added. The static store field is shared: openStore must run
 * before saveNames or saveRecord, and every load or save method reopens the store it needs,
 * leaving store pointing there afterwards.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

// Generic class for storing scores
class RecordStorage {
    public final int firstIndex = 1;

    public final int secondIndex = 2;

    boolean soundOn = true;

    /**
     * Shared by every method; each openRecordStore call replaces it.
     */
    public static RecordStore store;

    /**
     * Filled by loadNames with 20 slots; slots without a matching record stay null.
     */
    String[] names;

    /**
     * Indexes 0 to 11 alternate between name stores (even) and score or time stores (odd) for the
     * three difficulties, and 12 opens the unlocked-levels store. Passing true creates a store
     * that does not yet exist; any other index leaves store unchanged.
     */
    public void openStore(int dbIndex) throws Exception {

        switch (dbIndex) {

            case 0:
                store = RecordStore.openRecordStore("SWWB Beginner Names", true);
                break;
            case 1:
                store = RecordStore
                        .openRecordStore("SWWB Beginner Scores", true);
                break;
            case 2:
                store = RecordStore
                        .openRecordStore("SWWB Advanced Names", true);
                break;
            case 3:
                store = RecordStore.openRecordStore("SWWB Advanced Scores",
                        true);
                break;
            case 4:
                store = RecordStore.openRecordStore("SWWB Expert Names", true);
                break;
            case 5:
                store = RecordStore.openRecordStore("SWWB Expert Scores", true);
                break;
            case 6:
                store = RecordStore.openRecordStore("SWWB Beginner TNames",
                        true);
                break;
            case 7:
                store = RecordStore.openRecordStore("SWWB Beginner Time Trials",
                        true);
                break;
            case 8:
                store = RecordStore.openRecordStore("SWWB Advanced TNames",
                        true);
                break;
            case 9:
                store = RecordStore.openRecordStore(
                        "SWWB Advanced Time Trials", true);
                break;
            case 10:
                store = RecordStore.openRecordStore("SWWB Expert TNames", true);
                break;
            case 11:
                store = RecordStore.openRecordStore("SWWB Expert Time Trial",
                        true);
                break;
            case 12:
                store = RecordStore.openRecordStore("SWWB Levels unlocked",
                        true);
                break;
            default:
                break;
        }

    }

    /**
     * Each name becomes a new record, so in an empty store names land at IDs 1 to n, which
     * loadNames reads back into names[0] to names[n-1]. A null element throws NullPointerException
     * before anything else is written.
     */
    public boolean saveNames(String[] names) throws Exception {

        for (int i = 0; i < names.length; i++) {

            ByteArrayOutputStream bytesWriter = new ByteArrayOutputStream();
            DataOutputStream dataWriter = new DataOutputStream(bytesWriter);
            dataWriter.write(names[i].getBytes(), 0, names[i].getBytes().length);
            dataWriter.flush();
            byte[] record = bytesWriter.toByteArray();
            store.addRecord(record, 0, record.length);
            dataWriter.close();
            bytesWriter.close();
        }
        return true;

    }

    /**
     * Overwrites the existing record with ID record in the currently open store; RecordStore
     * rejects an ID that does not exist.
     */
    public boolean saveRecord(byte[] score, int record) throws Exception {

        ByteArrayOutputStream bytesWriter = new ByteArrayOutputStream();
        DataOutputStream dataWriter = new DataOutputStream(bytesWriter);
        dataWriter.write(score, 0, score.length);
        dataWriter.flush();
        byte[] string = bytesWriter.toByteArray();
        store.setRecord(record, string, 0, string.length);
        dataWriter.close();
        bytesWriter.close();
        return true;
    }

    // get what levels we have unlocked!
    public int loadLevelsUnlocked() throws Exception {
        store = RecordStore.openRecordStore("SWWB Levels unlocked", true);

        if (store.getNumRecords() > 0) {

            // Record IDs are handed out in increasing order, so after saves that got IDs 1, 2 and
            // 3 the next ID is 4 and record 3, the latest, is read.
            int recordID = store.getNextRecordID();
            int recordLength = store.getRecordSize(recordID - 1);
            ByteArrayInputStream bytesReader = new ByteArrayInputStream(store
                    .getRecord(recordID - 1));

            DataInputStream dataReader = new DataInputStream(bytesReader);
            String diskRecord = "";

            for (int i = 0; i < recordLength; i++) {

                // Each byte becomes one char; the record size bounds the loop, because no length
                // is stored.
                diskRecord = diskRecord + (char)dataReader.readByte();

            }

            // A stored "7" parses to 7; text that is not a whole number throws
            // NumberFormatException to the caller.
            return Integer.parseInt(diskRecord);
        }
        // -99 means nothing has been saved yet.
        return -99;
    }

    // get the sound on or off
    public boolean loadSoundOn() throws Exception {
        store = RecordStore.openRecordStore("SWWB Sound", true);

        if (store.getNumRecords() > 0) {

            int recordID = store.getNextRecordID();
            int recordLength = store.getRecordSize(recordID - 1);
            ByteArrayInputStream bytesReader = new ByteArrayInputStream(store
                    .getRecord(recordID - 1));

            DataInputStream dataReader = new DataInputStream(bytesReader);
            String diskRecord = "";

            for (int i = 0; i < recordLength; i++) {

                diskRecord = diskRecord + (char)dataReader.readByte();

            }

            // "ON" gives true and "OFF" gives false; any other text, or an empty store, falls
            // through to true.
            if (diskRecord.equals("ON")) {
                return true;
            }

            if (diskRecord.equals("OFF")) {
                return false;
            }

        }
        return true;
    }

    // saving sound
    public boolean saveSound(boolean enabled) throws Exception {
        store = RecordStore.openRecordStore("SWWB Sound", true);

        ByteArrayOutputStream bytesWriter = new ByteArrayOutputStream();
        DataOutputStream dataWriter = new DataOutputStream(bytesWriter);
        // The initial value is always replaced by the branch below.
        String string = "ON";
        if (enabled) {
            string = "ON";
        } else {
            string = "OFF";
        }

        // Only ASCII letters are written, so the byte-to-char read in loadSoundOn restores the
        // same string.
        byte[] stringBytes = string.getBytes();

        // write the bytes onto our temp memory
        dataWriter.write(stringBytes, 0, stringBytes.length);

        // create a byte array from the contents of the
        // temp memory we created earlier
        byte[] record = bytesWriter.toByteArray();

        // finally write that byte array to
        // the record store
        store.addRecord(record, 0, record.length);

        // DataOutputStream passes writes straight through to bytesWriter, so the bytes are already
        // captured before this flush.
        dataWriter.flush();
        dataWriter.close();
        bytesWriter.close();

        return true;
    }

    // loading the resume point
    public int loadResumePosition() throws Exception {
        // Uses the same append-and-read-latest pattern as the sound setting.
        store = RecordStore.openRecordStore("SWWB Arcade resume position", true);

        if (store.getNumRecords() > 0) {

            int recordID = store.getNextRecordID();
            int recordLength = store.getRecordSize(recordID - 1);
            ByteArrayInputStream bytesReader = new ByteArrayInputStream(store
                    .getRecord(recordID - 1));

            DataInputStream dataReader = new DataInputStream(bytesReader);
            String diskRecord = "";

            for (int i = 0; i < recordLength; i++) {

                diskRecord = diskRecord + (char)dataReader.readByte();

            }

            // A stored "12" parses to 12; text that is not a whole number throws
            // NumberFormatException.
            return Integer.parseInt(diskRecord);
        }
        // -99 means no resume position has been saved.
        return -99;
    }

    // saving the resume point
    public void saveResumePosition(int position) throws Exception {
        store = RecordStore.openRecordStore("SWWB Arcade resume position", true);

        ByteArrayOutputStream bytesWriter = new ByteArrayOutputStream();
        DataOutputStream dataWriter = new DataOutputStream(bytesWriter);

        // The number is stored as decimal text, so position 12 becomes the two bytes of "12".
        byte[] stringBytes = ("" + position).getBytes();

        // write the bytes onto our temp memory
        dataWriter.write(stringBytes, 0, stringBytes.length);

        // create a byte array from the contents of the
        // temp memory we created earlier
        byte[] record = bytesWriter.toByteArray();

        // finally write that byte array to
        // the record store
        store.addRecord(record, 0, record.length);

        dataWriter.flush();
        dataWriter.close();
        bytesWriter.close();
    }

    // loading the lives saved for resuming
    public int loadLives() throws Exception {
        // Same pattern as loadResumePosition, but with 3 lives as the default.
        store = RecordStore.openRecordStore("SWWB lives for resuming", true);

        if (store.getNumRecords() > 0) {

            int recordID = store.getNextRecordID();
            int recordLength = store.getRecordSize(recordID - 1);
            ByteArrayInputStream bytesReader = new ByteArrayInputStream(store
                    .getRecord(recordID - 1));

            DataInputStream dataReader = new DataInputStream(bytesReader);
            String diskRecord = "";

            for (int i = 0; i < recordLength; i++) {

                diskRecord = diskRecord + (char)dataReader.readByte();

            }

            return Integer.parseInt(diskRecord);
        }
        // Three lives when nothing has been saved yet.
        return 3;
    }

    // saving the lives for resuming
    public void saveLives(int lives) throws Exception {
        store = RecordStore.openRecordStore("SWWB lives for resuming", true);

        ByteArrayOutputStream bytesWriter = new ByteArrayOutputStream();
        DataOutputStream dataWriter = new DataOutputStream(bytesWriter);

        // Lives 3 is stored as the single byte of "3", which loadLives turns back into 3.
        byte[] stringBytes = ("" + lives).getBytes();

        // write the bytes onto our temp memory
        dataWriter.write(stringBytes, 0, stringBytes.length);

        // create a byte array from the contents of the
        // temp memory we created earlier
        byte[] record = bytesWriter.toByteArray();

        // finally write that byte array to
        // the record store
        store.addRecord(record, 0, record.length);

        dataWriter.flush();
        dataWriter.close();
        bytesWriter.close();
    }

    // saving what levels we have unlocked!
    public boolean saveLevelUnlocked(int levelUnlocked) throws Exception {

        // Only a level above GameScreen.unlockedLevels is written. With unlockedLevels 4, passing
        // 3 writes nothing and returns false, while passing 5 appends "5" and returns true.
        if (levelUnlocked > GameScreen.unlockedLevels) {

            store = RecordStore.openRecordStore("SWWB Levels unlocked", true);

            ByteArrayOutputStream bytesWriter = new ByteArrayOutputStream();
            DataOutputStream dataWriter = new DataOutputStream(bytesWriter);

            byte[] stringBytes = ("" + levelUnlocked).getBytes();

            // write the bytes onto our temp memory
            dataWriter.write(stringBytes, 0, stringBytes.length);

            // create a byte array from the contents of the
            // temp memory we created earlier
            byte[] record = bytesWriter.toByteArray();

            // finally write that byte array to
            // the record store
            store.addRecord(record, 0, record.length);

            dataWriter.flush();
            dataWriter.close();
            bytesWriter.close();
            return true;

        }

        return false;

    }

    /**
     * Index 12 has no case here, so like any other unlisted index it reads whichever store was
     * opened last.
     */
    public String[] loadNames(int dbIndex) throws Exception {
        names = new String[20];

        switch (dbIndex) {

            case 0:
                store = RecordStore.openRecordStore("SWWB Beginner Names", true);
                break;
            case 1:
                store = RecordStore
                        .openRecordStore("SWWB Beginner Scores", true);
                break;
            case 2:
                store = RecordStore
                        .openRecordStore("SWWB Advanced Names", true);
                break;
            case 3:
                store = RecordStore.openRecordStore("SWWB Advanced Scores",
                        true);
                break;
            case 4:
                store = RecordStore.openRecordStore("SWWB Expert Names", true);
                break;
            case 5:
                store = RecordStore.openRecordStore("SWWB Expert Scores", true);
                break;
            case 6:
                store = RecordStore.openRecordStore("SWWB Beginner TNames",
                        true);
                break;
            case 7:
                store = RecordStore.openRecordStore("SWWB Beginner Time Trials",
                        true);
                break;
            case 8:
                store = RecordStore.openRecordStore("SWWB Advanced TNames",
                        true);
                break;
            case 9:
                store = RecordStore.openRecordStore(
                        "SWWB Advanced Time Trials", true);
                break;
            case 10:
                store = RecordStore.openRecordStore("SWWB Expert TNames", true);
                break;
            case 11:
                store = RecordStore.openRecordStore("SWWB Expert Time Trial",
                        true);
                break;
            default:
                break;
        }

        // Reads record IDs 1 to getNumRecords into slots 0 onward, so the IDs are expected to run
        // without gaps from 1; a record of length 0 leaves its slot null.
        for (int i = 1; i <= store.getNumRecords(); i++) {

            int recordLength = store.getRecordSize(i);

            if (recordLength > 0) {
                ByteArrayInputStream bytesReader = new ByteArrayInputStream(
                        store.getRecord(i));

                DataInputStream dataReader = new DataInputStream(bytesReader);

                String tempName = "";

                for (int ii = 0; ii < recordLength; ii++) {

                    tempName = tempName + (char)dataReader.readByte();

                }

                names[i - 1] = "" + tempName;
                
                dataReader.close();
                bytesReader.close();
            }
        }

        return names;
    }

    public RecordStorage() {
    }
}
