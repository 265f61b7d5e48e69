/*
 * Loads a site's sampling data into the shared site state held in SIApplication._thisSite, then
 * shows a summary strip and a colour-coded table of the data. loadDataFile starts a DataLoader on
 * the single Application._ioThread. processData then runs off the event dispatch thread and has
 * three stages. First, an invokeAndWait call clears the panel. Next, when the data is new, it
 * checks column layout, COC names, locations, dates and duplicate samples, builds one
 * date-by-location matrix per COC, and runs checkDataDensity, which marks sparse dates, locations
 * and COCs as excluded. Last, a second invokeAndWait call fills the labels and builds the
 * DataPanelTableScrollPane.
 */
package com.mibetix.hms.si.application.data;

import com.mibetix.hms.application.Application;
import com.mibetix.hms.application.LicensingException;
import com.mibetix.hms.core.datatype.table.DoubleColumn;
import com.mibetix.hms.core.datatype.table.IntColumn;
import com.mibetix.hms.core.datatype.table.MutableTable;
import com.mibetix.hms.core.datatype.table.StringColumn;
import com.mibetix.hms.core.datatype.table.TableUtilities;
import com.mibetix.hms.core.file.input.DataParsingException;
import com.mibetix.hms.core.gui.AlignedTableCellRenderer;
import com.mibetix.hms.core.gui.ColoredTableCellRenderer;
import com.mibetix.hms.core.gui.ProgressMonitorFrame;
import com.mibetix.hms.core.gui.TableScrollPane;
import com.mibetix.hms.core.ltmo.GISMetaData;
import com.mibetix.hms.core.ltmo.GetUniqueGeoLocations;
import com.mibetix.hms.core.ltmo.LTMOUtilities;
import com.mibetix.hms.core.ltmo.facilityid.FacilityID;
import com.mibetix.hms.core.ltmo.parameters.domain.FrequencyAlignmentSettings;
import com.mibetix.hms.core.ltmo.parameters.domain.SamplingConstraints;
import com.mibetix.hms.security.SiteLock;
import com.mibetix.hms.si.application.SIApplication;
import com.mibetix.hms.si.application.runnable.DataLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * Panel with the data summary in the NORTH region and the sampling table in the CENTER region. The
 * table is only added once processData has finished.
 */
public final class DataPanel extends JPanel {

	private static final long serialVersionUID = 11920301653839106L;

	/**
	 * HTML tooltips; the html wrapper lets Swing render the text as HTML.
	 */
	private static final String INFO_PANEL_TIP = "<html>" + "Here, you can view the summary of the loaded site concentration data." + "</html>";
	private static final String TABLE_PANEL_TIP = "<html>" + "Here, you can view the loaded site concentration data." + "</html>";

	/**
	 * Summary strip: built by setupPanelEvent and kept hidden until processData has filled its
	 * labels.
	 */
	final JPanel _dataInfoPanel = new JPanel(true);
	/**
	 * A one-cell GridLayout, so the single scroll pane added by processData fills the whole panel.
	 */
	final JPanel _tablePanel = new JPanel(new GridLayout(1, 1));

	/**
	 * The five summary labels; processData sets their text on the event dispatch thread.
	 */
	final JLabel _numContams = new JLabel();
	final JLabel _numSamps = new JLabel();
	final JLabel _numSamplingLocations = new JLabel();
	final JLabel _numEvents = new JLabel();
	final JLabel _sampDates = new JLabel();

	/**
	 * Neither argument is stored or used here; the constructor only sets tooltips and builds the
	 * empty layout.
	 */
	public DataPanel(JFileChooser FILE_CHOOSER, ProgressMonitorFrame PROGRESS_MONITOR) {
		super(true);

		_dataInfoPanel.setToolTipText(INFO_PANEL_TIP);
		_tablePanel.setToolTipText(TABLE_PANEL_TIP);

		setupPanelEvent();
	}

    /**
     * Only one IO thread may run at a time: if the previous one is still alive, this throws
     * instead of queueing. Otherwise it replaces Application._ioThread with a new thread running a
     * DataLoader and starts it.
     */
    public static void loadDataFile (File fileToLoad, ProgressMonitorFrame PROGRESS_MONITOR) {
        if (Application._ioThread != null && Application._ioThread.isAlive())
            throw new RuntimeException("IO Thread already running");
        else {
            Application._ioThread = new Thread(new DataLoader(fileToLoad, Application.MAIN_FRAME, PROGRESS_MONITOR));
            Application._ioThread.start();
        }
    }

