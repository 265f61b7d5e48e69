package com.mibetix.hms.core.ltmo.gui.plume;

import com.mibetix.hms.core.datatype.table.TableUtilities;
import com.mibetix.hms.core.gui.ComponentEditor;
import com.mibetix.hms.core.gui.RotatedTextLabel;
import com.mibetix.hms.core.gui.RotatedTextLabelRenderer;

import java.awt.Dimension;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * Table used to display plumes, with rotated row headers
 */
public class PlumeTable extends JTable {

    private static final long serialVersionUID = -3251882186155634639L;

    /**
     * Minimum width of a cell
     */
    private static final int MINIMUM_COLUMN_WIDTH = 150;

    /**
     * Message displayed when no plume visualization exists for a particular time period
     */
    private static final String NO_PLUME_MESSAGE = "There is no plume visualization because there is too little sampling to produce an image.";

    /**
     * 3D array of PlumeImages displayed in the table. The first dimension
     * is the row (plan) index, the second dimension is the enabled COC index,
     * the third dimension holds the images for the periods, which are
     * matched by date against Site._allValidDatesArray.
     */
    final PlumeImage[][][] _plumeImages;

    /**
     * Labels displayed in the row headers.
     */
    final RotatedTextLabel[] _rowHeaders;

    /**
     * Minimum height of a row header
     */
    private int _minRowHeaderHeight = 0;

    /**
     * Current period in the model-- the index into Site._allValidDatesArray
     */
    int _currentPeriod = 0;

    /**
     * Model for this table.
     */
    private final AbstractTableModel _tableModel;

    /**
     * Column model for this table. In addition to supporting the functionality of tables in general,
     * this column model also helps maintain synchronization between this table and <code>_headerColumn</code>.
     */
    private final DefaultTableColumnModel _columnModel;

    /**
     * Table set up to be a "row header" for this table. A custom ColumnModel is used to ensure
     * synchronization between this table and <code>_headerColumn</code>.
     */
    final JTable _headerColumn;

