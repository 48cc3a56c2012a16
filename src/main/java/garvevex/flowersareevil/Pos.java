/*
 * Mutable double vector for pixel positions and offsets; add, subtract and scale change this
 * instance in place, so a caller needing the old value calls copy() first.
 */
package garvevex.flowersareevil;

// A position or vector in pixels.
public class Pos {
	
	private double x;
	private double y;
	
	public Pos(double inputX, double inputY) {
		x = inputX;
		y = inputY;
	}
	
	public double getX() {
		return x;
	}
	
	public void setX(double inputX) {
		x = inputX;
	}
	
	public double getY() {
		return y;
	}
	
	public void setY(double inputY) {
		y = inputY;
	}
	
	public Pos copy() {
		return new Pos(x, y);
	}
	
	public void add(Pos pos) {
		x += pos.getX();
		y += pos.getY();
	}
	
	public void subtract(Pos pos) {
		x -= pos.getX();
		y -= pos.getY();
	}
	
	public void scale(double value) {
		x *= value;
		y *= value;
	}
	
	public double getMagnitude() {
		return Math.sqrt(x * x + y * y);
	}
	
	/**
	 * Comparing squared distances avoids the square root; from (0,0) to (3,4) this gives 25, and
	 * getDistance takes its root, 5.
	 */
	public double getSquareDistance(Pos pos) {
		double tempX = pos.getX() - x;
		double tempY = pos.getY() - y;
		return tempX * tempX + tempY * tempY;
	}
	
	public double getDistance(Pos pos) {
		return Math.sqrt(getSquareDistance(pos));
	}
	
	// The larger of the horizontal and the vertical distance.
	public double getOrthogonalDistance(Pos pos) {
		return Math.max(Math.abs(pos.getX() - x), Math.abs(pos.getY() - y));
	}
}
