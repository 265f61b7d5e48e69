/*
 * Single-cell table model whose only cell is the MOView panel's fitness plot panel; it also tracks
 * which two objectives that plot uses for its x and y axes. Selections arrive by objective name
 * and are turned into indices through a name-to-index map. They are then pushed to the plot panel
 * and announced to listeners with a data-changed event.
 */
package com.mibetix.hms.core.ltmo.gui;

import java.util.HashMap;

import javax.swing.table.AbstractTableModel;

public class ObjectiveTableModel extends AbstractTableModel {
	
	private static final long serialVersionUID = -3284600272364826546L;
	
	private int _xSelection;
	private int _ySelection;
	
	private final String[] _objectiveNames;
	
	private final HashMap<String, Integer> _nameToIndexMap;
	
	private final MOViewPanel _moViewPanel;
	
	public ObjectiveTableModel(final MOViewPanel moview, final String[] names) {
		_xSelection = 0;
		
		_moViewPanel = moview;
		
		_objectiveNames = names;
		// The y axis starts on the last objective and x on the first, so names Cost and Error give
		// x = Cost and y = Error. An empty array leaves _ySelection at -1.
		_ySelection = _objectiveNames.length - 1;
		
		_nameToIndexMap = new HashMap<String, Integer>(names.length);
		for (int i = 0; i < names.length; i++) {
			_nameToIndexMap.put(names[i], i);
		}
	}
	
	public void setRowSelection(final String value) {
		// A name absent from the map makes get return null, so intValue throws a
		// NullPointerException.
		int val = _nameToIndexMap.get(value).intValue() ;
			_ySelection = val;
			updateObjectives();
	}
	
	public void setColumnSelection(final String value) {
		int val = _nameToIndexMap.get(value).intValue() ;
			_xSelection = val;
			updateObjectives();
	}
	
	public void updateObjectives() {
		_moViewPanel._fitnessPlotPanel.setObjectives(_xSelection, _ySelection);
		// Fired after the plot is updated so any JTable showing the panel repaints with the new
		// axes.
		fireTableDataChanged();
	}
	
	public String[] getObjectiveNames() {
		return new String[] {_objectiveNames[_xSelection], _objectiveNames[_ySelection]};
	}
	
	public String getXObjectiveName() {
		return _objectiveNames[_xSelection];
	}
	
	public String getYObjectiveName() {
		return _objectiveNames[_ySelection];
	}
	
	public int getXObjectiveNumber() {
		return _xSelection;
	}
	
	public int getYObjectiveNumber() {
		return _ySelection;
	}
	
	@Override
	public int getColumnCount() {
		return 1;
	}
	
	@Override
	public int getRowCount() {
		return 1;
	}

	@Override
	public Object getValueAt(final int row, final int col) {
		return _moViewPanel._fitnessPlotPanel;
	}

	@Override
	public Class<?> getColumnClass(final int c) {
		// Reports the panel's runtime class so that a renderer or editor registered for that class
		// is used.
		return getValueAt(0, c).getClass();
	}

	@Override
	public boolean isCellEditable(final int row, final int col) {
		return _moViewPanel._fitnessPlotPanel._manipulationEnabled;
	}

}
