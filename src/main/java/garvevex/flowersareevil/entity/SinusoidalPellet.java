/*
 * A pellet that advances a phase angle by 0.15 radians per tick after moving. The angle does not
 * change its velocity here; it is only exposed through getAngle.
 */
package garvevex.flowersareevil.entity;

import garvevex.flowersareevil.Pos;
import garvevex.flowersareevil.World;

public class SinusoidalPellet extends Pellet {
	
	double angle;
	
	public SinusoidalPellet(World world, Pos pos) {
		super(world, pos);
		angle = 0;
	}
	
	public double getAngle() {
		return angle;
	}
	
	@Override
	public void tick() {
		super.tick();
		angle += 0.15;
	}
	
}
