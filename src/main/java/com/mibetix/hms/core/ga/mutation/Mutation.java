package com.mibetix.hms.core.ga.mutation;

import com.mibetix.hms.core.ga.MOBinaryIndividual;

import java.io.Serializable;
import java.util.Random;

/**
 * Bit-flip mutation: every bit of a string flips on its own with the mutation probability.
 */
public class Mutation implements Serializable, Cloneable
{
	private static final long serialVersionUID = 8868617713596113470L;

	private final double _mutationProbability;

	public Mutation(double mutationProbability)
	{
		_mutationProbability = mutationProbability;
	}

	/**
	 * Returns a new, unevaluated individual; the given one is left unchanged.
	 */
	public MOBinaryIndividual mutate(MOBinaryIndividual individual, Random random)
	{
		boolean[] genes = individual.getGenes();
		for (int i = 0; i < genes.length; i++)
		{
			if (random.nextDouble() < _mutationProbability)
				genes[i] = !genes[i];
		}
		return new MOBinaryIndividual(genes, individual.getNumObjectives());
	}

	@Override
	public Mutation clone()
	{
		return new Mutation(_mutationProbability);
	}
}
