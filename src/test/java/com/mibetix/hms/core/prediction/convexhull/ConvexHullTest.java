package com.mibetix.hms.core.prediction.convexhull;

import static org.junit.Assert.assertArrayEquals;

import com.mibetix.hms.core.datatype.table.Column;
import com.mibetix.hms.core.datatype.table.DoubleColumn;
import com.mibetix.hms.core.datatype.table.MutableTable;
import com.mibetix.hms.core.datatype.table.StringColumn;

import org.junit.Test;

/**
 * The convex hull of the sampling locations masks the model grid as ModelVisualizer uses it.
 */
public class ConvexHullTest {

	@Test
	public void wellsAtTheFourCornersKeepTheWholeRectangle() throws Exception {
		// Every location is a hull vertex, listed in an order that is not the hull's.
		MutableTable wells = new MutableTable(new Column[] {
				new StringColumn(new String[] { "MW-1", "MW-2", "MW-3", "MW-4" }, "SiteID"),
				new DoubleColumn(new double[] { 0, 10, 0, 10 }, "EastCoordinate"),
				new DoubleColumn(new double[] { 0, 0, 10, 10 }, "NorthCoordinate") });
		wells.setInputFeatures(new int[] { 0, 1, 2 });
		ConvexHull hull = ConvexHull.calculateHull(wells, new int[] { 1, 2 });

		// Grid points: bottom, left, right and top middles inside, then two outside.
		MutableTable grid = new MutableTable(new Column[] {
				new DoubleColumn(new double[] { 5, 2, 8, 5, 12, 5 }, "EastCoordinate"),
				new DoubleColumn(new double[] { 2, 5, 5, 8, 5, -1 }, "NorthCoordinate") });
		grid.setInputFeatures(new int[] { 0, 1 });
		ConvexHull.filterByConvexHull(grid, hull, 0);

		assertArrayEquals(new int[] { 0, 1, 2, 3 }, grid.getTestingSet());
		assertArrayEquals(new int[] { 4, 5 }, grid.getTrainingSet());
	}
}
