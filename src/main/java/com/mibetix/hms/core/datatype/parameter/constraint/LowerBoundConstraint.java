package com.mibetix.hms.core.datatype.parameter.constraint;

import com.mibetix.hms.core.datatype.parameter.constraint.interfaces.BottomBoundedConstraint;

/**
 * This describes a constraint of the type x > b, where b is set in the constructor. 
 * 
 * @param <T>	A Comparable class, such as a Double or Float, that is used to create 
 * 		the single bound
 */
public class LowerBoundConstraint <T extends Comparable<T>> extends SingleBoundConstraint <T> implements BottomBoundedConstraint<T>{
	
	private static final long serialVersionUID = 4841099841059111615L;	
	
	/**
	 * The bound type decides between < and <=.
	 */
	public LowerBoundConstraint(T bound, BoundType type){
		super(bound,type);
	}
	
	
	@Override
	public T getLowerBound() {
		return getBound();
	}


	@Override
	public BoundType getLowerBoundType() {
		return getBoundType();
	}

	/**
	 * Overridden so the copy stays a LowerBoundConstraint; the inherited clone would give a plain
	 * SingleBoundConstraint.
	 */
	public LowerBoundConstraint<T> clone(){
		return new LowerBoundConstraint<T>(_bound, _boundType);
	}

}
