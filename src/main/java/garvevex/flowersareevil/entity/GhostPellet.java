/*
 * A pellet whose wall hook does nothing, so Pellet.tick never removes it for blocks or for
 * positions outside the world.
 */
package garvevex.flowersareevil.entity;

import garvevex.flowersareevil.Pos;
import garvevex.flowersareevil.World;

public class GhostPellet extends Pellet {
	
	public GhostPellet(World world, Pos pos) {
		super(world, pos);
	}
	
	@Override
	public void hitWallEvent() {
		
	}
	
}