    /**
     * Create a new PlumeTable with these plumes and this associated viewer. This method uses
     * anonymous inner classes for the table model and column models.
     *
     * @param plumeImages plumes to be displayed in this table
     * @param viewer      PlumeViewer maintaining this table
     */
    public PlumeTable(final PlumeImage[][][] plumeImages, final PlumeViewer viewer) {
        // 1. Just some instance variable initialization here
        // Note: this looks like this should be a clone, but it's really
        // not intended to be modified; many layers of modification and
        // redundancy would be necessary to eliminate the possibility
        // that _plumeImages could be changed externally but create
        // inconsistencies.
        _plumeImages = plumeImages;

        // 2. Set up row headers
        _rowHeaders = new RotatedTextLabel[_plumeImages.length];
        // Only a PlumeFrame gets text labels. Row 0 shows the viewer's max sampling string, and
        // row i shows "Plan n", where n is _individuals[i - 1] plus one.
        if (viewer instanceof PlumeFrame) {
            _rowHeaders[0] = new RotatedTextLabel(viewer._maxSamplingString); // the viewer's max sampling string
            final java.awt.Dimension dim = new java.awt.Dimension(5, 1); // a little extra space between text labels and edges
            for (int i = 1; i < _rowHeaders.length; i++) {
                _rowHeaders[i] = new RotatedTextLabel("Plan " + (((PlumeFrame) viewer)._individuals[i - 1] + 1), dim);
            }
            // The tallest label's minimum height becomes the floor for the row height in
            // changed().
            for (int i = 0; i < _rowHeaders.length; i++) {
                if (_rowHeaders[i].getMinimumSize().height > _minRowHeaderHeight) {
                    _minRowHeaderHeight = _rowHeaders[i].getMinimumSize().height;
                }
            }
        } else { // other viewers get empty row headers
            // Other viewers keep _minRowHeaderHeight at 0, so their rows take the plume image
            // height.
            for (int i = 0; i < _rowHeaders.length; i++) {
                _rowHeaders[i] = new RotatedTextLabel("");
            }
        }

        // 3. tableModel sets the getValueAt method of AbstractTableModel so that the appropriate
        // PlumeImage (or a JPanel with an appropriate ToolTipText if no PlumeImage exists)
        // is returned for this cell.
        _tableModel = new AbstractTableModel() {
            private static final long serialVersionUID = 1122119087660501796L;

            @Override
            public Class<?> getColumnClass(int columnIndex) {
                // Column 0 holds the row headers. The main table's column model drops it, so only
                // _headerColumn shows it.
                if (columnIndex == 0) {
                    return RotatedTextLabel.class;
                }
                return PlumeImage.class;
            }

            @Override
            public int getColumnCount() {
                return viewer._thisSite._numEnabledCOCs + 1; // add 1 for row headers
            }

            @Override
            public int getRowCount() {
                return _plumeImages.length; // change in number of plans requires a new PlumeTable
                // instance anyway, so no use using any variable other than instance variable
            }

            @Override
            public String getColumnName(int col) {
                if (col == 0) {
                    return ""; // no reason to assign a name to the row header
                }
                // Table column col maps to the site COC at _enabledCOCsIntArray[col - 1].
                return viewer._thisSite._cocNames[viewer._thisSite._enabledCOCsIntArray[col - 1]];
            }

            @Override
            public boolean isCellEditable(int row, int col) {
                // Every cell reports itself editable; PlumeImage cells use the ComponentEditor set
                // at the end of the constructor.
                return true;
            }

            @Override
            public Object getValueAt(int row, int col) {
                if (col == 0) {
                    // returns RotatedTextLabel immediately for col == 0
                    return _rowHeaders[row];
                }
                // Stepping findNextEnabledCOC col times, starting from -1, gives the site index of
                // the col-th enabled COC. For example, column 2 gives the second enabled COC.
                int cocNumber = -1; // This is the real COC number from Site's perspective
                for (int i = 0; i < col; i++) {
                    cocNumber = viewer._thisSite.findNextEnabledCOC(cocNumber);
                }
                // An image is looked up only when the current period's date is among this COC's
                // valid dates. Otherwise the generic panel at the end is returned.
                if (cocNumber >= 0 && TableUtilities.getDoubleRowIndex(viewer._thisSite._allValidDatesArray[_currentPeriod], viewer._thisSite._validDates[cocNumber]) >= 0) {
                    // current date -row- of this COC exists.
                    final double date = viewer._thisSite._allValidDatesArray[_currentPeriod];
                    int i; // declared here for convenience
                    // Linear search for the first non-null image whose date equals the period date
                    // exactly.
                    for (i = 0; i < _plumeImages[row][col - 1].length; i++) {
                        if (_plumeImages[row][col - 1][i] == null || _plumeImages[row][col - 1][i].getDate() != date) {
                            continue;
                        } else {
                            break;
                        }
                    }
                    // Reaching the end means this COC has sampling for the date but no image
                    // matched. When i is short of the length, the slot is always non-null.
                    if (i == _plumeImages[row][col - 1].length) { // no table of this cell for this date exists
                        final JPanel panel = new JPanel(false);
                        panel.setToolTipText(NO_PLUME_MESSAGE);
                        return panel;
                    } else if (_plumeImages[row][col - 1][i] != null) {
                        return _plumeImages[row][col - 1][i];
                    }
                }
                // A new placeholder panel is created on every call.
                final JPanel panel = new JPanel(false); // sampling for this COC on this date doesn't exist
                panel.setToolTipText("There is no plume visualization for this COC at this time period.");
                return panel;
            }
        };

        // 4. columnModel skips the first column (the row headers are shown by _headerColumn)
        _columnModel = new DefaultTableColumnModel() {
            private static final long serialVersionUID = 9083787987056762248L;
            boolean first;
            int colNumber;

            {
                first = true;
                colNumber = 0;
            }

            // The first column offered is the row-header column and is discarded; every later
            // column gets the minimum width.
            @Override
            public void addColumn(TableColumn tc) {
                if (first) {
                    first = false;
                } else {
                    tc.setMinWidth(MINIMUM_COLUMN_WIDTH);
                    super.addColumn(tc);
                    colNumber++;
                }
            }
        };

        // 5. headerColumn is a table with just one column (with the rotated text label renderer).
        // _headerColumn serves as a handy "row header" for this PlumeTable.
        _headerColumn = new JTable(_tableModel, new DefaultTableColumnModel() {
            private static final long serialVersionUID = -86391319365402999L;
            boolean first;

            {
                first = true;
            }

            // Keeps only the first column offered, fixed to the minimum width of the first row
            // label. Later columns are ignored, and at least one row must exist.
            @Override
            public void addColumn(TableColumn tc) {
                if (first) {
                    tc.setMinWidth(_rowHeaders[0].getMinimumSize().width);
                    tc.setMaxWidth(tc.getMinWidth());
                    // Really don't want this first column to take up any space
                    tc.setPreferredWidth(tc.getMinWidth());
                    tc.setCellRenderer(new RotatedTextLabelRenderer());
                    super.addColumn(tc);
                    first = false;
                }
            }
        });
        _headerColumn.setBackground(viewer.getBackground());
        _headerColumn.setCellSelectionEnabled(false);
        // A JTable built with its own column model does not create columns from the model, so they
        // are created here.
        _headerColumn.createDefaultColumnsFromModel();
        _headerColumn.setDoubleBuffered(false);
        setModel(_tableModel);
        // setModel already built columns into the default column model. Replacing that model
        // leaves _columnModel empty, so columns must be created a second time.
        setColumnModel(_columnModel);

        // 6. It's usually weird that you have to call createDefaultColumnsFromModel() twice, but you do
        createDefaultColumnsFromModel();
        // Sharing the header's selection model keeps row selection in step between the two tables.
        setSelectionModel(_headerColumn.getSelectionModel()); // enable row selection capabilities
        setDefaultRenderer(PlumeImage.class, new PlumeImageRenderer());
        setDefaultEditor(PlumeImage.class, new ComponentEditor());
        setDoubleBuffered(false);
        changed();
    }

