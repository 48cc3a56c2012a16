/*
 * A large flower that stays asleep until something damages it, then alternates aimed volleys with
 * full ring bursts. The color chooses the pellet kind through color % 3 (plain, sinusoidal or
 * exploding) and the width of the aimed spread through its band. fireTick works out the center and
 * the angle and hands each aimed shot to firePrimaryBullet. A single fire counter drives both
 * patterns: aimed shots come at counts 15, 30, 45 and 60, and the ring fires at 61 before the
 * counter resets.
 */
package garvevex.flowersareevil.entity;

import garvevex.flowersareevil.AbstractPelletFactory;
import garvevex.flowersareevil.App;
import garvevex.flowersareevil.PelletFactory;
import garvevex.flowersareevil.Pos;
import garvevex.flowersareevil.SinusoidalPelletFactory;
import garvevex.flowersareevil.World;
import garvevex.flowersareevil.database.Account;

public class GiantFlower extends Flower {
	
	public static int maximumFireDelay = 60;
	public static double pelletSpread = 0.3;
	
	/**
	 * Starts true and is cleared by the first damageEvent, which never sets it back, so fireTick
	 * does nothing until the flower has been hit.
	 */
	private boolean isSleeping;
	
	public GiantFlower(World world, Pos pos, int inputColor) {
		super(world, pos, inputColor);
		this.isSleeping = true;
		setSize(48);
		setMinimumVisibilityLevel(Account.maximumBasicLevel + 1);
		setHealth(16);
	}
	
	public boolean getIsSleeping() {
		return isSleeping;
	}
	
	@Override
	public void damageEvent(Entity sourceEntity, double damage) {
		isSleeping = false;
	}
	
	@Override
	public int getExperience() {
		return super.getExperience() * 20;
	}
	
	/**
	 * Fires one shot pattern along angle from pos. Kinds 0 and 1 place four pellets at the corners
	 * of an 8 by 8 square around pos, all with the same velocity, so they travel as a tight block.
	 * Kind 2 sends a single exploding pellet set to release 8 pellets.
	 */
	public void firePrimaryBullet(Pos pos, double angle) {
		int tempType = getColor() % 3;
		if (tempType == 0 || tempType == 1) {
			AbstractPelletFactory tempFactory;
			if (tempType == 0) {
				tempFactory = new PelletFactory();
			} else {
				tempFactory = new SinusoidalPelletFactory();
			}
			// tempPos is changed between pellets to give offsets (-4,-4), (+4,-4), (+4,+4) and
			// (-4,+4). Each pellet gets its own copy, so later edits do not move earlier pellets.
			Pos tempPos = new Pos(pos.getX() - 4, pos.getY() - 4);
			Pellet tempPellet = tempFactory.createPellet(
					getWorld(), tempPos.copy());
			tempPellet.setMinimumVisibilityLevel(getMinimumVisibilityLevel());
			tempPellet.getVel().setX(pelletSpeed * Math.cos(angle));
			tempPellet.getVel().setY(pelletSpeed * Math.sin(angle));
			tempPos.setX(pos.getX() + 4);
			tempPellet = tempFactory.createPellet(getWorld(), tempPos.copy());
			tempPellet.setMinimumVisibilityLevel(getMinimumVisibilityLevel());
			tempPellet.getVel().setX(pelletSpeed * Math.cos(angle));
			tempPellet.getVel().setY(pelletSpeed * Math.sin(angle));
			tempPos.setY(pos.getY() + 4);
			tempPellet = tempFactory.createPellet(getWorld(), tempPos.copy());
			tempPellet.setMinimumVisibilityLevel(getMinimumVisibilityLevel());
			tempPellet.getVel().setX(pelletSpeed * Math.cos(angle));
			tempPellet.getVel().setY(pelletSpeed * Math.sin(angle));
			tempPos.setX(pos.getX() - 4);
			tempPellet = tempFactory.createPellet(getWorld(), tempPos.copy());
			tempPellet.setMinimumVisibilityLevel(getMinimumVisibilityLevel());
			tempPellet.getVel().setX(pelletSpeed * Math.cos(angle));
			tempPellet.getVel().setY(pelletSpeed * Math.sin(angle));
		}
		if (tempType == 2) {
			ExplodingPellet tempPellet = new ExplodingPellet(getWorld(), pos.copy());
			tempPellet.setMinimumVisibilityLevel(getMinimumVisibilityLevel());
			tempPellet.getVel().setX(pelletSpeed * Math.cos(angle));
			tempPellet.getVel().setY(pelletSpeed * Math.sin(angle));
			tempPellet.setPelletAmount(8);
		}
	}
	
