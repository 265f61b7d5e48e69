package com.mibetix.hms.core.datatype.parameter.interfaces;

/**
 * Declares no methods; implementing classes are tagged by type only.
 */
public interface PlaceHolderParameterInterface{
	//  Marker interface for placeholder parameters
}
