/*
 * Fits an ordinary kriging predictor by building an empirical variogram from the training rows and
 * handing it, as a two-column table, to a BivariateModel that an OrdinaryKrigingModel then
 * evaluates. createExperimentalVariogram pairs every two distinct rows into a distance and a
 * squared output difference. partitionVariogramTable sorts those pairs by distance and collapses
 * them into lag bins, using either means or gamma quantiles. When outlier removal is on,
 * recursivelyRemoveOutliers repeatedly drops the highest-output training row and rebins until the
 * bins stop moving by more than a given fraction. The helpers are static and several of them sort,
 * relabel or shrink the table they receive, so the constructors pass them clones.
 */
package com.mibetix.hms.core.prediction.model.kriging;

import com.mibetix.hms.core.datatype.parameter.BooleanDoubleParameter;
import com.mibetix.hms.core.datatype.parameter.optimization.BooleanDoubleOptimizationParameter;
import com.mibetix.hms.core.datatype.parameter.optimization.DoubleOptimizationParameter;
import com.mibetix.hms.core.datatype.table.ArrayToTable;
import com.mibetix.hms.core.datatype.table.Column;
import com.mibetix.hms.core.datatype.table.CopyDoubleVector;
import com.mibetix.hms.core.datatype.table.DoubleColumn;
import com.mibetix.hms.core.datatype.table.MutableTable;
import com.mibetix.hms.core.prediction.model.Model;
import com.mibetix.hms.core.prediction.model.kriging.bivariate.BivariateModel;
import com.mibetix.hms.core.stats.NonParametricStats;

import java.util.Random;

import javax.swing.SwingUtilities;

/**
 * Holds only the fitted OrdinaryKrigingModel; predictions and parameters are delegated to it.
 */
public class KrigingModel extends Model {
	
	
	/*****************************************************************************
	 * Static final data
	 ****************************************************************************/
	private static final long serialVersionUID = -7411038017793197991L;
	/**
	 * Labels for the two variogram columns, indexed by H_COLUMN and GAMMA_COLUMN: the distance
	 * between a pair of rows and the squared difference of their outputs.
	 */
	private static final String[] VARIOGRAM_COLUMN_LABELS = new String[] {"h","gamma(h)"};
	public static final int H_COLUMN = 0;
	public static final int GAMMA_COLUMN = 1;
	/**
	 * Outlier removal runs only on tables with at least this many rows, and the number of removals
	 * is capped at the row count minus this value.
	 */
	public static final int MIN_NUM_ROWS_FOR_OUTLIER_REMOVAL = 6;
	
	
	/*****************************************************************************
	 * Private data
	 ****************************************************************************/
	private final OrdinaryKrigingModel _optimizedModel;
	
	
	
	/**
	 * Disabled options become 0.0: a zero range means no distance cutoff, and the stabilization
	 * value is then unused because removal is off. The variogram and the kriging model each get
	 * their own clone() of the training table, and the BivariateModel is fitted from newOptParams.
	 */
	public KrigingModel(
			final MutableTable newTrainData, 
			final DoubleOptimizationParameter[] newOptParams, 
			final int numPairsPerLag,
			final BooleanDoubleParameter removeOutliers,
			final BooleanDoubleParameter variogramRangeCutoff,
			final boolean meanOrMedian) throws InterruptedException {
		
		super(newTrainData,null);		
		_optimizedModel = new OrdinaryKrigingModel(
				_trainTable.clone(),
				new BivariateModel(
						KrigingModel.createBinnedVariogram(
								_trainTable.clone(),
								removeOutliers.getValue(),
								(removeOutliers.getValue() ? removeOutliers.getNumericValue() : 0.0),
								(variogramRangeCutoff.getValue() ? variogramRangeCutoff.getNumericValue() : 0.0),
								numPairsPerLag,
								meanOrMedian
								),
								newOptParams
						)
				);		
	}

