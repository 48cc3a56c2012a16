/*
 * Mutable integer tile coordinate; set and add change it in place, and the Pos constructor maps
 * pixels to tiles by the world's tile size.
 */
package garvevex.flowersareevil;

// A position or offset in tiles.
public class TilePos {
	
	private int x;
	private int y;
	
	public TilePos(int inputX, int inputY) {
		x = inputX;
		y = inputY;
	}
	
	// The tile which holds the given pixel position.
	public TilePos(Pos pos) {
		double tempTileSize = App.getWorld().getTileSize();
		// Floor rather than a truncating cast: with tile size 32, pixel x -1 lands in tile -1, not
		// 0.
		x = (int)Math.floor(pos.getX() / tempTileSize);
		y = (int)Math.floor(pos.getY() / tempTileSize);
	}
	
	public int getX() {
		return x;
	}
	
	public void setX(int inputX) {
		x = inputX;
	}
	
	public int getY() {
		return y;
	}
	
	public void setY(int inputY) {
		y = inputY;
	}
	
	public TilePos copy() {
		return new TilePos(x, y);
	}
	
	public void set(TilePos pos) {
		x = pos.getX();
		y = pos.getY();
	}
	
	public void add(TilePos pos) {
		x += pos.getX();
		y += pos.getY();
	}
}
