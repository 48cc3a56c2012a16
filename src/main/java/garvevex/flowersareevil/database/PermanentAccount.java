/*
 * Account that keeps itself in step with the account database: each overridden setter stores the
 * value through super, then calls AccountDatabase's updateItem with this account while
 * shouldPersist is true. The constructor links the account to the flower catalog, avatar and key
 * bindings stored under the same id, creating and adding a record to each database when none
 * exists.
 */
package garvevex.flowersareevil.database;

public class PermanentAccount extends Account {

	/**
	 * Set to true in the constructor, and setShouldPersist(false) lets a caller change levels and
	 * colour without any updateItem call. It is assigned only after super(), so it is still false
	 * while Account's constructor runs.
	 */
	private boolean shouldPersist;

	public PermanentAccount(int inputId,String inputName) {
		super();
		shouldPersist = true;
		// The id must be set before the three lookups below, because each uses getId() as its key.
		setId(inputId);
		setName(inputName);
		// Lookup-or-create: a second account built with the same id reuses the stored catalog
		// instead of adding another, and the avatar and key bindings follow the same pattern.
		PermanentFlowerCatalog tempFlowerCatalog = FlowerCatalogDatabase.getDatabase().getItemById(getId());
		if (tempFlowerCatalog == null) {
			tempFlowerCatalog = new PermanentFlowerCatalog(getId());
			FlowerCatalogDatabase.getDatabase().addItem(tempFlowerCatalog);
		}
		setFlowerCatalog(tempFlowerCatalog);
		PermanentAvatar tempAvatar = AvatarDatabase.getDatabase().getItemById(getId());
		if (tempAvatar == null) {
			tempAvatar = new PermanentAvatar(getId());
			AvatarDatabase.getDatabase().addItem(tempAvatar);
		}
		setAvatar(tempAvatar);
		PermanentKeyBindings tempKeyBindings = KeyBindingsDatabase.getDatabase().getItemById(getId());
		if (tempKeyBindings == null) {
			tempKeyBindings = new PermanentKeyBindings(getId());
			KeyBindingsDatabase.getDatabase().addItem(tempKeyBindings);
		}
		setKeyBindings(tempKeyBindings);
	}

	public void setShouldPersist(boolean value) {
		shouldPersist = value;
	}

	@Override
	public void setExperience(int inputExperience) {
		// Each setter below keeps this order, storing the value first so that updateItem sees the
		// new state.
		super.setExperience(inputExperience);
		if (shouldPersist) {
			AccountDatabase.getDatabase().updateItem(this);
		}
	}

	@Override
	public void setTotalLevel(int level) {
		super.setTotalLevel(level);
		if (shouldPersist) {
			AccountDatabase.getDatabase().updateItem(this);
		}
	}

	@Override
	public void setMaximumHealthLevel(int level) {
		super.setMaximumHealthLevel(level);
		if (shouldPersist) {
			AccountDatabase.getDatabase().updateItem(this);
		}
	}

	@Override
	public void setHealthRegenerationRateLevel(int level) {
		super.setHealthRegenerationRateLevel(level);
		if (shouldPersist) {
			AccountDatabase.getDatabase().updateItem(this);
		}
	}

	@Override
	public void setAttackLevel(int level) {
		super.setAttackLevel(level);
		if (shouldPersist) {
			AccountDatabase.getDatabase().updateItem(this);
		}
	}

	@Override
	public void setFireTimeLevel(int level) {
		super.setFireTimeLevel(level);
		if (shouldPersist) {
			AccountDatabase.getDatabase().updateItem(this);
		}
	}

	@Override
	public void setReloadTimeLevel(int level) {
		super.setReloadTimeLevel(level);
		if (shouldPersist) {
			AccountDatabase.getDatabase().updateItem(this);
		}
	}

	@Override
	public void setAccelerationLevel(int level) {
		super.setAccelerationLevel(level);
		if (shouldPersist) {
			AccountDatabase.getDatabase().updateItem(this);
		}
	}

	@Override
	public void setMovingFrictionLevel(int level) {
		super.setMovingFrictionLevel(level);
		if (shouldPersist) {
			AccountDatabase.getDatabase().updateItem(this);
		}
	}

	@Override
	public void setStoppingFrictionLevel(int level) {
		super.setStoppingFrictionLevel(level);
		if (shouldPersist) {
			AccountDatabase.getDatabase().updateItem(this);
		}
	}

	@Override
	public void setLaserColor(int color) {
		super.setLaserColor(color);
		if (shouldPersist) {
			AccountDatabase.getDatabase().updateItem(this);
		}
	}

}
