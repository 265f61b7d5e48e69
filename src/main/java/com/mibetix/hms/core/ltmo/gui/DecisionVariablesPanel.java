/*
 * Builds a panel that shows selected plans from an optimisation population and lets the user save
 * them as CSV files or export them as GEMS location groups. The constructor turns the population
 * table into string tables: one comparison table in slot 0 of _tables, and one table per plan that
 * groups location names by sampling frequency. A checkbox list on the left writes into _saveArray,
 * whose slot 0 stands for the comparison table and slot k for plan k-1, matching _tables.
 * updateCheckAll recounts the checks and enables the buttons; trySave and tryExport then read
 * _saveArray, _tables and _individualNames to do the work.
 */
package com.mibetix.hms.core.ltmo.gui;

import com.mibetix.hms.application.Application;
import com.mibetix.hms.core.datatype.table.IntColumn;
import com.mibetix.hms.core.datatype.table.MutableTable;
import com.mibetix.hms.core.datatype.table.StringColumn;
import com.mibetix.hms.core.file.ExtensionFileFilter;
import com.mibetix.hms.core.file.output.WriteTableToFile;
import com.mibetix.hms.core.ga.EMOUnconstrainedNsgaPopulation;
import com.mibetix.hms.core.gui.TableScrollPane;
import com.mibetix.hms.core.ltmo.LTMOUtilities;
import com.mibetix.hms.core.ltmo.parameters.domain.SamplingConstraints;
import com.mibetix.hms.gems.GemsUtilities;
import com.mibetix.hms.opt.application.SOApplication;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

public class DecisionVariablesPanel extends JPanel
{
    private static final long serialVersionUID = 2691729353710651411L;
    /**
     * Fixed width in pixels of the checkbox column in the save list; buildTable applies it to the
     * first column only.
     */
    private static final int COLUMN_WIDTH = 40;
    private static final String OVERALL_VIEW_STRING = "Plan comparison view";
    /**
     * Tab 0 holds the plan comparison view and tab k holds plan k-1, so a plan's tab index is one
     * more than its index in _individualNames.
     */
    final JTabbedPane _tabbedPane = new JTabbedPane();
    private final MutableTable _geneTable;
    private final JPanel _buttonPanel = new JPanel(true);
    private final JButton _saveButton = new JButton("Save to .csv", new ImageIcon(DecisionVariablesFrame.class.getResource("/com/mibetix/hms/icons/savedocuments.png")));
    private final JButton _exportButton = new JButton("Export to GEMS", new ImageIcon(DecisionVariablesFrame.class.getResource("/com/mibetix/hms/icons/gems_logo_24.png")));
    private final JScrollPane _inputPane = new JScrollPane();
    private final JPanel _controlPanel = new JPanel(new BorderLayout());
    /**
     * One flag per savable table: index 0 is the comparison view and index k is plan k-1, so it
     * has one more entry than there are plans.
     */
    final Boolean[] _saveArray;
    /**
     * Number of true entries in _saveArray, recomputed by updateCheckAll; the save button uses it
     * to pick single-file or directory mode.
     */
    int _numOn = 0;
    /**
     * True only when every entry of _saveArray is checked; it drives the "Select All" checkbox and
     * its toggle.
     */
    boolean _saveAll = false;
    /**
     * Row indexes into the population table for the plans shown, after duplicate removal and
     * sorting.
     */
    int[] _individuals = null;
    /**
     * The same indexes plus one, used as the user-facing plan numbers in names and in the "Plan #"
     * column.
     */
    int[] _individualsPlus1 = null;
    /**
     * Indexed like _saveArray: slot 0 is the sorted comparison table, slot k is the
     * frequency-grouped table of plan k-1.
     */
    private final MutableTable[] _tables;
    /**
     * Display names of the plans; the user can edit them in the save list, and the edited names
     * are used for tab titles, file names and GEMS group names.
     */
    final String[] _individualNames;
    final AxisFormat _axisFormat = new AxisFormat();
    final NumberFormat _numberFormat = NumberFormat.getInstance();
    final NumberFormat _currencyNumberFormat = NumberFormat.getCurrencyInstance();

