/*
 * Supplies a spherical curve with coefficient S0 and range S1. eval climbs from 0 along a cubic in
 * x / S1 and stays flat at S0 once x passes S1. The three constructors build the parameters from
 * literal bounds, from getRandomParameter(rand), or from the data's largest distance and largest
 * gamma.
 */
package com.mibetix.hms.core.prediction.model.kriging.bivariate;

import com.mibetix.hms.core.datatype.parameter.constraint.BoundType;
import com.mibetix.hms.core.datatype.parameter.constraint.LowerBoundConstraint;
import com.mibetix.hms.core.datatype.parameter.optimization.DoubleOptimizationParameter;

import java.util.Random;

public class SphericalFunction extends BivariateFunction{

	private static final long serialVersionUID = 5430221314749442929L;
	
	public SphericalFunction() {
		params = new DoubleOptimizationParameter[]{
				new DoubleOptimizationParameter("<html>S<sub>0</sub> (Spherical Function Coefficient)</html>", "This is sometimes called the sill.",
						0.0, new LowerBoundConstraint<>(0.0, BoundType.LESS_THAN_OR_EQUAL), new LowerBoundConstraint<>(0.0, BoundType.LESS_THAN_OR_EQUAL),
						new LowerBoundConstraint<>(10000.0, BoundType.LESS_THAN_OR_EQUAL)),
				
				new DoubleOptimizationParameter("<html>S<sub>1</sub> (Spherical Function Range)</html>", "", 1.0,
						new LowerBoundConstraint<>(0.0, BoundType.LESS_THAN_OR_EQUAL), new LowerBoundConstraint<>(0.0, BoundType.LESS_THAN_OR_EQUAL),
						new LowerBoundConstraint<>(1000.0, BoundType.LESS_THAN_OR_EQUAL))};
	}
	
	/**
	 * Both parameters use the no-argument definitions. Each is replaced by its own draw from the
	 * same Random, coefficient first.
	 */
	public SphericalFunction(Random rand) {
		params = new DoubleOptimizationParameter[]{
				new DoubleOptimizationParameter("<html>S<sub>0</sub> (Spherical Function Coefficient)</html>", "This is sometimes called the sill.",
						0.0, new LowerBoundConstraint<>(0.0, BoundType.LESS_THAN_OR_EQUAL), new LowerBoundConstraint<>(0.0, BoundType.LESS_THAN_OR_EQUAL),
						new LowerBoundConstraint<>(10000.0, BoundType.LESS_THAN_OR_EQUAL)).getRandomParameter(rand),
				
				new DoubleOptimizationParameter("<html>S<sub>1</sub> (Spherical Function Range)</html>", "", 1.0,
						new LowerBoundConstraint<>(0.0, BoundType.LESS_THAN_OR_EQUAL), new LowerBoundConstraint<>(0.0, BoundType.LESS_THAN_OR_EQUAL),
						new LowerBoundConstraint<>(1000.0, BoundType.LESS_THAN_OR_EQUAL)).getRandomParameter(rand)};
	}
	
	/**
	 * This version allows inputs to be used to create reasonable starting values
	 * @param largestH: The largest distance between any two points
	 * @param largestGamma: The largest semivariance between any two points
	 */
	public SphericalFunction(double largestH, double largestGamma) {
		// Passes largestGamma * 0.75 and largestH / 2.0 where the no-argument constructor passes
		// 0.0 and 1.0. It also uses largestGamma and largestH as the final bounds in place of
		// 10000.0 and 1000.0. For example, largestGamma 8 and largestH 10 give 6 and 5.
		params = new DoubleOptimizationParameter[]{
				new DoubleOptimizationParameter("<html>S<sub>0</sub> (Spherical Function Coefficient)</html>", "This is sometimes called the sill.",
						largestGamma * 0.75, new LowerBoundConstraint<>(0.0, BoundType.LESS_THAN_OR_EQUAL), new LowerBoundConstraint<>(0.0, BoundType.LESS_THAN_OR_EQUAL),
						new LowerBoundConstraint<>(largestGamma, BoundType.LESS_THAN_OR_EQUAL)),
				
				new DoubleOptimizationParameter("<html>S<sub>1</sub> (Spherical Function Range)</html>", "", largestH / 2.0,
						new LowerBoundConstraint<>(0.0, BoundType.LESS_THAN_OR_EQUAL), new LowerBoundConstraint<>(0.0, BoundType.LESS_THAN_OR_EQUAL),
						new LowerBoundConstraint<>(largestH, BoundType.LESS_THAN_OR_EQUAL))};
	}
	
	@Override
	public double eval(double x) {
		double s0 = params[0].getValue();
		double s1 = params[1].getValue();
		// Checking x = 0 first also keeps a zero range from reaching x / s1 with x = 0.
		if(x == 0 || s0 == 0){
			return 0;
		} else if(x <= s1){
			double val = x / s1;
			return  s0 * ((1.5 * val) - (0.5 * val * val * val));
		} else {
			// Beyond the range the curve stays at the coefficient, so x = 6 still gives 2.
			return params[0].getValue();
		}
	}

}
