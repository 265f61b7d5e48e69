/*
 * Builds a scroll pane that shows a MutableTable through PopulationTableAbstractTableModel, with
 * its first model column pinned as a row header. Two JTables share one model: the main table's
 * column model drops the first NUM_ROW_HEADER_COLUMNS columns, and the header table's column model
 * keeps only those. As a result, scrolling sideways leaves the label column in place. Column
 * widths are fitted to the widest header or cell text, and the preferred viewport is sized from
 * the main frame's size.
 */
package com.mibetix.hms.core.ltmo.gui;

import com.mibetix.hms.application.Application;
import com.mibetix.hms.core.datatype.table.MutableTable;
import com.mibetix.hms.core.gui.AlignedTableCellRenderer;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

public class PopulationTableScrollPane extends JScrollPane {
	
	private static final long serialVersionUID = -1820451792623057569L;
	
	/**
	 * Number of leading model columns shown in the row header instead of in the main table; both
	 * column models count down from it.
	 */
	private static final int NUM_ROW_HEADER_COLUMNS = 1;
	
	public PopulationTableScrollPane(final MutableTable table, final int[] individuals) {
		
		PopulationTableAbstractTableModel tableViewerModel = new PopulationTableAbstractTableModel(table, individuals);
		
		//make table, skipping the row header columns
		JTable jTable = new JTable(tableViewerModel, 
		new DefaultTableColumnModel() {
			private static final long serialVersionUID = -8821546729774991667L;
			// Counts how many of the first addColumn calls to swallow, so model columns 0 to
			// NUM_ROW_HEADER_COLUMNS-1 never enter the main table.
			int include = NUM_ROW_HEADER_COLUMNS;
			
			@Override
			public void addColumn(final TableColumn tc) {
				if (include > 0) {
					include--;
				}
				else {
					tc.setResizable(false);//columns are not resizable
					tc.setCellRenderer(new AlignedTableCellRenderer(SwingConstants.RIGHT));
					super.addColumn(tc);
				}
			}
		});
		
		// Calls addColumn for every model column, which is where the skipping above happens; view
		// index i in the main table is model index i+1.
		jTable.createDefaultColumnsFromModel();
		
		//resize columns
		JLabel tempLabel;
		Font font = jTable.getFont();
		int width;
		String columnName;
		for (int i = 0; i < jTable.getColumnCount(); i++) {
			// Starts from the header label's width, then widens to the widest cell text measured
			// in the table's font; a value that is not an Integer, String or Double throws.
			width = (int)new JLabel(jTable.getColumnName(i)).getPreferredSize().getWidth();
			
			columnName = jTable.getColumnName(i);
			
			if (!columnName.contains("Sampling Cost Per Event") 
					&& !columnName.contains("Sampling Cost Per Year")) {
				if (columnName.contains("Error Ratio")) {
					for (int j = 0; j < jTable.getRowCount(); j++) {
						if (jTable.getValueAt(j, i) instanceof Integer) {
							tempLabel = new JLabel(Integer.toString(((Integer)jTable.getValueAt(j, i)).intValue()));
						}
						else if (jTable.getValueAt(j, i) instanceof String) {
							tempLabel = new JLabel((String)jTable.getValueAt(j, i));
						}
						else if (jTable.getValueAt(j, i) instanceof Double) {
							tempLabel = new JLabel(Double.toString(((Double)jTable.getValueAt(j, i)).doubleValue()));
						}
						else {
							throw new RuntimeException("TableMatrix error: unknown cell type "+jTable.getValueAt(j, i).getClass());
						}
						
						tempLabel.setFont(font);
						if ((int)tempLabel.getPreferredSize().getWidth() > width) {
							width = (int)tempLabel.getPreferredSize().getWidth();
						}
					}
				}
				else {
					for (int j = 0; j < jTable.getRowCount(); j++) {
						if (jTable.getValueAt(j, i) instanceof Integer) {
							tempLabel = new JLabel(Integer.toString(((Integer)jTable.getValueAt(j, i)).intValue()));
						}
						else if (jTable.getValueAt(j, i) instanceof String) {
							tempLabel = new JLabel((String)jTable.getValueAt(j, i));
						}
						else if (jTable.getValueAt(j, i) instanceof Double) {
							tempLabel = new JLabel(Double.toString(((Double)jTable.getValueAt(j, i)).doubleValue()));
						}
						else {
							throw new RuntimeException("TableMatrix error: unknown cell type "+jTable.getValueAt(j, i).getClass());
						}
						
						tempLabel.setFont(font);
						if ((int)tempLabel.getPreferredSize().getWidth() > width) {
							width = (int)tempLabel.getPreferredSize().getWidth();
						}
					}
				}
			}
			else {
				for (int j = 0; j < jTable.getRowCount(); j++) {
					if (jTable.getValueAt(j, i) instanceof Integer) {
						tempLabel = new JLabel(Integer.toString(((Integer)jTable.getValueAt(j, i)).intValue()));
					}
					else if (jTable.getValueAt(j, i) instanceof String) {
						tempLabel = new JLabel((String)jTable.getValueAt(j, i));
					}
					else if (jTable.getValueAt(j, i) instanceof Double) {
						tempLabel = new JLabel(Double.toString(((Double)jTable.getValueAt(j, i)).doubleValue()));
					}
					else {
						throw new RuntimeException("TableMatrix error: unknown cell type "+jTable.getValueAt(j, i).getClass());
					}
					
					tempLabel.setFont(font);
					if ((int)tempLabel.getPreferredSize().getWidth() > width) {
						width = (int)tempLabel.getPreferredSize().getWidth();
					}
				}
			}
			
			//add 20 for margins
			jTable.getColumnModel().getColumn(i).setPreferredWidth(width+20);
		}
		
		//disable column rearrangement and allow multiple intervals to be selected
		jTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Cell selection with multiple intervals lets users pick arbitrary blocks of cells.
		jTable.setCellSelectionEnabled(true);
		jTable.getTableHeader().setReorderingAllowed(false);
		
		//autoresize off
		jTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		
		//initialize scroll pane
		int rowWidth = jTable.getColumnModel().getColumn(0).getPreferredWidth();
		// The viewport width counts whole columns at column 0's preferred width, up to the number
		// of main-table columns, while they fit within the main frame's width. For example, a
		// width of 100, 6 model columns and a 450-wide frame allow 5 columns but stop after 4,
		// giving 400.
		int wid = 0;
		int i = 0;
		while (i < tableViewerModel.getColumnCount()-1 && wid+rowWidth <= Application.MAIN_FRAME.getSize().width) {
			wid += rowWidth;
			i++;
		}

		// Height likewise counts whole rows that fit in the main frame's height. For example, rows
		// 16 high in a 100-high frame give 6 rows, or 96 pixels, even if the table has more rows.
		int hei = 0;
		int rowHeight = jTable.getRowHeight();
		int i1 = 0;
		while (i1 < tableViewerModel.getRowCount() && hei+rowHeight <= Application.MAIN_FRAME.getSize().height) {
			hei += rowHeight;
			i1++;
		}

		jTable.setPreferredScrollableViewportSize(new Dimension(wid, hei));
		
		this.setViewportView(jTable);
		this.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		this.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		
		//create row header table
		DefaultTableColumnModel rowHeaderColumnModel = new DefaultTableColumnModel() {
		
			// Accepts only the first NUM_ROW_HEADER_COLUMNS columns; later addColumn calls fall
			// through and are dropped.
			int include = NUM_ROW_HEADER_COLUMNS;
			private static final long serialVersionUID = -86391319365402999L;
		
			@Override
			public void addColumn(final TableColumn tc) {
				if (include > 0) {
					// NUM_ROW_HEADER_COLUMNS - include is the model index of the column being
					// added, which is 0 on the first call.
					JLabel thisTempLabel = new JLabel(tableViewerModel.getColumnName(NUM_ROW_HEADER_COLUMNS - include));
					tc.setHeaderValue(thisTempLabel.getText());
					int thisWidth = (int)thisTempLabel.getPreferredSize().getWidth();
					Object value;
					
					// Null cells are skipped when measuring; other values are sized as text in the
					// table's font.
					for(int j = 0; j < tableViewerModel.getRowCount(); j++) {
						value = tableViewerModel.getValueAt(j, NUM_ROW_HEADER_COLUMNS - include);
						
						if (value != null) {
							if (value instanceof Integer) {
								thisTempLabel = new JLabel(Integer.toString(((Integer)value).intValue()));
							}
							else if (value instanceof String) {
								thisTempLabel = new JLabel((String)value);
							}
							else if (value instanceof Double) {
								thisTempLabel = new JLabel(Double.toString(((Double)value).doubleValue()));
							}
							else {
								throw new RuntimeException("TableMatrix error: unknown cell type "+tableViewerModel.getValueAt(j, NUM_ROW_HEADER_COLUMNS - include).getClass());
							}
							
							thisTempLabel.setFont(font);
							if ((int)thisTempLabel.getPreferredSize().getWidth() > thisWidth) {
								thisWidth = (int)thisTempLabel.getPreferredSize().getWidth();
							}
						}
					}
					
					//add 10 for margins
					thisWidth += 10;
					
					// Setting the minimum, maximum and preferred widths to the same value fixes
					// the row header column so it cannot be dragged wider or narrower.
					tc.setMinWidth(thisWidth);
					tc.setMaxWidth(thisWidth);
					tc.setPreferredWidth(thisWidth);
					tc.setResizable(false);
					
					super.addColumn(tc);
					include--;
				}
			}
		};
		// Shares the model with the main table, so both tables read the same rows.
		JTable headerColumnTable = new JTable(tableViewerModel, rowHeaderColumnModel);
		headerColumnTable.setCellSelectionEnabled(false);
		headerColumnTable.getTableHeader().setReorderingAllowed(false);
		headerColumnTable.createDefaultColumnsFromModel();
		
		JViewport jv = new JViewport();
		jv.setView(headerColumnTable);
		jv.setPreferredSize(headerColumnTable.getMaximumSize());
		// Placing the header table in the row-header viewport keeps it beside the main table
		// during vertical scrolling and fixed during horizontal scrolling.
		this.setRowHeader(jv);
		
		// Make the corners for the row header table
		this.setCorner(UPPER_LEFT_CORNER, headerColumnTable.getTableHeader());
	}
}
