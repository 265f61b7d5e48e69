/*
 * Provides a straight line through the origin with one slope parameter. The three constructors
 * differ in how that parameter is made. The first uses literal bounds. The second keeps a random
 * draw from the same definition. The third takes its final bound from the data.
 */
package com.mibetix.hms.core.prediction.model.kriging.bivariate;

import com.mibetix.hms.core.datatype.parameter.constraint.BoundType;
import com.mibetix.hms.core.datatype.parameter.constraint.LowerBoundConstraint;
import com.mibetix.hms.core.datatype.parameter.optimization.DoubleOptimizationParameter;

import java.util.Random;

public class LinearFunction extends BivariateFunction{

	private static final long serialVersionUID = -2490034626729020059L;
	
	public LinearFunction() {
		params = new DoubleOptimizationParameter[] {
				new DoubleOptimizationParameter("<html>L<sub>0</sub> (Linear Function Slope)</html>", "", 0.0,
						new LowerBoundConstraint<>(0.0, BoundType.LESS_THAN_OR_EQUAL), new LowerBoundConstraint<>(0.0, BoundType.LESS_THAN_OR_EQUAL),
						new LowerBoundConstraint<>(10000.0, BoundType.LESS_THAN_OR_EQUAL)) };
	}
	/**
	 * Builds the same parameter as the no-argument constructor and keeps only the result of
	 * getRandomParameter(rand).
	 */
	public LinearFunction(Random rand) {
		params = new DoubleOptimizationParameter[] {
				new DoubleOptimizationParameter("<html>L<sub>0</sub> (Linear Function Slope)</html>", "", 0.0,
						new LowerBoundConstraint<>(0.0, BoundType.LESS_THAN_OR_EQUAL), new LowerBoundConstraint<>(0.0, BoundType.LESS_THAN_OR_EQUAL),
						new LowerBoundConstraint<>(10000.0, BoundType.LESS_THAN_OR_EQUAL)).getRandomParameter(rand)};
	}
	
	/**
	 * This version allows inputs to be used to create reasonable starting values
	 * @param largestH: The largest distance between any two points
	 * @param largestGamma: The largest semivariance between any two points
	 */
	public LinearFunction(double largestH, double largestGamma) {
		// The final bound is largestGamma / largestH, the slope from zero up to the largest gamma
		// over the largest distance. For example, 8 / 4 gives 2.0.
		params = new DoubleOptimizationParameter[] {
				new DoubleOptimizationParameter("<html>L<sub>0</sub> (Linear Function Slope)</html>", "", 0.0,
						new LowerBoundConstraint<>(0.0, BoundType.LESS_THAN_OR_EQUAL), new LowerBoundConstraint<>(0.0, BoundType.LESS_THAN_OR_EQUAL),
						new LowerBoundConstraint<>(largestGamma / largestH, BoundType.LESS_THAN_OR_EQUAL)) };
	}

	@Override
	public double eval(double x) {
		double slope = params[0].getValue();
		// For finite inputs this shortcut returns the same 0 that x * slope would. Negative x
		// gives a negative result, e.g. x = -2 with slope 0.5 gives -1.0.
		if(x == 0 || slope == 0){
			return 0;
		} else {
			return x * slope;
		}
	}
}
