/*
 * A player in the world, wrapping its Account for health, experience and the flower kill catalog.
 * Most fields are flags and buffers that other code sets and reads through the getters and
 * setters. tick does the per-step work: respawning after death, health regeneration, the
 * invincibility countdown, fury charge, and removal once lastUpdateTime goes stale. Messages and
 * newly killed flower types are queued here and drained one at a time by their getNext methods.
 */
package garvevex.flowersareevil.entity;

import java.util.ArrayList;
import java.util.List;

import garvevex.flowersareevil.App;
import garvevex.flowersareevil.Pos;
import garvevex.flowersareevil.World;
import garvevex.flowersareevil.database.Account;
import garvevex.flowersareevil.database.Avatar;
import garvevex.flowersareevil.database.FlowerCatalog;

public class Player extends Entity {
	
	public static int maximumInvincibilityDelay = 120;
	private static int deathPenalty = 10;
	
	private Account account;
	
	/**
	 * tick removes the player once world time passes this value by more than 300; with a value of
	 * 1000, removal happens at time 1301. Refreshing it through setLastUpdateTime keeps the player
	 * in the world.
	 */
	private long lastUpdateTime;
	private Pos controlVel;
	private Pos controlAcceleration;
	
	private boolean isFiring;
	private Pos fireOffset;
	private int fireDelay;
	
	private boolean mapHasBeenUpdated;
	
	private boolean hasRespawned;
	
	/**
	 * Queue of pending messages. pushMessage inserts at the front and getNextMessage takes from
	 * the back, so messages come out oldest first.
	 */
	private List<String> messageList;
	
	private int invincibilityDelay;
	
	private int lastChatMessageId;
	
	/**
	 * Holds the distinct flower types killed since they were last drained. A type is added only
	 * once, but it can be added again after getNextFlowerKillType removes it.
	 */
	private List<Integer> flowerKillTypeList;
	private int lastAvatarUpdateId;
	
	private boolean hasDied;
	
	private boolean hasDonated;
	private boolean isInFuryMode;
	private double furyModeCharge;
	
	public Player(Account inputAccount, World world, Pos pos) {
		lastUpdateTime = App.getWorld().getTime();
		controlVel = new Pos(0, 0);
		controlAcceleration = new Pos(0, 0);
		
		isFiring = false;
		fireOffset = new Pos(0, 0);
		fireDelay = 0;
		
		mapHasBeenUpdated = false;
		hasRespawned = false;
		
		messageList = new ArrayList<String>();
		
		invincibilityDelay = maximumInvincibilityDelay;
		
		lastChatMessageId = -1;
		
		flowerKillTypeList = new ArrayList<Integer>();
		lastAvatarUpdateId = 0;
		
		hasDied = false;
		
		hasDonated = false;
		isInFuryMode = false;
		furyModeCharge = 0;
		
		account = inputAccount;
		
		setSize(16);
		setPos(pos);
		setWorld(world);
		
		// account must already be assigned at this point, because starting health comes from it.
		setHealth(account.getMaximumHealth());
	}
	
	public Account getAccount() {
		return account;
	}
	
	public FlowerCatalog getFlowerCatalog() {
		return account.getFlowerCatalog();
	}
	
	public Avatar getAvatar() {
		return account.getAvatar();
	}
	
	public void addFlowerKill(int flowerType) {
		int tempCount = account.getFlowerCatalog().getKillCount(flowerType);
		tempCount += 1;
		account.getFlowerCatalog().setKillCount(flowerType, tempCount);
		if (!flowerKillTypeList.contains(flowerType)) {
			flowerKillTypeList.add(Integer.valueOf(flowerType));
		}
	}
	
	/**
	 * Pops the oldest recorded type, or returns -1 when none are queued.
	 */
	public int getNextFlowerKillType() {
		if (flowerKillTypeList.size() <= 0) {
			return -1;
		}
		int output = flowerKillTypeList.get(0).intValue();
		flowerKillTypeList.remove(0);
		return output;
	}
	
	public long getLastUpdateTime() {
		return lastUpdateTime;
	}
	
	public void setLastUpdateTime(long time) {
		lastUpdateTime = time;
	}
	
	public Pos getControlVel() {
		return controlVel;
	}
	
	public void setControlVel(Pos inputVel) {
		controlVel = inputVel;
	}
	
	public Pos getControlAcceleration() {
		return controlAcceleration;
	}
	
	public void setControlAcceleration(Pos inputAcceleration) {
		controlAcceleration = inputAcceleration;
	}
	
	public boolean getIsFiring() {
		return isFiring;
	}
	
	public void setIsFiring(boolean value) {
		isFiring = value;
	}
	
	public Pos getFireOffset() {
		return fireOffset;
	}
	
	public void setFireOffset(Pos offset) {
		fireOffset = offset;
	}
	
	public int getFireDelay() {
		return fireDelay;
	}
	
	public void setFireDelay(int delay) {
		fireDelay = delay;
	}
	
	public boolean getMapHasBeenUpdated() {
		return mapHasBeenUpdated;
	}
	
