package com.mibetix.hms.core.gui.graph;

import com.mibetix.hms.core.datatype.table.MutableTable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.text.NumberFormat;

import javax.swing.JPanel;

/**
 * A panel drawing a graph of table columns: grid, axes, tick marks, the values along the axes,
 * the axis labels, the title, a legend and the data sets, each set drawn as points of its x and y
 * columns. Subclasses change the data, the x tick marks or the axis values by overriding
 * {@link #drawDataSet}, {@link #drawXTickMarks} and {@link #drawScale}; the layout fields are set
 * before any of them runs. A data value x is drawn at pixel
 * <code>(x - xminimum) / xscale + leftoffset</code>, a value y at
 * <code>graphheight - bottomoffset - (y - yminimum) / yscale</code>.
 */
public class Graph extends JPanel
{
	private static final long serialVersionUID = -6210533907722398164L;

	/** the number of grid steps along each axis */
	private static final int GRID_STEPS = 10;
	/** how far a tick mark reaches to each side of its axis, in pixels */
	private static final int TICK = 4;
	/**
	 * The x values are written upright below the axis and get room for at least this text, which
	 * fits the sdf3 dates a subclass writes in place of numbers.
	 */
	private static final String SHORTEST_X_VALUE_ROOM = "00/00/0000";
	private static final Color GRID_COLOR = new Color(220, 220, 220);

	protected MutableTable table;
	protected DataSet[] sets;
	protected GraphSettings settings;
	/** the number of rows of the table */
	protected int size;

	/** the distances in pixels from the edges of the panel to the plot area */
	protected int topoffset, bottomoffset, leftoffset, rightoffset;
	/** the size of the panel while it is painted */
	protected int graphwidth, graphheight;
	/** the number of grid steps along each axis */
	protected int gridsize;
	protected int fontascent;
	/** the gap between the parts of the graph, in pixels */
	protected int smallspace;

	/** the visible ranges */
	protected double xminimum, xmaximum, yminimum, ymaximum;
	/** data units per pixel */
	protected double xscale, yscale;
	/** pixels per grid step */
	protected double xoffsetincrement, yoffsetincrement;
	/** data units per grid step */
	protected double xvalueincrement, yvalueincrement;

	/** formats the values along the axes */
	protected NumberFormat numberformat = NumberFormat.getNumberInstance();
	protected FontMetrics metrics;

	private int fontheight;
	/** the width of the legend box, 0 when there is no legend */
	private int legendwidth;

	public Graph(MutableTable newTable, DataSet[] newSets, GraphSettings newSettings)
	{
		super(true);
		table = newTable;
		sets = newSets;
		settings = newSettings;
		size = (table == null) ? 0 : table.getNumRows();
		setBackground(Color.white);
		setPreferredSize(new Dimension(500, 400));
	}

	/**
	 * Draws the whole graph at the current size of the panel.
	 */
	@Override
	public void paintComponent(Graphics g)
	{
		final Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setFont(getFont());
		graphwidth = getWidth();
		graphheight = getHeight();
		g2.setColor(getBackground());
		g2.fillRect(0, 0, graphwidth, graphheight);

		computeLayout(g2);
		drawGrid(g2);
		g2.setColor(Color.black);
		g2.draw(new Line2D.Double(leftoffset, topoffset, leftoffset, graphheight - bottomoffset));
		g2.draw(new Line2D.Double(leftoffset, graphheight - bottomoffset, graphwidth - rightoffset, graphheight - bottomoffset));
		drawDataSet(g2);
		g2.setColor(Color.black);
		if (settings.displayYTickMarks)
			drawYTickMarks(g2);
		if (settings.displayXTickMarks)
			drawXTickMarks(g2);
		if (settings.displayXscale || settings.displayYscale)
			drawScale(g2);
		drawLabels(g2);
	}

