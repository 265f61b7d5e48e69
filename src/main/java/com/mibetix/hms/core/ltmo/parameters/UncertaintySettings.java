/*
 * Defines the parameters for an uncertainty model building run, each with a label, tooltip,
 * default and constraint. It lists them in _params for UncertaintySettingsPanel, which reaches
 * this object through the application's current site. Image size and border come first, then the
 * settings for iterations, cross-validation, reserved data, stabilization, optimization target,
 * output statistic and random seed.
 */
package com.mibetix.hms.core.ltmo.parameters;

import com.mibetix.hms.core.datatype.parameter.BooleanIntegerParameter;
import com.mibetix.hms.core.datatype.parameter.BooleanParameter;
import com.mibetix.hms.core.datatype.parameter.DoubleParameter;
import com.mibetix.hms.core.datatype.parameter.IntegerParameter;
import com.mibetix.hms.core.datatype.parameter.constraint.BoundType;
import com.mibetix.hms.core.datatype.parameter.constraint.DualBoundConstraint;
import com.mibetix.hms.core.datatype.parameter.constraint.LowerBoundConstraint;
import com.mibetix.hms.core.datatype.parameter.interfaces.ParameterInterface;

import java.io.Serializable;

public class UncertaintySettings implements Serializable {

  private static final long serialVersionUID = -5753268605155648733L;
  public static final String RESOLUTION_TIP =
      "This is the # of pixels wide the plume map image will be.";
  public static final String BORDER_TIP =
      "<html>The number of pixels around the convex hull which will be drawn."
          + "<br>If sampling location names are being cut off the edge of the"
          + " image, increase this value.</html>";
  /**
   * Default width 100, within bounds of 50 and 1000.
   */
  public final IntegerParameter _verticalSlices =
      new IntegerParameter(
          "# of vertical slices for image",
          UncertaintySettings.RESOLUTION_TIP,
          100,
          new DualBoundConstraint<Integer>(50, BoundType.LESS_THAN_OR_EQUAL,
              1000, BoundType.LESS_THAN_OR_EQUAL));
  public final IntegerParameter _borderPadding =
      new IntegerParameter(
          "# of border slices ",
          UncertaintySettings.BORDER_TIP,
          10,
          new DualBoundConstraint<Integer>(2, BoundType.LESS_THAN_OR_EQUAL, 500,
              BoundType.LESS_THAN_OR_EQUAL));
  /**
   * Only a lower bound of 10; no upper limit is set on the count evaluated per iteration.
   */
  public final IntegerParameter _numRandomParams =
      new IntegerParameter(
          "# of Random Parameters (Advanced users only)",
          "# of parameters which will be evaluated per iteration.",
          100,
          new LowerBoundConstraint<Integer>(10, BoundType.LESS_THAN_OR_EQUAL));
  /**
   * Off by default, which per the tooltip means leave-one-out cross-validation; when on, its value
   * is the fold count N, default 10.
   */
  public final BooleanIntegerParameter _numFolds =
      new BooleanIntegerParameter(
          "Use n-fold cross-validation (Advanced users only)",
          "<html>If unselected, use leave-one-out cross validation.  If selected, use n-fold cross validation, <br>and specify the # of subsets (aka folds) into which the non-reserve data will be split into.<br>Each iteration of the model building process uses (N - 1) folds out of a total N folds for training, <br>and the remaining fold for testing. </html>",
          false, 10,
          new DualBoundConstraint<Integer>(2, BoundType.LESS_THAN_OR_EQUAL, 2,
              BoundType.LESS_THAN_OR_EQUAL));
  /**
   * Holds a fraction of the data, default 0.1, with bounds of 0.0 and 1.0.
   */
  public final DoubleParameter _reserveDataPercentage =
      new DoubleParameter(
          "Reserve data fraction (Advanced users only)",
          "Fraction of data which will be reserved for validation.",
          0.1,
          new DualBoundConstraint<Double>(0.0, BoundType.LESS_THAN, 1.0,
              BoundType.LESS_THAN));
  /**
   * Default 0.01, the fractional stability required over two consecutive iterations, as its
   * tooltip says.
   */
  public final DoubleParameter _stabilizationValue = new DoubleParameter(
      "Stabilization fraction (Advanced users only)",
      "<html>The model building process is considered complete when the output "
          + "values have stabilized to within this fractional value for two consecutive iterations.</html>",
      0.01, new DualBoundConstraint<Double>(0.0, BoundType.LESS_THAN, 1.0,
          BoundType.LESS_THAN));
  /**
   * true optimizes for average error, false for maximum error.
   */
  public final BooleanParameter _averageError = new BooleanParameter(
      "Optimize for lowest average error (Advanced users only)",
      "<html>If this is checked, optimize for the lowest average error.<br>If unchecked, optimize for the lowest maximum error.</html>",
      true);
  /**
   * true computes the coefficient of variation, false the standard deviation.
   */
  public final BooleanParameter _cvOrSD = new BooleanParameter(
      "Calculate Coefficient of Variation or Standard Deviation (Advanced users only)",
      "<html>If this is checked calculate CV; if unchecked, calculate SD.</html>",
      true);
  /**
   * Enabled by default with seed 347182 and a lower bound of 0.
   */
  public final BooleanIntegerParameter _randomSeed =
      new BooleanIntegerParameter(
          "Specify the random seed (Advanced users only)",
          "Specify the random seed for the model building run.",
          true, 347182, new LowerBoundConstraint<Integer>(0,
              BoundType.LESS_THAN));
  /**
   * Must follow the fields it names, since field initializers run in textual order and an earlier
   * position would store nulls; the panel walks the parameters in this order.
   */
  public final ParameterInterface<?>[] _params = { _verticalSlices,
      _borderPadding, _numRandomParams, _numFolds, _reserveDataPercentage,
      _stabilizationValue, _averageError, _cvOrSD, _randomSeed };
}
