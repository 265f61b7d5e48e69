package com.mibetix.hms.core.ltmo.gui.plume;

import java.awt.Color;
import java.io.Serializable;

/**
 * Abstract class the defines an abstract mapping between the range of real
 * number values between a minimum and a maximum and a color. The color can be
 * specified as a Color object.
 */
public abstract class FalseColorMapping implements Serializable {
	private static final long serialVersionUID = 2478101105516496632L;

	/**
	 * Define the index for the red component of a color in the RGB colorspace.
	 */
	public static final int RED_INDEX = 0;

	/**
	 * Define the index for the green component of a color in the RGB colorspace.
	 */
	public static final int GREEN_INDEX = 1;

	/**
	 * Define the index for the blue component of a color in the RGB colorspace.
	 */
	public static final int BLUE_INDEX = 2;

	/**
	 * Define the index for the alpha component of a color in the RGB colorspace.
	 */
	public static final int ALPHA_INDEX = 3;

	/**
	 * The minimum real number value which will be mapped into a color.
	 */
	private final double min;

	/**
	 * The maximum real number value which will be mapped into a color.
	 */
	private final double max;

	/**
	 * Create a new false color mapping.
	 * @param minimum
	 * @param maximum
	 * @param newColors
	 */
	public FalseColorMapping(final double minimum,
	                         final double maximum,
	                         final Color[] newColors) {
		super();
		this.min = minimum;
		this.max = maximum;
		// range is zero when minimum equals maximum, so subclasses must not divide by it for such
		// a mapping.
		this.range = max - min;
		this.colors = newColors;
		// A null array, or a null element in the loop below, fails here with a
		// NullPointerException; the array itself is kept, not copied.
		this.numColors = colors.length;
		// Each row holds red, green, blue and alpha at the *_INDEX positions, each 0 to 255 as
		// returned by Color.
		this.colorInts = new int[numColors][4];
		for (int i = 0; i < numColors; i++) {
			colorInts[i][RED_INDEX] = colors[i].getRed();
			colorInts[i][GREEN_INDEX] = colors[i].getGreen();
			colorInts[i][BLUE_INDEX] = colors[i].getBlue();
			colorInts[i][ALPHA_INDEX] = colors[i].getAlpha();
		}
	}

	/**
	 * The range of real number values which is the difference between the
	 * minimum and maximum values.
	 */
	private final double range;

	/**
	 * An array of colors which will be used to map various real values. The color
	 * values will be evenly distributed between the minimum and maximum real
	 * number values.
	 */
	private final Color[] colors;

	/**
	 * The number of colors used to generate this color mapping. This is the
	 * length of the colors array.
	 */
	private final int numColors;

	/**
	 * Define the RGB values of the colors for this mapping.
	 */
	private final int[][] colorInts;

	/**
	 * Define an abstract method that will retrieve the RGB values for the color
	 * of the real value provided.
	 * @param value The real number value for which a color value should be
	 *          generated
	 * @return The RGB values for a color which represents the real value
	 *         provided.
	 */
	public abstract int[] getColorComponents(double value);

	/**
	 * Get the color which represents a real number value. The color for the
	 * given value will be returned as a Color object.
	 * @param value The real number value for which a color value should be
	 *          generated
	 * @return The RGB values for a color which represents the real value
	 *         provided.
	 */
	public Color getColor(final double value) {
		// The subclass result must have at least four entries in *_INDEX order; a component
		// outside 0 to 255 makes the Color constructor throw IllegalArgumentException.
		final int[] comps = getColorComponents(value);
		return new Color(comps[RED_INDEX],
						 comps[GREEN_INDEX],
						 comps[BLUE_INDEX],
						 comps[ALPHA_INDEX]);
	}

	/**
	 * @return the numColors
	 */
	int getNumColors() {
		return numColors;
	}

	/**
	 * @return the range
	 */
	double getRange() {
		return range;
	}

	/**
	 * @return the min
	 */
	double getMin() {
		return min;
	}

	/**
	 * @return the max
	 */
	double getMax() {
		return max;
	}

	/**
	 * @return the colorInts
	 */
	int[][] getColorInts() {
		// This returns the internal array, so a caller that changes a row changes this mapping.
		return colorInts;
	}
}
