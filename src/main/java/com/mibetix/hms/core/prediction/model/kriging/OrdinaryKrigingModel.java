/*
 * Ordinary kriging predictor. The constructor evaluates the fitted BivariateModel on every pair of
 * training rows and stores the resulting (n+1)-square system once, and makePredictions reuses it
 * for each test row. For a test row, the right-hand side holds the negated model values at the
 * distances to each training row, followed by a final 1. The system is solved for weights, and the
 * prediction is the weighted sum of the training outputs. The last row of ones with its right-hand
 * 1 forces the weights to sum to 1, and the matching column adds one extra unknown.
 */
package com.mibetix.hms.core.prediction.model.kriging;

import Jama.Matrix;

import com.mibetix.hms.application.Application;
import com.mibetix.hms.core.datatype.table.Column;
import com.mibetix.hms.core.datatype.table.DoubleColumn;
import com.mibetix.hms.core.datatype.table.IntColumn;
import com.mibetix.hms.core.datatype.table.MutableTable;
import com.mibetix.hms.core.prediction.model.Model;
import com.mibetix.hms.core.prediction.model.kriging.bivariate.BivariateModel;

public class OrdinaryKrigingModel extends Model {

	private static final long serialVersionUID = -4351199460665415377L;
	/**
	 * Read directly by KrigingModel.getParams.
	 */
	public final BivariateModel _bivariateModel;
	/**
	 * Holds -eval(distance) off the diagonal, 0 on it, ones in the last row and column, and 0 in
	 * the corner.
	 */
	private final Matrix _masterMatrix; 
	private final int _masterMatrixNumRows;	

	public OrdinaryKrigingModel(
			final MutableTable trainTable, 
			final BivariateModel bivariateModel) {
		super(trainTable, null);
		_bivariateModel = bivariateModel;

		final int matDim = _numExamples + 1;
		final double[][] aVals = new double[matDim][matDim];
		for(int i = 0; i < _numExamples; i++) {
			for(int j = 0; j < _numExamples; j++) {					
				if(i != j) {
					aVals[i][j] = -1.0 * _bivariateModel.eval(
							distance(
									i, 
									j, 
									_trainTable
									)
							);
				}
				else {
					aVals[i][j] = 0.0;
				}
			}
		}
		// The corner entry stays 0 from array initialization.
		for(int i = 0; i < _numExamples; i++) {
			aVals[matDim-1][i] = 1.0;
			aVals[i][matDim-1] = 1.0;
		}

		_masterMatrix = new Matrix(aVals); 
		_masterMatrixNumRows = _masterMatrix.getRowDimension();
	}	

	@Override
	public final void makePredictions(final MutableTable predictionTable, final double workInterval) throws InterruptedException {
		if(predictionTable.getNumPredictionCols() != 1) {
			throw new RuntimeException("Prediction table num outputs != 1");
		}
		
		final int numRows = predictionTable.getNumTestExamples();

		// These must match the order of the two columns in the table built below.
		final int distanceColumnIndex = 0; //WARNING: hard-coded
		final int neighborColumnIndex = 1; //WARNING: hard-coded

		double leftoverProgress = 0.0;
		for(int i = 0; i < numRows; i++) {	

			final double[] localDistances = new double[_numExamples];
			final int[] neighborIndexes = new int[_numExamples];
			for(int k = 0; k < _numExamples; k++) {
				localDistances[k] = distance2(i,predictionTable,k,_trainTable);
				neighborIndexes[k] = k;
			}

			final MutableTable table = new MutableTable(
					new Column[] {
							new DoubleColumn(localDistances,"Distances"),
							new IntColumn(neighborIndexes,"Neighbor Indexes")
					}
					);			
			// Orders training rows by distance to this test row. Since every training row is used,
			// the sort only permutes the system and does not change the prediction.
			table.sortByColumn(distanceColumnIndex);				


			/* Number of neighbors used for the prediction */
			final int neighborhoodArraySize = _numExamples;

			final int[] neighborhoodArray = new int[neighborhoodArraySize];
			for(int j = 0; j < neighborhoodArraySize; j++) {
				neighborhoodArray[j] = table.getInt(j,neighborColumnIndex);
			}

			final double[] bVals = new double[neighborhoodArraySize+1];
			bVals[neighborhoodArraySize] = 1.0;
			for(int j = 0; j < neighborhoodArraySize; j++) {
				bVals[j] = -1.0 * _bivariateModel.eval(
						distance2(
								i,
								predictionTable,
								neighborhoodArray[j],
								_trainTable							
								)
						);
			}

			// Row and column indices into _masterMatrix: the neighbors in sorted order, then the
			// constraint row, so the submatrix lines up with bVals.
			final int[] subsetMatrix = new int[neighborhoodArraySize+1];
			System.arraycopy(neighborhoodArray, 0, subsetMatrix, 0, neighborhoodArraySize);
			subsetMatrix[neighborhoodArraySize] = _masterMatrixNumRows-1;

			
			
			// The last entry of weights is the constraint's extra unknown and is left out of the
			// sum.
			final double[] weights = _masterMatrix.getMatrix(
					subsetMatrix,
					subsetMatrix
					).solve(
							new Matrix(
									bVals, 
									bVals.length
									)									
							).getColumnPackedCopy();					

			
			/* prediction is the weighted sum of the training outputs */
			double pred = 0.0;
			for(int j = 0; j < neighborhoodArraySize; j++) {
				pred += (weights[j] * _trainTable.getOutputDouble(neighborhoodArray[j],0));
			}
			predictionTable.setTestPredictionDouble(pred,i,0);					

			// Progress is reported every 20 rows. With workInterval 1.0 and 50 rows, rows 0-20 add
			// 0.42 at i=20, rows 21-40 add 0.40 at i=40, and rows 41-49 add 0.18 after the loop.
			leftoverProgress += (workInterval / (double)numRows);
			if(i > 0 && i % 20 == 0) {
				if(Application.PROGRESS_MONITOR.isCancelled()) {
					throw new InterruptedException();
				}
				Application.PROGRESS_MONITOR.incrementProgress(leftoverProgress);
				leftoverProgress = 0.0;
			}
		}		
		// Reports the share of the rows after the last multiple of 20, again honoring
		// cancellation.
		if(leftoverProgress > 0.0) {
			if(Application.PROGRESS_MONITOR.isCancelled()) {
				throw new InterruptedException();
			}
			Application.PROGRESS_MONITOR.incrementProgress(leftoverProgress);
		}
	}
	
	private static final double distance(final int index0, final int index1, final MutableTable table) {
		double sumSquares = 0.0;
		for(int i = 0; i < table.getNumInputFeatures(); i++) {
			sumSquares += Math.pow(
					table.getInputDouble(
							index0,
							i
							) - 
							table.getInputDouble(
									index1,
									i
									), 2.0
					);
		}
		return Math.sqrt(sumSquares);
	}
	private static final double distance2(
			final int testIndex, 
			final MutableTable testTable, 
			final int trainIndex,
			final MutableTable trainTable) {
		double sumSquares = 0.0;
		for(int i = 0; i < trainTable.getNumInputFeatures(); i++) {
			sumSquares += Math.pow(
					testTable.getTestInputDouble(
							testIndex,
							i
							) - 
					trainTable.getInputDouble(
									trainIndex,
									i
									), 2.0
					);
		}
		return Math.sqrt(sumSquares);
	}
}
