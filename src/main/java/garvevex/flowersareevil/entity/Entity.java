/*
 * Abstract base for world objects with a square box, position, velocity, acceleration and health.
 * tick moves a solid entity one axis at a time in steps of at most one unit, undoing a step that
 * hits a block or the world edge. A phantom entity moves in one jump and is clamped to the world.
 * Afterwards velocity gets acceleration added and is scaled by getFriction(). damage, kill and
 * revive manage health and the alive flag.
 */
package garvevex.flowersareevil.entity;

import garvevex.flowersareevil.Pos;
import garvevex.flowersareevil.World;

public abstract class Entity {

	private World world;
	private double size;
	/**
	 * Left null by the constructor, so setPos must be called before tick or hasBlockCollision,
	 * since both read it.
	 */
	private Pos pos;
	private Pos vel;
	private Pos acceleration;
	private boolean shouldBeRemoved;
	private long id;
	private double health;
	private double maximumHealth;
	private boolean isAlive;
	private double friction;
	/**
	 * When true, tick skips block checks and only clamps to the world edges.
	 */
	private boolean isPhantom;
	private int minimumVisibilityLevel;
	
	public Entity() {
		world = null;
		vel = new Pos(0.0, 0.0);
		acceleration = new Pos(0.0, 0.0);
		shouldBeRemoved = false;
		id = 0;
		health = 1.0;
		maximumHealth = 1.0;
		isAlive = true;
		friction = 0.8;
		isPhantom = false;
		minimumVisibilityLevel = 0;
	}
	
	public World getWorld() {
		return world;
	}
	
	/**
	 * inputWorld must not be null, because addEntity is called on it. The entity leaves its old
	 * world first and receives a fresh id from the new one.
	 */
	public void setWorld(World inputWorld) {
		if (world != null) {
			world.removeEntity(this);
		}
		world = inputWorld;
		world.addEntity(this);
		id = world.getNextEntityId();
	}
	
	public double getSize() {
		return size;
	}
	
	public void setSize(double inputSize) {
		size = inputSize;
	}
	
	public Pos getPos() {
		return pos;
	}
	
	public void setPos(Pos inputPos) {
		pos = inputPos;
	}
	
	public Pos getVel() {
		return vel;
	}
	
	public void setVel(Pos inputVel) {
		vel = inputVel;
	}
	
	public Pos getAcceleration() {
		return acceleration;
	}
	
	public void setAcceleration(Pos inputAcceleration) {
		acceleration = inputAcceleration;
	}
	
	public boolean getShouldBeRemoved() {
		return shouldBeRemoved;
	}
	
	public void setShouldBeRemoved(boolean value) {
		shouldBeRemoved = value;
	}
	
	public long getId() {
		return id;
	}
	
	public void setId(long inputId) {
		id = inputId;
	}
	
	public double getHealth() {
		return health;
	}
	
	public void setHealth(double inputHealth) {
		health = inputHealth;
	}
	
	public double getMaximumHealth() {
		return maximumHealth;
	}
	
	public void setMaximumHealth(double inputHealth) {
		maximumHealth = inputHealth;
	}
	
	public boolean getIsAlive() {
		return isAlive;
	}
	
	public void setIsAlive(boolean value) {
		isAlive = value;
	}
	
	public void damageEvent(Entity sourceEntity, double damage) {
		// This method should be overridden by sub-classes.
	}
	
	/**
	 * Example: health 1.0 with damage 0.4 leaves 0.6 and fires damageEvent. Damage 1.5 gives -0.5,
	 * so kill runs and health is clamped to 0.0, with no damageEvent for the lethal hit.
	 */
	public void damage(Entity sourceEntity, double damage) {
		health -= damage;
		if (health <= 0.0) {
			kill(sourceEntity);
			health = 0.0;
		} else {
			damageEvent(sourceEntity, damage);
		}
	}
	
	public boolean kill(Entity sourceEntity) {
		// This method returns a boolean indicating
		// whether or not the kill was successful.
		if (isAlive) {
			isAlive = false;
			health = 0.0;
			return true;
		} else {
			return false;
		}
	}
	
	public void revive() {
		health = maximumHealth;
		isAlive = true;
	}
	
	/**
	 * Probes the four corners (x, y), (x+size-1, y), (x+size-1, y+size-1) and (x, y+size-1). With
	 * size 16 at (0, 0), the far corner probed is (15, 15).
	 */
	public boolean hasBlockCollision() {
		Pos tempPos = pos.copy();
		if (world.getBlock(tempPos) != null) {
			return true;
		}
		tempPos.setX(tempPos.getX() + size - 1.0);
		if (world.getBlock(tempPos) != null) {
			return true;
		}
		tempPos.setY(tempPos.getY() + size - 1.0);
		if (world.getBlock(tempPos) != null) {
			return true;
		}
		tempPos.setX(pos.getX());
		if (world.getBlock(tempPos) != null) {
			return true;
		}
		return false;
	}
	
