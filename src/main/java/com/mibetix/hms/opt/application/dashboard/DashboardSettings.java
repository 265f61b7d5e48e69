package com.mibetix.hms.opt.application.dashboard;

import com.mibetix.hms.core.datatype.parameter.BooleanParameter;
import com.mibetix.hms.core.datatype.parameter.IntegerParameter;
import com.mibetix.hms.core.datatype.parameter.constraint.BoundType;
import com.mibetix.hms.core.datatype.parameter.constraint.DualBoundConstraint;
import com.mibetix.hms.core.datatype.parameter.interfaces.ParameterInterface;
import com.mibetix.hms.core.ltmo.gui.AxisRange;
import com.mibetix.hms.core.ltmo.gui.plume.PlumeFrame;
import com.mibetix.hms.core.ltmo.parameters.LTMOParameters;
import com.mibetix.hms.core.ltmo.parameters.ModelVisualizationSettings;

/**
 * Settings of the optimization results dashboard (MOViewPanel and the frames it opens): default plume
 * resolution and border for Compare Plumes, removal of duplicate individuals and the crowding column
 * of the details table. The label texts name the individuals as the caller does (e.g. "Plans").
 * The axis range edited by Zoom Settings is one instance shared by every dashboard.
 */
public class DashboardSettings {

	public static final AxisRange AXIS_RANGE = new AxisRange();

	public final IntegerParameter defaultPlumeResolution;
	public final IntegerParameter defaultPlumeBorder;
	public final BooleanParameter removeDuplicateIndividuals;
	public final BooleanParameter displayCrowding;

	/**
	 * Shown in the "Dashboard Settings" frame in this order.
	 */
	public final ParameterInterface<?>[] params;

	public DashboardSettings(String individualNamePlural, String individualName, String resolutionString,
			String detailsString) {
		defaultPlumeResolution = new IntegerParameter("Default " + resolutionString,
				ModelVisualizationSettings.RESOLUTION_TIP, 200, new DualBoundConstraint<Integer>(
						ModelVisualizationSettings.MIN_VERTICAL_SLICES, BoundType.LESS_THAN_OR_EQUAL,
						ModelVisualizationSettings.MAX_VERTICAL_SLICES, BoundType.LESS_THAN_OR_EQUAL));
		defaultPlumeBorder = new IntegerParameter("Default " + LTMOParameters.BORDER_STRING,
				ModelVisualizationSettings.BORDER_TIP, PlumeFrame.DEFAULT_BORDER_PADDING, new DualBoundConstraint<Integer>(
						ModelVisualizationSettings.MIN_BORDER, BoundType.LESS_THAN_OR_EQUAL,
						ModelVisualizationSettings.MAX_BORDER, BoundType.LESS_THAN_OR_EQUAL));
		removeDuplicateIndividuals = new BooleanParameter("Remove duplicate " + individualNamePlural,
				"<html>If selected, " + detailsString + " lists each distinct " + individualName.toLowerCase()
						+ " once,<br>even when several " + individualNamePlural.toLowerCase()
						+ " of the population are identical.</html>", true);
		displayCrowding = new BooleanParameter("Display crowding in " + detailsString,
				"<html>If selected, " + detailsString + " includes the crowding distance of each "
						+ individualName.toLowerCase() + ",<br>the measure the optimizer uses to keep "
						+ individualNamePlural.toLowerCase() + " spread along the front.</html>", false);
		params = new ParameterInterface<?>[] { defaultPlumeResolution, defaultPlumeBorder,
				removeDuplicateIndividuals, displayCrowding };
	}
}
