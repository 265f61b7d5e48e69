package com.mibetix.hms.core.ga;

import java.util.Arrays;
import java.util.stream.IntStream;

/**
 * The objective values the results plot draws: one row per population member, one column per
 * objective, with a draw flag and a selected flag per row.
 */
public class FitnessTable
{
	private final double[][] _values;
	private final boolean[] _draw;
	private final boolean[] _selected;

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
	}

	public boolean getSelectedFlag(int row)
	{
		return _selected[row];
	}

	/**
	 * Clears every selected flag.
	 */
	public void clearSelectionList()
	{
		Arrays.fill(_selected, false);
	}

	/**
	 * The selected rows in ascending order.
	 */
	public int[] getSelectedRows()
	{
		return IntStream.range(0, _selected.length).filter(row -> _selected[row]).toArray();
	}
}
