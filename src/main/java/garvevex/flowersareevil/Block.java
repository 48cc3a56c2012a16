/*
 * A mutable block holding a color index and a health value that starts at 1; subclasses override
 * getExperience to change the experience it yields.
 */
package garvevex.flowersareevil;

public class Block {
	
	private static int colorAmount = 7;
	
	private int color;
	private double health = 1;
	
	public Block(int inputColor) {
		color = inputColor;
	}
	
	public int getColor() {
		return color;
	}
	
	public void setColor(int inputColor) {
		color = inputColor;
	}
	
	public double getHealth() {
		return health;
	}
	
	public void setHealth(double inputHealth) {
		health = inputHealth;
	}
	
	public static int getColorAmount() {
		return colorAmount;
	}
	
	/**
	 * Plain blocks give no experience; Gem overrides this to return its own value.
	 */
	public int getExperience() {
		return 0;
	}
}
