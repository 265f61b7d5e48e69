package com.mibetix.hms.core.datatype.parameter.constraint;

/**
 * This is the superclass for the two single bounded constraints, 
 * the Upper and Lower Bound Constraints. 
 * 
 * @param <T>	A Comparable class, such as a Double or Float, that is used to create 
 * 		the single bound
 */

public class SingleBoundConstraint< T extends Comparable<T>> extends Constraint<T>{

	private static final long serialVersionUID = 4230216379957598218L;
	
	/**
	 * Package-private, so subclass clones can read the fields directly.
	 */
	final T _bound;
	final BoundType _boundType;
	
	public SingleBoundConstraint(T bound, BoundType type){
		_bound = bound;
		_boundType = type; 
	}
	
	public T getBound() {
		return _bound;
	}
	
	public BoundType getBoundType(){
		return _boundType;		
	}
	
	/**
	 * Subclasses must override this, or their copies lose their subtype.
	 */
	public SingleBoundConstraint<T> clone(){
		return new SingleBoundConstraint<T>(_bound,_boundType);
	}
	
}
