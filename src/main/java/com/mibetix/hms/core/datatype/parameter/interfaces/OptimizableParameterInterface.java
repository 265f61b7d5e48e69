/*
 * Adds to a parameter the ability to produce a randomized variant of itself.
 */
package com.mibetix.hms.core.datatype.parameter.interfaces;

import java.io.Serializable;
import java.util.Random;

public interface OptimizableParameterInterface<T extends Serializable> extends
		ParameterInterface<T>{
	/**
	 * The implementations shown return a randomized clone and leave this parameter unchanged.
	 */
	public OptimizableParameterInterface<T> getRandomParameter(Random rand);

}