    /**
     * Constructor
     * 
     * @param newTableModel
     * @param withSavePane
     */
    public DecisionVariablesPanel(MOViewPanel newTableModel, boolean withSavePane)
    {
        // Only two cells are filled: the fixed-width save panel in grid column 0 and the tabbed
        // pane after it, as set up at the end of the constructor.
        super(new GridBagLayout());

        // Setup the class
        _geneTable = newTableModel.getPopulation().getTable();
        // When nothing is selected the empty array is replaced just below by every row of the gene
        // table.
        _individuals = newTableModel.getSelectedRows();
        _numberFormat.setMaximumFractionDigits(5);
        _numberFormat.setMinimumFractionDigits(5);
        _currencyNumberFormat.setMaximumFractionDigits(0);
        EMOUnconstrainedNsgaPopulation pop = newTableModel.getPopulation();

        // Use all of the individuals when none are selected
        if (_individuals.length == 0)
        {
            // Builds the identity list 0..n-1 so all plans are shown; for a table with 4 rows this
            // gives {0, 1, 2, 3}.
            _individuals = new int[_geneTable.getNumRows()];
            for (int i = 0; i < _individuals.length; i++)
            {
                _individuals[i] = i;
            }
        }

        // Remove duplicates
        if (SOApplication.DASHBOARD_SETTINGS.removeDuplicateIndividuals.getValue())
        {
            // Runs before the names and the save array are built, so all later arrays are sized to
            // the reduced list.
            _individuals = LTMOUtilities.removeDuplicateIndividuals(_individuals, pop);
        }

        // Sort found individuals
        LTMOUtilities.sortIndividuals(_individuals, pop);

        // Create individual names
        _individualNames = new String[_individuals.length];

        // Row 0 of the population becomes "Plan 1": a user-facing number is the row index plus
        // one.
        _individualsPlus1 = new int[_individuals.length];

        for (int i = 0; i < _individuals.length; i++)
        {
            _individualsPlus1[i] = _individuals[i] + 1;
            _individualNames[i] = "Plan " + _individualsPlus1[i];
        }

        // Center align the buttons
        _saveButton.setAlignmentX(0.5f);
        _exportButton.setAlignmentX(0.5f);

        // Assemble the button panel
        _buttonPanel.setLayout(new BoxLayout(_buttonPanel, BoxLayout.Y_AXIS));
        _buttonPanel.add(Box.createVerticalGlue());
        _buttonPanel.add(_saveButton);
        _buttonPanel.add(_exportButton);
        _buttonPanel.add(Box.createVerticalGlue());

        // Setup listeners
        setupListeners();

        // Create and initialize save array
        _saveArray = new Boolean[_individuals.length + 1];
        _tables = new MutableTable[_individuals.length + 1];

        for (int i = 0; i < _saveArray.length; i++)
        {
            _saveArray[i] = false;
        }

        // Disable the save and export buttons
        _saveButton.setEnabled(false);
        _exportButton.setEnabled(false);

        // Reset the selection variable
        _numOn = 0;

        // Build the input pane
        buildTable();

        // Assemble the control panel
        _controlPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Save"));
        _controlPanel.add(_inputPane, "Center");
        _controlPanel.add(_buttonPanel, "South");
        // Setting minimum, maximum, preferred and current size to the same values pins the save
        // panel at 190 pixels wide under the grid-bag layout, where its weightx of 0 gives it no
        // extra width.
        _controlPanel.setMinimumSize(new Dimension(190, Application.MINIMUM_SCREEN_SIZE.height - 10));
        _controlPanel.setMaximumSize(new Dimension(190, Application.MINIMUM_SCREEN_SIZE.height - 10));
        _controlPanel.setPreferredSize(new Dimension(190, Application.MINIMUM_SCREEN_SIZE.height - 10));
        _controlPanel.setSize(new Dimension(190, Application.MINIMUM_SCREEN_SIZE.height - 10));

        // Copy the table, with each column string
        MutableTable mutableTable = new MutableTable(_geneTable.getNumColumns());
        for (int i = 0; i < _geneTable.getNumColumns(); i++)
        {
            StringColumn stringColumn = new StringColumn(_individuals.length);
            stringColumn.setLabel(_geneTable.getColumnLabel(i));
            mutableTable.setColumn(stringColumn, i);
        }

        for (int i = 0; i < _individuals.length; i++)
        {
            for (int j = 0; j < _geneTable.getNumColumns(); j++)
            {
                String columnName = _geneTable.getColumnLabel(j);

                // Sampling cost cells are copied as their stored strings; all other cells are read
                // as doubles and formatted.
                if (columnName.contains("Sampling Cost Per Event") || columnName.contains("Sampling Cost Per Year"))
                {
                    mutableTable.setString(_geneTable.getString(_individuals[i], j), i, j);
                    continue;
                }
                double value = _geneTable.getDouble(_individuals[i], j);
                String valueString;
                // Values above ten million go through AxisFormat; the rest get exactly five
                // fraction digits, so 3 becomes "3.00000" in a locale that uses a dot.
                if (value > 10000000)
                {
                    valueString = _axisFormat.format(value);
                }
                else
                {
                    valueString = _numberFormat.format(value);
                }
                mutableTable.setString(valueString, i, j);
            }
        }

        // Drops any column labelled "Crowding" when the dashboard setting to show crowding is off.
        if (!SOApplication.DASHBOARD_SETTINGS.displayCrowding.getValue())
        {
            for (int i = 0; i < mutableTable.getNumColumns(); i++)
            {
                if (mutableTable.getColumnLabel(i).equals("Crowding"))
                {
                    mutableTable.removeColumn(i);
                }
            }
        }

        // Change the column names
        for (int i = 0; i < SOApplication._thisSite._numValidSamplingLocations; i++)
        {
            mutableTable.setColumnLabel(SOApplication._thisSite._nameMap.get(mutableTable.getColumnLabel(i)), i);
        }
        // Create the overall table
        _tables[0] = mutableTable.clone();
        // Replace strings with names instead of indexes
        for (int i = 0; i < _tables[0].getNumRows(); i++)
        {
            for (int j = 0; j < SOApplication._thisSite._numValidSamplingLocations; j++)
            {
                // The cell text is parsed back with the same five-digit format and rounded, so
                // "2.00000" becomes index 2 into the period option strings.
                int frequencyInt = (int) Math.round(parseCell(_tables[0].getString(i, j)));
                String samplingFrequencyString;
                if (SOApplication._thisSite._domain.equals("Spatio-temporal"))
                {
                    samplingFrequencyString = SamplingConstraints.PERIOD_OPTIONS_SPATIO_TEMPORAL_STRINGS[frequencyInt];
                }
                else if (SOApplication._thisSite._domain.equals("Spatial"))
                {
                    // In the spatial domain every value of 1 or more is clamped to index 1, so a
                    // frequency of 3 shows the same string as 1.
                    samplingFrequencyString = SamplingConstraints.PERIOD_OPTIONS_SPATIAL_STRINGS[Math.min(1, frequencyInt)];
                }
                else
                {
                    samplingFrequencyString = SamplingConstraints.PERIOD_OPTIONS_TEMPORAL_STRINGS[frequencyInt];
                }
                _tables[0].setString(samplingFrequencyString, i, j);
            }
        }

        // Insert single column of individuals
        _tables[0].insertColumn(new IntColumn(Arrays.copyOf(_individualsPlus1, _individualsPlus1.length), "Plan #"), 0);

        // Sort the first table by rank and cost
        int rankColumnIndex = _tables[0].getColumnIndex("Rank");
        // Assumes the cost column sits immediately left of "Rank"; the third sort key is the
        // column two to its left.
        int costColumnIndex = rankColumnIndex - 1;
        try
        {
            // Orders plans by rank, then cost, then the third column, so row order here no longer
            // matches _individuals.
            _tables[0].multiSort(new int[] { rankColumnIndex, costColumnIndex, rankColumnIndex - 2 });
        }
        catch (InterruptedException e)
        {
            // Do nothing
        }

        // Format cost column with currency
        int numRows = _tables[0].getNumRows();
        // The cost text is read as a double and rewritten as currency with no fraction digits, so
        // 12345.6 becomes "$12,346" in a US locale.
        for (int i = 0; i < numRows; i++)
        {
            _tables[0].setString(_currencyNumberFormat.format(_tables[0].getDouble(i, costColumnIndex)), i, costColumnIndex);
        }

        // Setup the tabbed pane
        _tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

        // Add overall table
        _tabbedPane.addTab(OVERALL_VIEW_STRING, new PopulationTableScrollPane(_tables[0], _individuals));

        // Split into individual tables
        for (int i = 0; i < _individuals.length; i++)
        {
            StringColumn[] columns;
            int[] counters;

            // Each per-plan table gets one column per period option of the site's domain, and a
            // counter per column for its next free row.
            if (SOApplication._thisSite._domain.equals("Spatio-temporal"))
            {
                columns = new StringColumn[SamplingConstraints.PERIOD_OPTIONS_SPATIO_TEMPORAL.length];
                counters = new int[SamplingConstraints.PERIOD_OPTIONS_SPATIO_TEMPORAL.length];
            }
            else if (SOApplication._thisSite._domain.equals("Spatial"))
            {
                columns = new StringColumn[SamplingConstraints.PERIOD_OPTIONS_SPATIAL.length];
                counters = new int[SamplingConstraints.PERIOD_OPTIONS_SPATIAL.length];
            }
            else
            {
                columns = new StringColumn[SamplingConstraints.PERIOD_OPTIONS_TEMPORAL.length];
                counters = new int[SamplingConstraints.PERIOD_OPTIONS_TEMPORAL.length];
            }

            Arrays.fill(counters, 0);
            // Set up columns

            int value = 0;

            for (int j = 0; j < columns.length; j++)
            {
                // Each column starts with one row per location, the most a single frequency can
                // hold.
                columns[j] = new StringColumn(SOApplication._thisSite._numValidSamplingLocations);

                if (SOApplication._thisSite._domain.equals("Spatio-temporal"))
                {
                    columns[j].setLabel(SamplingConstraints.PERIOD_OPTIONS_SPATIO_TEMPORAL_STRINGS[j]);
                }
                else if (SOApplication._thisSite._domain.equals("Spatial"))
                {
                    columns[j].setLabel(SamplingConstraints.PERIOD_OPTIONS_SPATIAL_STRINGS[j]);
                }
                else
                {
                    columns[j].setLabel(SamplingConstraints.PERIOD_OPTIONS_TEMPORAL_STRINGS[j]);
                }
            }

            // Put values in correct columns
            for (int j = 0; j < SOApplication._thisSite._numValidSamplingLocations; j++)
            {
                // Row i of mutableTable belongs to plan i, since mutableTable was not re-sorted;
                // the rounded frequency picks the column that receives the location name.
                value = (int) Math.round(parseCell(mutableTable.getString(i, j)));
                // The location name is written at the column's next free row and the counter
                // advances, so names pack upward from row 0.
                columns[value].setString(mutableTable.getColumnLabel(j), counters[value]);
                counters[value]++;
            }

            // get max value
            Arrays.sort(counters);
            numRows = counters[counters.length - 1];

            _tables[i + 1] = new MutableTable(columns);
            // remove extra rows
            if (numRows < _tables[i + 1].getNumRows())
            {
                // Trims the unused tail; with 10 locations split 3 and 7 between two frequencies,
                // rows 7 to 9 are removed, leaving 7 rows.
                _tables[i + 1].removeRows(numRows, SOApplication._thisSite._numValidSamplingLocations - numRows);
            }

            for (int j = 0; j < _tables[i + 1].getNumColumns(); j++)
            {
                for (int k = 0; k < _tables[i + 1].getNumRows(); k++)
                {
                    // Cells never written in shorter columns are null and are flagged missing
                    // instead.
                    if (_tables[i + 1].getObject(k, j) == null)
                    {
                        _tables[i + 1].setValueToMissing(true, k, j);
                    }
                }
            }

            int numCols = _tables[i + 1].getNumColumns();

            // Reverse the column order
            int distantLeftIndex;
            int distantRightIndex;
            // Swaps mirrored pairs up to the middle; with 3 columns only 0 and 2 swap and the
            // middle column stays put.
            for (int j = 0; j < numCols / 2; j++)
            {
                distantLeftIndex = j;
                distantRightIndex = numCols - 1 - j;
                _tables[i + 1].swapColumns(distantLeftIndex, distantRightIndex);
            }

            TableScrollPane scrollPane = new TableScrollPane(_tables[i + 1], -1, true, 0, Application.MAIN_FRAME.getSize(), 4);
            scrollPane._jTable.setCellSelectionEnabled(false);

            // Add individual table
            _tabbedPane.addTab(_individualNames[i], scrollPane);
        }

        // Assemble the layout from components

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 0.0;
        constraints.weighty = 1.0;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;

        // With the save pane the tabbed pane moves to grid column 1; without it the tabbed pane
        // fills column 0 alone.
        if (withSavePane)
        {
            add(_controlPanel, constraints);
            constraints.gridx = 1;
            constraints.gridwidth = 4;
        }

        // Weight 1 sends all extra width to the tabbed pane, while the save panel keeps its fixed
        // width.
        constraints.weightx = 1.0;
        add(_tabbedPane, constraints);
    }

