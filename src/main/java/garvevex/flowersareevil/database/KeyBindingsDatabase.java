/*
 * Converts permanent key bindings to and from entries for a file-backed store, keyed by the owning
 * account's id.
 */
package garvevex.flowersareevil.database;

public class KeyBindingsDatabase extends FileDatabase<PermanentKeyBindings> {
    
    private static KeyBindingsDatabase database = new KeyBindingsDatabase();
    
    public KeyBindingsDatabase() {
        super("data/keyBindings.txt", 1000);
    }
    
    public static KeyBindingsDatabase getDatabase() {
        return database;
    }
    
    public PermanentKeyBindings convertEntryListToItem(String[] entryList) {
        // Entry layout: account id, then the eleven key codes in index order, twelve fields in
        // all. A non-numeric field makes Integer.parseInt throw NumberFormatException.
        int tempId = Integer.parseInt(entryList[0]);
        PermanentKeyBindings output = new PermanentKeyBindings(tempId);
        // setShouldPersist stays false while the keys are set one by one and is turned back to
        // true before returning, as in the other converters.
        output.setShouldPersist(false);
        for (int index = 0; index < PermanentKeyBindings.keyAmount; index++) {
            int tempKey = Integer.parseInt(entryList[1 + index]);
            output.setKey(index, tempKey);
        }
        output.setShouldPersist(true);
        return output;
    }
    
    public String[] convertItemToEntryList(PermanentKeyBindings keyBindings) {
        String[] output = new String[1 + PermanentKeyBindings.keyAmount];
        output[0] = Integer.toString(keyBindings.getAccountId());
        for (int index = 0; index < PermanentKeyBindings.keyAmount; index++) {
            int tempKey = keyBindings.getKey(index);
            output[1 + index] = Integer.toString(tempKey);
        }
        return output;
    }
    
    public int getItemId(PermanentKeyBindings keyBindings) {
        return keyBindings.getAccountId();
    }
}
