package com.mibetix.hms.core.ltmo.objectives;

import com.mibetix.hms.application.Site;
import com.mibetix.hms.core.datatype.table.ParameterPointTableImpl;

import java.io.Serializable;

/**
 * Computes one objective value of a sampling plan on a site. A plan holds one value per valid
 * sampling location, labelled with the location's coordinate key, and the value is the index of
 * the location's sampling option.
 */
public abstract class ObjectiveCalculator implements Serializable
{
	private static final long serialVersionUID = 1264307585493129475L;

	/**
	 * @param plan the sampling plan
	 * @param site the site whose data and settings the value is computed from
	 * @param cocIndex the index of the COC in the site's COC arrays, for calculators that compute
	 *        one value per COC; others ignore it
	 */
	public abstract double calculate(ParameterPointTableImpl plan, Site site, int cocIndex);
}
