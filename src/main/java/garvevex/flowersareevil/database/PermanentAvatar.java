/*
 * Avatar that records its owning account id and, while shouldPersist is true (the default), calls
 * AvatarDatabase's updateItem after each setCode.
 */
package garvevex.flowersareevil.database;

public class PermanentAvatar extends Avatar {

	private int accountId;
	private boolean shouldPersist;

	public PermanentAvatar(int inputAccountId) {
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
	public void setCode(String code) {
		super.setCode(code);
		if (shouldPersist) {
			AvatarDatabase.getDatabase().updateItem(this);
		}
	}

}
