/*
 * Runs a Swing desktop program as a static controller: main builds the options, icons,
 * window-close handling and frame, then may open a .site or .csv file named by the second
 * argument. The current site lives in the shared static _thisSite. openSiteFile reads it on a
 * worker thread from the first entry of a zip archive, using a filtered ObjectInputStream.
 * saveSiteFile serializes it into memory and writes it as a single zip entry. changed keeps the
 * title bar and menu state in step with _unsavedChanges and _isNew. Most UI methods run their
 * Swing work directly on the event dispatch thread and otherwise use invokeAndWait, so a worker
 * thread blocks until that work is done.
 */
package com.mibetix.hms.opt.application;

import com.mibetix.hms.application.Application;
import com.mibetix.hms.application.LicensingException;
import com.mibetix.hms.application.Site;
import com.mibetix.hms.core.datatype.SynchronizedBoolean;
import com.mibetix.hms.core.datatype.SynchronizedInteger;
import com.mibetix.hms.core.file.ExtensionFileFilter;
import com.mibetix.hms.core.file.input.DataParsingException;
import com.mibetix.hms.core.file.output.ProgressMonitorOutputStream;
import com.mibetix.hms.core.ga.EMOParameters;
import com.mibetix.hms.core.ga.GAParameters;
import com.mibetix.hms.core.ga.MinimizingObjective;
import com.mibetix.hms.core.ga.Objective;
import com.mibetix.hms.core.ga.crossover.UniformCrossover;
import com.mibetix.hms.core.ga.mutation.Mutation;
import com.mibetix.hms.core.ga.selection.TournamentWithReplacement;
import com.mibetix.hms.core.ga.selection.TournamentWithoutReplacement;
import com.mibetix.hms.core.ltmo.GenSamplingLocationFrequencySpace;
import com.mibetix.hms.core.ltmo.objectives.ObjectiveCalculator;
import com.mibetix.hms.core.ltmo.parameters.domain.SamplingConstraints;
import com.mibetix.hms.opt.application.dashboard.DashboardSettings;
import com.mibetix.hms.opt.application.data.DataPanel;
import com.mibetix.hms.opt.application.runnable.DataLoader;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.InvalidClassException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import javax.swing.ProgressMonitorInputStream;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * All state and behavior are static, and they are shared between the event dispatch thread and the
 * worker threads started by the open and close paths.
 */
public final class SOApplication extends Application {

	// Constants describing the program
	public static final String APPLICATION_NAME_LONG = "SampleOptimizer\u2122";
	public static final String APPLICATION_NAME_SHORT = "SO";
	
	// Constants
	public static final String MODEL_PARAMETERS_STRING = "Model Parameters";
	/**
	 * REAL_INDIVIDUAL_STRING and REAL_MUTATION_STRING both hold "Real", and the two binary
	 * constants both hold "Binary", so comparing strings cannot tell which constant of a pair a
	 * value came from.
	 */
	public static final String REAL_INDIVIDUAL_STRING = "Real";
	public static final String BINARY_INDIVIDUAL_STRING = "Binary";
	public static final String TWO_POINT_CROSSOVER_STRING = "Two Point";
	public static final String UNIFORM_CROSSOVER_STRING = "Uniform";
	public static final String SIMULATED_BINARY_CROSSOVER_STRING = "Simulated Binary";
	public static final String REAL_MUTATION_STRING = "Real";
	public static final String BINARY_MUTATION_STRING = "Binary";
	public static final String RANK_SELECTION_STRING = "Rank";
	public static final String STOCHASTIC_SELECTION_STRING = "Stochastic Universal";
	public static final String TOURNAMENT_SELECTION_STRING = "Tournament";
	public static final String TRUNCATION_SELECTION_STRING = "Truncation";
	/**
	 * getEMOParameters compares _combineObjectives with this value using equals. When more than
	 * one COC is enabled, any other value gives a single combined error objective.
	 */
	public static final String NO_COMBINATION_STRING = "Do Not Combine";
	public static final String MAXIMUM_ERROR_STRING = "Maximum Error Across COC's";
	public static final String ADDITIVE_ERROR_STRING = "Additive Error Across COC's";
	public static final String ERROR_STRING = "Error Ratio";
	/**
	 * One of these two cost labels is chosen by the site's domain: "Spatial" selects per event,
	 * and any other domain selects per year.
	 */
	public static final String SAMPLING_COST_SPATIAL_STRING = "Sampling Cost Per Event";
	public static final String SAMPLING_COST_TEMPORAL_STRING = "Sampling Cost Per Year";
	public static final String INDIVIDUAL_NAME = "Plan";
	public static final String INDIVIDUAL_NAME_PLURAL = "Plans";
	public static final String DETAILS_STRING = "Plan Details";
	public static final String MAX_SAMPLING_STRING = "All Sampling Locations Max Sampling";
	public static final String MAX_SAMPLING_STRING_SHORT = "Max Sampling";
	public static final double NUM_GRADATIONS = 1e13;
	
	// Graphing properties
	public static final int GRAPH_AXIS_NUM_DECIMAL_POINTS = 5;

