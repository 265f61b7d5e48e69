package com.mibetix.hms.core.ltmo.objectives;

import com.mibetix.hms.application.Site;
import com.mibetix.hms.core.datatype.table.ParameterPointTableImpl;
import com.mibetix.hms.core.ltmo.parameters.domain.SamplingConstraints;

/**
 * The sampling cost of a plan, one cost unit per sample. In the Spatial domain it is the number
 * of samples per event, one for every location that is On. Otherwise it is the number of samples
 * per year, 365.25 days divided by each location's sampling period, where Off counts nothing.
 */
public class SamplingCostCalculator extends ObjectiveCalculator
{
	private static final long serialVersionUID = -3153623926212418645L;

	private static final double DAYS_PER_YEAR = 365.25;

	/**
	 * The COC index is not used: every COC is measured in the same samples.
	 */
	@Override
	public double calculate(ParameterPointTableImpl plan, Site site, int cocIndex)
	{
		boolean spatial = site._domain.equals("Spatial");
		Double[] periods = site._domain.equals("Spatio-temporal") ? SamplingConstraints.PERIOD_OPTIONS_SPATIO_TEMPORAL
				: SamplingConstraints.PERIOD_OPTIONS_TEMPORAL;
		double cost = 0.0;
		for (int i = 0; i < plan.getNumParameters(); i++)
		{
			int option = (int) Math.round(plan.getValue(i));
			if (spatial)
			{
				// Option 0 is On.
				if (option == 0)
					cost += 1.0;
			}
			else if (periods[option] > 0.0)
				cost += DAYS_PER_YEAR / periods[option];
		}
		return cost;
	}
}
