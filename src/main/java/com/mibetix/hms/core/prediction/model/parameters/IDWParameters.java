/*
 * Holds the single tunable setting of an IDW model, the power p, which is listed alone in _params.
 * Defaults come from the public constructor, while randomized copies and clones are wrapped by the
 * private one.
 */
package com.mibetix.hms.core.prediction.model.parameters;

import com.mibetix.hms.core.datatype.parameter.constraint.BoundType;
import com.mibetix.hms.core.datatype.parameter.constraint.LowerBoundConstraint;
import com.mibetix.hms.core.datatype.parameter.optimization.DoubleOptimizationParameter;
import com.mibetix.hms.core.datatype.parameter.optimization.OptimizationParameter;

import java.util.Random;

public class IDWParameters extends ModelParameters
{
	private static final long serialVersionUID = 5401684879999037993L;

	/**
     * p (Distance Weighting Power)
     * >=1, 2-10
     */
    public final DoubleOptimizationParameter _distanceWeightingPower;

    public IDWParameters()
    {
        // The default power is 3.0. The three constraints use 1.0 and 2.0 with LESS_THAN_OR_EQUAL,
        // and 10.0 with a strict LESS_THAN.
        _distanceWeightingPower = new DoubleOptimizationParameter(
            "p (Distance Weighting Power)",
            "",
            3.0,
            new LowerBoundConstraint<>(1.0, BoundType.LESS_THAN_OR_EQUAL),
            new LowerBoundConstraint<>(2.0, BoundType.LESS_THAN_OR_EQUAL),
            new LowerBoundConstraint<>(10.0, BoundType.LESS_THAN));

        _params = new OptimizationParameter[] {_distanceWeightingPower};
    }

    private IDWParameters(DoubleOptimizationParameter newDistanceWeightingPower)
    {
        _distanceWeightingPower = newDistanceWeightingPower;

        // Built again in every instance, so each copy's _params refers to its own field.
        _params = new OptimizationParameter[] {_distanceWeightingPower};
    }

    @Override
    public IDWParameters getRandomizedParameters(Random random) 
    {
        return new IDWParameters(_distanceWeightingPower.getRandomParameter(random));
    }

    @Override
    public IDWParameters clone()
    {       
        // Passes a clone of the parameter, not this object's own instance, to the new wrapper.
        return new IDWParameters(_distanceWeightingPower.clone());
    }
}
