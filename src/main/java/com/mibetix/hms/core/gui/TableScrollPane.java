/*
 * Shows a MutableTable in a scroll pane through a TableAbstractTableModel, with the first
 * _numRowHeaderColumns model columns pinned in a separate non-editable table in the row header and
 * the rest in the main _jTable. init, run from the constructor, builds both tables on the same
 * model, fixes every column width to its widest header or cell text plus COLUMN_WIDTH_BUFFER, and
 * sizes the viewport from _comfortableScreenSize. A mouse listener opens a popup menu on editable
 * cells whose items copy the clicked value across a row, a column or the whole table, or delete a
 * row or column. The setters flip the flags and menu items those actions check, and every action
 * also requires setEditable(true).
 */
package com.mibetix.hms.core.gui;

import com.mibetix.hms.core.datatype.table.MutableTable;
import com.mibetix.hms.core.datatype.table.TableAbstractTableModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

public class TableScrollPane extends JScrollPane {


    	
	private static final long serialVersionUID = -1820451792623057569L;
	
    /**
     * Pixels added to the widest measured text of each column before its width is fixed.
     */
    public static final int COLUMN_WIDTH_BUFFER = 20;

    /**
     * Pixels added to the tallest column name to give the header row height.
     */
    public static final int COLUMN_HEIGHT_BUFFER = 5;

    /**
     * Main table holding the non-row-header columns; the constructor assigns it through init.
     */
    public JTable _jTable = null;

    public final TableAbstractTableModel _tableViewerModel;

    /**
     * Number of leading model columns moved into the row-header table; 0 means no row header is
     * built.
     */
    public final int _numRowHeaderColumns;

    /**
     * Upper bound in pixels for the size that calcPreferredScrollableViewportSize returns.
     */
    private final Dimension _comfortableScreenSize;

    /**
     * Alignment passed to the cell renderers; -1 leaves the default renderers in place.
     */
    final int _cellAlignment;

    final TableScrollPanePopupListener _tableScrollPanePopupListener = new TableScrollPanePopupListener();

    /**
     * Checked by every popup action; changed only through setEditable, which also passes it to the
     * model.
     */
    boolean _editable = false;

    /**
     * These set-all flags copy _editable when the object is built, which is false, and do not
     * follow later setEditable calls; each has its own setter.
     */
    boolean _setAllInColEnabled = _editable;

    boolean _setAllInRowEnabled = _editable;

    boolean _setAllEnabled = _editable;

    boolean _deleteRowEnabled = false;

    boolean _deleteColumnEnabled = false;

    /**
     * maxFractionDigits and displayRowNumber go only to the model; the other arguments are stored
     * before init because the column models built there read them.
     */
    public TableScrollPane(final MutableTable table, final int maxFractionDigits, final boolean displayRowNumber,
            final int numRowHeaderColumns, final Dimension comfortableScreenSize, final int cellAlignment) {
        _tableViewerModel = new TableAbstractTableModel(table, maxFractionDigits, displayRowNumber);
        _comfortableScreenSize = comfortableScreenSize;
        _numRowHeaderColumns = numRowHeaderColumns;
        _cellAlignment = cellAlignment;
        init();
    }

    /**
     * Indices are view rows of the main table; with single selection mode there is at most one.
     */
    public int[] getSelectedRows() {
        return _jTable.getSelectedRows();
    }

    public int getSelectedRow() {
        return _jTable.getSelectedRow();
    }

