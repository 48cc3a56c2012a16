/*
 * A block with color 8, health 2 and 30 experience.
 */
package garvevex.flowersareevil;

public class Gem extends Block {
	
	private int experience = 30;
	
	public Gem() {
		super(8);
		setHealth(2);
	}
	
	public int getExperience() {
		return experience;
	}
}
