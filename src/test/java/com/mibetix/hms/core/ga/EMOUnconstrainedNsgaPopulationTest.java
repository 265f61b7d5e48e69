/*
 * Runs NSGA-II populations on sites built by OptimizationSites and checks several properties.
 * Fifteen generations must enlarge the area the first front dominates, and that front must be
 * undominated, infinitely crowded at its ends and must keep the maximum-sampling seed. getTable
 * must lay out decision variables, then objectives, then rank and crowding. The error ratios of
 * two COCs must be combined as the site's setting says. A population saved inside its Site by Java
 * serialization must reopen and keep evolving. Helpers recompute errors from the table, extract
 * the rank-0 front and measure its hypervolume.
 */
package com.mibetix.hms.core.ga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mibetix.hms.application.Site;
import com.mibetix.hms.core.datatype.table.MutableTable;
import com.mibetix.hms.core.datatype.table.ParameterPointTableImpl;
import com.mibetix.hms.core.ltmo.objectives.ErrorRatioCalculator;
import com.mibetix.hms.opt.application.SOApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * NSGA-II runs on small spatial sites loaded as the SO program loads them.
 */
public class EMOUnconstrainedNsgaPopulationTest {

	@Test
	public void aRunImprovesItsFirstFrontAndTablesIt() throws Exception {
		// Eight locations with one COC, all sampled on a single date.
		Site site = OptimizationSites.load(8, 1, "5/1/2020");
		// nextGeneration returns a new population, so first stays at generation 0 and can be
		// compared after the loop.
		EMOUnconstrainedNsgaPopulation first = OptimizationSites.population(site, 12);
		EMOUnconstrainedNsgaPopulation pop = first;
		for (int g = 0; g < 15; g++)
			pop = pop.nextGeneration();

		assertEquals(0, first.getCurrentGeneration());
		assertEquals(15, pop.getCurrentGeneration());
		assertEquals(12, pop.getSize());
		// Hypervolume is measured against error 100 and cost 9, so the evolved front must cover
		// strictly more of that box.
		assertTrue(hypervolume(front(pop)) > hypervolume(front(first)));

		// no member dominates the first front, whose ends are infinitely far from crowded
		List<MOBinaryIndividual> front = front(pop);
		// Error and cost are both minimized, the sense in which dominance is checked here.
		Objective[] objectives = { new MinimizingObjective("e"), new MinimizingObjective("c") };
		for (int j = 0; j < pop.getSize(); j++)
			for (MOBinaryIndividual f : front)
				assertFalse(pop.getMember(j).dominates(f, objectives));
		// NSGA-II crowding distance gives boundary points of each objective infinite crowding, at
		// both the minimum and the maximum.
		for (int k = 0; k < 2; k++) {
			assertTrue(infiniteAtExtreme(front, k, true));
			assertTrue(infiniteAtExtreme(front, k, false));
		}
		// the maximum-sampling seed has no error and the highest cost, and is kept
		boolean seedKept = false;
		for (MOBinaryIndividual f : front)
			seedKept |= f.getObjective(0) == 0.0 && f.getObjective(1) == 8.0;
		assertTrue(seedKept);

		MutableTable table = pop.getTable();
		List<String> labels = new ArrayList<String>();
		for (int c = 0; c < table.getNumColumns(); c++)
			labels.add(table.getColumnLabel(c));
		List<String> expected = new ArrayList<String>();
		// The first table columns are the decision variables, labelled with the site's location
		// coordinate strings in order.
		for (String key : site._validSamplingLocationCoordinateStrings)
			expected.add(key);
		expected.add("C1 Error Ratio");
		expected.add("Sampling Cost Per Event");
		expected.add("Rank");
		expected.add("Crowding");
		assertEquals(expected, labels);
		assertEquals(12, table.getNumRows());
		// Row j is member j: columns 0 to 7 hold its decoded plan, 8 and 9 its two objectives, 10
		// its rank and 11 its crowding.
		for (int j = 0; j < 12; j++) {
			MOBinaryIndividual member = pop.getMember(j);
			double[] plan = member.decode(SOApplication.getEMOParameters().getDecisionVariables());
			for (int v = 0; v < 8; v++)
				assertEquals(plan[v], table.getDouble(j, v), 0);
			assertEquals(member.getObjective(0), table.getDouble(j, 8), 0);
			assertEquals(member.getObjective(1), table.getDouble(j, 9), 0);
			assertEquals(member.getRank(), table.getDouble(j, 10), 0);
			assertEquals(member.getCrowding(), table.getDouble(j, 11), 0);
		}
	}

