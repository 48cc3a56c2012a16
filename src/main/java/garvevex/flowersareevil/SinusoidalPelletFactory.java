/*
 * Produces SinusoidalPellet objects typed as Pellet, so code that holds an AbstractPelletFactory
 * gets them without any changes.
 */
package garvevex.flowersareevil;

import garvevex.flowersareevil.entity.Pellet;
import garvevex.flowersareevil.entity.SinusoidalPellet;

public class SinusoidalPelletFactory extends AbstractPelletFactory {

	@Override
	public Pellet createPellet(World inputWorld, Pos inputTarget) {
		return new SinusoidalPellet(inputWorld, inputTarget);
	}
}
