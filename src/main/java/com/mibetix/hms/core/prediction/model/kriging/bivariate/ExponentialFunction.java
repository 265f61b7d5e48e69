/*
 * Builds a two-parameter exponential curve from a coefficient and a range. eval gives 0 at x = 0
 * and rises toward the coefficient as x grows.
 */
package com.mibetix.hms.core.prediction.model.kriging.bivariate;

import com.mibetix.hms.core.datatype.parameter.constraint.BoundType;
import com.mibetix.hms.core.datatype.parameter.constraint.LowerBoundConstraint;
import com.mibetix.hms.core.datatype.parameter.optimization.DoubleOptimizationParameter;

public class ExponentialFunction extends BivariateFunction{

	private static final long serialVersionUID = 6454883592573179577L;
	
	public ExponentialFunction() {
		params = new DoubleOptimizationParameter[]{
				new DoubleOptimizationParameter("<html>E<sub>0</sub> (Exponential Function Coefficient)</html>", "",
						0.0, new LowerBoundConstraint<>(0.0, BoundType.LESS_THAN_OR_EQUAL), new LowerBoundConstraint<>(0.0, BoundType.LESS_THAN_OR_EQUAL),
						new LowerBoundConstraint<>(10000.0, BoundType.LESS_THAN_OR_EQUAL)),

				new DoubleOptimizationParameter("<html>E<sub>1</sub> (Exponential Function Range)</html>", "", 1.0,
						new LowerBoundConstraint<>(0.0, BoundType.LESS_THAN), new LowerBoundConstraint<>(0.0, BoundType.LESS_THAN),
						new LowerBoundConstraint<>(1000.0, BoundType.LESS_THAN_OR_EQUAL))};
	}

	@Override
	public double eval(double x) {
		double e0 = params[0].getValue();
		double e1 = params[1].getValue();
		
		// Returning early at x = 0 keeps a zero range from producing 0/0 = NaN. With a zero
		// coefficient the product would be 0 anyway.
		if(x == 0 || e0 == 0){
			return 0;
		} else {
			// Example: e0 = 2, e1 = 3, x = 3 gives 2 * (1 - e^-3) ≈ 1.90, so at x = e1 the curve
			// has reached about 95% of e0.
			return e0 * ( 1 - Math.exp( (-3 * x) / e1 ));
		}
	}

}
