package com.mibetix.hms.core.file.output;

import java.awt.Component;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;

import javax.swing.ProgressMonitor;

/**
 * A stream that monitors output.  Output occurs continuously except when the user specifically requests
 * the output to stop.
 */

public class ProgressMonitorOutputStream extends FilterOutputStream
{
    private ProgressMonitor progressMonitor;
	private int nwrite = 0;
	private long outputSize;
	
	/**
	 * This constructor is used when the size is not known.
	 */
	public ProgressMonitorOutputStream(Component parent, String message, OutputStream outStream)
	{
		// With a maximum of 0, the first write reaches the maximum, and ProgressMonitor closes
		// itself once progress reaches its maximum.
		this(parent, message, outStream, 0);
	}

	

   /**
    * Constructs an object to monitor the progress of a file save.
     * @param parent The parent component of the dialog box
     * @param message A message describing the operation.
     * @param outStream  The output stream to be monitored.
     * @param outputSize The maximum number of bytes sent to outStream.
    */
    public ProgressMonitorOutputStream(Component parent, String message, OutputStream outStream, long outputSize)
    {
		super(outStream);
		this.outputSize = outputSize;
		// ProgressMonitor takes an int maximum, so sizes above Integer.MAX_VALUE are refused
		// before the cast.
		if (outputSize > Integer.MAX_VALUE)
			throw new RuntimeException("Error: File cannot be saved -- attempted file size is over 2 GB.");
        // nwrite is still 0 here, so the monitor runs from 0 to outputSize. The int cast cannot
        // truncate, because larger sizes were rejected above.
        progressMonitor = new ProgressMonitor(parent, message, null, nwrite, (int)outputSize);
    }


	/** Gets the ProgressMonitor that is used by this stream.
	 */
	public ProgressMonitor getProgressMonitor()
	{
		return progressMonitor;
	}

    /**
     * See the general contract of the <code>write</code>
     * method of <code>FilterOutputStream</code>.
     */
    public synchronized void write(int b) throws IOException
    {
		if (out == null)
		{
		    // There is no underlying stream to write to.
		    throw new IllegalStateException("Invaid stream!");
		}
		out.write(b);
		// update the progress counter
		progressMonitor.setProgress(++nwrite);
		// Cancellation is checked only after the byte has gone out, so bytesTransferred already
		// counts it.
		if (progressMonitor.isCanceled())
		{
		    InterruptedIOException exc =
			new InterruptedIOException("progress");
		    exc.bytesTransferred = nwrite;
		    throw exc;
		}
    }
 
    /**
     * This method simply delegates the call to 
     * <code>write(b, 0, b.length)</code>.
     * @see     java.io.FilterOutputStream#write(byte[], int, int)
     */
    public void write(byte b[]) throws IOException
    {
		write(b, 0, b.length);
    }
 
    /**
     * This method writes out on the underlying <code>OuputStream</code>.  
     * After the writing is complete, the progress counter is updated.  
     * If the monitor is canceled, the operation is terminated.  
     */
    public void write(byte b[], int off, int len) throws IOException
    {	
		// The whole block is written before the cancel check, so a cancel takes effect only after
		// this block.
		out.write(b, off, len);
		// nwrite is an int running total; it is not compared with outputSize.
		progressMonitor.setProgress(nwrite += len);
		if (progressMonitor.isCanceled())
		{
	  		InterruptedIOException exc =
				new InterruptedIOException("progress");
			exc.bytesTransferred = nwrite;
			throw exc;
		}
	}


	
	/**
	 * This overrides the the general contract of the close method 
	 * of FilterOutputStream.
	 */
	public void close() throws IOException
	{
		if (out == null)
        {
		    throw new IllegalStateException("Inavlid stream!");
        }
		// The dialog is closed before the underlying stream.
		if (progressMonitor != null)
            progressMonitor.close();
		out.close();
    }

	public void flush() throws IOException
	{
		// Unlike write(int) and close, flush does nothing when there is no underlying stream.
		if (out != null)
			out.flush();
	}
}
