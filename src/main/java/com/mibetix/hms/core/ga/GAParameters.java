package com.mibetix.hms.core.ga;

import com.mibetix.hms.core.datatype.parameter.BooleanParameter;
import com.mibetix.hms.core.datatype.parameter.BooleanTextParameter;
import com.mibetix.hms.core.datatype.parameter.DoubleParameter;
import com.mibetix.hms.core.datatype.parameter.EnumeratedNumericParameter;
import com.mibetix.hms.core.datatype.parameter.IntegerParameter;
import com.mibetix.hms.core.datatype.parameter.constraint.BoundType;
import com.mibetix.hms.core.datatype.parameter.constraint.DualBoundConstraint;
import com.mibetix.hms.core.datatype.parameter.interfaces.ParameterInterface;
import com.mibetix.hms.core.ltmo.parameters.domain.SamplingConstraints;

import java.io.Serializable;

/**
 * The genetic algorithm settings a site keeps for optimizing its sampling plans. The mutation
 * probability starts at one flip per plan, that is one over the number of bits the sampling
 * locations' option ranges need.
 */
public class GAParameters implements Serializable
{
	private static final long serialVersionUID = 7914187043624301163L;

	private static final String[] TOURNAMENT_SIZE_OPTIONS = { "2", "3", "4", "5" };
	private static final Integer[] TOURNAMENT_SIZES = { 2, 3, 4, 5 };

	public final IntegerParameter maxGenerations = new IntegerParameter("Number of generations",
			"The number of generations the genetic algorithm runs.", 100,
			new DualBoundConstraint<Integer>(1, BoundType.LESS_THAN_OR_EQUAL, 100000, BoundType.LESS_THAN_OR_EQUAL));
	public final IntegerParameter populationSize = new IntegerParameter("Population size",
			"<html>The number of Plans kept in each generation.<br>"
					+ "It is lowered to the number of different Plans the sampling constraints allow.</html>", 100,
			new DualBoundConstraint<Integer>(4, BoundType.LESS_THAN_OR_EQUAL, 10000, BoundType.LESS_THAN_OR_EQUAL));
	public final DoubleParameter crossoverProbability = new DoubleParameter("Crossover probability",
			"The probability that a pair of parent Plans mixes their sampling choices.", 0.9,
			new DualBoundConstraint<Double>(0.0, BoundType.LESS_THAN_OR_EQUAL, 1.0, BoundType.LESS_THAN_OR_EQUAL));
	public final DoubleParameter mutationProbability;
	public final BooleanParameter tournamentReplacement = new BooleanParameter("Tournament selection with replacement",
			"<html>If selected, a Plan can enter the same parent tournament more than once.<br>"
					+ "If unselected, every Plan enters once before any enters again.</html>", false);
	public final EnumeratedNumericParameter<Integer> tournamentSize = new EnumeratedNumericParameter<Integer>(
			"Tournament size", "The number of Plans competing to become one parent.", TOURNAMENT_SIZE_OPTIONS, null,
			TOURNAMENT_SIZES, TOURNAMENT_SIZE_OPTIONS[0]);
	public final BooleanTextParameter gaRunTitle = new BooleanTextParameter("Run title",
			"If selected, this title is put into the names of the files saved from the results.", false, "");
	public final ParameterInterface<?>[] params;

	private final SamplingConstraints _constraints;

	/**
	 * @param numValidSamplingLocations the number of locations the constraints hold
	 * @param constraints the site's sampling constraints, read again whenever the number of
	 *        possible plans is asked for
	 */
	public GAParameters(int numValidSamplingLocations, SamplingConstraints constraints)
	{
		_constraints = constraints;
		// Option indices run from the first selection (most sampling) to the second.
		double[] first = constraints.getMaximums();
		double[] last = constraints.getMinimums();
		int numBits = 0;
		for (int i = 0; i < numValidSamplingLocations; i++)
			numBits += DecisionVariable.calculateStringLength(first[i], last[i], 1.0);
		mutationProbability = new DoubleParameter("Mutation probability",
				"The probability that one sampling choice bit of a new Plan flips.", numBits == 0 ? 0.0 : 1.0 / numBits,
				new DualBoundConstraint<Double>(0.0, BoundType.LESS_THAN_OR_EQUAL, 1.0, BoundType.LESS_THAN_OR_EQUAL));
		params = new ParameterInterface<?>[] { maxGenerations, populationSize, crossoverProbability, mutationProbability,
				tournamentReplacement, tournamentSize, gaRunTitle };
	}

	/**
	 * The number of different plans the current constraints allow, the product over locations of
	 * the number of options between the two selections, capped at Integer.MAX_VALUE.
	 */
	public int maxPopulationSize()
	{
		double[] first = _constraints.getMaximums();
		double[] last = _constraints.getMinimums();
		long count = 1;
		for (int i = 0; i < first.length; i++)
		{
			count *= Math.round(last[i] - first[i]) + 1;
			if (count >= Integer.MAX_VALUE)
				return Integer.MAX_VALUE;
		}
		return (int) count;
	}
}