	/**
	 * Variant that takes a fixed variogram range and passes numRand, rand and workInterval to the
	 * BivariateModel instead of optimization parameters.
	 */
	public KrigingModel(
			final MutableTable newTrainData, 
			final BooleanDoubleOptimizationParameter removeOutliers,
			final int numRand,
			final Random rand,
			final double variogramRange,
			final int numPairsPerLag,
			final double workInterval,
			final boolean meanOrMedian) throws InterruptedException {
		
		super(newTrainData,null);
		// Construction fails with a bare RuntimeException on the Swing event dispatch thread, or
		// when the table has other than exactly one output.
		if(!SwingUtilities.isEventDispatchThread() && _numOutputs == 1) {
			_optimizedModel = new OrdinaryKrigingModel(
					_trainTable.clone(),			
					new BivariateModel(
							KrigingModel.createBinnedVariogram(
									_trainTable.clone(),
									removeOutliers.getValue(),								
									(removeOutliers.getValue() ? removeOutliers.getNumericValue() : 0.0),
									variogramRange,
									numPairsPerLag,
									meanOrMedian
									),
									numRand,
									rand,
									workInterval								
									)
					);
		}else {
			throw new RuntimeException();
		}
	}

	/**
	 * Returns the parameters held by the BivariateModel inside the fitted kriging model.
	 */
	public DoubleOptimizationParameter[] getParams() {
		return _optimizedModel._bivariateModel.getParams();
	}

	/**
	 * variogramRange is a fraction of the largest pair distance, and 0 or less keeps all pairs.
	 * numberOfPairsPerLag sets the bin count, and meanOrMedian picks bin means (true) or gamma
	 * quantiles (false).
	 */
	public static MutableTable createBinnedVariogram(
			final MutableTable trainTable, 
			final boolean removeOutliers, 
			final double outlierRemovalStabilization,
			final double variogramRange,
			final int numberOfPairsPerLag,
			final boolean meanOrMedian
			) throws InterruptedException {	
		if(removeOutliers && trainTable.getNumRows() >= KrigingModel.MIN_NUM_ROWS_FOR_OUTLIER_REMOVAL) {

			// The removal budget is min(n/2, n-6): 10 rows give min(5, 4) = 4, and exactly 6 rows
			// give 0, which returns the unaltered binning. Rows are removed from the clone passed
			// as data.
			return recursivelyRemoveOutliers(
					KrigingModel.createExperimentalVariogram(trainTable,false,variogramRange),
					trainTable.clone(),
					null,
					null,
					Math.min(
							(trainTable.getNumRows() / 2),
							(trainTable.getNumRows() - KrigingModel.MIN_NUM_ROWS_FOR_OUTLIER_REMOVAL) 
							),
							outlierRemovalStabilization,
							variogramRange,
							numberOfPairsPerLag,
							meanOrMedian
					);
		}
		else {
			// Without outlier removal the full experimental variogram is binned once.
			return setupBinnedTable(
					KrigingModel.partitionVariogramTable(
							KrigingModel.createExperimentalVariogram(trainTable,false,variogramRange),
							numberOfPairsPerLag,
							meanOrMedian
							)
					);
		}
	}

	@Override
	public void makePredictions(MutableTable predTable, double workInterval) throws InterruptedException {
		_optimizedModel.makePredictions(predTable,workInterval);		
	}
	
	/**
	 * Marks h as the only input and gamma as the only output and relabels both columns, so the
	 * BivariateModel sees a one-input regression table; it modifies and returns the same table.
	 */
	private static MutableTable setupBinnedTable(final MutableTable table) {
		table.setInputFeatures(new int[] {KrigingModel.H_COLUMN});
		table.setOutputFeatures(new int[] {KrigingModel.GAMMA_COLUMN});
		table.setColumnLabel(KrigingModel.VARIOGRAM_COLUMN_LABELS[KrigingModel.H_COLUMN], KrigingModel.H_COLUMN);
		table.setColumnLabel(KrigingModel.VARIOGRAM_COLUMN_LABELS[KrigingModel.GAMMA_COLUMN], KrigingModel.GAMMA_COLUMN);
		return table;
	}
	