    /**
     * Called once by the constructor, after _numRowHeaderColumns, _cellAlignment and
     * _comfortableScreenSize are set.
     */
    public void init() {

        // Drops the first _numRowHeaderColumns columns it is offered, because the row-header table
        // shows them, and keeps the rest non-resizable. E.g. with 2 header columns and model
        // columns A, B, C, D the main table shows C and D.
        DefaultTableColumnModel columnModel = new DefaultTableColumnModel() {

		
			private static final long serialVersionUID = -8821546729774991667L;
			
			// Counts down the columns still to skip; it is never reset, so only the first columns
			// ever added are skipped.
			int include = _numRowHeaderColumns;

            @Override
            public void addColumn(TableColumn tc) {
                if (include > 0) {
                    include--;
                } else {
                    tc.setResizable(false);
                    if (_cellAlignment != -1) {
                        tc.setCellRenderer(new EnabledTableCellRenderer(_tableViewerModel, _cellAlignment,
                                _numRowHeaderColumns));
                    }
                    super.addColumn(tc);
                }
            }
        };
        _jTable = new JTable(_tableViewerModel, columnModel);
        // Because a column model was supplied, JTable does not create columns from the model on
        // its own; this call is what drives addColumn above.
        _jTable.createDefaultColumnsFromModel();
        _jTable.setCellSelectionEnabled(false);
        _jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        _jTable.getTableHeader().setReorderingAllowed(false);
        // Auto-resize off keeps the fixed widths set below and lets the horizontal scroll bar
        // appear when the columns are wider than the viewport.
        _jTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Only the main table gets the popup listener; the row-header table has no popup.
        _jTable.addMouseListener(_tableScrollPanePopupListener);
        
        setViewportView(_jTable);
        setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        
	     // Work out our preferred sizes for column headers.  Java Swing does not 
	     //support dynamically resizing of columns/rows based on column name.  
	     // Therefore,  program needs to work out the maximum width for each column and apply that
	     // setting to each column header.    
	     Font font = _jTable.getFont();
	     // Indices here are view columns, so only non-row-header columns are measured; getValueAt
	     // maps them to model columns.
	     for (int i = 0; i < _jTable.getColumnCount(); i++) {
	    	// Starts from the header text width, so a column is never narrower than its name.
	    	JLabel tempLabel = new JLabel(_jTable.getColumnName(i));	 
	    	int width = (int) tempLabel.getPreferredSize().getWidth();	   
	    	for (int j = 0; j < _jTable.getRowCount(); j++)
	    	{
	    		Object value = _jTable.getValueAt(j, i);
	    		if (value != null)
	    		{
			    	// Only Integer, String and Double values are measured, using their toString
			    	// form; any other type or null leaves the width unchanged.
			    	if (value instanceof Integer)
			    	{
			    	    tempLabel = new JLabel( Integer.toString((Integer)_jTable.getValueAt(j,i)) );
			    	} else { 
			    		if (value instanceof String)
			    		{
			    		tempLabel = new JLabel( (String)_jTable.getValueAt(j,i) );
			    	} else {
			    		if (value instanceof Double)
			    		{
			    			tempLabel = new JLabel( Double.toString((Double)_jTable.getValueAt(j,i)) );
			    		}	    		
			    		else
			    			continue;
			    	}}
			    					
		    		tempLabel.setFont( font );						
		    	
					width = Math.max(width, (int) tempLabel.getPreferredSize().getWidth());
		    		
	    		}			
	    	}	    	
	    	// E.g. a 40 px header and a widest cell of 55 px give 75 px; minimum, maximum and
	    	// preferred are all set to it, so the column cannot be resized.
	    	width += COLUMN_WIDTH_BUFFER;
	    	TableColumn tc = _jTable.getColumnModel().getColumn(i);
	    	tc.setMinWidth(width);
	    	tc.setMaxWidth(width);
	    	tc.setPreferredWidth(width);
	    	tc.setResizable(false);	    		  
	     }	 
	     
	     // Work out our preferred sizes for column headers.  
	     int height = 0;
	     // Header height is the tallest column name in the table font plus COLUMN_HEIGHT_BUFFER;
	     // cell heights play no part.
	     for (int i = 0; i < _jTable.getColumnCount(); i++) {
			    	JLabel tempLabel = new JLabel(_jTable.getColumnName(i));	    		    	
			    	tempLabel.setFont( font );						    				      				        	        
					height = Math.max(height, (int) tempLabel.getPreferredSize().getHeight());				    		
			}
	     height += COLUMN_HEIGHT_BUFFER;
	     JTableHeader jth = _jTable.getTableHeader();
	     
		  // Keeps the header's own preferred width and replaces only its height.
		  Dimension size = new Dimension (jth.getPreferredSize().width, height);				  
		  jth.setMinimumSize(size);
		  jth.setPreferredSize(size);
		  // Runs after the width pass above, so it sees the fixed column widths.
		  _jTable.setPreferredScrollableViewportSize(calcPreferredScrollableViewportSize());
        
        // The row-header table shares the same model, so its rows line up with the main table's,
        // and the scroll pane scrolls the row-header viewport vertically with the main one.
        if (_numRowHeaderColumns > 0) {
            // Keeps only the first _numRowHeaderColumns columns and ignores the rest, sizing each
            // kept column the same way as the main table's columns.
            DefaultTableColumnModel rowHeaderColumnModel = new DefaultTableColumnModel() {

	

				private static final long serialVersionUID = -86391319365402999L;
				int include = _numRowHeaderColumns;

                @Override
                public void addColumn(TableColumn tc) {
                	
                    if (include > 0) {
                    		// _numRowHeaderColumns - include is the model index of the column
                    		// being added, e.g. 0 then 1 with two header columns, because columns
                    		// arrive in model order.
                    		JLabel thisTempLabel = new JLabel( _tableViewerModel.getColumnName(_numRowHeaderColumns - include ) );
                    		tc.setHeaderValue( thisTempLabel.getText());
                    		int thisWidth = (int) thisTempLabel.getPreferredSize().getWidth();                    			                    		
                    		for (int j = 0; j < _tableViewerModel.getRowCount(); j++)
                        	{
                        		// Unlike the main table's pass, a non-null value of a type other
                        		// than Integer, String or Double stops construction with a
                        		// RuntimeException.
                        		Object value = _tableViewerModel.getValueAt(j, _numRowHeaderColumns - include);
                        		if (value != null)
                        		{
                    		    	if (value instanceof Integer)
                    		    	{
                    		    	    thisTempLabel = new JLabel( Integer.toString((Integer)value)) ;
                    		    	} else { 
                    		    		if (value instanceof String)
                    		    		{
                    		    			thisTempLabel = new JLabel( (String)value );
                    		    	} else {
                    		    		if (value instanceof Double)
                    		    		{
                    		    			thisTempLabel = new JLabel( Double.toString( (Double)value ) );
                    		    		}	    		
                    		    		else
                    		    			throw new RuntimeException("TableMatrix error: unknown cell type " + 
                    		    					_tableViewerModel.getValueAt(j, _numRowHeaderColumns - include).getClass());
                    		    	}}
                    		    					
                    		    	thisTempLabel.setFont(font);							
                        	
                    				if ((int) thisTempLabel.getPreferredSize().getWidth() > thisWidth)
                    					thisWidth = (int) thisTempLabel.getPreferredSize().getWidth();
                        		
                    		}			
                    	}	    	
                    	thisWidth += COLUMN_WIDTH_BUFFER;                    		                   		
                    	
                        // Pinned cells use AlignedTableCellRenderer rather than
                        // EnabledTableCellRenderer.
                        if (_cellAlignment != -1) {
                            tc.setCellRenderer(new AlignedTableCellRenderer(_cellAlignment));
                        }
                        tc.setMinWidth(thisWidth );
                        tc.setMaxWidth(thisWidth );
                        tc.setPreferredWidth(thisWidth );
                        tc.setResizable(false);
                    	                    	
                        super.addColumn(tc);
                        // Decremented only after a column is accepted; once it reaches zero every
                        // later column is dropped.
                        include--;
                    } else {
                        return;
                    }
                }
            };

            // Pinned columns can never be edited, whatever the model reports.
            JTable headerColumnTable = new JTable(_tableViewerModel, rowHeaderColumnModel) {

				private static final long serialVersionUID = 4889106496178832001L;

				@Override
                public boolean isCellEditable(final int row, final int column) {
                    return false;
                }
            };
            headerColumnTable.setCellSelectionEnabled(false);
            headerColumnTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            headerColumnTable.getTableHeader().setReorderingAllowed(false);
            headerColumnTable.getTableHeader().setFocusable(false);
            // A selected row here is drawn white on black text, like an unselected one.
            headerColumnTable.setSelectionBackground(Color.WHITE);
            headerColumnTable.setSelectionForeground(Color.BLACK);
            headerColumnTable.setFocusable(false);
            // As with the main table, columns must be created explicitly because a column model
            // was supplied.
            headerColumnTable.createDefaultColumnsFromModel();

            JViewport jv = new JViewport();
            jv.setView(headerColumnTable);
            // The row header takes the table's preferred size, so it is exactly as wide as the
            // pinned columns.
            jv.setPreferredSize(headerColumnTable.getPreferredSize());
            setRowHeader(jv);
            // The pinned table's own header fills the corner above the row header.
            setCorner(JScrollPane.UPPER_LEFT_CORNER, headerColumnTable.getTableHeader());
        }
    }