	/**
	 * Renders the graph into a new image of the given size, or of the current size when d is
	 * null (the preferred size while the panel has not been laid out).
	 */
	public BufferedImage getImage(Dimension d)
	{
		final Dimension oldSize = getSize();
		Dimension imageSize = (d == null) ? oldSize : d;
		if (imageSize.width <= 0 || imageSize.height <= 0)
			imageSize = getPreferredSize();
		final BufferedImage image = new BufferedImage(imageSize.width, imageSize.height, BufferedImage.TYPE_INT_RGB);
		final Graphics2D g2 = image.createGraphics();
		try
		{
			// paintComponent and the subclasses measure the panel itself.
			setSize(imageSize);
			paintComponent(g2);
		}
		finally
		{
			g2.dispose();
			setSize(oldSize);
		}
		return image;
	}

	/**
	 * Draws each data set as points of its columns in the table.
	 */
	public void drawDataSet(Graphics2D g2)
	{
		for (int i = 0; i < sets.length; i++)
			drawSet(g2, table, sets[i], getPointSize(i));
	}

	/**
	 * Draws a tick mark below the x axis at every grid step.
	 */
	public void drawXTickMarks(Graphics2D g2)
	{
		final double y = graphheight - bottomoffset;
		for (int i = 0; i <= gridsize; i++)
		{
			final double x = leftoffset + i * xoffsetincrement;
			g2.draw(new Line2D.Double(x, y - TICK, x, y + TICK));
		}
	}

	/**
	 * Writes the value of every grid step along the axes the settings show: the x values upright
	 * below the x axis, the y values to the left of the y axis.
	 */
	public void drawScale(Graphics2D g2)
	{
		final double bottom = graphheight - bottomoffset;
		if (settings.displayXscale)
		{
			setFractionDigits(xvalueincrement);
			final AffineTransform transform = g2.getTransform();
			// In the rotated frame the first coordinate is the negated screen y and the second
			// the screen x, so the text reads upward and ends just below the tick marks.
			g2.rotate(Math.toRadians(-90));
			for (int i = 0; i <= gridsize; i++)
			{
				final String value = numberformat.format(xminimum + i * xvalueincrement);
				final double x = leftoffset + i * xoffsetincrement;
				g2.drawString(value, (float) -(bottom + TICK + smallspace + metrics.stringWidth(value)), (float) (x + fontascent / 2));
			}
			g2.setTransform(transform);
		}
		if (settings.displayYscale)
		{
			setFractionDigits(yvalueincrement);
			for (int i = 0; i <= gridsize; i++)
			{
				final String value = numberformat.format(yminimum + i * yvalueincrement);
				final double y = bottom - i * yoffsetincrement;
				g2.drawString(value, (float) (leftoffset - metrics.stringWidth(value) - 2 * smallspace), (float) (y + fontascent / 2));
			}
		}
	}

	/**
	 * The side in pixels of the points of data set i; 0 joins them with a line instead.
	 */
	protected int getPointSize(int set)
	{
		return settings.dotSize;
	}

	/**
	 * Draws one data set from table t: rows whose x or y is missing or not a number are left
	 * out. With a point size above 0 each row in the visible range is a square of that side;
	 * with 0 consecutive rows are joined by a line clipped to the plot area, broken where a row is
	 * left out.
	 */
	protected void drawSet(Graphics2D g2, MutableTable t, DataSet set, int pointSize)
	{
		final Graphics2D g = (Graphics2D) g2.create();
		g.setColor(set.color);
		final int numRows = (t == null) ? 0 : t.getNumRows();
		if (pointSize > 0)
		{
			for (int row = 0; row < numRows; row++)
			{
				if (!isDrawable(t, row, set))
					continue;
				final double x = t.getDouble(row, set.x);
				final double y = t.getDouble(row, set.y);
				if (x < xminimum || x > xmaximum || y < yminimum || y > ymaximum)
					continue;
				g.fill(new Rectangle2D.Double(toXPixel(x) - pointSize / 2.0, toYPixel(y) - pointSize / 2.0, pointSize, pointSize));
			}
		}
		else
		{
			g.clip(new Rectangle2D.Double(leftoffset, topoffset, graphwidth - leftoffset - rightoffset, graphheight - topoffset - bottomoffset));
			final Path2D.Double path = new Path2D.Double();
			boolean penDown = false;
			for (int row = 0; row < numRows; row++)
			{
				if (!isDrawable(t, row, set))
				{
					penDown = false;
					continue;
				}
				final double x = toXPixel(t.getDouble(row, set.x));
				final double y = toYPixel(t.getDouble(row, set.y));
				if (penDown)
					path.lineTo(x, y);
				else
					path.moveTo(x, y);
				penDown = true;
			}
			g.draw(path);
		}
		g.dispose();
	}