	private static MutableTable partitionVariogramTable(
			final MutableTable rawVariogram, 
			final int numberOfPairsPerLag,
			final boolean useMeanOrMedian) throws InterruptedException {
		
		// Sorting by h is required first, because each lag below is a run of consecutive rows.
		rawVariogram.sortByColumn(KrigingModel.H_COLUMN);
		
		if (rawVariogram.getNumRows() == 0){
			throw new RuntimeException("Can't partition a variogram with 0 rows.");
		}
		
		final int numRows = rawVariogram.getNumRows();
		// There are at least two lags: 10 pairs at 4 per lag give round(2.5) = 3, and 3 pairs at 4
		// per lag still give 2. The lags have equal width in h, from the smallest to the largest
		// distance.
		final int numLags = Math.max((int)Math.round((double)rawVariogram.getNumRows() / (double)numberOfPairsPerLag),2);
		final double min = rawVariogram.getDouble(0,0);
		final double max = rawVariogram.getDouble(numRows-1,0);
		final double inc = (max - min) / (double)numLags;
		
		final int[][] parts = new int[numLags][];
		final int[] startIndices = new int[numLags+1];
		// startIndices[i] is the first sorted row of lag i, and the final entry closes the last
		// lag at numRows.
		startIndices[0] = 0;
		startIndices[numLags] = numRows;
		
		//populate startIndices
		{
			int k = 1;
			double thresh = min + inc;
			// A lag starts at the first row whose h exceeds the current threshold, and the
			// threshold advances by one inc per such row, so a gap spanning several lags opens
			// only one. Entries that are never reached keep Java's default of 0.
			for(int i = 0; i < numRows; i++) {
				if(rawVariogram.getDouble(i, KrigingModel.H_COLUMN) > thresh) {
					startIndices[k] = i;
					thresh += inc;
					k++;
				}
			}
		}
		
		
		//use startIndices to build index vectors
		{
			int k = 0;
			for(int i = 0; i < numLags; i++) {


				int numPoints = startIndices[i+1] - startIndices[i];

				// If a lag's next start lies before its own start (for example, an entry left at
				// 0), the lag becomes empty and the next start is pulled back, so the following
				// lag begins where this one did.
				if(numPoints < 0) {
					startIndices[i+1] = startIndices[i];
					numPoints = 0;
				}


				parts[i] = new int[numPoints];

				// k runs over consecutive sorted rows, so each lag's indices continue directly
				// from the previous lag's.
				for(int j = 0; j < numPoints; j++) {	
					parts[i][j] = k;				
					k++;
				}
			}
		}

		final MutableTable[] partTables = new MutableTable[numLags];
		for(int i = 0; i < numLags; i++) {
			partTables[i] = new MutableTable(rawVariogram,parts[i]);
		}				 

		final MutableTable[] tempTables = new MutableTable[numLags];
		for(int i = 0; i < partTables.length; i++) {
			// Each lag is summarized by findMeans over its rows or by findQuantiles of the gamma
			// column. The summary is copied into a table, and the per-lag tables are stacked by
			// row in lag order.
			tempTables[i] = ArrayToTable.arrayToTable(						
														CopyDoubleVector.copyDoubleVector(
																(useMeanOrMedian ?
																		NonParametricStats.findMeans(partTables[i]) :
																		NonParametricStats.findQuantiles(partTables[i], KrigingModel.GAMMA_COLUMN)
																),
																(useMeanOrMedian ? 1 : 2),false),
														true);
		}

		return MutableTable.concatenateByRow(tempTables);
	}

