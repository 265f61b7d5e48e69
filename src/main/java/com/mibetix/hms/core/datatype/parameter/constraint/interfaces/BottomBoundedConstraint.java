/*
 * Declares read access to a constraint's lower bound and its bound type, plus a clone typed as
 * this interface; implementors must be serializable.
 */
package com.mibetix.hms.core.datatype.parameter.constraint.interfaces;

import com.mibetix.hms.core.datatype.parameter.constraint.BoundType;

import java.io.Serializable;

/**
 * A constraint that has a lower bound.
 *
 */

public interface BottomBoundedConstraint <T> extends Serializable {
	
	public T getLowerBound();
	
	public BoundType getLowerBoundType();
	
	public BottomBoundedConstraint<T> clone();
	
}
