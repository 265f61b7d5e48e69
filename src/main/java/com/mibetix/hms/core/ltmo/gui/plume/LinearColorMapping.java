package com.mibetix.hms.core.ltmo.gui.plume;

import java.awt.Color;

/**
 * Implements a linear mapping between a real number value range and a color.
 *  The mapping will automatically apply colors in a reasonable range for representing the real number range.
 */
public class LinearColorMapping extends FalseColorMapping {
	private static final long serialVersionUID = -7821829624604781387L;

	public LinearColorMapping (final double min, final double max) {
		super (min, max, new Color [] {
			new Color (193, 236, 250, 255),
			new Color (17, 163, 78, 255),
			new Color (249, 241, 0, 255),
			new Color (223, 16, 121, 255)
		});
	}

	@Override
    public int [] getColorComponents (double value){
		final int numColors = getNumColors();
		final double range = getRange();
		final double min = getMin();
		final double max = getMax();
		final int [][] colorInts = getColorInts();
	    int [] colors = new int[4];
	    // An out-of-range value returns the stored end row itself, with its stored alpha; changing
	    // the result changes the mapping.
	    if (value >= max){
	    	return colorInts [numColors - 1];
	    }
	    if (value <= min){
	    	return colorInts [0];
	    }
	    // For example, with min 0, max 10 and four colors, value 5 gives ratio 1.5, which blends
	    // colors 1 and 2 halfway.
	    double ratio = ((value-min)/range * (double) (numColors-1));
	    int colLow = (int) ratio;
	    int colHigh = colLow + 1;
	    // This keeps colHigh a valid index if the ratio reaches the last color.
	    if (colHigh == numColors){
	    	colLow--;
	    	colHigh--;
	    }
	    ratio = ratio - (double) colLow;
	    for (int i = 0; i < 3; i++){
	    	colors [i] = (int) Math.round((colorInts [colHigh][i] - colorInts [colLow][i]) * ratio + colorInts[colLow][i]);
	    }
	    // Interpolated colors are always fully opaque.
	    colors [3] = 255;
	    return colors;
	}
}
