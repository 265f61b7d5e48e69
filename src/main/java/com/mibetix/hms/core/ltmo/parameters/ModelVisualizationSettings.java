/*
 * Defines the image and ordinary kriging settings for plume map output as parameter objects, each
 * with a label, HTML tooltip, default and constraint, and gathers them into _params in a fixed
 * order that ModelVisualizationSettingsPanel relies on. The first two entries control the image
 * size and border; the other four tune kriging. isAllDefaults looks only at those four, which
 * matches the panel's split between image-only changes and changes it flags as needing
 * recalculation.
 */
package com.mibetix.hms.core.ltmo.parameters;

import com.mibetix.hms.core.datatype.parameter.BooleanDoubleParameter;
import com.mibetix.hms.core.datatype.parameter.BooleanParameter;
import com.mibetix.hms.core.datatype.parameter.IntegerParameter;
import com.mibetix.hms.core.datatype.parameter.constraint.BoundType;
import com.mibetix.hms.core.datatype.parameter.constraint.DualBoundConstraint;
import com.mibetix.hms.core.datatype.parameter.interfaces.ParameterInterface;

import java.io.Serializable;

public class ModelVisualizationSettings implements Serializable {

  private static final long serialVersionUID = -5753268605155648733L;
  public static final String RESOLUTION_TIP =
      "This is the # of pixels wide the plume map image will be.";
  public static final String BORDER_TIP =
      "<html>The number of pixels around the convex hull which will be drawn."
          + "<br>If sampling location names are being cut off the edge of the"
          + " image, increase this value.</html>";
  /**
   * Used as both bounds of _verticalSlices, whose default of 200 lies between them.
   */
  public static final int MIN_VERTICAL_SLICES = 50;
  public static final int MAX_VERTICAL_SLICES = 1000;
  /**
   * _borderPadding repeats these values as the literals 2 and 500 instead of naming these
   * constants, so a change here must be copied there.
   */
  public static final int MIN_BORDER = 2;
  public static final int MAX_BORDER = 500;
  /**
   * Image width in pixels, as its tooltip says; default 200.
   */
  public final IntegerParameter _verticalSlices = new IntegerParameter(
      "# of vertical slices for image",
      ModelVisualizationSettings.RESOLUTION_TIP, 200,
      new DualBoundConstraint<Integer>(MIN_VERTICAL_SLICES,
          BoundType.LESS_THAN_OR_EQUAL, MAX_VERTICAL_SLICES,
          BoundType.LESS_THAN_OR_EQUAL));
  public final IntegerParameter _borderPadding =
      new IntegerParameter("# of border slices ",
          ModelVisualizationSettings.BORDER_TIP, 10,
          new DualBoundConstraint<Integer>(2, BoundType.LESS_THAN_OR_EQUAL, 500,
              BoundType.LESS_THAN_OR_EQUAL));
  /**
   * Disabled by default; when enabled, its 0.5 default is the fractional change limit the tooltip
   * describes, with bounds of 0.0 and 1.0.
   */
  public final BooleanDoubleParameter _removeOutliers =
      new BooleanDoubleParameter(
          "Remove Kriging Outlier Sample(s) (Advanced users only)",
          "<html>When <i>Ordinary Kriging</i> is selected as the model type,"
              + " this parameter determines <br>if the algorithm will"
              + " iteratively remove the highest concentration values until"
              + "<br>no lag changes by more than this fractional value.</html>",
          false, 0.5, new DualBoundConstraint<Double>(0.0, BoundType.LESS_THAN,
              1.0, BoundType.LESS_THAN));
  /**
   * The label and tooltip each splice in a character built from a Unicode code point with
   * Character.toChars; default 100 pairs, bounds 1 and 1000.
   */
  public final IntegerParameter _numPairsPerLag =
      new IntegerParameter(
          "# of Kriging h, "
              + (new String(Character.toChars(0x0263))) + "# of (h) pairs per experimental variogram lag" + " (Advanced users only)",
          "<html>When <i>Ordinary Kriging</i> is selected as the model type,"
              + " this parameter influences how many lags<br>will be created"
              + " in experimental variograms.  The number of lags is equal to"
              + " the total number of h, "+(new String(Character.toChars(0x0263)))+"(h) <br>pairs which are created by the data divided by"
              + " the number of pairs per lag.</html>",
          100, new DualBoundConstraint<Integer>(1, BoundType.LESS_THAN_OR_EQUAL,
              1000, BoundType.LESS_THAN_OR_EQUAL));
  /**
   * true selects the mean for each lag, false the median.
   */
  public final BooleanParameter _meanOrMedian =
      new BooleanParameter(
          "Use means to create lags (Advanced users only)",
          "<html>If selected, when creating lags, the <b>mean</b> of the"
              + " experimental variogram points within a lag"
              + "<br>will be used as the substitute data point for that lag."
              + "<p>If unselected, the <b>median</b> of the experimental"
              + " variogram points will be used" + " instead.<p>NOTE: data which"
              + " contains a very large number of one value (such as a small"
              + " non-detect value) <br>should always use the mean to help"
              + " insure that an experimental variogram can be created.</html>",
          true);
  /**
   * Disabled by default, with 0.5 as its fraction of the largest distance between monitoring
   * points.
   */
  public final BooleanDoubleParameter _variogramRangeCutoff =
      new BooleanDoubleParameter(
          "Limit Kriging experimental variogram range (Advanced users only)",
          "<html>When <i>Ordinary Kriging</i> is selected as the model type,"
              + " this parameter determines <br>if the experimental variogram"
              + " range will be limited.  If selected, the value entered is the"
              + " distance range fractional cutoff <br>used when creating"
              + " experimental variograms.  This fractional number times the"
              + " <br>distance between the two monitoring points furthest away"
              + " from each other is used as the largest distance <br>which will"
              + " be included in experimental variograms.</html>",
          false, 0.5, new DualBoundConstraint<Double>(0.0, BoundType.LESS_THAN,
              1.0, BoundType.LESS_THAN));

  /**
   * Must stay declared after the fields it lists, since Java runs field initializers in textual
   * order and an earlier position would store nulls. Indexes 0 and 1 must remain the image size
   * and border, because the panel counts a change at any later index as needing recalculation.
   */
  public final ParameterInterface<?>[] _params = { _verticalSlices,
      _borderPadding, _removeOutliers, _numPairsPerLag, _meanOrMedian,
      _variogramRangeCutoff };

  /**
   * Compares each later parameter's default and current value with == and skips _verticalSlices
   * and _borderPadding, so a change to only the image size or border still reports true.
   */
  public boolean isAllDefaults() {
    if (_removeOutliers.getDefaultValue() == _removeOutliers.getValue()
        && _numPairsPerLag.getDefaultValue() == _numPairsPerLag.getValue()
        && _meanOrMedian.getDefaultValue() == _meanOrMedian.getValue()
        && _variogramRangeCutoff.getDefaultValue() == _variogramRangeCutoff
            .getValue()) {
      return true;
    } else {
      return false;
    }
  }
}
