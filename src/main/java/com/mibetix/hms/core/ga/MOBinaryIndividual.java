package com.mibetix.hms.core.ga;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * One member of a multi-objective population: a bit string holding every decision variable's
 * block in order, its objective values, its non-dominated rank (0 is the first front), its
 * crowding distance within that front, and whether the results plot draws it.
 */
public class MOBinaryIndividual implements Serializable, Cloneable
{
	private static final long serialVersionUID = 3287455927350133215L;

	private final boolean[] _genes;
	private final double[] _objectives;
	private int _rank = -1;
	private double _crowding = 0.0;
	private boolean _draw = true;

	/**
	 * The genes are copied; the objectives start at 0 until the individual is evaluated.
	 */
	public MOBinaryIndividual(boolean[] genes, int numObjectives)
	{
		_genes = Arrays.copyOf(genes, genes.length);
		_objectives = new double[numObjectives];
	}

	/**
	 * A copy of the bit string.
	 */
	public boolean[] getGenes()
	{
		return Arrays.copyOf(_genes, _genes.length);
	}

	/**
	 * The value of every decision variable, read from consecutive bit blocks in list order.
	 */
	public double[] decode(List<DecisionVariable> variables)
	{
		double[] values = new double[variables.size()];
		int offset = 0;
		for (int i = 0; i < values.length; i++)
		{
			DecisionVariable variable = variables.get(i);
			values[i] = variable.decode(_genes, offset);
			offset += variable.getStringLength();
		}
		return values;
	}

	public int getNumObjectives()
	{
		return _objectives.length;
	}

	public double getObjective(int k)
	{
		return _objectives[k];
	}

	public void setObjective(double value, int k)
	{
		_objectives[k] = value;
	}

	public int getRank()
	{
		return _rank;
	}

	public void setRank(int rank)
	{
		_rank = rank;
	}

	public double getCrowding()
	{
		return _crowding;
	}

	public void setCrowding(double crowding)
	{
		_crowding = crowding;
	}

	public boolean getDraw()
	{
		return _draw;
	}

	public void setDraw(boolean draw)
	{
		_draw = draw;
	}

	/**
	 * True when this individual is no worse than other in every objective and better in at least
	 * one.
	 */
	public boolean dominates(MOBinaryIndividual other, Objective[] objectives)
	{
		boolean better = false;
		for (int k = 0; k < objectives.length; k++)
		{
			int comparison = objectives[k].compare(_objectives[k], other._objectives[k]);
			if (comparison > 0)
				return false;
			if (comparison < 0)
				better = true;
		}
		return better;
	}

	/**
	 * The crowded comparison: the lower rank wins, and within a rank the larger crowding distance.
	 */
	public boolean isBetterThan(MOBinaryIndividual other)
	{
		if (_rank != other._rank)
			return _rank < other._rank;
		return _crowding > other._crowding;
	}

	@Override
	public MOBinaryIndividual clone()
	{
		MOBinaryIndividual copy = new MOBinaryIndividual(_genes, _objectives.length);
		System.arraycopy(_objectives, 0, copy._objectives, 0, _objectives.length);
		copy._rank = _rank;
		copy._crowding = _crowding;
		copy._draw = _draw;
		return copy;
	}
}
