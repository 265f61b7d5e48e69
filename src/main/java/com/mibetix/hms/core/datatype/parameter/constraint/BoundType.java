package com.mibetix.hms.core.datatype.parameter.constraint;

import java.io.Serializable;

/**
 * This Class is used to describe the type of bound applied to a SingleBoundConstraint, 
 * or either the upper or lower bound in a DualBoundConstraint.
 *
 */
public enum BoundType implements Serializable, Cloneable {
	/**
	 * Each constant carries a short symbol returned by getAbbreviation.
	 */
	LESS_THAN("<"),
	/**
	 * This symbol is built from a Unicode code point, not a literal character.
	 */
	LESS_THAN_OR_EQUAL(new String(Character.toChars(8804)));
	 
	private String abbreviation;
	  
	BoundType(String newAbbreviation) {
		abbreviation = newAbbreviation;
	}
	 
	public String getAbbreviation() {
		return abbreviation;
	}

}
