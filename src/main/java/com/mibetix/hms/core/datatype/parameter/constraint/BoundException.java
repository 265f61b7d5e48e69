package com.mibetix.hms.core.datatype.parameter.constraint;

/**
 * This Exception is thrown when an allocation attempts to break out of
 * its constraints. 
 */
public class BoundException extends Exception {
	
	/**
	 * Fixed serialVersionUID, so serialized instances stay readable as long as the class stays
	 * compatible.
	 */
	private static final long serialVersionUID = 128501410579171418L;
	
	/**
	 * Checked exception: callers must catch it or declare it.
	 */
	public BoundException(String reason){
		super(reason);
	}
	
	public BoundException(){
		super();
	}

}
