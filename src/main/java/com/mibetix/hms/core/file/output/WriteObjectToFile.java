/*
 * Writes data to files in three ways: a serialized Java object, a byte array sent through an
 * object stream, and a plain string through a character writer. The two stream methods build a
 * file, buffer and object stream chain and close it from the outermost stream inward in nested
 * finally blocks. The string method swallows every exception instead of reporting it.
 */
package com.mibetix.hms.core.file.output;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class WriteObjectToFile
{
	
	/**********************************************************************
	*
	* Writes an object to a file.
	*
	**********************************************************************/

	public final static void writeObjectToFile(Object object, File file) throws IOException
	{
		FileOutputStream thisFileStream = null;
		BufferedOutputStream thisBufferedOutputStream = null;
		ObjectOutputStream thisObjectStream = null;
		try
		{
			// If a later stream's constructor throws, the earlier streams are already assigned, so
			// the finally block still closes whatever was opened.
			thisFileStream = new FileOutputStream(file);
			thisBufferedOutputStream = new BufferedOutputStream(thisFileStream);
			thisObjectStream = new ObjectOutputStream(thisBufferedOutputStream);
			thisObjectStream.writeObject(object);
		} finally
		{
			try
			{
				// Closing the object stream first flushes buffered bytes through to the file, and
				// the inner finally closes the file stream even when an outer close throws.
				if (thisObjectStream != null)
					thisObjectStream.close();
				if (thisBufferedOutputStream != null)
					thisBufferedOutputStream.close();
			} finally
			{
				if (thisFileStream != null)
					thisFileStream.close();
			}
		}
	}

	
	/**********************************************************************
	*
	* Writes a buffer of bytes to a file through an object stream.
	*
	**********************************************************************/

	public static void writeBufferToFile(byte[] buf, File outputFile) throws IOException
	{
		FileOutputStream thisFileStream = null;
		ObjectOutputStream thisObjectStream = null;
		BufferedOutputStream thisBufferedOutputStream = null;
		try
		{
			thisFileStream = new FileOutputStream(outputFile);
			thisBufferedOutputStream = new BufferedOutputStream(thisFileStream);
			thisObjectStream = new ObjectOutputStream(thisBufferedOutputStream);
			// The ObjectOutputStream constructor has already written a stream header, so the file
			// does not hold raw bytes and must be read back through an ObjectInputStream.
			thisObjectStream.write(buf);
		} finally
		{
			try
			{
				if (thisObjectStream != null)
					thisObjectStream.close();
				if (thisBufferedOutputStream != null)
					thisBufferedOutputStream.close();
			} finally
			{
				if (thisFileStream != null)
					thisFileStream.close();
			}
		}
	}

	
	/**********************************************************************
	*
	* Writes a string to a file.  Does not thow an exception if an error
	* occurs.
	*
	**********************************************************************/

	public static void writeStringToFile(String string, String targetFile)
	{
		FileWriter fw = null;
		try
		{
			fw = new FileWriter(new File(targetFile));
			fw.write(string, 0, string.length());
			fw.close();
		} catch (Exception e)
		{
			// Reached on any failure, including one from the close in the try block; it closes the
			// writer if it was opened and ignores any further close error.
			if (fw != null)
			{
				try
				{
					fw.close();
				} catch (IOException e1)
				{}
			}
		}
	}

}