	/**
	 * Rebuilds the layout from scratch; removeAll on both panels first makes repeated calls safe.
	 * The five labels sit in one GridBag row at gridx 0 to 4 and all stretch to fill.
	 */
	void setupPanelEvent() {
		_dataInfoPanel.removeAll();
		_dataInfoPanel.setLayout(new GridBagLayout());
		this.removeAll();
		this.setLayout(new BorderLayout());

		GridBagConstraints layoutRestraints = new GridBagConstraints();
		layoutRestraints.fill = GridBagConstraints.BOTH;
		// Each of the first four labels gets a horizontal weight of 0.2, so free width is shared
		// evenly among them.
		layoutRestraints.weightx = 1.0 / 5.0;
		layoutRestraints.weighty = 1.0;
		layoutRestraints.gridx = 0;
		layoutRestraints.gridy = 0;
		layoutRestraints.gridwidth = 1;
		layoutRestraints.gridheight = 1;
		_dataInfoPanel.add(_numContams, layoutRestraints);

		layoutRestraints.gridx = 1;
		_dataInfoPanel.add(_numSamplingLocations, layoutRestraints);

		layoutRestraints.gridx = 2;
		_dataInfoPanel.add(_numSamps, layoutRestraints);

		layoutRestraints.gridx = 3;
		_dataInfoPanel.add(_numEvents, layoutRestraints);

		// 1.0 - 4.0/5 is 0.2, so the date-range label gets the same share as the other four.
		layoutRestraints.weightx = 1.0 - 4.0 / 5;
		layoutRestraints.gridx = 4;
		_dataInfoPanel.add(_sampDates, layoutRestraints);

		_dataInfoPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
			.createEtchedBorder(), "Data Summary"));
		// Hidden so that empty labels are not shown before any data has been processed.
		_dataInfoPanel.setVisible(false);
		this.add(_dataInfoPanel, BorderLayout.NORTH);

		this.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder()));
	}

    /**
     * Must be called off the event dispatch thread, because SwingUtilities.invokeAndWait throws an
     * Error when called on it. It throws DataParsingException for malformed data,
     * InterruptedException when the user cancels through the monitor, and LicensingException when
     * a coordinate falls outside the site lock.
     */
    public void processData(final boolean newData, ProgressMonitorFrame PROGRESS_MONITOR)
        throws DataParsingException, InterruptedException, LicensingException, InvocationTargetException {
        try {
            // The panel and table are cleared synchronously, so the old table is gone before the
            // shared site state below is overwritten.
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    DataPanel.this.removeAll();
                    DataPanel.this.setupPanelEvent();
                    DataPanel.this._tablePanel.removeAll();
                    DataPanel.this._tablePanel.setLayout(new GridLayout(1, 1));
                    Application.setBusyCursor();
                }
            });
        } catch (InvocationTargetException pass) {}

        // When newData is true the whole site model is rebuilt; when false, only the coordinates
        // are checked again before the display is redrawn.
        if (newData) {
            Application.setDefaultCursor();
            // The monitor is reopened if an earlier run closed it, so the notes below have
            // somewhere to show.
            if (PROGRESS_MONITOR.isMonitorClosed())
                PROGRESS_MONITOR.update(Application.MAIN_FRAME, "Processing data", "Parsing file");
            PROGRESS_MONITOR.setNote0("Checking data");
            // checkColumns fixes the layout as Date, SiteID, EastCoordinate and NorthCoordinate,
            // followed by at least one concentration column. That layout is why four
            // non-concentration columns are assumed next.
            checkColumns(SIApplication._thisSite._samplingData, PROGRESS_MONITOR);

            SIApplication._thisSite._numNonConcentrationColumns = 4;
            // Two dimensions, matching the East and North coordinate columns required by
            // checkColumns.
            SIApplication._thisSite._numDimensions = 2;
            SIApplication._thisSite._totalNumSamples = SIApplication._thisSite._samplingData.getNumRows();
            // Every column after the first four is one COC; for example, a seven-column file gives
            // three COCs.
            SIApplication._thisSite._numCOCs = SIApplication._thisSite._samplingData.getNumColumns() - SIApplication._thisSite._numNonConcentrationColumns;

            // Per-COC arrays; the enabled and excluded flags start false and are set later by
            // checkDataDensity.
            SIApplication._thisSite._cocNames = new String[SIApplication._thisSite._numCOCs];
            SIApplication._thisSite._enabledCOCs = new boolean[SIApplication._thisSite._numCOCs];
            SIApplication._thisSite._excludedCOCs = new boolean[SIApplication._thisSite._numCOCs];

            for (int i = 0; i < SIApplication._thisSite._numCOCs; i++)
                SIApplication._thisSite._cocNames[i] = SIApplication._thisSite._samplingData.getColumnLabel(i + SIApplication._thisSite._numNonConcentrationColumns);

            // Pairwise, case-sensitive check of COC column labels; a repeated label aborts before
            // any location or date state is built.
            for (int i = 0; i < SIApplication._thisSite._numCOCs; i++) {
                final String cocName = SIApplication._thisSite._cocNames[i];
                for (int j = i + 1; j < SIApplication._thisSite._numCOCs; j ++) {
                    if (cocName.equals(SIApplication._thisSite._cocNames[j]))
                        throw new DataParsingException("Duplicate COC Names - \"" + cocName + "\" is present in more than one column.  Please correct this problem and try again.");
                }
            }

            // Location lookups are rebuilt from the new data before the unique geographic
            // locations are read from the site.
            SIApplication._thisSite._locationMap = LTMOUtilities.getSamplingLocationMap(SIApplication._thisSite._samplingData);
            SIApplication._thisSite.createSamplingLocationNameMap();

            // The row count of this table becomes the number of sampling locations, and geoCols
            // lists which of its columns hold coordinates.
            final MutableTable _uniqueGeoLocations = GetUniqueGeoLocations.getUniqueGeoLocations(SIApplication._thisSite, false);
            final int numCoords = GISMetaData.getNumGeoColumns(_uniqueGeoLocations);
            final int[] geoCols = GISMetaData.getGeoColumns(_uniqueGeoLocations);

            SIApplication._thisSite._samplingLocationCoordinateStrings = new String[_uniqueGeoLocations.getNumRows()];
            SIApplication._thisSite._numSamplingLocations = SIApplication._thisSite._samplingLocationCoordinateStrings.length;

            // Joins each location's coordinates with commas, skipping the separator after the last
            // one. For example, 100.0 and 250.5 give "100.0,250.5".
            for (int i = 0; i < SIApplication._thisSite._numSamplingLocations; i++) {
                SIApplication._thisSite._samplingLocationCoordinateStrings[i] = new String("");
                for (int j = 0; j < numCoords; j++) {
                    SIApplication._thisSite._samplingLocationCoordinateStrings[i] += _uniqueGeoLocations.getDouble(i, geoCols[j]);
                    if (j != numCoords - 1)
                        SIApplication._thisSite._samplingLocationCoordinateStrings[i] += ",";
                }
            }
            // The lock bounds are only checked when the site lock is active. A LicensingException
            // stops processing before any date state is written.
            if (Application._siteLock.isLocked())
                validateCoordinates(_uniqueGeoLocations, SIApplication._thisSite._numSamplingLocations, Application._siteLock, SIApplication._thisSite._facilityID);
            // Distinct SiteID values. If there are more names than unique coordinate rows, some
            // names share coordinates: for example, five names against four coordinate rows is
            // rejected.
            SIApplication._thisSite._samplingLocationNameStrings = SIApplication._thisSite._samplingData.uniqueValues(1);
            if (SIApplication._thisSite._samplingLocationNameStrings.length != SIApplication._thisSite._numSamplingLocations) {
                PROGRESS_MONITOR.closeMonitor();
                throw new DataParsingException("There are at least two sampling locations which share the same coordinates.  Please correct this problem and try again.");
            }
            // COC-by-location exclusion grid, starting with every location included.
            SIApplication._thisSite._excludedSamplingLocations = new boolean[SIApplication._thisSite._numCOCs][SIApplication._thisSite._numSamplingLocations];
            for (int i = 0; i < SIApplication._thisSite._numCOCs; i++)
                Arrays.fill(SIApplication._thisSite._excludedSamplingLocations[i], false);

            // Projects a copy of the sampling data onto Date plus the COC columns; only its
            // distinct dates are used below.
            final String[] inputs = { "Date" };
            final String[] outputs = new String[SIApplication._thisSite._numCOCs];
            for (int i = 0; i < SIApplication._thisSite._numCOCs; i++)
                outputs[i] = SIApplication._thisSite._samplingData.getColumnLabel(SIApplication._thisSite._numNonConcentrationColumns + i);

            MutableTable _uniqueEntities = (MutableTable) SIApplication._thisSite._samplingData.clone();
            _uniqueEntities = _uniqueEntities.selectAttributes(inputs, outputs);

            // Distinct date values as TreeMap keys, so both the iterator and _numDates follow the
            // map's key order and count.
            final TreeMap<String, Integer> uniqueHashValues = _uniqueEntities.uniqueValuesWithCountsTreeMap(0);
            final Iterator<String> uniqueHashValuesIterator = uniqueHashValues.keySet().iterator();
            SIApplication._thisSite._numDates = uniqueHashValues.keySet().size();
            // Data counts as spatial when there is exactly one date and each location has exactly
            // one row. For example, one date with 20 rows over 20 locations.
            if (SIApplication._thisSite._numDates == 1 && SIApplication._thisSite._numSamplingLocations == SIApplication._thisSite._totalNumSamples)
                SIApplication._thisSite._dataIsSpatial = true;

            if (SIApplication._thisSite._dataIsSpatial && SIApplication._thisSite._numDates != 1) {
                PROGRESS_MONITOR.closeMonitor();
                throw new DataParsingException("Number of samples = number of sampling locations (correct for spatial optimization), but have more than 1 Date");
            }
            // Date arrays are sized to the distinct date count. _dates is filled with zeros before
            // the duplicate search below scans it.
            SIApplication._thisSite._dates = new double[SIApplication._thisSite._numDates];
            SIApplication._thisSite._dateStrings = new String[SIApplication._thisSite._numDates];
            Arrays.fill(SIApplication._thisSite._dates, 0.0);
            SIApplication._thisSite._excludedDates = new boolean[SIApplication._thisSite._numCOCs][SIApplication._thisSite._numDates];
            for (int i = 0; i < SIApplication._thisSite._numCOCs; i++)
                Arrays.fill(SIApplication._thisSite._excludedDates[i], false);

            // A cancel request from the monitor ends processing here, before the date loop.
            if (PROGRESS_MONITOR.isCancelled())
                throw new InterruptedException();

            {
                PROGRESS_MONITOR.setNote0("Checking dates present in data");
                int index = 0;

                while (uniqueHashValuesIterator.hasNext()) {
                    // Each key is parsed as a double and truncated to an int date, then
                    // normalized. Two raw dates that normalize to the same value are rejected, so
                    // each normalized date fills exactly one slot.
                    final int gregorianDate = (int) Double.parseDouble(uniqueHashValuesIterator.next());

                    final double date = SIApplication.getNormalizedValidDate(gregorianDate);
                    final String dateString = SIApplication.getNormalizedValidDateString(gregorianDate);

                    if (TableUtilities.getDoubleRowIndex(date, SIApplication._thisSite._dates) >= 0) {
                        Application.setDefaultCursor();
                        throw new DataParsingException("Date " + LTMOUtilities.sdf3.format(LTMOUtilities.convertToGregorianDate(gregorianDate)) + ", which falls in "
                            + dateString + ", is invalid because there is already a report date for that quarter.  " +
                            "Please fix this problem and try again.");
                    }

                    // Slots are filled in iterator order, and that same order is used for every
                    // later date index.
                    SIApplication._thisSite._dates[index] = date;
                    SIApplication._thisSite._dateStrings[index] = dateString;
                    index++;
                }
                // Alignment settings are seeded from the first date in that order.
                SIApplication._thisSite._frequencyAlignmentSettings = new FrequencyAlignmentSettings(SIApplication._thisSite._dates[0]);
            }
            // Template missing-value mask; every column gets its own copy, so later
            // setValueToMissing calls do not leak between columns.
            final boolean[] missingValues = new boolean[SIApplication._thisSite._numDates];
            Arrays.fill(missingValues, true);
            // One matrix per COC, with rows for dates. Column 0 holds the rounded normalized dates
            // and location k sits in column k+1, the offset that checkDataDensity relies on.
            final MutableTable[] _samplingMatrices = new MutableTable[SIApplication._thisSite._numCOCs];

            for (int i = 0; i < SIApplication._thisSite._numCOCs; i++) {
                _samplingMatrices[i] = new MutableTable();
                _samplingMatrices[i].setLabel(SIApplication._thisSite._cocNames[i]);
                final IntColumn dateFieldColumn = new IntColumn(SIApplication._thisSite._numDates);
                dateFieldColumn.setLabel("Date");
                for (int j = 0; j < SIApplication._thisSite._numDates; j++)
                    dateFieldColumn.setInt((int) Math.round(SIApplication._thisSite._dates[j]), j);
                _samplingMatrices[i].addColumn(dateFieldColumn);
                for (int j = 0; j < SIApplication._thisSite._numSamplingLocations; j++) {
                    final DoubleColumn samplingLocationsColumn = new DoubleColumn(SIApplication._thisSite._numDates);
                    samplingLocationsColumn.setLabel(SIApplication._thisSite._samplingLocationNameStrings[j]);
                    samplingLocationsColumn.setMissingValues(Arrays.copyOf(missingValues, missingValues.length));
                    _samplingMatrices[i].addColumn(samplingLocationsColumn);
                }
            }
            PROGRESS_MONITOR.setNote0("Sorting data (can take a while to complete)");
            // Sorts rows by Date and then SiteID before the matrices are filled.
            SIApplication._thisSite._samplingData.multiSort(new int[] { 0, 1 });
            PROGRESS_MONITOR.setNote0("Checking data for duplicate samples");
            // Each present concentration goes into its COC matrix at the row's normalized date
            // index and location column. A cell that is already filled means two rows hold a value
            // for the same location, COC and date, and this throws.
            for (int i = 0; i < SIApplication._thisSite._samplingData.getNumRows(); i++) {
                final int dateIndex = SIApplication.getNormalizedDateIndex(SIApplication._thisSite._samplingData.getInt(i, 0));
                final String thisLocationStr = SIApplication._thisSite._samplingData.getString(i, 1);
                for (int j = 0; j < SIApplication._thisSite._numCOCs; j++) {
                    if (!SIApplication._thisSite._samplingData.isValueMissing(i, j + SIApplication._thisSite._numNonConcentrationColumns)) {
                        final int locIndex = _samplingMatrices[j].getColumnIndex(thisLocationStr);
                        if (_samplingMatrices[j].isValueMissing(dateIndex, locIndex)) {
                            _samplingMatrices[j].setDouble(SIApplication._thisSite._samplingData.getDouble(i, j + SIApplication._thisSite._numNonConcentrationColumns), dateIndex, locIndex);
                            _samplingMatrices[j].setValueToMissing(false, dateIndex, locIndex);
                        } else {
                            throw new DataParsingException("<html>Sampling location " + thisLocationStr + " has a duplicate sample for " +
                                SIApplication._thisSite._cocNames[j] + " in " + SIApplication.getNormalizedDateString(SIApplication._thisSite._samplingData.getInt(i, 0)) +
                                ".  <p><p>Please remove all duplicate samples and try again.</html>");
                        }
                    }
                }
            }

                // The order matters. checkDataDensity sets the exclusion and enabled flags.
                // setupValidDateInformation reads the date exclusions.
                // setupValidSamplingLocationInformation walks the enabled COCs. setupAllValidDates
                // reads _validDates.
                PROGRESS_MONITOR.setNote0("Checking data density");
                checkDataDensity(_samplingMatrices, PROGRESS_MONITOR);
                PROGRESS_MONITOR.setNote0("Setting up site data");
                setupValidDateInformation();
                setupValidSamplingLocationInformation();
                setupAllValidDates();

                // Temporal data: enabled COCs are walked in findNextEnabledCOC order. The first
                // non-excluded date with 3 to 7 samples, for example 5, disables kriging and ends
                // both loops.
                if (!SIApplication._thisSite._dataIsSpatial) {
                    int prevCOC = -1;
                    boolean breakOuter = false;
                    for (int i = 0; i < SIApplication._thisSite._numEnabledCOCs && !breakOuter; i++) {
                        prevCOC = SIApplication._thisSite.findNextEnabledCOC(prevCOC);
                        for (int j = 0; j < SIApplication._thisSite._numDates; j++)
                            if (!SIApplication._thisSite._excludedDates[prevCOC][j] && SIApplication._thisSite._numSamplesPerDate[prevCOC][j] < 8 && SIApplication._thisSite._numSamplesPerDate[prevCOC][j] >= 3) {
                                SIApplication._mainPanel._settingsPanel._modelSelectionDomainPanel.disableKriging();
                                breakOuter = true;
                                break;
                            }
                    }
                } else {
                        // Spatial data sets the domain to "Spatial" and disables kriging when
                        // fewer than 8 valid locations remain.
                        SIApplication._thisSite._domain = "Spatial";
                        if (SIApplication._thisSite._numValidSamplingLocations < 8)
                                SIApplication._mainPanel._settingsPanel._modelSelectionDomainPanel.disableKriging();
                }

                // Constraints are built only from valid location names, so they must follow
                // setupValidSamplingLocationInformation.
                SIApplication._thisSite._samplingLocationConstraints = new SamplingConstraints(SIApplication._thisSite._validSamplingLocationNameStrings,
                    SIApplication._thisSite._domain);

                PROGRESS_MONITOR.setNote0("Initializing model defaults");
                PROGRESS_MONITOR.setNote1("Can take a while ...");
                // Model defaults and fold bounds are reset last, after all site counts are in
                // place.
                SIApplication._mainPanel._settingsPanel.resetModelPanelSettings();
                SIApplication._mainPanel._settingsPanel._modelBuilderPanel.setFoldsBounds();
            } else {
                    // With data that is not new, the coordinates are checked against
                    // SIApplication._siteLock without first asking whether it is locked.
                    validateCoordinates(GetUniqueGeoLocations.getUniqueGeoLocations(SIApplication._thisSite, false),
                            SIApplication._thisSite._numSamplingLocations,
                            SIApplication._siteLock, SIApplication._thisSite._facilityID);
            }
        // All UI changes after processing run here, on the event dispatch thread, once the site
        // state is complete.
        SwingUtilities.invokeAndWait(new Runnable() {

            @Override
            public void run() {
                Application.setBusyCursor();

                DataPanel.this._numContams.setText("COC's: " + SIApplication._thisSite._numCOCs);
                DataPanel.this._numSamps.setText("Number of samples: "	+ SIApplication._thisSite._totalNumSamples);
                DataPanel.this._numEvents.setText("Number of sampling events: "	+ SIApplication._thisSite._numDates);
                DataPanel.this._numSamplingLocations.setText("Number of valid sampling locations: "	+ SIApplication._thisSite._numValidSamplingLocations);
                // The date range comes from the min and max of column 0, both converted to the
                // long date format.
                DataPanel.this._sampDates.setText("Sample date range: "	+ LTMOUtilities.convertToGregorianDate(SIApplication._thisSite._samplingData.getMinMax(0)[0], LTMOUtilities.longFormat) + " - "
                        + LTMOUtilities.convertToGregorianDate(SIApplication._thisSite._samplingData.getMinMax(0)[1], LTMOUtilities.longFormat));
                if (!DataPanel.this._dataInfoPanel.isVisible())
                    DataPanel.this._dataInfoPanel.setVisible(true);

                // Puts this panel back into the "Sampling Data" tab.
                SIApplication._mainPanel.setComponentAt(SIApplication._mainPanel.indexOfTab("Sampling Data"), SIApplication._mainPanel._dataPanel);

                // Display copy of the data: column 0 is turned into readable date strings, and
                // every other column is cloned into the same position.
                final StringColumn sc = new StringColumn(SIApplication._thisSite._samplingData.getNumRows(), SIApplication._thisSite._samplingData.getColumnLabel(0));

                for (int i = 0; i < SIApplication._thisSite._samplingData.getNumRows(); i++)
                    sc.setString(LTMOUtilities.convertToGregorianDate(SIApplication._thisSite._samplingData.getDouble(i, 0), LTMOUtilities.longFormat), i);
                final MutableTable dataTable = new MutableTable();
                dataTable.insertColumn(sc, 0);

                for (int i = 1; i < SIApplication._thisSite._samplingData.getNumColumns(); i++)
                    dataTable.insertColumn(SIApplication._thisSite._samplingData.getColumn(i).clone(), i);

                final int numRows = dataTable.getNumRows();
                // One flag per row and COC: a cell is grey when its COC is excluded, when the
                // row's normalized date is excluded for that COC, or when the row's location is
                // excluded for that COC.
                final boolean[][] alternateColorCells = new boolean[numRows][SIApplication._thisSite._numCOCs];

                for (int i = 0; i < numRows; i++)
                    Arrays.fill(alternateColorCells[i], false);
                for (int j = 0; j < SIApplication._thisSite._numCOCs; j++) {
                    for (int i = 0; i < numRows; i++)
                        if (SIApplication._thisSite._excludedCOCs[j])
                            alternateColorCells[i][j] = true;
                        else if (SIApplication._thisSite._excludedDates[j][SIApplication.getNormalizedDateIndex(SIApplication._thisSite._samplingData.getDouble(i, 0))])
                            alternateColorCells[i][j] = true;
                        else if (SIApplication._thisSite._excludedSamplingLocations[j][TableUtilities.getStringRowIndex(SIApplication._thisSite._samplingData.getString(i, 1), SIApplication._thisSite._samplingLocationNameStrings)])
                            alternateColorCells[i][j] = true;
                }

                // Builds the table with five row-header columns and the flag grid; the main
                // frame's current size serves as the comfortable screen size.
                final DataPanelTableScrollPane dataScrollPane = new DataPanelTableScrollPane(dataTable, -1, true, 5, Application.MAIN_FRAME.getSize(),
                    alternateColorCells);
                DataPanel.this._tablePanel.add(dataScrollPane);
                DataPanel.this._tablePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Sampling data"));
                DataPanel.this.add(DataPanel.this._tablePanel, BorderLayout.CENTER);

                // The monitor closes and the default cursor returns only after the table is in
                // place.
                PROGRESS_MONITOR.closeMonitor();
                Application.setDefaultCursor();
            }
        });
    }

    /**
     * Checks the first numSampling rows of the unique-location table. Columns labelled
     * EastCoordinate, NorthCoordinate and ElevationCoordinate are tested against the lock's X, Y
     * and Z bounds, and other labels are not tested. The first value out of range throws.
     */
    private void validateCoordinates(MutableTable _uniqueGeoLocations, int numSampling, SiteLock siteLock, FacilityID facilityID) throws LicensingException {
        final int numCoords = GISMetaData.getNumGeoColumns(_uniqueGeoLocations);
        final int[] geoCols = GISMetaData.getGeoColumns(_uniqueGeoLocations);
        for (int i = 0; i < numSampling; i++)
            for (int j = 0; j < numCoords; j++) {
                double thisCoord;
                thisCoord = _uniqueGeoLocations.getDouble(i, geoCols[j]);
                final String coordName = _uniqueGeoLocations.getColumnLabel(geoCols[j]);
                if ((coordName.equals("EastCoordinate") && (thisCoord < siteLock.minX || thisCoord > siteLock.maxX))
                        || coordName.equals("NorthCoordinate") && (thisCoord < siteLock.minY || thisCoord > siteLock.maxY)
                        || (coordName.equals("ElevationCoordinate") && (thisCoord < siteLock.minZ || thisCoord > siteLock.maxZ))) {

                    // Builds the site text. With both parts it is " (name @ location)". With only
                    // the name it is " (name)", with only the location " (location)", and with
                    // neither just " ".
                    String thisLicenseString = " ";
                    final String siteName = facilityID.getSiteName();
                    final String siteLocation = facilityID.getSiteLocation();
                    if (!siteName.equals("") || !siteLocation.equals(""))
                        thisLicenseString += "(";
                    if (!facilityID.getSiteName().equals("")) {
                        thisLicenseString += siteName;
                        if (!siteLocation.equals(""))
                            thisLicenseString += " @ " + siteLocation;
                        thisLicenseString += ")";
                    } else if (!siteLocation.equals(""))
                        thisLicenseString += siteLocation + ")";

                    throw new LicensingException("<html>Sorry, but this software is limited to working with the site to which it was licensed: <p>" + thisLicenseString
                        + ".  <p><p><b>The file you have attempted to load does not appear to belong to this site<br>and cannot be processed with your current license.</b><p><p>Please acquire either a license for this new site, a full retail license,<br>or contact technical support if you believe that this is an error.<p><p>For more information, please see <a href=\"http://www.software-vendor.example/\">http://www.software-vendor.example/</a>.<p><p><i><u>Use of this software in violation of the license terms is a violation of US and international copyright law.</i></u></html>");
                }
            }
    }

    /**
     * Counts the samples per date and per location for each COC, then marks sparse data as
     * excluded. The minimum is 8 when the model type is "Ordinary Kriging" and 3 otherwise; for
     * example, 5 samples pass under any other model.
     */
    private void checkDataDensity(MutableTable[] _samplingMatrices, ProgressMonitorFrame PROGRESS_MONITOR) throws DataParsingException, InterruptedException {
        SIApplication._thisSite._numSamplesPerDate = new int[SIApplication._thisSite._numCOCs][SIApplication._thisSite._numDates];
        for (int i = 0; i < SIApplication._thisSite._numCOCs; i++)
            for (int j = 0; j < SIApplication._thisSite._numDates; j++) {
                SIApplication._thisSite._numSamplesPerDate[i][j] = 0;
                for (int k = 0; k < SIApplication._thisSite._numSamplingLocations; k++)
                    if (!_samplingMatrices[i].isValueMissing(j, k + 1))
                        SIApplication._thisSite._numSamplesPerDate[i][j]++;
            }
        SIApplication._thisSite._numSamplesPerLocation = new int[SIApplication._thisSite._numCOCs][SIApplication._thisSite._numSamplingLocations];
        for (int i = 0; i < SIApplication._thisSite._numCOCs; i++)
            for (int j = 0; j < SIApplication._thisSite._numSamplingLocations; j++) {
                SIApplication._thisSite._numSamplesPerLocation[i][j] = 0;
                for (int k = 0; k < SIApplication._thisSite._numDates; k++)
                    if (!_samplingMatrices[i].isValueMissing(k, j + 1))
                        SIApplication._thisSite._numSamplesPerLocation[i][j]++;
            }
        // A cancel request from the monitor ends the check here, before any exclusion is made.
        if (PROGRESS_MONITOR.isCancelled())
            throw new InterruptedException();

        Application.setBusyCursor();
        int criticalCOCs = 0;

        // Spatial data: locations with no sample are excluded. A COC is excluded when its single
        // date, index 0, has fewer samples than the minimum; the excluded locations had none, so
        // the count is unchanged.
        if (SIApplication._thisSite._dataIsSpatial) {
            for (int k = 0; k < SIApplication._thisSite._numCOCs; k++)
                for (int j = 0; j < SIApplication._thisSite._numSamplingLocations; j++)
                    if (SIApplication._thisSite._numSamplesPerLocation[k][j] < 1)
                        SIApplication._thisSite._excludedSamplingLocations[k][j] = true;
            for (int i = 0; i < SIApplication._thisSite._numCOCs; i++)
                if (SIApplication._thisSite._numSamplesPerDate[i][0] < (SIApplication._thisSite._modelType.equals("Ordinary Kriging") ? 8 : 3)) {
                    SIApplication._thisSite._excludedCOCs[i] = true;
                    criticalCOCs++;
                }
        } else {
            // Repeat exclusion of empty locations and sparse dates until nothing changes
            boolean check = false;
            // The loop stops after a pass that excludes nothing. Because flags only ever go from
            // included to excluded, the number of passes is bounded. For example, location L
            // sampled only on date D: D with 2 samples is excluded, L's recount drops to 0, and
            // the next pass excludes L.
            while (!check) {
                check = true;
                for (int i = 0; i < SIApplication._thisSite._numCOCs; i++) {
                    if (!SIApplication._thisSite._excludedCOCs[i]) {
                        for (int k = 0; k < SIApplication._thisSite._numSamplingLocations; k++)
                            if (!SIApplication._thisSite._excludedSamplingLocations[i][k] &&
                                SIApplication._thisSite._numSamplesPerLocation[i][k] < 1) {
                                SIApplication._thisSite._excludedSamplingLocations[i][k] = true;
                                if (check)
                                    check = false;
                            }
                    }
                }
                // Date counts are recomputed only after a change, ignoring excluded locations.
                // Excluded COCs and dates are left at zero.
                if (!check) {
                    for (int coc = 0; coc < SIApplication._thisSite._numCOCs; coc++)
                        for (int j = 0; j < SIApplication._thisSite._numDates; j++) {
                            SIApplication._thisSite._numSamplesPerDate[coc][j] = 0;
                            if (!SIApplication._thisSite._excludedCOCs[coc] && !SIApplication._thisSite._excludedDates[coc][j])
                                for (int k = 0; k < SIApplication._thisSite._numSamplingLocations; k++)
                                    if (!_samplingMatrices[coc].isValueMissing(j, k + 1) &&
                                        !SIApplication._thisSite._excludedSamplingLocations[coc][k])
                                        SIApplication._thisSite._numSamplesPerDate[coc][j]++;
                        }
                }
                // Dates that are still included but fall below the minimum are excluded.
                for (int i = 0; i < SIApplication._thisSite._numCOCs; i++) {
                    if (!SIApplication._thisSite._excludedCOCs[i])
                        for (int j = 0; j < SIApplication._thisSite._numDates; j++)
                            if (!SIApplication._thisSite._excludedDates[i][j] && SIApplication._thisSite._numSamplesPerDate[i][j] < (SIApplication._thisSite._modelType.equals("Ordinary Kriging") ? 8 : 3)) {
                                SIApplication._thisSite._excludedDates[i][j] = true;
                                if (check)
                                    check = false;
                            }
                }
                // Location counts are recomputed ignoring excluded dates, so newly emptied
                // locations are caught on the next pass.
                if (!check) {
                    for (int j = 0; j < SIApplication._thisSite._numCOCs; j++)
                        for (int k = 0; k < SIApplication._thisSite._numSamplingLocations; k++) {
                            SIApplication._thisSite._numSamplesPerLocation[j][k] = 0;
                            if (!SIApplication._thisSite._excludedCOCs[j] && !SIApplication._thisSite._excludedSamplingLocations[j][k])
                                for (int l = 0; l < SIApplication._thisSite._numDates; l++)
                                    if (!_samplingMatrices[j].isValueMissing(l, k + 1) &&
                                        !SIApplication._thisSite._excludedDates[j][l])
                                        SIApplication._thisSite._numSamplesPerLocation[j][k]++;
                        }
                }
            }

            // Final per-COC test: a COC is excluded when it has no valid dates or too few valid
            // locations. For example, 5 valid locations under "Ordinary Kriging" fail the minimum
            // of 8.
            for (int i = 0; i < SIApplication._thisSite._numCOCs; i++) {
                        int numberOfValidDates = 0;
                        for (int x = 0; x < SIApplication._thisSite._numDates; x++)
                                if (!SIApplication._thisSite._excludedDates[i][x])
                                        numberOfValidDates++;
                        int thisNumberOfValidLocations = 0;
                        for (int x = 0; x < SIApplication._thisSite._numSamplingLocations; x++)
                                if (!SIApplication._thisSite._excludedSamplingLocations[i][x])
                                        thisNumberOfValidLocations++;
                        if (SIApplication._thisSite._dataIsSpatial) {
                                if (thisNumberOfValidLocations < (SIApplication._thisSite._modelType.equals("Ordinary Kriging") ? 8 : 3)) {
                                        SIApplication._thisSite._excludedCOCs[i] = true;
                                        criticalCOCs++;
                                }
                        } else if (numberOfValidDates < 1 || thisNumberOfValidLocations < (SIApplication._thisSite._modelType.equals("Ordinary Kriging") ? 8 : 3)) {
                                SIApplication._thisSite._excludedCOCs[i] = true;
                                criticalCOCs++;
                        }
            }
        }

        // Each excluded COC is counted once, so equality means nothing is left to analyse.
        // Otherwise the enabled flags become the inverse of the exclusions.
        if (criticalCOCs == SIApplication._thisSite._numCOCs) {
            Application.setDefaultCursor();
            PROGRESS_MONITOR.closeMonitor();
            throw new DataParsingException("Insufficient data to perform analysis.  Please check the input file and try again.");
        } else {
            SIApplication._thisSite._numEnabledCOCs = 0;
            for (int i = 0; i < SIApplication._thisSite._numCOCs; i++) {
                SIApplication._thisSite._enabledCOCs[i] = !SIApplication._thisSite._excludedCOCs[i];
                if (SIApplication._thisSite._enabledCOCs[i])
                    SIApplication._thisSite._numEnabledCOCs++;
            }
        }

        // Index and name arrays of enabled COCs, in the order findNextEnabledCOC returns them
        // starting from -1.
        SIApplication._thisSite._enabledCOCsIntArray = new int[SIApplication._thisSite._numEnabledCOCs];
        SIApplication._thisSite._enabledCOCStrings = new String[SIApplication._thisSite._numEnabledCOCs];

        int prevCOC = -1;
        for (int i = 0; i < SIApplication._thisSite._numEnabledCOCs; i++) {
                prevCOC = SIApplication._thisSite.findNextEnabledCOC(prevCOC);
                SIApplication._thisSite._enabledCOCsIntArray[i] = prevCOC;
                SIApplication._thisSite._enabledCOCStrings[i] = SIApplication._thisSite._cocNames[prevCOC];
        }
    }

    /**
     * A location is valid when at least one enabled COC has not excluded it; for example, excluded
     * for COC 0 but not for COC 2. The break counts it once. The first pass sizes the arrays and
     * the second fills them in location order.
     */
    public void setupValidSamplingLocationInformation()	{
        SIApplication._thisSite._numValidSamplingLocations = 0;
        for (int i = 0; i < SIApplication._thisSite._numSamplingLocations; i++) {
            int prevCOC = -1;
            for (int j = 0; j < SIApplication._thisSite._numEnabledCOCs; j++) {
                prevCOC = SIApplication._thisSite.findNextEnabledCOC(prevCOC);
                if (!SIApplication._thisSite._excludedSamplingLocations[prevCOC][i]) {
                    SIApplication._thisSite._numValidSamplingLocations++;
                    break;
                }
            }
        }

        SIApplication._thisSite._validSamplingLocationCoordinateStrings = new String[SIApplication._thisSite._numValidSamplingLocations];
        SIApplication._thisSite._validSamplingLocationNameStrings = new String[SIApplication._thisSite._numValidSamplingLocations];

        int counter = 0;
        for (int i = 0; i < SIApplication._thisSite._numSamplingLocations; i++) {
            int prevCOC = -1;
            for (int j = 0; j < SIApplication._thisSite._numEnabledCOCs; j++) {
                    prevCOC = SIApplication._thisSite.findNextEnabledCOC(prevCOC);
                    if (!SIApplication._thisSite._excludedSamplingLocations[prevCOC][i]) {
                        SIApplication._thisSite._validSamplingLocationCoordinateStrings[counter] = SIApplication._thisSite._samplingLocationCoordinateStrings[i];
                        SIApplication._thisSite._validSamplingLocationNameStrings[counter] = SIApplication._thisSite._samplingLocationNameStrings[i];
                        counter++;
                        break;
                    }
            }
        }
    }

    /**
     * Union of valid dates across enabled COCs. Duplicates are dropped with List.contains, so the
     * cost grows with the square of the date count. The result is sorted ascending and each date's
     * label is looked up through its normalized index.
     */
    public void setupAllValidDates() {
        final ArrayList<Double> temp = new ArrayList<Double> ();
        for (int j = 0; j < SIApplication._thisSite._numCOCs; j++) {
                if (SIApplication._thisSite._enabledCOCs[j]) {
                        for (int i = 0; i < SIApplication._thisSite._numValidDates[j]; i++) {
                                // Checked only when assertions are enabled; it expects the count
                                // to match the array length built by setupValidDateInformation.
                                assert SIApplication._thisSite._numValidDates[j] == SIApplication._thisSite._validDates[j].length;
                                if (!temp.contains(SIApplication._thisSite._validDates[j][i]))
                                        temp.add(SIApplication._thisSite._validDates[j][i]);
                            }
                }
        }
        SIApplication._thisSite._allValidDatesArray = new Double[temp.size()];
        SIApplication._thisSite._allValidDatesArray = temp.toArray(SIApplication._thisSite._allValidDatesArray);
        Arrays.sort(SIApplication._thisSite._allValidDatesArray);
        SIApplication._thisSite._allValidDateStrings = new String[SIApplication._thisSite._allValidDatesArray.length];
        for (int i = 0; i < SIApplication._thisSite._allValidDateStrings.length; i++)
            SIApplication._thisSite._allValidDateStrings[i] = SIApplication._thisSite._dateStrings[SIApplication.getNormalizedDateIndex(SIApplication._thisSite._allValidDatesArray[i])];
    }

    /**
     * Two passes per COC: count the dates that are not excluded, then copy them from _dates in the
     * same order. For example, three dates with the middle one excluded give two valid dates.
     */
    public void setupValidDateInformation() {
        SIApplication._thisSite._numValidDates = new int[SIApplication._thisSite._numCOCs];
        Arrays.fill(SIApplication._thisSite._numValidDates, 0);
        SIApplication._thisSite._validDates = new double[SIApplication._thisSite._numCOCs][];

        for (int j = 0; j < SIApplication._thisSite._numCOCs; j++) {
            for (int i = 0; i < SIApplication._thisSite._numDates; i++)
                if (!SIApplication._thisSite._excludedDates[j][i])
                    SIApplication._thisSite._numValidDates[j]++;

            SIApplication._thisSite._validDates[j] = new double[SIApplication._thisSite._numValidDates[j]];

            int counter = 0;
            for (int i = 0; i < SIApplication._thisSite._numDates; i++) {
                if (!SIApplication._thisSite._excludedDates[j][i]) {
                        SIApplication._thisSite._validDates[j][counter] = SIApplication._thisSite._dates[i];
                        counter++;
                }
            }
        }
    }

    /**
     * Scroll pane that greys excluded cells. Until the constructor body sets readyToInit, init's
     * column model ignores columns and the viewport size is null, so nothing reads
     * _alternateBackgroundCells before it is assigned.
     */
    final class DataPanelTableScrollPane extends TableScrollPane {

		private static final long serialVersionUID = 3780541270415429878L;
		final boolean[][] _alternateBackgroundCells;
		boolean readyToInit = false;

		DataPanelTableScrollPane(MutableTable table, int maxFractionDigits, boolean displayRowNumber, int numRowHeaderColumns,
				 Dimension comfortableScreenSize, boolean[][] alternateBackgroundCells) {
			super(table, maxFractionDigits, displayRowNumber, numRowHeaderColumns, comfortableScreenSize, 4);
			_alternateBackgroundCells = alternateBackgroundCells;
			// The flag is set only after the cell grid is stored; init then runs with both in
			// place.
			readyToInit = true;
			init();

		}

		@Override
		public void init() {
			super.init();
			// The first _numRowHeaderColumns columns are dropped, because the row-header table
			// shows them. Every later column gets a fixed width and the grey renderer driven by
			// the flag grid.
			DefaultTableColumnModel columnModel = new DefaultTableColumnModel() {

				private static final long serialVersionUID = -8821546729774991667L;
				int include = _numRowHeaderColumns;

				@Override
				public void addColumn(TableColumn tc) {
					if (!readyToInit) {
						return;
					}

					if (include > 0) {
						include--;
					} else {
						tc.setResizable(false);
						tc.setCellRenderer(new ColoredTableCellRenderer(Color.LIGHT_GRAY,
							_alternateBackgroundCells));
						super.addColumn(tc);
					}
				}
			};

			// createDefaultColumnsFromModel passes each model column through the filtering
			// addColumn above.
			_jTable = new JTable(_tableViewerModel, columnModel);
			_jTable.createDefaultColumnsFromModel();

			_jTable.setCellSelectionEnabled(false);
			_jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			_jTable.getTableHeader().setReorderingAllowed(false);

			_jTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			_jTable.setPreferredScrollableViewportSize(calcPreferredScrollableViewportSize());
			_jTable.setFocusable(false);
			_jTable.getTableHeader().setFocusable(false);

			setViewportView(_jTable);

			setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

			/**
			 * Adjusting column widths to better fit the text in the cells.
			 */
			final Font font = _jTable.getFont();
			// A column's width is the widest of its header and its Integer, String and Double
			// values, plus 20 pixels; other value types are skipped. This reads every cell, so the
			// cost grows with rows times columns.
			for (int i = 0; i < _jTable.getColumnCount(); i++) {
				JLabel tempLabel = new JLabel(_jTable.getColumnName(i));
				int width = (int) tempLabel.getPreferredSize().getWidth();
				for (int j = 0; j < _jTable.getRowCount(); j++) {
					final Object value = _jTable.getValueAt(j, i);

					if (value != null) {
						if (value instanceof Integer) {
							tempLabel = new JLabel(Integer.toString(((Integer) _jTable.getValueAt(j, i))
								.intValue()));
						} else if (value instanceof String) {
							tempLabel = new JLabel((String) _jTable.getValueAt(j, i));
						} else if (value instanceof Double) {
							tempLabel = new JLabel(Double
								.toString(((Double) _jTable.getValueAt(j, i)).doubleValue()));
						} else {
							continue;
						}
						tempLabel.setFont(font);
						if ((int) tempLabel.getPreferredSize().getWidth() > width)
							width = (int) tempLabel.getPreferredSize().getWidth();
					}
				}
				_jTable.getColumnModel().getColumn(i).setPreferredWidth(width + 20);
			}

			// The row header is a second JTable on the same model. Its column model takes only the
			// first _numRowHeaderColumns columns, each locked to a computed width and
			// right-aligned.
			if (_numRowHeaderColumns > 0) {
				DefaultTableColumnModel rowHeaderColumnModel = new DefaultTableColumnModel() {
					private static final long serialVersionUID = -86391319365402999L;
					int include = _numRowHeaderColumns;

					@Override
					public void addColumn(TableColumn tc) {
						// include counts down, so _numRowHeaderColumns - include is 0 for the
						// first column accepted, then 1, and so on; columns after the header ones
						// are ignored.
						if (include > 0) {
							JLabel thisTempLabel = new JLabel(_tableViewerModel
								.getColumnName(_numRowHeaderColumns - include));
							tc.setHeaderValue(thisTempLabel.getText());

							int thisWidth = (int) thisTempLabel.getPreferredSize().getWidth();

							for (int j = 0; j < _tableViewerModel.getRowCount(); j++) {
								final Object value = _tableViewerModel.getValueAt(j,
									_numRowHeaderColumns - include);

								if (value != null) {
									if (value instanceof Integer) {
										thisTempLabel = new JLabel(Integer.toString(((Integer) value)
											.intValue()));
									} else if (value instanceof String) {
										thisTempLabel = new JLabel((String) value);
									} else if (value instanceof Double) {
										thisTempLabel = new JLabel(Double
											.toString(((Double) value).doubleValue()));
									} else {
										// Unlike the main table, an unrecognised cell type here
										// throws instead of being skipped.
										throw new RuntimeException(
											"TableMatrix error: unknown cell type "
												+ _tableViewerModel.getValueAt(j,
													_numRowHeaderColumns - include).getClass());
									}

									thisTempLabel.setFont(font);
									if ((int) thisTempLabel.getPreferredSize().getWidth() > thisWidth)
										thisWidth = (int) thisTempLabel.getPreferredSize().getWidth();
								}
							}
							thisWidth += 20;

							tc.setCellRenderer(new AlignedTableCellRenderer(
								SwingConstants.RIGHT));
							tc.setMinWidth(thisWidth);
							tc.setMaxWidth(thisWidth);
							tc.setPreferredWidth(thisWidth);
							tc.setResizable(false);
							super.addColumn(tc);
							include--;
						}
					}
				};
				final JTable headerColumnTable = new JTable(_tableViewerModel, rowHeaderColumnModel);
				headerColumnTable.setCellSelectionEnabled(false);
				headerColumnTable.getTableHeader().setReorderingAllowed(false);
				headerColumnTable.createDefaultColumnsFromModel();

				headerColumnTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				headerColumnTable.setFocusable(false);

				setRowHeaderView(headerColumnTable);
				// The row-header table's header fills the upper-left corner, so it lines up with
				// the main header.
				setCorner(JScrollPane.UPPER_LEFT_CORNER, headerColumnTable.getTableHeader());
				setFocusable(false);
			}
		}

		@Override
		public Dimension calcPreferredScrollableViewportSize() {
			// Returns null while construction is unfinished, so no size is calculated from a
			// partly set-up pane.
			if (!readyToInit) {
				return null;
			} else {
				return super.calcPreferredScrollableViewportSize();
			}
		}
	}

    /**
     * Checks labels at positions 0 to 3 exactly and case-sensitively, then requires at least five
     * columns. Each failure closes the monitor before throwing, so no progress window is left
     * open.
     */
    private static final void checkColumns(MutableTable inputData, ProgressMonitorFrame PROGRESS_MONITOR) throws DataParsingException {
        if (!inputData.getColumnLabel(0).equals("Date")) {
            PROGRESS_MONITOR.closeMonitor();
            throw new DataParsingException("The Date column was not found in the proper location.  (It should be the first column.)");
        }
        if (!inputData.getColumnLabel(1).equals("SiteID")) {
            PROGRESS_MONITOR.closeMonitor();
            throw new DataParsingException("The SiteID column was not found in the proper location.  (It should be the second column.)");
        }
        if (!inputData.getColumnLabel(2).equals("EastCoordinate")) {
            PROGRESS_MONITOR.closeMonitor();
            throw new DataParsingException("The EastCoordinate column was not found in the proper location.  (It should be the third column.)");
        }
        if (!inputData.getColumnLabel(3).equals("NorthCoordinate")) {
            PROGRESS_MONITOR.closeMonitor();
            throw new DataParsingException("The NorthCoordinate column was not found in the proper location.  (It should be the fourth column.)");
        }
        if (inputData.getNumColumns() < 5) {
            PROGRESS_MONITOR.closeMonitor();
            throw new DataParsingException("No COC data column found");
        }
    }
}
