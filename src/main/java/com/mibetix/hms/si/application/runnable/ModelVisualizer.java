/*
 * Builds model-prediction images for every enabled COC and each of its valid dates, then shows
 * them in a visualization frame. When SIApplication.hasVisualizedModel is false, it first does the
 * full computation. That means splitting the site data by sampling period, finding the unique
 * locations and their convex hull, and, for each COC-date, fitting an IDW or kriging model to a
 * copy that may be transformed. The model then predicts onto a grid clipped to the hull. The
 * image, sample and info tables, per-COC ranges and linear color maps are stored on the shared
 * site object. Both paths then wrap the stored tables in PlumeImage objects and open the frame on
 * the Swing event thread.
 */
package com.mibetix.hms.si.application.runnable;

import com.mibetix.hms.application.Application;
import com.mibetix.hms.core.StackTraceToString;
import com.mibetix.hms.core.datatype.table.Column;
import com.mibetix.hms.core.datatype.table.DoubleColumn;
import com.mibetix.hms.core.datatype.table.MutableTable;
import com.mibetix.hms.core.datatype.table.ParameterPointTableImpl;
import com.mibetix.hms.core.datatype.table.TableUtilities;
import com.mibetix.hms.core.datatype.table.transform.LogarithmicTransformation;
import com.mibetix.hms.core.datatype.table.transform.QuantileTransformation;
import com.mibetix.hms.core.datatype.table.transform.RankingTransformation;
import com.mibetix.hms.core.datatype.table.transform.ReversibleTransformation;
import com.mibetix.hms.core.ga.EMOParameters;
import com.mibetix.hms.core.gui.ApplicationFrame;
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
import com.mibetix.hms.core.ltmo.gui.plume.PlumeImage;
import com.mibetix.hms.core.ltmo.gui.plume.VisualizationFrame;
import com.mibetix.hms.core.ltmo.parameters.domain.SamplingConstraints;
import com.mibetix.hms.core.prediction.convexhull.ConvexHull;
import com.mibetix.hms.core.prediction.model.Model;
import com.mibetix.hms.core.prediction.model.idw.IDWModel;
import com.mibetix.hms.core.prediction.model.kriging.KrigingModel;
import com.mibetix.hms.core.prediction.model.parameters.IDWParameters;
import com.mibetix.hms.si.application.SIApplication;

import java.awt.Cursor;
import java.util.Arrays;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Performs the processing and creates the finished plume images of the model visualization and then displays
 * the model visualization frame.
 */
public class ModelVisualizer implements Runnable
{
	public static final String MODEL_VIS_TITLE = "Model Visualization";
	final ApplicationFrame _applicationFrame;
	/**
	 * Read in a field initializer, so it is fixed when the visualizer is constructed; later
	 * enable/disable changes are not seen by this instance.
	 */
	final int _numCOCs = SIApplication._thisSite._numEnabledCOCs;

	public ModelVisualizer(final ApplicationFrame appFrame)
	{
		_applicationFrame = appFrame;
	}