    /**
     * Set the period of this PlumeTable
     */
    void setPeriod(int period) {
        _currentPeriod = period;
        // Moving column 0 onto itself keeps the order unchanged but still notifies column model
        // listeners.
        _columnModel.moveColumn(0, 0); // Because it removes problems with the _headerColumn view...
        changed();
    }

    /**
     * Sizes every cell from the first non-null image in _plumeImages, which must exist. Columns are
     * at least MINIMUM_COLUMN_WIDTH wide and rows at least _minRowHeaderHeight tall; a 120x90
     * image with 100-pixel labels gives 150x100 cells.
     */
    public void changed() {
        // Just set column widths the same across rows.
        final Dimension size = firstPlumeImage().getPreferredSize();
        final int width = size.width;
        final int height = size.height;
        // Make sure no column width is smaller than MINIMUM_COLUMN_WIDTH
        int columnWidth = width;
        if (columnWidth < MINIMUM_COLUMN_WIDTH) {
            columnWidth = MINIMUM_COLUMN_WIDTH;
        }
        int rowHeight = height;
        if (rowHeight < _minRowHeaderHeight) {
            rowHeight = _minRowHeaderHeight;
        }
        // Both tables get the same row height so the header labels line up with their rows.
        _headerColumn.setRowHeight(rowHeight);
        setRowHeight(rowHeight);
        for (int i = 0; i < _columnModel.getColumnCount(); i++) {
            _columnModel.getColumn(i).setMinWidth(columnWidth);
            _columnModel.getColumn(i).setPreferredWidth(columnWidth);
        }
        _tableModel.fireTableDataChanged();
    }

    /**
     * First non-null image in row, COC, period order
     */
    private PlumeImage firstPlumeImage() {
        for (PlumeImage[][] row : _plumeImages) {
            for (PlumeImage[] coc : row) {
                for (PlumeImage image : coc) {
                    if (image != null) {
                        return image;
                    }
                }
            }
        }
        throw new RuntimeException("No non-null PlumeImage was found.");
    }

    /**
     * Ensures this JTable has the latest and greatest data
     */
    public void fireTableDataChanged() {
        _tableModel.fireTableDataChanged();
    }

    /**
     * Add a MouseMotionListener to all of the PlumeImages in this PlumeTable
     */
    public void addMouseMotionListenerToPlumeImages(MouseMotionListener mouseMotionListener) {
        // Null slots are skipped.
        for (int i = 0; i < _plumeImages.length; i++) {
            for (int j = 0; j < _plumeImages[i].length; j++) {
                for (int k = 0; k < _plumeImages[i][j].length; k++) {
                    if (_plumeImages[i][j][k] != null) {
                        _plumeImages[i][j][k].addMouseMotionListener(mouseMotionListener);
                    }
                }
            }
        }
    }

