package com.mibetix.hms.core.ga.selection;

import com.mibetix.hms.core.ga.MOBinaryIndividual;

import java.io.Serializable;
import java.util.Random;

/**
 * Chooses the parents of the next generation from the ranked members of a population.
 */
public abstract class Selection implements Serializable, Cloneable
{
	private static final long serialVersionUID = 5178391538017658413L;

	/**
	 * Returns numToSelect indices into members; an index may appear more than once.
	 */
	public abstract int[] select(MOBinaryIndividual[] members, int numToSelect, Random random);

	@Override
	public abstract Selection clone();
}
