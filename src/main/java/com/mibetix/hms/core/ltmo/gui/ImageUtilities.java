package com.mibetix.hms.core.ltmo.gui;

import com.mibetix.hms.core.datatype.table.DoubleColumn;
import com.mibetix.hms.core.datatype.table.MutableTable;
import com.mibetix.hms.core.datatype.table.StringColumn;
import com.mibetix.hms.core.ltmo.GISMetaData;
import com.mibetix.hms.core.ltmo.ImageInfoTable;
import com.mibetix.hms.core.stats.NonParametricStats;

import java.util.ArrayList;

/**
 * Range helpers return {min, max} indexed by MIN and MAX; NaN cells are ignored.
 */
public class ImageUtilities
{
	public static final int MIN = 0;
	public static final int MAX = 1;
	
	/**
	 * @param imgs First index corresponds to species, second index corresponds to
	 * well-screen combination, and third index corresponds to realization.  Lengths may vary.
	 * @return double[] with the first entry being the minimum and the second entry beign the maximum.
	 */
	public static double[] getRange(MutableTable[][][] imgs)
	{
		// With no tables or only NaN cells the starting sentinels come back unchanged, so MIN is
		// greater than MAX.
		double[] range = new double[2];
		range[MIN] = Double.MAX_VALUE;
		range[MAX] = -Double.MAX_VALUE;
		double val;
		for (int m=0;m<imgs.length;m++)
			for (int l=0;l<imgs[m].length;l++)
				for (int k=0;k<imgs[m][l].length;k++)
				{
					// Only this overload and the contamNum one skip null tables; the others need
					// every entry to be non-null.
					if (imgs[m][l][k] != null)
					{
						int numRows = imgs[m][l][k].getNumRows();
						int numCols = imgs[m][l][k].getNumColumns();
						for (int i=0;i<numCols;i++)
							for (int j=0;j<numRows;j++)
							{
								val = imgs[m][l][k].getDouble(j,i);
								if (!Double.isNaN(val))
								{
									if (val < range[MIN]) range[MIN] = val;
									if (val > range[MAX]) range[MAX] = val;
								}
							}
					}
				}
		return range;
	}
	
	/**
	 * @param imgs First index corresponds to species, second index corresponds to
	 * well-screen combination, and third index corresponds to realization.  Lengths may vary.
	 * @param contamNum Second index to restrict the range to
	 * @return double[] with the first entry being the minimum and the second entry being the maximum.
	 */
	public static double[] getRange(MutableTable[][][] imgs, int contamNum)
	{
		double[] range = new double[2];
		range[MIN] = Double.MAX_VALUE;
		range[MAX] = -Double.MAX_VALUE;
		double val;
		for (int m=0;m<imgs.length;m++)
			for (int k=0;k<imgs[m][contamNum].length;k++)
			{
				if (imgs[m][contamNum][k] != null)
				{
					int numRows = imgs[m][contamNum][k].getNumRows();
					int numCols = imgs[m][contamNum][k].getNumColumns();
					for (int i=0;i<numCols;i++)
						for (int j=0;j<numRows;j++)
						{
							val = imgs[m][contamNum][k].getDouble(j,i);
							if (!Double.isNaN(val))
							{
								if (val < range[MIN]) range[MIN] = val;
								if (val > range[MAX]) range[MAX] = val;
							}
						}
				}
			}
		return range;
	}
	
	/**
	 * @param imgs Two-dimensional array of tables.  Lengths may vary.
	 * @return double[] with the first entry being the minimum and the second entry being the maximum.
	 */
	public static double[] getRange(MutableTable[][] imgs)
	{
		double[] range = new double[2];
		range[MIN] = Double.MAX_VALUE;
		range[MAX] = -Double.MAX_VALUE;
		double val;
		for (int m=0;m<imgs.length;m++)
			for (int l=0;l<imgs[m].length;l++)
			{
				int numRows = imgs[m][l].getNumRows();
				int numCols = imgs[m][l].getNumColumns();
				for (int i=0;i<numCols;i++)
					for (int j=0;j<numRows;j++)
					{
						val = imgs[m][l].getDouble(j,i);
						if (!Double.isNaN(val))
						{
							if (val < range[MIN]) range[MIN] = val;
							if (val > range[MAX]) range[MAX] = val;
						}
					}
			}
		return range;
	}
	
