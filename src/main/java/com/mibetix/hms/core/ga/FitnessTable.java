package com.mibetix.hms.core.ga;

import java.util.Arrays;
import java.util.TreeSet;

/**
 * The objective values the results plot draws: one row per population member, one column per
 * objective, with a draw flag and a selected flag per row. The selected rows are also kept in a
 * list, which the selection setters keep in step with the flags.
 */
public class FitnessTable
{
	private final double[][] _values;
	private final boolean[] _draw;
	private final boolean[] _selected;
	private final TreeSet<Integer> _selectionList = new TreeSet<Integer>();

	/**
	 * Every row starts drawn and unselected, with values 0.
	 */
	public FitnessTable(int numRows, int numObjectives)
	{
		_values = new double[numRows][numObjectives];
		_draw = new boolean[numRows];
		_selected = new boolean[numRows];
		Arrays.fill(_draw, true);
	}

	public int getNumRows()
	{
		return _values.length;
	}

	public void setFitnessValue(double value, int row, int objective)
	{
		_values[row][objective] = value;
	}

	public double getDouble(int row, int objective)
	{
		return _values[row][objective];
	}

	public void setDrawFlag(int row, boolean draw)
	{
		_draw[row] = draw;
	}

	public boolean getDrawFlag(int row)
	{
		return _draw[row];
	}

	public void setSelectedFlag(boolean selected, int row)
	{
		_selected[row] = selected;
		if (selected)
			_selectionList.add(row);
		else
			_selectionList.remove(row);
	}

	public boolean getSelectedFlag(int row)
	{
		return _selected[row];
	}

	/**
	 * Empties the selection list and clears every selected flag with it.
	 */
	public void clearSelectionList()
	{
		for (int row : _selectionList)
			_selected[row] = false;
		_selectionList.clear();
	}

	/**
	 * The selected rows in ascending order.
	 */
	public int[] getSelectedRows()
	{
		int[] rows = new int[_selectionList.size()];
		int i = 0;
		for (int row : _selectionList)
			rows[i++] = row;
		return rows;
	}
}
