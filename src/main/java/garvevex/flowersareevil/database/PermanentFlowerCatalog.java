/*
 * Flower catalog tied to an account id; while shouldPersist is true (the default), each
 * setKillCount is followed by a FlowerCatalogDatabase updateItem call with this catalog.
 */
package garvevex.flowersareevil.database;

public class PermanentFlowerCatalog extends FlowerCatalog {

	private int accountId;
	private boolean shouldPersist;

	public PermanentFlowerCatalog(int inputAccountId) {
		super();
		accountId = inputAccountId;
		shouldPersist = true;
	}

	public int getAccountId() {
		return accountId;
	}

	public void setShouldPersist(boolean value) {
		shouldPersist = value;
	}

	@Override
	public void setKillCount(int flowerType,int count) {
		super.setKillCount(flowerType,count);
		if (shouldPersist) {
			FlowerCatalogDatabase.getDatabase().updateItem(this);
		}
	}

}
