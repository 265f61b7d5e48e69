/*
 * Holds the kriging outlier-removal setting, a single parameter that pairs an on/off flag with a
 * cutoff value, and lists it alone in _params. The public constructor builds the default.
 * Randomizing and cloning wrap a new parameter through the private constructor.
 */
package com.mibetix.hms.core.prediction.model.parameters;

import com.mibetix.hms.core.datatype.parameter.constraint.BoundType;
import com.mibetix.hms.core.datatype.parameter.constraint.LowerBoundConstraint;
import com.mibetix.hms.core.datatype.parameter.interfaces.OptimizableParameterInterface;
import com.mibetix.hms.core.datatype.parameter.optimization.BooleanDoubleOptimizationParameter;

import java.util.Random;

public class KrigingParameters extends ModelParameters 
{
	private static final long serialVersionUID = 7340915164910993297L;

	/**
     * Outlier Sample Removal cutoff
     * >0, 0-1
     */
    public final BooleanDoubleOptimizationParameter _removeOutliers;

    public KrigingParameters()
    {
        // Defaults to enabled with a cutoff of 0.5. The three constraints use 0.0 and 0.0 with a
        // strict LESS_THAN, and 1.0 with LESS_THAN_OR_EQUAL.
        _removeOutliers = new BooleanDoubleOptimizationParameter(
            "Outlier Sample Removal",
            "<html>If selected, the algorithm will iteratively remove the highest concentration values<br>until no bin changes more than this percentage value.</html>",
            true,
            0.5,
            new LowerBoundConstraint<>(0.0,BoundType.LESS_THAN ),
            new LowerBoundConstraint<>(0.0,BoundType.LESS_THAN ),
            new LowerBoundConstraint<>(1.0, BoundType.LESS_THAN_OR_EQUAL));
        
        _params = new OptimizableParameterInterface[] {_removeOutliers};
    }

    private KrigingParameters(BooleanDoubleOptimizationParameter newRemoveOutliers)
    {
        _removeOutliers = newRemoveOutliers;

        // Rebuilt for each instance, so every copy's _params points at its own field and not at
        // the source's.
        _params = new OptimizableParameterInterface[] 
        {
            _removeOutliers
        };
    }

    @Override
    public KrigingParameters getRandomizedParameters(Random random) 
    {
        return new KrigingParameters(
            _removeOutliers.getRandomParameter(random));
    }

    @Override
    public KrigingParameters clone() 
    {
        return new KrigingParameters(_removeOutliers.clone());
    }
}
