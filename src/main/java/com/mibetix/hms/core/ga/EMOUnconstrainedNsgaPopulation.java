package com.mibetix.hms.core.ga;

import com.mibetix.hms.application.Site;
import com.mibetix.hms.core.datatype.table.Column;
import com.mibetix.hms.core.datatype.table.DoubleColumn;
import com.mibetix.hms.core.datatype.table.MutableTable;
import com.mibetix.hms.core.datatype.table.ParameterPointTableImpl;
import com.mibetix.hms.core.ltmo.objectives.ObjectiveCalculator;
import com.mibetix.hms.opt.application.SOApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * One generation of an NSGA-II search over the sampling plans of a site. Every member carries its
 * non-dominated rank (0 is the first front) and its crowding distance within its front, infinite
 * at each end of the front. The constraints live in the decision variables' ranges, so the search
 * itself is unconstrained.
 * <p>
 * A plan's objectives are, in the order of the parameters' objectives, the error calculator's value
 * for each enabled COC, or the single combination of those values that the site's
 * _combineObjectives names (their maximum, or their sum weighted by the site's
 * CombinationWeighting), followed by the cost calculator's value.
 */
public class EMOUnconstrainedNsgaPopulation implements Serializable
{
	private static final long serialVersionUID = -5840950924712297215L;

	private static final String RANK_COLUMN_LABEL = "Rank";
	private static final String CROWDING_COLUMN_LABEL = "Crowding";

	/**
	 * Lowest rank first, and within a rank the largest crowding distance first.
	 */
	private static final Comparator<MOBinaryIndividual> CROWDED_ORDER = new Comparator<MOBinaryIndividual>()
	{
		@Override
		public int compare(MOBinaryIndividual a, MOBinaryIndividual b)
		{
			if (a.getRank() != b.getRank())
				return Integer.compare(a.getRank(), b.getRank());
			return Double.compare(b.getCrowding(), a.getCrowding());
		}
	};

	private final EMOParameters _params;
	private final Site _site;
	private final ObjectiveCalculator _errorCalculator;
	private final ObjectiveCalculator _costCalculator;
	private final Random _random;
	private final MOBinaryIndividual[] _members;
	private final int _currentGeneration;

	/**
	 * Generation 0: the plans of params.seedTable (one per row, columns in decision variable order)
	 * followed by random bit strings, populationSize members in all, or fewer when the constraints
	 * allow fewer different plans (params.maxPopulationSize). A clone of params is kept, so
	 * params.seedTable, crossover, mutation, selection and objectives must be set.
	 */
	public EMOUnconstrainedNsgaPopulation(EMOParameters params, Site site, ObjectiveCalculator errorCalculator,
			ObjectiveCalculator costCalculator)
	{
		_params = params.clone();
		_site = site;
		_errorCalculator = errorCalculator;
		_costCalculator = costCalculator;
		_random = new Random();
		_currentGeneration = 0;
		int size = _params.populationSize;
		if (_params.maxPopulationSize > 0)
			size = Math.min(size, _params.maxPopulationSize);
		_members = new MOBinaryIndividual[size];
		List<DecisionVariable> variables = _params.getDecisionVariables();
		int numSeeds = Math.min(size, _params.seedTable.getNumRows());
		for (int i = 0; i < size; i++)
		{
			boolean[] genes = new boolean[_params.getTotalStringLength()];
			if (i < numSeeds)
			{
				int offset = 0;
				for (int v = 0; v < variables.size(); v++)
				{
					variables.get(v).encode(_params.seedTable.getDouble(i, v), genes, offset);
					offset += variables.get(v).getStringLength();
				}
			}
			else
			{
				for (int b = 0; b < genes.length; b++)
					genes[b] = _random.nextBoolean();
			}
			_members[i] = new MOBinaryIndividual(genes, _params.numObjectives);
		}
		HashMap<String, MOBinaryIndividual> evaluated = new HashMap<String, MOBinaryIndividual>();
		for (MOBinaryIndividual member : _members)
			evaluate(member, evaluated);
		rankAndCrowd(_members, _params.objectives);
	}

	/**
	 * The generation after parent, holding members, which this population owns.
	 */
	private EMOUnconstrainedNsgaPopulation(EMOUnconstrainedNsgaPopulation parent, MOBinaryIndividual[] members)
	{
		_params = parent._params;
		_site = parent._site;
		_errorCalculator = parent._errorCalculator;
		_costCalculator = parent._costCalculator;
		_random = parent._random;
		_currentGeneration = parent._currentGeneration + 1;
		_members = members;
		rankAndCrowd(_members, _params.objectives);
	}