	/**
	 * Returns true if, for any lag present in all three tables, the gamma change from the last
	 * binning to the current one, divided by the first binning's gamma, exceeds
	 * stabilizationPercentage in absolute value; lags whose first gamma is 0 are skipped. For
	 * example, current 1.2, last 1.0 and first 2.0 give 0.1, which is rejected at 0.05.
	 */
	private static boolean rejectVariogram(
			final MutableTable currentBinnedVariogram,
			final MutableTable lastBinnedVariogram,
			final MutableTable firstBinnedVariogram, 
			final double stabilizationPercentage) {

		int numLags = currentBinnedVariogram.getNumRows();
		if(numLags > lastBinnedVariogram.getNumRows()) {
			numLags = lastBinnedVariogram.getNumRows();
		}
		if(numLags > firstBinnedVariogram.getNumRows()) {
			numLags = firstBinnedVariogram.getNumRows();
		}

		for(int i = 0; i < numLags; i++) {
			final double diff = (double)currentBinnedVariogram.getDouble(i, KrigingModel.GAMMA_COLUMN) - (double)lastBinnedVariogram.getDouble(i, KrigingModel.GAMMA_COLUMN);
			final double d = (double)firstBinnedVariogram.getDouble(i, KrigingModel.GAMMA_COLUMN); 

			if(d != 0.0 && Math.abs(diff/d) > stabilizationPercentage) {
				return true;
			}
		}

		return false;
	}
	
	
	/**
	 * Each call bins newVariogram. The first call, with a null lastBinnedVariogram, stores that
	 * binning as both first and last and recurses, dropping one row only if the budget is
	 * positive. Later calls keep dropping the highest-output row from data while the new binning
	 * moved too far and budget remains. Each drop shrinks data permanently.
	 */
	private static MutableTable recursivelyRemoveOutliers(
			final MutableTable newVariogram,
			final MutableTable data,
			final MutableTable lastBinnedVariogram,
			final MutableTable firstBinnedVariogram, 
			final int numRemainingPossibleOutlierRemovals, 
			final double stabilizationPercentage,
			final double variogramRange,
			final int numPairsPerBin,
			final boolean meanOrMedian) throws InterruptedException {	

		// Both the outlier ranking and gamma read output column 0, so exactly one output is
		// required.
		if(data.getOutputFeatures().length != 1) {
			throw new RuntimeException("RemoveVariogramOutliers Error: " +
					"newData does not have exactly one output feature.");	
		}

		final MutableTable newPartitionedVariogram = partitionVariogramTable(
				newVariogram,
				numPairsPerBin,
				meanOrMedian
				);

		if(lastBinnedVariogram == null) {
			return recursivelyRemoveOutliers(
					createExperimentalVariogram(data,(numRemainingPossibleOutlierRemovals > 0),variogramRange),
					data,
					newPartitionedVariogram,							
					newPartitionedVariogram,
					numRemainingPossibleOutlierRemovals-1, 
					stabilizationPercentage,
					variogramRange,
					numPairsPerBin,
					meanOrMedian
					);
		}
		else if(rejectVariogram(
				newPartitionedVariogram,
				lastBinnedVariogram, 
				firstBinnedVariogram, 
				stabilizationPercentage) && numRemainingPossibleOutlierRemovals > 0) {

			return recursivelyRemoveOutliers(
					createExperimentalVariogram(data,true,variogramRange),
					data,
					newPartitionedVariogram,
					firstBinnedVariogram,
					numRemainingPossibleOutlierRemovals-1, 
					stabilizationPercentage,
					variogramRange,
					numPairsPerBin,
					meanOrMedian
					);
		}
		// The result is the binning from before the latest removal. With 10 rows and a budget of
		// 4, up to four rows can leave data, but the returned bins reflect at most three of those
		// removals.
		return setupBinnedTable(lastBinnedVariogram);
	}
	

