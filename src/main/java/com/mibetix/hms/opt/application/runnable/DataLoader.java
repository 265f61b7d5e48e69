/*
 * Runs on a worker thread to load a sampling data file. It first records the file as the
 * application's selected file, then renames and deprioritizes its own thread, parses the file into
 * the current site's sampling data table and has the data panel process that table. Each kind of
 * failure is caught separately so the user sees a message that fits it, and cancellation shows
 * none.
 */
package com.mibetix.hms.opt.application.runnable;

import com.mibetix.hms.application.Application;
import com.mibetix.hms.application.LicensingException;
import com.mibetix.hms.core.StackTraceToString;
import com.mibetix.hms.core.file.input.DataParsingException;
import com.mibetix.hms.core.file.input.SampleOptimizerSamplingDataFileParser;
import com.mibetix.hms.core.gui.ApplicationFrame;
import com.mibetix.hms.core.gui.ProgressMonitorFrame;
import com.mibetix.hms.core.ltmo.DateParsingException;
import com.mibetix.hms.opt.application.SOApplication;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * Parses the selected file into the SampleOptimizer site's sampling data, then has the data panel
 * process it. Every failure path resets the cursor and closes the progress monitor before its
 * dialog is shown.
 */
public class DataLoader implements Runnable
{
	private final File _thisFile;
	private final ApplicationFrame _mainFrame;
	/**
	 * Passed on to the data panel's processing. The failure branches close the shared
	 * Application.PROGRESS_MONITOR rather than this field.
	 */
	private final ProgressMonitorFrame _progressMonitor;

	public DataLoader(final File thisFile, final ApplicationFrame mainFrame, final ProgressMonitorFrame progressMonitor)
	{
		_thisFile = thisFile;
		_mainFrame = mainFrame;
		_progressMonitor = progressMonitor;
	}

	@Override
	public void run()
	{
		// Set before parsing, so the file stays selected even when loading fails.
		SOApplication.setSelectedFile(_thisFile);
		Thread.currentThread().setName("Data Loader Thread");
		// Subtracting 4 only from priorities above 4 keeps the result at 1 or more: the usual
		// priority 5 becomes 1, while 4 or below is left alone.
		if (Thread.currentThread().getPriority() > 4)
			Thread.currentThread().setPriority(Thread.currentThread().getPriority() - 4);
		try
		{
			Application.PROGRESS_MONITOR.update(_mainFrame, "Processing data", "Parsing file");
			// The site's table is replaced before processing starts, so a failure in processData
			// leaves the newly parsed table assigned.
			SOApplication._thisSite._samplingData = new SampleOptimizerSamplingDataFileParser(_thisFile).createTable();
			SOApplication._mainPanel._dataPanel.processData(true, _progressMonitor);
		}
		catch (InterruptedException e)
		{
			// Cancellation is silent
			Application.setDefaultCursor();
			// No dialog is shown for a cancellation, only the cursor and monitor cleanup.
			Application.PROGRESS_MONITOR.closeMonitor();
		}
		catch (DataParsingException e)
		{
			Application.setDefaultCursor();
			Application.PROGRESS_MONITOR.closeMonitor();
			// The parser's own message is shown unchanged.
			JOptionPane.showMessageDialog(_mainFrame, e.getMessage(), "Data Input Error", JOptionPane.ERROR_MESSAGE);
		}
		catch (LicensingException e)
		{
			// This is the only branch that leaves the cursor and monitor cleanup to the shared
			// handler.
			handleLicensingException(e, _mainFrame);
		}
		catch (IOException e)
		{
			Application.setDefaultCursor();
			Application.PROGRESS_MONITOR.closeMonitor();
			// The full path is embedded in the HTML text so the user can tell which file failed.
			JOptionPane.showMessageDialog(_mainFrame
					, "<html>"+"The file"+"<p>"
							+ "<p>"+_thisFile.getPath()+"<p>"+"<p>"
							+ "could not be loaded from disk because of an I/O problem." + "  " + "<p>" + "<p>"
							+ "Please make sure of the following: "
							+"<ul>"
							+"<li>The drive or network share is accessible</li>"
							+"<li>You have sufficient permissions to read the file.</li>"
							+"<li>Neither the file nor the disk is corrupted</li>"
							+"</ul></html>"
							, "Data file loading error", JOptionPane.ERROR_MESSAGE);
		}
		catch (DateParsingException e)
		{
			Application.setDefaultCursor();
			Application.PROGRESS_MONITOR.closeMonitor();
			JOptionPane.showMessageDialog(_mainFrame,
					"<html>The input data file contains date(s) which do not conform to the input specifications.<br>"
					+ "Please see the Reference Manual for the allowed date formats to correct this problem before trying again.</html>",
					"Data Input Error", JOptionPane.ERROR_MESSAGE);
		}
		catch (Exception e)
		{
			// This catch-all must stay after the specific catches, or Java rejects them as
			// unreachable.
			Application.setDefaultCursor();
			Application.PROGRESS_MONITOR.closeMonitor();
			JOptionPane.showMessageDialog(_mainFrame,
					"The input file could not be parsed.  Please make sure that it is compatible with the EDD in the manual."+
					StackTraceToString.convertStackTraceToString(e, 5), "Loading Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Resets the cursor, closes the progress monitor and shows the licensing message, as the SI
	 * data loader does.
	 */
	public static void handleLicensingException(final LicensingException e, final ApplicationFrame mainFrame)
	{
		// Delegating keeps the licensing failure handling identical across both data loaders.
		com.mibetix.hms.si.application.runnable.DataLoader.handleLicensingException(e, mainFrame);
	}
}
