/*
 * A small phantom projectile with friction 1. It checks its position after each move and removes
 * itself through overridable hooks when it is inside a block or outside the world.
 */
package garvevex.flowersareevil.entity;

import garvevex.flowersareevil.Pos;
import garvevex.flowersareevil.World;

public class Pellet extends Entity {
	
	private static double staticDamage = 1;
	
	private double damage;
	
	public Pellet(World world, Pos pos) {
		// Damage is captured from the static value at construction, so setDamage only affects
		// pellets created afterwards.
		this.damage = staticDamage;
		setSize(6);
		setFriction(1);
		setIsPhantom(true);
		setPos(pos);
		setWorld(world);
	}
	
	public double getDamage() {
		return damage;
	}
	
	@Override
	public void tick() {
		super.tick();
		if (getWorld().getBlock(getPos()) != null) {
			hitWallEvent();
		} else if (!getWorld().containsPos(getPos())) {
			hitWallEvent();
		}
	}
	
	public void hitWallEvent() {
		setShouldBeRemoved(true);
	}
	
	public static void setDamage(double inputDamage) {
		staticDamage = inputDamage;
	}
	
	@Override
	public void hitBoundaryEvent() {
		setShouldBeRemoved(true);
	}
	
}
