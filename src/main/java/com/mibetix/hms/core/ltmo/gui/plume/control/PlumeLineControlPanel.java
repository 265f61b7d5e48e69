/*
 * Provides a Swing panel for drawing flux measurement lines on plume images and managing them in a
 * table. The panel registers itself as a mouse and motion listener on every plume image. The first
 * left click starts a line in coordinates normalised to the image interior, and the second click
 * ends it, names it and appends it to the site's `_massFluxLines` list. Every change to the lines
 * marks the application changed, clears `_massFluxData`, rebuilds the table rows and pushes the
 * lines to each image through `updateAll`. The inner `LineTable` shows each line's name and
 * flow-rate mode, and swaps the panel between the instruction label and the table as rows appear
 * or vanish. Its popup menu edits flow rates, renames lines and deletes them.
 */
package com.mibetix.hms.core.ltmo.gui.plume.control;

import com.mibetix.hms.application.Application;
import com.mibetix.hms.application.Site;
import com.mibetix.hms.core.datatype.table.Column;
import com.mibetix.hms.core.datatype.table.DoubleColumn;
import com.mibetix.hms.core.datatype.table.MutableTable;
import com.mibetix.hms.core.datatype.table.StringColumn;
import com.mibetix.hms.core.gui.JComboBoxWithTooltipsCellEditor;
import com.mibetix.hms.core.gui.JComboBoxWithTooltipsCellRenderer;
import com.mibetix.hms.core.gui.JTableUtilities;
import com.mibetix.hms.core.gui.TableScrollPane;
import com.mibetix.hms.core.ltmo.gui.massflux.MassFluxLine;
import com.mibetix.hms.core.ltmo.gui.plume.PlumeViewer;
import com.mibetix.hms.opt.application.SOApplication;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Line2D;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * An interface for selecting and removing flux measurement lines.
 */
public class PlumeLineControlPanel extends PlumeControlPanel implements MouseListener, MouseMotionListener {

    private static final long serialVersionUID = 4180411967317878994L;

    /**
     * Lets the anonymous table model reach the outer panel, where `this` would refer to the model
     * itself.
     */
    final PlumeLineControlPanel thisPanel = this;

    private static final String INPUT_STRING = "Enter a name for this line";

    /**
     * Header text looked up by column index in `getColumnName`, which accepts only 0 and 1.
     */
    static final String[] COLUMN_NAMES = {"Line", "Flow Rate"};
    /**
     * Applied as both minimum and preferred width by the column model's `addColumn` override.
     */
    static final int COLUMN_WIDTH = 100; // pixels

    /**
     * Source of the plume image array and the plume table that every update here walks and
     * refreshes.
     */
    final PlumeViewer _viewer; // the parent GUI
    /**
     * True only while the pointer is over the image area. `mouseMoved` sets it and `mouseExited`
     * clears it, and clicks are ignored while it is false.
     */
    private volatile boolean _cursorIn = false;
    /**
     * While true, the image update methods skip firing a change on the viewer's plume table; only
     * `init` sets it.
     */
    private boolean _batchUpdate = false;
    /**
     * Line under construction in normalised image coordinates, or null when no line is in
     * progress. Its start is fixed by the first left click and its end follows the mouse.
     */
    private Line2D.Double _newLine = null;

    /**
     * The three layout values below are read once from the plume table at construction and then
     * used to turn pixel positions into normalised coordinates.
     */
    private Dimension _colorBarSize = null;
    private Dimension _scaledImageSize = null;
    private int _borderPadding;

    final JScrollPane _lineTableScrollPane = new JScrollPane();
    final LineTable _lineTable; // the table with the lines
    /**
     * Shown in place of the table whenever the site has no lines.
     */
    final JLabel _instructionLabel = new JLabel("<html>Click in a plume image to bring up the crosshairs.<br>Click again to create the first point in the line, and <br>click a third time to complete the line.<p>Right-click cancels the creation of a line.</html>");

    final Site _thisSite;

    /**
     * Records which of the two children is currently added, so the model only swaps them when the
     * row count crosses zero.
     */
    boolean _showingTable = false;

