package com.mibetix.hms.core.datatype.parameter.constraint;

import com.mibetix.hms.core.datatype.parameter.constraint.interfaces.BottomBoundedConstraint;
import com.mibetix.hms.core.datatype.parameter.constraint.interfaces.TopBoundedConstraint;

import java.util.ArrayList;

/**
 * This describes a constraint of the type a <= x <= b, or a < x < b,
 * any combination of < or <= bounding a under test.
 * 
 * @param <T>	A Comparable class, such as a Double or Float, that is used to create 
 * 		the upper and lower bounds
 */

public class DualBoundConstraint <T extends Comparable<T>> extends Constraint<T> implements BottomBoundedConstraint<T>, TopBoundedConstraint<T>{
	private static final long serialVersionUID = -3108164514588231181L;
	/**
	 * LOWER and UPPER are the positions of the bounds in the list from getBounds.
	 */
	public static final int LOWER = 0;
	public static final int UPPER = 1;
	private final T _upperBound;
	private final T _lowerBound;
	private final BoundType _lowerBoundType;
	private final BoundType _upperBoundType;
	
	public DualBoundConstraint(T lowerbound, BoundType lowerBoundType, T upperBound, BoundType upperBoundType){
		_lowerBound=lowerbound;
		_upperBound=upperBound;
		_lowerBoundType = lowerBoundType;
		_upperBoundType = upperBoundType;
	}
	
	/**
	 * Returns a new two-element list on each call, so changing it does not touch this constraint.
	 */
	public ArrayList<T> getBounds(){
		ArrayList<T> temp = new ArrayList<T>(2);
		// The adds must run in index order: add(1, ..) on an empty list throws
		// IndexOutOfBoundsException.
		temp.add(LOWER,_lowerBound);
		temp.add(UPPER,_upperBound);
		return temp;
	}
	
	public T getLowerBound(){
		return _lowerBound;
	}
	
	public BoundType getLowerBoundType(){
		return _lowerBoundType;
	}
	
	public T getUpperBound() {
		return _upperBound;
	}
	
	public BoundType getUpperBoundType(){
		return _upperBoundType;
	}
	
	/**
	 * Shallow copy: the new constraint shares the same bound objects.
	 */
	public DualBoundConstraint<T> clone(){
		return new DualBoundConstraint<T>(_lowerBound,_lowerBoundType,_upperBound,_upperBoundType);
	}

	
	
	
}
