package com.mibetix.hms.core.prediction.model.kriging.bivariate;

import com.mibetix.hms.application.Application;
import com.mibetix.hms.core.datatype.parameter.optimization.DoubleOptimizationParameter;
import com.mibetix.hms.core.datatype.table.Column;
import com.mibetix.hms.core.datatype.table.DoubleColumn;
import com.mibetix.hms.core.datatype.table.MutableTable;
import com.mibetix.hms.core.prediction.model.Model;
import com.mibetix.hms.core.prediction.model.parameters.GetBestModelParameters;

import java.util.Random;

import javax.swing.SwingUtilities;

/**
 * Model that fits a bivariate function to a binned table.
 */
public class BivariateModel extends Model{
	
	private static final long serialVersionUID = -2605106019096250137L;
	
	private final BivariateFunction _bivariateFunction;
	
	
	/** Constructor that optimizes the bivariate function's parameters via random search.
	 * 
	 * @param binnedTable - binned table to optimize on
	 * @param numRandomParams - number of random parameters to try
	 * @param rand - random object
	 * @param workInterval - how much of the progress monitor's time is given to this optimizer.
	 * @throws InterruptedException 
	 */
	public BivariateModel(MutableTable binnedTable, int numRandomParams, Random rand, double workInterval) throws InterruptedException{
		// The function is built from the column maxima before the shape check below, so both
		// columns 0 and 1 must exist.
		super(binnedTable, null);
		_bivariateFunction = new LinearCombinationFunction(binnedTable.getMinMax(0)[1], binnedTable.getMinMax(1)[1]);
		if (binnedTable.getNumInputFeatures() != 1 || binnedTable.getNumOutputFeatures() != 1){
			throw new RuntimeException("BivariateModel error: More than one input or output.");
		}
		// The random search runs many full predictions and reports progress, so it is kept off the
		// Swing event thread.
		if (SwingUtilities.isEventDispatchThread()){
			throw new RuntimeException("BivariateModel.optimize() : Should not run from EventDispatchThread");
		}
		MutableTable testSet = binnedTable.clone();
		testSet.setTest();
		// This is the combined nugget, spherical and linear parameter count, which is 4.
		int numParams = _bivariateFunction.params.length;
		DoubleOptimizationParameter[][] params = new DoubleOptimizationParameter[numRandomParams][numParams];
		double[] errorValues = new double[numRandomParams];
		
		// Each candidate gets an equal share of progress. For example, workInterval 1.0 over 50
		// candidates is 0.02 each.
		double interval = workInterval / (double) numRandomParams;
		
		for (int i=0;i<numRandomParams;i++){
			for (int j=0;j<numParams;j++){
				params[i][j] = _bivariateFunction.params[j].getRandomParameter(rand);
			}
			// The candidate must be installed before predict, so that the scored predictions use
			// it.
			_bivariateFunction.setParameters(params[i]);
			predict(testSet, false, interval);
			errorValues[i] = calcRSquared(testSet);
		}
		// numRandomParams must be at least 1. With 0, params[0] below throws
		// ArrayIndexOutOfBoundsException.
		int bestIdx = 0;
		for (int i=1;i < params.length;i++){
			if (GetBestModelParameters.betterThan(errorValues, i, bestIdx, false)){
				bestIdx = i;
			}
		}
		// The function still holds the last candidate tried, so the best one is reinstalled.
		_bivariateFunction.setParameters(params[bestIdx]);
	}
	
	/** Constructor that sets particular parameters on the bivariate function.
	 * 
	 * @param binnedTable - binned table to optimize on
	 * @param params - the parameters to use. 
	 */
	public BivariateModel(MutableTable binnedTable, DoubleOptimizationParameter[] params) {
		super(binnedTable, null);
		_bivariateFunction = new LinearCombinationFunction(params);
	}
	
