/*
 * A flower that moves on its own and is worth double experience. When getClosestPlayer with limit
 * 200 finds nobody, it picks a new random acceleration every 60 ticks. Otherwise it orbits the
 * closest player at radius 100, steering toward a point on that circle that advances a fixed angle
 * each tick.
 */
package garvevex.flowersareevil.entity;

import garvevex.flowersareevil.App;
import garvevex.flowersareevil.Pos;
import garvevex.flowersareevil.World;

public class WalkingFlower extends Flower {
	
	private int wanderDelay;
	private double maximumAcceleration;
	private double angle;
	private double angleOffset;
	private double orbitRadius;
	private Player playerToFollow;
	
	public WalkingFlower(World world, Pos pos, int inputColor) {
		super(world, pos, inputColor);
		wanderDelay = 0;
		maximumAcceleration = 0.5;
		angle = 0;
		// The random sign picks each flower's orbit direction, stepping 0.01 radians per tick.
		angleOffset = 0.01;
		if (App.getRandom().nextInt(2) == 0) {
			angleOffset = -angleOffset;
		}
		orbitRadius = 100;
		playerToFollow = null;
	}
	
	@Override
	public void tick() {
		super.tick();
		if (getIsAlive()) {
			Player tempPlayer = App.getWorld().getClosestPlayer(getPos(), 200);
			if (tempPlayer == null) {
				wanderDelay -= 1;
				if (wanderDelay <= 0) {
					// nextInt(3) yields 0 to 2, so each axis gets 0.5, 0 or -0.5.
					Pos tempAcceleration = new Pos(
							maximumAcceleration * (1 - App.getRandom().nextInt(3)),
							maximumAcceleration * (1 - App.getRandom().nextInt(3))
						);
					setAcceleration(tempAcceleration);
					wanderDelay = 60;
				}
				playerToFollow = null;
			} else {
				// For a new target, the bearing from flower to player puts the first orbit point
				// on the player's far side.
				if (tempPlayer != playerToFollow) {
					angle = Math.atan2(
							tempPlayer.getPos().getY() - getPos().getY(),
							tempPlayer.getPos().getX() - getPos().getX()
						);
				}
				Pos tempTargetPos = tempPlayer.getPos().copy();
				tempTargetPos.setX(tempTargetPos.getX() + orbitRadius * Math.cos(angle));
				tempTargetPos.setY(tempTargetPos.getY() + orbitRadius * Math.sin(angle));
				double tempDistance = getPos().getDistance(tempTargetPos);
				if (tempDistance > 30) {
					Pos tempAcceleration = tempTargetPos.copy();
					tempAcceleration.subtract(getPos());
					double tempMagnitude = tempAcceleration.getMagnitude();
					// Scaling keeps acceleration at exactly 0.5. The magnitude exceeds 30 here, so
					// there is no division by zero.
					tempAcceleration.scale(maximumAcceleration / tempMagnitude);
					setAcceleration(tempAcceleration);
				} else {
					setAcceleration(new Pos(0, 0));
				}
				angle += angleOffset;
				playerToFollow = tempPlayer;
			}
		} else {
			// A dead flower stops accelerating.
			setAcceleration(new Pos(0, 0));
		}
	}
	
	@Override
	public int getExperience() {
		return super.getExperience() * 2;
	}
	
	@Override
	public boolean getIsMobile() {
		return true;
	}
	
}
