/*
 * A flower that never shoots and lunges instead. On every 91st tick it sets its velocity to 4.5
 * toward the nearest player within 200, or in a random direction if there is none, and friction of
 * 0.98 lets that speed fade between dashes. A dead thorn flower is held still.
 */
package garvevex.flowersareevil.entity;

import garvevex.flowersareevil.App;
import garvevex.flowersareevil.Pos;
import garvevex.flowersareevil.World;

public class ThornFlower extends Flower {

	private static int maximumDashDelay = 90;
	private static double dashSpeed = 4.5;
	
	private int dashDelay;
	
	public ThornFlower(World world, Pos pos, int inputColor) {
		super(world, pos, inputColor);
		dashDelay = 0;
		setFriction(0.98);
	}
	
	@Override
	public int getExperience() {
		return super.getExperience() * 3;
	}
	
	@Override
	public void fireTick() {

	}

	@Override
	public void tick() {
		super.tick();
		if(getIsAlive()) {
			dashDelay += 1;
			// Velocity is replaced rather than added, so each dash starts at exactly speed 4.5
			// whatever the flower's leftover motion.
			if(dashDelay > maximumDashDelay) {
				Player tempPlayer = App.getWorld().getClosestPlayer(getPos(), 200);
				if (tempPlayer == null) {
					double tempAngle = App.getRandom().nextDouble() * 2 * Math.PI;
					setVel(new Pos(
							dashSpeed * Math.cos(tempAngle),
							dashSpeed * Math.sin(tempAngle)
						));
				} else {
					Pos tempVel = tempPlayer.getPos().copy();
					tempVel.subtract(getPos());
					double tempMagnitude = tempVel.getMagnitude();
					tempVel.scale(dashSpeed / tempMagnitude);
					setVel(tempVel);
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
