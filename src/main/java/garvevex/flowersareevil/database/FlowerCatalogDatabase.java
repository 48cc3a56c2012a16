/*
 * Converts permanent flower catalogs to and from entries for a file-backed store, keyed by the
 * owning account's id.
 */
package garvevex.flowersareevil.database;

public class FlowerCatalogDatabase extends FileDatabase<PermanentFlowerCatalog> {
    
    private static FlowerCatalogDatabase database = new FlowerCatalogDatabase();
    
    public FlowerCatalogDatabase() {
        super("data/catalogs.txt", 1000);
    }
    
    public static FlowerCatalogDatabase getDatabase() {
        return database;
    }
    
    public PermanentFlowerCatalog convertEntryListToItem(String[] entryList) {
        // Entry layout: account id followed by one kill count per flower type in type order, 28
        // fields for 27 types. A shorter entry throws ArrayIndexOutOfBoundsException.
        int tempId = Integer.parseInt(entryList[0]);
        PermanentFlowerCatalog output = new PermanentFlowerCatalog(tempId);
        output.setShouldPersist(false);
        for (int index = 0; index < output.getFlowerTypeCount(); index++) {
            int tempCount = Integer.parseInt(entryList[1 + index]);
            output.setKillCount(index, tempCount);
        }
        output.setShouldPersist(true);
        return output;
    }
    
    public String[] convertItemToEntryList(PermanentFlowerCatalog catalog) {
        // Sized from the catalog's type count so that it matches what convertEntryListToItem reads
        // back.
        String[] output = new String[1 + catalog.getFlowerTypeCount()];
        output[0] = Integer.toString(catalog.getAccountId());
        for (int index = 0; index < catalog.getFlowerTypeCount(); index++) {
            output[1 + index] = Integer.toString(catalog.getKillCount(index));
        }
        return output;
    }
    
    public int getItemId(PermanentFlowerCatalog catalog) {
        return catalog.getAccountId();
    }
}
