/*
 * Converts permanent avatars to and from two-field entries of account id and code for a
 * file-backed store.
 */
package garvevex.flowersareevil.database;

public class AvatarDatabase extends FileDatabase<PermanentAvatar> {
    
    private static AvatarDatabase database = new AvatarDatabase();
    
    public AvatarDatabase() {
        super("data/avatars.txt", 1000);
    }
    
    public static AvatarDatabase getDatabase() {
        return database;
    }
    
    public PermanentAvatar convertEntryListToItem(String[] entryList) {
        int tempId = Integer.parseInt(entryList[0]);
        PermanentAvatar output = new PermanentAvatar(tempId);
        output.setShouldPersist(false);
        String tempCode = entryList[1];
        // Codes shorter than 10 characters read back as null. This covers the "0" that
        // convertItemToEntryList writes for a null code, so a null code survives a write and a
        // read.
        if (tempCode.length() < 10) {
            output.setCode(null);
        } else {
            output.setCode(tempCode);
        }
        output.setShouldPersist(true);
        return output;
    }
    
    public String[] convertItemToEntryList(PermanentAvatar avatar) {
        String[] output = new String[2];
        output[0] = Integer.toString(avatar.getAccountId());
        String tempCode = avatar.getCode();
        if (tempCode == null) {
            output[1] = "0";
        } else {
            output[1] = tempCode;
        }
        return output;
    }
    
    public int getItemId(PermanentAvatar avatar) {
        // Entries are keyed by the owning account's id, not by an avatar id of their own.
        return avatar.getAccountId();
    }
}