	private static boolean isDrawable(MutableTable t, int row, DataSet set)
	{
		return !t.isValueMissing(row, set.x) && !t.isValueMissing(row, set.y)
				&& Double.isFinite(t.getDouble(row, set.x)) && Double.isFinite(t.getDouble(row, set.y));
	}

	private double toXPixel(double x)
	{
		return (x - xminimum) / xscale + leftoffset;
	}

	private double toYPixel(double y)
	{
		return graphheight - bottomoffset - (y - yminimum) / yscale;
	}

	/**
	 * Sets the ranges, the room around the plot area and the scales for the current size and
	 * font.
	 */
	private void computeLayout(Graphics2D g2)
	{
		metrics = g2.getFontMetrics();
		fontascent = metrics.getAscent();
		fontheight = metrics.getHeight();
		smallspace = Math.max(3, fontheight / 4);
		gridsize = GRID_STEPS;

		final double[] xRange = visibleRange(settings.xminimum, settings.xmaximum);
		final double[] yRange = visibleRange(settings.yminimum, settings.ymaximum);
		xminimum = xRange[0];
		xmaximum = xRange[1];
		yminimum = yRange[0];
		ymaximum = yRange[1];
		xvalueincrement = (xmaximum - xminimum) / gridsize;
		yvalueincrement = (ymaximum - yminimum) / gridsize;

		topoffset = 2 * smallspace + fontascent / 2;
		if (showTitle())
			topoffset += fontheight + smallspace;

		leftoffset = 2 * smallspace + TICK;
		if (settings.displayaxislabels && hasText(settings.yaxis))
			leftoffset += fontheight + smallspace;
		if (settings.displayYscale)
			leftoffset += widestValue(yminimum, yvalueincrement) + 2 * smallspace;

		bottomoffset = 2 * smallspace + TICK;
		if (settings.displayXscale)
			bottomoffset += Math.max(widestValue(xminimum, xvalueincrement), metrics.stringWidth(SHORTEST_X_VALUE_ROOM)) + smallspace;
		if (settings.displayaxislabels && hasText(settings.xaxis))
			bottomoffset += fontheight + smallspace;

		legendwidth = 0;
		if (settings.displaylegend && sets.length > 0)
		{
			int widestName = 0;
			for (DataSet set : sets)
				widestName = Math.max(widestName, metrics.stringWidth(set.name == null ? "" : set.name));
			legendwidth = 2 * fontheight + widestName + 3 * smallspace;
		}
		rightoffset = 2 * smallspace + fontascent + (legendwidth > 0 ? legendwidth + smallspace : 0);

		final int plotWidth = Math.max(1, graphwidth - leftoffset - rightoffset);
		final int plotHeight = Math.max(1, graphheight - topoffset - bottomoffset);
		xscale = (xmaximum - xminimum) / plotWidth;
		yscale = (ymaximum - yminimum) / plotHeight;
		xoffsetincrement = plotWidth / (double) gridsize;
		yoffsetincrement = plotHeight / (double) gridsize;
	}

	/**
	 * The range drawn for the given bounds: 0 to 1 when a bound is not finite, one unit up from
	 * the minimum when the maximum is not above it.
	 */
	private static double[] visibleRange(double min, double max)
	{
		if (!Double.isFinite(min) || !Double.isFinite(max))
			return new double[] { 0, 1 };
		if (max <= min)
			return new double[] { min, min + 1 };
		return new double[] { min, max };
	}

	/**
	 * Shows as many fraction digits as a grid step of this size needs: none for steps of 1 or
	 * more, so 0.05 gives 2 to 3 digits.
	 */
	private void setFractionDigits(double increment)
	{
		final double magnitude = Math.log10(increment);
		if (magnitude >= 0)
		{
			numberformat.setMinimumFractionDigits(0);
			numberformat.setMaximumFractionDigits(0);
		}
		else
		{
			final int numDigits = (int) Math.abs(Math.floor(magnitude));
			numberformat.setMaximumFractionDigits(numDigits + 1);
			numberformat.setMinimumFractionDigits(numDigits);
		}
	}

