package com.mibetix.hms.core.gui.graph.scatterplot;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mibetix.hms.core.datatype.table.Column;
import com.mibetix.hms.core.datatype.table.DoubleColumn;
import com.mibetix.hms.core.datatype.table.MutableTable;
import com.mibetix.hms.core.gui.graph.DataSet;
import com.mibetix.hms.core.gui.graph.GraphSettings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * Data set i is drawn from tables[i]; point size 0 joins its rows with a line.
 */
public class MultiScatterPlotTest {

	@Test
	public void drawsEachSetFromItsOwnTableAsPointsOrLine() {
		MutableTable points = new MutableTable(new Column[] { new DoubleColumn(new double[] { 2 }), new DoubleColumn(new double[] { 8 }) });
		MutableTable line = new MutableTable(new Column[] { new DoubleColumn(new double[] { 6, 9 }), new DoubleColumn(new double[] { 1, 4 }) });
		GraphSettings s = new GraphSettings();
		s.xmaximum = 10;
		s.ymaximum = 10;
		s.displaylegend = s.displaytitle = s.displayaxislabels = s.displayXscale = s.displayYscale = false;
		s.displayHorizontalGridLines = s.displayVerticalGridLines = s.displayXTickMarks = s.displayYTickMarks = false;
		BufferedImage image = new MultiScatterPlot(new MutableTable[] { points, line },
				new DataSet[] { new DataSet("points", Color.blue, 0, 1), new DataSet("line", Color.red, 0, 1) },
				s, new int[] { 9, 0 }).getImage(new Dimension(300, 300));

		// The plot area fills the image but for a margin of about 10-20 pixels, so x = 7.5 lies
		// near column 210 and y = 8 near row 70.
		assertTrue(has(image, Color.blue, 40, 90, 40, 100));
		assertFalse(has(image, Color.blue, 150, 300, 0, 300));
		// Between the line's two rows, where points alone would leave nothing.
		assertTrue(has(image, Color.red, 195, 225, 150, 300));
		assertFalse(has(image, Color.red, 0, 150, 0, 300));
	}

	/** whether a pixel close to the color lies in columns x0..x1 and rows y0..y1 */
	private static boolean has(BufferedImage image, Color color, int x0, int x1, int y0, int y1) {
		for (int x = x0; x < x1; x++)
			for (int y = y0; y < y1; y++) {
				Color c = new Color(image.getRGB(x, y));
				if (Math.abs(c.getRed() - color.getRed()) + Math.abs(c.getGreen() - color.getGreen())
						+ Math.abs(c.getBlue() - color.getBlue()) < 200)
					return true;
			}
		return false;
	}
}
