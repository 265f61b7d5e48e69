/*
 * Holds the two tunable settings of an IBW model, neighborhood size and distance weighting power,
 * and exposes them through the inherited _params array. The public constructor builds the
 * defaults. Randomizing and cloning both go through the private constructor, which wraps
 * already-built parameter objects and rebuilds _params in the same order.
 */
package com.mibetix.hms.core.prediction.model.parameters;

import com.mibetix.hms.core.datatype.parameter.constraint.BoundType;
import com.mibetix.hms.core.datatype.parameter.constraint.LowerBoundConstraint;
import com.mibetix.hms.core.datatype.parameter.optimization.DoubleOptimizationParameter;
import com.mibetix.hms.core.datatype.parameter.optimization.IntegerOptimizationParameter;
import com.mibetix.hms.core.datatype.parameter.optimization.OptimizationParameter;

import java.util.Random;

public class IBWParameters extends ModelParameters 
{
	private static final long serialVersionUID = 39791918626208887L;

	/**
     * Neighborhood Size
     * >=1
     */
    public final IntegerOptimizationParameter _neighborhoodSize;
    
    /**
     * Distance Weighting Power
     * >0, 0-5
     */
    public final DoubleOptimizationParameter _distanceWeightingPower;

    /**
     * Default Constructor
     */
    public IBWParameters()
    {
        // Arguments are the name, an empty description, a default of 10 and three integer
        // lower-bound constraints, all at 1 with LESS_THAN_OR_EQUAL.
        _neighborhoodSize = new IntegerOptimizationParameter(
            "Neighborhood Size",
            "",
            10,
            new LowerBoundConstraint<Integer>(1, BoundType.LESS_THAN_OR_EQUAL),
            new LowerBoundConstraint<Integer>(1, BoundType.LESS_THAN_OR_EQUAL),
            new LowerBoundConstraint<Integer>(1, BoundType.LESS_THAN_OR_EQUAL));
        
        _distanceWeightingPower = new DoubleOptimizationParameter(
            "Distance Weighting Power",
            "",
            2.0,
            new LowerBoundConstraint<>(0.0, BoundType.LESS_THAN),
            new LowerBoundConstraint<>(0.0, BoundType.LESS_THAN_OR_EQUAL),
            new LowerBoundConstraint<>(5.0, BoundType.LESS_THAN_OR_EQUAL));
        
        // The order here is neighborhood size, then power; code that walks _params sees the two
        // settings by position.
        _params = new OptimizationParameter[] 
        {
            _neighborhoodSize,
            _distanceWeightingPower
        };
    }

    private IBWParameters(
        IntegerOptimizationParameter newNeighborhoodSize, 
        DoubleOptimizationParameter newDistanceWeightingPower)
    {
        // Stores the given objects as they are, without copying, so the new instance owns whatever
        // the caller passed in.
        _neighborhoodSize = newNeighborhoodSize;
        _distanceWeightingPower = newDistanceWeightingPower;

        _params = new OptimizationParameter[] 
        {
            _neighborhoodSize,
            _distanceWeightingPower
        };
    }

    @Override
    public IBWParameters getRandomizedParameters(Random random) 
    {
        // Java evaluates arguments left to right, so the neighborhood size draws from random
        // before the power. Swapping the two would change the results for a seeded Random.
        return new IBWParameters(
            _neighborhoodSize.getRandomParameter(random), 
            _distanceWeightingPower.getRandomParameter(random));
    }

    @Override
    public IBWParameters clone()
    { 
        return new IBWParameters(_neighborhoodSize.clone(), _distanceWeightingPower.clone());
    }
}