	/**
	 * Get Quantile Range
	 * @param tables Two-dimensional array of tables.  Lengths may vary.
	 * @return double[] with the first entry being the minimum and the second entry being the largest upper quantile
	 */
	public static double[] getQuantileRange(MutableTable[][] tables)
	{
		int numImgs = tables.length;
		double[] range = new double[2];
		range[MIN] = Double.MAX_VALUE;
		range[MAX] = -Double.MAX_VALUE;
		double[] thisRange;
		for (int i=0;i<numImgs;i++)
		{
			// Takes the smallest minimum and the largest upper quantile over all rows.
			thisRange = ImageUtilities.getQuantileRange(tables[i]);
			if (thisRange[MIN] < range[MIN]) range[MIN] = thisRange[MIN];
			if (thisRange[MAX] > range[MAX]) range[MAX] = thisRange[MAX];
		}
		return range;
	}
	
	/**
	 * Get range
	 * @param imgs Array of tables.
	 * @return double[] with the first entry being the minimum and the second entry being the maximum.
	 */
	public static double[] getRange(MutableTable[] imgs)
	{
		double[] range = new double[2];
		range[MIN] = Double.MAX_VALUE;
		range[MAX] = -Double.MAX_VALUE;
		double val;
		int dim0 = imgs.length;
		for (int m=0;m<dim0;m++)
		{
			int numRows = imgs[m].getNumRows();
			int numCols = imgs[m].getNumColumns();
			for (int i=0;i<numCols;i++)
			{
				for (int j=0;j<numRows;j++)
				{
					val = imgs[m].getDouble(j,i);
					if (!Double.isNaN(val))
					{
						if (val < range[MIN]) range[MIN] = val;
						if (val > range[MAX]) range[MAX] = val;
					}
				}
			}
		}
		return range;
	}
	
	/**
	 * Get Quantile range
	 * @param imgs Array of tables.
	 * @return double[] with the first entry being the minimum and the second entry being the second-to-last quantile
	 */
	public static double[] getQuantileRange(MutableTable[] imgs)
	{
		double[] range = new double[2];
		ArrayList<Double> rangeList = new ArrayList<Double>();
		range[MIN] = Double.MAX_VALUE;
		range[MAX] = -Double.MAX_VALUE;
		double val;
		int dim0 = imgs.length;
		for (int m=0;m<dim0;m++)
		{
			int numRows = imgs[m].getNumRows();
			int numCols = imgs[m].getNumColumns();
			for (int i=0;i<numCols;i++)
			{
				for (int j=0;j<numRows;j++)
				{
					val = imgs[m].getDouble(j,i);
					if (!Double.isNaN(val))
					{
						if (val < range[MIN]) range[MIN] = val;
						if (val > range[MAX]) range[MAX] = val;
						rangeList.add(val);
					}
				}
			}
		}
		// MIN stays the true minimum; MAX is replaced by the second-to-last entry from
		// findQuantiles, so the scanned maximum is not used.
		Double[] quantileRange = NonParametricStats.findQuantiles(rangeList, 3);
		range[MAX] = quantileRange[quantileRange.length-2];
		return range;
	}
	
