/*
 * Turns the sampling table already held by SOApplication._thisSite into the site's derived fields,
 * then shows a summary and a grayed data table. loadDataFile starts a DataLoader on the shared
 * Application._ioThread. processData runs off the event thread. It resets the panel on the event
 * thread. For new data it then checks the columns, COC names, locations and dates and fills one
 * date-by-location matrix per COC. checkDataDensity then marks sparse locations, dates and COCs as
 * excluded before the optimization settings are reset. Later steps read site arrays sized and
 * filled by earlier ones, so the order of steps matters; the display is built last on the event
 * thread.
 */
package com.mibetix.hms.opt.application.data;

import com.mibetix.hms.application.Application;
import com.mibetix.hms.application.LicensingException;
import com.mibetix.hms.application.Site;
import com.mibetix.hms.core.datatype.table.DoubleColumn;
import com.mibetix.hms.core.datatype.table.IntColumn;
import com.mibetix.hms.core.datatype.table.MutableTable;
import com.mibetix.hms.core.datatype.table.StringColumn;
import com.mibetix.hms.core.datatype.table.TableUtilities;
import com.mibetix.hms.core.file.input.DataParsingException;
import com.mibetix.hms.core.gui.ColoredTableCellRenderer;
import com.mibetix.hms.core.gui.ProgressMonitorFrame;
import com.mibetix.hms.core.gui.TableScrollPane;
import com.mibetix.hms.core.ltmo.GISMetaData;
import com.mibetix.hms.core.ltmo.GetTableSubsetByFrequency;
import com.mibetix.hms.core.ltmo.GetUniqueGeoLocations;
import com.mibetix.hms.core.ltmo.LTMOUtilities;
import com.mibetix.hms.core.ltmo.facilityid.FacilityID;
import com.mibetix.hms.core.ltmo.parameters.CombinationWeighting;
import com.mibetix.hms.core.ltmo.parameters.domain.FrequencyAlignmentSettings;
import com.mibetix.hms.opt.application.SOApplication;
import com.mibetix.hms.opt.application.runnable.DataLoader;
import com.mibetix.hms.security.SiteLock;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Sampling Data tab of SampleOptimizer: processes the loaded data into SOApplication._thisSite
 * (as the SI data panel does for SI, plus the SO density thresholds, the sampling constraints with
 * the GA settings and the COC weighting) and shows its summary and table.
 */
public final class DataPanel extends JPanel {

	private static final long serialVersionUID = -4419652604528874152L;

	private static final String INFO_PANEL_TIP = "<html>" + "Here, you can view the summary of the loaded site concentration data." + "</html>";
	private static final String TABLE_PANEL_TIP = "<html>" + "Here, you can view the loaded site concentration data." + "</html>";

	/**
	 * Holds the five summary labels in a two-row grid; it stays hidden until showData fills the
	 * labels.
	 */
	private final JPanel _dataInfoPanel = new JPanel(true);
	/**
	 * A 1x1 grid, so the single table scroll pane fills the panel; processData empties it before
	 * each rebuild.
	 */
	private final JPanel _tablePanel = new JPanel(new GridLayout(1, 1));

	private final JLabel _numContams = new JLabel();
	private final JLabel _numSamps = new JLabel();
	private final JLabel _numSamplingLocations = new JLabel();
	private final JLabel _numEvents = new JLabel();
	private final JLabel _sampDates = new JLabel();

	/**
	 * Builds the empty layout once; processData calls setupPanelEvent again, so each load starts
	 * from the same layout.
	 */
	public DataPanel() {
		super(true);

		_dataInfoPanel.setToolTipText(INFO_PANEL_TIP);
		_tablePanel.setToolTipText(TABLE_PANEL_TIP);

		setupPanelEvent();
	}

	/**
	 * Only one IO thread may run at a time: a DataLoader still alive on Application._ioThread
	 * makes this throw instead of starting a second one. The monitor is handed on to the loader.
	 */
	public static void loadDataFile(File fileToLoad, ProgressMonitorFrame PROGRESS_MONITOR) {
		if (Application._ioThread != null && Application._ioThread.isAlive())
			throw new RuntimeException("IO Thread already running");
		else {
			Application._ioThread = new Thread(new DataLoader(fileToLoad, Application.MAIN_FRAME, PROGRESS_MONITOR));
			Application._ioThread.start();
		}
	}