	@Override
	public void fireTick() {
		if (!getIsAlive() || isSleeping) {
			return;
		}
		// The center is computed before the early checks below, so aimed shots and ring pellets
		// share the same origin.
		Pos tempPos = getPos().copy();
		tempPos.setX(tempPos.getX() + getSize() / 2);
		tempPos.setY(tempPos.getY() + getSize() / 2);
		setFireDelay(getFireDelay() + 1);
		if (getFireDelay() % 15 == 0) {
			// This aimed lookup takes only the 300 range and no visibility level.
			Player tempPlayer = App.getWorld().getClosestPlayer(getPos(), 300);
			if (tempPlayer != null) {
				Pos tempOffset = tempPlayer.getPos().copy();
				tempOffset.setX(tempOffset.getX() + tempPlayer.getSize() / 2);
				tempOffset.setY(tempOffset.getY() + tempPlayer.getSize() / 2);
				tempOffset.subtract(tempPos);
				double tempAngle = Math.atan2(tempOffset.getY(), tempOffset.getX());
				// Colors below 3 fire one shot, colors 3 to 5 fire two shots at plus and minus
				// 0.15 rad, and 6 and up fire three shots at -0.3, 0 and +0.3 rad.
				if (getColor() < 3) {
					firePrimaryBullet(tempPos, tempAngle);
				} else if (getColor() >= 3 && getColor() < 6) {
					firePrimaryBullet(tempPos, tempAngle - pelletSpread / 2);
					firePrimaryBullet(tempPos, tempAngle + pelletSpread / 2);
				} else {
					firePrimaryBullet(tempPos, tempAngle - pelletSpread);
					firePrimaryBullet(tempPos, tempAngle);
					firePrimaryBullet(tempPos, tempAngle + pelletSpread);
				}
			}
		}
		// The ring burst below fires whether or not any player is near.
		if (getFireDelay() <= maximumFireDelay) {
			return;
		}
		int tempType = getColor() % 3;
		int tempAmount = 1;
		if (tempType == 0 || tempType == 1) {
			tempAmount = 30;
		}
		if (tempType == 2) {
			tempAmount = 10;
		}
		// Evenly spaced ring around the center: 30 pellets at 12 degree steps for kinds 0 and 1,
		// or 10 exploding pellets at 36 degree steps for kind 2.
		for (int tempCount = 0; tempCount < tempAmount; tempCount++) {
			double tempAngle = Math.PI * 2 * tempCount / tempAmount;
			if (tempType == 0 || tempType == 1) {
				AbstractPelletFactory tempFactory;
				if (tempType == 0) {
					tempFactory = new PelletFactory();
				} else {
					tempFactory = new SinusoidalPelletFactory();
				}
				Pellet tempPellet = tempFactory.createPellet(getWorld(), tempPos.copy());
				tempPellet.setMinimumVisibilityLevel(getMinimumVisibilityLevel());
				tempPellet.getVel().setX(pelletSpeed * Math.cos(tempAngle));
				tempPellet.getVel().setY(pelletSpeed * Math.sin(tempAngle));
			}
			if (tempType == 2) {
				ExplodingPellet tempPellet = new ExplodingPellet(getWorld(), tempPos.copy());
				tempPellet.setMinimumVisibilityLevel(getMinimumVisibilityLevel());
				tempPellet.getVel().setX(pelletSpeed * Math.cos(tempAngle));
				tempPellet.getVel().setY(pelletSpeed * Math.sin(tempAngle));
				tempPellet.setPelletAmount(8);
			}
		}
		setFireDelay(0);
	}
	
}