    /**
     * Counts the whole columns and rows that fit inside _comfortableScreenSize, capped by the
     * table's size. Every column is assumed to be as wide as column 0, and the call throws if the
     * main table has no columns.
     */
    public Dimension calcPreferredScrollableViewportSize() {
        int rowWidth = _jTable.getColumnModel().getColumn(0).getPreferredWidth();
        int totalWidth = 0;
        int visibleCols = 0;
        // Counts whole columns that fit. E.g. width 75 and comfortable width 400 give 5 columns,
        // 375 px, at most the model columns that are not row-header columns.
        while (visibleCols < (_tableViewerModel.getColumnCount() - _numRowHeaderColumns) && (totalWidth + rowWidth) <= _comfortableScreenSize.width) {
            totalWidth += rowWidth;
            visibleCols++;
        }
        // Same for rows: e.g. row height 16 and comfortable height 100 give 6 rows, 96 px; an
        // empty table gives height 0.
        int totalHeight = 0;
        int rowHeight = _jTable.getRowHeight();
        int visibleRows = 0;
        while (visibleRows < _tableViewerModel.getRowCount() && (totalHeight + rowHeight) <= _comfortableScreenSize.height) {
            totalHeight += rowHeight;
            visibleRows++;
        }
        return new Dimension(totalWidth, totalHeight);
    }