	public static final String OBJECTIVE_FUNCTION_FILE_EXTENSION = ".obj";
	public static final String OBJECTIVE_FUNCTION_FOLDER_NAME = "objectives";
	public static final int MIN_NUM_SAMPLES_KRIGING = 8;
	public static final int MIN_NUM_SAMPLES_IDW = 3;
	public static final int MIN_NUM_SAMPLES_PER_EVENT_WARN = 20;
	public static final int MIN_NUM_SAMPLES_PER_LOCATION = 4;
	public static final int MIN_NUM_SAMPLES_PER_LOCATION_WARN = 8;
	public static final SODataDropEventListener DATA_DROP_EVENT_LISTENER = new SODataDropEventListener(MAIN_FRAME);
	/**
	 * Index 0 is the only valid index into each of the single-element calculator arrays declared
	 * below.
	 */
	public static final int DEFAULT_ERROR_CALCULATOR_INDEX = 0;
	public static final int DEFAULT_COST_CALCULATOR_INDEX = 0;
	
	/**
	 * Null until main runs, and then it is the same object as APPLICATION_PARAMS, typed as the
	 * subclass.
	 */
	public static SOApplicationOptions SO_APPLICATION_PARAMS = null;
	/**
	 * Null means no file has been chosen, and saveHandler then asks for one. It is cleared by
	 * initializeMainFrameEvent, by a declined overwrite and by a failed save.
	 */
	public static File _siteFile = null;
	/**
	 * Shown in the title bar and used as the suggested name in the save dialog, with ".site"
	 * appended when it is missing.
	 */
	public static String _siteFileName = "Untitled Site";
	/**
	 * Replaced when a site is opened and when a new site is started. The has* and reset* queries
	 * below dereference it, so it must be non-null once the frame is initialized.
	 */
	public static Site _thisSite = null;
	/**
	 * Stays null until the frame is first initialized. changed() returns early while it is null,
	 * so it can be called safely during construction.
	 */
	public static SOMainMenu _mainMenu = null;
	public static SOMainPanel _mainPanel = null;
	public static ObjectiveCalculator[] _costCalculators = { new com.mibetix.hms.core.ltmo.objectives.SamplingCostCalculator() };
	public static ObjectiveCalculator[] _errorCalculators = { new com.mibetix.hms.core.ltmo.objectives.ErrorRatioCalculator() };
	public static final DashboardSettings DASHBOARD_SETTINGS = new DashboardSettings("Plans", "Plan",
			"# of vertical slices", DETAILS_STRING);

