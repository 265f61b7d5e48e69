package com.mibetix.hms.opt.application.runnable;

import com.mibetix.hms.application.Application;
import com.mibetix.hms.application.Site;
import com.mibetix.hms.core.StackTraceToString;
import com.mibetix.hms.core.datatype.table.Column;
import com.mibetix.hms.core.datatype.table.DoubleColumn;
import com.mibetix.hms.core.datatype.table.MutableTable;
import com.mibetix.hms.core.datatype.table.ParameterPointTableImpl;
import com.mibetix.hms.core.datatype.table.TableUtilities;
import com.mibetix.hms.core.ga.EMOParameters;
import com.mibetix.hms.core.ga.EMOUnconstrainedNsgaPopulation;
import com.mibetix.hms.core.gui.ProgressMonitorFrame;
import com.mibetix.hms.core.ltmo.AddUnsampledLocations;
import com.mibetix.hms.core.ltmo.GenSamplingLocationFrequencySpace;
import com.mibetix.hms.core.ltmo.GetTableSubsetByFrequency;
import com.mibetix.hms.core.ltmo.GetUniqueGeoLocations;
import com.mibetix.hms.core.ltmo.ImageInfoTable;
import com.mibetix.hms.core.ltmo.LTMOUtilities;
import com.mibetix.hms.core.ltmo.TagUsedSamples;
import com.mibetix.hms.core.ltmo.gui.ImageUtilities;
import com.mibetix.hms.core.ltmo.gui.plume.FalseColorMapping;
import com.mibetix.hms.core.ltmo.gui.plume.LinearColorMapping;
import com.mibetix.hms.core.ltmo.gui.plume.PlumeFrame;
import com.mibetix.hms.core.ltmo.gui.plume.PlumeImage;
import com.mibetix.hms.core.ltmo.objectives.ErrorRatioCalculator;
import com.mibetix.hms.core.prediction.convexhull.ConvexHull;
import com.mibetix.hms.opt.application.SOApplication;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Creates the plume images that a PlumeFrame compares and hands them to the frame. Row 0 interpolates
 * the samples of the max-sampling plan (every location at its most frequent allowed period), row i
 * those kept by plan individuals[i-1] of the population, for every enabled COC and valid date, with
 * the site's model and transformation as the model visualization does. A date for which a plan keeps
 * too few samples to fit the model gets no image in that row.
 */
public class PlumeGenerator implements Runnable
{
	private static final String PLUME_GENERATION_TITLE = "Plume Generation";
	private final int[] _individuals;
	private final EMOUnconstrainedNsgaPopulation _population;
	private final PlumeFrame _frame;
	private final ProgressMonitorFrame _progressMonitor;

	public PlumeGenerator(int[] individuals, EMOUnconstrainedNsgaPopulation pop, PlumeFrame frame,
			ProgressMonitorFrame pm)
	{
		_individuals = individuals;
		_population = pop;
		_frame = frame;
		_progressMonitor = pm;
	}

