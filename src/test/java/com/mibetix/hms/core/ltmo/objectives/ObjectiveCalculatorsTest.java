package com.mibetix.hms.core.ltmo.objectives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mibetix.hms.application.Site;
import com.mibetix.hms.core.datatype.table.ParameterPointTableImpl;
import com.mibetix.hms.core.ga.OptimizationSites;
import com.mibetix.hms.opt.application.SOApplication;

import org.junit.Test;

/**
 * The built-in Error Ratio and sampling cost calculators on small sites loaded as the SO program
 * loads them (inverse distance weighting with power 3, no transform).
 */
public class ObjectiveCalculatorsTest {

	private static String key(int n) {
		return OptimizationSites.x(n) + "," + OptimizationSites.y(n);
	}

	/** Every location at option 0 except the listed ones, which take the given option. */
	private static ParameterPointTableImpl plan(Site site, int option, int... locations) {
		String[] keys = site._validSamplingLocationCoordinateStrings;
		double[] values = new double[keys.length];
		for (int i = 0; i < keys.length; i++)
			for (int n : locations)
				if (keys[i].equals(key(n)))
					values[i] = option;
		return new ParameterPointTableImpl(keys, values);
	}

	@Test
	public void theMaxSamplingPlanHasNoErrorAndTheFullCostPerYear() throws Exception {
		Site site = OptimizationSites.load(8, 1, OptimizationSites.QUARTERS);
		ObjectiveCalculator error = SOApplication._errorCalculators[SOApplication.DEFAULT_ERROR_CALCULATOR_INDEX];
		ObjectiveCalculator cost = SOApplication._costCalculators[SOApplication.DEFAULT_COST_CALCULATOR_INDEX];
		ParameterPointTableImpl max = SOApplication.getEMOParameters().getMaxSamplingIndividual();

		assertEquals(0.0, error.calculate(max, site, 0), 0);
		assertEquals(8 * 4.0, cost.calculate(max, site, 0), 1e-9);
		// quarterly, semi-annually, ..., every 5 years and Off, one location each
		String[] keys = site._validSamplingLocationCoordinateStrings;
		double[] options = new double[keys.length];
		for (int i = 0; i < keys.length; i++)
			options[i] = i;
		double perYear = 4 + 2 + 1 + 0.5 + 1 / 3.0 + 0.25 + 0.2;
		assertEquals(perYear, cost.calculate(new ParameterPointTableImpl(keys, options), site, 0), 1e-9);
	}

	@Test
	public void droppingLocationsSavesCostAndRaisesTheErrorFromTheData() throws Exception {
		Site site = OptimizationSites.load(8, 1, "5/1/2020");
		ObjectiveCalculator error = new ErrorRatioCalculator();
		ObjectiveCalculator cost = new SamplingCostCalculator();
		ParameterPointTableImpl dropped = plan(site, 1, 3, 4);

		assertEquals(6.0, cost.calculate(dropped, site, 0), 0);
		// the plan estimates L3 and L4 from the six others; the full network each from the seven others
		int[] all = { 1, 2, 3, 4, 5, 6, 7, 8 };
		double planError = Math.abs(idw(all, 3, 4, 3) - OptimizationSites.value(3, 0, 0))
				+ Math.abs(idw(all, 3, 4, 4) - OptimizationSites.value(4, 0, 0));
		double baselineError = Math.abs(idw(all, 3, 3, 3) - OptimizationSites.value(3, 0, 0))
				+ Math.abs(idw(all, 4, 4, 4) - OptimizationSites.value(4, 0, 0));
		double ratio = error.calculate(dropped, site, 0);
		assertEquals(planError / baselineError, ratio, 1e-9);
		assertTrue(ratio > 1.0);
		// a single dropped location is estimated from the same samples as in the baseline
		assertEquals(1.0, error.calculate(plan(site, 1, 5), site, 0), 1e-9);
	}

	/** Inverse distance weighting with power 3 at location target from every location but a and b. */
	private static double idw(int[] locations, int a, int b, int target) {
		double sum = 0;
		double weights = 0;
		for (int n : locations) {
			if (n == a || n == b)
				continue;
			double d = Math.hypot(OptimizationSites.x(n) - OptimizationSites.x(target), OptimizationSites.y(n) - OptimizationSites.y(target));
			double w = Math.pow(d, -3);
			sum += w * OptimizationSites.value(n, 0, 0);
			weights += w;
		}
		return sum / weights;
	}
}
