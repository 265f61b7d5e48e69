/*
 * Collects genetic-algorithm settings: population sizes, a generation limit, objectives, a seed
 * table, selection, crossover and mutation operators, and an ordered list of decision variables.
 * Decision variables are added one at a time so that the total gene string length stays the sum of
 * their string lengths. Static helpers build the variable list from a parameter space table and
 * create empty per-COC interpolation tables for a site. clone copies the settings into a new
 * instance.
 */
package com.mibetix.hms.core.ga;

import com.mibetix.hms.application.Site;
import com.mibetix.hms.core.datatype.table.Column;
import com.mibetix.hms.core.datatype.table.DoubleColumn;
import com.mibetix.hms.core.datatype.table.MutableTable;
import com.mibetix.hms.core.datatype.table.ParameterPointTableImpl;
import com.mibetix.hms.core.datatype.table.ParameterSpaceTableImpl;
import com.mibetix.hms.core.datatype.table.StringColumn;
import com.mibetix.hms.core.ga.crossover.UniformCrossover;
import com.mibetix.hms.core.ga.mutation.Mutation;
import com.mibetix.hms.core.ga.selection.Selection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EMOParameters implements Serializable
{

	private static final long serialVersionUID = -6523035574807317381L;
	
	public MutableTable seedTable;
	public boolean createBinaryIndividuals = true;
	public int populationSize = 0;		// the size of the population.  (I.e., the number of individuals stored.)
	public int maxPopulationSize = 0;
	private int maxGenerations = 0;
	public int numObjectives = 0;
	public Objective[] objectives = null;
	private final ArrayList<DecisionVariable> decisionVariables;
	private int totalStringLength = 0;
	/**The Selection to use in the algorithm.*/
	public Selection selection;
	/**The crossover operator*/
	public UniformCrossover crossover;
	/**The mutation operator*/
	public Mutation mutation;

	/**Creates an EMOParameters object with room for the given number of decision variables.
	 */
	private EMOParameters(int size)
	{
		// Pre-sizes the list for clone, which then appends the same number of variables.
		decisionVariables = new ArrayList<DecisionVariable>(size);
	}

	public EMOParameters()
	{
		decisionVariables = new ArrayList<DecisionVariable>();
	}

	/**
	 * Add a decision variable to the list of decision variables
	 */
	public void addDecisionVariable(DecisionVariable decisionVariable)
	{
		decisionVariables.add(decisionVariable);
		// Keeps the running gene length equal to the sum over all variables; adding through the
		// list returned by getDecisionVariables would skip this update.
		totalStringLength+=decisionVariable.getStringLength();
	}


	/**
	 * Get the list of decisionVariables
	 */
	public List<DecisionVariable> getDecisionVariables()
	{
		return decisionVariables;
	}

	/** Get the total string length of the binary individual's gene
	 */
	public int getTotalStringLength()
	{
		return totalStringLength;
	}

	public static EMOParameters convertSpaceToEMOParameters(ParameterSpaceTableImpl ps)
	{
		EMOParameters eps = new EMOParameters();
		int numParams = ps.getNumParameters();
		for (int i = 0; i < numParams; ++i)
		{
			double min = ps.getMinValue(i);
			double max = ps.getMaxValue(i);
			double precision = ps.getResolution(i);
			// Parameter i becomes variable i, with the space's resolution as its precision and a
			// string length computed from min, max and that precision.
			eps.addDecisionVariable(new DecisionVariable(ps.getName(i), min, max, precision, DecisionVariable.calculateStringLength(min, max, precision)));
		}

		return eps;
	}

	public int getMaxGenerations()
	{
		return maxGenerations;
	}

	public void setMaxGenerations(int max)
	{
		maxGenerations = max;
	}

	public ParameterPointTableImpl getMaxSamplingIndividual()
	{
		List<DecisionVariable> ranges = getDecisionVariables();
		String[] names = new String[ranges.size()];
		double[] vals = new double[ranges.size()];
		List<DecisionVariable> dv = getDecisionVariables();
		for (int i = 0; i < ranges.size(); i++)
		{
			names[i] = dv.get(i).getName();
			// Each value is the variable's minimum, paired with its name at the same position;
			// with no variables, the point table gets empty arrays.
			vals[i] = ranges.get(i).getMin();
		}

		return new ParameterPointTableImpl(names, vals);
	}

	/**Creates empty interpolation tables, one per valid date of each enabled COC of the site.
	 */
	public static MutableTable[][] getMaxSamplingIndividualInterps(Site thisSite)
	{
		// Each call is passed the previous enabled COC index, starting from -1, so the loop visits
		// _numEnabledCOCs indices in turn.
		int counter = -1;
		MutableTable[][] interps = new MutableTable[thisSite._numEnabledCOCs][];
		for (int i = 0; i < thisSite._numEnabledCOCs; ++i)
		{
			counter = thisSite.findNextEnabledCOC(counter);
			
			interps[i] = new MutableTable[thisSite._numValidDates[counter]];
			
			// Each table holds a string column and a double column and starts empty.
			for (int j = 0; j < interps[i].length; ++j)
				interps[i][j] = new MutableTable(new Column[]{new StringColumn(), new DoubleColumn()});
		}
		
		return interps;
	}



	public EMOParameters clone()
	{
		// seedTable, crossover, selection, mutation and objectives must all be non-null here, or a
		// NullPointerException is thrown.
		EMOParameters ep = new EMOParameters(decisionVariables.size());
		ep.seedTable = seedTable.clone();
		ep.createBinaryIndividuals = createBinaryIndividuals;
		ep.crossover = crossover.clone();
		ep.maxGenerations = maxGenerations;
		ep.numObjectives = numObjectives;
		ep.totalStringLength = totalStringLength;
		ep.populationSize = populationSize;
		ep.maxPopulationSize = maxPopulationSize;
		ep.selection = selection.clone();
		ep.mutation = mutation.clone();
		// Only the array is new; the Objective elements are shared with this instance.
		ep.objectives = Arrays.copyOf(objectives, objectives.length);
		
		
		
		// The clone's list holds the same DecisionVariable objects, so a change to one variable
		// shows in both instances.
		for (int i = 0; i < decisionVariables.size(); ++i)
			ep.decisionVariables.add(decisionVariables.get(i));
		
		return ep;
	}
}