	@Override
	public void run()
	{
		final Site site = _frame._thisSite;
		final int numCOCs = site._numEnabledCOCs;
		// Read once, so a Recalculate with other values does not change a running computation
		final int imageWidth = _frame._imageWidth;
		final int borderPadding = _frame._borderPadding;
		try
		{
			if (Thread.currentThread().getPriority() > 4)
				Thread.currentThread().setPriority(Thread.currentThread().getPriority() - 4);
			final ParameterPointTableImpl[] plans = getPlans(site);
			final int numRows = plans.length;
			int contamsAndDates = 0;
			int counter = -1;
			for (int i = 0; i < numCOCs; i++)
			{
				counter = site.findNextEnabledCOC(counter);
				contamsAndDates += site._numValidDates[counter];
			}
			// Each COC/date pair gets an even share: 5% for the hull filtering of the grid all rows
			// share, 95% split among the rows' predictions.
			final double workInterval = SOApplication.NUM_GRADATIONS / contamsAndDates;
			final double rowInterval = workInterval * .95 / numRows;
			_progressMonitor.update(_frame, "Plumes", "Generating plumes", "Initializing...", 0,
					SOApplication.NUM_GRADATIONS);
			_progressMonitor.setMillisToPopup(0);
			_progressMonitor.setMillisToDecideToPopup(0);
			final MutableTable[][] inputData = GetTableSubsetByFrequency.divideTableBySamplingPeriod(site);
			final MutableTable geoLocations = GetUniqueGeoLocations.getUniqueGeoLocations(site, true);
			final ConvexHull hull = ConvexHull.calculateHull(geoLocations, new int[] { 1, 2 });
			final int minNumSamples = site._modelType.equals(Application.IDW_STRING) ? SOApplication.MIN_NUM_SAMPLES_IDW
					: SOApplication.MIN_NUM_SAMPLES_KRIGING;
			final MutableTable[][][] imageTables = new MutableTable[numRows][numCOCs][];
			final MutableTable[][][] sampleTables = new MutableTable[numRows][numCOCs][];
			final ImageInfoTable[][][] infoTables = new ImageInfoTable[numRows][numCOCs][];
			counter = -1;
			for (int i = 0; i < numCOCs; i++)
			{
				counter = site.findNextEnabledCOC(counter);
				final int numDates = site._numValidDates[counter];
				for (int r = 0; r < numRows; r++)
				{
					imageTables[r][i] = new MutableTable[numDates];
					sampleTables[r][i] = new MutableTable[numDates];
					infoTables[r][i] = new ImageInfoTable[numDates];
				}
				for (int j = 0; j < numDates; j++)
				{
					final double date = site._validDates[counter][j];
					_progressMonitor.setNote0(site._enabledCOCStrings[i] + " - "
							+ site._dateStrings[TableUtilities.getDoubleRowIndex(date, site._dates)]);
					// The samples of this date with time and location as inputs, the subset source of
					// every plan
					final MutableTable dateTable = inputData[i][j];
					dateTable.setInputFeatures(new int[] { 0, 2, 3 });
					dateTable.setOutputFeatures(new int[] { site._numNonConcentrationColumns });
					// With the unsampled locations added, the image extent and labels are the same for
					// every row
					final MutableTable locationTable = dateTable.clone();
					AddUnsampledLocations.addUnsampledLocations(locationTable, geoLocations, date, true, site._nameMap);
					final MutableTable[] tables = ImageUtilities.createImageTables(locationTable, imageWidth, borderPadding);
					final String label = site._cocNames[counter] + " - "
							+ LTMOUtilities.convertToGregorianDate(date, LTMOUtilities.longFormat);
					tables[2].setLabel(label);
					MutableTable grid = tables[0];
					final double[] vals = new double[grid.getNumRows()];
					Arrays.fill(vals, date);
					grid = MutableTable.appendColumns(
							(new MutableTable(new Column[] { new DoubleColumn(vals) })).setColumnLabel("Date", 0), grid);
					grid.selectAttributes(new String[] { "EastCoordinate", "NorthCoordinate" }, new String[] {});
					MutableTable.addUniformColumn(grid, false, true, 0.0d, "Output");
					ConvexHull.filterByConvexHull(grid, hull, workInterval * .05);
					grid.setInputFeatures(new int[] { 1, 2 });
					for (int r = 0; r < numRows; r++)
					{
						final MutableTable trainTable = GetTableSubsetByFrequency.getTableSubsetByFrequency(dateTable,
								plans[r], false, site);
						trainTable.setInputFeatures(new int[] { 2, 3 });
						if (trainTable.getNumRows() >= minNumSamples)
						{
							final MutableTable taggedTable = locationTable.clone();
							TagUsedSamples.addUsedInSchemeColumn(taggedTable, plans[r], site);
							sampleTables[r][i][j] = ImageUtilities.processLabels(
									MutableTable.appendColumns(taggedTable, tables[1]), geoLocations, numCOCs,
									site._numNonConcentrationColumns);
							infoTables[r][i][j] = (ImageInfoTable) tables[2];
							imageTables[r][i][j] = ImageUtilities.convertTable(
									predict(site, i, trainTable, grid.clone(), rowInterval), 2 * borderPadding + imageWidth);
							imageTables[r][i][j].setLabel(label);
							sampleTables[r][i][j].setLabel(label);
						}
						else
						{
							_progressMonitor.incrementProgress(rowInterval);
						}
						if (Thread.interrupted() || _progressMonitor.isCancelled())
							throw new InterruptedException();
					}
				}
			}
			// Ranges skip the missing images; each COC gets a linear color map over its own range
			final double[][] ranges = new double[numCOCs][];
			final FalseColorMapping[] colorMaps = new FalseColorMapping[numCOCs];
			for (int i = 0; i < numCOCs; i++)
			{
				ranges[i] = ImageUtilities.getRange(imageTables, i);
				colorMaps[i] = new LinearColorMapping(ranges[i][0], ranges[i][1]);
			}
			final double[] range = ImageUtilities.getRange(imageTables);
			// Each [row][COC] array holds the images that exist; PlumeTable finds them by date and
			// reports too little sampling for the dates without one.
			final PlumeImage[][][] plumes = new PlumeImage[numRows][numCOCs][];
			for (int r = 0; r < numRows; r++)
				for (int i = 0; i < numCOCs; i++)
				{
					final ArrayList<PlumeImage> images = new ArrayList<PlumeImage>();
					for (int j = 0; j < imageTables[r][i].length; j++)
						if (imageTables[r][i][j] != null)
							images.add(new PlumeImage(imageTables[r][i][j], sampleTables[r][i][j], infoTables[r][i][j],
									colorMaps[i], imageTables[r][i][j].getLabel(), borderPadding));
					plumes[r][i] = images.toArray(new PlumeImage[images.size()]);
				}
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					_frame.updatePlumes(plumes, ranges, range, colorMaps);
					Application.setDefaultCursor(_frame);
					Application.setDefaultCursor();
				}
			});
		}
		catch (Exception e)
		{
			_progressMonitor.closeMonitor();
			final boolean cancelled = e instanceof InterruptedException || _progressMonitor.isCancelled();
			final Exception failure = e;
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					Application.setDefaultCursor(_frame);
					Application.setDefaultCursor();
					// Before its first plumes the frame is hidden and holds the main frame disabled
					if (!_frame.isVisible())
						_frame.close();
					if (!cancelled && !Application._exiting)
						JOptionPane.showMessageDialog(_frame.isVisible() ? _frame : Application.MAIN_FRAME,
								"Plume generation not successful." + StackTraceToString.convertStackTraceToString(failure, 5),
								PLUME_GENERATION_TITLE + " Error", JOptionPane.ERROR_MESSAGE);
				}
			});
		}
	}

	/**
	 * Row 0 is the max-sampling plan, row i plan _individuals[i-1]: the gene columns of its population
	 * table row, named by the location keys the genes were built from.
	 */
	private ParameterPointTableImpl[] getPlans(Site site)
	{
		final ParameterPointTableImpl[] plans = new ParameterPointTableImpl[_individuals.length + 1];
		plans[0] = EMOParameters.convertSpaceToEMOParameters(
				GenSamplingLocationFrequencySpace.genSamplingFrequencySpace(site._validSamplingLocationCoordinateStrings,
						site._samplingLocationConstraints)).getMaxSamplingIndividual();
		final MutableTable table = _population.getTable();
		final int numGenes = site._numValidSamplingLocations;
		for (int i = 0; i < _individuals.length; i++)
		{
			final double[] genes = new double[numGenes];
			for (int k = 0; k < numGenes; k++)
				genes[k] = table.getDouble(_individuals[i], k);
			plans[i + 1] = new ParameterPointTableImpl(site._validSamplingLocationCoordinateStrings, genes);
		}
		return plans;
	}

	/**
	 * Fits the site's model for enabled COC cocIndex to the training samples and predicts the grid;
	 * grid cells outside the hull (its training examples) are left blank.
	 */
	private static MutableTable predict(Site site, int cocIndex, MutableTable trainTable, MutableTable grid,
			double workInterval) throws Exception
	{
		ErrorRatioCalculator.predict(trainTable, grid, site, cocIndex, workInterval);
		for (int i = 0; i < grid.getNumTrainExamples(); i++)
			grid.setTrainPredictionDouble(Double.NaN, i, 0);
		return grid;
	}
}
