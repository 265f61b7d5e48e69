package com.mibetix.hms.core.ltmo.objectives;

import com.mibetix.hms.application.Application;
import com.mibetix.hms.application.Site;
import com.mibetix.hms.core.datatype.parameter.optimization.DoubleOptimizationParameter;
import com.mibetix.hms.core.datatype.table.Column;
import com.mibetix.hms.core.datatype.table.DoubleColumn;
import com.mibetix.hms.core.datatype.table.MutableTable;
import com.mibetix.hms.core.datatype.table.ParameterPointTableImpl;
import com.mibetix.hms.core.datatype.table.transform.LogarithmicTransformation;
import com.mibetix.hms.core.datatype.table.transform.QuantileTransformation;
import com.mibetix.hms.core.datatype.table.transform.RankingTransformation;
import com.mibetix.hms.core.datatype.table.transform.ReversibleTransformation;
import com.mibetix.hms.core.ga.EMOParameters;
import com.mibetix.hms.core.ltmo.GenSamplingLocationFrequencySpace;
import com.mibetix.hms.core.ltmo.GetTableSubsetByFrequency;
import com.mibetix.hms.core.ltmo.parameters.ModelVisualizationSettings;
import com.mibetix.hms.core.prediction.model.Model;
import com.mibetix.hms.core.prediction.model.idw.IDWModel;
import com.mibetix.hms.core.prediction.model.kriging.KrigingModel;
import com.mibetix.hms.core.prediction.model.parameters.IDWParameters;
import com.mibetix.hms.opt.application.SOApplication;

import java.util.Arrays;

/**
 * The Error Ratio of a sampling plan for one COC. On each valid date of the COC the site's model
 * and transform, built as the model visualization builds them, interpolate from the samples the
 * plan keeps to every sample the plan drops. The mean absolute error there is divided by the mean
 * absolute leave-one-out error of the maximum-sampling plan at the same samples, so a ratio of 1
 * means the plan estimates the dropped samples as well as the full network estimates each of its
 * own samples from the others. Only samples the maximum-sampling plan takes are compared. A date
 * on which the plan drops none of them has ratio 0, and the COC's ratio is the mean over its
 * dates.
 * <p>
 * Kriging needs SOApplication.MIN_NUM_SAMPLES_KRIGING samples; with fewer, inverse distance
 * weighting with its default power interpolates instead. With no sample at all the estimate is 0,
 * that is, nothing is known to be present. Where the maximum-sampling plan reproduces every
 * compared sample exactly, the ratio is 0 if the plan does too and infinite otherwise.
 * <p>
 * The leave-one-out interpolations are cached in the tables of
 * {@link EMOParameters#getMaxSamplingIndividualInterps(Site)}, location key and estimate per row,
 * and built again when the site or the data and settings they depend on change.
 */
public class ErrorRatioCalculator extends ObjectiveCalculator
{
	private static final long serialVersionUID = -3702066004010101582L;

	/**
	 * Relative size below which an estimate's difference from the measured value counts as
	 * floating-point rounding, so a baseline that reproduces the data exactly does not turn rounding
	 * noise into a huge ratio.
	 */
	private static final double ROUNDING_TOLERANCE = 1e-9;

	private transient Baseline _baseline = null;

	@Override
	public double calculate(ParameterPointTableImpl plan, Site site, int cocIndex)
	{
		if (cocIndex < 0 || cocIndex >= site._enabledCOCs.length || !site._enabledCOCs[cocIndex])
			throw new IllegalArgumentException("COC " + cocIndex + " is not enabled");
		// Model settings and cached tables are indexed by the COC's position among enabled COCs.
		int enabledIndex = 0;
		for (int i = 0; i < cocIndex; i++)
			if (site._enabledCOCs[i])
				enabledIndex++;
		int numDates = site._numValidDates[cocIndex];
		if (numDates == 0)
			return 0.0;
		try
		{
			Baseline baseline = getBaseline(site);
			double sum = 0.0;
			for (int j = 0; j < numDates; j++)
				sum += dateRatio(plan, site, enabledIndex, baseline._dateTables[enabledIndex][j],
						baseline._interps[enabledIndex][j]);
			return sum / numDates;
		}
		catch (InterruptedException e)
		{
			// A cancelled progress monitor stops kriging this way; the interrupt is kept for the
			// thread running the optimization.
			Thread.currentThread().interrupt();
			throw new IllegalStateException("Error Ratio calculation interrupted", e);
		}
	}

