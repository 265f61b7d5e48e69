package com.mibetix.hms.core.datatype.parameter.constraint;

/**
 * This Class is used when there are no constraints on the xvar of a given
 * function. 
 *
 * @param <T> Markers of comparable objects and trivial use
 */

public class Unconstrained<T extends Comparable<T>> extends Constraint<T> {
	
	private static final long serialVersionUID = 5668376058462347790L;

	/**
	 * Holds no state, so every instance is the same as any other.
	 */
	public Unconstrained(){
		super();
	}

	/**
	 * Nothing to copy; a fresh instance is a full copy.
	 */
	public Unconstrained<T> clone(){
		return new Unconstrained<T>();
	}
	
}