	/**
	 * Get Range
	 * @param img Table to scan
	 * @return double[] with the first entry being the minimum and the second entry being the maximum.
	 */
	public static double[] getRange(MutableTable img)
	{
		double[] range = new double[2];
		range[MIN] = Double.MAX_VALUE;
		range[MAX] = -Double.MAX_VALUE;
		double val;
		int numRows = img.getNumRows();
		int numCols = img.getNumColumns();
		for (int i=0;i<numCols;i++)
			for (int j=0;j<numRows;j++)
			{
				val = img.getDouble(j,i);
				if (!Double.isNaN(val))
				{
					if (val < range[MIN]) range[MIN] = val;
					if (val > range[MAX]) range[MAX] = val;
				}
			}
		return range;
	}
	
	/**
	 * Joins the labels of all samples sharing a location into one label per sample.
	 * @param sampleTable
	 * @param locationTable
	 * @param numEnabledCOCs
	 * @param numNonConcCols
	 * @return
	 */
	public static MutableTable processLabels(MutableTable sampleTable, MutableTable locationTable, int numEnabledCOCs, int numNonConcCols)
	{
		// Works on a clone; only column numNonConcCols is replaced, and sampleTable itself is not
		// modified.
		MutableTable newTable = (MutableTable)sampleTable.clone();
		// Attempt to match samples
		int numLocations = locationTable.getNumRows();
		int numSamples = sampleTable.getNumRows();
		String[] labelStrings = new String[numLocations];
		for(int j=0;j<numLocations;j++)
		{
			labelStrings[j] = null;
		}	
		for(int j = 0; j < numLocations; j++)
		{
			for(int l = 0; l < numSamples; l++)
			{
				// Columns 2 and 3 of a sample are matched to columns 1 and 2 of a location by
				// exact double equality.
				if(	(sampleTable.getDouble(l, 2) == locationTable.getDouble(j, 1)) &&
					(sampleTable.getDouble(l, 3) == locationTable.getDouble(j, 2)) )
				{
					// Missing labels are skipped; if all of a location's labels are missing its
					// label stays null.
					if(sampleTable.isValueMissing(l, numNonConcCols)) continue;
					if(labelStrings[j] == null)
					{
						labelStrings[j] = sampleTable.getString(l, numNonConcCols);
					}
					else
					{
						// E.g. two samples at one location labelled A and B both end up with "A,
						// B".
						labelStrings[j] += ", " + sampleTable.getString(l, numNonConcCols);
					}
				}
			}
		}
		StringColumn column = new StringColumn(numSamples);
		for(int j = 0; j < numLocations; j++)
		{
			for(int l = 0; l < numSamples; l++)
			{
				if(	(sampleTable.getDouble(l, 2) == locationTable.getDouble(j, 1)) &&
					(sampleTable.getDouble(l, 3) == locationTable.getDouble(j, 2)) )
				{
					// A sample that matches no location gets no label; one that matches several
					// locations takes the last one's label.
					column.setString(labelStrings[j], l);
				}
			}
		}
		column.setLabel(sampleTable.getColumnLabel(numNonConcCols));
		newTable.setColumn(column, numNonConcCols);
		return newTable;
	}
	
