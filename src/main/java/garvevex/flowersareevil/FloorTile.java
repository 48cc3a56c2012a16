/*
 * Holds a floor tile's mutable color index, with a class-wide color count read through
 * getColorAmount.
 */
package garvevex.flowersareevil;

public class FloorTile {
	
	private static int colorAmount = 7;
	
	private int color;
	
	public FloorTile(int inputColor) {
		color = inputColor;
	}
	
	public int getColor() {
		return color;
	}
	
	public void setColor(int inputColor) {
		color = inputColor;
	}
	
	public static int getColorAmount() {
		return colorAmount;
	}
}