	public void hitBoundaryEvent() {
		// This method should be overridden by sub-classes.
	}
	
	public void tick() {
		if (!isPhantom) {
			boolean tempHasHitBoundary = false;
			// tempOffset holds the distance still to travel this tick. A vel.x of 2.5 is walked as
			// +1, +1, +0.5, with a collision check after each step.
			Pos tempOffset = vel.copy();
			while (Math.abs(tempOffset.getX()) > 0.0) {
				double tempLastPosX = pos.getX();
				if (tempOffset.getX() > 0.0) {
					if (tempOffset.getX() >= 1.0) {
						pos.setX(pos.getX() + 1.0);
						tempOffset.setX(tempOffset.getX() - 1.0);
					} else {
						pos.setX(pos.getX() + tempOffset.getX());
						tempOffset.setX(0.0);
					}
				} else {
					if (tempOffset.getX() <= -1.0) {
						pos.setX(pos.getX() - 1.0);
						tempOffset.setX(tempOffset.getX() + 1.0);
					} else {
						pos.setX(pos.getX() + tempOffset.getX());
						tempOffset.setX(0.0);
					}
				}
				// On a block hit, the last step is undone and x velocity is zeroed. The rest of
				// the x offset is dropped, but the y axis is still processed.
				if (hasBlockCollision()) {
					pos.setX(tempLastPosX);
					vel.setX(0.0);
					break;
				}
				// The world spans getSize() * getTileSize() units per axis. Leaving it undoes the
				// step like a block hit and also flags a boundary event.
				if (pos.getX() < 0.0 || pos.getX() + size > world.getSize() * world.getTileSize()) {
					pos.setX(tempLastPosX);
					vel.setX(0.0);
					tempHasHitBoundary = true;
					break;
				}
			}
			while (Math.abs(tempOffset.getY()) > 0.0) {
				double tempLastPosY = pos.getY();
				if (tempOffset.getY() > 0.0) {
					if (tempOffset.getY() >= 1.0) {
						pos.setY(pos.getY() + 1.0);
						tempOffset.setY(tempOffset.getY() - 1.0);
					} else {
						pos.setY(pos.getY() + tempOffset.getY());
						tempOffset.setY(0.0);
					}
				} else {
					if (tempOffset.getY() <= -1.0) {
						pos.setY(pos.getY() - 1.0);
						tempOffset.setY(tempOffset.getY() + 1.0);
					} else {
						pos.setY(pos.getY() + tempOffset.getY());
						tempOffset.setY(0.0);
					}
				}
				if (hasBlockCollision()) {
					pos.setY(tempLastPosY);
					vel.setY(0.0);
					break;
				}
				if (pos.getY() < 0.0 || pos.getY() + size > world.getSize() * world.getTileSize()) {
					pos.setY(tempLastPosY);
					vel.setY(0.0);
					tempHasHitBoundary = true;
					break;
				}
			}
			// Fires at most once per tick, even when both axes hit an edge.
			if (tempHasHitBoundary) {
				hitBoundaryEvent();
			}
		} else {
			boolean tempHasHitBoundary = false;
			// Blocks are ignored here, and velocity is kept when the position is clamped into 0 ..
			// extent - size.
			pos.add(vel);
			if (pos.getX() < 0.0) {
				pos.setX(0.0);
				tempHasHitBoundary = true;
			}
			if (pos.getX() + size > world.getSize() * world.getTileSize()) {
				pos.setX(world.getSize() * world.getTileSize() - size);
				tempHasHitBoundary = true;
			}
			if (pos.getY() < 0.0) {
				pos.setY(0.0);
				tempHasHitBoundary = true;
			}
			if (pos.getY() + size > world.getSize() * world.getTileSize()) {
				pos.setY(world.getSize() * world.getTileSize() - size);
				tempHasHitBoundary = true;
			}
			if (tempHasHitBoundary) {
				hitBoundaryEvent();
			}
		}
		// Acceleration and friction are applied after moving, so they shape the next tick's
		// displacement rather than this one's.
		vel.add(acceleration);
		vel.scale(getFriction());
	}
	
	public double getFriction() {
		return friction;
	}
	
	public void setFriction(double value) {
		friction = value;
	}
	
	public boolean getIsPhantom() {
		return isPhantom;
	}
	
	public void setIsPhantom(boolean value) {
		isPhantom = value;
	}
	
	public int getMinimumVisibilityLevel() {
		return minimumVisibilityLevel;
	}
	
	public void setMinimumVisibilityLevel(int level) {
		minimumVisibilityLevel = level;
	}
	
}
