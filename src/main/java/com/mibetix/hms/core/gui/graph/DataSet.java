package com.mibetix.hms.core.gui.graph;

import java.awt.Color;

/**
 * One series of a {@link Graph}: the table columns holding its x and y values, the color it is
 * drawn in and the name the legend shows.
 */
public class DataSet
{
	public final String name;
	public final Color color;
	/** the column of the x values */
	public final int x;
	/** the column of the y values */
	public final int y;

	public DataSet(String newName, Color newColor, int xColumn, int yColumn)
	{
		name = newName;
		color = newColor;
		x = xColumn;
		y = yColumn;
	}
}