    /**
     * Create a panel for flux line management.
     */
    public PlumeLineControlPanel(final PlumeViewer viewer, final Site site, final Line2D.Double newLine) {
        // A one-cell grid makes whichever child is added fill the whole panel.
        super(new GridLayout(1, 1));
        _titleString = "Line Management";

        _viewer = viewer;
        // Hooking the images directly is what routes clicks and moves over any plume image to this
        // panel's handlers.
        _viewer._plumeTable.addMouseListenerToPlumeImages(this);
        _viewer._plumeTable.addMouseMotionListenerToPlumeImages(this);
        _colorBarSize = _viewer._plumeTable.getColorBarSize();
        _scaledImageSize = _viewer._plumeTable.getScaledImageSize();
        _borderPadding = _viewer._plumeTable.getBorderPadding();
        _thisSite = site;
        _newLine = newLine;

        // The table's constructor already fires a model change, but `_lineTable` is still null at
        // that moment, so the model skips its panel swap. The choice of child is therefore made
        // just below instead.
        _lineTable = new LineTable();
        _lineTableScrollPane.setViewportView(_lineTable);
        _lineTableScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        _lineTableScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        // Rows were built from the site's existing lines, so a site that already has lines opens
        // straight on the table.
        if (_lineTable.getRowCount() == 0) {
            add(_instructionLabel);
        } else {
            _showingTable = true;
            add(_lineTableScrollPane);
            repaint();
        }

        this.setup();

        // Fixed 200x100 minimum and preferred size.
        final Dimension dim = new Dimension(200, 100);
        this.setMinimumSize(dim);
        this.setPreferredSize(dim);
    }

    void setupListeners() {
    }

    /**
     * Cause the line table to update, and then the images.
     */
    void updateAll() {
        // The table goes first so its per-row renderer arrays match the current line count before
        // the images are redrawn.
        _lineTable.updateTable();
        this.updateImagesLines();
    }

    /**
     * Add the current lines to all images.
     */
    void updateImagesLines() {
        if (_viewer == null || _viewer._plumeImages == null) return;

        // Walks the three-level image array and hands every non-null image the full list of the
        // site's lines.
        for (int i = 0; i < _viewer._plumeImages.length; i++) {
            int counter = -1;
            for (int j = 0; j < _viewer._plumeImages[i].length; j++) {
                counter = _thisSite.findNextEnabledCOC(counter);

                for (int k = 0; k < _viewer._plumeImages[i][j].length; k++) {
                    if (_viewer._plumeImages[i][j][k] != null) _viewer._plumeImages[i][j][k].updateLines(_thisSite._massFluxLines);
                }
            }
        }

        // A single change event on the plume table after all images are updated makes it repaint,
        // except during the batch in `init`.
        if (!_batchUpdate && _viewer != null && _viewer._plumeTable != null) {
            _viewer._plumeTable.fireTableDataChanged();
        }
    }

    /**
     * Add the new line to all images.
     */
    void updateImagesNewLine() {
        // Same traversal as `updateImagesLines`, but passes the in-progress line. A null line, as
        // after a right-click, clears the preview.
        if (_viewer == null || _viewer._plumeImages == null) return;

        for (int i = 0; i < _viewer._plumeImages.length; i++) {
            int counter = -1;
            for (int j = 0; j < _viewer._plumeImages[i].length; j++) {
                counter = _thisSite.findNextEnabledCOC(counter);

                for (int k = 0; k < _viewer._plumeImages[i][j].length; k++) {
                    if (_viewer._plumeImages[i][j][k] != null) _viewer._plumeImages[i][j][k].updateNewLine(_newLine);
                }
            }
        }

        if (!_batchUpdate && _viewer != null && _viewer._plumeTable != null) {
            _viewer._plumeTable.fireTableDataChanged();
        }
    }

    /**
     * Adds the current lines to all images without firing a plume table update.
     */
    public void init() {
        // The flag is raised only around this call so the initial population of the images does
        // not fire a plume table change.
        _batchUpdate = true;
        this.updateImagesLines();
        _batchUpdate = false;
    }