    /**
     * Add a MouseListener to all of the PlumeImages in this PlumeTable
     */
    public void addMouseListenerToPlumeImages(MouseListener mouseListener) {
        for (int i = 0; i < _plumeImages.length; i++) {
            for (int j = 0; j < _plumeImages[i].length; j++) {
                for (int k = 0; k < _plumeImages[i][j].length; k++) {
                    if (_plumeImages[i][j][k] != null) {
                        _plumeImages[i][j][k].addMouseListener(mouseListener);
                    }
                }
            }
        }
    }

    /**
     * Calculates the size needed for the color bar on the legend.
     *
     * @return Dimension representing the width and height of the legend color bar for these plumes.
     */
    public java.awt.Dimension getColorBarSize() {
        // Reads from the first non-null image in row, COC, period order. Returns null if there is
        // none, unlike the getters below, which throw.
        for (int i = 0; i < _plumeImages.length; i++) {
            for (int j = 0; j < _plumeImages[i].length; j++) {
                for (int k = 0; k < _plumeImages[i][j].length; k++) {
                    if (_plumeImages[i][j][k] != null) {
                        return _plumeImages[i][j][k].getColorBarSize();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Calculates the size needed to accommodate the interpolated grid of the first PlumeImage
     */
    public java.awt.Dimension getImageSize() {
        for (int i = 0; i < _plumeImages.length; i++) {
            for (int j = 0; j < _plumeImages[i].length; j++) {
                for (int k = 0; k < _plumeImages[i][j].length; k++) {
                    if (_plumeImages[i][j][k] != null) {
                        return _plumeImages[i][j][k].getImageSize();
                    }
                }
            }
        }
        throw new RuntimeException("No non-null PlumeImage was found.");
    }

    /**
     * Calculates the size needed to accommodate a scaled up grid of the first PlumeImage.
     */
    public java.awt.Dimension getScaledImageSize() {
        for (int i = 0; i < _plumeImages.length; i++) {
            for (int j = 0; j < _plumeImages[i].length; j++) {
                for (int k = 0; k < _plumeImages[i][j].length; k++) {
                    if (_plumeImages[i][j][k] != null) {
                        return _plumeImages[i][j][k].getScaledImageSize();
                    }
                }
            }
        }
        throw new RuntimeException("No non-null PlumeImage was found.");
    }

    /**
     * The total size of the first PlumeImage, including padding around the border. If <code>hasLegend()</code>,
     * the width is the sum of the image and legend widths. The height is the maximum of the height
     * of the image and the legend height.
     */
    public java.awt.Dimension getTotalSize() {
        for (int i = 0; i < _plumeImages.length; i++) {
            for (int j = 0; j < _plumeImages[i].length; j++) {
                for (int k = 0; k < _plumeImages[i][j].length; k++) {
                    if (_plumeImages[i][j][k] != null) {
                        return _plumeImages[i][j][k].getTotalSize();
                    }
                }
            }
        }
        throw new RuntimeException("No non-null PlumeImage was found.");
    }

    /**
     * True if the first plume image contains a legend, false otherwise
     */
    public boolean hasLegend() {
        for (int i = 0; i < _plumeImages.length; i++) {
            for (int j = 0; j < _plumeImages[i].length; j++) {
                for (int k = 0; k < _plumeImages[i][j].length; k++) {
                    if (_plumeImages[i][j][k] != null) {
                        return _plumeImages[i][j][k].hasLegend();
                    }
                }
            }
        }
        throw new RuntimeException("No non-null PlumeImage was found.");
    }

    /**
     * Getter for number of pixels used to pad each side of the plume legend
     */
    public int getBorderPadding() {
        for (int i = 0; i < _plumeImages.length; i++) {
            for (int j = 0; j < _plumeImages[i].length; j++) {
                for (int k = 0; k < _plumeImages[i][j].length; k++) {
                    if (_plumeImages[i][j][k] != null) {
                        return _plumeImages[i][j][k].getBorderPadding();
                    }
                }
            }
        }
        throw new RuntimeException("No non-null PlumeImage was found.");
    }
}
