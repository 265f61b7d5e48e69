package com.mibetix.hms.core.datatype.parameter.constraint.interfaces;

import com.mibetix.hms.core.datatype.parameter.constraint.BoundType;

/**
 * A constraint that has an upper bound.
 *
 */

public interface TopBoundedConstraint <T>{
	
	/**
	 * This interface does not declare clone or extend Serializable; implementations get those
	 * through Constraint.
	 */
	public T getUpperBound();
	
	public BoundType getUpperBoundType();
	
}