	/**
	 * The ratio on one date: the plan's interpolation error at the samples it drops over the
	 * cached maximum-sampling leave-one-out error at the same samples.
	 */
	private static double dateRatio(ParameterPointTableImpl plan, Site site, int enabledIndex, MutableTable dateTable,
			MutableTable interps) throws InterruptedException
	{
		MutableTable kept = GetTableSubsetByFrequency.getTableSubsetByFrequency(dateTable, plan, false, site);
		MutableTable dropped = GetTableSubsetByFrequency.getTableSubsetByFrequency(dateTable, plan, true, site);
		int numDropped = dropped.getNumRows();
		double[] xs = new double[numDropped];
		double[] ys = new double[numDropped];
		double[] actuals = new double[numDropped];
		double[] baselineEstimates = new double[numDropped];
		int numCompared = 0;
		for (int i = 0; i < numDropped; i++)
		{
			String key = locationKey(dropped, i);
			for (int r = 0; r < interps.getNumRows(); r++)
			{
				if (interps.getString(r, 0).equals(key))
				{
					xs[numCompared] = dropped.getDouble(i, 2);
					ys[numCompared] = dropped.getDouble(i, 3);
					actuals[numCompared] = dropped.getOutputDouble(i, 0);
					baselineEstimates[numCompared] = interps.getDouble(r, 1);
					numCompared++;
					break;
				}
			}
		}
		if (numCompared == 0)
			return 0.0;
		double[] estimates = interpolate(kept, Arrays.copyOf(xs, numCompared), Arrays.copyOf(ys, numCompared), site,
				enabledIndex);
		double planError = 0.0;
		double baselineError = 0.0;
		for (int i = 0; i < numCompared; i++)
		{
			planError += absoluteError(estimates[i], actuals[i]);
			baselineError += absoluteError(baselineEstimates[i], actuals[i]);
		}
		// Both sums run over the same samples, so their ratio is the ratio of the mean errors.
		if (baselineError == 0.0)
			return planError == 0.0 ? 0.0 : Double.POSITIVE_INFINITY;
		return planError / baselineError;
	}

	private static double absoluteError(double estimate, double actual)
	{
		double error = Math.abs(estimate - actual);
		return error <= ROUNDING_TOLERANCE * Math.max(Math.abs(estimate), Math.abs(actual)) ? 0.0 : error;
	}

	/**
	 * The key a plan labels this row's location with, as the sampling location coordinate strings
	 * are built.
	 */
	private static String locationKey(MutableTable table, int row)
	{
		return table.getDouble(row, 2) + "," + table.getDouble(row, 3);
	}

	/**
	 * Estimates the COC at the given points from the samples of train, with the site's transform
	 * and model for the enabled COC at enabledIndex, as the model visualization fits them.
	 */
	private static double[] interpolate(MutableTable train, double[] xs, double[] ys, Site site, int enabledIndex)
			throws InterruptedException
	{
		double[] estimates = new double[xs.length];
		if (train.getNumRows() == 0)
			return estimates;
		MutableTable subsetTable = train.clone();
		subsetTable.setInputFeatures(new int[] { 2, 3 });
		subsetTable.setOutputFeatures(new int[] { site._numNonConcentrationColumns });
		MutableTable points = new MutableTable(new Column[] { new DoubleColumn(xs, "EastCoordinate"),
				new DoubleColumn(ys, "NorthCoordinate") });
		points.setInputFeatures(new int[] { 0, 1 });
		MutableTable.addUniformColumn(points, false, true, 0.0d, "Output");
		points.setTest();
		predict(subsetTable, points, site, enabledIndex, 0.0);
		for (int i = 0; i < estimates.length; i++)
			estimates[i] = points.getTestPredictionDouble(i, 0);
		return estimates;
	}

	/**
	 * Fits the site's transform and model for the enabled COC at enabledIndex to train (whose inputs
	 * and output are set; it is transformed in place) and predicts the test rows of points, back in
	 * concentration units. Kriging with fewer samples than it needs falls back to inverse distance
	 * weighting at its default power.
	 */
	public static void predict(MutableTable train, MutableTable points, Site site, int enabledIndex,
			double workInterval) throws InterruptedException
	{
		ReversibleTransformation transformation = null;
		if (site._transformOn)
		{
			if (site._transformType.equals(Application.QUANTILE_TRANSFORM_STRING))
				transformation = new QuantileTransformation(train);
			else if (site._transformType.equals(Application.RANKING_TRANSFORM_STRING))
				transformation = new RankingTransformation(train);
			else
				transformation = new LogarithmicTransformation();
			transformation.transform(train);
		}
		Model model;
		if (site._modelType.equals(Application.IDW_STRING))
			model = new IDWModel(train, (IDWParameters) site._IDWmodelParameters[enabledIndex]);
		else if (train.getNumRows() < SOApplication.MIN_NUM_SAMPLES_KRIGING)
			model = new IDWModel(train, new IDWParameters());
		else
		{
			ModelVisualizationSettings settings = site._visualizationSettings;
			model = new KrigingModel(train, site._bivariateFunctionParameters[enabledIndex],
					settings._numPairsPerLag.getValue().intValue(), settings._removeOutliers,
					settings._variogramRangeCutoff, settings._meanOrMedian.getValue().booleanValue());
		}
		model.predict(points, site._transformOn && site._transformType.equals(Application.LOGARITHMIC_TRANSFORM_STRING),
				workInterval);
		if (transformation != null)
			transformation.untransform(points);
	}