	/** Makes predictions on the predTable. 
	 * 
	 * @param predTable - a MutableTable for prediction data.
	 * @param workInterval - how much of the monitor's total to use.
	 * @throws InterruptedException 
	 */
	@Override
	public void makePredictions(MutableTable predTable, double workInterval) throws InterruptedException {
		if (predTable.getInputFeatures().length != 1 || predTable.getPredictionSet().length != 1){
			throw new RuntimeException("BivariateModel.makePredictions() error: More than one input or output in predTable.");
		}
		int numRows = predTable.getNumTestExamples();

		// Progress is accumulated and flushed at rows 0, 100, 200 and so on. For example, 250 rows
		// with workInterval 1.0 reports 0.004, then 0.4, then 0.4, and finally the remaining 0.196
		// after the loop.
		double leftoverProgress = 0;
		double interval = workInterval / (double) numRows;
		for (int i=0;i<numRows;i++){
			predTable.setTestPredictionDouble(_bivariateFunction.eval(predTable.getInputDouble(i, 0)), i, 0);
			leftoverProgress += interval;
			// Cancellation is checked only every 100 rows, so up to 99 more rows may be evaluated
			// after a cancel.
			if (i % 100 == 0){
				if (Application.PROGRESS_MONITOR.isCancelled()){
					throw new InterruptedException();
				}
				Application.PROGRESS_MONITOR.incrementProgress(leftoverProgress);
				leftoverProgress = 0;
			}
		}
		// The remaining share is reported so the total equals workInterval. With zero rows nothing
		// is reported.
		if (leftoverProgress > 0) {
			if (Application.PROGRESS_MONITOR.isCancelled()){
				throw new InterruptedException();
			}
			Application.PROGRESS_MONITOR.incrementProgress(leftoverProgress);
		}
	}
	
	public double eval(double x){
		return _bivariateFunction.eval(x);
	}
	
	/** Algorithm to calculate the error used to evaluate parameters during the random search.
	 * 
	 * @param pt - prediction table.
	 */
	public static double calcRSquared(MutableTable pt){
		// This is an inverse-distance-weighted sum of squared residuals, not a coefficient of
		// determination. For example, a residual of 2 at input 4 adds 1.0. An input of 0 makes its
		// term infinite, or NaN when its residual is also 0.
		int numRows = pt.getNumRows();
		double[] errors = new double[numRows];
		double[] distances = new double[numRows];

		double r2 = 0;
		if (pt.getNumInputFeatures() != 1 || pt.getNumOutputFeatures() != 1){
			throw new RuntimeException("Outputs or inputs != 1");
		}
		for (int i=0;i<numRows;i++){
			errors[i] = pt.getOutputDouble(i, 0) - pt.getPredictionDouble(i, 0);
			distances[i] = pt.getInputDouble(i, 0);
		}
		
		for (int i=0;i<numRows;i++){
			r2 += 1.0 / distances[i] * errors[i] * errors[i];
		}
		return r2;
	}

	public static MutableTable createTable(MutableTable binnedTable, DoubleOptimizationParameter[] params) {
		final int numPoints = 1000;
		if (binnedTable.getNumColumns() != 2 || binnedTable.getNumInputFeatures() != 1 || binnedTable.getNumOutputFeatures() != 1){
			throw new RuntimeException();
		}
		Column[] columns = new Column[]{new DoubleColumn(numPoints), new DoubleColumn(numPoints)};
		MutableTable resultTable = new MutableTable(columns);

		double[] minMax = binnedTable.getMinMax(0);
		// This samples 1000 points from 0 up to, but not including, the column-0 maximum. For
		// example, a maximum of 500 gives a step of 0.5 and a last h of 499.5. Column 0 holds h
		// and column 1 holds the function value.
		double inc = minMax[1] / (double) numPoints;
		LinearCombinationFunction function = new LinearCombinationFunction(params);
		for (int i=0;i<numPoints;i++){
			double hVal = i * inc;
			resultTable.setDouble(hVal, i, 0);
			resultTable.setDouble(function.eval(hVal), i, 1);
		}
		
		return resultTable;
	}

	public DoubleOptimizationParameter[] getParams() {
		// Returns the live parameter array of the function.
		return _bivariateFunction.params;
	}
}
