package com.mibetix.hms.core.ga.crossover;

import com.mibetix.hms.core.ga.MOBinaryIndividual;

import java.io.Serializable;
import java.util.Random;

/**
 * Uniform crossover of two bit strings: with the crossover probability a pair of parents mixes,
 * each bit position swapping between the two children with probability one half; otherwise the
 * children are copies of the parents.
 */
public class UniformCrossover implements Serializable, Cloneable
{
	private static final long serialVersionUID = -1730921896043722085L;

	private final double _crossoverProbability;

	public UniformCrossover(double crossoverProbability)
	{
		_crossoverProbability = crossoverProbability;
	}

	/**
	 * Returns two new, unevaluated children; the parents are left unchanged. Both parents must have
	 * the same string length.
	 */
	public MOBinaryIndividual[] crossover(MOBinaryIndividual parent0, MOBinaryIndividual parent1, Random random)
	{
		boolean[] genes0 = parent0.getGenes();
		boolean[] genes1 = parent1.getGenes();
		if (random.nextDouble() < _crossoverProbability)
		{
			for (int i = 0; i < genes0.length; i++)
			{
				if (random.nextBoolean())
				{
					boolean swap = genes0[i];
					genes0[i] = genes1[i];
					genes1[i] = swap;
				}
			}
		}
		return new MOBinaryIndividual[] { new MOBinaryIndividual(genes0, parent0.getNumObjectives()),
				new MOBinaryIndividual(genes1, parent1.getNumObjectives()) };
	}

	@Override
	public UniformCrossover clone()
	{
		return new UniformCrossover(_crossoverProbability);
	}
}