	private synchronized Baseline getBaseline(Site site) throws InterruptedException
	{
		String settings = describeSettings(site);
		if (_baseline == null || _baseline._site != site || _baseline._samplingData != site._samplingData
				|| !_baseline._settings.equals(settings))
			_baseline = new Baseline(site, settings);
		return _baseline;
	}

	/**
	 * Everything besides the data table that the date tables and leave-one-out estimates depend on.
	 */
	private static String describeSettings(Site site)
	{
		StringBuilder settings = new StringBuilder();
		settings.append(site._domain).append('|').append(site._modelType).append('|').append(site._transformOn)
				.append('|').append(site._transformType).append('|').append(Arrays.toString(site._enabledCOCs))
				.append('|').append(Arrays.deepToString(site._excludedDates)).append('|')
				.append(Arrays.deepToString(site._excludedSamplingLocations)).append('|')
				.append(Arrays.toString(site._validSamplingLocationCoordinateStrings)).append('|')
				.append(Arrays.toString(site._samplingLocationConstraints.getMaximums()));
		for (int e = 0; e < site._numEnabledCOCs; e++)
		{
			settings.append('|');
			if (site._modelType.equals("Inverse Distance Weighting"))
				settings.append(((IDWParameters) site._IDWmodelParameters[e])._distanceWeightingPower.getValue());
			else
				for (DoubleOptimizationParameter parameter : site._bivariateFunctionParameters[e])
					settings.append(parameter.getValue()).append(',');
		}
		ModelVisualizationSettings visualization = site._visualizationSettings;
		settings.append('|').append(visualization._numPairsPerLag.getValue()).append('|')
				.append(visualization._removeOutliers.getValue()).append(visualization._removeOutliers.getNumericValue())
				.append('|').append(visualization._variogramRangeCutoff.getValue())
				.append(visualization._variogramRangeCutoff.getNumericValue()).append('|')
				.append(visualization._meanOrMedian.getValue());
		return settings.toString();
	}

	/**
	 * The site's samples split by enabled COC and valid date, and the maximum-sampling plan's
	 * leave-one-out estimate at every sample it keeps.
	 */
	private static final class Baseline
	{
		final Site _site;
		final MutableTable _samplingData;
		final String _settings;
		final MutableTable[][] _dateTables;
		final MutableTable[][] _interps;

		Baseline(Site site, String settings) throws InterruptedException
		{
			_site = site;
			_samplingData = site._samplingData;
			_settings = settings;
			_dateTables = GetTableSubsetByFrequency.divideTableBySamplingPeriod(site);
			_interps = EMOParameters.getMaxSamplingIndividualInterps(site);
			ParameterPointTableImpl maxSamplingPlan = EMOParameters.convertSpaceToEMOParameters(
					GenSamplingLocationFrequencySpace.genSamplingFrequencySpace(
							site._validSamplingLocationCoordinateStrings, site._samplingLocationConstraints))
					.getMaxSamplingIndividual();
			for (int e = 0; e < _dateTables.length; e++)
			{
				for (int j = 0; j < _dateTables[e].length; j++)
				{
					MutableTable dateTable = _dateTables[e][j];
					dateTable.setInputFeatures(new int[] { 0, 2, 3 });
					dateTable.setOutputFeatures(new int[] { site._numNonConcentrationColumns });
					MutableTable kept = GetTableSubsetByFrequency.getTableSubsetByFrequency(dateTable, maxSamplingPlan,
							false, site);
					int numKept = kept.getNumRows();
					MutableTable interps = _interps[e][j];
					interps.addRows(numKept);
					for (int r = 0; r < numKept; r++)
					{
						int[] others = new int[numKept - 1];
						for (int i = 0, k = 0; i < numKept; i++)
							if (i != r)
								others[k++] = i;
						double estimate = interpolate(new MutableTable(kept, others), new double[] { kept.getDouble(r, 2) },
								new double[] { kept.getDouble(r, 3) }, site, e)[0];
						interps.setString(locationKey(kept, r), r, 0);
						interps.setDouble(estimate, r, 1);
					}
				}
			}
		}
	}
}