    public JTable getJTable() {
        return _jTable;
    }

    /**
     * The model's editability decides where the popup can open; the set-all and delete flags stay
     * separate and must be enabled on their own.
     */
    public void setEditable(final boolean editable) {
        _editable = editable;
        _tableViewerModel.setEditable(editable);
    }

    /**
     * The delete items are not re-enabled when the popup opens, so this setEnabled call is what
     * the menu shows.
     */
    public void setDeleteColumnEnabled(final boolean enabled) {
        _deleteColumnEnabled = enabled;
        _tableScrollPanePopupListener._thisPopupMenu._deleteColumnMenuItem.setEnabled(enabled);
    }

    public void setDeleteRowEnabled(final boolean enabled) {
        _deleteRowEnabled = enabled;
        _tableScrollPanePopupListener._thisPopupMenu._deleteRowMenuItem.setEnabled(enabled);
    }

    /**
     * The set-all items are re-enabled from these flags and the table size each time the popup
     * opens, so this direct setEnabled only lasts until then.
     */
    public void setSetAllInColumnEnabled(final boolean enabled) {
        _setAllInColEnabled = enabled;
        _tableScrollPanePopupListener._thisPopupMenu._setAllInColumnMenuItem.setEnabled(enabled);
    }

    public void setSetAllInRowEnabled(final boolean enabled) {
        _setAllInRowEnabled = enabled;
        _tableScrollPanePopupListener._thisPopupMenu._setAllInRowMenuItem.setEnabled(enabled);
    }

    public void setSetAllEnabled(final boolean enabled) {
        _setAllEnabled = enabled;
        _tableScrollPanePopupListener._thisPopupMenu._setAllMenuItem.setEnabled(enabled);
    }

    /**
     * The popup trigger may arrive on press or on release depending on the platform, hence both
     * handlers.
     */
    final class TableScrollPanePopupListener extends MouseAdapter {

        final TableScrollPanePopupMenu _thisPopupMenu = new TableScrollPanePopupMenu();

        @Override
        public void mousePressed(final MouseEvent e) {
            if (e.isPopupTrigger()) {
                showPopup(e);
            }
        }

        @Override
        public void mouseReleased(final MouseEvent e) {
            if (e.isPopupTrigger()) {
                showPopup(e);
            }
        }

        /**
         * Shows the popup only over cells the model reports as editable, after selecting the
         * clicked cell. A set-all item is enabled only when the copy can reach another cell: a row
         * needs more than one column, a column more than one row, the whole table both.
         */
        private void showPopup(final MouseEvent e) {
            int row = _jTable.rowAtPoint(e.getPoint());
            int col = _jTable.columnAtPoint(e.getPoint());
            if (_jTable.isCellEditable(row, col)) {
                _jTable.changeSelection(row, col, false, false);
                final boolean moreThanOneRow = _jTable.getRowCount() > 1;
                final boolean moreThanOneCol = _jTable.getColumnCount() > 1;
                _thisPopupMenu._setAllInRowMenuItem.setEnabled(_setAllInRowEnabled && moreThanOneCol);
                _thisPopupMenu._setAllInColumnMenuItem.setEnabled(_setAllInColEnabled && moreThanOneRow);
                _thisPopupMenu._setAllMenuItem.setEnabled(_setAllEnabled && moreThanOneRow && moreThanOneCol);
                _thisPopupMenu.show(e.getComponent(), e.getX(), e.getY(), row, col);
            }
        }

        /**
         * Remembers the cell it was opened on in _tableRow and _tableColumn; every action works on
         * those view indices.
         */
        final class TableScrollPanePopupMenu extends JPopupMenu {

	
			private static final long serialVersionUID = -8123809718225155780L;

			int _tableRow = 0;

            int _tableColumn = 0;

