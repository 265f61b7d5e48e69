package com.mibetix.hms.core.datatype.parameter.constraint;

import com.mibetix.hms.core.datatype.parameter.constraint.interfaces.TopBoundedConstraint;

/**
 * This describes a constraint of the type x < b, where b is set in the constructor. 
 * 
 * @param <T>	A Comparable class, such as a Double or Float, that is used to create 
 * 		the single bound
 */
public class UpperBoundConstraint <T extends Comparable<T>> extends SingleBoundConstraint <T> implements TopBoundedConstraint<T> {
	
	private static final long serialVersionUID = 7659753885432096946L;


	public UpperBoundConstraint(T bound, BoundType type){
		super(bound,type);
	}
	
	@Override
	public T getUpperBound() {
		return getBound();
	}


	@Override
	public BoundType getUpperBoundType() {
		return getBoundType();
	}

	/**
	 * Overridden so the copy stays an UpperBoundConstraint and keeps getUpperBound.
	 */
	public UpperBoundConstraint<T> clone(){
		// Shares the bound object with this constraint.
		UpperBoundConstraint<T> newConstraint = new UpperBoundConstraint<T>(_bound,_boundType);
		return newConstraint;
	}

}
