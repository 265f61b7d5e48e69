/*
 * Computes a two-dimensional convex hull over two chosen input features of a table and uses it to
 * split another table's rows into those inside and those outside the hull. calculateHull runs a
 * Graham scan on GrahamExample points sorted by angle around the rightmost point. It wraps the
 * resulting vertices, in counterclockwise order, in a ConvexHull together with the feature
 * positions. filterByConvexHull then applies a winding-number test to each row of the target
 * table. Inside rows become the testing set and the rest the training set, while progress and
 * cancellation go through the application's shared progress monitor.
 */
package com.mibetix.hms.core.prediction.convexhull;

import com.mibetix.hms.application.Application;
import com.mibetix.hms.core.datatype.table.MutableTable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;
import java.util.TreeSet;

/**
 * A Class for filtering an Example Set by its Convex Hull.
 * The hull is computed with a Graham scan.
 */

public class ConvexHull {

	public static final int HULLED_DATA_TABLE = 0;
	public static final int EXCLUDED_VALUES_TABLE = 1;

	/**
	 * Table built from the source table and the hull vertex row indices; filterByConvexHull reads
	 * its rows 0..n-1 as the polygon's vertices in order.
	 */
	private MutableTable _hullTable;
	/**
	 * Positions of the two hull features within the input-feature list, not column indices; they
	 * are mapped to columns through the hull table's getInputFeatures().
	 */
	private int[] _inputFeatures;

	public ConvexHull(MutableTable newTable,  int[] newFeatures) {
		_hullTable = newTable;
		_inputFeatures = newFeatures;
	}

	/**
	 * Filters an MutableTable by its Convex Hull
	 *
	 * @param exampleTable
	 * @param convexHull
	 * @throws InterruptedException
	 */
	public static void filterByConvexHull(MutableTable exampleTable, ConvexHull convexHull, double workInterval)
	throws InterruptedException{

		int numSourceRows = exampleTable.getNumRows();
		GrahamExample[] gea =  new GrahamExample [numSourceRows];
		int dummyOriginIdx = 0;
		MutableTable et = exampleTable.clone();
		int[] inputFeatures = et.getInputFeatures();


		// Points to test use row 0 as a placeholder origin, since only their x and y values are
		// read here, never their angle or distance; coordinates come from the first two input
		// features of the clone.
		for (int i = 0; i < numSourceRows; i++) {
			gea[i] = new GrahamExample(et, i, dummyOriginIdx, inputFeatures[0], inputFeatures[1]);
		}

		int numHullPoints = convexHull._hullTable.getNumRows();
		int xColHull = convexHull._hullTable.getInputFeatures()[convexHull._inputFeatures[0] ];
		int yColHull = convexHull._hullTable.getInputFeatures()[convexHull._inputFeatures[1]];
		int hullOrigin = 0;
		GrahamExample[] hullgea = new GrahamExample[numHullPoints + 1];
		for (int i = 0; i < numHullPoints; i++) {
			hullgea[i] = new GrahamExample(convexHull._hullTable, i, hullOrigin, xColHull, yColHull);
		}
		// Row 0 is appended again so that edge j always runs from hullgea[j] to hullgea[j+1],
		// closing the polygon without wrap-around index arithmetic.
		hullgea[numHullPoints] = new GrahamExample(convexHull._hullTable, 0, hullOrigin, xColHull, yColHull);

		//a row lies inside the hull when its winding number is non-zero

		ArrayList<GrahamExample> geInside = new ArrayList<GrahamExample>(numSourceRows);
		int wn; //winding number

		for (int i = 0; i < numSourceRows; i++) {
			wn = 0;

			// An edge crossing the point's y upward (start at or below, end above) with the point
			// left of or on it adds one; an edge crossing downward with the point strictly right
			// subtracts one. The half-open y ranges count a shared vertex once, and for the
			// counterclockwise hull an inside point ends at 1, an outside one at 0.
			for (int j = 0; j < numHullPoints; j++) {
				if (hullgea[j].getYValue() <= gea[i].getYValue()) {
					if (hullgea[j + 1].getYValue() > gea[i].getYValue() )
						if ( isLeft(gea[i], hullgea[j], hullgea[j+1]) )
							++wn;
				}
				else {
					if (hullgea[j+1].getYValue() <= gea[i].getYValue() )
						if (! isLeft( gea[i], hullgea[j], hullgea[j+1]) )
							--wn;
				}

			}

			if (wn != 0) {
				geInside.add(gea[i]);

			}
		}


		// Rows were tested in ascending order, so subset is ascending.
		int[] subset = new int [geInside.size()];

		for(int i = 0; i < subset.length; i++)
			subset[i] = geInside.get(i).getRowIdx();

		// Holds every row not in subset; its size is exact because each row was tested at most
		// once.
		int[] inverseSubset = new int [numSourceRows - subset.length];

		boolean found = false;
		int start, end;
		int counter = 0;
		start = 0;
		end = subset.length;
		double interval = workInterval / numSourceRows;
		double leftoverProgress = 0;
		for(int i = 0; i < numSourceRows; i++) {
			// Linear search of subset for each row, so the cost grows with rows times inside rows.
			for(int j = start; j < end; j++) {
				if(subset[j] == i) {
					found = true;
					break;
				}
			}
			leftoverProgress += interval;
			// Progress and cancellation are checked every 300 rows; with 1000 rows and
			// workInterval 1.0 each row adds 0.001, so 0.001, 0.3, 0.3 and 0.3 are reported at
			// rows 0, 300, 600 and 900, and the remaining 0.099 after the loop.
			if(i % 300 == 0) {
				if(Application.PROGRESS_MONITOR.isCancelled()) {
					throw new InterruptedException();
				}
				Application.PROGRESS_MONITOR.incrementProgress(leftoverProgress);
				leftoverProgress = 0.0;
			}
			if(!found) {
				inverseSubset[counter] = i;
				counter++;
			}
			found = false;
		}

		if(leftoverProgress > 0) {
			if(Application.PROGRESS_MONITOR.isCancelled()) {
				throw new InterruptedException();
			}
			Application.PROGRESS_MONITOR.incrementProgress(leftoverProgress);
		}
		// The caller's table, not the clone, receives the split: inside rows become the testing
		// set and outside rows the training set.
		exampleTable.setTestingSet(subset);
		exampleTable.setTrainingSet(inverseSubset);
	}



