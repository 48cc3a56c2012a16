/*
 * A stationary enemy that counts up each tick and fires at the closest player once its delay
 * passes. Its color sets both its kind and its tier. color % 3 picks the kind: 0 is plain pellets,
 * 1 is sinusoidal pellets and 2 is an exploding pellet. color / 3 sets the tier, which decides how
 * many pellets are fired, the health of tiers 3 and up, and the experience the flower is worth.
 */
package garvevex.flowersareevil.entity;

import garvevex.flowersareevil.AbstractPelletFactory;
import garvevex.flowersareevil.App;
import garvevex.flowersareevil.PelletFactory;
import garvevex.flowersareevil.Pos;
import garvevex.flowersareevil.SinusoidalPelletFactory;
import garvevex.flowersareevil.World;

public class Flower extends Entity {
	
	public static int maximumFireDelay = 60;
	public static double pelletSpeed = 2.0;
	public static double pelletSpread = 0.2;
	
	private int color;
	private int fireDelay;
	
	public Flower(World inputWorld, Pos pos, int inputColor) {
		super();
		fireDelay = 0;
		color = inputColor;
		setSize(24.0);
		// Only colors 9 and above get extra health, gaining one point per three colors; color 15
		// gives 1 + 6/3 = 3.0.
		if (color >= 9) {
			double tempHealth = 1.0 + (color - 9) / 3.0;
			if (tempHealth < 1.0) {
				tempHealth = 1.0;
			}
			setMaximumHealth(tempHealth);
			setHealth(tempHealth);
		}
		setPos(pos);
		setWorld(inputWorld);
	}
	
	public int getColor() {
		return color;
	}
	
	public int getFireDelay() {
		return fireDelay;
	}
	
	public void setFireDelay(int delay) {
		fireDelay = delay;
	}
	
	public void fireTick() {
		if (!getIsAlive()) {
			return;
		}
		fireDelay++;
		// With the default of 60 the flower fires on the 61st call. If no player is found,
		// fireDelay is not reset, so it fires on the first tick a player comes in range.
		if (fireDelay > maximumFireDelay) {
			Player target = App.getWorld().getClosestPlayer(getPos(), 30.0 * 10.0);
			if(target != null) {
				// Aims from the center of this flower to the center of the target, since positions
				// mark a corner and the size is added back as a half-width offset.
				Pos tempPos = getPos().copy();
				tempPos.setX(tempPos.getX() + getSize() / 2.0);
				tempPos.setY(tempPos.getY() + getSize() / 2.0);
				Pos tempTarget = target.getPos().copy();
				tempTarget.setX(tempTarget.getX() + target.getSize() / 2.0);
				tempTarget.setY(tempTarget.getY() + target.getSize() / 2.0);
				tempTarget.subtract(tempPos);
				double theta = Math.atan2(tempTarget.getY(), tempTarget.getX());
				int tempType = color % 3;
				if (tempType == 2) {
					ExplodingPellet tempProjectile = new ExplodingPellet(getWorld(), tempPos.copy());
					tempProjectile.getVel().setX(pelletSpeed * Math.cos(theta));
					tempProjectile.getVel().setY(pelletSpeed * Math.sin(theta));
					if (color < 3) {
						tempProjectile.setPelletAmount(4);
					} else {
						// Tier 1 (colors 3–5) bursts into 6 pellets, and higher tiers burst into
						// 8.
						if (color >= 3 && color < 6) {
							tempProjectile.setPelletAmount(6);
						} else {
							tempProjectile.setPelletAmount(8);
						}
					}
				} else {
					AbstractPelletFactory tempFactory;
					if (tempType == 0) {
						tempFactory = new PelletFactory();
					} else {
						tempFactory = new SinusoidalPelletFactory();
					}
					if (color < 3) {
						Pellet tempProjectile = tempFactory.createPellet(getWorld(), tempPos.copy());
						tempProjectile.getVel().setX(pelletSpeed * Math.cos(theta));
						tempProjectile.getVel().setY(pelletSpeed * Math.sin(theta));
					} else {
						if (color >= 3 && color < 6) {
							Pellet tempProjectile = tempFactory.createPellet(getWorld(), tempPos.copy());
							// Two pellets are fired pelletSpread apart, one on each side of the
							// aim line; with the default of 0.2 that is ±0.1 radians.
							tempProjectile.getVel().setX(pelletSpeed * Math.cos(theta - pelletSpread / 2.0));
							tempProjectile.getVel().setY(pelletSpeed * Math.sin(theta - pelletSpread / 2.0));
							tempProjectile = tempFactory.createPellet(getWorld(), tempPos.copy());
							tempProjectile.getVel().setX(pelletSpeed * Math.cos(theta + pelletSpread / 2.0));
							tempProjectile.getVel().setY(pelletSpeed * Math.sin(theta + pelletSpread / 2.0));
						} else {
							// Three pellets are fired at -0.2, 0 and +0.2 radians from the aim
							// line.
							Pellet tempProjectile = tempFactory.createPellet(getWorld(), tempPos.copy());
							tempProjectile.getVel().setX(pelletSpeed * Math.cos(theta - pelletSpread));
							tempProjectile.getVel().setY(pelletSpeed * Math.sin(theta - pelletSpread));
							tempProjectile = tempFactory.createPellet(getWorld(), tempPos.copy());
							tempProjectile.getVel().setX(pelletSpeed * Math.cos(theta));
							tempProjectile.getVel().setY(pelletSpeed * Math.sin(theta));
							tempProjectile = tempFactory.createPellet(getWorld(), tempPos.copy());
							tempProjectile.getVel().setX(pelletSpeed * Math.cos(theta + pelletSpread));
							tempProjectile.getVel().setY(pelletSpeed * Math.sin(theta + pelletSpread));
						}
					}
				}
				fireDelay = 0;
			}
		}
	}
	
