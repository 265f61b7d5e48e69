package com.mibetix.hms.core.datatype.parameter.constraint;

import java.io.Serializable;

/**
 * This is the superclass for Constraints of a given function. A Constraint defines
 * the domain of a function, within which a given allocation is valid
 *
 */

public abstract class Constraint<T extends Comparable<T>> implements Serializable {
	/**
	 * Fixed serialVersionUID, shared in purpose with the subclasses' own ids.
	 */
	private static final long serialVersionUID = 7238205320210970017L;
	
	/**
	 * Subclasses narrow the return type so a copy keeps its concrete class.
	 */
	public abstract Constraint<T> clone();
	
}
