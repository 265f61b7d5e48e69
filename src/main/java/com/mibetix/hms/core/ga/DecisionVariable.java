package com.mibetix.hms.core.ga;

/**
 * One decision variable of a binary individual: a block of bits holding the value's step count
 * above the minimum. For a sampling plan there is one variable per sampling location, named with
 * the location's coordinate key, whose value is the index of the chosen sampling option.
 */
public class DecisionVariable extends BinaryRange
{
	private static final long serialVersionUID = -4818412716893532154L;

	public DecisionVariable(String name, double min, double max, double precision, int stringLength)
	{
		super(name, stringLength, precision, min, max);
	}

	/**
	 * The number of bits needed to count every step of the given precision from min to max: 0 for
	 * a fixed value, 3 for the 7 or 8 options 0..6 or 0..7.
	 */
	public static int calculateStringLength(double min, double max, double precision)
	{
		long numValues = Math.round((max - min) / precision) + 1;
		int numBits = 0;
		while ((1L << numBits) < numValues)
			numBits++;
		return numBits;
	}

	public int getStringLength()
	{
		return getNumBits();
	}

	/**
	 * Reads this variable's bits, most significant first, from genes starting at offset. Step
	 * counts past the maximum, which the bits can hold when the number of values is not a power of
	 * two, decode to the maximum.
	 */
	public double decode(boolean[] genes, int offset)
	{
		long steps = 0;
		for (int i = 0; i < getNumBits(); i++)
			steps = (steps << 1) | (genes[offset + i] ? 1 : 0);
		return Math.min(getMin() + steps * getPrecision(), getMax());
	}

	/**
	 * Writes value, taken to the nearest step and kept within [min, max], into genes starting at
	 * offset, most significant bit first.
	 */
	public void encode(double value, boolean[] genes, int offset)
	{
		double clamped = Math.max(getMin(), Math.min(getMax(), value));
		long steps = Math.round((clamped - getMin()) / getPrecision());
		for (int i = getNumBits() - 1; i >= 0; i--)
		{
			genes[offset + i] = (steps & 1) == 1;
			steps >>= 1;
		}
	}
}
