package com.mibetix.hms.core.file.input;

import java.io.File;
import java.io.IOException;

/**
 * Class for parsing files that were generated from Data Tracker.
 */
public final class DataTrackerDataFileParser extends DelimitedFileParserWithQuotes {

	/**
	 * Constructor.
	 * @param f the file to be parsed
	 * @throws IOException 
	 */
	public DataTrackerDataFileParser(File f) throws IOException {
		
		// Labels on row 0, no in/out or nominal/scalar rows, comma-delimited.
		super(f, 0, -1, -1, -1, ',');
		
		// Assigned after super(), because numColumns is only known once the file has been scanned.
		columnTypes = new int[numColumns];
		
		// First column is the date column, second a string column, the rest are numeric.
		columnTypes[0] = 14;
		columnTypes[1] = 5;
		
		for (int i = 2; i < numColumns; i++)
			columnTypes[i] = 2;
	}
}