	/**
	 * Add Interpolated Values
	 * @param sampleTable
	 * @param interps
	 */
	public static void addInterpolatedValues(MutableTable sampleTable, MutableTable interps)
	{
		// Appends one string column to sampleTable, labelled from interps column 1; an empty
		// interps still adds the labelled column, so the column count is the same either way.
		if(interps.getNumRows() > 0)
		{
			sampleTable.addColumn(new StringColumn(sampleTable.getNumRows()));
			sampleTable.setColumnLabel(interps.getColumnLabel(1), sampleTable.getNumColumns() - 1);
			for(int i = 0; i < interps.getNumRows(); i++)
			{
				String id = interps.getString(i, 0);
				int row;
				for(row = 0; row < sampleTable.getNumRows(); row++)
				{
					// Matches interps column 0 against sample column 1; the first matching row
					// wins.
					if(sampleTable.getString(row, 1).equals(id))
					{
						break;
					}
				}
				if(row == sampleTable.getNumRows())
				{
					// Every interpolated ID must exist in sampleTable.
					throw new RuntimeException("ID not found");
				}
				sampleTable.setString(interps.getString(i, 1), row, sampleTable.getNumColumns() - 1);
			}
		}
		else
		{
			sampleTable.addColumn(new StringColumn(sampleTable.getNumRows(), interps.getColumnLabel(1)));
		}
	}
	/**
	 * Converts a prediction table to a MutableTable that can be used for plotting.<br>
	 * The prediction table is a single column table holding predictions over a grid of (x, y) values.
	 * The 1D array of these predictions is put into a representation of the X Values versus Y Values
	 * in a spreadsheet (i.e. into a 2D array).
	 * @param predictionTable The prediction table (column) containing the predictions for a grid of (X, Y) values, to be put
	 *  in the x-y grid.
	 * @param numImageCols The number of columns in the x-y grid of predictions.
	 * @return The MutableTable that allows the plotting of the x-y grid of predictions.
	 */
	public static MutableTable convertTable(MutableTable predictionTable, int numImageCols)
	{
		// Integer division drops trailing predictions that don't fill a whole row, and
		// numImageCols must be nonzero; e.g. 12 predictions and 4 columns give 3 rows.
		int numImageRows = predictionTable.getNumRows() / numImageCols;
		
		MutableTable imageTable = new MutableTable(numImageCols);
		for (int i=0; i < numImageCols; ++i)
			imageTable.setColumn(new DoubleColumn(new double[numImageRows]), i);
		
		int predictionTableRow = 0;
		// Fills row by row: prediction 5 goes to row 1, column 1.
		for (int imageRow = 0; imageRow < numImageRows; ++imageRow)
			for (int imageColumn = 0; imageColumn < numImageCols; ++imageColumn)
				imageTable.setDouble(predictionTable.getPredictionDouble(predictionTableRow++, 0), imageRow, imageColumn);
		
		return imageTable;
	}
	
