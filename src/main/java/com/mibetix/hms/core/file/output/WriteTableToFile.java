package com.mibetix.hms.core.file.output;

import com.mibetix.hms.core.datatype.table.MutableTable;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Writes a MutableTable as delimited text: an optional label line, an optional type-code line,
 * then one line per row. Missing cells are empty fields; a field holding the delimiter, a quote
 * or a line break is quoted, with its quotes doubled.
 */
public final class WriteTableToFile
{

	private WriteTableToFile()
	{
	}

	public static void writeTable(MutableTable table, String delimiter, File file, boolean writeLabels,
			boolean writeTypes) throws IOException
	{
		int numColumns = table.getNumColumns();
		try (BufferedWriter writer = new BufferedWriter(new FileWriter(file)))
		{
			if (writeLabels)
			{
				for (int c = 0; c < numColumns; c++)
					writer.write((c > 0 ? delimiter : "") + field(table.getColumnLabel(c), delimiter));
				writer.newLine();
			}
			if (writeTypes)
			{
				for (int c = 0; c < numColumns; c++)
					writer.write((c > 0 ? delimiter : "") + table.getColumnType(c));
				writer.newLine();
			}
			for (int r = 0; r < table.getNumRows(); r++)
			{
				for (int c = 0; c < numColumns; c++)
					writer.write((c > 0 ? delimiter : "")
							+ (table.isValueMissing(r, c) ? "" : field(table.getString(r, c), delimiter)));
				writer.newLine();
			}
		}
	}

	private static String field(String text, String delimiter)
	{
		if (text == null)
			return "";
		if (text.contains(delimiter) || text.indexOf('"') >= 0 || text.indexOf('\n') >= 0 || text.indexOf('\r') >= 0)
			return '"' + text.replace("\"", "\"\"") + '"';
		return text;
	}
}
