/*
 * Produces plain Pellet instances, passing the world and target straight to the constructor.
 */
package garvevex.flowersareevil;

import garvevex.flowersareevil.entity.Pellet;

public class PelletFactory extends AbstractPelletFactory {

	@Override
	public Pellet createPellet(World inputWorld, Pos inputTarget) {
		return new Pellet(inputWorld, inputTarget);
	}
}