    public void mouseClicked(MouseEvent e) {
        // Clicks outside the image area, including those over the colour legend, are ignored.
        if (!_cursorIn) return;

        // A right-click discards the line in progress and clears its preview from every image.
        if (e.getButton() == MouseEvent.BUTTON3) { // right-click
            _newLine = null;
            updateImagesNewLine();
        } else if (e.getButton() == MouseEvent.BUTTON1) { // left-click
            final Point point = e.getPoint();
            // Normalises to the image interior with the border and legend removed. For example,
            // with a border of 10, legend width 50 and scaled width 220, a click at pixel x 160
            // gives (160-10-50)/(220-20) = 0.5. With a scaled height of 120, pixel y 60 gives
            // (60-10)/100 = 0.5.
            final double x = (point.getX() - _borderPadding - (_viewer._plumeTable.hasLegend() ? _colorBarSize.width : 0) ) / (_scaledImageSize.width - 2. * _borderPadding);
            final double y = (point.getY() - _borderPadding) / (_scaledImageSize.height - 2. * _borderPadding);
            // A line already exists, so this second left click fixes its end point and completes
            // it.
            if (_newLine != null) {
                _newLine.x2 = x;
                _newLine.y2 = y;
                final String name = JOptionPane.showInputDialog(PlumeLineControlPanel.INPUT_STRING, "Line " + (_thisSite._massFluxLines.size() + 1));

                // Cancelling the dialog returns null, so no line is added, but the cleanup below
                // still runs. A new line starts with a single flow rate of 1.
                if (name != null) _thisSite._massFluxLines.add(new MassFluxLine(_newLine, new double[] {1.}, name));

                _newLine = null;
                _viewer._plumeTable.moveColumn(0, 0); // will process to repaint images with new lines
                // Passing null is acceptable because `mouseExited` ignores its event. It clears
                // `_cursorIn`, so the next click is ignored until the mouse moves over an image
                // again.
                mouseExited(null); // restore the default cursor
                SOApplication.changed(true); // will reset data in controller

                _thisSite._massFluxData.clear(); // clear data after line addition

                // Rebuilds the table rows for the new line count and redraws the lines on every
                // image.
                this.updateAll();
            } else { // just created new line, but its endpoints are equal -- it won't get built until mouse is moved or clicked again
                // The first left click sets both ends to the click point; `mouseMoved` then drags
                // the end until the next click.
                _newLine = new Line2D.Double(x, y, x, y);
                updateImagesNewLine();
            }
        }
    }

    public void mouseEntered(MouseEvent e) {
        
    }

    public void mouseExited(MouseEvent e) {
        _cursorIn = false;
        updateCursor();
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
        // _cursorIn is determined from the pointer position on every move,
        // since mouseEntered does nothing here.
        final Point newPoint = e.getPoint();
        double x = newPoint.getX();
        double y = newPoint.getY();

        // The hit test uses the full scaled image, border included, while the conversion below
        // excludes the border, so points near an edge map slightly outside 0 to 1. For example,
        // with a border of 10 and legend width 50, pixel x 55 gives (55-10-50)/200 = -0.025.
        boolean isIn = y < _scaledImageSize.height;
        if (_viewer._plumeTable.hasLegend()) {
            isIn = isIn && x < (_colorBarSize.width + _scaledImageSize.width) && x > _colorBarSize.width;
        } else {
            isIn = isIn && x < _scaledImageSize.width;
        }
        // XOR is true only when the inside/outside state flips, so the cursor is set on crossings
        // rather than on every move.
        if (_cursorIn ^ isIn) {
            _cursorIn = isIn;
            updateCursor();
        }

        // Without a line in progress, only the cursor state is tracked.
        if (_newLine == null) return;

        // Same normalisation as `mouseClicked`, so the preview end point lands where the
        // completing click would put it.
        x = (newPoint.getX() - _borderPadding - (_viewer._plumeTable.hasLegend() ? _colorBarSize.width : 0) ) / (_scaledImageSize.width - 2. * _borderPadding);
        y = (newPoint.getY() - _borderPadding) / (_scaledImageSize.height - 2. * _borderPadding);
        _newLine.x2 = x;
        _newLine.y2 = y;
        
        updateImagesNewLine();
    }

