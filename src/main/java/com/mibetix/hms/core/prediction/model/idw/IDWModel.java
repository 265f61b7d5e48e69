/*
 * Predicts a single output by inverse distance weighting over all training examples. For each test
 * row it ranks every training example by squared Euclidean distance over the input features. It
 * then averages their outputs, weighted by distance to the negative power set in the parameters,
 * and takes a training output directly on an exact match. Progress is reported in batches when a
 * monitor is present.
 */
package com.mibetix.hms.core.prediction.model.idw;

import com.mibetix.hms.core.datatype.table.MutableTable;
import com.mibetix.hms.core.prediction.model.Model;
import com.mibetix.hms.core.prediction.model.parameters.IDWParameters;

import java.util.Arrays;

public class IDWModel extends Model {

	private static final long serialVersionUID = -1894207384756021395L;

	public IDWModel(MutableTable trainingData, IDWParameters params) {
		super(trainingData, params);
		// Only output column 0 is ever read or written, so tables with other output counts are
		// rejected.
		if (_numOutputs != 1) {
			throw new RuntimeException("Limited to one output.");
		}
	}

	/**
	 * Calculates the predictions for idw
	 */
	@Override
	public void makePredictions(MutableTable predTable, double workInterval)
			throws InterruptedException {
		int numRows = predTable.getNumTestExamples();
		// Sized to hold every training example, so the sort keeps the full ranking, not only a
		// nearest few.
		int[] bestExampleIndices = new int[_numExamples];
		double[] bestDistances = new double[_numExamples];
		double interval = workInterval / numRows;
		double leftoverProgress = 0.0;
		int numInputs = _trainTable.getNumInputFeatures();

		for (int i = 0; i < numRows; i++) {

			// Reset for each row: empty slots start at infinite distance so any real distance
			// displaces them.
			Arrays.fill(bestExampleIndices, Integer.MIN_VALUE);
			Arrays.fill(bestDistances, Double.POSITIVE_INFINITY);
			for (int j = 0; j < _numExamples; j++) {
				double sumOfSquares = 0.0;
				for (int k = 0; k < numInputs; k++) {
					double d = _trainTable.getInputDouble(j, k)
							- predTable.getTestInputDouble(i, k);
					sumOfSquares += (d * d);
				}
				// Insertion sort step: a distance smaller than the last slot replaces it, then
				// moves toward the front while smaller than the slot before; the strict comparison
				// keeps earlier examples ahead on ties.
				int k = _numExamples - 1;
				if (sumOfSquares < bestDistances[k]) {
					bestDistances[k] = sumOfSquares;
					bestExampleIndices[k] = j;
					--k;
				}

				while (k >= 0) {
					if (sumOfSquares < bestDistances[k]) {
						bestDistances[k + 1] = bestDistances[k];
						bestDistances[k] = sumOfSquares;
						bestExampleIndices[k + 1] = bestExampleIndices[k];
						bestExampleIndices[k] = j;
						--k;
					} else {
						break;
					}
				}
			}
			double theseOutputs = 0.0;
			double sumOfWeights = 0.0;
			int j = 0;
			// Sums weighted outputs in ascending distance order; after the last example the
			// prediction is their weighted mean.
			while (true) {
				if (j >= _numExamples) {
					predTable.setTestPredictionDouble(theseOutputs / sumOfWeights, i, 0);

					leftoverProgress += interval;
					if (_progressMonitor != null) {
						// Progress is reported every 100 rows; anything left over is sent after
						// the loop.
						if (i % 100 == 0) {
							if (_progressMonitor.isCancelled()) {
								throw new InterruptedException();
							}
							_progressMonitor.incrementProgress(leftoverProgress);
							leftoverProgress = 0.0;
						}
					}
					break;
				}
				double distance = bestDistances[j];
				// Zero distances sort to slot 0, so an exact match is met on the first step,
				// before any weight is summed, which avoids an infinite weight.
				if (distance != 0.0) {
					// Distances are squared, so the power is halved: with power 2 and squared
					// distance 4 (distance 2), weight = 4^−1 = 0.25 = 1/2².
					double weight = Math.pow(distance,
							-.5 * ((IDWParameters) _params)._distanceWeightingPower.getValue());
					sumOfWeights += weight;
					theseOutputs += _trainTable.getOutputDouble(
							bestExampleIndices[j], 0)
							* weight;
					j++;
				} else {
					// an exact match takes the training output directly
					predTable.setTestPredictionDouble(_trainTable
							.getOutputDouble(bestExampleIndices[j], 0), i, 0);
					break;
				}
			}
		}
		if (_progressMonitor != null && leftoverProgress > 0.0) {
			if (_progressMonitor.isCancelled()) {
				throw new InterruptedException();
			}
			_progressMonitor.incrementProgress(leftoverProgress);
		}
	}

}