	@Test
	public void errorsOfSeveralCocsAreCombinedAsTheSiteSays() throws Exception {
		// Two COCs, so each plan has an error ratio per COC.
		Site site = OptimizationSites.load(8, 2, "5/1/2020");
		ErrorRatioCalculator calculator = new ErrorRatioCalculator();

		EMOUnconstrainedNsgaPopulation maximum = OptimizationSites.population(site, 8);
		// Under the default setting the two errors form one objective, named Combined Error Ratio,
		// beside cost.
		assertEquals(2, maximum.getNumObjectives());
		assertEquals("Combined Error Ratio", maximum.getObjectiveName(0));
		for (int j = 0; j < maximum.getSize(); j++) {
			double[] errors = errors(calculator, site, maximum, j);
			// The default combination takes the larger of the two COC error ratios.
			assertEquals(Math.max(errors[0], errors[1]), maximum.getMember(j).getObjective(0), 1e-12);
		}

		// Each population is built after the setting changes and takes its combination from the
		// site.
		site._combineObjectives = SOApplication.ADDITIVE_ERROR_STRING;
		EMOUnconstrainedNsgaPopulation additive = OptimizationSites.population(site, 8);
		for (int j = 0; j < additive.getSize(); j++) {
			double[] errors = errors(calculator, site, additive, j);
			// Additive combination weights both errors equally: errors 0.2 and 0.6 give 0.4.
			assertEquals(0.5 * errors[0] + 0.5 * errors[1], additive.getMember(j).getObjective(0), 1e-12);
		}

		site._combineObjectives = SOApplication.NO_COMBINATION_STRING;
		EMOUnconstrainedNsgaPopulation separate = OptimizationSites.population(site, 8);
		// Without combination each COC's error is its own objective, so there are three objectives
		// counting cost.
		assertEquals(3, separate.getNumObjectives());
		double[] errors = errors(calculator, site, separate, 3);
		assertEquals(errors[0], separate.getMember(3).getObjective(0), 0);
		assertEquals(errors[1], separate.getMember(3).getObjective(1), 0);
	}

	@Test
	public void aSavedPopulationOpensAgainAndEvolves() throws Exception {
		Site site = OptimizationSites.load(8, 1, "5/1/2020");
		// Saved one generation in, so the reopened population must report generation 1.
		site._population = OptimizationSites.population(site, 8).nextGeneration();

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(site);
		out.close();
		// The population travels inside the serialized Site, so its GA state and table must
		// survive with it.
		Site opened = (Site) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

		EMOUnconstrainedNsgaPopulation pop = opened._population;
		assertEquals(1, pop.getCurrentGeneration());
		assertEquals(site._population.getTable(), pop.getTable());
		// Evolving after reopening checks that the state nextGeneration needs was restored, not
		// only the table.
		EMOUnconstrainedNsgaPopulation next = pop.nextGeneration();
		assertEquals(2, next.getCurrentGeneration());
		assertEquals(8, next.getSize());
	}

	/**
	 * Rebuilds member j's plan from its table row, named by the site's location strings, and asks
	 * the calculator for the error of COC 0 and of COC 1 separately.
	 */
	private static double[] errors(ErrorRatioCalculator calculator, Site site, EMOUnconstrainedNsgaPopulation pop, int j) {
		MutableTable table = pop.getTable();
		String[] names = site._validSamplingLocationCoordinateStrings;
		double[] values = new double[names.length];
		for (int v = 0; v < names.length; v++)
			values[v] = table.getDouble(j, v);
		ParameterPointTableImpl plan = new ParameterPointTableImpl(names, values);
		return new double[] { calculator.calculate(plan, site, 0), calculator.calculate(plan, site, 1) };
	}

	private static List<MOBinaryIndividual> front(EMOUnconstrainedNsgaPopulation pop) {
		List<MOBinaryIndividual> front = new ArrayList<MOBinaryIndividual>();
		for (int j = 0; j < pop.getSize(); j++)
			if (pop.getMember(j).getRank() == 0)
				front.add(pop.getMember(j));
		return front;
	}

	/** True when a front member at the lowest (or highest) value of objective k has infinite crowding. */
	private static boolean infiniteAtExtreme(List<MOBinaryIndividual> front, int k, boolean lowest) {
		// Starts at the opposite infinity, so the first front value always replaces it.
		double extreme = lowest ? Double.POSITIVE_INFINITY : Double.NEGATIVE_INFINITY;
		for (MOBinaryIndividual f : front)
			extreme = lowest ? Math.min(extreme, f.getObjective(k)) : Math.max(extreme, f.getObjective(k));
		for (MOBinaryIndividual f : front)
			if (f.getObjective(k) == extreme && f.getCrowding() == Double.POSITIVE_INFINITY)
				return true;
		return false;
	}

	/** Area dominated by a two-objective front up to error 100 and cost 9. */
	private static double hypervolume(List<MOBinaryIndividual> front) {
		// Errors above 100 are clipped to 100, so they add no negative width.
		double[][] points = new double[front.size()][];
		for (int i = 0; i < points.length; i++)
			points[i] = new double[] { Math.min(100, front.get(i).getObjective(0)), front.get(i).getObjective(1) };
		// Sorted by error, ascending; a point adds area only if its cost is below every earlier
		// one, so dominated points add nothing.
		java.util.Arrays.sort(points, (a, b) -> Double.compare(a[0], b[0]));
		double area = 0;
		double cost = 9;
		for (double[] p : points) {
			if (p[1] < cost) {
				// Each point adds a strip from its error to 100 wide and from its cost up to the
				// last cost high: points (20, 5) then (60, 2) give 80*4 + 40*3 = 440.
				area += (100 - p[0]) * (cost - p[1]);
				cost = p[1];
			}
		}
		return area;
	}
}
