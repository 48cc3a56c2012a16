/*
 * Lets callers make pellets aimed at a position without naming their concrete class.
 */
package garvevex.flowersareevil;

import garvevex.flowersareevil.entity.Pellet;

public abstract class AbstractPelletFactory {
	
	public abstract Pellet createPellet(World inputWorld, Pos inputTarget);
}
