/*
 * Reads a delimited text file into a MutableTable. A field may be wrapped in double quotes so that
 * delimiters inside it are kept. The constructor makes one pass to count non-blank lines and the
 * widest row, subtracts the header rows, and tokenizes the labels row; subclasses then fill
 * columnTypes before createTable is called. createTable builds the columns, re-reads the file past
 * the header and blank lines, tokenizes each row, and marks blank or all-'?'/space fields missing.
 * It also turns type-14 fields into integers through the Gregorian date helpers, drops rows that
 * are entirely missing and, when no types were set, converts each fully parseable column into a
 * DoubleColumn.
 */
package com.mibetix.hms.core.file.input;

import com.mibetix.hms.core.datatype.table.Column;
import com.mibetix.hms.core.datatype.table.DoubleColumn;
import com.mibetix.hms.core.datatype.table.MutableTable;
import com.mibetix.hms.core.ltmo.DateParsingException;
import com.mibetix.hms.core.ltmo.LTMOUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;

/**
 * DelimitedFileParserWithQuotes is an abstract class that is able to parse a delimited text file
 * where each value may be enclosed in quotes.
 */

public abstract class DelimitedFileParserWithQuotes {

	private static final char SPACE = ' ';
	private static final char QUESTION = '?';
	private static final char QUOTE = '"';
	
	private final File file;
	private final int typesRow, labelsRow, inOutRow, nomScalarRow;
	/**
	 * Filled by subclasses after super() returns; while null, every column type reads as -1.
	 */
	protected int columnTypes[];
	private final int numRows;
	protected final int numColumns;
	private final String columnLabels[];
	private final char delimiter;

	/**
	 * Constructor
	 * @param f the file to parse
	 * @param _labelsRow  the zero-based row which contains the column labels
	 * @param _typesRow   ignored; the file is always treated as having no types row
	 * @param _inOutRow   the zero-based row which contains the Input/Output designations
	 * @param _nomScalarRow  the zero-based row which contains the Nominal/Scalar designations
	 * @param delim the delimiter
	 * @throws IOException
	 */
	protected DelimitedFileParserWithQuotes(File f, int _labelsRow, int _typesRow, 
			                   int _inOutRow, int _nomScalarRow, char delim) throws IOException {

		file = f;
		
		int nr = 0;
		int nc = 0;
		String line;

		// Forced to -1 whatever _typesRow is, so no line is ever skipped as a types row.
		typesRow = -1;
		labelsRow = _labelsRow;
		inOutRow = _inOutRow;
		nomScalarRow = _nomScalarRow;
		delimiter = delim;
		
		FileReader fr = new FileReader(file);
		BufferedReader reader = new BufferedReader(fr);

		// First pass: counts rows and the widest row. Lines that are blank after
		// trimming are not counted.
		while((line=reader.readLine()) != null) {
			
			// Blank lines count neither as rows nor toward the width, but header lines do, which
			// is why each present header row is subtracted below.
			if (line.trim().length() > 0) {
				nr++;
				int ct = countRowElements(line, delimiter);
				if (ct > nc)
					nc = ct;
			}
		}
		
		if(typesRow > -1)  {nr--;}
		if(labelsRow > -1)  {nr--;}
		if(inOutRow > -1)  {nr--;}
		if(nomScalarRow > -1)  {nr--;}

		numRows = nr;
		numColumns = nc;
		reader.close();
		fr.close();
		
		// With labelsRow -1, getLineElements skips nothing and still reads the first line as
		// labels.
		ArrayList<char[]> row = getLineElements(labelsRow, file, delimiter);
		if (row == null) {
			throw new IllegalStateException("DelimitedFileParser: labels row " + labelsRow + " could not be read.");
		}
		
		columnLabels = new String[row.size()];
		for (int i = 0; i < row.size(); i++) {
			this.columnLabels[i] =  (new String(row.get(i))).trim();
		}
	}