            final JMenuItem _setAllInColumnMenuItem;

            final JMenuItem _setAllInRowMenuItem;

            final JMenuItem _setAllMenuItem;

            final JMenuItem _deleteRowMenuItem;

            final JMenuItem _deleteColumnMenuItem;

            TableScrollPanePopupMenu() {
                int itemNumber = 0;
                _setAllInColumnMenuItem = new JMenuItem("Set all cells in column to this value");
                _setAllInColumnMenuItem.addActionListener(new ActionListener() {

                    public void actionPerformed(final ActionEvent e) {
                        // Each action checks its flags again, so a disabled feature does nothing
                        // if invoked; fireTableDataChanged then notifies both tables sharing the
                        // model.
                        if (_editable && _setAllInColEnabled && _jTable.getRowCount() > 1) {
                            // Copies the clicked value into every row of its column, the clicked
                            // row included.
                            Object value = _jTable.getValueAt(_tableRow, _tableColumn);
                            int numRows = _jTable.getRowCount();
                            for (int i = 0; i < numRows; i++) {
                                _jTable.setValueAt(value, i, _tableColumn);
                            }
                            _tableViewerModel.fireTableDataChanged();
                        }
                    }
                });
                add(_setAllInColumnMenuItem);
                itemNumber++;

                _setAllInRowMenuItem = new JMenuItem("Set all cells in row to this value");
                _setAllInRowMenuItem.setEnabled(_setAllInRowEnabled);
                _setAllInRowMenuItem.addActionListener(new ActionListener() {

                    public void actionPerformed(final ActionEvent e) {
                        // Only the main table's columns are covered, so pinned row-header columns
                        // keep their values.
                        if (_editable && _setAllInRowEnabled && _jTable.getColumnCount() > 1) {
                            Object value = _jTable.getValueAt(_tableRow, _tableColumn);
                            int numCols = _jTable.getColumnCount();
                            for (int i = 0; i < numCols; i++) {
                                _jTable.setValueAt(value, _tableRow, i);
                            }
                            _tableViewerModel.fireTableDataChanged();
                        }
                    }
                });
                add(_setAllInRowMenuItem);
                itemNumber++;

                _setAllMenuItem = new JMenuItem("Set all cells to this value");
                _setAllMenuItem.addActionListener(new ActionListener() {

                    public void actionPerformed(final ActionEvent e) {
                        // Unlike the row and column actions, this one does not check the table
                        // size.
                        if (_editable && _setAllEnabled) {
                            Object value = _jTable.getValueAt(_tableRow, _tableColumn);
                            int numCols = _jTable.getColumnCount();
                            for (int i = 0; i < numCols; i++) {
                                int numRows = _jTable.getRowCount();
                                for (int j = 0; j < numRows; j++) {
                                    _jTable.setValueAt(value, j, i);
                                }
                            }
                            _tableViewerModel.fireTableDataChanged();
                        }
                    }
                });
                add(_setAllMenuItem);
                itemNumber++;

                addSeparator();

                _deleteRowMenuItem = new JMenuItem("Delete row");
                _deleteRowMenuItem.setEnabled(_deleteRowEnabled);
                _deleteRowMenuItem.addActionListener(new ActionListener() {

                    public void actionPerformed(final ActionEvent e) {
                        if (_editable && _deleteRowEnabled) {
                            // Removes the row through the model, which both tables share.
                            _tableViewerModel.removeRow(_tableRow);
                        }
                    }
                });
                add(_deleteRowMenuItem);
                itemNumber++;

                _deleteColumnMenuItem = new JMenuItem("Delete column");
                _deleteColumnMenuItem.setEnabled(_deleteColumnEnabled);
                _deleteColumnMenuItem.addActionListener(new ActionListener() {

                    public void actionPerformed(final ActionEvent e) {
                        if (_editable && _deleteColumnEnabled) {
                            // The view column is removed by hand as well, because the main table
                            // does not rebuild its columns from the model; the same index is used
                            // for both.
                            _tableViewerModel.removeColumn(_tableColumn);
                            _jTable.removeColumn(_jTable.getColumnModel().getColumn(_tableColumn));
                        }
                    }
                });
                add(_deleteColumnMenuItem);
            }

            /**
             * Stores the target cell before showing, so the actions read the cell under the click.
             */
            public void show(final Component invoker, final int x, final int y, final int tableRow, final int tableColumn) {
                _tableRow = tableRow;
                _tableColumn = tableColumn;
                super.show(invoker, x, y);
            }
        }
    }
}