	/**
	 * Produces one row per ordered pair of distinct rows: h is their Euclidean input distance and
	 * gamma is the squared difference of output 0. Each unordered pair therefore appears twice, so
	 * n rows give n*n - n entries; 4 rows give 12.
	 */
	public static MutableTable createExperimentalVariogram(final MutableTable dataTable, final boolean removeHighestValue, final double variogramRange) throws InterruptedException {
		
		int[] _outputOrdering;

		// Removes the row at the last position of the output sort index from dataTable itself, so
		// the caller's table shrinks by one.
		if(removeHighestValue) {
			_outputOrdering = dataTable.multiSortIndex(new int[] {dataTable.getOutputFeatures()[0]});
			dataTable.removeRow(_outputOrdering[_outputOrdering.length-1]);
		}
		
		
		int newVariogramNumRows = dataTable.getNumRows();
		newVariogramNumRows =  (newVariogramNumRows * newVariogramNumRows) - newVariogramNumRows;
		
		//-----------------------------------------------------------------------------------
		
		/*  If new number of rows is zero, then throw Runtime Exception. */
		
		if(newVariogramNumRows == 0) {
			// Reached when dataTable has 0 or 1 rows after any removal, since n*n - n is then 0.
			throw new RuntimeException("Not enough samples to create an experimental variogram");
		}
		//-----------------------------------------------------------------------------------
	
		
		final MutableTable newVariogram = new MutableTable(
				new Column[] {
						new DoubleColumn(newVariogramNumRows,KrigingModel.VARIOGRAM_COLUMN_LABELS[0]),
						new DoubleColumn(newVariogramNumRows,KrigingModel.VARIOGRAM_COLUMN_LABELS[1])								
				},
				"Candidate Experimental Variogram"
				);
		
		// The distance matrix is built after the optional removal, so its indices match the
		// remaining rows.
		final MutableTable distanceMatrix = createDistanceMatrix(dataTable);
		
		
		final int numExamples = dataTable.getNumRows();
		int k = 0;
		for(int i = 0; i < numExamples; i++) {
			for(int j = 0; j < numExamples; j++) {
				if(j != i) {
					newVariogram.setDouble(distanceMatrix.getDouble(i,j), k,0);
					final double val = dataTable.getOutputDouble(i, 0) - 
													   dataTable.getOutputDouble(j, 0);
					newVariogram.setDouble(val * val,k,1);
					k++;
				}
			}
		}
		
		double range, counter;
		// The range is a fraction of the largest distance: 0.5 with a largest h of 8 drops pairs
		// farther than 4. Because the rows are sorted, one call removes everything from the first
		// row past the cutoff onward.
		if (variogramRange > 0){
			newVariogram.sortByColumn(0); 
			range = variogramRange*newVariogram.getDouble(newVariogramNumRows - 1, 0);
			counter = 0;
			// Fails when even the shortest pair lies beyond the cutoff, which would leave no rows.
			if (newVariogram.getDouble(0, 0) > range){
				throw new RuntimeException("Range is too small and would result in an experimental variogram with zero rows.");
			}
			while(counter < newVariogramNumRows) {
				if(newVariogram.getDouble((int)counter, 0) > range){
					newVariogram.removeRows((int)counter,(newVariogramNumRows - (int)counter));
					break;
				}
				counter++;
			}
		} 
		return newVariogram;
			
	}
	
	/**
	 * Builds a symmetric n-by-n table of Euclidean input distances with one column per row and
	 * zeros on the diagonal; each pair is computed once and written to both cells.
	 */
	private static MutableTable createDistanceMatrix(final MutableTable dataTable) {

		final int numExamples = dataTable.getNumRows();
		final MutableTable distanceMatrix = new MutableTable(numExamples);
		final int numInputs = dataTable.getNumInputFeatures();

		for(int i = 0; i < numExamples; i++) {
			distanceMatrix.setColumn(new DoubleColumn(numExamples),i);
			distanceMatrix.setColumnLabel("DistTo:" + i,i);
			distanceMatrix.setDouble(0.0, i, i);
			for(int j = 0; j < i; j++) {
				double sumSquares = 0.0;
				for(int k= 0; k < numInputs; k++) {			
					sumSquares += Math.pow(dataTable.getInputDouble(i,k) - dataTable.getInputDouble(j,k),2);
				}
				final double distance = Math.sqrt(sumSquares);
				distanceMatrix.setDouble(distance, i, j);
				distanceMatrix.setDouble(distance, j, i);				
			}
		}
		return distanceMatrix;
	}
}