	/**
	 * Create image tables.
	 * @param et
	 * @param numVerticalSlices
	 * @param numBorderSlices
	 * @return MutableTable[] 3 tables: the prediction grid, the pixel coordinates of the rows of et and the image info
	 */
	public static MutableTable[] createImageTables(MutableTable et, int numVerticalSlices, int numBorderSlices)
	{
		// Example: x spanning 0 to 100 with 10 vertical slices gives resolution 10; y spanning 0
		// to 50 gives 5 horizontal slices; with 2 border slices the image is 14 columns by 9 rows,
		// or 126 grid points.
		int numImageColumns = 2 * numBorderSlices + numVerticalSlices;
		int numRows = et.getNumRows();
		
		// Needs at least two geo columns; a third is treated as depth.
		final int[] geoColumnIndexes = GISMetaData.getGeoColumns(et);
		final int numDimensions = geoColumnIndexes.length;

		// determine range 
		double[][] minMaxes =  new double[numDimensions][];
		minMaxes[0] = et.getMinMax(geoColumnIndexes[0]);
		minMaxes[1] = et.getMinMax(geoColumnIndexes[1]);			
		if (numDimensions > 2)
			minMaxes[2] = et.getMinMax(geoColumnIndexes[2]);
		
		double horizontalResolution = (minMaxes[0][1] - minMaxes[0][0]) / numVerticalSlices;
		// Row count is chosen so Y cells are about as tall as X cells are wide; verticalResolution
		// then divides the Y span exactly.
		int numHorizontalSlices = (int)Math.round(1 / horizontalResolution * (minMaxes[1][1] - minMaxes[1][0]));
		
		double verticalResolution = (minMaxes[1][1] - minMaxes[1][0]) / numHorizontalSlices;
		int numImageRows = 2 * numBorderSlices + numHorizontalSlices;
		//x,y,z
		double[] imageMinimum = new double[numDimensions];
		double[] imageMaximum = new double[numDimensions];
		// subtract border cells
		imageMinimum[0] = minMaxes[0][0] - numBorderSlices * horizontalResolution;
		imageMinimum[1] = minMaxes[1][0] - numBorderSlices * verticalResolution;
		// add border cells
		imageMaximum[0] = minMaxes[0][1] + numBorderSlices * horizontalResolution;
		imageMaximum[1] = minMaxes[1][1] + numBorderSlices * verticalResolution;
		if(numDimensions > 2)
		{
			imageMinimum[2] = minMaxes[2][0] - numBorderSlices * horizontalResolution;
			imageMaximum[2] = minMaxes[2][1] + numBorderSlices * horizontalResolution;
		}
		
		// number of required predictionRows
		int predRows = numImageColumns * numImageRows;
		MutableTable tbl = new MutableTable(numDimensions);
		for(int i=0; i< numDimensions; i++) 
		{
			tbl.setColumn(new DoubleColumn(predRows), i);
			tbl.setColumnLabel(et.getColumnLabel(geoColumnIndexes[i]), i);
		}
		int k=0;
		// iterate over rows. Y values decrease as the row index increases.
		for(int i = 0; i < numImageRows; i++)
		{
			// iterate over columns
			for (int j = 0; j < numImageColumns; j++)
			{
				 tbl.setDouble(imageMinimum[0] + j * horizontalResolution, k, 0);
				 // Row 0 takes the largest Y, so Y decreases down the image.
				 tbl.setDouble(imageMinimum[1] + (numImageRows-i) * verticalResolution, k, 1);
				 k++;
			 }
		}
		int[] inputs = new int[numDimensions];
		for(int i=0; i< numDimensions; i++)
		{
			inputs[i] = i;
		}
		
		tbl.setInputFeatures(inputs);
		tbl.toPredictionTableImpl();
		MutableTable[] result = new MutableTable[3];
		result[0] = tbl;
		
		MutableTable pixTable = new MutableTable(numDimensions);
		for(int i=0; i< numDimensions; i++)
		{
			inputs[i] = i;
			pixTable.setColumn(new DoubleColumn(numRows), i);
			for(int j= 0; j < numRows; j++)
			{
				// Converts each original row's coordinates to pixel units; Y is flipped to match
				// the descending row order.
				double d = (et.getDouble(j, geoColumnIndexes[i]) - imageMinimum[i]) / (i == 1 ? verticalResolution : horizontalResolution);
				if(i == 1)
				{
					d = numImageRows - d;
				}
				pixTable.setDouble(d, j, i);
			}
		}
		pixTable.setColumnLabel("X-Pixels", 0);
		pixTable.setColumnLabel("Y-Pixels", 1);
		// inputs still holds 0 to numDimensions-1 from above.
		result[1] = pixTable.setInputFeatures(inputs);

		double[][] imageMinMaxes = new double[numDimensions][2];
		imageMinMaxes[0][0] = imageMinimum[0];
		imageMinMaxes[0][1] = imageMaximum[0];
		imageMinMaxes[1][0] = imageMinimum[1];
		imageMinMaxes[1][1] = imageMaximum[1];
		
		
		if(numDimensions == 2)
		{
			result[2] = new ImageInfoTable(imageMinMaxes, new double[]{horizontalResolution, verticalResolution});
		}
		else
		{
			imageMinMaxes[2][0] = imageMinimum[2];
			imageMinMaxes[2][1] = imageMaximum[2];

			double totalDepth = minMaxes[2][1] - minMaxes[2][0];
			// Depth slices are counted with the X resolution and rounded, then depthResolution
			// divides the depth span exactly.
			int numDepthSlices = (int)Math.round(1 / horizontalResolution * totalDepth);
			double depthResolution = totalDepth /numDepthSlices;
			result[2] = new ImageInfoTable(imageMinMaxes, new double[]{horizontalResolution, verticalResolution, depthResolution});
		}
		return result;
	}
}