    /**
     * Parses text written by _numberFormat, honoring its locale grouping and decimal signs; a
     * ParseException is rethrown unchecked, so bad cell text aborts the constructor.
     */
    private double parseCell(String text)
    {
        try
        {
            return _numberFormat.parse(text).doubleValue();
        }
        catch (ParseException e)
        {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Builds the checkbox list in the save panel, a two-column table of check flag and name,
     * backed directly by _saveArray and _individualNames.
     */
    private void buildTable()
    {
        // Create the model
        AbstractTableModel tableModel = new AbstractTableModel()
        {
            private static final long serialVersionUID = 1762312617497442846L;

            // Row 0 is "Select All", row 1 the comparison view, and row r from 2 on is plan r-2;
            // the check column of row r maps to _saveArray[r-1].
            @Override
            public int getRowCount()
            {
                // Add one for the "Select All" row
                return _saveArray.length + 1;
            }

            @Override
            public int getColumnCount()
            {
                return 2;
            }

            @Override
            public Class<?> getColumnClass(int col)
            {
                if (col == 0)
                {
                    return Boolean.class;
                }
                else
                {
                    return String.class;
                }
            }

            @Override
            public Object getValueAt(int rowIndex, int columnIndex)
            {
                if (columnIndex == 0)
                {
                    if (rowIndex == 0)
                    {
                        return _saveAll;
                    }
                    return _saveArray[rowIndex - 1];
                }
                else
                {
                    if (rowIndex == 0)
                    {
                        return "Select All";
                    }
                    else if (rowIndex == 1)
                    {
                        return OVERALL_VIEW_STRING;
                    }
                    else
                    {
                        return _individualNames[rowIndex - 2];
                    }
                }
            }

            @Override
            public void setValueAt(Object obj, int rowIndex, int columnIndex)
            {
                if (columnIndex == 0)
                {
                    // Clicking "Select All" clears every flag when all are set and sets them all
                    // otherwise; updateCheckAll then recomputes _saveAll and _numOn from the
                    // array.
                    if (rowIndex == 0)
                    {
                        if (_saveAll)
                        {
                            _saveAll = false;
                            for (int i = 0; i < _saveArray.length; i++)
                            {
                                _saveArray[i] = false;
                            }
                        }
                        else
                        {
                            for (int i = 0; i < _saveArray.length; i++)
                            {
                                _saveArray[i] = true;
                            }
                        }
                    }
                    else
                    {
                        _saveArray[rowIndex - 1] = (Boolean) obj;
                    }

                    updateCheckAll();
                    fireTableDataChanged();
                }
                else
                {
                    // Only plan rows can be renamed; row 2 updates _individualNames[0] and the
                    // title of tab 1, because each plan's tab index is its row minus one.
                    if (rowIndex > 1)
                    {
                        _individualNames[rowIndex - 2] = (String) obj;
                        fireTableDataChanged();
                        _tabbedPane.setTitleAt(rowIndex - 1, (String) obj);
                    }
                }
            }

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex)
            {
                // Check boxes are editable on every row; names only from row 2 on, so "Select All"
                // and the comparison view keep their labels.
                if (columnIndex == 0)
                {
                    return true;
                }
                if (rowIndex > 1)
                {
                    return true;
                }
                return false;
            }
        };

        // Create column model
        DefaultTableColumnModel columnModel = new DefaultTableColumnModel()
        {
            private static final long serialVersionUID = -2054260916121359988L;
            // Starts at 1 so only the first column added, the check boxes, gets the fixed width;
            // it then drops to 0 and later columns keep their default sizing.
            int counter = 1;

            @Override
            public void addColumn(TableColumn thisColumn)
            {
                if (counter == 1)
                {
                    thisColumn.setMinWidth(COLUMN_WIDTH);
                    thisColumn.setMaxWidth(COLUMN_WIDTH);
                    thisColumn.setPreferredWidth(COLUMN_WIDTH);
                    counter--;
                }

                super.addColumn(thisColumn);
            }
        };

        // Create the table
        JTable saveTable = new JTable(tableModel, columnModel);
        // With a supplied column model a JTable does not create columns from its model on its own,
        // so they are created here, passing through the width rule above.
        saveTable.createDefaultColumnsFromModel();
        // disable cell selection
        saveTable.setCellSelectionEnabled(false);
        // remove header
        saveTable.setTableHeader(null);
        saveTable.validate();
        // Setup JScrollPane
        _inputPane.setViewportView(saveTable);
        _inputPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        _inputPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        _inputPane.validate();
    }

    /**
     * Writes each checked table as a comma-separated file; in single mode the user picks one file,
     * otherwise a directory that gets one file per checked table. The shared application file
     * chooser is reconfigured each call and its filters reset afterwards.
     */
    void trySave(boolean saveSingle)
    {
        Application.FILE_CHOOSER.setAcceptAllFileFilterUsed(true);
        if (saveSingle)
        {
            Application.FILE_CHOOSER.setApproveButtonText("Save to file");
            Application.FILE_CHOOSER.setFileSelectionMode(JFileChooser.FILES_ONLY);
            Application.FILE_CHOOSER.setFileFilter(new ExtensionFileFilter(".csv", "Comma-Separated Files (.csv)"));
            Application.FILE_CHOOSER.setDialogTitle("Choose file to save Plan data in");

            // Finds the first checked entry to build the suggested name; the save button calls
            // single mode only when exactly one entry is checked.
            String titleString = null;
            for (int i = 0; i < _saveArray.length; i++)
            {
                if (_saveArray[i])
                {
                    if (i == 0)
                    {
                        titleString = OVERALL_VIEW_STRING;
                    }
                    else
                    {
                        titleString = _individualNames[i - 1];
                    }
                    break;
                }
            }

            if (titleString == null)
            { throw new RuntimeException("Unknown error - could not create file name."); }

            // Suggested name is the site file name without ".site", an optional run title and a
            // hyphen, then the table title with ".csv".
            File thisFile = new File(Application.FILE_CHOOSER.getCurrentDirectory(), SOApplication._siteFileName.replace(".site", "") + "-"
                    + ((SOApplication._thisSite._gaParameters.gaRunTitle.getValue() && SOApplication._thisSite._gaParameters.gaRunTitle.getValue()) ? SOApplication._thisSite._gaParameters.gaRunTitle.getStringValue() + "-" : "")
                    + titleString + ".csv");
            Application.FILE_CHOOSER.setSelectedFile(thisFile);
        }
        else
        {
            Application.FILE_CHOOSER.setApproveButtonText("Save to directory");
            Application.FILE_CHOOSER.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            Application.FILE_CHOOSER.setDialogTitle("Choose directory to save individual(s) in");
        }

        int selInt = Application.FILE_CHOOSER.showSaveDialog(this);
        if (selInt == JFileChooser.APPROVE_OPTION)
        {
            File thisFile;
            File selectedFileOrDirectory = Application.FILE_CHOOSER.getSelectedFile();
            // The chooser is shared across the application, so its file filter is cleared as soon
            // as the selection has been read.
            Application.FILE_CHOOSER.resetChoosableFileFilters();
            try
            {
                // Create the options for the user
                Object[] options = { "Cancel", "Skip", "Overwrite", "Overwrite All" };

                int numSkipped = 0;
                boolean overwriteAll = false;

                // Walks _saveArray and _tables together, since both use slot 0 for the comparison
                // view and slot k for plan k-1.
                for (int i = 0; i < _saveArray.length; i++)
                {
                    if (_saveArray[i])
                    {
                        String titleString;
                        if (i == 0)
                        {
                            titleString = OVERALL_VIEW_STRING;
                        }
                        else
                        {
                            titleString = _individualNames[i - 1];
                        }

                        if (!saveSingle)
                        {
                            thisFile = new File(selectedFileOrDirectory, SOApplication._siteFileName.replace(".site", "") + "-"
                                    + ((SOApplication._thisSite._gaParameters.gaRunTitle.getValue() && SOApplication._thisSite._gaParameters.gaRunTitle.getValue()) ? SOApplication._thisSite._gaParameters.gaRunTitle.getStringValue() + "-" : "")
                                    + titleString + ".csv");
                        }
                        else
                        {
                            String fileString = selectedFileOrDirectory.getAbsolutePath();
                            // In single mode ".csv" is appended when the chosen name lacks it, so
                            // "plans" is written as "plans.csv".
                            if (!fileString.endsWith(".csv"))
                            {
                                thisFile = new File(fileString + ".csv");
                            }
                            else
                            {
                                thisFile = selectedFileOrDirectory;
                            }
                        }
                        // Once "Overwrite All" is chosen, later existing files are replaced
                        // without asking.
                        if (thisFile.exists() && !overwriteAll)
                        {
                            // Ask the user
                            int result = JOptionPane.showOptionDialog(this, "File \"" + thisFile.getPath() + "\" already exists.  Overwrite?", "Confirm Overwrite", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, Application.UNKNOWN_ICON,
                                    options, options[0]);

                            // showOptionDialog returns the index of the chosen option, so
                            // YES_OPTION (0) is "Cancel"; closing the dialog also cancels, leaving
                            // files already written in place.
                            if (result == JOptionPane.YES_OPTION || result == JOptionPane.CLOSED_OPTION)
                            {
                                JOptionPane.showMessageDialog(this, "Save cancelled.", "Save cancelled", JOptionPane.INFORMATION_MESSAGE);
                                return;
                            }

                            // Index 1 is "Skip"; index 2, "Overwrite", falls through to the write
                            // below, and index 3 also sets overwriteAll.
                            if (result == 1)
                            {
                                numSkipped++;
                                continue;
                            }

                            // Check if we need to overwrite all
                            if (result == 3)
                            {
                                overwriteAll = true;
                            }
                        }

                        WriteTableToFile.writeTable(_tables[i], ",", thisFile, true, false);
                    }
                }

                // Give message to the user when finished
                if (numSkipped < _numOn)
                {
                    JOptionPane.showMessageDialog(this, "The report" + ((_numOn == 1) ? " was" : "s were") + " saved to disk.", "Success", JOptionPane.INFORMATION_MESSAGE);
                }
                else
                {
                    JOptionPane.showMessageDialog(this, "Report" + ((_numOn == 1) ? "" : "(s)") + " save not successful.", "Error", JOptionPane.ERROR_MESSAGE);
                }
            }

            catch (IOException e)
            {
                // An IOException on any file ends the loop; files written before it remain on
                // disk.
                JOptionPane.showMessageDialog(this, "<html>Report(s) save not successful. <br>Please make sure that you selected a valid directory that you have write permissions to, and that has sufficient disk space.</html>", "Report(s) Save error",
                        JOptionPane.ERROR_MESSAGE);
            }
        }

        else
        {
            Application.FILE_CHOOSER.resetChoosableFileFilters();
        }
    }

    /**
     * Creates one GEMS location group per checked plan in a chosen .mdb database; the comparison
     * view in slot 0 is skipped. The first failure shows an error and returns, leaving earlier
     * groups in place.
     */
    void tryExport()
    {
        // Reconfigure the file chooser
        Application.FILE_CHOOSER.setAcceptAllFileFilterUsed(false);
        Application.FILE_CHOOSER.setFileFilter(new ExtensionFileFilter(".mdb", "MS Access Database (.mdb)"));
        Application.FILE_CHOOSER.setApproveButtonText("Save to database");
        Application.FILE_CHOOSER.setFileSelectionMode(JFileChooser.FILES_ONLY);
        Application.FILE_CHOOSER.setDialogTitle("Choose GEMS database to create location group(s) in");

        int selInt = Application.FILE_CHOOSER.showSaveDialog(this);

        if (selInt == JFileChooser.APPROVE_OPTION)
        {
            File thisDatabase = Application.FILE_CHOOSER.getSelectedFile();
            Application.FILE_CHOOSER.resetChoosableFileFilters();

            MutableTable allIndividualsTable = _tables[0];

            // Create a location group for each selected individual
            for (int i = 1; i < _saveArray.length; i++)
            {
                if (_saveArray[i])
                {
                    // Group names are the plan's current display name with a leading underscore,
                    // so a renamed plan exports under its new name.
                    String titleString = "_" + _individualNames[i - 1];

                    // Get the location names that are turned on, from the sorted table's row of this
                    // plan, whose location columns follow "Plan #"
                    int row = 0;
                    // The comparison table was sorted, so the plan's row is found by matching its
                    // 1-based number in column 0; every plan has a row there, so the search ends.
                    while (allIndividualsTable.getInt(row, 0) != _individualsPlus1[i - 1])
                        row++;
                    ArrayList<String> locationNames = new ArrayList<>();
                    for (int j = 1; j <= SOApplication._thisSite._numValidSamplingLocations; j++)
                    {
                        // Only locations whose cell reads exactly "On" join the group.
                        if (allIndividualsTable.getString(row, j).equals("On"))
                        {
                            locationNames.add(allIndividualsTable.getColumnLabel(j));
                        }
                    }

                    try
                    {
                        GemsUtilities.createLocationGroup(thisDatabase.getAbsolutePath(), titleString, locationNames);
                    }
                    catch (Exception e)
                    {
                        JOptionPane.showMessageDialog(this, "<html>Location group(s) creation not successful:<p>  " + e.getMessage() + "</html>", "Location group(s) creation error", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }
            }

            // Give message to the user when finished
            JOptionPane.showMessageDialog(this, "Location group(s) creation successful.", "Location group(s) creation complete", JOptionPane.INFORMATION_MESSAGE);
        }
        else
        {
            Application.FILE_CHOOSER.resetChoosableFileFilters();
        }
    }

    /**
     * Recounts the checked entries and syncs _saveAll and both buttons; the list model calls it
     * after every check-box change.
     */
    final void updateCheckAll()
    {
        _numOn = 0;
        for (int i = 0; i < _saveArray.length; i++)
        {
            if (_saveArray[i])
            {
                _numOn++;
            }
        }
        // All-checked means every plan plus the comparison view.
        if (_numOn == _saveArray.length)
        {
            _saveAll = true;
        }
        else
        {
            _saveAll = false;
        }
        // Enable the save button
        if (_numOn > 0)
        {
            _saveButton.setEnabled(true);
            // Export is enabled only in the spatial domain, and not when the sole checked entry is
            // the comparison view, which has no plan to export; checking the view plus any plan
            // enables it.
            if (SOApplication._thisSite._domain.equals("Spatial") && (_numOn != 1 || !_saveArray[0]))
            {
                _exportButton.setEnabled(true);
            }
            else if (_exportButton.isEnabled())
            {
                _exportButton.setEnabled(false);
            }
        }
        else
        {
            _saveButton.setEnabled(false);
            // Outside the spatial domain export is never enabled, so it only needs disabling here
            // for the spatial case.
            if (SOApplication._thisSite._domain.equals("Spatial"))
            {
                _exportButton.setEnabled(false);
            }
        }
        repaint();
    }

    private void setupListeners()
    {
        // Save button listener
        _saveButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                // Exactly one checked entry selects single-file mode; two or more save into a
                // chosen directory.
                trySave(_numOn == 1);
            }
        });

        // Export button listener
        _exportButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                tryExport();
            }
        });
    }
}