	/**
	 * Removes everything from this panel, including a previously added table panel, and re-adds
	 * only the hidden summary panel; showData adds the table back.
	 */
	private void setupPanelEvent() {
		_dataInfoPanel.removeAll();
		_dataInfoPanel.setLayout(new GridBagLayout());
		this.removeAll();
		this.setLayout(new BorderLayout());

		// Two rows, so the labels fit the minimum window width
		GridBagConstraints layoutRestraints = new GridBagConstraints();
		layoutRestraints.fill = GridBagConstraints.BOTH;
		layoutRestraints.weightx = 1.0 / 3.0;
		layoutRestraints.weighty = 1.0;
		layoutRestraints.gridy = 0;
		layoutRestraints.gridx = 0;
		_dataInfoPanel.add(_numContams, layoutRestraints);
		layoutRestraints.gridx = 1;
		_dataInfoPanel.add(_numSamplingLocations, layoutRestraints);
		layoutRestraints.gridx = 2;
		_dataInfoPanel.add(_numSamps, layoutRestraints);
		layoutRestraints.gridy = 1;
		layoutRestraints.gridx = 0;
		_dataInfoPanel.add(_numEvents, layoutRestraints);
		layoutRestraints.gridx = 1;
		// The date range label spans columns 1 and 2 of the second row; gridwidth is changed only
		// for this last add because the constraints object is reused.
		layoutRestraints.gridwidth = 2;
		_dataInfoPanel.add(_sampDates, layoutRestraints);

		_dataInfoPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Data Summary"));
		_dataInfoPanel.setVisible(false);
		this.add(_dataInfoPanel, BorderLayout.NORTH);

		this.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder()));
	}

	/**
	 * With new data, builds the site from its sampling data; without, only checks the coordinates
	 * of the opened site against the licence. Either way the summary and table are rebuilt. Must run
	 * on a worker thread, since it waits on the event thread.
	 */
	public void processData(final boolean newData, final ProgressMonitorFrame PROGRESS_MONITOR)
			throws DataParsingException, InterruptedException, LicensingException, InvocationTargetException {
		// Captured once, so every field below is written into the same Site object that showData
		// later reads.
		final Site site = SOApplication._thisSite;
		// invokeAndWait blocks until the panel reset is done; called on the event thread it would
		// throw, so this method needs a worker thread.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				DataPanel.this.setupPanelEvent();
				DataPanel.this._tablePanel.removeAll();
				Application.setBusyCursor();
			}
		});

		if (newData) {
			Application.setDefaultCursor();
			if (PROGRESS_MONITOR.isMonitorClosed())
				PROGRESS_MONITOR.update(Application.MAIN_FRAME, "Processing data", "Parsing file");
			PROGRESS_MONITOR.setNote0("Checking data");
			// Must come first: everything below reads columns 0 to 3 as Date, SiteID,
			// EastCoordinate and NorthCoordinate.
			checkColumns(site._samplingData, PROGRESS_MONITOR);

			// Columns 0-3 are Date, SiteID, EastCoordinate and NorthCoordinate; every later column
			// is one COC.
			site._numNonConcentrationColumns = 4;
			site._numDimensions = 2;
			site._totalNumSamples = site._samplingData.getNumRows();
			// For example, a table with 7 columns gives 7 - 4 = 3 COCs.
			site._numCOCs = site._samplingData.getNumColumns() - site._numNonConcentrationColumns;

			site._cocNames = new String[site._numCOCs];
			// New boolean arrays start all false, so no COC is enabled or excluded until
			// checkDataDensity sets them.
			site._enabledCOCs = new boolean[site._numCOCs];
			site._excludedCOCs = new boolean[site._numCOCs];
			for (int i = 0; i < site._numCOCs; i++)
				site._cocNames[i] = site._samplingData.getColumnLabel(i + site._numNonConcentrationColumns);
			// Compares every pair once. For names "TCE", "PCE", "TCE", the pair i = 0, j = 2
			// matches and the file is rejected.
			for (int i = 0; i < site._numCOCs; i++) {
				for (int j = i + 1; j < site._numCOCs; j++) {
					if (site._cocNames[i].equals(site._cocNames[j]))
						throw new DataParsingException("Duplicate COC Names - \"" + site._cocNames[i] + "\" is present in more than one column.  Please correct this problem and try again.");
				}
			}

			site._locationMap = LTMOUtilities.getSamplingLocationMap(site._samplingData);
			site.createSamplingLocationNameMap();

			// One coordinate string per distinct location, e.g. "100.0,200.0"
			final MutableTable uniqueGeoLocations = GetUniqueGeoLocations.getUniqueGeoLocations(site, false);
			final int numCoords = GISMetaData.getNumGeoColumns(uniqueGeoLocations);
			final int[] geoCols = GISMetaData.getGeoColumns(uniqueGeoLocations);
			site._numSamplingLocations = uniqueGeoLocations.getNumRows();
			site._samplingLocationCoordinateStrings = new String[site._numSamplingLocations];
			for (int i = 0; i < site._numSamplingLocations; i++) {
				String coordinates = "";
				// Joins the coordinates with commas and no trailing comma; two geo columns give
				// "x,y".
				for (int j = 0; j < numCoords; j++) {
					coordinates += uniqueGeoLocations.getDouble(i, geoCols[j]);
					if (j != numCoords - 1)
						coordinates += ",";
				}
				site._samplingLocationCoordinateStrings[i] = coordinates;
			}
			// The licence bounds are checked only when the site lock is locked.
			if (Application._siteLock.isLocked())
				validateCoordinates(uniqueGeoLocations, site._numSamplingLocations, Application._siteLock, site._facilityID);
			// Distinct SiteID values from column 1 must match the distinct coordinate rows one to
			// one. Any difference in count, for example two names on one coordinate pair, rejects
			// the file after closing the monitor.
			site._samplingLocationNameStrings = site._samplingData.uniqueValues(1);
			if (site._samplingLocationNameStrings.length != site._numSamplingLocations) {
				PROGRESS_MONITOR.closeMonitor();
				throw new DataParsingException("There are at least two sampling locations which share the same coordinates.  Please correct this problem and try again.");
			}
			// Excluded flags are kept per COC, so a location can be dropped for one COC and kept
			// for another; all start false.
			site._excludedSamplingLocations = new boolean[site._numCOCs][site._numSamplingLocations];

			// The distinct dates, in key order of the Date column
			final TreeMap<String, Integer> uniqueDates = site._samplingData.uniqueValuesWithCountsTreeMap(0);
			site._numDates = uniqueDates.size();
			// Spatial data has one date and one sample per location
			site._dataIsSpatial = site._numDates == 1 && site._numSamplingLocations == site._totalNumSamples;
			site._dates = new double[site._numDates];
			site._dateStrings = new String[site._numDates];
			// Per-COC date exclusions, also all false until the density check.
			site._excludedDates = new boolean[site._numCOCs][site._numDates];

			// A cancel from the progress monitor ends processing as an InterruptedException.
			if (PROGRESS_MONITOR.isCancelled())
				throw new InterruptedException();

			PROGRESS_MONITOR.setNote0("Checking dates present in data");
			final Iterator<String> uniqueDatesIterator = uniqueDates.keySet().iterator();
			for (int index = 0; uniqueDatesIterator.hasNext(); index++) {
				// The Date key is parsed as a number and truncated to an int before it is
				// normalized.
				final int gregorianDate = (int) Double.parseDouble(uniqueDatesIterator.next());
				final double date = GetTableSubsetByFrequency.getNormalizedValidDate(gregorianDate);
				final String dateString = GetTableSubsetByFrequency.getNormalizedValidDateString(gregorianDate);
				// Two raw dates in the same quarter reject the file.
				if (TableUtilities.getDoubleRowIndex(date, site._dates) >= 0) {
					Application.setDefaultCursor();
					throw new DataParsingException("Date " + LTMOUtilities.sdf3.format(LTMOUtilities.convertToGregorianDate(gregorianDate)) + ", which falls in "
							+ dateString + ", is invalid because there is already a report date for that quarter.  " +
							"Please fix this problem and try again.");
				}
				// _dates and _dateStrings share an index, the position of the key in the map's
				// order.
				site._dates[index] = date;
				site._dateStrings[index] = dateString;
			}
			// The alignment settings start from _dates[0], the first date in map order.
			site._frequencyAlignmentSettings = new FrequencyAlignmentSettings(site._dates[0]);

			// One matrix per COC: row j is date j, column k + 1 is sampling location k, all missing at first.
			final MutableTable[] samplingMatrices = new MutableTable[site._numCOCs];
			// Template of all-missing flags. Each location column gets its own copy, so marking
			// one cell present does not touch another column.
			final boolean[] missingValues = new boolean[site._numDates];
			Arrays.fill(missingValues, true);
			for (int i = 0; i < site._numCOCs; i++) {
				samplingMatrices[i] = new MutableTable();
				samplingMatrices[i].setLabel(site._cocNames[i]);
				final IntColumn dateFieldColumn = new IntColumn(site._numDates);
				dateFieldColumn.setLabel("Date");
				for (int j = 0; j < site._numDates; j++)
					dateFieldColumn.setInt((int) Math.round(site._dates[j]), j);
				samplingMatrices[i].addColumn(dateFieldColumn);
				for (int j = 0; j < site._numSamplingLocations; j++) {
					final DoubleColumn samplingLocationsColumn = new DoubleColumn(site._numDates);
					samplingLocationsColumn.setLabel(site._samplingLocationNameStrings[j]);
					samplingLocationsColumn.setMissingValues(Arrays.copyOf(missingValues, missingValues.length));
					samplingMatrices[i].addColumn(samplingLocationsColumn);
				}
			}
			PROGRESS_MONITOR.setNote0("Sorting data (can take a while to complete)");
			// Sorted on columns 0 and 1, Date then SiteID, before the rows are spread into the
			// matrices.
			site._samplingData.multiSort(new int[] { 0, 1 });
			PROGRESS_MONITOR.setNote0("Checking data for duplicate samples");
			// Each present concentration fills one matrix cell (normalized date, location). If the
			// cell is already filled, two rows of that location fall on the same normalized date
			// for that COC. For example, two samples of one location in January and February of
			// the same quarter, both with a TCE value, reject the file. A row whose TCE value is
			// missing fills nothing.
			for (int i = 0; i < site._samplingData.getNumRows(); i++) {
				final int dateIndex = GetTableSubsetByFrequency.getNormalizedDateIndex(site._samplingData.getInt(i, 0), site._dates);
				final String thisLocationStr = site._samplingData.getString(i, 1);
				for (int j = 0; j < site._numCOCs; j++) {
					if (!site._samplingData.isValueMissing(i, j + site._numNonConcentrationColumns)) {
						// Location names are unique (checked above), so the label finds that
						// location's column.
						final int locIndex = samplingMatrices[j].getColumnIndex(thisLocationStr);
						if (samplingMatrices[j].isValueMissing(dateIndex, locIndex)) {
							samplingMatrices[j].setDouble(site._samplingData.getDouble(i, j + site._numNonConcentrationColumns), dateIndex, locIndex);
							samplingMatrices[j].setValueToMissing(false, dateIndex, locIndex);
						} else {
							throw new DataParsingException("<html>Sampling location " + thisLocationStr + " has a duplicate sample for " +
									site._cocNames[j] + " in " + GetTableSubsetByFrequency.getNormalizedDateString(site._samplingData.getInt(i, 0), site._dates, site._dateStrings) +
									".  <p><p>Please remove all duplicate samples and try again.</html>");
						}
					}
				}
			}

			PROGRESS_MONITOR.setNote0("Checking data density");
			// Sets the exclusion flags and the enabled-COC arrays that every step below reads,
			// including the COC weighting.
			checkDataDensity(site, samplingMatrices, PROGRESS_MONITOR);
			PROGRESS_MONITOR.setNote0("Setting up site data");
			// Reads _excludedDates, so it has to follow checkDataDensity.
			setupValidDateInformation(site);
			site.setupValidSamplingLocationInformation();
			site.setupAllValidDates();
			if (site._dataIsSpatial)
				site._domain = Application.SPATIAL_DOMAIN_STRING;
			if (SOApplication.SO_APPLICATION_PARAMS.warnForLowDataDensity.getValue())
				warnForLowDataDensity(site);

			// What the optimization needs: the sampling constraints with their GA settings, and the COC weights
			PROGRESS_MONITOR.setNote0("Initializing optimization settings");
			// Sampling constraints and COC weights are rebuilt for the new site; the weighting
			// covers only the COCs left enabled by the density check.
			SOApplication.resetSamplingLocationConstraints();
			site._combinationWeighting = new CombinationWeighting(site._enabledCOCStrings);

			PROGRESS_MONITOR.setNote0("Initializing model defaults");
			PROGRESS_MONITOR.setNote1("Can take a while ...");
			SOApplication._mainPanel._settingsPanel.resetModelPanelSettings();
		} else {
			// An opened site keeps its data; only the coordinate check runs.
			validateCoordinates(GetUniqueGeoLocations.getUniqueGeoLocations(site, false), site._numSamplingLocations,
					Application._siteLock, site._facilityID);
		}

		// The display is built on the event dispatch thread after every site field above is set.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Runs only after every site field above is set, and blocks the worker until the
				// display is built.
				showData(site, PROGRESS_MONITOR);
			}
		});
	}

	/**
	 * Fills the summary labels and the data table; cells of excluded COCs, dates and locations are
	 * grayed.
	 */
	private void showData(final Site site, final ProgressMonitorFrame PROGRESS_MONITOR) {
		// Runs on the event thread and ends by closing the monitor, so it marks the end of a
		// successful load.
		Application.setBusyCursor();

		// Minimum and maximum of the Date column give the two ends of the date range label.
		final double[] dateRange = site._samplingData.getMinMax(0);
		_numContams.setText("COC's: " + site._numCOCs);
		_numSamps.setText("Number of samples: " + site._totalNumSamples);
		_numEvents.setText("Number of sampling events: " + site._numDates);
		// The count of valid locations comes from the site, set during processing for new data or
		// kept by an opened site.
		_numSamplingLocations.setText("Number of valid sampling locations: " + site._numValidSamplingLocations);
		_sampDates.setText("Sample date range: " + LTMOUtilities.convertToGregorianDate(dateRange[0], LTMOUtilities.longFormat) + " - "
				+ LTMOUtilities.convertToGregorianDate(dateRange[1], LTMOUtilities.longFormat));
		_dataInfoPanel.setVisible(true);

		// The display copy shows column 0 as date text; the other columns are cloned.
		final MutableTable dataTable = new MutableTable();
		// Column 0 is rebuilt as formatted date text under the original label, so the table shows
		// dates, not raw numbers.
		final StringColumn sc = new StringColumn(site._samplingData.getNumRows(), site._samplingData.getColumnLabel(0));
		for (int i = 0; i < site._samplingData.getNumRows(); i++)
			sc.setString(LTMOUtilities.convertToGregorianDate(site._samplingData.getDouble(i, 0), LTMOUtilities.longFormat), i);
		dataTable.insertColumn(sc, 0);
		// The remaining columns are cloned, so the display table holds its own column objects.
		for (int i = 1; i < site._samplingData.getNumColumns(); i++)
			dataTable.insertColumn(site._samplingData.getColumn(i).clone(), i);

		// Indexed by table row and COC, as the table's data columns are the COC columns.
		final int numRows = dataTable.getNumRows();
		// Indexed [table row][COC]; table rows line up with _samplingData rows because the copy
		// keeps their order.
		final boolean[][] grayCells = new boolean[numRows][site._numCOCs];
		for (int j = 0; j < site._numCOCs; j++) {
			for (int i = 0; i < numRows; i++) {
				// A cell is grayed when its COC is excluded, or its normalized date or its SiteID
				// location is excluded for that COC. For example, a row whose location was dropped
				// for TCE grays only the TCE cell.
				grayCells[i][j] = site._excludedCOCs[j]
						|| site._excludedDates[j][GetTableSubsetByFrequency.getNormalizedDateIndex(site._samplingData.getDouble(i, 0), site._dates)]
						|| site._excludedSamplingLocations[j][TableUtilities.getStringRowIndex(site._samplingData.getString(i, 1), site._samplingLocationNameStrings)];
			}
		}

		// Row number, Date, SiteID and the two coordinates form the fixed row header.
		final TableScrollPane dataScrollPane = new TableScrollPane(dataTable, -1, true, 5, Application.MAIN_FRAME.getSize(),
				SwingConstants.RIGHT);
		for (int i = 0; i < dataScrollPane._jTable.getColumnCount(); i++)
			dataScrollPane._jTable.getColumnModel().getColumn(i).setCellRenderer(new ColoredTableCellRenderer(Color.LIGHT_GRAY, grayCells));
		dataScrollPane._jTable.setFocusable(false);
		_tablePanel.add(dataScrollPane);
		_tablePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Sampling data"));
		// The table panel is added after the layout is built, so revalidate is needed for it to
		// appear.
		add(_tablePanel, BorderLayout.CENTER);
		revalidate();

		PROGRESS_MONITOR.closeMonitor();
		Application.setDefaultCursor();
	}

	/**
	 * Each coordinate of the first numSampling unique locations is checked against the site lock
	 * bounds, chosen by column label; the first value outside its bounds throws.
	 */
	private static void validateCoordinates(MutableTable uniqueGeoLocations, int numSampling, SiteLock siteLock, FacilityID facilityID) throws LicensingException {
		final int numCoords = GISMetaData.getNumGeoColumns(uniqueGeoLocations);
		final int[] geoCols = GISMetaData.getGeoColumns(uniqueGeoLocations);
		// Only the first numSampling unique locations are checked; the first coordinate out of
		// bounds stops the check.
		for (int i = 0; i < numSampling; i++)
			for (int j = 0; j < numCoords; j++) {
				final double thisCoord = uniqueGeoLocations.getDouble(i, geoCols[j]);
				final String coordName = uniqueGeoLocations.getColumnLabel(geoCols[j]);
				// Bounds are inclusive. With minX 0 and maxX 1000, an east value of 1000 passes
				// and 1000.5 fails. Geo columns with other labels are never checked.
				if ((coordName.equals("EastCoordinate") && (thisCoord < siteLock.minX || thisCoord > siteLock.maxX))
						|| coordName.equals("NorthCoordinate") && (thisCoord < siteLock.minY || thisCoord > siteLock.maxY)
						|| (coordName.equals("ElevationCoordinate") && (thisCoord < siteLock.minZ || thisCoord > siteLock.maxZ))) {

					// " (name @ location)", " (name)", " (location)" or " "
					String thisLicenseString = " ";
					final String siteName = facilityID.getSiteName();
					final String siteLocation = facilityID.getSiteLocation();
					// For example, a site name "Plant" with an empty location gives " (Plant)",
					// and both empty give " ".
					if (!siteName.equals("") || !siteLocation.equals(""))
						thisLicenseString += "(";
					if (!siteName.equals("")) {
						thisLicenseString += siteName;
						if (!siteLocation.equals(""))
							thisLicenseString += " @ " + siteLocation;
						thisLicenseString += ")";
					} else if (!siteLocation.equals(""))
						thisLicenseString += siteLocation + ")";

					// Thrown as a LicensingException, which ends processing before the display is
					// built.
					throw new LicensingException("<html>Sorry, but this software is limited to working with the site to which it was licensed: <p>" + thisLicenseString
							+ ".  <p><p><b>The file you have attempted to load does not appear to belong to this site<br>and cannot be processed with your current license.</b><p><p>Please acquire either a license for this new site, a full retail license,<br>or contact technical support if you believe that this is an error.<p><p>For more information, please see <a href=\"http://www.software-vendor.example/\">http://www.software-vendor.example/</a>.<p><p><i><u>Use of this software in violation of the license terms is a violation of US and international copyright law.</i></u></html>");
				}
			}
	}

	/**
	 * Counts the samples per date and per location, then excludes, until nothing changes, the
	 * locations with fewer than SOApplication.MIN_NUM_SAMPLES_PER_LOCATION samples (one for spatial
	 * data) and the dates with fewer samples than the model needs (MIN_NUM_SAMPLES_KRIGING or
	 * MIN_NUM_SAMPLES_IDW). A COC left without a valid date or with fewer valid locations than the
	 * model needs is excluded; the file is rejected when every COC is.
	 */
	private static void checkDataDensity(final Site site, final MutableTable[] samplingMatrices, final ProgressMonitorFrame PROGRESS_MONITOR)
			throws DataParsingException, InterruptedException {
		// The per-date minimum depends on the model type; it is also the least number of valid
		// locations a COC may keep.
		final int minPerDate = site._modelType.equals(Application.KRIGING_STRING) ? SOApplication.MIN_NUM_SAMPLES_KRIGING : SOApplication.MIN_NUM_SAMPLES_IDW;
		// Spatial data has one sample per location, so any stricter minimum would drop every
		// location.
		final int minPerLocation = site._dataIsSpatial ? 1 : SOApplication.MIN_NUM_SAMPLES_PER_LOCATION;

		// Location k of a sampling matrix sits in column k + 1, because column 0 holds the Date.
		site._numSamplesPerDate = new int[site._numCOCs][site._numDates];
		site._numSamplesPerLocation = new int[site._numCOCs][site._numSamplingLocations];
		countSamples(site, samplingMatrices);
		if (PROGRESS_MONITOR.isCancelled())
			throw new InterruptedException();

		Application.setBusyCursor();
		// Dropping a location lowers date counts and dropping a date lowers location counts, so
		// passes repeat until one excludes nothing. Flags only go from false to true, so the loop
		// ends. Example with minPerLocation 2 and minPerDate 3: location A with 1 sample is
		// dropped. A date that had 3 samples, one from A, falls to 2 and is dropped. That can push
		// location B below 2 in the next pass.
		boolean changed = true;
		while (changed) {
			changed = false;
			for (int i = 0; i < site._numCOCs; i++) {
				if (site._excludedCOCs[i])
					continue;
				for (int k = 0; k < site._numSamplingLocations; k++)
					if (!site._excludedSamplingLocations[i][k] && site._numSamplesPerLocation[i][k] < minPerLocation) {
						site._excludedSamplingLocations[i][k] = true;
						changed = true;
					}
			}
			// Recounting between the two phases makes the date check see the locations just
			// dropped.
			countSamples(site, samplingMatrices);
			for (int i = 0; i < site._numCOCs; i++) {
				if (site._excludedCOCs[i])
					continue;
				for (int j = 0; j < site._numDates; j++)
					if (!site._excludedDates[i][j] && site._numSamplesPerDate[i][j] < minPerDate) {
						site._excludedDates[i][j] = true;
						changed = true;
					}
			}
			// Recounted again, so the next pass and warnForLowDataDensity see the final counts.
			countSamples(site, samplingMatrices);
		}

		int criticalCOCs = 0;
		for (int i = 0; i < site._numCOCs; i++) {
			int numValidDates = 0;
			for (int j = 0; j < site._numDates; j++)
				if (!site._excludedDates[i][j])
					numValidDates++;
			int numValidLocations = 0;
			for (int k = 0; k < site._numSamplingLocations; k++)
				if (!site._excludedSamplingLocations[i][k])
					numValidLocations++;
			// A COC with no valid date, or with fewer valid locations than one date needs, cannot
			// be modelled and is excluded.
			if (numValidDates < 1 || numValidLocations < minPerDate) {
				site._excludedCOCs[i] = true;
				criticalCOCs++;
			}
		}
		// Only new data reaches here, where _excludedCOCs starts all false, so equality means
		// every COC was excluded.
		if (criticalCOCs == site._numCOCs) {
			Application.setDefaultCursor();
			PROGRESS_MONITOR.closeMonitor();
			throw new DataParsingException("Insufficient data to perform analysis.  Please check the input file and try again.");
		}

		site._numEnabledCOCs = 0;
		for (int i = 0; i < site._numCOCs; i++) {
			site._enabledCOCs[i] = !site._excludedCOCs[i];
			if (site._enabledCOCs[i])
				site._numEnabledCOCs++;
		}
		site._enabledCOCsIntArray = new int[site._numEnabledCOCs];
		site._enabledCOCStrings = new String[site._numEnabledCOCs];
		// Starting from -1, each findNextEnabledCOC call is given the previous result, filling the
		// index and name arrays of the enabled COCs.
		int prevCOC = -1;
		for (int i = 0; i < site._numEnabledCOCs; i++) {
			prevCOC = site.findNextEnabledCOC(prevCOC);
			site._enabledCOCsIntArray[i] = prevCOC;
			site._enabledCOCStrings[i] = site._cocNames[prevCOC];
		}
	}

	/**
	 * Counts, per COC, the samples of each date and of each location, leaving out excluded COCs,
	 * dates and locations.
	 */
	private static void countSamples(final Site site, final MutableTable[] samplingMatrices) {
		// Counts are reset to zero on every call, so repeated calls do not add up; an excluded COC
		// keeps all zeros.
		for (int i = 0; i < site._numCOCs; i++) {
			Arrays.fill(site._numSamplesPerDate[i], 0);
			Arrays.fill(site._numSamplesPerLocation[i], 0);
			if (site._excludedCOCs[i])
				continue;
			for (int j = 0; j < site._numDates; j++) {
				if (site._excludedDates[i][j])
					continue;
				for (int k = 0; k < site._numSamplingLocations; k++)
					if (!site._excludedSamplingLocations[i][k] && !samplingMatrices[i].isValueMissing(j, k + 1)) {
						site._numSamplesPerDate[i][j]++;
						site._numSamplesPerLocation[i][k]++;
					}
			}
		}
	}

	/**
	 * Collects, per COC, the non-excluded dates in _dates order.
	 */
	private static void setupValidDateInformation(final Site site) {
		// New int arrays start at zero, so each COC's count is built up by the loop below.
		site._numValidDates = new int[site._numCOCs];
		site._validDates = new double[site._numCOCs][];
		for (int j = 0; j < site._numCOCs; j++) {
			for (int i = 0; i < site._numDates; i++)
				if (!site._excludedDates[j][i])
					site._numValidDates[j]++;
			// For example, 4 dates with date 1 excluded give [d0, d2, d3].
			site._validDates[j] = new double[site._numValidDates[j]];
			int counter = 0;
			for (int i = 0; i < site._numDates; i++)
				if (!site._excludedDates[j][i])
					site._validDates[j][counter++] = site._dates[i];
		}
	}

	/**
	 * Warns when a valid sampling location has fewer than MIN_NUM_SAMPLES_PER_LOCATION_WARN samples
	 * or a valid sampling event fewer than MIN_NUM_SAMPLES_PER_EVENT_WARN samples for an enabled COC.
	 */
	private static void warnForLowDataDensity(final Site site) {
		int lowLocations = 0;
		int lowEvents = 0;
		// Spatial data is skipped here, as it has one sample per location by definition.
		if (!site._dataIsSpatial) {
			for (int k = 0; k < site._numSamplingLocations; k++)
				for (int i : site._enabledCOCsIntArray)
					if (!site._excludedSamplingLocations[i][k] && site._numSamplesPerLocation[i][k] < SOApplication.MIN_NUM_SAMPLES_PER_LOCATION_WARN) {
						lowLocations++;
						break;
					}
		}
		for (int j = 0; j < site._numDates; j++)
			for (int i : site._enabledCOCsIntArray)
				if (!site._excludedDates[i][j] && site._numSamplesPerDate[i][j] < SOApplication.MIN_NUM_SAMPLES_PER_EVENT_WARN) {
					lowEvents++;
					break;
				}
		if (lowLocations > 0 || lowEvents > 0) {
			// Lists only the kinds with a nonzero count.
			JOptionPane.showMessageDialog(Application.MAIN_FRAME, "<html>The data density is low:<ul>"
					+ (lowLocations > 0 ? "<li>" + lowLocations + " sampling location(s) have fewer than "
							+ SOApplication.MIN_NUM_SAMPLES_PER_LOCATION_WARN + " samples of a COC</li>" : "")
					+ (lowEvents > 0 ? "<li>" + lowEvents + " sampling event(s) have fewer than "
							+ SOApplication.MIN_NUM_SAMPLES_PER_EVENT_WARN + " samples of a COC</li>" : "")
					+ "</ul></html>", "Low Data Density", JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Enforces the leading columns Date, SiteID, EastCoordinate, NorthCoordinate, followed by at
	 * least one COC column.
	 */
	private static void checkColumns(MutableTable inputData, ProgressMonitorFrame PROGRESS_MONITOR) throws DataParsingException {
		final String[] labels = { "Date", "SiteID", "EastCoordinate", "NorthCoordinate" };
		final String[] positions = { "first", "second", "third", "fourth" };
		for (int i = 0; i < labels.length; i++) {
			// The column count is checked before the label, so a short table fails without reading
			// a column it lacks. For example, Date, EastCoordinate, ... fails at i = 1 with
			// "SiteID ... second column".
			if (inputData.getNumColumns() <= i || !inputData.getColumnLabel(i).equals(labels[i])) {
				PROGRESS_MONITOR.closeMonitor();
				throw new DataParsingException("The " + labels[i] + " column was not found in the proper location.  (It should be the " + positions[i] + " column.)");
			}
		}
		// Five columns at least: the four fixed ones plus one COC.
		if (inputData.getNumColumns() < 5) {
			PROGRESS_MONITOR.closeMonitor();
			throw new DataParsingException("No COC data column found");
		}
	}
}