    /**
     * Crosshair over the image area, default cursor elsewhere. It is set on the viewer, so it
     * covers the whole window.
     */
    private final void updateCursor() {
        if (_cursorIn) {
            _viewer.setCursor(Application.CROSSHAIR_CURSOR);
        } else {
            _viewer.setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Lists one row per mass flux line, with its name and a combo choosing one or multiple flow
     * rates. Every row owns its own renderer and editor pair, rebuilt by `updateTable`.
     */
    final class LineTable extends JTable {

        private static final long serialVersionUID = -1345635970096022633L;

        /**
         * A non-null tip text registers the table with Swing's tooltip manager, which is what
         * makes the `getToolTipText(MouseEvent)` override below get called.
         */
        private static final String TIP = "<html></html>";

        /**
         * Used by the model to repack this table's rows, where `this` would mean the model.
         */
        final LineTable thisLineTable = this;

        private static final int NUM_COLS = 2;

        public final AbstractTableModel _tableModel; // a local table model
        private final DefaultTableColumnModel _columnModel; // a local column model

        /**
         * Row count is taken from this array's length, so the table only changes size when
         * `updateTable` reallocates it from the line list.
         */
        volatile JComboBoxWithTooltipsCellRenderer[] _comboBoxRendererArray = new JComboBoxWithTooltipsCellRenderer[0]; // used for flow rate cells
        private volatile JComboBoxWithTooltipsCellEditor[] _comboBoxEditorArray = new JComboBoxWithTooltipsCellEditor[0];

        /**
         * Creates a new line table and associated table model.
         */
        public LineTable() {
            super();

            // define status text, enabled flags for cells depending on contents
            _tableModel = new AbstractTableModel() {

                private static final long serialVersionUID = 1122119087660501796L;

                public int getColumnCount() {
                    return NUM_COLS;
                }

                // Counts renderers rather than lines, so the table reflects the line list only as
                // of the last `updateTable` call.
                public int getRowCount() {
                    return _comboBoxRendererArray.length;
                }

                public String getColumnName(int col) {
                    if (col != 0 && col != 1) {
                        return null;
                    }
                    return COLUMN_NAMES[col];
                }

                // Column 0 yields the line name. Any other in-range column yields the row's
                // renderer object itself as the cell value.
                public Object getValueAt(int row, int col) {
                    if (col == 0 && row > -1 && row < _thisSite._massFluxLines.size()) {
                        return _thisSite._massFluxLines.get(row).getName();
                    }

                    if (row > -1 && row < _comboBoxRendererArray.length) {
                        return _comboBoxRendererArray[row];
                    }

                    return null;
                }

                // Only the flow-rate column is handled, and the value arrives as the chosen option
                // text.
                public void setValueAt(Object value, int row, int col) {
                    if (col == 1) {
                        final String stringValue = (String) value;

                        // Choosing the mode the line already has changes nothing and skips the
                        // changed flag and data clearing.
                        if (stringValue.equals("One Rate") && _thisSite._massFluxLines.get(row).getFlowRates().length == 1
                        ||  stringValue.equals("Multiple Rates") && _thisSite._massFluxLines.get(row).getFlowRates().length > 1)
                            return;

                        MassFluxLine mfl = _thisSite._massFluxLines.get(row);
                        // Going back to one rate keeps only the first entry. Going to multiple
                        // rates copies the first rate across every valid date; for example, 2.5
                        // with three dates becomes [2.5, 2.5, 2.5].
                        if (stringValue.equals(MassFluxLine.FLOW_RATE_OPTIONS[0])) {
                            mfl.setFlowRates(new double[] {mfl.getFlowRates()[0]}); // will just use the first flow rate the user set
                        } else { // multiple rates
                            double[] rates = new double[_thisSite._allValidDateStrings.length];
                            Arrays.fill(rates, mfl.getFlowRates()[0]);
                            mfl.setFlowRates(rates);
                        }

                        SOApplication.changed(true); // will update controller

                        _thisSite._massFluxData.clear(); // clear data after line change
                        this.fireTableDataChanged();
                    }
                }

                // Overridden so every data change, including those from `updateTable`, also
                // repacks row heights and swaps the panel between the label and the table.
                public void fireTableDataChanged() {
                    super.fireTableChanged(new TableModelEvent(this));

                    JTableUtilities.packRowsToSameHeight(thisLineTable, 0);

                    // Null while the `LineTable` constructor is still running, because the outer
                    // field is assigned only after it returns.
                    if (_lineTable != null) {
                        // The last row was removed, so the instruction label replaces the table.
                        // `validate` and `repaint` are needed because children change after
                        // layout.
                        if (_lineTable.getRowCount() == 0 && _showingTable) {
                            thisPanel.removeAll();
                            thisPanel.add(_instructionLabel);
                            _showingTable = false;
                            thisPanel.validate();
                            thisPanel.repaint();
                        } else if (_lineTable.getRowCount() > 0 && !_showingTable) {
                            thisPanel.removeAll();
                            thisPanel.add(_lineTableScrollPane);
                            _showingTable = true;
                            thisPanel.validate();
                            thisPanel.repaint();
                        }
                    }
                }
                
                // Only the flow-rate combo is editable; names change through the popup's rename
                // item.
                public boolean isCellEditable(int rowIndex, int columnIndex) {
                    if (columnIndex == 1) {
                        return true;
                    }
                    return false;
                }

            };

            // Forces the fixed width on every column added, including those created by
            // `createDefaultColumnsFromModel`.
            _columnModel = new DefaultTableColumnModel() {

                private static final long serialVersionUID = 9083787987056762248L;

                public void addColumn(TableColumn tc) {
                    tc.setMinWidth(COLUMN_WIDTH);
                    tc.setPreferredWidth(COLUMN_WIDTH);
                    tc.setResizable(true);
                    super.addColumn(tc);
                }

            };

            // With auto-resize off, columns keep their 100-pixel width and the scroll pane's
            // horizontal bar appears when they overflow.
            setAutoResizeMode(AUTO_RESIZE_OFF);
            setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            setCellSelectionEnabled(true);

            getTableHeader().setReorderingAllowed(false); // prevent header dragging
            // The model is set before the custom column model, and columns are then recreated.
            // This makes the columns added to `_columnModel` pass through its width-setting
            // `addColumn`.
            setModel(_tableModel);
            setColumnModel(_columnModel);
            createDefaultColumnsFromModel();

            setToolTipText(LineTable.TIP);

            // Builds the per-row renderers and editors for lines that already exist.
            this.updateTable();
            
            addMouseListener(new LineTablePopupListener());
        }

        /**
         * Column 1 uses the row's own combo editor; rows or columns out of range get null.
         */
        public TableCellEditor getCellEditor(int row, int col) {
            if (col == 0) return getDefaultEditor(String.class);
            
            if (col == 1 && row > -1 && row < _comboBoxEditorArray.length) {
                return _comboBoxEditorArray[row];
            }
            return null;
        }

        /**
         * Mirrors `getCellEditor`, so each flow-rate cell renders through the combo that holds its
         * current selection.
         */
        public TableCellRenderer getCellRenderer(int row, int col) {
            if (col == 0) return getDefaultRenderer(String.class);

            if (col == 1 && row > -1 && row < _comboBoxRendererArray.length) {
                return _comboBoxRendererArray[row];
            }
            return null;
        }

        /**
         * Index 0 in the combo means one rate and index 1 means multiple, matching each line's
         * rate array length. For a spatial domain the combos are disabled. Firing at the end also
         * triggers the model's label/table swap.
         */
        void updateTable() {
            // have to create these arrays whenever the number of flux lines change
            _comboBoxRendererArray = new JComboBoxWithTooltipsCellRenderer[_thisSite._massFluxLines.size()];
            _comboBoxEditorArray = new JComboBoxWithTooltipsCellEditor[_thisSite._massFluxLines.size()];
            for (int k = 0; k < _thisSite._massFluxLines.size(); k++) {
                _comboBoxRendererArray[k] = new JComboBoxWithTooltipsCellRenderer(MassFluxLine.FLOW_RATE_OPTIONS, MassFluxLine.FLOW_RATE_OPTIONS_TIPS);
                _comboBoxEditorArray[k] = new JComboBoxWithTooltipsCellEditor(_comboBoxRendererArray[k]);
                if (_thisSite._massFluxLines.get(k).getFlowRates().length == 1) {
                    _comboBoxRendererArray[k].setSelectedIndex(0); // one rate
                } else { // multiple rates
                    _comboBoxRendererArray[k].setSelectedIndex(1); // multiple rates
                }
                if (_thisSite._domain.equals("Spatial")) { // can't customize for spatial
                    _comboBoxRendererArray[k].setEnabled(false);
                }
            }

            _tableModel.fireTableDataChanged();
        }

        /**
         * Column 0 shows the line's full name, which a narrow column may truncate. Other columns
         * show no tip.
         */
        public String getToolTipText(MouseEvent e) {
            final int column = columnAtPoint(e.getPoint());

            if (column == 0) {
                return (String) getValueAt(rowAtPoint(e.getPoint()), column); // full name if truncated
            }

            return null;
        }

        /**
         * The popup trigger is checked on both press and release because platforms differ in which
         * event carries it.
         */
        final class LineTablePopupListener extends MouseAdapter {

            final LineTablePopupMenu _thisPopupMenu = new LineTablePopupMenu();

            public void mousePressed(MouseEvent e) {
                if (e.isPopupTrigger()) showPopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) showPopup(e);
            }

            private void showPopup(MouseEvent e) {
                int row = _lineTable.rowAtPoint(e.getPoint());
                // A row is selected under the pointer so the user sees which line the menu acts
                // on.
                _lineTable.setRowSelectionInterval(row, row); // must have selection for popup to work properly
                // "Delete all" is offered only when more than one line exists.
                _thisPopupMenu._deleteAllMenuItem.setEnabled(_lineTable.getRowCount() > 1);
                // The custom `show` records the row so the rename and delete actions know which
                // line to touch.
                _thisPopupMenu.show(e.getComponent(), e.getX(), e.getY(), row);
            }

            final class LineTablePopupMenu extends JPopupMenu {

                private static final long serialVersionUID = -8123809718225155780L;

                /**
                 * Row under the pointer when the menu was last shown. Rows follow list order, so
                 * it doubles as the index into `_massFluxLines`.
                 */
                int _tableRow = 0;
                final JMenuItem _deleteAllMenuItem = new JMenuItem("Delete all lines");

                LineTablePopupMenu() {
                    JMenuItem menuItem;
                    int i = 0;

                    // Opens a modal editor with one row per line, listing each line's single rate
                    // and/or its per-date rates.
                    menuItem = new JMenuItem("Adjust flow rate settings");
                    menuItem.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            final JDialog dialog = new JDialog(_viewer, "Flow rate settings", true);

                            final JPanel inputPanel = new JPanel(new GridLayout(1, 1));

                            final StringColumn labelColumn = new StringColumn(_thisSite._massFluxLines.size(), "Line Name");
                            for (int i = 0; i < labelColumn.getNumRows(); i++) {
                                labelColumn.setString(_thisSite._massFluxLines.get(i).getName(), i);
                            }

                            // Sorts the lines into three cases: every line has one rate, every
                            // line has more than one, or a mix. With no lines, `allOneRate` stays
                            // true and `allMultipleRates` ends false.
                            boolean allOneRate = true;
                            boolean allMultipleRates = true;
                            for (int i = 0; i < _thisSite._massFluxLines.size(); i++) {
                                if (_thisSite._massFluxLines.get(i).getFlowRates().length > 1) {
                                    allOneRate = false;
                                    break;
                                }
                            }
                            final boolean allOneRateF = allOneRate; // just for inner class access
                            if (!allOneRate) { // may not equal multiple
                                for (int i = 0; i < _thisSite._massFluxLines.size(); i++) {
                                    if (_thisSite._massFluxLines.get(i).getFlowRates().length == 1) {
                                        allMultipleRates = false;
                                        break;
                                    }
                                }
                            } else {
                                allMultipleRates = false;
                            }
                            final boolean allMultipleRatesF = allMultipleRates; // just for inner class access

                            final DoubleColumn[] rates;
                            // When every line has one rate, a single column is enough.
                            if (allOneRate) {
                                final DoubleColumn column = new DoubleColumn(_thisSite._massFluxLines.size(), "Flow rate");
                                for (int i = 0; i < column.getNumRows(); i++) {
                                    column.setDouble(_thisSite._massFluxLines.get(i).getFlowRates()[0], i);
                                }
                                rates = new DoubleColumn[] {column};
                            } else if (allMultipleRates) {
                                rates = new DoubleColumn[_thisSite._allValidDateStrings.length];
                                for (int i = 0; i < rates.length; i++) {
                                    rates[i] = new DoubleColumn(_thisSite._massFluxLines.size(), "<html>Flow rate<br> " + _thisSite._allValidDateStrings[i] + "</html>");
                                    for (int j = 0; j < rates[i].getNumRows(); j++) {
                                        rates[i].setDouble(_thisSite._massFluxLines.get(j).getFlowRates()[i], j);
                                    }
                                }
                            } else { // manually configure
                                final boolean[] multipleRates = new boolean[_thisSite._massFluxLines.size()]; 
                                Arrays.fill(multipleRates, false);
                                for (int i = 0; i < multipleRates.length; i++) {
                                    multipleRates[i] = _thisSite._massFluxLines.get(i).getFlowRates().length > 1;
                                }

                                double[] flowRates = new double[_thisSite._massFluxLines.size()];
                                for (int i = 0; i < flowRates.length; i++) {
                                    if (!multipleRates[i]) flowRates[i] = _thisSite._massFluxLines.get(i).getFlowRates()[0];
                                }

                                rates = new DoubleColumn[_thisSite._allValidDateStrings.length + 1];
                                rates[0] = new DoubleColumn(flowRates, multipleRates, "Flow rate"); // single rate for lines with one rate
                                final boolean[] invMultipleRates = Arrays.copyOf(multipleRates, multipleRates.length);
                                for (int i = 0; i < invMultipleRates.length; i++) {
                                    invMultipleRates[i] = !invMultipleRates[i];
                                }
                                for (int i = 1; i < rates.length; i++) {
                                    rates[i] = new DoubleColumn(_thisSite._massFluxLines.size(), invMultipleRates, "<html>Flow rate<br> " + _thisSite._allValidDateStrings[i - 1] + "</html>");
                                    for (int j = 0; j < rates[i].getNumRows(); j++) {
                                        if (!rates[i].isValueMissing(j)) {
                                            rates[i].setDouble(_thisSite._massFluxLines.get(j).getFlowRates()[i - 1], j);
                                        }
                                    }
                                }
                            }

                            // The name column is prepended, so rate columns start at table column
                            // 1.
                            final Column[] columns = new Column[rates.length + 1];
                            columns[0] = labelColumn;
                            for (int i = 0; i < rates.length; i++) columns[i + 1] = rates[i];

                            MutableTable rateTable = new MutableTable(columns);
                            TableScrollPane scrollPane = new TableScrollPane(rateTable,
                                    3,
                                    false,
                                    1,
                                    _viewer.getSize(),
                                    4);
                            // Editing is enabled with set-all shortcuts for the whole table, a
                            // column or a row.
                            scrollPane.setEditable(true);
                            scrollPane._jTable.setCellSelectionEnabled(true);
                            scrollPane.setSetAllEnabled(true);
                            scrollPane.setSetAllInColumnEnabled(true);
                            scrollPane.setSetAllInRowEnabled(true);

                            inputPanel.add(scrollPane);
                            dialog.setContentPane(inputPanel);

                            final MutableTable finalRateTable = rateTable;

                            // Values are read back only when the window is closed. A multi-rate
                            // line's date j sits at column j+1 when rates are uniform, and at j+2
                            // in the mixed case because of the single-rate column. In the example
                            // above, B's second date is read from column 3.
                            dialog.addWindowListener(new WindowAdapter() {
                                public void windowClosing(final WindowEvent e) {
                                    boolean changed = false;
                                    for (int i = 0; i < _thisSite._massFluxLines.size(); i++) {
                                        double[] flowRates = _thisSite._massFluxLines.get(i).getFlowRates();
                                        if (flowRates.length != 1) {
                                            for (int j = 0; j < flowRates.length; j++) {
                                                double newValue = finalRateTable.getDouble(i, j + (allOneRateF || allMultipleRatesF ? 1 : 2));
                                                // The values are written into the arrays returned by
                                                // `getFlowRates` as they are read.
                                                if (!changed && flowRates[j] != newValue) changed = true;
                                                flowRates[j] = newValue;
                                            }
                                        } else {
                                            double newValue = finalRateTable.getDouble(i, 1);
                                            if (!changed && flowRates[0] != newValue) changed = true;
                                            flowRates[0] = newValue;
                                        }
                                    }

                                    // Only a real difference marks the application changed and
                                    // drops the computed data.
                                    if (changed) {
                                        SOApplication.changed(true); // will update controller
                                        _thisSite._massFluxData.clear(); // clear data after line change
                                    }
                                }
                            });

                            dialog.pack();
                            dialog.setLocationRelativeTo(_viewer);
                            // The dialog is modal, so this blocks until it closes and the close
                            // handler has run, and only then is the dialog disposed.
                            dialog.setVisible(true);
                            dialog.dispose();

                            return;
                        }
                    });

                    add(menuItem);
                    i++;

                    menuItem = new JMenuItem("Rename line");
                    menuItem.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            // The prompt is prefilled with the current name of the line under the
                            // popup.
                            final String newName = JOptionPane.showInputDialog(_viewer, "Enter new name for this line", _thisSite._massFluxLines.get(_tableRow).getName());

                            // check to see if cancelled
                            if (newName == null) return;

                            // The row captured when the menu was shown is the list index of the
                            // line to rename.
                            _thisSite._massFluxLines.get(_tableRow).setName(newName);
                            SOApplication.changed(true); // will update controller
                            _thisSite._massFluxData.clear(); // clear data after line rename

                            updateAll();
                        }
                    });
                    add(menuItem);
                    i++;

                    addSeparator();

                    menuItem = new JMenuItem("Delete line");
                    menuItem.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            // Removes the line at the captured row. `updateAll` then rebuilds the
                            // rows so indices match the list again.
                            _thisSite._massFluxLines.remove(_tableRow);
                            SOApplication.changed(true); // will update controller
                            _thisSite._massFluxData.clear(); // clear data after line removal

                            updateAll();
                        }
                    });
                    add(menuItem);
                    i++;

                    _deleteAllMenuItem.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            // Nothing is removed unless the user confirms with OK.
                            if (JOptionPane.showConfirmDialog(_viewer, "Are you sure that you want to delete all lines?", "Delete all?", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION) {
                                // Removing from the end backwards keeps the remaining indices
                                // valid on every step.
                                for (int i = _thisSite._massFluxLines.size() - 1; i > -1; i--) {
                                    _thisSite._massFluxLines.remove(i);
                                }
                                SOApplication.changed(true); // will update controller
                                _thisSite._massFluxData.clear(); // clear data after line removal

                                updateAll();
                            }
                        }
                    });
                    add(_deleteAllMenuItem);
                }

                /**
                 * Records the row before the standard `show`, because the menu's actions read
                 * `_tableRow` after it opens.
                 */
                public void show(final Component invoker, final int x, final int y, final int tableRow) {
                    _tableRow = tableRow;

                    super.show(invoker, x, y);
                }
            }
        }
    }
}