	/**
	 * Get column type.
	 * @param i  the column index
	 */
	private final int getColumnType(int i) {
		if (columnTypes == null) {return -1;}
		try {
			return columnTypes[i];
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new ArrayIndexOutOfBoundsException("DelimitedFileParser: Types row = " + typesRow + " labels row = " + labelsRow + " - The number of column types does not match the number of column labels.");
		}
	}

	/**
	 * Get column label.
	 * @param i  the column index
	 */
	private final String getColumnLabel(int i) {
		// An absent or empty label falls back to a generated name such as column_3.
		if (columnLabels == null) {
			return "column_" + i;
		}
		try {
			if (columnLabels[i] == null || columnLabels[i].length() == 0) {
				return "column_" + i;
			}
			return columnLabels[i];
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new ArrayIndexOutOfBoundsException("DelimitedFileParser: The number of column labels does not match the number of columns.");
		}
	}

	/**
	 * Tokenize a line.
	 * @param rowNum the row number to be tokenized
	 * @param thisFile
	 * @param delimiterCharacter the delimiter in the file
	 */
	private static final ArrayList<char[]> getLineElements(int rowNum, File thisFile, char delimiterCharacter) {
		
		int ctr;
		String row;
		
		LineNumberReader lineReader = null;
		try {
			FileReader fr = new FileReader(thisFile);
			lineReader = new LineNumberReader(fr);
			// Skips lines by raw count, blank lines included, unlike the row count in the
			// constructor.
			for(ctr = 0; ctr < rowNum;ctr ++) {
				lineReader.readLine();
			}
			row = lineReader.readLine();
			int current = 0;
			char[] newBytes;
			
			ArrayList<char[]> thisRow = new ArrayList<char[]>();
			char[] bytes = row.toCharArray();
			
			int len = bytes.length;
			boolean inQuote = false;
			boolean quoted = false;
			
			for (int i = 0; i < len; i++) {
				// A quote toggles inQuote, so delimiters between a pair of quotes stay inside the
				// field. If a field saw any quote, one character is cut from each end; e.g.
				// "a,b",c yields a,b and then c.
				if (bytes[i] == QUOTE) {
					inQuote = !inQuote;
					quoted = true;
				}
				if (!inQuote && bytes[i] == delimiterCharacter) {
					if (i - current > 0) {
						newBytes = new char[(i-current) - (quoted ? 2 : 0)];
						System.arraycopy(bytes, current + (quoted ? 1 : 0), newBytes, 0, (i-current) - (quoted ? 2 : 0));
						thisRow.add(newBytes);
					}
					else {
						// Adjacent delimiters produce an empty field rather than being merged.
						thisRow.add(new char[0]);
					}
					current = i + 1;
					quoted = false;
				} 
			}
			
			// Grab the last element.
			if (len - current > 0) {
				// Here quoting is decided only by whether the last field starts with a quote, and
				// a trailing delimiter adds no final empty field.
				quoted = (bytes[current] == QUOTE) ? true : false;
				newBytes = new char[(len-current) - (quoted ? 2 : 0)];
				System.arraycopy(bytes, current + (quoted ? 1 : 0), newBytes, 0, (len-current) - (quoted ? 2 : 0));
				thisRow.add(newBytes);
			}
			
			lineReader.close();
			fr.close();
			return thisRow;
		}
		catch (Exception e) {
			if (lineReader != null) {
				try {lineReader.close();} catch (IOException ce) {}
			}
			return null;
		}
	}

	/**
	 * Count the number of elements in a line, separated by the given delimiter.
	 * This does not write the elements out, so it is faster/lower memory overhead than
	 * actually parsing the elements.
	 * @param row
	 * @param delimiterCharacter
	 * @return int elements per row
	 */
	private static final int countRowElements(String row, char delimiterCharacter) {
		
		// Counts delimiters outside quotes, plus one if text follows the last of them; e.g.
		// a,"b,c",d counts 3 and a,b, counts 2.
		char[] bytes = row.toCharArray();
		
		int len = bytes.length;
		int current = 0;
		int numTokens = 0;
		boolean inQuote = false;
		
		for (int i = 0; i < len; i++) {
			if (bytes[i] == QUOTE) {
				inQuote = !inQuote;
			}
			if (!inQuote && bytes[i] == delimiterCharacter) {
				current = i + 1;
				numTokens++;
			}
		}
		if (len-current > 0)
			numTokens++;
		
		return numTokens;
	}

