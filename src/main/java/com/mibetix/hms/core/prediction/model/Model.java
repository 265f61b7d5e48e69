/*
 * Base for prediction models: holds the training table, the parameters, example and output counts
 * taken from that table, and an optional progress monitor. predict readies a target table, has the
 * subclass fill in predictions through makePredictions, and by default then clamps negative
 * predictions to zero.
 */
package com.mibetix.hms.core.prediction.model;

import com.mibetix.hms.core.datatype.table.MutableTable;
import com.mibetix.hms.core.gui.ProgressMonitorFrame;
import com.mibetix.hms.core.prediction.model.parameters.ModelParameters;

import java.io.Serializable;

public abstract class Model implements Serializable {
	private static final long serialVersionUID = 1730744685697989537L;
	public final ModelParameters _params;
	public final MutableTable _trainTable;
	public final int _numExamples;
	public final int _numOutputs;
	public final ProgressMonitorFrame _progressMonitor;


	public Model(MutableTable trainTable, ModelParameters params) {
		_params = params;
		_trainTable = trainTable;
		_numExamples = _trainTable.getNumRows();
		_numOutputs = _trainTable.getNumOutputFeatures();
		// The two-argument constructor leaves no monitor, so subclasses check for null before
		// reporting progress.
		_progressMonitor = null;
	}

	public Model(MutableTable trainTable, ModelParameters params,
			ProgressMonitorFrame progressMonitor) {
		_params = params;
		_trainTable = trainTable;
		_numExamples = _trainTable.getNumRows();
		_numOutputs = _trainTable.getNumOutputFeatures();
		_progressMonitor = progressMonitor;
	}

	/**
	 * Predicts outputs for the table passed in. The outputs will be added to
	 * the table as the prediction feature set.
	 *
	 * @param table
	 */
	public final void predict(MutableTable table, boolean doNotEnforceZeroMinimum,
			double workInterval) throws InterruptedException {
		// Runs before makePredictions, which writes into the table's test prediction cells.
		table.toPredictionTableImpl();
		makePredictions(table, workInterval);
		// Unless the flag is set, every test prediction below zero in every prediction column is
		// replaced by 0, so −0.3 becomes 0 while positive values are unchanged.
		if (!doNotEnforceZeroMinimum) {
			int predictionSetSize = table.getPredictionSet().length;
			for (int i = 0; i < predictionSetSize; i++) {
				for (int j = 0; j < table.getNumTestExamples(); j++) {
					if (table.getTestPredictionDouble(j, i) < 0) {
						table.setTestPredictionDouble(0, j, i);
					}
				}
			}
		}
	}

	public abstract void makePredictions(MutableTable table, double workInterval)
	throws InterruptedException;
}
