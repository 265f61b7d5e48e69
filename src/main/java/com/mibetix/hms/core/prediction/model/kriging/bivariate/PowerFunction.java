/*
 * Gives a power-law term, coefficient * x^exponent, reading both parameters on every eval call.
 */
package com.mibetix.hms.core.prediction.model.kriging.bivariate;

import com.mibetix.hms.core.datatype.parameter.constraint.BoundType;
import com.mibetix.hms.core.datatype.parameter.constraint.LowerBoundConstraint;
import com.mibetix.hms.core.datatype.parameter.optimization.DoubleOptimizationParameter;

public class PowerFunction extends BivariateFunction{

	private static final long serialVersionUID = -2490034626729020059L;
	
	public PowerFunction() {
		params = new DoubleOptimizationParameter[] {
				new DoubleOptimizationParameter("<html>P<sub>0</sub> (Power Function Coefficient)</html>", "", 1.0,
						new LowerBoundConstraint<>(0.0, BoundType.LESS_THAN_OR_EQUAL), new LowerBoundConstraint<>(0.0, BoundType.LESS_THAN_OR_EQUAL),
						new LowerBoundConstraint<>(10000.0, BoundType.LESS_THAN_OR_EQUAL)),
						new DoubleOptimizationParameter("<html>P<sub>1</sub> (Power Function Exponent)</html>", "", 1.0,
						new LowerBoundConstraint<>(0.0, BoundType.LESS_THAN_OR_EQUAL), new LowerBoundConstraint<>(0.0, BoundType.LESS_THAN_OR_EQUAL),
						new LowerBoundConstraint<>(10.0, BoundType.LESS_THAN_OR_EQUAL)) 
	 			};
	}

	@Override
	public double eval(double x) {
		double coefficient = params[0].getValue();
		double exponent = params[1].getValue();
		// A zero coefficient or x = 0 returns 0 before Math.pow runs. So x = 0 with exponent 0
		// gives 0, not the coefficient.
		if(x == 0 || coefficient == 0){
			return 0;
		} else if (exponent == 0) {
			return coefficient;
		} else {
			// Example: x = 4, exponent 0.5, coefficient 3 gives 2 * 3 = 6. Negative x with a
			// non-integer exponent gives NaN from Math.pow.
			return Math.pow(x, exponent) * coefficient;
		}
	}
}