	/**
	 * The width of the widest value written at the grid steps starting at min.
	 */
	private int widestValue(double min, double increment)
	{
		setFractionDigits(increment);
		int widest = 0;
		for (int i = 0; i <= gridsize; i++)
			widest = Math.max(widest, metrics.stringWidth(numberformat.format(min + i * increment)));
		return widest;
	}

	private void drawGrid(Graphics2D g2)
	{
		g2.setColor(GRID_COLOR);
		final double bottom = graphheight - bottomoffset;
		final double right = graphwidth - rightoffset;
		for (int i = 0; i <= gridsize; i++)
		{
			if (settings.displayHorizontalGridLines)
			{
				final double y = bottom - i * yoffsetincrement;
				g2.draw(new Line2D.Double(leftoffset, y, right, y));
			}
			if (settings.displayVerticalGridLines)
			{
				final double x = leftoffset + i * xoffsetincrement;
				g2.draw(new Line2D.Double(x, topoffset, x, bottom));
			}
		}
	}

	private void drawYTickMarks(Graphics2D g2)
	{
		final double bottom = graphheight - bottomoffset;
		for (int i = 0; i <= gridsize; i++)
		{
			final double y = bottom - i * yoffsetincrement;
			g2.draw(new Line2D.Double(leftoffset - TICK, y, leftoffset + TICK, y));
		}
	}

	/**
	 * Draws the title centred above the plot area, the x axis label centred at the bottom, the y
	 * axis label upright at the left edge and the legend at the right of the plot area.
	 */
	private void drawLabels(Graphics2D g2)
	{
		g2.setColor(Color.black);
		final int plotCentreX = leftoffset + (graphwidth - leftoffset - rightoffset) / 2;
		if (showTitle())
			g2.drawString(settings.title, plotCentreX - metrics.stringWidth(settings.title) / 2, smallspace + fontascent);
		if (settings.displayaxislabels && hasText(settings.xaxis))
			g2.drawString(settings.xaxis, plotCentreX - metrics.stringWidth(settings.xaxis) / 2, graphheight - smallspace - metrics.getDescent());
		if (settings.displayaxislabels && hasText(settings.yaxis))
		{
			final int plotCentreY = topoffset + (graphheight - topoffset - bottomoffset) / 2;
			final AffineTransform transform = g2.getTransform();
			g2.rotate(Math.toRadians(-90));
			g2.drawString(settings.yaxis, -(plotCentreY + metrics.stringWidth(settings.yaxis) / 2), smallspace + fontascent);
			g2.setTransform(transform);
		}
		if (legendwidth > 0)
		{
			final int left = graphwidth - legendwidth - smallspace;
			final int keyWidth = 2 * fontheight;
			for (int i = 0; i < sets.length; i++)
			{
				final int rowTop = topoffset + smallspace + i * fontheight;
				final int rowCentre = rowTop + fontheight / 2;
				g2.setColor(sets[i].color);
				final int pointSize = getPointSize(i);
				if (pointSize > 0)
					g2.fill(new Rectangle2D.Double(left + smallspace + keyWidth / 2.0 - pointSize / 2.0, rowCentre - pointSize / 2.0, pointSize, pointSize));
				else
					g2.draw(new Line2D.Double(left + smallspace, rowCentre, left + smallspace + keyWidth, rowCentre));
				g2.setColor(Color.black);
				g2.drawString(sets[i].name == null ? "" : sets[i].name, left + 2 * smallspace + keyWidth, rowTop + fontascent);
			}
			g2.drawRect(left, topoffset, legendwidth - 1, sets.length * fontheight + 2 * smallspace);
		}
	}

	private boolean showTitle()
	{
		return settings.displaytitle && hasText(settings.title);
	}

	private static boolean hasText(String s)
	{
		return s != null && s.length() > 0;
	}
}
