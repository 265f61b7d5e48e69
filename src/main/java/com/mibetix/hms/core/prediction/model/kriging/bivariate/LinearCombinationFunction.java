/*
 * Sums a nugget, a spherical and a linear function into one curve. Its flat parameter array is the
 * children's parameters laid end to end: nugget, then spherical's two, then linear's one.
 * setParameters cuts a new array back into those same slices, so the order of the functions array
 * fixes what each index means.
 */
package com.mibetix.hms.core.prediction.model.kriging.bivariate;

import com.mibetix.hms.core.datatype.parameter.optimization.DoubleOptimizationParameter;

public final class LinearCombinationFunction extends BivariateFunction{

	private static final long serialVersionUID = 6515520529401035152L;
	
	private final BivariateFunction[] functions;
	private final int numParameters;
	
	public LinearCombinationFunction(double largestH, double largestGamma){
		functions = new BivariateFunction[]{
				(new NuggetFunction(largestGamma)),
				(new SphericalFunction(largestH, largestGamma)),
				(new LinearFunction(largestH, largestGamma)),
		};
		// Counts the children's parameters so the flat array fits them all. With these three
		// children the count is 1 + 2 + 1 = 4.
		int counter = 0;
		for (int i=0;i<functions.length;i++){
			counter += functions[i].getParameters().length;
		}
		params = new DoubleOptimizationParameter[counter];
		numParameters = counter;
		counter = 0;
		for (int i=0;i<functions.length;i++){
			DoubleOptimizationParameter[] newParams = functions[i].getParameters();
			for (int j=0;j<newParams.length;j++){
				// The flat array holds the same objects the children hold, not copies.
				params[counter++] = newParams[j];
			}
		}
	}
	public LinearCombinationFunction(DoubleOptimizationParameter[] newParams){
		this.functions = new BivariateFunction[]{
				(new NuggetFunction()),
				(new SphericalFunction()),
				(new LinearFunction()),
		};
		int counter = 0;
		for (int i=0;i<functions.length;i++){
			counter += functions[i].getParameters().length;
		}
		if (newParams == null || newParams.length != counter){
			throw new IllegalArgumentException("Parameters are not correct length");
		}
		this.numParameters = counter;
		params = newParams;
		// numParameters must already be set, because the override checks the length against it.
		// This call then hands each default child its slice of newParams.
		setParameters(params);
	}
	
	@Override
	public void setParameters(DoubleOptimizationParameter[] newParams){
		if (this.numParameters != newParams.length){
			throw new RuntimeException("LinearCombinationFunction.setParameters() Error: newParams is not correct length.");
		}
		super.setParameters(newParams);
		int counter = 0;
		for (int i=0;i<functions.length;i++){
			// Each slice is sized by the child's current parameter count, which each child's
			// constructor fixes.
			DoubleOptimizationParameter[] parameters = new DoubleOptimizationParameter[functions[i].getParameters().length];
			for (int j=0;j<parameters.length;j++){
				parameters[j] = params[counter++];
			}
			functions[i].setParameters(parameters);
		}
	}
	
	@Override
	public double eval(double x) {
		double y = 0;
		// Example at x = 2 with nugget 0.1, spherical 2 and 4, and slope 0.5: 0.1 + 1.375 + 1.0 =
		// 2.475. At x = 0 every child returns 0, so the sum is 0.
		for (int i=0;i<functions.length;i++){
			y += functions[i].eval(x);
		}
		return y;
	}

}
