/*
 * Models a constant jump. eval is 0 at exactly x = 0 and equals the single parameter's value at
 * every other x, positive or negative.
 */
package com.mibetix.hms.core.prediction.model.kriging.bivariate;

import com.mibetix.hms.core.datatype.parameter.constraint.BoundType;
import com.mibetix.hms.core.datatype.parameter.constraint.LowerBoundConstraint;
import com.mibetix.hms.core.datatype.parameter.optimization.DoubleOptimizationParameter;

import java.util.Random;

public class NuggetFunction extends BivariateFunction{

	private static final long serialVersionUID = 8761165210614358020L;
	
	public NuggetFunction() {
		params = new DoubleOptimizationParameter[]{
				new DoubleOptimizationParameter("<html>N<sub>0</sub> (Nugget)</html>", "",
						0.000000000001, new LowerBoundConstraint<>(0.0, BoundType.LESS_THAN),
						new LowerBoundConstraint<>(0.000000000001, BoundType.LESS_THAN_OR_EQUAL),
						new LowerBoundConstraint<>(0.000000000001, BoundType.LESS_THAN_OR_EQUAL))};
	}
	
	/**
	 * Uses the same parameter definition as the no-argument constructor, replaced by the result of
	 * getRandomParameter(rand).
	 */
	public NuggetFunction(Random rand) {
		params = new DoubleOptimizationParameter[]{
				new DoubleOptimizationParameter("<html>N<sub>0</sub> (Nugget)</html>", "",
						0.000000000001, new LowerBoundConstraint<>(0.0, BoundType.LESS_THAN),
						new LowerBoundConstraint<>(0.000000000001, BoundType.LESS_THAN_OR_EQUAL),
						new LowerBoundConstraint<>(0.000000000001, BoundType.LESS_THAN_OR_EQUAL)).getRandomParameter(rand)};
	}
	
	public NuggetFunction(double largestGamma) {
		params = new DoubleOptimizationParameter[]{
				new DoubleOptimizationParameter("<html>N<sub>0</sub> (Nugget)</html>", "",
						0.000000000001, new LowerBoundConstraint<>(0.0, BoundType.LESS_THAN),
						new LowerBoundConstraint<>(0.000000000001, BoundType.LESS_THAN_OR_EQUAL),
						new LowerBoundConstraint<>(0.000000000001, BoundType.LESS_THAN_OR_EQUAL))};
	}

	@Override
	public double eval(double x) {
		// Only an exact 0 takes this branch. A tiny x such as 1e-9 already returns the full nugget
		// value, so the function is discontinuous at the origin.
		if(x == 0){
			return 0;
		} else {
			return params[0].getValue();
		}
	}
}
