package com.mibetix.hms.core.ga;

import java.io.Serializable;

/**Represents the range, precision, name etc. of candidate solutions, that is internally represented in binary code.
 **/

public class BinaryRange implements Serializable, Cloneable
{
	
	private static final long serialVersionUID = 2814674111141511502L;
	
	public static final int INTEGER = 0;
	public static final int DOUBLE = 1;
	public static final int BINARY = 2;
	
	private int _numBits;
	private double _precision;
	private double _min;
	private double _max;
	final String _name;

	/**
	 * Initializes the default values, including the required name.
	 */
	public BinaryRange(String newName, int numbits, double precision, double min, double max)
	{
		_name = newName;
		_numBits = numbits;
		_precision = precision;
		_min = min;
		_max = max;
	}

	public double getPrecision()
	{
		return _precision;
	}

	public double getMax()
	{
		return _max;
	}

	public double getMin()
	{
		return _min;
	}

	public int getNumBits()
	{
		return _numBits;
	}
	
	public int getType()
	{
		// This is always BINARY here, so INTEGER and DOUBLE are never returned by this class.
		return BINARY;
	}

	public String getName()
	{
		return _name;
	}

	public BinaryRange clone()
	{
		// This is built through the constructor, so a subclass instance clones to a plain
		// BinaryRange.
		return new BinaryRange(_name, _numBits, _precision, _min, _max);
	}

	
	/**
	 * Ranges are equal when their type, name, bounds, number of bits and
	 * precision are identical.
	 */
	public boolean equals(Object obj)
	{
		if (!(obj instanceof BinaryRange)) return false;
		BinaryRange other = (BinaryRange)obj;
		if (getType() != other.getType()) return false;
		// A null name makes equals throw NullPointerException.
		if (!getName().equals(other.getName())) return false;
		// Bounds are compared with !=, so a NaN bound never equals itself, and 0.0 equals -0.0.
		if (getMin() != other.getMin()) return false;
		if (getMax() != other.getMax()) return false;
		if (getNumBits() != other.getNumBits()) return false;
		if (getPrecision() != other.getPrecision()) return false;
		return true;
	}
}
