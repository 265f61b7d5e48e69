package com.mibetix.hms.core.prediction.model.kriging.bivariate;

import com.mibetix.hms.core.datatype.parameter.optimization.DoubleOptimizationParameter;

import java.io.Serializable;

/**
 * Base for the one-variable functions summed by LinearCombinationFunction. Subclasses fill params
 * in their constructors, and eval reads it on every call.
 */
public abstract class BivariateFunction implements Serializable{

	private static final long serialVersionUID = -1327736396017778675L;
	
	DoubleOptimizationParameter[] params;
	
	public DoubleOptimizationParameter[] getParameters(){
		// Returns the live array, not a copy.
		return params;
	}
	
	public void setParameters(DoubleOptimizationParameter[] newParams){
		this.params = newParams;
	}
	
	/**
	 * 
	 * @param x - the independent variable for this function
	 * @return y - the value of the function evaluated at x.
	 */
	public abstract double eval(double x);

}
