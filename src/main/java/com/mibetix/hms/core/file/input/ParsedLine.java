package com.mibetix.hms.core.file.input;

/**
 * Holds the separated elements of a delimited file line, together with flags marking which
 * elements were blank.
 */
public class ParsedLine
{
	public final char[][] _elements;
	public final boolean[] _blanks;
	
	/**
	 * ParsedLine Constructor
	 */
	public ParsedLine(char[][] elements, boolean[] blanks)
	{
		// Both arrays are kept as passed, not copied, so later changes by the caller show through
		// here.
		_elements = elements;
		_blanks = blanks;
	}

	public char[][] getElements() { return _elements; }
	public boolean[] getBlanks() { return _blanks; }
}
