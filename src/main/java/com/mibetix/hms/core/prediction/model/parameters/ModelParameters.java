/*
 * Base for per-model tuning settings. Each subclass must fill _params with its own parameters and
 * return its own type from the randomizing and cloning methods.
 */
package com.mibetix.hms.core.prediction.model.parameters;

import com.mibetix.hms.core.datatype.parameter.interfaces.OptimizableParameterInterface;

import java.io.Serializable;
import java.util.Random;

public abstract class ModelParameters 
	implements Cloneable, Serializable
{
	private static final long serialVersionUID = -894010269773504590L;

	public OptimizableParameterInterface<?>[] _params;

    public abstract ModelParameters getRandomizedParameters(Random random);

    @Override
    public abstract ModelParameters clone();
}
