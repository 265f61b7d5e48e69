package com.mibetix.hms.core.ltmo.gui.plume;

import com.mibetix.hms.core.datatype.table.MutableTable;

/**
 * Class to hold data from an atlas/synoptic layer time period data set.
 */
public class ImageTableSet {
	
	public MutableTable [][][] _imageTables;
	public MutableTable [][][] _sampleTables;

	/**
	 * Both arrays are stored as given, with no copy and no null check.
	 */
	public ImageTableSet (MutableTable [][][] imageTables, MutableTable [][][] sampleTables) {
		_imageTables = imageTables;
		_sampleTables = sampleTables;
	}
}
