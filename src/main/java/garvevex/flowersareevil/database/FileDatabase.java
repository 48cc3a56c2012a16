/*
 * Stores items of type T as fixed-width text records in one file opened for reading and writing,
 * where record n starts at byte n times the entry size. Subclasses turn an item into a list of
 * strings and back, and each string passes through the shared encoder before being joined as
 * "[a;b;c]" and padded with spaces to full width. Lookups scan every record in order, and removed
 * records, written as "[]", read back as null. New items reuse the first such slot or go at the
 * end, and each write closes and reopens the file.
 */
package garvevex.flowersareevil.database;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import garvevex.flowersareevil.App;
import garvevex.flowersareevil.StringEncoder;

public abstract class FileDatabase<T> {

    private String path;
    private RandomAccessFile file;
    /**
     * Width in bytes of every record; counts and seek offsets divide or multiply by it, so it must
     * be positive.
     */
    private int entrySize;
    
    public FileDatabase(String filePath, int inputEntrySize) {
        file = null;
        path = App.rootPath + filePath;
        entrySize = inputEntrySize;
        // If opening fails, file stays null, which getEntryCount and setEntry check for.
        openFile();
    }
    
    private void openFile() {
        try {
            file = new RandomAccessFile(path, "rw");
        } catch (FileNotFoundException exception) {
            System.out.println("Unable to open file \"" + path + "\".");
        }
    }
    
    private void flush() {
        try {
            file.close();
        } catch (IOException exception) {
            System.out.println("Unable to access file \"" + path + "\".");
        }
        openFile();
    }
    
    public int getEntryCount() {
        if (file == null) {
            return 0;
        }
        try {
            // Integer division drops a partial trailing record, so 40 bytes at width 16 counts as
            // 2 entries.
            return (int) (file.length() / entrySize);
        } catch (IOException exception) {
            System.out.println("Unable to access file \"" + path + "\".");
            return 0;
        }
    }
    
    public String getEntry(int index) {
        try {
            byte[] tempBuffer = new byte[entrySize];
            // The cast to long keeps large offsets from overflowing int; index 3 at width 16 seeks
            // to byte 48.
            file.seek(((long)index) * entrySize);
            file.read(tempBuffer, 0, entrySize);
            // The result keeps its space padding, which convertEntryToItem drops by cutting at the
            // first "]".
            return new String(tempBuffer, "UTF-8");
        } catch (IOException exception) {
            System.out.println("Unable to access file \"" + path + "\".");
            return "";
        }
    }
    
    public void setEntry(int index, String entry) {
        if (file == null) {
            System.out.println("Unable to access file \"" + path + "\".");
            return;
        }
        try {
            byte[] tempBuffer = new byte[entrySize];
            byte[] tempBuffer2 = entry.getBytes();
            // An entry that is too long is rejected rather than truncated, and nothing is written.
            if (tempBuffer2.length > entrySize) {
                System.out.println("Entry too long for file \"" + path + "\".");
                return;
            }
            int tempIndex = 0;
            for (; tempIndex < tempBuffer2.length; tempIndex++) {
                byte tempByte = tempBuffer2[tempIndex];
                tempBuffer[tempIndex] = tempByte;
            }
            // Padding overwrites every byte of the slot, so no tail of an older, longer record
            // survives; "[]" at width 16 gets 14 spaces.
            for (; tempIndex < tempBuffer.length; tempIndex++) {
                tempBuffer[tempIndex] = ' ';
            }
            file.seek(((long)index) * entrySize);
            file.write(tempBuffer, 0, entrySize);
            flush();
        } catch (IOException exception) {
            System.out.println("Unable to access file \"" + path + "\".");
        }
    }
    
    public abstract T convertEntryListToItem(String[] entryList);
    
    public abstract String[] convertItemToEntryList(T item);
    
    public T convertEntryToItem(String entry) {
        // For a removed record "[]", this leaves an empty string, which splits into a single
        // element.
        entry = entry.substring(1, entry.indexOf("]"));
        String[] tempList = entry.split(";");
        // An entry with fewer than two fields is treated as empty, so items must map to at least
        // two fields. Trailing empty fields are dropped by split, so they also count against this.
        if (tempList.length < 2) {
            return null;
        }
        for (int index = 0; index < tempList.length; index++) {
            String tempTerm = tempList[index];
            tempTerm = StringEncoder.getEncoder().decode(tempTerm);
            tempList[index] = tempTerm;
        }
        return convertEntryListToItem(tempList);
    }
    
    public String convertItemToEntry(T item) {
        String[] tempList = convertItemToEntryList(item);
        for (int index = 0; index < tempList.length; index++) {
            String tempTerm = tempList[index];
            tempTerm = StringEncoder.getEncoder().encode(tempTerm);
            tempList[index] = tempTerm;
        }
        // The fields "5" and "rose", if the encoder leaves them unchanged, give "[5;rose]".
        return "[" + String.join(";", tempList) + "]";
    }
    
    public T getItem(int index) {
        String tempEntry = getEntry(index);
        return convertEntryToItem(tempEntry);
    }
    
    public void setItem(int index, T item) {
        String tempEntry = convertItemToEntry(item);
        setEntry(index, tempEntry);
    }

    public abstract int getItemId(T item);
    
    public int findItemById(int id) {
        int entryCount = getEntryCount();
        for (int output = 0; output < entryCount; output++) {
            T tempItem = getItem(output);
            // Removed entries read back as null.
            if (tempItem != null && getItemId(tempItem) == id) {
                return output;
            }
        }
        return -1;
    }
    
    /**
     * Returns the first null slot, or the entry count when every slot is used, so that addItem
     * appends past the end.
     */
    private int findEmptyEntry() {
        int output;
        int entryCount = getEntryCount();
        for (output = 0; output < entryCount; output++) {
            T tempItem = getItem(output);
            if (tempItem == null) {
                return output;
            }
        }
        return output;
    }
    
    /**
     * One more than the largest stored id, skipping removed slots; ids 2 and 7 give 8, and an
     * empty file gives 1.
     */
    public int getNextId() {
        int output = 0;
        int entryCount = getEntryCount();
        for (int index = 0; index < entryCount; index ++) {
            T tempItem = getItem(index);
            if (tempItem == null) {
                continue;
            }
            int tempId = getItemId(tempItem);
            if (tempId > output) {
                output = tempId;
            }
        }
        output ++;
        return output;
    }
    
    /**
     * Does nothing when no record has the item's id.
     */
    public void updateItem(T item) {
        int index = findItemById(getItemId(item));
        if (index > -1) {
            setItem(index, item);
        }
    }
    
    public void addItem(T item) {
        // The id is not checked here, so adding an item whose id is already stored creates a
        // second record with that id.
        int index = findEmptyEntry();
        setItem(index, item);
    }
    
    public void removeItem(T item) {
        int index = findItemById(getItemId(item));
        if (index > -1) {
            // The slot then reads as null, so findEmptyEntry offers it to the next addItem.
            setEntry(index, "[]");
        }
    }
    
    public T getItemById(int id) {
        int index = findItemById(id);
        if (index > -1) {
            return getItem(index);
        } else {
            return null;
        }
    }
}
