/*
 * A ghost flower that is a phantom, is given a minimum visibility level one above
 * Account.maximumBasicLevel, shoots jittered pellets at the nearest player found with that level,
 * and lunges from time to time. fireTick and tick each add one to their own counter per call. When
 * a counter passes its limit, the action happens and that counter resets, so the firing and
 * dashing rhythms run independently of each other.
 */
package garvevex.flowersareevil.entity;

import garvevex.flowersareevil.App;
import garvevex.flowersareevil.Pos;
import garvevex.flowersareevil.World;
import garvevex.flowersareevil.database.Account;

public class GhostFlower extends Flower {
	
	public static int maximumFireDelay = 8;
	private static int maximumDashDelay = 60;
	private static double dashAcceleration = 0.4;
	
	private int dashDelay;
	
	public GhostFlower(World world, Pos pos, int inputColor) {
		super(world, pos, inputColor);
		dashDelay = 0;
		setIsPhantom(true);
		setFriction(.8);
		setMinimumVisibilityLevel(Account.maximumBasicLevel + 1);
		setHealth(8);
	}
	
	@Override
	public int getExperience() {
		return 200;
	}
	
	@Override
	public void fireTick() {
		if (!getIsAlive()) {
			return;
		}
		setFireDelay(getFireDelay() + 1);
		// Fires on the ninth call after a reset (counter 9 > 8); if no qualifying player is within
		// 300, the counter keeps rising and the flower fires as soon as one appears.
		if (getFireDelay() > maximumFireDelay) {
			Player tempPlayer = App.getWorld().getClosestPlayerWithLevel(
					getPos(), 300, getMinimumVisibilityLevel());
			if (tempPlayer != null) {
				// Aims from center to center: both top-left positions are shifted by half their
				// size before the offset is taken.
				Pos tempPos = getPos().copy();
				tempPos.setX(tempPos.getX() + getSize() / 2);
				tempPos.setY(tempPos.getY() + getSize() / 2);
				Pos tempOffset = tempPlayer.getPos().copy();
				tempOffset.setX(tempOffset.getX() + tempPlayer.getSize() / 2);
				tempOffset.setY(tempOffset.getY() + tempPlayer.getSize() / 2);
				tempOffset.subtract(tempPos);
				double tempAngle = Math.atan2(tempOffset.getY(),
						tempOffset.getX());
				// Adds uniform jitter in [-0.5, 0.5) radians, roughly plus or minus 29 degrees, so
				// consecutive shots scatter around the true aim.
				tempAngle += App.getRandom().nextDouble() - 0.5;
				Pellet tempPellet = new GhostPellet(getWorld(), tempPos.copy());
				tempPellet.setMinimumVisibilityLevel(getMinimumVisibilityLevel());
				tempPellet.getVel().setX(pelletSpeed * Math.cos(tempAngle));
				tempPellet.getVel().setY(pelletSpeed * Math.sin(tempAngle));
				setFireDelay(0);
			}
		}
	}
	
	@Override
	public void tick() {
		super.tick();
		if(getIsAlive()) {
			dashDelay += 1;
			// On every 61st tick it accelerates at 0.4 in a random direction when no qualifying
			// player is within 10000 or the nearest one is closer than 200; otherwise it
			// accelerates straight toward that player.
			if (dashDelay > maximumDashDelay) {
				Player tempPlayer = App.getWorld().getClosestPlayerWithLevel(
						getPos(), 10000, getMinimumVisibilityLevel());
				boolean tempShouldDashRandomly = false;
				if (tempPlayer == null) {
					tempShouldDashRandomly = true;
				} else {
					if (getPos().getDistance(tempPlayer.getPos()) < 200) {
						tempShouldDashRandomly = true;
					}
				}
				if (tempShouldDashRandomly) {
					double tempAngle = App.getRandom().nextDouble() * 2 * Math.PI;
					setAcceleration(new Pos(dashAcceleration * Math.cos(tempAngle),
							dashAcceleration * Math.sin(tempAngle)));
				} else if (tempPlayer != null) {
					Pos tempAcceleration = tempPlayer.getPos().copy();
					tempAcceleration.subtract(getPos());
					double tempMagnitude = tempAcceleration.getMagnitude();
					// Dividing by the magnitude normalizes the offset, so the pull is always 0.4
					// whatever the distance.
					tempAcceleration.scale(dashAcceleration / tempMagnitude);
					setAcceleration(tempAcceleration);
				}
				dashDelay = 0;
			}
		} else {
			setVel(new Pos(0, 0));
		}
	}
	
	@Override
	public boolean getIsMobile() {
		return true;
	}
	
}