	@Override
	public void run()
	{
		try
		{
			// When this is true the whole computation is skipped and the tables already stored on
			// the site are reused.
			if (!SIApplication.hasVisualizedModel())
			{
				if (Thread.currentThread().getPriority() > 4)
					Thread.currentThread().setPriority(Thread.currentThread().getPriority() - 4);
				Thread.currentThread().setName("Model Visualizer Thread");
				int contamsAndDates = 0;
				String[] outs = new String[_numCOCs];
				int counter = -1;
				// In this loop and the later ones, i is the position among enabled COCs (used for
				// the new arrays, _enabledCOCStrings and per-COC model parameters). Counter,
				// advanced from -1 by findNextEnabledCOC, indexes the site-wide arrays such as
				// _numValidDates and _cocNames.
				for (int i = 0; i < _numCOCs; i++)
				{
					counter = SIApplication._thisSite.findNextEnabledCOC(counter);
					contamsAndDates += SIApplication._thisSite._numValidDates[counter];
					outs[i] = SIApplication._thisSite._cocNames[counter];
				}
				// The progress total is 1E13, split evenly over all COC-date pairs; with 4 pairs
				// each gets 2.5E12, of which 5% is charged to hull filtering and 95% to
				// prediction.
				final double workInterval = 1E13 / contamsAndDates;
				Application.setDefaultCursor(_applicationFrame);
				Application.PROGRESS_MONITOR.update(_applicationFrame, "Model", "Visualizing model", "Initializing...",
						0, 1E13);
				Application.PROGRESS_MONITOR.setMillisToPopup(0);
				Application.PROGRESS_MONITOR.setMillisToDecideToPopup(0);
				// The outer dimension of 1 matches the [0] indexing used when these arrays are
				// stored on the site and passed to VisualizationFrame.
				MutableTable[][][] newImageTables = new MutableTable[1][][];
				newImageTables[0] = new MutableTable[_numCOCs][];
				MutableTable[][][] newSampleTables = new MutableTable[1][][];
				newSampleTables[0] = new MutableTable[_numCOCs][];
				ImageInfoTable[][][] newInfoTables = new ImageInfoTable[1][][];
				newInfoTables[0] = new ImageInfoTable[_numCOCs][];
				final MutableTable[][] inputData = GetTableSubsetByFrequency
						.divideTableBySamplingPeriod(SIApplication._thisSite);
				final MutableTable geoLocations = GetUniqueGeoLocations
						.getUniqueGeoLocations(SIApplication._thisSite, true);
				// Hull built from columns 1 and 2 of the unique locations; it clips every
				// prediction grid below.
				final ConvexHull hull = ConvexHull.calculateHull(geoLocations, new int[] { 1, 2 });
				// One parameter point computed over all valid sampling locations, reused by
				// TagUsedSamples for every COC-date.
				final ParameterPointTableImpl allOnParameterPoint = EMOParameters.convertSpaceToEMOParameters(
						GenSamplingLocationFrequencySpace.genSamplingFrequencySpace(
								SIApplication._thisSite._validSamplingLocationCoordinateStrings,
								new SamplingConstraints(SIApplication._thisSite._validSamplingLocationNameStrings,
										SIApplication._thisSite._domain))).getMaxSamplingIndividual();
				counter = -1;
				for (int i = 0; i < _numCOCs; i++)
				{
					counter = SIApplication._thisSite.findNextEnabledCOC(counter);
					final int numDates = SIApplication._thisSite._numValidDates[counter];
					newImageTables[0][i] = new MutableTable[numDates];
					newSampleTables[0][i] = new MutableTable[numDates];
					newInfoTables[0][i] = new ImageInfoTable[numDates];
					for (int j = 0; j < numDates; j++)
					{
						// The date text is found by searching _dates for the current valid date
						// value and taking the matching entry of _dateStrings.
						Application.PROGRESS_MONITOR
								.setNote0(SIApplication._thisSite._enabledCOCStrings[i]
										+ " - "
										+ SIApplication._thisSite._dateStrings[TableUtilities.getDoubleRowIndex(
												SIApplication._thisSite._validDates[counter][j],
												SIApplication._thisSite._dates)]);
						// The clone is taken before the original gets unsampled locations and a
						// used-in-scheme column, so the model is fitted only on the clone's rows
						// with input columns 2 and 3.
						final MutableTable subsetTable = inputData[i][j].clone();
						subsetTable.setInputFeatures(new int[] { 2, 3 });
						subsetTable.setOutputFeatures(new int[] { SIApplication._thisSite._numNonConcentrationColumns });
						inputData[i][j].setInputFeatures(new int[] { 0, 2, 3 });
						inputData[i][j]
								.setOutputFeatures(new int[] { SIApplication._thisSite._numNonConcentrationColumns });
						AddUnsampledLocations.addUnsampledLocations(inputData[i][j], geoLocations,
								SIApplication._thisSite._validDates[counter][j], true, SIApplication._thisSite._nameMap);
						TagUsedSamples.addUsedInSchemeColumn(inputData[i][j], allOnParameterPoint,
								SIApplication._thisSite);
						// Result slots used here: [0] is the prediction grid, [1] holds columns
						// appended to the sample data, and [2] is cast to ImageInfoTable. Grid
						// size comes from the vertical-slice and border-padding settings.
						final MutableTable[] tables = ImageUtilities.createImageTables(
								inputData[i][j],
								SIApplication._thisSite._visualizationSettings._verticalSlices.getValue().intValue(),
								SIApplication._thisSite._visualizationSettings._borderPadding.getValue().intValue());
						MutableTable predictionTable = tables[0];
						newSampleTables[0][i][j] = ImageUtilities.processLabels(
								MutableTable.appendColumns(inputData[i][j], tables[1]), geoLocations, _numCOCs,
								SIApplication._thisSite._numNonConcentrationColumns);
						newInfoTables[0][i][j] = (ImageInfoTable) tables[2];
						// A constant column holding the current date is prepended at index 0,
						// which shifts the grid coordinates so the inputs become columns 1 and 2.
						final double[] vals = new double[predictionTable.getNumRows()];
						Arrays.fill(vals, SIApplication._thisSite._validDates[counter][j]);
						final Column[] dateColumnArray = new Column[] { new DoubleColumn(vals) };
						predictionTable = MutableTable.appendColumns(
								(new MutableTable(dateColumnArray)).setColumnLabel("Date", 0), predictionTable);
						predictionTable.selectAttributes(new String[] { "EastCoordinate", "NorthCoordinate" },
								new String[] {});
						// Adds an Output column initialised to 0.0 for the model's predictions.
						MutableTable.addUniformColumn(predictionTable, false, true, 0.0d, "Output");
						ConvexHull.filterByConvexHull(predictionTable, hull, workInterval * .05);
						predictionTable.setInputFeatures(new int[] { 1, 2 });
						ReversibleTransformation thisTransformation = null;
						// Quantile and ranking transformations are built from the training clone;
						// any other type name falls back to logarithmic. Only the training data is
						// transformed here.
						if (SIApplication._thisSite._transformOn)
						{
							if (SIApplication._thisSite._transformType.equals("Quantile"))
								thisTransformation = new QuantileTransformation(subsetTable);
							else if (SIApplication._thisSite._transformType.equals("Ranking"))
								thisTransformation = new RankingTransformation(subsetTable);
							else
								thisTransformation = new LogarithmicTransformation();
							thisTransformation.transform(subsetTable);
						}
						Model thisModel;
						// Exact string match; any other model type gets kriging, with per-COC
						// settings taken at enabled position i.
						if (SIApplication._thisSite._modelType.equals("Inverse Distance Weighting"))
							thisModel = new IDWModel(subsetTable, (IDWParameters) SIApplication._thisSite._IDWmodelParameters[i]);
						else
							thisModel = new KrigingModel(subsetTable,
									SIApplication._thisSite._bivariateFunctionParameters[i],
									SIApplication._thisSite._visualizationSettings._numPairsPerLag.getValue()
											.intValue(),
									SIApplication._thisSite._visualizationSettings._removeOutliers,
									SIApplication._thisSite._visualizationSettings._variogramRangeCutoff,
									SIApplication._thisSite._visualizationSettings._meanOrMedian.getValue()
											.booleanValue());
						// The boolean tells predict whether the logarithmic transform is in use;
						// the predictions are then untransformed below when any transform is on.
						thisModel.predict(
								predictionTable,
								SIApplication._thisSite._transformOn
										&& SIApplication._thisSite._transformType.equals("Logarithmic"),
								workInterval * .95d);
						if (SIApplication._thisSite._transformOn)
						{
							if (thisTransformation == null)
								throw new RuntimeException();
							thisTransformation.untransform(predictionTable);
						}
						// Blank out the predictions of the training examples
						for (int newCounter = 0; newCounter < predictionTable.getNumTrainExamples(); newCounter++)
							predictionTable.setTrainPredictionDouble(Double.NaN, newCounter, 0);

						// Image width is twice the border padding plus the slices; with padding 5
						// and 100 slices that gives 110.
						newImageTables[0][i][j] = ImageUtilities.convertTable(
								predictionTable,
								2 * SIApplication._thisSite._visualizationSettings._borderPadding.getValue().intValue()
										+ SIApplication._thisSite._visualizationSettings._verticalSlices.getValue()
												.intValue());
						// The same label goes on all three tables; the PlumeImage loop later reads
						// it back from the image table.
						final String label = SIApplication._thisSite._cocNames[counter]
								+ " - "
								+ LTMOUtilities.convertToGregorianDate(SIApplication._thisSite._validDates[counter][j],
										LTMOUtilities.longFormat);
						newImageTables[0][i][j].setLabel(label);
						newSampleTables[0][i][j].setLabel(label);
						newInfoTables[0][i][j].setLabel(label);
						// Cancellation is checked once per COC-date; Thread.interrupted also
						// clears the flag. Nothing reaches the site object until all loops finish,
						// so an abort leaves any previously stored visualization untouched.
						if (Thread.interrupted())
							throw new InterruptedException();
					}
				}
				// Each COC gets its own value range and a linear color map over it, alongside one
				// range covering all COCs.
				SIApplication._thisSite._modelVisualizationRanges = new double[_numCOCs][2];
				for (int i = 0; i < _numCOCs; i++)
					SIApplication._thisSite._modelVisualizationRanges[i] = ImageUtilities
							.getRange(newImageTables[0][i]);
				SIApplication._thisSite._modelVisualizationRange = ImageUtilities.getRange(newImageTables[0]);
				SIApplication._thisSite._modelVisualizationColorMaps = new FalseColorMapping[_numCOCs];
				for (int i = 0; i < _numCOCs; i++)
					SIApplication._thisSite._modelVisualizationColorMaps[i] = new LinearColorMapping(
							SIApplication._thisSite._modelVisualizationRanges[i][0],
							SIApplication._thisSite._modelVisualizationRanges[i][1]);
				// These stored arrays feed the PlumeImage loop below and are reused by later runs
				// that skip the computation.
				SIApplication._thisSite._modelVisualizationData = newImageTables;
				SIApplication._thisSite._modelVisualizationSamples = newSampleTables;
				SIApplication._thisSite._modelVisualizationInfo = newInfoTables;
			}
			// Applies on both paths; the cursor is reset on the event thread once the frame is
			// shown.
			_applicationFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// PlumeImage objects are built on this worker thread, and only frame creation is
			// passed to the event thread.
			final PlumeImage[][][] modelVisualizations = new PlumeImage[1][_numCOCs][];
			int counter = -1;
			for (int i = 0; i < _numCOCs; i++)
			{
				counter = SIApplication._thisSite.findNextEnabledCOC(counter);
				final int numDates = SIApplication._thisSite._numValidDates[counter];
				modelVisualizations[0][i] = new PlumeImage[numDates];
				for (int j = 0; j < numDates; j++)
					modelVisualizations[0][i][j] = new PlumeImage(SIApplication._thisSite._modelVisualizationData[0][i][j],
							SIApplication._thisSite._modelVisualizationSamples[0][i][j],
							SIApplication._thisSite._modelVisualizationInfo[0][i][j],
							SIApplication._thisSite._modelVisualizationColorMaps[i],
							SIApplication._thisSite._modelVisualizationData[0][i][j].getLabel(),
							SIApplication._thisSite._visualizationSettings._borderPadding.getValue().intValue());
			}
			// Only frame type 1 is handled; any other value throws and ends up in the generic
			// error dialog below.
			if (SIApplication._mainPanel._settingsPanel._modelBuilderPanel._frameType == 1)
			{
				// Closing the monitor, resetting the cursor and creating the frame all run on the
				// Swing event thread.
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						Application.PROGRESS_MONITOR.closeMonitor();
						Application.setDefaultCursor(_applicationFrame);
						(new VisualizationFrame(MODEL_VIS_TITLE, _applicationFrame,
								SIApplication._thisSite, "", "Visualization"))
								.updatePlumes(modelVisualizations,
										SIApplication._thisSite._modelVisualizationRanges,
										SIApplication._thisSite._modelVisualizationRange,
										SIApplication._thisSite._modelVisualizationColorMaps);
					}
				});
			}
			else
				throw new RuntimeException("Unknown Frame Type");
		}
		catch (InterruptedException e)
		{
			// A cancellation closes the monitor and restores the cursor without showing a message.
			Application.PROGRESS_MONITOR.close();
			Application.setDefaultCursor(_applicationFrame);
		}
		catch (Exception e)
		{
			// The monitor is closed if it is showing; otherwise focus goes back to the main frame.
			// No dialog is shown while the application is exiting.
			if (Application.PROGRESS_MONITOR.isVisible())
				Application.PROGRESS_MONITOR.close();
			else
				Application.MAIN_FRAME.returnFocus();
			Application.setDefaultCursor(_applicationFrame);
			if (!Application._exiting && !(e instanceof InterruptedException))
			{
				JOptionPane.showMessageDialog(_applicationFrame,
						"Model Visualization not successful." + StackTraceToString.convertStackTraceToString(e, 5),
						"Model Visualization Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
}
