package com.mibetix.hms.core.gui.graph;

/**
 * The settings a {@link Graph} is drawn with: title and axis labels, the visible ranges, the
 * size of data points and what parts of the graph are shown. Editors change the fields directly
 * and then build a new graph.
 */
public class GraphSettings
{
	/** the title drawn above the plot area */
	public String title = "";
	/** the label of the x axis */
	public String xaxis = "";
	/** the label of the y axis */
	public String yaxis = "";

	/**
	 * the visible x range; a range that is not finite is drawn as 0 to 1, an empty one as one unit
	 * up from the minimum
	 */
	public double xminimum = 0;
	public double xmaximum = 1;
	/** the visible y range, under the same rule */
	public double yminimum = 0;
	public double ymaximum = 1;

	/**
	 * the range the data spans, which MultiScatterPlotEditor sets equal to the visible range;
	 * nothing draws from it
	 */
	public double xdataminimum = 0;
	public double xdatamaximum = 1;
	public double ydataminimum = 0;
	public double ydatamaximum = 1;

	/** the side of a data point in pixels */
	public int dotSize = 5;

	public boolean displayaxislabels = true;
	public boolean displaylegend = true;
	public boolean displaytitle = true;
	public boolean displayHorizontalGridLines = true;
	public boolean displayVerticalGridLines = true;
	public boolean displayXTickMarks = true;
	public boolean displayYTickMarks = true;
	/** show the values along the x axis */
	public boolean displayXscale = true;
	/** show the values along the y axis */
	public boolean displayYscale = true;
	/** x ticks and values at even steps of the range; when false a subclass may place them at the data */
	public boolean evenlySpacedXTicks = true;
}