	/**
	 * Returns the next generation as a new population; this one is left unchanged. Parents are
	 * chosen by the selection, paired for crossover and mutated, and the children evaluated. Parents
	 * and children are then ranked together and the best by rank, then crowding distance, are kept.
	 */
	public EMOUnconstrainedNsgaPopulation nextGeneration()
	{
		int size = _members.length;
		int[] parents = _params.selection.select(_members, size, _random);
		MOBinaryIndividual[] merged = new MOBinaryIndividual[2 * size];
		HashMap<String, MOBinaryIndividual> evaluated = new HashMap<String, MOBinaryIndividual>();
		for (int i = 0; i < size; i++)
		{
			merged[i] = _members[i].clone();
			evaluated.put(planKey(merged[i]), merged[i]);
		}
		for (int i = 0; i < size; i += 2)
		{
			MOBinaryIndividual[] children = _params.crossover.crossover(_members[parents[i]],
					_members[parents[(i + 1) % size]], _random);
			for (int c = 0; c < 2 && i + c < size; c++)
			{
				MOBinaryIndividual child = _params.mutation.mutate(children[c], _random);
				evaluate(child, evaluated);
				merged[size + i + c] = child;
			}
		}
		rankAndCrowd(merged, _params.objectives);
		Arrays.sort(merged, CROWDED_ORDER);
		return new EMOUnconstrainedNsgaPopulation(this, Arrays.copyOf(merged, size));
	}

	private String planKey(MOBinaryIndividual individual)
	{
		return Arrays.toString(individual.decode(_params.getDecisionVariables()));
	}

	/**
	 * Sets the objectives and draw flag of individual. A plan already in evaluated, which different
	 * bit strings can decode to, takes its values from there.
	 */
	private void evaluate(MOBinaryIndividual individual, HashMap<String, MOBinaryIndividual> evaluated)
	{
		String key = planKey(individual);
		MOBinaryIndividual known = evaluated.get(key);
		if (known != null)
		{
			for (int k = 0; k < _params.numObjectives; k++)
				individual.setObjective(known.getObjective(k), k);
			individual.setDraw(known.getDraw());
			return;
		}
		List<DecisionVariable> variables = _params.getDecisionVariables();
		String[] names = new String[variables.size()];
		for (int v = 0; v < names.length; v++)
			names[v] = variables.get(v).getName();
		ParameterPointTableImpl plan = new ParameterPointTableImpl(names, individual.decode(variables));
		int numEnabled = _site._numEnabledCOCs;
		double[] errors = new double[numEnabled];
		int coc = -1;
		for (int e = 0; e < numEnabled; e++)
		{
			coc = _site.findNextEnabledCOC(coc);
			errors[e] = _errorCalculator.calculate(plan, _site, coc);
		}
		int costIndex = _params.numObjectives - 1;
		if (costIndex == numEnabled)
		{
			for (int e = 0; e < numEnabled; e++)
				individual.setObjective(errors[e], e);
		}
		else
			individual.setObjective(combineErrors(errors), 0);
		individual.setObjective(_costCalculator.calculate(plan, _site, -1), costIndex);
		boolean finite = true;
		for (int k = 0; k < _params.numObjectives; k++)
			finite &= Double.isFinite(individual.getObjective(k));
		// The plot cannot place a plan with a non-finite objective.
		individual.setDraw(finite);
		evaluated.put(key, individual);
	}

	private double combineErrors(double[] errors)
	{
		double combined = 0.0;
		if (_site._combineObjectives.equals(SOApplication.ADDITIVE_ERROR_STRING))
		{
			for (int e = 0; e < errors.length; e++)
				combined += _site._combinationWeighting.getWeight(e) * errors[e];
		}
		else if (_site._combineObjectives.equals(SOApplication.MAXIMUM_ERROR_STRING))
		{
			combined = Double.NEGATIVE_INFINITY;
			for (double error : errors)
				combined = Math.max(combined, error);
		}
		else
			throw new IllegalStateException("Unknown combination of COC objectives: " + _site._combineObjectives);
		return combined;
	}

