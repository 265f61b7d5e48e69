/*
 * Entry point and shared static state of this application, built on Application. main runs setup,
 * installs the options and fixes the frame at its minimum size. It then builds the panel and menu
 * on the event thread and loads the .csv file named as the last of exactly two arguments; any
 * other input exits. After polling until _ioThread finishes, it clicks the model visualization
 * button on the event thread. The other helpers marshal file chooser updates onto the event
 * thread, toggle the menu bar, map dates to quarter ends and site date labels, and clear cached
 * results held in _thisSite.
 */
package com.mibetix.hms.si.application;

import com.mibetix.hms.application.Application;
import com.mibetix.hms.application.Site;
import com.mibetix.hms.core.datatype.table.TableUtilities;
import com.mibetix.hms.core.ltmo.GetTableSubsetByFrequency;
import com.mibetix.hms.si.application.data.DataPanel;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public final class SIApplication extends Application {

	public final static String APPLICATION_NAME_LONG = "SampleInterpolator\u2122";
	public final static String APPLICATION_NAME_SHORT = "SI";
	
	public final static String MODEL_PARAMETERS_STRING = "Model Parameters";
	
	public final static int MIN_NUM_SAMPLES_KRIGING = 8;
	public final static int MIN_NUM_SAMPLES_IDW = 3;
	public static final Image SI_ICON = TOOLKIT.getImage(Application.class.getResource("/com/mibetix/hms/icons/SI.png"));
	
	public final static int MIN_NUM_SAMPLES_PER_LOCATION = 1;
	
	/**
	 * Typed alias of APPLICATION_PARAMS, assigned in main and null until then; the options menu
	 * item reads its params.
	 */
	public static SIApplicationOptions SI_APPLICATION_PARAMS = null;
	
	// ************************************************************************************
	// ******************************************** SITE SPECIFIC INFO ********************
	// ************************************************************************************
	
	public static Site _thisSite = new Site(_siteLock.facilityID.clone());
	
	// ************************************************************************************
	// ******************************************** END SITE SPECIFIC INFO ****************
	// ************************************************************************************
	
	public static SIMainMenu _mainMenu = null;
	public static SIMainPanel _mainPanel = null;
	
	public static final Dimension MINIMUM_SCREEN_SIZE = new Dimension(Math.round(700), Math.round(480));
	
	public static void main(String[] args) {
		
		Thread.currentThread().setName(APPLICATION_NAME_LONG + " Main Thread");
		
		setup(args);
		
		APPLICATION_PARAMS = new SIApplicationOptions();
		SI_APPLICATION_PARAMS = (SIApplicationOptions)APPLICATION_PARAMS;
		
		// main frame and progress monitor appearance
		MAIN_FRAME.setIconImage(SI_ICON);
		MAIN_FRAME.setTitle(APPLICATION_NAME_LONG);
		// The busy cursor stays until the event-thread block below shows the frame and restores
		// the default.
		setBusyCursor();
		PROGRESS_MONITOR.setIconImage(SI_ICON);
		
		// Equal minimum, maximum and current sizes, together with setResizable(false), pin the
		// frame at 700 by 480.
		MAIN_FRAME.setMinimumSize(MINIMUM_SCREEN_SIZE);
		MAIN_FRAME.setMaximumSize(MINIMUM_SCREEN_SIZE);
		MAIN_FRAME.setSize(MINIMUM_SCREEN_SIZE);
		MAIN_FRAME.setResizable(false);
		
		// add close listener
		MAIN_FRAME.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent ev) {
				// DO_NOTHING_ON_CLOSE stops Swing from hiding the frame, so closeHandler disposes
				// it instead. Closing runs on a new thread, and _closeEnabled is checked again
				// inside that thread.
				MAIN_FRAME.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
                
                if (_closeEnabled) {
                	(new Thread(new Runnable() {
                		@Override
                		public void run() {
                            if (_closeEnabled) {
                                closeHandler();
                            }
                    	}
                	})).start();
                }
			}
		});
		
		_thisSite = new Site(_siteLock.facilityID.clone());
		
		try {
			// invokeAndWait blocks main until the panel and menu exist, so the file load and the
			// final button click find _mainPanel set. Any exception is discarded.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					// build master panel
					_mainPanel = new SIMainPanel(PROGRESS_MONITOR);
					_mainMenu = new SIMainMenu(APPLICATION_NAME_LONG);
					
					MAIN_FRAME.setJMenuBar(_mainMenu);
					MAIN_FRAME.setContentPane(_mainPanel);
					MAIN_FRAME.validate();
					MAIN_FRAME.setVisible(true);
					MAIN_FRAME.toFront();
					
					setDefaultCursor();
				}
			});
		}
		catch (Exception e) {
			//
		}
		
		// Any argument count other than two, a name not ending in .csv, or a missing file ends in
		// closeHandler. That call exits the JVM, so loadDataFile is never reached in those cases.
		if (args.length == 2) {
			
			String arg = args[(args.length-1)];
			
			if (arg.endsWith(".csv")) {
				File thisFile = new File(arg);
				
				if (!thisFile.exists()) {
					closeHandler();
				}
				
				DataPanel.loadDataFile(thisFile, PROGRESS_MONITOR);
			}
			else {
				closeHandler();
			}
		}
		else {
			closeHandler();
		}
		
		// Polls every 250 ms, so the tab switch happens only after _ioThread has finished.
		while (_ioThread.isAlive()) {
			try {
				Thread.sleep(250);
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		// Open the model visualization tab
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				_mainPanel._settingsPanel._modelBuilderPanel._modelVisButton.doClick();
			}
		});
		
	}
	
	/**
	 * Sets _exiting and interrupts spawned threads before disposing the frame. System.exit means
	 * it never returns to its caller, and it also renames whichever thread calls it.
	 */
	public static void closeHandler() {
		Thread.currentThread().setName("Main Frame Close Thread");
		
		_exiting = true;
		
		// interrupt all spawned threads
		interruptAllThreads();
		
		// close main window
		if (MAIN_FRAME != null) {
			MAIN_FRAME.dispose();
		}
		
		// exit clean
		System.exit(0);
	}
	
	/**
	 * Updates the chooser directly when already on the event thread and otherwise blocks on
	 * invokeAndWait, swallowing exceptions. setSelectedFile follows the same pattern.
	 */
	public static void resetSelectedFile() {
		if (SwingUtilities.isEventDispatchThread()) {
			resetSelectedFileEvent();
		}
		else {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						resetSelectedFileEvent();
					}
				});
			}
			catch (Exception e) {
				//
			}
		}
	}
	static void resetSelectedFileEvent() {
		// Points the selection at the chooser's current directory, replacing any previously
		// selected file.
		FILE_CHOOSER.setSelectedFile(FILE_CHOOSER.getCurrentDirectory());
	}
	
	public static void setSelectedFile(final File thisFile) {
		if (SwingUtilities.isEventDispatchThread()) {
			setSelectedFileEvent(thisFile);
		}
		else {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						setSelectedFileEvent(thisFile);
					}
				});
			}
			catch (Exception e) {
				//
			}
		}
	}
	static void setSelectedFileEvent(File thisFile) {
		FILE_CHOOSER.setSelectedFile(thisFile);
	}
	
	/**
	 * The null checks cover calls made before main has built the menu.
	 */
	public static void disableMenuBar() {
		if (_mainMenu != null) {
			_mainMenu.setEnabled(false);
		}
	}
	
	public static void enableMenuBar() {
		if (_mainMenu != null) {
			_mainMenu.setEnabled(true);
		}
	}
	
	/**
	 * Snaps the date to its quarter end, finds that value's row in _thisSite._dates, and uses the
	 * row to pick the label from the parallel _dateStrings array.
	 */
	public static String getNormalizedDateString(final double date) {
		return(_thisSite._dateStrings[TableUtilities.getDoubleRowIndex(getNormalizedValidDate(date), _thisSite._dates)]);
	}
	
	public static int getNormalizedDateIndex(final double date) {
		return(TableUtilities.getDoubleRowIndex(getNormalizedValidDate(date), _thisSite._dates));
	}
	
	/**
	 * Moves a date to the end of its quarter. Calendar months are 0-based. The time of day is
	 * kept. Examples: Feb 10 to Mar 31, May 5 to Jun 30, Aug 1 and Sep 30 to Sep 29, Oct 1 to Dec 30.
	 */
	public static double getNormalizedValidDate(double date) {
		return(GetTableSubsetByFrequency.getNormalizedValidDate(date));
	}
	
	/**
	 * Same quarter split as getNormalizedValidDate. Returns "Q1 " to "Q4 " followed by the input's
	 * year.
	 */
	public static String getNormalizedValidDateString(double date) {
		return(GetTableSubsetByFrequency.getNormalizedValidDateString(date));
	}
	
	// ******************************************** RESET EVENTS **************************
	public static boolean hasCustomModelSettings() {
		return(_thisSite._hasCustomModelSettings);
	}
	
	public static boolean hasVisualizedModel() {
		if (_thisSite._modelVisualizationData != null) {
			return(true);
		}
		else {
			return(false);
		}
	}
	
	public static boolean hasMassMetricData() {
		if (_thisSite._massMetricData != null) {
			return(true);
		}
		else {
			return(false);
		}
	}
	
	/**
	 * Clears all six cached visualization fields together, which makes hasVisualizedModel return
	 * false.
	 */
	public static void resetModelVisualizationData() {
		_thisSite._modelVisualizationData = null;
		_thisSite._modelVisualizationSamples = null;
		_thisSite._modelVisualizationInfo = null;
		_thisSite._modelVisualizationColorMaps = null;
		_thisSite._modelVisualizationRange = null;
		_thisSite._modelVisualizationRanges = null;
	}
	
	public static void resetMassMetricData() {
		_thisSite._massMetricData = null;
	}
	
}