	@Override
	public void tick() {
		super.tick();
		fireTick();
	}
	
	public static int generateRandomColor() {
		// Each extra digit lowers the base by 3, and the leading digit picks the offset. For
		// example, 123456789 is divided 8 times down to 1, which gives a base of 0 and returns 2,
		// while 5000 gives 24 - 9 = 15. Results range from 0 to 26, and higher colors are far
		// rarer.
		int tempNumber = App.getRandom().nextInt(1000000000);
		int output = 24;
		while (true) {
			if (tempNumber < 10) {
				if (tempNumber > 4) {
					return output;
				}
				else if (tempNumber > 1) {
					return output+1;
				}
				else {
					return output+2;
				}
			}
			tempNumber /= 10;
			output -= 3;
		}
	}
	
	public int getExperience() {
		double tempMultiplier;
		if (getWorld().getFlowersRemainingCount() <= 1 && getCountsTowardTotal()) {
			tempMultiplier = 10.0;
		} else {
			tempMultiplier = 1.0;
		}
		// Color 0 gives 1.5^4 ≈ 5.06, truncated to 5, and this is multiplied by 10 for the last
		// counted flower.
		return (int)(tempMultiplier * Math.pow(1.5, color + 4.0));
	}
	
	@Override
	public boolean kill(Entity sourceEntity) {
		// Experience is read before super.kill runs, so it reflects the state from before this
		// kill.
		int tempExperience = getExperience();
		if (super.kill(sourceEntity)) {
			if (sourceEntity instanceof Player) {
				Player tempPlayer = (Player) sourceEntity;
				tempPlayer.addExperience(tempExperience);
				tempPlayer.addFlowerKill(color);
			}
			return true;
		} else {
			return false;
		}
	}
	
	public static void setMaximumFireDelay(int value) {
		maximumFireDelay = value;
	}
	
	public boolean getIsMobile() {
		return false;
	}
	
	public boolean getCountsTowardTotal() {
		// Flowers with a visibility level above 0 do not count toward the remaining total or get
		// the last-flower bonus.
		if (getMinimumVisibilityLevel() <= 0) {
			return true;
		} else {
			return false;
		}
	}
	
}