	/**
	 * Sorts members into non-dominated fronts, setting each member's rank, and sets each member's
	 * crowding distance within its front.
	 */
	private static void rankAndCrowd(MOBinaryIndividual[] members, Objective[] objectives)
	{
		int n = members.length;
		int[] numDominating = new int[n];
		List<List<Integer>> dominated = new ArrayList<List<Integer>>(n);
		List<Integer> front = new ArrayList<Integer>();
		for (int p = 0; p < n; p++)
		{
			dominated.add(new ArrayList<Integer>());
			for (int q = 0; q < n; q++)
			{
				if (members[p].dominates(members[q], objectives))
					dominated.get(p).add(q);
				else if (members[q].dominates(members[p], objectives))
					numDominating[p]++;
			}
			if (numDominating[p] == 0)
				front.add(p);
		}
		int rank = 0;
		while (!front.isEmpty())
		{
			List<Integer> nextFront = new ArrayList<Integer>();
			for (int p : front)
			{
				members[p].setRank(rank);
				for (int q : dominated.get(p))
				{
					if (--numDominating[q] == 0)
						nextFront.add(q);
				}
			}
			crowd(members, front, objectives);
			front = nextFront;
			rank++;
		}
	}

	/**
	 * Sums, over the objectives, each member's distance between its two neighbours in the front
	 * divided by the front's range of that objective. The two ends of every objective's order are
	 * infinitely far from crowded. An objective with no finite range adds nothing between the ends.
	 */
	private static void crowd(final MOBinaryIndividual[] members, List<Integer> front, Objective[] objectives)
	{
		for (int p : front)
			members[p].setCrowding(0.0);
		Integer[] order = front.toArray(new Integer[front.size()]);
		for (int k = 0; k < objectives.length; k++)
		{
			final int objective = k;
			final Objective ordering = objectives[k];
			Arrays.sort(order, new Comparator<Integer>()
			{
				@Override
				public int compare(Integer a, Integer b)
				{
					return ordering.compare(members[a].getObjective(objective), members[b].getObjective(objective));
				}
			});
			int last = order.length - 1;
			members[order[0]].setCrowding(Double.POSITIVE_INFINITY);
			members[order[last]].setCrowding(Double.POSITIVE_INFINITY);
			double range = Math.abs(members[order[last]].getObjective(k) - members[order[0]].getObjective(k));
			if (range == 0.0 || !Double.isFinite(range))
				continue;
			for (int i = 1; i < last; i++)
			{
				MOBinaryIndividual member = members[order[i]];
				member.setCrowding(member.getCrowding()
						+ Math.abs(members[order[i + 1]].getObjective(k) - members[order[i - 1]].getObjective(k)) / range);
			}
		}
	}

	public int getNumObjectives()
	{
		return _params.numObjectives;
	}

	public String getObjectiveName(int k)
	{
		return _params.objectives[k].getName();
	}

	public int getSize()
	{
		return _members.length;
	}

	public MOBinaryIndividual getMember(int j)
	{
		return _members[j];
	}

	public int getCurrentGeneration()
	{
		return _currentGeneration;
	}

	public int getMaxGenerations()
	{
		return _params.getMaxGenerations();
	}

	/**
	 * A new table with one row per member, in member order: the decoded value of every decision
	 * variable, labelled with the variable's name, then every objective, labelled with its name and
	 * with cost last, then "Rank" and "Crowding".
	 */
	public MutableTable getTable()
	{
		List<DecisionVariable> variables = _params.getDecisionVariables();
		int numVariables = variables.size();
		int numObjectives = _params.numObjectives;
		int n = _members.length;
		double[][] values = new double[numVariables + numObjectives + 2][n];
		for (int j = 0; j < n; j++)
		{
			double[] plan = _members[j].decode(variables);
			for (int v = 0; v < numVariables; v++)
				values[v][j] = plan[v];
			for (int k = 0; k < numObjectives; k++)
				values[numVariables + k][j] = _members[j].getObjective(k);
			values[numVariables + numObjectives][j] = _members[j].getRank();
			values[numVariables + numObjectives + 1][j] = _members[j].getCrowding();
		}
		Column[] columns = new Column[values.length];
		for (int v = 0; v < numVariables; v++)
			columns[v] = new DoubleColumn(values[v], variables.get(v).getName());
		for (int k = 0; k < numObjectives; k++)
			columns[numVariables + k] = new DoubleColumn(values[numVariables + k], getObjectiveName(k));
		columns[numVariables + numObjectives] = new DoubleColumn(values[numVariables + numObjectives], RANK_COLUMN_LABEL);
		columns[numVariables + numObjectives + 1] = new DoubleColumn(values[numVariables + numObjectives + 1],
				CROWDING_COLUMN_LABEL);
		return new MutableTable(columns);
	}
}
