/*
 * Key bindings tied to an account id; while shouldPersist is true (the default), each setKey is
 * followed by a KeyBindingsDatabase updateItem call with this object.
 */
package garvevex.flowersareevil.database;

public class PermanentKeyBindings extends KeyBindings {

	private int accountId;
	private boolean shouldPersist;

	public PermanentKeyBindings(int inputAccountId) {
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
	public void setKey(int index,int key) {
		super.setKey(index,key);
		if (shouldPersist) {
			KeyBindingsDatabase.getDatabase().updateItem(this);
		}
	}

}
