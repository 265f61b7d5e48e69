package com.mibetix.hms.core.ltmo;

import com.mibetix.hms.core.datatype.table.MutableTable;

/**
 * Column layout convention: input feature 0 is time, and input features 1..n are the geographic
 * coordinates in x, y, z order.
 */
public class GISMetaData {
	// TODO: Make configurable
	public static final int TIME_COLUMN = 0;

	public static final int X_COORD_INDEX = 0; // index within geo columns
	public static final int Y_COORD_INDEX = 1;
	public static final int Z_COORD_INDEX = 2;
	public static final String SCHEMA_COLUMN_LABEL = "IsInSamplingScheme";
	public static final String WAS_SAMPLED_LABEL = "DidSampleExist";
	public static final String PIXEL_COLUMN_LABEL_X = "X-Pixels";
	public static final String PIXEL_COLUMN_LABEL_Y = "Y-Pixels";
	public static final String PIXEL_COLUMN_LABEL_Z = "Z-Pixels";

	// should be the position of the time column in the input features
	public static int getTimeColumn(MutableTable table) { return table.getInputFeatures()[TIME_COLUMN]; }
	
	/**
	 * get number of geographic columns
	 * @param table input table
	 * @return integer containing the number of geographic columns.
	 */
	public static int getNumGeoColumns(MutableTable table) {
		// Every input feature except time counts as geographic, so inputs (time, x, y) give 2.
		return table.getNumInputFeatures()-1;
	}

	
	/**
	 * get array listing geographic columns
	 * @param table input table
	 * @return int[] containing geographic column indices
	 */
	public static int[] getGeoColumns(MutableTable table) {
		int[] inputs = table.getInputFeatures();
		int numGeos = getNumGeoColumns(table);
		int[] geos = new int[numGeos];
		// Starts at inputs[1] to skip the time column.
		for (int i=0; i<numGeos; i++) 
			geos[i] = inputs[i+1];
		return geos;
	}
	
	
	/**
	 * Find the pixel column locations and return them.
	 * @param table input table
	 * @return array with values [x-pixel-column,y-pixel-column,z-pixel-column]
	 */
	public static int[] getPixelColumns(MutableTable table) {
		int numPixCols = GISMetaData.getNumGeoColumns(table);
		int[] pixCols = new int[numPixCols];
		int i;
		// Integer.MIN_VALUE marks a pixel column that was not found.
		for (i=0; i<numPixCols; i++)
			pixCols[i] = Integer.MIN_VALUE;
		int numCols = table.getNumColumns();
		
		String label = null;
		for (i=0; i<numCols; i++) {
			label = table.getColumnLabel(i);
			// A Z-Pixels label needs three geo columns, otherwise pixCols[2] is out of range.
			if (label.equals(PIXEL_COLUMN_LABEL_X)) { pixCols[0] = i; }
			else if (label.equals(PIXEL_COLUMN_LABEL_Y)) pixCols[1] = i;
			else if (label.equals(PIXEL_COLUMN_LABEL_Z)) pixCols[2] = i;
		}
		return pixCols;
	}
	
	public static int getSchemaColumn(MutableTable gisTable) {
		for (int i=0; i<gisTable.getNumColumns(); i++) {
			if (gisTable.getColumnLabel(i).equals(SCHEMA_COLUMN_LABEL))
				return i;
		}
		
		// -1 means no column carries this label.
		return -1;
	}
	
	public static int getWasSampledColumn(MutableTable gisTable) {
		for (int i=0; i<gisTable.getNumColumns(); i++) {
			if (gisTable.getColumnLabel(i).equals(WAS_SAMPLED_LABEL))
				return i;
		}
		
		return -1;
	}
}
