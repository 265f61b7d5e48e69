package com.mibetix.hms.core.file.input;

import java.io.File;
import java.io.IOException;

/**
 * This class is used select separate elements from delimited File lines.  The delimiter is the character ',' unless quotes are
 * encountered.  When quotes are encountered, the block will be delimited as a text string and the delimiter character will
 * be treated as part of the string.
 */
public final class SampleOptimizerSamplingDataFileParser extends DelimitedFileParserWithQuotes
{
	
	
	/**
	 * SampleOptimizerSamplingDataFileParser Constructor
	 */
	public SampleOptimizerSamplingDataFileParser(File f) throws IOException
	{
		super(f, 0, -1, -1, -1, ',');
		// column type codes: first column, second column, then all remaining columns
		columnTypes = new int[numColumns];
		columnTypes[0] = 14;
		columnTypes[1] = 5;
		for (int i = 2; i < numColumns; ++i)
			columnTypes[i] = 2;
	}

	
	
	
	
	
}
