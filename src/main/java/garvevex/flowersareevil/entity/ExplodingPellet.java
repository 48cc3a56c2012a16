/*
 * A pellet that flies like its parent and bursts into a ring of plain pellets, either once its
 * countdown runs out in tick or when it hits a wall. The burst is aimed so that one pellet heads
 * toward the closest player, and it runs only once.
 */
package garvevex.flowersareevil.entity;

import garvevex.flowersareevil.App;
import garvevex.flowersareevil.Pos;
import garvevex.flowersareevil.World;

public class ExplodingPellet extends Pellet {

	int detonationTime;
	int pelletAmount;
	boolean hasExploded;

	public ExplodingPellet(World inputWorld, Pos pos) {
		super(inputWorld, pos);
		detonationTime = 60;
		pelletAmount = 4;
		hasExploded = false;

	}

	public void setPelletAmount(int amount) {
		pelletAmount = amount;
	}

	@Override
	public void tick() {
		super.tick();
		detonationTime--;
		if (detonationTime <= 0) {
			explode();
		}
	}

	@Override
	public void hitWallEvent() {
		explode();
	}

	public void explode() {
		// The guard stops a second burst if tick and hitWallEvent both trigger before the pellet
		// is removed.
		if (hasExploded) {
			return;
		}
		Player target = App.getWorld().getClosestPlayer(getPos(), 30.0 * 10.0);
		double offset;
		if (target != null) {
			Pos tempPos = getPos().copy();
			tempPos.setX(tempPos.getX() + getSize() / 2.0);
			tempPos.setY(tempPos.getY() + getSize() / 2.0);
			Pos tempTarget = target.getPos().copy();
			tempTarget.setX(tempTarget.getX() + target.getSize() / 2.0);
			tempTarget.setY(tempTarget.getY() + target.getSize() / 2.0);
			tempTarget.subtract(tempPos);
			offset = Math.atan2(tempTarget.getY(), tempTarget.getX());
		} else {
			offset = 0.0;
		}
		for (int i = 0; i < pelletAmount; i++) {
			// Pellets are spaced evenly around a full circle, starting from the aim angle; with 4
			// pellets and offset 0 the angles are 0, π/2, π and 3π/2.
			double theta = offset + 2.0 * Math.PI * i / pelletAmount;

			Pellet tempPellet = new Pellet(getWorld(), getPos().copy());
			tempPellet.setMinimumVisibilityLevel(getMinimumVisibilityLevel());
			tempPellet.getVel().setX(Flower.pelletSpeed * Math.cos(theta));
			tempPellet.getVel().setY(Flower.pelletSpeed * Math.sin(theta));
		}
		hasExploded = true;
		this.setShouldBeRemoved(true);
	}

}
