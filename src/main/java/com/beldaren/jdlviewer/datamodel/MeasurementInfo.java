package com.beldaren.jdlviewer.datamodel;

/**
 * The results of the measure tools, filled in by the renderer in calibrated units.
 */
public class MeasurementInfo {

	private double distance;
	private double angle;
	private double x;
	private double y;
	private double width;
	private double height;
	private double perimeter;
	private double area;
	private int count;

	public MeasurementInfo()
	{
	}

	public double getDistance() {
		return distance;
	}

	/**
	 * @return the angle in degrees.
	 */
	public double getAngle() {
		return angle;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}

	public double getPerimeter() {
		return perimeter;
	}

	public double getArea() {
		return area;
	}

	public int getCount() {
		return count;
	}
}
