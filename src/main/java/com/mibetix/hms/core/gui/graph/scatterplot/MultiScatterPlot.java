package com.mibetix.hms.core.gui.graph.scatterplot;

import com.mibetix.hms.core.datatype.table.MutableTable;
import com.mibetix.hms.core.gui.graph.DataSet;
import com.mibetix.hms.core.gui.graph.Graph;
import com.mibetix.hms.core.gui.graph.GraphSettings;

import java.awt.Graphics2D;

/**
 * A graph whose data sets come from separate tables: data set i is drawn from tables[i] with
 * point size pointSizes[i], where a size of 0 joins the rows with a line instead of points.
 */
public class MultiScatterPlot extends Graph
{
	private static final long serialVersionUID = 4470591865183570721L;

	private final MutableTable[] tables;
	private final int[] pointSizes;

	public MultiScatterPlot(MutableTable[] newTables, DataSet[] newSets, GraphSettings newSettings, int[] newPointSizes)
	{
		super(newTables.length > 0 ? newTables[0] : null, newSets, newSettings);
		tables = newTables;
		pointSizes = newPointSizes;
	}

	/**
	 * Draws data set i from tables[i].
	 */
	@Override
	public void drawDataSet(Graphics2D g2)
	{
		for (int i = 0; i < sets.length; i++)
			drawSet(g2, tables[i], sets[i], pointSizes[i]);
	}

	@Override
	protected int getPointSize(int set)
	{
		return pointSizes[set];
	}
}