	/**
	 * Create a <code>MutableTable</code> from the one specified file.
	 */
	public final MutableTable createTable() throws DateParsingException, IOException
	{
		Column[] columns = new Column[numColumns];
		boolean hasTypes = false;
		
		for (int i = 0; i < columns.length; i++) {
			
			// An index past the end of columnTypes is rethrown with a message about mismatched
			// counts. Type 14 columns are created as type 0.
			int type = getColumnType(i);
			
			// Date string columns are stored as integer columns.
			if (type == 14)
				columns[i] =  Column.createColumn(0, numRows);
			else
				columns[i] =  Column.createColumn(type, numRows);
			
			// Any typed column disables the numeric detection pass at the end.
			if (type != -1) {hasTypes = true;}
			String label = getColumnLabel(i);
			if (label != null) {
				columns[i].setLabel(label);
			}
		}
		
		MutableTable resultTable = new MutableTable(columns);

		FileReader fr = new FileReader(file);
		LineNumberReader lineReader = new LineNumberReader(fr);
		try {

		for (int i = 0; i < numRows; i++) {

			// rowNum is the data row index plus the number of header rows, which assumes every
			// header row comes before the data.
			int rowNum = i;
			if(labelsRow > -1) {rowNum++;}
			if(typesRow > -1) {rowNum++;}
			if(inOutRow > -1) {rowNum++;}
			if(nomScalarRow > -1) {rowNum++;}
			
			// getLineNumber counts lines already read, so once data rows are being read this loop
			// does nothing, and the following loop skips blank lines.
			while(lineReader.getLineNumber() < rowNum) {
				lineReader.readLine();
			}
			
			String rowString;
			while(((rowString = lineReader.readLine()) != null) && (rowString.trim().length() == 0)) {};
			
			// Running out of lines before numRows data rows are read makes the whole call return
			// null.
			if (rowString == null) {
				return null;
			}
			
			int current = 0;
			// numColumns is the widest row's token count, so counter stays within this array.
			char[][] thisRow = new char[numColumns][];
			boolean[] blankFlags = new boolean[numColumns];
			int counter = 0;
			char[] newBytes;
			
			char[] bytes = rowString.toCharArray();
			
			int len = bytes.length;
			boolean inQuote = false;
			boolean quoted = false;
			
			for (int j = 0; j < len; j++) {
				if (bytes[j] == QUOTE) {
					inQuote = !inQuote;
					quoted = true;
				}
				if (!inQuote && bytes[j] == delimiter) {
					if (j - current > 0) {
						// Same quote stripping as getLineElements: any quote in the field removes
						// one character from each end of it.
						newBytes = new char[(j-current) - (quoted ? 2 : 0)];
						System.arraycopy(bytes, current + (quoted ? 1 : 0), newBytes, 0, (j-current) - (quoted ? 2 : 0));
						thisRow[counter] = newBytes;
						counter++;
					}
					else {
						blankFlags[counter] = true;
						thisRow[counter] = new char[0];
						counter++;
					}
					current = j + 1;
					quoted = false;
				} 
			}
			
			// Grab the last element.
			if (len - current > 0) {
				quoted = (bytes[current] == QUOTE) ? true : false;
				newBytes = new char[(len-current) - (quoted ? 2 : 0)];
				System.arraycopy(bytes, current + (quoted ? 1 : 0), newBytes, 0, (len-current) - (quoted ? 2 : 0));
				thisRow[counter] = newBytes;
				counter++;
			}
			
			// Rows shorter than the widest row are padded with blank fields, which become missing
			// values.
			if (counter < thisRow.length) {
				for (int j = counter; j < thisRow.length; j++) {
					thisRow[j] = new char[0];
					blankFlags[j] = true;
				}
			}
			
			ParsedLine parsedLine = new ParsedLine(thisRow, blankFlags);
			
			char[][] row = parsedLine.getElements();
			boolean[] blanks = parsedLine.getBlanks();
			

			if (row != null) {
			
				for (int j = 0; j < columns.length; j++) {
					
					// An empty field stays missing because the loop never runs; otherwise only
					// characters that are all '?' or spaces count as missing.
					boolean isMissing = true;
					char[] elem = row[j];
					for (int k = 0; k < elem.length; k++) {
						if (elem[k] != QUESTION && elem[k] != SPACE) {
							isMissing = false;
							break;
						}
					}
					
					if (isMissing || blanks[j]) {
						resultTable.setValueToMissing(true, i, j);
						// Each type code gets the table's own missing marker after the cell is
						// flagged; codes not listed only get the flag.
						switch (getColumnType(j)) {
						case 11:
							resultTable.setChar(resultTable.getMissingChar(), i, j);
							break;
						case 6:
							resultTable.setChars(resultTable.getMissingChars(), i, j);
							break;
						case 10:
							resultTable.setByte(resultTable.getMissingByte(), i, j);
							break;
						case 7:
							resultTable.setBytes(resultTable.getMissingBytes(), i, j);
							break;
						case 0:
						case 3:
						case 4:
						case 14:
							resultTable.setInt(resultTable.getMissingInt(), i, j);
							break;
						case 1:
						case 2:
							resultTable.setDouble(resultTable.getMissingDouble(), i, j);
							break;
						case 8:
							resultTable.setBoolean(resultTable.getMissingBoolean(), i, j);
							break;
						case 5:
							resultTable.setString(resultTable.getMissingString(), i, j);
							break;
						}	
					}
					else {
						// Date text is parsed, converted, rounded to an int, and stored as its
						// decimal digits in the int column made for type 14.
						if (getColumnType(j) == 14) {
							String dateString = new String(elem).trim();
			
							int gDate = (int)Math.round(LTMOUtilities.convertFromGregorianDate(LTMOUtilities.parseGregorianDateString(dateString)));
							resultTable.setChars(Integer.toString(gDate).toCharArray(), i, j);
						}
						else {
							// All other fields are handed to the table as trimmed text.
							resultTable.setChars(new String(elem).trim().toCharArray(), i, j);
						}

					}
				}
			}
		}

		} finally {
			lineReader.close();
			fr.close();
		}
		
		// Removing a row shifts later indices, so each removal restarts the scan until a full pass
		// removes nothing.
		boolean done = false;
		
		while (!done) {
			
			done = true;
			for (int i = 0; i < resultTable.getNumRows(); i++) {
				
				boolean allBlanks = true;				
				for (int j = 0; j < numColumns; j++) {
					if (!(resultTable.isValueMissing(i, j))) {
						allBlanks = false;
						break;
					}
				}
				
				if (allBlanks) {
					done = false;
					resultTable.removeRow(i);
					break;
				}
			}
		}
		
		// Runs only when no column type was set. A column is replaced only if every non-missing
		// cell parses as a double; a column with no present values counts as numeric.
		if (!hasTypes) {
			int col;
			for (col = 0; col < numColumns; col++) {
				
				boolean isNumeric = true;
				double[] newCol =  new double[resultTable.getNumRows()];
				
				for (int j = 0; j < newCol.length; j++) {
					// Missing cells are skipped, so they keep 0.0 in newCol and are flagged
					// missing again on the new column below.
					String text = resultTable.getString(j, col);
					if (!(resultTable.isValueMissing(j, col))) {
						double d = 0.0;
						try {
							d = Double.parseDouble(text);
							newCol[j] = d;
						} catch (NumberFormatException e) {
							isNumeric = false;										
						}
						if (!isNumeric) {
							break;
						}
					}
				}
				if (isNumeric) {
					DoubleColumn dc = new DoubleColumn(newCol);
					dc.setLabel(resultTable.getColumnLabel(col));
					for(int k = 0; k < resultTable.getNumRows(); k++) {
						if (resultTable.isValueMissing(k, col)) {
							dc.setValueToMissing(true, k);
						}
					}
					resultTable.setColumn(dc, col);
				}
			}
		}
		

			return resultTable;
	}
}
