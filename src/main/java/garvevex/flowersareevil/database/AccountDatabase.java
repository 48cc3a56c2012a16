/*
 * Reads and writes permanent accounts as string lists for a file-backed store, and finds accounts
 * by name with a linear scan. The shared instance is built when the class loads and is returned by
 * getDatabase.
 */
package garvevex.flowersareevil.database;

public class AccountDatabase extends FileDatabase<PermanentAccount> {
    
    private static AccountDatabase database = new AccountDatabase();
    
    public AccountDatabase() {
        super("data/accounts.txt", 1000);
    }
    
    public static AccountDatabase getDatabase() {
        return database;
    }
    
    /**
     * Entry layout: id, name, experience, total level, laser color, then the eight stat levels by
     * stat id, thirteen fields in all. A non-numeric field makes Integer.parseInt throw
     * NumberFormatException.
     */
    public PermanentAccount convertEntryListToItem(String[] entryList) {
        int tempId = Integer.parseInt(entryList[0]);
        String tempName = entryList[1];
        int tempExperience = Integer.parseInt(entryList[2]);
        int tempTotalLevel = Integer.parseInt(entryList[3]);
        int tempColor = Integer.parseInt(entryList[4]);
        PermanentAccount output = new PermanentAccount(tempId, tempName);
        output.setShouldPersist(false);
        // Experience is set before the total level, so the checks in setExperience run against the
        // level the account has right after construction.
        output.setExperience(tempExperience);
        output.setTotalLevel(tempTotalLevel);
        output.setLaserColor(tempColor);
        for (int index = 0; index < Account.statAmount; index++) {
            int tempLevel = Integer.parseInt(entryList[5 + index]);
            output.setStatLevelById(index, tempLevel);
        }
        output.setShouldPersist(true);
        return output;
    }
    
    public String[] convertItemToEntryList(PermanentAccount account) {
        // Writes the same thirteen-field layout that convertEntryListToItem reads; the hasUpgraded
        // flag is not part of it.
        String[] output = new String[5 + Account.statAmount];
        output[0] = Integer.toString(account.getId());
        output[1] = account.getName();
        output[2] = Integer.toString(account.getExperience());
        output[3] = Integer.toString(account.getTotalLevel());
        output[4] = Integer.toString(account.getLaserColor());
        for (int index = 0; index < Account.statAmount; index ++) {
            output[5 + index] = Integer.toString(account.getStatLevelById(index));
        }
        return output;
    }
    
    public int getItemId(PermanentAccount account) {
        return account.getId();
    }
    
    /**
     * Returns the first index whose account has the given name, or -1 if none does; when names are
     * duplicated, the lowest index wins.
     */
    public int findItemByName(String name) {
        int entryCount = getEntryCount();
        for (int output = 0; output < entryCount; output++) {
            Account tempAccount = getItem(output);
            // Removed entries read back as null.
            if (tempAccount != null && tempAccount.getName().equals(name)) {
                return output;
            }
        }
        return -1;
    }
    
    public PermanentAccount getItemByName(String name) {
        int index = findItemByName(name);
        if (index > -1) {
            return getItem(index);
        } else {
            return null;
        }
    }
}
