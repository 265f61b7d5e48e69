/*
 * Lets the user choose the value range that plume colors span: taken automatically from the
 * viewer, entered once site-wide, or entered per enabled COC. Two table models hold the entered
 * maxima and minima, each shown through a label table and a value table that split its columns.
 * Edits, checkbox clicks and Reset all end in tryUpdate, which builds a LinearColorMapping per
 * COC, recolors every plume image and asks the viewer to redraw.
 */
package com.mibetix.hms.core.ltmo.gui.plume.control;

import com.mibetix.hms.application.Application;
import com.mibetix.hms.application.Site;
import com.mibetix.hms.core.ltmo.gui.plume.LinearColorMapping;
import com.mibetix.hms.core.ltmo.gui.plume.PlumeViewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class PlumeColorControlPanel extends PlumeControlPanel {

	private static final long serialVersionUID = -3385414319257747645L;

	final JCheckBox _automaticBox = new JCheckBox("Auto");
	final JCheckBox _siteBox = new JCheckBox("1 range/site");
	final JButton _resetButton = new JButton("Reset");

	final JPanel _buttonPanel = new JPanel(new FlowLayout());

	/**
	 * Row indices for every range pair in this panel: maximum at 0, minimum at 1. The viewer's
	 * _ranges and _range are read the other way round, index 0 as minimum.
	 */
	private static final int MAX = 0;
	private static final int MIN = 1;

	/**
	 * One [max, min] pair per enabled COC, in the order of the table's COC columns.
	 */
	final double[][] _contRanges;
	final double[] _siteRange = new double[2];
	/**
	 * _autoRange colors from the viewer's own ranges; when off, _perCOC picks the per-COC pairs
	 * over _siteRange. _reset lets setValueAt skip its order check, and _batchUpdate stops the
	 * model listeners from recoloring after each cell during a reset.
	 */
	boolean _autoRange = true;
	boolean _perCOC = true;
	boolean _reset = true;
	boolean _batchUpdate = false;
	
	JScrollPane _inputPane = null;
	
	private JTable _contRangeTable = null;
	private JTable _contHeaderTable = null;
	private JTable _siteRangeTable = null;
	private JTable _siteHeaderTable = null;

	final PlumeViewer _viewer;
	final int _numEnabledCOCs;

	/**
	 * buildTables must run first because buildPanelEvent places the _inputPane it creates. Off the
	 * event thread, buildPanel and setup are both queued with invokeLater, which keeps the panel
	 * built before listeners are attached.
	 */
	public PlumeColorControlPanel(PlumeViewer viewer, Site thisSite) {
		
		super(new BorderLayout());
		_titleString = "Color";
		
		_viewer = viewer;
		_numEnabledCOCs = thisSite._numEnabledCOCs;
		_contRanges = new double[_numEnabledCOCs][2];
		
		buildTables(thisSite);
		buildPanel();
		setup();
	}

	private void buildPanel() {

		if(SwingUtilities.isEventDispatchThread()) {
			buildPanelEvent();
		}
		else {
			SwingUtilities.invokeLater(new Runnable(){
				public void run() {
					buildPanelEvent();
				}
			});
		}
	}
	
	/**
	 * Puts the three controls in row 0 with a third of the spare width each, and the current input
	 * pane below across all three columns taking all spare height. It starts with removeAll
	 * because updateInputTable calls it again whenever the pane is swapped.
	 */
	void buildPanelEvent() {
		
		removeAll();
		setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.33;
		constraints.weighty = 0;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		add(_automaticBox, constraints);

		constraints.weightx = 0.33;
		constraints.weighty = 0;
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		add(_siteBox, constraints);

		// Re-adding the button on a rebuild does not duplicate it, since AWT first removes a
		// component from its current parent.
		_buttonPanel.add(_resetButton);
		
		constraints.weightx = 0.33;
		constraints.weighty = 0;
		constraints.gridx = 2;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		add(_buttonPanel, constraints);
		
		JPanel inputPanel = new JPanel(new GridLayout(1,1), false);
		inputPanel.add(_inputPane);
		
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridwidth = 3;
		constraints.gridheight = 3;
		add(inputPanel, constraints);
	}
	
	/**
	 * The boxes are first set opposite to the flags; doClick then flips Auto back to selected and
	 * runs its listener, so visibility, enabled states and a first recoloring match the initial
	 * _autoRange of true. The site box needs no click, as unchecked already matches _perCOC.
	 */
	void setupListeners() {
		
		_automaticBox.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				
				Application.setBusyCursor(_viewer);
				
				if (_automaticBox.isSelected()) {
					
					_autoRange = true;
					_siteBox.setEnabled(false);
					_inputPane.setEnabled(false);
					_inputPane.setVisible(false);
					_resetButton.setEnabled(false);
				}
				else {
					_autoRange = false;
					_siteBox.setEnabled(true);
					_inputPane.setEnabled(true);
					_inputPane.setVisible(true);
					_resetButton.setEnabled(true);
				}				
			
				tryUpdate(true);
				
				Application.setDefaultCursor(_viewer);
			}
		});
		
		_siteBox.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				
				
				Application.setBusyCursor(_viewer);
				
				if (_siteBox.isSelected()) {
					_perCOC = false;
				}
				else {
					_perCOC = true;
				}
				
				updateInputTable();
				tryUpdate(true);
				
				Application.setDefaultCursor(_viewer);
			}
		});
		
		_resetButton.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				
				Application.setBusyCursor(_viewer);
				
				// Raising _reset lets the refill pass the order check in any sequence: with an old
				// range 0 to 10 and new data 20 to 50, the new minimum 20 would otherwise be
				// refused for exceeding the old maximum 10.
				_reset = true;
				if (_perCOC) {
					resetContRanges();
				}
				else {
					resetSiteRange();
				}
				_reset = false;
				
				tryUpdate(true);
				
				Application.setDefaultCursor(_viewer);
			}
		});
		
		_automaticBox.setSelected(!_autoRange);
		_siteBox.setSelected(!_perCOC);
		
		_automaticBox.doClick();
	}

	private void buildTables(Site thisSite) {

		TableModel contTableModel = null;
		TableModel siteTableModel = null;
		
		TableColumnModel contMainColumnModel = null;
		TableColumnModel siteMainColumnModel = null;
		
		TableColumnModel contHeaderColumnModel = null;
		TableColumnModel siteHeaderColumnModel = null;
		
		// Model column 0 holds the Maximum/Minimum labels, so headers are one longer than the COC
		// count. Each COC label is read after the non-concentration columns, at the index
		// findNextEnabledCOC returns when given the previous result, starting from -1.
		String[] contHeaders = new String[thisSite._numEnabledCOCs + 1];
		String[] siteHeaders = new String[2];
		
		contHeaders[0] = "";
		siteHeaders[0] = "";
		
		siteHeaders[1] = "Site-wide";
		
		int counter = -1;
		
		for (int i = 0; i < thisSite._numEnabledCOCs; i++) {
			counter = thisSite.findNextEnabledCOC(counter);
			contHeaders[i + 1] = thisSite._samplingData.
				getColumnLabel(thisSite._numNonConcentrationColumns + counter);
		}
		
		contTableModel = new AbstractTableModel() {	
			
			private static final long serialVersionUID = 1762312617497442846L;

			public int getRowCount() {return _contRanges[0].length;}
			
            public int getColumnCount() {return _contRanges.length + 1;}
           
            public Object getValueAt(int rowIndex, int columnIndex) {
                
            	if (columnIndex == 0) {
            		if (rowIndex == MAX) {
            			return "Maximum";
            		}
            		else {
            			return "Minimum";
            		}
            	}
            	else {
            		return Double.toString(_contRanges[columnIndex - 1][rowIndex]);
            	}
            }
            
            public String getColumnName(int col) {return contHeaders[col];}
            
            public void setValueAt(Object input, int rowIndex, int columnIndex) {
        		
            	if (columnIndex == 0) {return;}
            	
            	try {
            	
            		double value = Double.parseDouble((String) input);
            		
            		// Refuses a minimum above the current maximum or a maximum below the current
            		// minimum unless _reset is set: with a maximum of 10, typing 12 as the minimum
            		// is refused.
            		if ((rowIndex == MIN && value > _contRanges[columnIndex - 1][MAX]
            		  || rowIndex == MAX && value < _contRanges[columnIndex - 1][MIN])
            		  && !_reset) {
            			throw new NumberFormatException();
            		}
            		
            		_contRanges[columnIndex - 1][rowIndex] = value;
            		// Notifies the listener added below, which recolors unless a batch reset is
            		// running.
            		fireTableDataChanged();
            	}
            	catch (NumberFormatException e) {
            		// Unparsable or out-of-order text is dropped silently and the cell keeps its
            		// old value.
            		return;
            	}
            }
        
            public boolean isCellEditable(int rowIndex, int columnIndex) {
            	
        		if (columnIndex == 0) {return false;}
        		
        		else {return true;}
        	}
        };	
        
		siteTableModel = new AbstractTableModel() {
        		
			private static final long serialVersionUID = 1762312617497442846L;

			public int getRowCount() {return _siteRange.length;}
			
            public int getColumnCount() {return 2;}
           
            public Object getValueAt(int rowIndex, int columnIndex) {
                
            	if (columnIndex == 0) {
            		if (rowIndex == MAX) {
            			return "Maximum";
            		}
            		else if (rowIndex == MIN) {
            			return "Minimum";
            		} else {
            			return new Object();
            		}
            	}
            	else {
            		return Double.toString(_siteRange[rowIndex]);
            	}
            }
            
            public String getColumnName(int col) {return siteHeaders[col];}
            
            public void setValueAt(Object input, int rowIndex, int columnIndex) {
        		
            	if (columnIndex == 0) {return;}
            	
            	try {
            	
            		double value = Double.parseDouble((String) input);
            		
            		if ((rowIndex == MIN && value > _siteRange[MAX]
            		  || rowIndex == MAX && value < _siteRange[MIN])
            		  && !_reset) {
            			throw new NumberFormatException();
            		}
            		
            		_siteRange[rowIndex] = value;
            		fireTableDataChanged();
            	}
            	catch (NumberFormatException e) {
            		return;
            	}
            }
        
            public boolean isCellEditable(int rowIndex, int columnIndex) {
            	
        		if (columnIndex == 0) {return false;}
        		
        		else {return true;}
        	}
        };	
        
        // The counter swallows the first column added, the label column, so view column i of the
        // value table shows model column i+1; the rest get a resizable 100-pixel minimum width.
        contMainColumnModel = new DefaultTableColumnModel() {
        		
			private static final long serialVersionUID = -2054260916121359988L;
        	
        	int thisCounter = 1;
								
			public void addColumn(TableColumn thisColumn) {
				
				if (thisCounter > 0) {
					thisCounter--;
					return;
				}
				
				thisColumn.setMinWidth(100);
				thisColumn.setResizable(true);
				super.addColumn(thisColumn);
			}
        };
        
        siteMainColumnModel = new DefaultTableColumnModel() {
    		
			private static final long serialVersionUID = -2054260916121359988L;
    	
        	int thisCounter = 1;
							
			public void addColumn(TableColumn thisColumn) {
			
				if (thisCounter > 0) {
					thisCounter--;
					return;
				}
			
				thisColumn.setMinWidth(100);
				thisColumn.setResizable(true);
				super.addColumn(thisColumn);
			}
		};
		
		// Keeps only the first column added, the label column, fixed at 65 pixels, so this table
		// shows just the row labels.
		contHeaderColumnModel = new DefaultTableColumnModel() {
        	
			private static final long serialVersionUID = 7862240984337227105L;
			
			int thisCounter = 1;
			
            public void addColumn(TableColumn thisColumn) {
            	
            	if (thisCounter > 0) {
            		
            		thisColumn.setMinWidth(65);
            		thisColumn.setMaxWidth(65);
            		thisColumn.setPreferredWidth(65);
            		thisColumn.setResizable(false);
            		
            		super.addColumn(thisColumn);
            		thisCounter--;
            	}
            }
        };
        
        siteHeaderColumnModel = new DefaultTableColumnModel() {
    	
			private static final long serialVersionUID = 7862240984337227105L;
		
			int thisCounter = 1;
		
        	public void addColumn(TableColumn thisColumn) {
        	
        		if (thisCounter > 0) {
        		
        			thisColumn.setMinWidth(65);
        			thisColumn.setMaxWidth(65);
        			thisColumn.setPreferredWidth(65);
        			thisColumn.setResizable(false);
        		
        			super.addColumn(thisColumn);
        			thisCounter--;
        		}
        	}
        };
        
		// Any value change in either model recolors and redraws through tryUpdate, except while
		// _batchUpdate is set.
		contTableModel.addTableModelListener(new TableModelListener() {
		
			public void tableChanged(TableModelEvent e) {
				
				if (!_batchUpdate) {
					tryUpdate(true);
				}
			}
	    });

		siteTableModel.addTableModelListener(new TableModelListener() {
			
			public void tableChanged(TableModelEvent e) {
				
				if (!_batchUpdate) {
					tryUpdate(true);
				}
			}
		});
		
		// With a column model supplied, JTable builds no columns itself;
		// createDefaultColumnsFromModel below feeds the model's columns in order through the
		// filtering addColumn overrides.
		_contRangeTable = new JTable(contTableModel, contMainColumnModel);
		_siteRangeTable = new JTable(siteTableModel, siteMainColumnModel);
        
        _contHeaderTable = new JTable(contTableModel, contHeaderColumnModel);
        _siteHeaderTable = new JTable(siteTableModel, siteHeaderColumnModel);
        
		_contRangeTable.createDefaultColumnsFromModel();
		_siteRangeTable.createDefaultColumnsFromModel();
		_contHeaderTable.createDefaultColumnsFromModel();
		_siteHeaderTable.createDefaultColumnsFromModel();
		
		_contHeaderTable.setCellSelectionEnabled(false);
		_siteHeaderTable.setCellSelectionEnabled(false);
		
		_contRangeTable.setColumnSelectionAllowed(false);
		_siteRangeTable.setColumnSelectionAllowed(false);

		_contRangeTable.setRowSelectionAllowed(false);	
		_siteRangeTable.setRowSelectionAllowed(false);
		
		_contRangeTable.setSelectionModel(_contHeaderTable.getSelectionModel());
		_siteRangeTable.setSelectionModel(_siteHeaderTable.getSelectionModel());
		
		_contHeaderTable.setBackground(Color.LIGHT_GRAY);
		_siteHeaderTable.setBackground(Color.LIGHT_GRAY);
		
		_contHeaderTable.getTableHeader().setReorderingAllowed(false);
		_siteHeaderTable.getTableHeader().setReorderingAllowed(false);
		
		_contRangeTable.getTableHeader().setReorderingAllowed(false);
		_siteRangeTable.getTableHeader().setReorderingAllowed(false);
		
		_contRangeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		_siteRangeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		
		_contRangeTable.setPreferredScrollableViewportSize(_contHeaderTable.getPreferredSize());
		
		// Heights scale from the value table's preferred height: at two 16-pixel rows (32), the
		// minimum is 115 and the preferred 133.
		setMinimumSize(new Dimension(_contRangeTable.getPreferredSize().width, 
				(int)Math.round(_contRangeTable.getPreferredSize().height * 3.6)));
		
		setPreferredSize(new Dimension(_contRangeTable.getPreferredSize().width, 
				(int)Math.round(_contRangeTable.getPreferredSize().height * 4.15)));

		updateInputTable();
	}
	
	/**
	 * Wraps the current mode's value table in a new scroll pane, with the matching label table as
	 * a fixed row header and its column header in the top-left corner, so only values scroll
	 * sideways. The pane is pinned to the summed sizes, then buildPanel swaps it into the layout.
	 */
	final void updateInputTable() {
	
		JViewport viewport = new JViewport();
		Dimension dim = new Dimension();
		
		if (_perCOC) {
			viewport.setView(_contHeaderTable);
			viewport.setPreferredSize(_contHeaderTable.getPreferredSize());
			dim.height = viewport.getPreferredSize().height + _contRangeTable.getPreferredSize().height;
			dim.width = viewport.getPreferredSize().width + _contRangeTable.getPreferredSize().width;
			_inputPane = new JScrollPane(_contRangeTable);
			_inputPane.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, _contHeaderTable.getTableHeader());
		}
		else {
			viewport.setView(_siteHeaderTable);
			viewport.setPreferredSize(_siteHeaderTable.getPreferredSize());
			dim.height = viewport.getPreferredSize().height + _siteRangeTable.getPreferredSize().height;
			dim.width = viewport.getPreferredSize().width + _siteRangeTable.getPreferredSize().width;
			_inputPane = new JScrollPane(_siteRangeTable);
			_inputPane.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, _siteHeaderTable.getTableHeader());
		}
		
		_inputPane.setRowHeader(viewport);
		_inputPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		_inputPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		_inputPane.setMinimumSize(dim);
		_inputPane.setMaximumSize(dim);
		_inputPane.setPreferredSize(dim);
	
		_inputPane.validate();
		
		buildPanel();
	}

	/**
	 * Does nothing before the viewer has images. Column j of _plumeImages is taken as COC j: Auto
	 * uses the viewer's _ranges[j], site-wide mode uses _siteRange for every j, per-COC mode uses
	 * _contRanges[j]. Only update = true redraws through the viewer's updatePlumes(false).
	 */
	final void tryUpdate(boolean update) {

		if (_viewer == null || _viewer._plumeImages == null) {return;}
		
		try {
			
			for (int j = 0; j < _viewer._plumeImages[0].length; j++) {
				
				if (_autoRange) {
					
					double min = _viewer._ranges[j][0];
					
					// A minimum below 1 is clamped to 0: a range of 0.4 to 12 maps colors over 0
					// to 12, while 3 to 12 stays as is.
					if (min < 1) {
						_viewer._colorMaps[j] = new LinearColorMapping(0,
								_viewer._ranges[j][1]);
					}
					else {
						_viewer._colorMaps[j] = new LinearColorMapping(min,
								_viewer._ranges[j][1]);
					}
				}
				else if (!_perCOC) {
					
					double min = _siteRange[MIN];
					
					if (min < 1) {
						_viewer._colorMaps[j] = new LinearColorMapping(0,
								_siteRange[MAX]);
					}
					else {
						_viewer._colorMaps[j] = new LinearColorMapping(min,
								_siteRange[MAX]);
					}
					
				}
				else {
					
					double min = _contRanges[j][MIN];
					
					if (min < 1) {
						_viewer._colorMaps[j] = new LinearColorMapping(0,
								_contRanges[j][MAX]);
					}
					else {
						_viewer._colorMaps[j] = new LinearColorMapping(min,
								_contRanges[j][MAX]);
					}
					
				}
				
				// The mapping for COC j is applied to image i of COC j in every group k.
				for (int k = 0; k < _viewer._plumeImages.length; k++) {
					for (int i = 0; i < _viewer._plumeImages[k][j].length; i++) {
						_viewer._plumeImages[k][j][i].updateColoring(_viewer._colorMaps[j]);
					}
				}
			}
			
			if (update) {
				_viewer.updatePlumes(false);
			}
			
			validate();
		}
		catch (NullPointerException e) {}
	}
	
	/**
	 * With reset true both tables are refilled from the viewer's ranges before recoloring; _reset
	 * ends false either way, so later edits are order-checked again.
	 */
	public void init(boolean reset) {
		_reset = reset;
		if (_reset) {
			resetContRanges();
			resetSiteRange();
			_reset = false;
		}
		tryUpdate(false);
	}
	
	void resetContRanges() {
		
		_batchUpdate = true;
		
		for (int i = 0; i < _numEnabledCOCs; i++) {
			
			// Viewer index 0 is the minimum, clamped below 1 as in tryUpdate. setValueAt here
			// takes a view column, so view column i lands in model column i+1, which is
			// _contRanges[i].
			double min = _viewer._ranges[i][0];
			
			if (min < 1) {
				_contRangeTable.setValueAt(Double.toString(0), MIN, i);
			}
			else {
				_contRangeTable.setValueAt(Double.toString(min), MIN, i);
			}
			
			_contRangeTable.setValueAt(Double.toString(_viewer._ranges[i][1]), 
					MAX, i);
		}
		
		_batchUpdate = false;
	}
	
	void resetSiteRange() {
		
		_batchUpdate = true;
		
		// Same as resetContRanges for the single pair: view column 0 is model column 1, the
		// site-wide values.
		double min = _viewer._range[0];
		
		if (min < 1) {
			_siteRangeTable.setValueAt(Double.toString(0), MIN, 0);
		}
		else {
			_siteRangeTable.setValueAt(Double.toString(min), MIN, 0);
		}
		
		_siteRangeTable.setValueAt(
				Double.toString(_viewer._range[1]), MAX, 0);
		
		_batchUpdate = false;
	}	
}
