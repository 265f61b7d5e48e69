package com.mibetix.hms.core.ltmo;

import com.mibetix.hms.core.datatype.table.ParameterSpaceTableImpl;
import com.mibetix.hms.core.ltmo.parameters.domain.SamplingConstraints;

import java.util.Arrays;

public final class GenSamplingLocationFrequencySpace {

	/**
	 * Builds the space of sampling frequencies for the given sampling locations.
	 * @param uniqueSamplingLocationNames Sampling locations
	 * @param constraints Minimum and maximum values per sampling location
	 * @return Table with constraintes to optimize over.
	 */
	public static final ParameterSpaceTableImpl genSamplingFrequencySpace(
            String[] uniqueSamplingLocationNames,
            SamplingConstraints constraints) {
		
		int numUniqueSampleLocations = uniqueSamplingLocationNames.length;
		double[] defaults = new double[numUniqueSampleLocations];
		int[] resolutions = new int[numUniqueSampleLocations];
		int type[] = new int[numUniqueSampleLocations];
		// set resolutions to 1
		Arrays.fill( resolutions, 1);

		// Defaults start at each location's maximum. The constraints need at least one value per
		// location name, or arraycopy throws.
		System.arraycopy(constraints.getMaximums(), 0, defaults, 0, numUniqueSampleLocations);
		Arrays.fill(type, 0);

		// Every parameter gets resolution 1 and type 0.
		return new ParameterSpaceTableImpl(uniqueSamplingLocationNames,
				constraints.getMaximums(), constraints.getMinimums(), defaults, resolutions, type);
	}
	
}