	public void setMapHasBeenUpdated(boolean value) {
		mapHasBeenUpdated = value;
	}
	
	public boolean getHasRespawned() {
		return hasRespawned;
	}
	
	public void setHasRespawned(boolean value) {
		hasRespawned = value;
	}
	
	/**
	 * Moves the player to a random empty spot and restarts the 120-tick invincibility countdown;
	 * reviving is a separate call.
	 */
	public void respawn() {
		setPos(getWorld().findRandomEmptyPos());
		hasRespawned = true;
		invincibilityDelay = maximumInvincibilityDelay;
	}
	
	@Override
	public double getMaximumHealth() {
		return account.getMaximumHealth();
	}
	
	/**
	 * Experience is withheld, and NEED UPGRADE is queued instead, once an account that has not
	 * upgraded reaches the maximum basic total level.
	 */
	public void addExperience(int experience) {
		if (!getAccount().getHasUpgraded()
				&& getAccount().getTotalLevel() >= Account.getMaximumBasicLevel()) {
			pushMessage("NEED UPGRADE");
		} else {
			int tempExperience = getAccount().getExperience();
			tempExperience += experience;
			getAccount().setExperience(tempExperience);
			pushMessage("EXP +" + experience);
		}
	}
	
	public void pushMessage(String message) {
		messageList.add(0, message);
	}
	
	public String getNextMessage() {
		if (messageList.size() < 1) {
			return null;
		}
		return messageList.remove(messageList.size() - 1);
	}
	
	public int getInvincibilityDelay() {
		return invincibilityDelay;
	}
	
	public int getLastChatMessageId() {
		return lastChatMessageId;
	}
	
	public void setLastChatMessageId(int id) {
		lastChatMessageId = id;
	}
	
	public int getLastAvatarUpdateId() {
		return lastAvatarUpdateId;
	}
	
	public void setLastAvatarUpdateId(int id) {
		lastAvatarUpdateId = id;
	}
	
	@Override
	public void revive() {
		super.revive();
		setHealth(account.getMaximumHealth());
	}
	
	@Override
	public boolean kill(Entity sourceEntity) {
		// Only a kill that super.kill accepts costs experience. deathPenalty is subtracted and the
		// result is clamped at zero, so 7 experience with a penalty of 10 becomes 0.
		if (super.kill(sourceEntity)) {
			int tempExperience = account.getExperience();
			tempExperience -= deathPenalty;
			if (tempExperience < 0) {
				tempExperience = 0;
			}
			account.setExperience(tempExperience);
			return true;
		}
		return false;
	}
	
	public boolean getHasDied() {
		return hasDied;
	}
	
	public void setHasDied(boolean value) {
		hasDied = value;
	}
	
	@Override
	public void tick() {
		super.tick();
		// Being dead here means the entity tick left the player dead. In the same tick the player
		// is moved, restored to full health through revive, and flagged through hasDied.
		if (!getIsAlive()) {
			respawn();
			revive();
			hasDied = true;
		}
		// Regeneration is applied and then clamped, so health never ends a tick above the account
		// maximum.
		setHealth(getHealth() + account.getHealthRegenerationRate());
		if (getHealth() > getMaximumHealth()) {
			setHealth(getMaximumHealth());
		}
		if (invincibilityDelay > 0) {
			invincibilityDelay--;
		}
		// Fury drains 0.005 per tick, about 200 ticks from full, and charges 0.001 per tick, about
		// 1000 ticks from empty. The clamp to exactly 1 is what lets the >= 1 test in
		// startFuryMode pass despite rounding.
		if (isInFuryMode) {
			furyModeCharge -= 0.005;
			if (furyModeCharge <= 0) {
				furyModeCharge = 0;
				isInFuryMode = false;
			}
		} else {
			furyModeCharge += 0.001;
			if (furyModeCharge > 1) {
				furyModeCharge = 1;
			}
		}
		long tempTime = App.getWorld().getTime();
		if (tempTime > lastUpdateTime + 5 * 60) {
			setShouldBeRemoved(true);
		}
	}
	
	public static void setDeathPenalty(int value) {
		deathPenalty = value;
	}
	
	public boolean getHasDonated() {
		return hasDonated;
	}
	
	public void setHasDonated(boolean value) {
		hasDonated = value;
	}
	
	public boolean getIsInFuryMode() {
		return isInFuryMode;
	}
	
	public double getFuryModeCharge() {
		return furyModeCharge;
	}
	
	/**
	 * Requires both a donation flag and a full charge; otherwise the call is ignored.
	 */
	public void startFuryMode() {
		if (!hasDonated) {
			return;
		}
		if (furyModeCharge >= 1) {
			isInFuryMode = true;
		}
	}
	
	@Override
	public void damage(Entity sourceEntity, double damage) {
		// In fury mode incoming damage is halved before the entity handles it, so a 1-damage
		// pellet deals 0.5.
		if (isInFuryMode) {
			damage = damage / 2;
		}
		super.damage(sourceEntity, damage);
	}
	
}