	// Entry point
	public static void main(String[] args) {
		Thread.currentThread().setName("SampleOptimizer\u2122 Main Thread");
		setup(args);
		// Assigned after setup(args), and the downcast on the next line relies on this object
		// being an SOApplicationOptions.
		APPLICATION_PARAMS = new SOApplicationOptions();
		SO_APPLICATION_PARAMS = (SOApplicationOptions) APPLICATION_PARAMS;
		MAIN_FRAME.setIconImage(SO_ICON);
		setBusyCursor();
		// Set icons on progress monitors
		PROGRESS_MONITOR.setIconImage(SO_ICON);

		// Use deferred close on the main frame
		MAIN_FRAME.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent ev) {
				// Re-setting DO_NOTHING_ON_CLOSE on every request means the window never closes by
				// itself. It only closes through closeHandler, which ends with dispose and
				// System.exit.
				MAIN_FRAME.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
				// A run's progress monitor holds the frame, so closing then goes to closeHandler to stop the run
				final boolean optimizing = _optimizationThread != null && _optimizationThread.isAlive();
				// The close path runs on a new thread because unsavedChangesHandler calls
				// invokeAndWait, which Swing refuses to run from the event dispatch thread that
				// delivers this event.
				if (_closeEnabled || optimizing) {
					new Thread(new Runnable() {
						public void run() {
							// _closeEnabled is read again on the new thread, while optimizing
							// keeps the value captured when the close was requested.
							if (_closeEnabled || optimizing) {
								Thread.currentThread().setName("Main Frame Close Thread");
								closeHandler();
							}
						}
					}).start();
				}
			}
		});

		// Initialize the main frame
		initializeMainFrame();

		// Show the main frame
		try {
			// invokeAndWait makes main wait until the frame is showing before it opens any file
			// named on the command line. Any failure is ignored.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					MAIN_FRAME.setVisible(true);
					MAIN_FRAME.toFront();
					setDefaultCursor();
				}
			});
		} catch (Exception e) {
		}
		
		// Acts only when there are exactly two arguments, and then uses the last one. The suffix
		// test is case-sensitive, so for example "plan.SITE" matches neither branch and is
		// ignored.
		if (args.length == 2) {
			String arg = args[args.length-1];
			if (arg.endsWith(".site")) {
				openSiteFile(new File(arg));
			} else if (arg.endsWith(".csv")) {
				DataPanel.loadDataFile(new File(arg), PROGRESS_MONITOR);
			}
		}
	}

	/**
	 * Runs the change directly on the event thread and otherwise blocks in invokeAndWait, because
	 * invokeAndWait itself cannot be called from the event thread. Exceptions from it are
	 * swallowed.
	 */
	public static void resetSelectedFile() {
		// If the event thread called it, execute now
		if (SwingUtilities.isEventDispatchThread()) {
			resetSelectedFileEvent();
		} else {
			// If not then spawn a runnable object in event thread and wait
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						resetSelectedFileEvent();
					}
				});
			} catch (Exception e) {
			}
		}
	}

	static void resetSelectedFileEvent() {
		// Points the chooser's selection at its current directory instead of a file used before.
		FILE_CHOOSER.setSelectedFile(FILE_CHOOSER.getCurrentDirectory());
	}

	public static void setSelectedFile(final File thisFile) {
		// If the event thread called it, execute now
		if (SwingUtilities.isEventDispatchThread()) {
			setSelectedFileEvent(thisFile);
		} else {
			// If not then spawn a runnable object in event thread and wait
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						setSelectedFileEvent(thisFile);
					}
				});
			} catch (Exception e) {
			}
		}
	}

	static void setSelectedFileEvent(File thisFile) {
		FILE_CHOOSER.setSelectedFile(thisFile);
	}

	/**
	 * Uses the same event-thread dispatch as the other helpers, with the test inverted.
	 */
	public static void initializeMainFrame() {
		// If the event thread called it, execute now
		if (!SwingUtilities.isEventDispatchThread()) {
			// If not then spawn a runnable object in event thread and wait
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						initializeMainFrameEvent();
					}
				});
			} catch (Exception e) {
			}
		} else {
			initializeMainFrameEvent();
		}
	}

	/**
	 * Starts an empty site built from a clone of the lock's facility ID. Clearing _siteFile makes
	 * the next save ask for a location.
	 */
	static void initializeMainFrameEvent() {
		// Initialize the site file variable
		_thisSite = new Site(_siteLock.facilityID.clone());
		_siteFile = null;

		// Set the main panel
		_mainPanel = new SOMainPanel(PROGRESS_MONITOR);

		// Set the menu bar
		_mainMenu = new SOMainMenu(APPLICATION_NAME_LONG);
		MAIN_FRAME.setJMenuBar(_mainMenu);

		// Set the content pane
		MAIN_FRAME.setContentPane(_mainPanel);

		// Validate the frame
		MAIN_FRAME.validate();

		// Set the title bar
		changed(false);
	}

	/**
	 * This is the first half of initialization for an opened site. It keeps the loaded _thisSite
	 * instead of creating one, and builds the panel and menu without installing the panel.
	 * openSiteFile processes the data between this half and Part2.
	 */
	static void initializeMainFramePart1() {
		_thisSite._isNew = false;

		// Set the main panel
		_mainPanel = new SOMainPanel(PROGRESS_MONITOR);

		// Set the menu bar
		_mainMenu = new SOMainMenu(APPLICATION_NAME_LONG);
		MAIN_FRAME.setJMenuBar(_mainMenu);

		// Set as unchanged
		changed(false);
	}

	/**
	 * Requires initializeMainFramePart1 to have built _mainPanel. It installs that panel as the
	 * content pane.
	 */
	static void initializeMainFramePart2() {
		// Set the content pane
		MAIN_FRAME.setContentPane(_mainPanel);

		// Validate the frame
		MAIN_FRAME.validate();
	}

	/**
	 * Returns without doing anything while _isResetting is set or before a menu exists. A true
	 * argument also clears _isNew, so once a site is edited it no longer counts as new; a false
	 * argument leaves _isNew as it is.
	 */
	public static void changed(boolean change) {
		if (_mainMenu == null || _isResetting) {
			return;
		}
		if (change) {
			_thisSite._isNew = false;
		}
		_unsavedChanges = change;
		updateTitleBar();
		updateMenuBar();
	}

	public static void updateTitleBar(String newSiteFileName) {
		_siteFileName = newSiteFileName;
		updateTitleBar();
	}

	public static void updateTitleBar() {
		// If the event thread called it, execute now
		if (SwingUtilities.isEventDispatchThread()) {
			updateTitleBarEvent();
		} else {
			// If not then spawn a runnable object in event thread and wait
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						updateTitleBarEvent();
					}
				});
			} catch (Exception e) {
			}
		}
	}

	static void updateTitleBarEvent() {
		// Set the title bar text
		String newTitleString = (_unsavedChanges && !_thisSite._isNew) ? "* " + _siteFileName + " *" : _siteFileName;
		String oldTitleString = MAIN_FRAME.getTitle();
		// setTitle is skipped when the text is unchanged.
		if (!oldTitleString.equals(newTitleString)) {
			MAIN_FRAME.setTitle(newTitleString);
		}
	}

	/**
	 * Picks one of three menu states, and the new state takes precedence over the unsaved flag. It
	 * is only called from changed(), which has already checked that _mainMenu is non-null.
	 */
	private static void updateMenuBar() {
		// Set the menu enable mode
		if (_thisSite._isNew) {
			_mainMenu.setState("New State");
		} else {
			if (_unsavedChanges) {
				_mainMenu.setState("Unsaved State");
			} else {
				_mainMenu.setState("Saved State");
			}
		}
	}

	public static void disableMenuBar() {
		// The null check allows these calls before the frame has been initialized.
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
	 * Returns at once and does the loading on its own thread, so the progress dialog and the
	 * reading do not block the event thread. _siteFile is set first so that the error handlers can
	 * report its path.
	 */
	public static void openSiteFile(final File siteFile) {
		new Thread(new Runnable() {
			public void run() {
				setBusyCursor();
				Thread.currentThread().setName("openSiteFile Thread");
				_siteFile = siteFile;
				ObjectInputStream thisObjectStream = null;
				ProgressMonitorInputStream thisProgressMonitorInputStream = null;
				BufferedInputStream thisBufferedInputStream = null;
				InputStream zipInputStream = null;
				ZipFile zipfile = null;
				try {

					// The site is stored as the first entry of a zip archive
					zipfile = new ZipFile(_siteFile.getAbsolutePath());
					// Only the first entry is read, whatever its name. An archive with no entries
					// makes nextElement throw NoSuchElementException, which ends in the general
					// "corrupted" message.
					final ZipEntry entry = (ZipEntry) zipfile.entries().nextElement();
					zipInputStream = zipfile.getInputStream(entry);
					thisBufferedInputStream = new BufferedInputStream(zipInputStream);
					thisProgressMonitorInputStream = new ProgressMonitorInputStream(MAIN_FRAME,
							"Loading \"" + _siteFile.getAbsolutePath() + "\"", thisBufferedInputStream);
					final ProgressMonitor pm = thisProgressMonitorInputStream.getProgressMonitor();
					thisObjectStream = new ObjectInputStream(thisProgressMonitorInputStream);
					// Only the classes a saved site is made of may be read; any other class in the
					// file is refused as an incompatible site.
					thisObjectStream.setObjectInputFilter(ObjectInputFilter.Config.createFilter("com.mibetix.hms.**;"
							+ "java.lang.Boolean;java.lang.Double;java.lang.Enum;java.lang.Integer;java.lang.Number;"
							+ "java.lang.Object;java.lang.String;java.util.ArrayList;java.util.HashMap;java.util.Map$Entry;"
							+ "java.util.Random;!*"));

					// Get the length of the file
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							// The monitor range is the entry's uncompressed size, which is the
							// byte count ObjectInputStream will draw through the monitor stream.
							// The range is set on the event thread because ProgressMonitor is a
							// Swing component.
							pm.setMaximum((int) entry.getSize());
							pm.setProgress(0);
						}
					});

					// Read in the site
					_thisSite = (Site) thisObjectStream.readObject();

					// Initialize the main frame for the new file
					if (!SwingUtilities.isEventDispatchThread()) {
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								setBusyCursor();
								// The title is set before Part1, and Part1 ends by calling
								// changed(false), which redraws the title and sets the menu state.
								updateTitleBar(_siteFile.getName());
								initializeMainFramePart1();
								setDefaultCursor();
							}
						});
					} else {
						setBusyCursor();
						updateTitleBar(_siteFile.getName());
						initializeMainFramePart1();
						setDefaultCursor();
					}

					// Process the data of the loaded site
					_mainPanel._dataPanel.processData(false, PROGRESS_MONITOR);

					// Set up the main panel
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							// The site ends up marked as saved after the panel is installed, its
							// model settings are loaded and the chooser points at the opened file.
							initializeMainFramePart2();
							_mainPanel._settingsPanel.loadModelPanelSettings();
							setSelectedFile(_siteFile);
							changed(false);
						}
					});

				} catch (LicensingException excp) {
					// Reset
					newHandler();
					DataLoader.handleLicensingException(excp, MAIN_FRAME);
				} catch (DataParsingException excp) {
					// Reset
					newHandler();
					JOptionPane.showMessageDialog(MAIN_FRAME, excp.getMessage(), "File Loading Error",
							JOptionPane.ERROR_MESSAGE);
				} catch (ZipException excp) {
					// Reset
					String path = _siteFile.getPath();
					newHandler();
					JOptionPane.showMessageDialog(MAIN_FRAME,
							"<html>The Site file<p><p>" + path + "<p><p>"
									+ "could not be loaded because it was created with another "
									+ "version of this progam and is incompatible with this version.</html>",
							"Site File Loading Error", JOptionPane.ERROR_MESSAGE);
				} catch (InvalidClassException excp) {
					// Reset
					String path = _siteFile.getPath();
					newHandler();
					JOptionPane.showMessageDialog(MAIN_FRAME,
							"<html>The Site file<p><p>" + path + "<p><p>"
									+ "could not be loaded because it was created with another "
									+ "<br>version of this progam and is incompatible with this version.</html>",
							"Site File Loading Error", JOptionPane.ERROR_MESSAGE);
				} catch (InterruptedIOException excp) {
					// Reset
					newHandler();
					JOptionPane.showMessageDialog(MAIN_FRAME, "<html>Loading cancelled by user.</html>",
							"Loading cancelled", JOptionPane.INFORMATION_MESSAGE);
				} catch (IOException excp) {
					// Reset
					String path = _siteFile.getPath();
					newHandler();
					JOptionPane.showMessageDialog(MAIN_FRAME,
							"<html>The Site file<p><p>" + path + "<p><p>"
									+ "could not be loaded from disk because of an I/O problem.  <p><p>"
									+ "Please make sure of the following: "
									+ "<ul>" + "<li>The drive or network share is accessible</li>"
									+ "<li>You have sufficient permissions to read the file.</li>"
									+ "<li>Neither the file nor the disk are corrupted</li></ul></html>",
							"Site File Loading Error", JOptionPane.ERROR_MESSAGE);
				} catch (Exception excp) {
					// Reset
					newHandler();
					JOptionPane.showMessageDialog(MAIN_FRAME,
							"Site file is corrupted or incompatible with program version and cannot be loaded.",
							"File Loading Error", JOptionPane.ERROR_MESSAGE);
				} finally {
					// Close the stream and reset the cursor
					try {
						// The streams are closed from the outermost to the innermost, then the zip
						// file is closed, and finally the frame is re-enabled and the cursor
						// restored.
						if (thisObjectStream != null)
							thisObjectStream.close();
						if (thisProgressMonitorInputStream != null)
							thisProgressMonitorInputStream.close();
						if (thisBufferedInputStream != null)
							thisBufferedInputStream.close();
						if (zipInputStream != null)
							zipInputStream.close();
						if (zipfile != null)
							zipfile.close();
						MAIN_FRAME.setEnabled(true);
						setDefaultCursor();
					} catch (Exception excp) {
						System.out.println();
					}
				}
			}
		}).start();
	}

	/**
	 * Returns false when the user cancels or the requested save fails, and true once an empty site
	 * is in place. A "No" answer discards the changes and goes on.
	 */
	public static boolean newHandler() {
		// Ask to save unsaved changes first
		if (_unsavedChanges) {
			JOptionPane confirm = new JOptionPane("Save changes to site \"" + _siteFileName + "\"?",
					JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION);
			setConfirmationDialogButtons(confirm);
			JDialog confirmDialog = confirm.createDialog(MAIN_FRAME, "Save Changes?");
			confirmDialog.setVisible(true);
			confirmDialog.toFront();
			Object selectedValue = confirm.getValue();
			int selInt;
			// getValue is null when the dialog is closed without a choice, and that case is
			// treated the same as Cancel.
			if (selectedValue != null) {
				selInt = (Integer) selectedValue;
			} else {
				selInt = JOptionPane.CANCEL_OPTION;
			}
			confirmDialog.dispose();
			if (selInt == JOptionPane.YES_OPTION) {
				if (!saveHandler(false)) {
					setDefaultCursor();
					return false;
				}
			} else if (selInt == JOptionPane.CANCEL_OPTION || selInt == JOptionPane.CLOSED_OPTION) {
				setDefaultCursor();
				return false;
			}
		}

		// No worker thread may still be running
		if ((_computationThread != null && _computationThread.isAlive())
				|| (_visualizationThread != null && _visualizationThread.isAlive())
				|| (_optimizationThread != null && _optimizationThread.isAlive())) {
			throw new RuntimeException("Threads are still alive.");
		}

		// Start a new site
		updateTitleBar("Untitled Site");
		initializeMainFrame();
		setDefaultCursor();
		resetSelectedFile();
		return true;
	}

	/**
	 * Must be called off the event thread because of the invokeAndWait below. If there are unsaved
	 * changes and newHandler is declined or fails, nothing is opened.
	 */
	static void openHandler() {
		if (_unsavedChanges && !newHandler()) {
			setDefaultCursor();
			return;
		}
		try {
			// Starts at -2, which matches none of the chooser's return values (APPROVE_OPTION 0,
			// CANCEL_OPTION 1, ERROR_OPTION -1).
			final SynchronizedInteger option = new SynchronizedInteger(-2);
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					FILE_CHOOSER.setAcceptAllFileFilterUsed(false);
					FILE_CHOOSER.setDialogTitle("Choose a .site file to open...");
					FILE_CHOOSER.setFileFilter(new ExtensionFileFilter(".site", "Site Files (.site)"));
					FILE_CHOOSER.setFileSelectionMode(JFileChooser.FILES_ONLY);
					setDefaultCursor();
					option.set(FILE_CHOOSER.showOpenDialog(MAIN_FRAME));
					// The filters are reset so that later dialogs do not start with the .site
					// filter still applied.
					FILE_CHOOSER.resetChoosableFileFilters();
					if (option.get() == JFileChooser.APPROVE_OPTION) {
						// openSiteFile starts its own thread, so this callback returns at once and
						// the event thread stays free.
						openSiteFile(FILE_CHOOSER.getSelectedFile());
					}
				}
			});
		} catch (Exception e) {
			// If showing the chooser fails, the chooser is hidden and the cursor restored later on
			// the event thread.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					FILE_CHOOSER.setVisible(false);
					setDefaultCursor();
				}
			});
		}
	}

	/**
	 * While an optimization runs, this only sets a close request on the optimizer panel and shows
	 * no save prompt. Otherwise it goes to the unsaved-changes check, which may end the process.
	 */
	public static void closeHandler() {
		// A running optimization is stopped before closing
		if (_optimizationThread != null && _optimizationThread.isAlive()) {
			_mainPanel._samplingPlanOptimizerPanel.setWantClose(true);
		} else {
			unsavedChangesHandler();
		}
	}

	/**
	 * Must run off the event thread. The modal setVisible inside invokeAndWait blocks until the
	 * user answers, so getValue afterwards holds the choice. Cancel, closing the dialog or a
	 * failed save keeps the window open; every other path exits with status 0.
	 */
	public static void unsavedChangesHandler() {
		if (_unsavedChanges) {
			JOptionPane confirm = new JOptionPane("Save changes to site \"" + _siteFileName + "\"?",
					JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION);
			setConfirmationDialogButtons(confirm);
			final JDialog confirmDialog = confirm.createDialog(MAIN_FRAME, "Save Changes?");
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						confirmDialog.setVisible(true);
						confirmDialog.toFront();
					}
				});
			} catch (Exception e) {
			}
			Object selectedValue = confirm.getValue();
			int selInt;
			if (selectedValue != null) {
				selInt = (Integer) selectedValue;
			} else {
				selInt = JOptionPane.CANCEL_OPTION;
			}
			confirmDialog.dispose();
			if (selInt == JOptionPane.YES_OPTION) {
				if (!saveHandler(false)) {
					MAIN_FRAME.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
					return;
				}
			} else if (selInt == JOptionPane.CANCEL_OPTION || selInt == JOptionPane.CLOSED_OPTION) {
				MAIN_FRAME.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
				return;
			}
		}
		destroyAll();
		System.exit(0);
	}

	/**
	 * A file is chosen when there is none yet, when forceChooseFile asks for Save As, or when the
	 * earlier file no longer exists. The flag starts true and is cleared by the helper when the
	 * user backs out, which returns false without saving.
	 */
	public static boolean saveHandler(boolean forceChooseFile) {
		// Ask for a file if there is none yet
		if (_siteFile == null || forceChooseFile || !_siteFile.exists()) {
			final SynchronizedBoolean flag = new SynchronizedBoolean(true);
			try {
				if (!SwingUtilities.isEventDispatchThread()) {
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							saveHandlerHelper(flag);
						}
					});
				} else {
					saveHandlerHelper(flag);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!flag.get()) {
				return false;
			}
		}
		return saveSiteFile();
	}

	/**
	 * Runs on the event thread, so the setSelectedFile call here runs directly. For example,
	 * "Untitled Site" is suggested as "Untitled Site.site", and a chosen "plan" is saved as
	 * "plan.site".
	 */
	private static void saveHandlerHelper(SynchronizedBoolean flag) {
		FILE_CHOOSER.setAcceptAllFileFilterUsed(false);
		FILE_CHOOSER.setFileSelectionMode(JFileChooser.FILES_ONLY);
		FILE_CHOOSER.setDialogTitle("Choose a name and location to save this .site file...");
		FILE_CHOOSER.setFileFilter(new ExtensionFileFilter(".site", "Site Files (.site)"));
		setSelectedFile(new File(_siteFileName.endsWith(".site") ? _siteFileName : _siteFileName + ".site"));
		FILE_CHOOSER.setApproveButtonText("Save Site");
		int option = FILE_CHOOSER.showSaveDialog(MAIN_FRAME);
		FILE_CHOOSER.resetChoosableFileFilters();
		if (option == JFileChooser.APPROVE_OPTION) {
			_siteFile = FILE_CHOOSER.getSelectedFile();
			if (!_siteFile.getPath().endsWith(".site")) {
				_siteFile = new File(_siteFile.getPath() + ".site");
			}

			// Confirm overwriting an existing file
			if (_siteFile.exists()) {
				int result = JOptionPane.showConfirmDialog(MAIN_FRAME,
						"File \"" + _siteFile.getPath() + "\" already exists.  Overwrite?", "Confirm Overwrite",
						JOptionPane.OK_CANCEL_OPTION);
				// A declined overwrite clears _siteFile, so the next save asks for a location
				// again.
				if (result != JOptionPane.OK_OPTION) {
					_siteFile = null;
					flag.set(false);
				}
			}
		} else {
			flag.set(false);
		}
	}

	/**
	 * The whole site is serialized into memory first so that its byte count is known for the
	 * progress monitor. It is then written as a single zip entry named "site.tmp"; openSiteFile
	 * reads the first entry whatever its name.
	 */
	public static boolean saveSiteFile() {
		FileOutputStream thisFileOutputStream = null;
		BufferedOutputStream thisBufferedOutputStream = null;
		ObjectOutputStream thisObjectOutputStream = null;
		ZipOutputStream thisZipOutputStream = null;
		OutputStream stream = null;
		ByteArrayOutputStream baos = null;
		try {
			setBusyCursor();

			// Serialize the site into memory to know its size
			baos = new ByteArrayOutputStream();
			thisObjectOutputStream = new ObjectOutputStream(baos);
			thisObjectOutputStream.writeObject(_thisSite);
			byte[] bytes = baos.toByteArray();
			int fileSize = bytes.length;
			baos.close();
			thisObjectOutputStream.close();

			// Write the serialized site as a single zip entry
			thisFileOutputStream = new FileOutputStream(_siteFile);
			// When the frame is minimized, bytes are written without a progress dialog.
			if (MAIN_FRAME.isMinimized()) {
				stream = thisFileOutputStream;
			} else {
				stream = new ProgressMonitorOutputStream(MAIN_FRAME,
						"Saving \"" + _siteFile.getAbsolutePath() + "\"", thisFileOutputStream, fileSize);
			}
			thisBufferedOutputStream = new BufferedOutputStream(stream);
			thisZipOutputStream = new ZipOutputStream(thisBufferedOutputStream);
			thisZipOutputStream.putNextEntry(new ZipEntry("site.tmp"));
			thisZipOutputStream.write(bytes);
			// Closing the zip stream finishes the entry and writes the archive directory. Only
			// after that are the title updated and the site marked as saved.
			thisZipOutputStream.close();
			updateTitleBar(_siteFile.getName());
			changed(false);
		} catch (InterruptedIOException excp) {
			setDefaultCursor();
			JOptionPane.showMessageDialog(MAIN_FRAME,
					"<html>Saving interrupted by user.  <p>ALERT:  The partially saved file will be deleted.<br>If you had chosen to overwrite an existing file, it has already been deleted.</html>",
					"Saving cancelled", JOptionPane.WARNING_MESSAGE);
			boolean deleted = _siteFile.delete();
			if (!deleted) {
				JOptionPane.showMessageDialog(MAIN_FRAME, "<html>The partially saved file could not be deleted.</html>",
						"File deletion error", JOptionPane.WARNING_MESSAGE);
			}
			return false;
		} catch (IOException excp) {
			setDefaultCursor();
			_siteFile = null;
			try {
				// Determine the needed space for the message
				ByteArrayOutputStream baoss = new ByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(baoss);
				oos.writeObject(_thisSite);
				byte[] buf = baoss.toByteArray();
				oos.close();
				baoss.close();
				NumberFormat nf = NumberFormat.getInstance();
				nf.setMaximumFractionDigits(2);
				nf.setGroupingUsed(true);
				JOptionPane.showMessageDialog(MAIN_FRAME,
						"<html>File could not be saved.  <br>Check that there is enough space (at least "
								+ nf.format(buf.length / Math.pow(2.0, 20.0)) + " MB) "
								+ "<br>and that you have write permissions "
								+ "to the location you are attempting to write to.</html>",
						"Save Error", JOptionPane.ERROR_MESSAGE);
				return false;
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(MAIN_FRAME, "File could not be saved.", "Save Error",
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
		} finally {
			// Close the streams and reset the cursor
			try {
				if (thisZipOutputStream != null)
					thisZipOutputStream.close();
				if (thisObjectOutputStream != null)
					thisObjectOutputStream.close();
				if (thisFileOutputStream != null)
					thisFileOutputStream.close();
				if (thisBufferedOutputStream != null)
					thisBufferedOutputStream.close();
				if (stream != null)
					stream.close();
			} catch (Exception excp) {
			}
			// Placed in finally so the cursor is also restored after a successful save.
			setDefaultCursor();
		}
		return true;
	}

	/**
	 * Sets _exiting, interrupts the worker threads and disposes the frame. unsavedChangesHandler
	 * calls System.exit right after this.
	 */
	private static void destroyAll() {
		_exiting = true;
		interruptAllThreads();
		if (MAIN_FRAME != null) {
			MAIN_FRAME.dispose();
		}
	}

	public static void setSiteFileName(String newSiteFileName) {
		_siteFileName = newSiteFileName;
	}

	public static boolean hasCustomModelSettings() {
		return _thisSite._hasCustomModelSettings;
	}

	public static boolean hasCustomCOCWeights() {
		return !_thisSite._combinationWeighting.isDefault();
	}

	public static boolean hasCustomSamplingLocationConstraints() {
		// Whether the constraints count as default is judged for the site's current domain.
		return !_thisSite._samplingLocationConstraints.areAllDefaults(_thisSite._domain);
	}

	public static boolean hasOptimizationResults() {
		// Reports results when either population is present, or when the optimizer panel is in its
		// aborted state even with no population.
		if (_thisSite._population == null && _thisSite._oldPopulation == null
				&& !_mainPanel._samplingPlanOptimizerPanel.isInAbortedState()) {
			return false;
		}
		return true;
	}

	public static boolean hasVisualizedModel() {
		if (_thisSite._modelVisualizationData != null) {
			return true;
		}
		return false;
	}

	public static boolean hasVisualizedUncertainty() {
		if (_thisSite._uncertaintyMapData != null) {
			return true;
		}
		return false;
	}

	public static boolean hasMassMetricData() {
		if (_thisSite._massMetricData != null) {
			return true;
		}
		return false;
	}

	public static boolean hasMassMetricFluxData() {
		// Tests for emptiness rather than null, because this data is cleared in place by
		// resetMassMetricFluxData.
		return !_thisSite._massFluxData.isEmpty();
	}

	/**
	 * Each reset ends with changed(true), which also clears _isNew and marks the site unsaved.
	 */
	public static void resetResults() {
		_thisSite._oldPopulation = null;
		_thisSite._population = null;
		_mainPanel.resetSamplingPlanOptimizerPanel();
		changed(true);
	}

	public static void resetUncertaintyData() {
		_thisSite._uncertaintyColorMaps = null;
		_thisSite._uncertaintyMapData = null;
		_thisSite._uncertaintyMapSamples = null;
		_thisSite._uncertaintyMapInfo = null;
		_thisSite._uncertaintyMapsRange = null;
		_thisSite._uncertaintyMapsRanges = null;
		changed(true);
	}

	public static void resetModelVisualizationData() {
		_thisSite._modelVisualizationData = null;
		_thisSite._modelVisualizationSamples = null;
		_thisSite._modelVisualizationInfo = null;
		_thisSite._modelVisualizationColorMaps = null;
		_thisSite._modelVisualizationRange = null;
		_thisSite._modelVisualizationRanges = null;
		changed(true);
	}

	public static void resetMassMetricFluxData() {
		_thisSite._massFluxData.clear();
		_thisSite._massFluxLines.clear();
		changed(true);
	}

	public static void resetMassMetricData() {
		_thisSite._massMetricData = null;
		changed(true);
	}

	public static void resetSamplingLocationConstraints() {
		// The constraints are rebuilt from the valid location names and the domain. The GA
		// parameters are then replaced by a new object built from the location count and these
		// constraints, so earlier GA values are not carried over.
		_thisSite._samplingLocationConstraints = new SamplingConstraints(_thisSite._validSamplingLocationNameStrings,
				_thisSite._domain);
		_thisSite._gaParameters = new GAParameters(_thisSite._numValidSamplingLocations,
				_thisSite._samplingLocationConstraints);
		changed(true);
	}

	/**
	 * Builds the search space from the location coordinates and constraints, then copies the
	 * site's GA settings into it. Individuals are always binary, crossover is uniform and
	 * selection is a tournament, with or without replacement as the site's flag chooses.
	 */
	public static EMOParameters getEMOParameters() {
		EMOParameters emoParameters = EMOParameters.convertSpaceToEMOParameters(
				GenSamplingLocationFrequencySpace.genSamplingFrequencySpace(
						_thisSite._validSamplingLocationCoordinateStrings, _thisSite._samplingLocationConstraints));

		// Copy the genetic algorithm settings of the site
		emoParameters.setMaxGenerations((Integer) _thisSite._gaParameters.maxGenerations.getValue());
		emoParameters.populationSize = (Integer) _thisSite._gaParameters.populationSize.getValue();
		emoParameters.maxPopulationSize = _thisSite._gaParameters.maxPopulationSize();
		emoParameters.createBinaryIndividuals = true;
		emoParameters.crossover = new UniformCrossover((Double) _thisSite._gaParameters.crossoverProbability.getValue());
		emoParameters.mutation = new Mutation((Double) _thisSite._gaParameters.mutationProbability.getValue());
		if (_thisSite._gaParameters.tournamentReplacement.getValue()) {
			emoParameters.selection = new TournamentWithReplacement(
					(Integer) _thisSite._gaParameters.tournamentSize.getNumericValue());
		} else {
			emoParameters.selection = new TournamentWithoutReplacement(
					(Integer) _thisSite._gaParameters.tournamentSize.getNumericValue());
		}

		// One error objective per enabled COC plus cost, or a combined error plus cost
		if (_thisSite._numEnabledCOCs <= 1 || _thisSite._combineObjectives.equals(NO_COMBINATION_STRING)) {
			emoParameters.objectives = new Objective[_thisSite._numEnabledCOCs + 1];
			// Starts at -1 and is passed back on each pass, so each lookup goes on from the index
			// of the previous enabled COC.
			int counter = -1;
			for (int i = 0; i < _thisSite._numEnabledCOCs; i++) {
				counter = _thisSite.findNextEnabledCOC(counter);
				emoParameters.objectives[i] = new MinimizingObjective(
						_thisSite._cocNames[counter] + " " + ERROR_STRING);
			}
			// Cost always takes the last slot, at index _numEnabledCOCs.
			emoParameters.objectives[_thisSite._numEnabledCOCs] = new MinimizingObjective(
					_thisSite._domain.equals("Spatial") ? SAMPLING_COST_SPATIAL_STRING : SAMPLING_COST_TEMPORAL_STRING);
		} else {
			emoParameters.objectives = new Objective[] { new MinimizingObjective("Combined Error Ratio"),
					new MinimizingObjective(_thisSite._domain.equals("Spatial") ? SAMPLING_COST_SPATIAL_STRING
							: SAMPLING_COST_TEMPORAL_STRING) };
		}
		// numObjectives is set from the array length so that it matches whichever branch built the
		// objectives.
		emoParameters.numObjectives = emoParameters.objectives.length;
		return emoParameters;
	}

}
