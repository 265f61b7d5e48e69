/*
 * Builds a two-parameter Gaussian-shaped curve from a coefficient and a range. eval is 0 at x = 0
 * and approaches the coefficient as x grows. Because x is squared, it rises more slowly near the
 * origin than the exponential form.
 */
package com.mibetix.hms.core.prediction.model.kriging.bivariate;

import com.mibetix.hms.core.datatype.parameter.constraint.BoundType;
import com.mibetix.hms.core.datatype.parameter.constraint.LowerBoundConstraint;
import com.mibetix.hms.core.datatype.parameter.optimization.DoubleOptimizationParameter;

public class GaussianFunction extends BivariateFunction{

	private static final long serialVersionUID = 3453712040321203133L;
	
	public GaussianFunction() {
		params = new DoubleOptimizationParameter[]{
				new DoubleOptimizationParameter("<html>G<sub>0</sub> (Gaussian Function Coefficient)</html>", "",
						0.0, new LowerBoundConstraint<>(0.0, BoundType.LESS_THAN_OR_EQUAL), new LowerBoundConstraint<>(0.0, BoundType.LESS_THAN_OR_EQUAL),
						new LowerBoundConstraint<>(10000.0, BoundType.LESS_THAN_OR_EQUAL)),

				new DoubleOptimizationParameter("<html>G<sub>1</sub> (Gaussian Function Range)</html>", "", 1.0,
						new LowerBoundConstraint<>(0.0, BoundType.LESS_THAN), new LowerBoundConstraint<>(0.0, BoundType.LESS_THAN),
						new LowerBoundConstraint<>(100.0, BoundType.LESS_THAN))};
	}
	

	@Override
	public double eval(double x) {
		double coefficient = params[0].getValue();
		double range = params[1].getValue();
		
		// The x = 0 check runs first, so a zero range cannot yield 0/0 = NaN.
		if(x == 0 || coefficient == 0){
			return 0;
		} else {
			// Example: coefficient 2, range 1, x = 1 gives 2 * (1 - e^-3) ≈ 1.90. Negative x gives
			// the same value as positive x, since only x*x is used.
			return coefficient * ( 1 - Math.exp( (-3 * x*x) / (range*range)));
		}	
	}

}
