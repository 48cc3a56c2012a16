/*
 * Flower variant whose experience reward is three times the base Flower value, so a base of 10
 * yields 30.
 */
package garvevex.flowersareevil.entity;

import garvevex.flowersareevil.Pos;
import garvevex.flowersareevil.World;

public class BlockFlower extends Flower {
	
	public BlockFlower(World inputWorld, Pos pos, int inputColor) {
		super(inputWorld, pos, inputColor);
	}
	
	@Override
	public int getExperience() {
		return super.getExperience() * 3;
	}

}