	@SuppressWarnings("unchecked")
	public static ConvexHull calculateHull(MutableTable tbl, int[] features) {

		// features must give exactly two positions within the input features, x first and y
		// second.
		if (features.length != 2) {
			throw new RuntimeException("FilterByConvexHull.calculateHull(): Features do not contail the correct number of inputs");
		}

		int numColumns = tbl.getNumColumns();
		int numFeatures = tbl.getNumInputFeatures();

		ArrayList<Integer> hullFeatVect = new ArrayList<Integer>(numColumns);

		int[] inputFeatures = tbl.getInputFeatures();
		// Copies the input-feature column indices so that features[0] and features[1] can be
		// mapped to real column indices.
		for (int i = 0; i < numFeatures; i++) {
			hullFeatVect.add(inputFeatures[i]);
		}

		int[] hullFeatures = new int [hullFeatVect.size()];
		for (int i = 0; i < hullFeatures.length; i++) {
			hullFeatures[i] = hullFeatVect.get(i);
		}


		int xCol = hullFeatures[features[0]];
		int yCol = hullFeatures[features[1]];
		int numRows = tbl.getNumRows();
		int originIndex = 0;
		double highestX = Double.NEGATIVE_INFINITY;
		double yOfHighestX = Double.POSITIVE_INFINITY;

		// The origin is the point with the largest x, ties going to the smallest y, which places
		// it on the hull.
		for (int i = 0; i < numRows; i++) {
			double currentX = tbl.getDouble(i, xCol);
			double currentY = tbl.getDouble(i, yCol);
			if (currentX > highestX || (currentX == highestX && currentY < yOfHighestX)) {
				highestX = currentX;
				yOfHighestX = currentY;
				originIndex = i;
			}

		}
		// The TreeSet sorts by GrahamExample.compareTo; points with equal angle and equal distance
		// compare as 0 and only the first is kept.
		TreeSet<GrahamExample> allPoints = new TreeSet<GrahamExample>();

		for (int i = 0; i < numRows; i++) {
			if (i != originIndex)
				allPoints.add(new GrahamExample(tbl,i, originIndex, xCol, yCol));
		}
		Stack <GrahamExample> hullPoints = new Stack<GrahamExample>();
		GrahamExample originGE = new GrahamExample(tbl,originIndex,originIndex, xCol, yCol);
		hullPoints.push(originGE);
		Iterator<GrahamExample> pointIt = allPoints.iterator();
		// Seeds the stack with the origin and the first sorted point; the set must hold at least
		// two points, or the second next() throws NoSuchElementException.
		hullPoints.push(pointIt.next());
		GrahamExample nextPoint = pointIt.next();
		// Each pass tests whether nextPoint lies left of or on the edge previous to current. If
		// not, current stays popped and the test repeats with the new top; if so, current is
		// restored and nextPoint is pushed. The origin is fed in after the last sorted point, and
		// the scan ends once it passes this test.
		while (true) {
			GrahamExample current = hullPoints.pop();
			GrahamExample previous = hullPoints.peek();

			if (isLeft(nextPoint, previous, current)) {
				hullPoints.push(current);

				// The origin is compared by reference, so only originGE ends the scan; the stack
				// then holds the origin followed by the hull vertices, without repeating the
				// origin.
				if (nextPoint == originGE) {
					int hullSize = hullPoints.size();
					int[] hullRowIndices = new int[hullSize];
					for (int i= 0; i < hullSize; i++)
						hullRowIndices[i] = hullPoints.get(i).rowIdx;

					return new ConvexHull(new MutableTable(tbl, hullRowIndices), features);
				}

				if (pointIt.hasNext()) {
					hullPoints.push(nextPoint);
					nextPoint = pointIt.next();
				}
				else {
					hullPoints.push(nextPoint);
					nextPoint = originGE;
				}

			}

		}

	}

	/**
	 * Determines whether a point lies to the left of (or on) the directed line created by
	 * startPoint -> endPoint
	 *
	 * @param point
	 * @param startPoint
	 * @param endPoint
	 *
	 * @return true if the point is left of or on the line
	 */
	private static boolean isLeft (GrahamExample point, GrahamExample startPoint, GrahamExample endPoint ) {
		// Cross product of start-to-end and start-to-point: start (0,0), end (1,0), point (0,1)
		// gives 1·1 − 0·0 = 1 ≥ 0, so left; zero, for collinear points, also counts as left.
		if ((endPoint.getXValue() - startPoint.getXValue()) * (point.getYValue() - startPoint.getYValue())
				-(point.getXValue() - startPoint.getXValue()) * (endPoint.getYValue() - startPoint.getYValue()) >= 0)
			return true;

		return false;
	}


}
