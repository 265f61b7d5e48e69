/*
 * Stores a table as an array of Column objects and adds machine-learning views on top: index
 * arrays naming the input, output and prediction columns, and row-index arrays naming the training
 * and test rows. Typed getters and setters pass through to one column, either by raw position or
 * through one of those index arrays. Structural edits either rebuild the column array or apply the
 * same row operation to every column, so that each column keeps the same row count. Input and
 * output names are cached copies of column labels, rebuilt only when setInputFeatures or
 * setOutputFeatures runs. Static helpers concatenate tables, append columns and copy cells using
 * one rule: numeric columns move as doubles and all others as Objects.
 */
package com.mibetix.hms.core.datatype.table;

import com.mibetix.hms.core.gui.StaticMethods;
import com.mibetix.hms.core.stats.NonParametricStats;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;
import java.util.TreeMap;

/**
 * Every column is expected to hold the same number of rows, because getNumRows reads the count
 * from column 0 alone.
 */
public class MutableTable implements Serializable {

	/** SVID **/
	static final long serialVersionUID = 2155712249436392195L;

	// other constants
	public static final boolean BY_ROW = true;

	// --------- prediction table related -------

	private static final String PREDICTION_COLUMN_APPEND_TEXT = " Predictions";

	/**
	 * Holds positions in _columns, not row numbers. toPredictionTableImpl fills it, and the
	 * prediction accessors translate a prediction index through it.
	 */
	private int[] _predictionSet = new int[0];
	/**
	 * Training and test sets hold row numbers. Row removals, shuffles and sorts do not renumber
	 * them, so callers reset them, for example with setTrain or setTest, after changing rows.
	 */
	private int[] _trainSet = new int[0];
	private int[] _testSet = new int[0];

	// -------- variable declarations ------------

	// table label
	private String _label;

	// columns
	private Column[] _columns = null;
	/** Knows which fields are inputs and outputs **/
	private int[] _inputColumns = new int[0];
	/**
	 * The i-th output feature is column _outputColumns[i]. removeColumn keeps these positions in
	 * step, but insertColumn, swapColumns and removeColumns do not.
	 */
	private int[] _outputColumns = new int[0];
	/**
	 * Parallel to the index arrays and filled from labels when the features are set, so a later
	 * setColumnLabel is seen by getInputName but not by getInputNames.
	 */
	private String[] _inputNames = new String[0];
	private String[] _outputNames = new String[0];

	// --------------- constructors ---------------
	public MutableTable() {
		// Starts with an empty column array rather than null, so getNumRows returns 0 and label
		// lookups never dereference null.
		this(0);
	}

	public MutableTable(String newLabel) {
		this();
		setLabel(newLabel);
	}

	/**
	 * Constructor
	 * 
	 * @param numColumns
	 *            int number of columns to allocate space for.
	 */
	public MutableTable(int numColumns) {
		// Every slot stays null until setColumn fills it. Callers must fill all slots before rows,
		// labels or types are read, since those dereference the slot.
		_columns = new Column[numColumns];
	}

	public MutableTable(int numColumns, String label) {
		this(numColumns);
		setLabel(label);
	}

	/**
	 * Constructor
	 * 
	 * @param c
	 *            The columns
	 */
	public MutableTable(Column[] c) {
		// Keeps the caller's array itself, so later writes to that array by the caller change this
		// table.
		_columns = c;
	}

	public MutableTable(Column[] c, String newLabel) {
		this(c);
		setLabel(newLabel);
	}

	/**
	 * Columns are cloned before the features are set, because setInputFeatures and
	 * setOutputFeatures read labels from the new columns. The names are then overwritten with the
	 * source's cached names. Train, test and prediction indices are copied unchanged, so they
	 * still use the source's row numbering after keepRows filters the rows.
	 */
	public MutableTable(MutableTable inputTable, int[] keeperRows) {
		_columns = new Column[inputTable.getNumColumns()];
		for (int i = 0; i < _columns.length; i++)
			_columns[i] = inputTable._columns[i].clone();
		setInputFeatures(Arrays.copyOf(inputTable._inputColumns,
				inputTable._inputColumns.length));
		setOutputFeatures(Arrays.copyOf(inputTable._outputColumns,
				inputTable._outputColumns.length));
		setTestingSet(Arrays.copyOf(inputTable._testSet,
				inputTable._testSet.length));
		setTrainingSet(Arrays.copyOf(inputTable._trainSet,
				inputTable._trainSet.length));
		setPredictionSet(Arrays.copyOf(inputTable._predictionSet,
				inputTable._predictionSet.length));
		_inputNames = Arrays.copyOf(inputTable._inputNames,
				inputTable._inputNames.length);
		_outputNames = Arrays.copyOf(inputTable._outputNames,
				inputTable._outputNames.length);
		setLabel(inputTable.getLabel());
		// Filtering runs last, on the cloned columns, so the source table keeps all its rows.
		keepRows(keeperRows);
	}

	public MutableTable(MutableTable inputTable, int[] keeperRows,
			String label) {
		this(inputTable, keeperRows);
		setLabel(label);
	}

	/**
	 * Appends one empty prediction column for each output column and
	 * records the new columns as the prediction set.
	 */
	public void toPredictionTableImpl() {
		// Existing columns are carried over by reference. For example, with 5 columns and outputs
		// {1,3}, the new array has 7 slots, and slots 5 and 6 receive empty columns labelled from
		// columns 1 and 3 with " Predictions" appended, giving _predictionSet {5,6}.
		Column[] newColumns = new Column[_columns.length + _outputColumns.length];
		for (int i = 0; i < _columns.length; i++) {
			newColumns[i] = _columns[i];
		}
		int i = _columns.length;
		_predictionSet = new int[_outputColumns.length];
		for (int j = 0; j < _outputColumns.length; j++) {
			// Each prediction column copies the type and row count of the output column it
			// shadows, so predictions can be written into the same row numbers.
			Column col = Column.createColumn(
					getColumnType(_outputColumns[j]),
					_columns[_outputColumns[j]].getNumRows());
			col.setLabel(getColumnLabel(_outputColumns[j])
					+ PREDICTION_COLUMN_APPEND_TEXT);
			newColumns[i] = col;
			_predictionSet[j] = i;
			i++;
		}
		_columns = newColumns;
	}

	public String getLabel() {
		return _label;
	}

	public void setLabel(String newLabel) {
		_label = newLabel;
	}

	
	/**
	 * 
	 * @return the value representing a missing int in this table
	 */
	public int getMissingInt() {
		// Every missing-value getter returns a fixed static value, so all tables report the same
		// markers whatever their contents.
		return defaultMissingInt;
	}

	private final static int defaultMissingInt = 0 ;
	/**
	 * @return the value representing a missing double in this table
	 */
	public double getMissingDouble() {
		return defaultMissingDouble;
	}
	private final static double defaultMissingDouble = 0;
	/**
	 * @return the value representing a missing String in this table
	 */
	private final static String defaultMissingString = "?";
	public String getMissingString() {
		return defaultMissingString;
	}
	private final static boolean defaultMissingBoolean = false;
	/**
	 * @return the value representing a missing boolean in this table
	 */
	public boolean getMissingBoolean() {
		return defaultMissingBoolean;
	}
	
	/**
	 * The array is static and returned without a copy, so a caller that writes into it changes the
	 * missing marker seen by every table.
	 */
	private final static char[] defaultMissingCharArray = new char[1];
	/**
	 * @return the value representing a missing char[] in this table
	 */
	public char[] getMissingChars() {
		return defaultMissingCharArray;
	}
	private final static byte[] defaultMissingByteArray = new byte[1];
	/**
	 * @return the value representing a missing byte[] in this table
	 */
	public byte[] getMissingBytes() {
		return defaultMissingByteArray;
	}
	
	private final static char defaultMissingChar = 0;
	/**
	 * @return the value representing a missing char in this table
	 */
	public char getMissingChar() {
		return defaultMissingChar;
	}
	private final static byte defaultMissingByte = 0;
	/**
	 * @return the value representing a missing byte in this table
	 */
	public byte getMissingByte() {
		return defaultMissingByte;
	}
	
	/**
	 * Get the columns that are the number of actual input attributes used.
	 * 
	 * @return the columns from which an int is read to get the input attributes.
	 */
	public int[] getInputFeatures() {
		return _inputColumns;
	}

	public int getNumInputFeatures(){
		// A null field counts as zero features. The same guard is used for the train, test and
		// output counts below.
		if (_inputColumns == null) {
			return 0;
		}
		return _inputColumns.length;
	}
	
	public int getNumTrainExamples(){
		if (_trainSet == null) {
			return 0;
		}
		return _trainSet.length;
	}
	
	public int getNumTestExamples(){
		if (_testSet == null) {
			return 0;
		}
		return _testSet.length;
	}
	/**
	 * Get the columns that are the number of actual output attributes to predict.
	 * 
	 * @return the columns from which an int is read to get the output attributes.
	 */
	public int[] getOutputFeatures() {
		return _outputColumns;
	}

	public int getNumOutputFeatures(){
		if (_outputColumns == null) {
			return 0;
		}
		return _outputColumns.length;
	}
	
	/**
	 * Sets the input columns and recalculates the input names
	 * 
	 * @param inputs
	 */
	public MutableTable setInputFeatures(int[] inputs) {
		// Keeps the caller's array and takes the names from the current labels. Each index must be
		// a valid column position, or getColumnLabel throws. Returns this so calls can be chained.
		_inputColumns = inputs;
		_inputNames = new String[inputs.length];
		for (int i = 0; i < _inputNames.length; i++)
			_inputNames[i] = getColumnLabel(inputs[i]);
		return this;
	}

	/**
	 * Same as setInputFeatures for outputs, but returns nothing.
	 */
	public void setOutputFeatures(int[] outCols) {
		_outputColumns = outCols;
		_outputNames = new String[outCols.length];
		for (int i = 0; i < _outputNames.length; i++)
			_outputNames[i] = getColumnLabel(outCols[i]);
	}

	public void setTrainingSet(int[] trainingSet) {
		_trainSet = trainingSet;
	}

	public int[] getTrainingSet() {
		return _trainSet;
	}

	public void setTestingSet(int[] testingSet) {
		_testSet = testingSet;
	}

	public int[] getTestingSet() {
		return _testSet;
	}

	/**
	 * Moves every input or output position above pos down by one, matching the column array
	 * closing the gap; for example, with pos 2, inputs {0,3,5} become {0,2,4}. _predictionSet is
	 * not touched here.
	 */
	private void adjustRemovedColummn(int pos) {
		if (_inputColumns != null) {
			for (int i = 0; i < _inputColumns.length; i++) {
				if (_inputColumns[i] > pos) {
					_inputColumns[i]--;
				}
			}
		}
		if (_outputColumns != null) {
			for (int i = 0; i < _outputColumns.length; i++) {
				if (_outputColumns[i] > pos) {
					_outputColumns[i]--;
				}
			}
		}
	}
	
	/**
	 * Remove the indicated column and adjust the columns to return such that
	 * the correct columns are returned after columns are moved down due to the
	 * removal.
	 */
	public void removeColumn(int pos) {
		// new column set that is one column shorter
		Column[] newColumns = new Column[_columns.length - 1];
		// Copies the columns before pos, then the columns after pos one slot lower; for example,
		// removing pos 1 from 4 columns copies [0], then [2,3] into slots 1 and 2.
		System.arraycopy(_columns, 0, newColumns, 0, pos);
		System.arraycopy(_columns, pos + 1, newColumns, pos, newColumns.length
				- pos);

		_columns = newColumns;

		// adjust a possibly removed input column
		if (_inputColumns != null)
			for (int i = 0; i < _inputColumns.length; i++) {
				// An input that pointed at the removed column is cut out of the list, which then
				// shrinks by one.
				if (_inputColumns[i] == pos) {
					int[] newInputColumns = new int[_inputColumns.length - 1];
					System.arraycopy(_inputColumns, 0, newInputColumns, 0, i);
					System.arraycopy(_inputColumns, i + 1, newInputColumns, i,
							newInputColumns.length - i);
					_inputColumns = newInputColumns;
				}
			}

		// adjust a possibly removed output column
		if (_outputColumns != null) {
			for (int i = 0; i < _outputColumns.length; i++) {
				if (_outputColumns[i] == pos) {
					int[] newOutputColumns = new int[_outputColumns.length - 1];
					System.arraycopy(_outputColumns, 0, newOutputColumns, 0, i);
					System.arraycopy(_outputColumns, i + 1, newOutputColumns,
							i, newOutputColumns.length - i);
					_outputColumns = newOutputColumns;
				}
			}
		}

		// The shift must come after the entries equal to pos are removed. Shifting first would
		// turn pos+1 into pos, and that input would then be deleted by mistake.
		adjustRemovedColummn(pos);
		// recalculate input names
		setInputFeatures(_inputColumns);
		setOutputFeatures(_outputColumns);
	}

	/**
	 * Keep only the indicated rows.
	 * 
	 * @param rows
	 *            As created from
	 *            {@link #getRandomSubset(double, Random)} ,
	 *            TrainingSet, TestingSet, etc.
	 */
	public void keepRows(int[] rows) {
		// An empty keep-list means every row is removed through removeRows, instead of calling
		// keepRowsByIndex with no indices.
		if (rows.length == 0) {
			removeRows(0, getNumRows());
		} else {
			for (int i = 0; i < getNumColumns(); i++)
				_columns[i].keepRowsByIndex(rows);
		}
	}

	/**
	 * Creates a new MutableTable object containing the same data as this one.
	 */
	@Override
	public MutableTable clone() {
		// The following makes a new table but without referencing
		// the old Columns (so they aren't also used by the new one)
		Column[] cols = new Column[getNumColumns()];
		for (int i = 0; i < cols.length; i++)
			cols[i] = _columns[i].clone();
		// Index arrays are copied rather than shared, so changing features or row sets on the
		// clone leaves this table unchanged.
		MutableTable eti = new MutableTable(cols);
		eti.setInputFeatures(Arrays.copyOf(_inputColumns, _inputColumns.length));
		eti.setOutputFeatures(Arrays.copyOf(_outputColumns,
				_outputColumns.length));
		eti.setTestingSet(Arrays.copyOf(_testSet, _testSet.length));
		eti.setTrainingSet(Arrays.copyOf(_trainSet, _trainSet.length));
		eti.setPredictionSet(Arrays.copyOf(_predictionSet, _predictionSet.length));
		eti._inputNames = Arrays.copyOf(_inputNames,
				_inputNames.length);
		eti._outputNames = Arrays.copyOf(_outputNames,
				_outputNames.length);
		eti.setLabel(getLabel());
		return eti;
	}

	public final double getInputDouble(int row, int inputColumn) {
		// row is a raw row number and inputColumn indexes _inputColumns. The other input and
		// output getters and setters below follow the same pattern.
		return _columns[_inputColumns[inputColumn]].getDouble(row);
	}

	public final double getTestInputDouble(int testRowNumber,
			int inputColumnNumber) {
		// testRowNumber is a position within the test set and is mapped to the raw row through
		// _testSet; for example, with _testSet {4,9}, position 1 reads row 9.
		if (_testSet.length == 0)
			throw new RuntimeException("No test values");
		return _columns[_inputColumns[inputColumnNumber]]
				.getDouble(_testSet[testRowNumber]);
	}

	public final double getOutputDouble(int row, int outputColumnNumber) {
		return _columns[_outputColumns[outputColumnNumber]].getDouble(row);
	}

	public final void setOutputDouble(double value, int row, int col) {
		_columns[_outputColumns[col]].setDouble(value, row);
	}

	public final String getInputString(int rowNumber, int inputColumnNumber) {
		return _columns[_inputColumns[inputColumnNumber]].getString(rowNumber);
	}

	public final String getOutputString(int rowNumber, int outputColumnNumber) {
		return _columns[_outputColumns[outputColumnNumber]]
				.getString(rowNumber);
	}

	/**
	 * e is passed as the row and i selects an entry of _inputColumns. The typed accessors that
	 * follow use the same pair.
	 */
	public final int getInputInt(final int e, final int i) {
		return _columns[_inputColumns[i]].getInt(e);
	}

	public final int getOutputInt(final int e, final int i) {
		return _columns[_outputColumns[i]].getInt(e);
	}

	public final float getInputFloat(final int e, final int i) {
		return _columns[_inputColumns[i]].getFloat(e);
	}

	public final float getOutputFloat(final int e, final int i) {
		return _columns[_outputColumns[i]].getFloat(e);
	}

	public final short getInputShort(final int e, final int i) {
		return _columns[_inputColumns[i]].getShort(e);
	}

	public final short getOutputShort(final int e, final int i) {
		return _columns[_outputColumns[i]].getShort(e);
	}

	public final long getInputLong(final int e, final int i) {
		return _columns[_inputColumns[i]].getLong(e);
	}

	public final long getOutputLong(final int e, final int i) {
		return _columns[_outputColumns[i]].getLong(e);
	}

	public final byte getInputByte(final int e, final int i) {
		return _columns[_inputColumns[i]].getByte(e);
	}

	public final byte getOutputByte(final int e, final int i) {
		return _columns[_outputColumns[i]].getByte(e);
	}

	public final Object getInputObject(final int e, final int i) {
		return _columns[_inputColumns[i]].getObject(e);
	}

	public final Object getOutputObject(final int e, final int i) {
		return _columns[_outputColumns[i]].getObject(e);
	}

	public final char getInputChar(final int e, final int i) {
		return _columns[_inputColumns[i]].getChar(e);
	}

	public final char getOutputChar(final int e, final int i) {
		return _columns[_outputColumns[i]].getChar(e);
	}

	public final char[] getInputChars(final int e, final int i) {
		return _columns[_inputColumns[i]].getChars(e);
	}

	public final char[] getOutputChars(final int e, final int i) {
		return _columns[_outputColumns[i]].getChars(e);
	}

	public final byte[] getInputBytes(final int e, final int i) {
		return _columns[_inputColumns[i]].getBytes(e);
	}

	public final byte[] getOutputBytes(final int e, final int i) {
		return _columns[_outputColumns[i]].getBytes(e);
	}

	public final boolean getInputBoolean(final int e, final int i) {
		return _columns[_inputColumns[i]].getBoolean(e);
	}

	public final boolean getOutputBoolean(final int e, final int i) {
		return _columns[_outputColumns[i]].getBoolean(e);
	}

	/**
	 * Reads the live label, which may differ from the cached entry in getInputNames after a
	 * relabel.
	 */
	public String getInputName(int i) {
		return getColumnLabel(_inputColumns[i]);
	}

	public String getOutputName(int o) {
		return getColumnLabel(_outputColumns[o]);
	}

	public int getInputType(int i) {
		return getColumnType(_inputColumns[i]);
	}

	public int getOutputType(int o) {
		return getColumnType(_outputColumns[o]);
	}

	public int[] getPredictionSet() {
		return _predictionSet;
	}

	public void setPredictionSet(int[] p) {
		_predictionSet = p;
	}

	public int getNumPredictionCols() {
		return _predictionSet.length;
	}

	public void setTestPredictionDouble(double prediction, int row,
			int predictionColIdx) {
		// Both arguments are translated: with _testSet {4,9} and _predictionSet {5,6}, calling
		// setTestPredictionDouble(x, 1, 0) writes x into row 9 of column 5.
		setDouble(prediction, _testSet[row], _predictionSet[predictionColIdx]);
	}

	public double getTestPredictionDouble(int row, int predictionColIdx) {
		return getDouble(_testSet[row], _predictionSet[predictionColIdx]);
	}

	public double getTestOutputDouble(int row, int outputColIdx) {
		return getDouble(_testSet[row], _outputColumns[outputColIdx]);
	}

	public void setTestOutputDouble(double prediction, int row, int outputColIdx) {
		setDouble(prediction, _testSet[row], _outputColumns[outputColIdx]);
	}

	public void setTrainPredictionDouble(double prediction, int row,
			int predictionColIdx) {
		setDouble(prediction, _trainSet[row], _predictionSet[predictionColIdx]);
	}

	/**
	 * Unlike the test and train variants, row is a raw row number here.
	 */
	public double getPredictionDouble(int row, int predictionColIdx) {
		return getDouble(row, _predictionSet[predictionColIdx]);
	}

	public String[] getInputNames() {
		return _inputNames;
	}

	public String[] getOutputNames() {
		return _outputNames;
	}

	/**
	 * Makes every row a training row, numbered 0 to getNumRows()-1, and empties the test set.
	 * setTest does the reverse.
	 */
	public void setTrain() {
		int[] exsAll = new int[getNumRows()];
		for (int i = 0; i < exsAll.length; i++) {
			exsAll[i] = i;
		}
		setTrainingSet(exsAll);
		setTestingSet(new int[0]);
	}

	public void setTest() {
		int[] exsAll = new int[getNumRows()];
		for (int i = 0; i < exsAll.length; i++) {
			exsAll[i] = i;
		}
		setTrainingSet(new int[0]);
		setTestingSet(exsAll);
	}

	public MutableTable selectAttributes(String[] selectedInputs,
			String[] selectedOutputs) {
		if (selectedInputs == null || selectedOutputs == null)
			throw new RuntimeException(
					"selectedInputs == null || selectedOutputs == null");
		// Labels are uppercased before they are used as keys. If two columns share a label apart
		// from case, the later column's index replaces the earlier one.
		HashMap<String, Integer> colindices = new HashMap<String, Integer>();
		for (int i = 0; i < this.getNumColumns(); i++) {
			colindices.put(this.getColumnLabel(i).toUpperCase(), new Integer(i));
		}
		int[] inputFeatures;
		if (selectedInputs.length != 0) {
			String[] selectedNames = new String[selectedInputs.length];
			for (int i = 0; i < selectedNames.length; i++)
				selectedNames[i] = selectedInputs[i];
			inputFeatures = StaticMethods.getIntersectIds(selectedNames,colindices);
			// Only the number of matches is checked, so any requested name that gets no index
			// causes the exception.
			if (inputFeatures.length != selectedNames.length)
				throw new RuntimeException("Some of the configured input attributes were not found in the input table");
		} else {
			// An empty selection clears the inputs instead of keeping the old ones.
			inputFeatures = new int[0];
		}

		int[] outputFeatures;
		if (selectedOutputs.length != 0) {
			String[] selectedNames = new String[selectedOutputs.length];
			for (int i = 0; i < selectedNames.length; i++)
				selectedNames[i] = selectedOutputs[i];
			outputFeatures = StaticMethods.getIntersectIds(selectedNames,colindices);
			if (outputFeatures.length != selectedNames.length)
				throw new RuntimeException(
						": Some of the configured output attributes were not found in the input table");
		} else {
			outputFeatures = new int[0];
		}

		setInputFeatures(inputFeatures);
		setOutputFeatures(outputFeatures);
		return this;
	}

	/**
	 * Mutates et and returns it. The new DoubleColumn is appended last, so its index is
	 * getNumColumns()-1 once addColumn has run, and that index is added to the inputs and/or
	 * outputs.
	 */
	public static MutableTable addUniformColumn(MutableTable et,
			boolean addToInputs, boolean addToOutputs,
			double addedColumnDefaultValue, String addedColumnLabel) {
		int numRows = et.getNumRows();
		double newVals[] = new double[numRows];
		Arrays.fill(newVals, addedColumnDefaultValue);
		DoubleColumn dc = new DoubleColumn(newVals);
		dc.setLabel(addedColumnLabel);
		et.addColumn(dc);
		if (addToInputs) {
			int[] oldInputs = et.getInputFeatures();
			int[] newInputs = new int[oldInputs.length + 1];
			for (int i = 0; i < oldInputs.length; i++) {
				newInputs[i] = oldInputs[i];
			}
			newInputs[newInputs.length - 1] = et.getNumColumns() - 1;
			et.setInputFeatures(newInputs);
		}

		if (addToOutputs) {
			int[] oldOutputs = et.getOutputFeatures();
			int[] newOutputs = new int[oldOutputs.length + 1];
			for (int i = 0; i < oldOutputs.length; i++) {
				newOutputs[i] = oldOutputs[i];
			}
			newOutputs[newOutputs.length - 1] = et.getNumColumns() - 1;
			et.setOutputFeatures(newOutputs);
		}
		return et;
	}
	
	/**
	 * A positive count gives the size of the left part, a negative count is taken from the end,
	 * and zero puts every column on the left. For example, with 10 columns, -3 gives split index
	 * 7, so the left part gets columns 0–6 and the right part gets columns 7–9. A negative count
	 * larger than the column count gives a negative size, and array allocation then throws.
	 */
	public MutableTable[] splitTableByColumn(int columnCount){
		//1st return table is left portion, 2nd is right portion of the original table
		int numTotalCols = this.getNumColumns();
		int columnSplitIndex = 0;
		int[] numCols = new int[2];
		if (columnCount > 0) {
			columnSplitIndex = columnCount;
			
		} else if (columnCount < 0){
			columnSplitIndex = numTotalCols + columnCount;
		}
		else{
			columnSplitIndex = numTotalCols;
		}
		// Only the upper bound is clamped, with a console warning.
		if (columnSplitIndex > numTotalCols) {
			System.out.println(": WARNING: column subset size("+ columnCount +") is greater than number of columns (" + numTotalCols 
					+ "). All columns placed in first returned table.");
			columnSplitIndex = numTotalCols;
		} 
		numCols[0] = columnSplitIndex;
		numCols[1] = numTotalCols - columnSplitIndex;
		MutableTable[] mts = new MutableTable[2];
		int j = 0;
		// j walks the source columns once across both parts, and each column is cloned. The parts
		// get no label, features or row sets.
		for (int i = 0; i < 2; i++){
			mts[i] = new MutableTable(numCols[i]);
			for (int k = 0; k < numCols[i]; k++){
				mts[i].setColumn(this.getColumn(j).clone(),k);
				j++;
			}
		}
		return mts;
	}
	
	/**
	 * Each row becomes one ParameterPointTableImpl holding every column read as a double. All
	 * points receive the same labels array instance.
	 */
	public ParameterPointTableImpl[] convertTableToParameters(){
		int numRows = getNumRows();
		int numCols = getNumColumns();
		String[] labels = new String[numCols];
		for (int i = 0; i < numCols; i++){
			labels[i] = getColumnLabel(i);
		}
		ParameterPointTableImpl[] ppa = new ParameterPointTableImpl[numRows];
		for (int i = 0; i < numRows; i++){
			double[] vals = new double[numCols];
			for (int j = 0; j < numCols; j++){
				vals[j] = getDouble(i,j);
			}
			ppa[i] = new ParameterPointTableImpl(labels,vals);
		}
		return ppa;
	}
	
	public int getNumColumns() {
		return _columns.length;
	}

	public Column[] getColumns() {
		return _columns;
	}

	public Column getColumn(int pos) {
		return _columns[pos];
	}

	/**
	 * An unlabelled column reports "Column " followed by its position, so the label changes if the
	 * column moves.
	 */
	public String getColumnLabel(int pos) {
		String colLabel = _columns[pos].getLabel();
		if (colLabel == null)
			return "Column " + pos;
		else
			return colLabel;
	}
	
	/**
	 * The fallback uses the column's position in the table, not the output index.
	 */
	public String getOutputColumnLabel(int outputColumnNumber) {
		String colLabel = _columns[_outputColumns[outputColumnNumber]].getLabel();
		if (colLabel == null)
			return "Column " + _outputColumns[outputColumnNumber];
		else
			return colLabel;
	}

	public Object getObject(int row, int column) {
		return _columns[column].getObject(row);
	}

	public int getInt(int row, int column) {
		return _columns[column].getInt(row);
	}

	public short getShort(int row, int column) {
		return _columns[column].getShort(row);
	}

	public long getLong(int row, int column) {
		return _columns[column].getLong(row);
	}

	public float getFloat(int row, int column) {
		return _columns[column].getFloat(row);
	}

	public double getDouble(int row, int column) {
		return _columns[column].getDouble(row);
	}
	
	/**
	 * The row is mapped through _testSet, while the column is a raw position.
	 */
	public double getTestDouble(int row, int column) {
		return _columns[column].getDouble(_testSet[row]);
	}


	public String getString(int row, int column) {
		return _columns[column].getString(row);
	}

	public byte[] getBytes(int row, int column) {
		return _columns[column].getBytes(row);
	}

	public byte getByte(int row, int column) {
		return _columns[column].getByte(row);
	}

	public char[] getChars(int row, int column) {
		return _columns[column].getChars(row);
	}

	public char getChar(int row, int column) {
		return _columns[column].getChar(row);
	}

	public boolean getBoolean(int row, int column) {
		return _columns[column].getBoolean(row);
	}

	/**
	 * Only column 0 is consulted, so a table with no columns reports 0 rows.
	 */
	public int getNumRows() {
		if (_columns.length < 1)
			return 0;
		return _columns[0].getNumRows();
	}

	public void setColumns(Column[] newColumns) {
		_columns = newColumns;
	}

	/**
	 * Swaps the positions of two rows.
	 */
	public void swapRows(int pos1, int pos2) {
		for (int i = 0; i < _columns.length; i++)
			_columns[i].swapRows(pos1, pos2);
	}

	/**
	 * Swaps the positions of two columns.
	 */
	public void swapColumns(int pos1, int pos2) {
		// Input and output index arrays are left as they are, so they now refer to whichever
		// column sits at each position.
		Column temp = _columns[pos1];
		setColumn(_columns[pos2], pos1);
		setColumn(temp, pos2);
	}

	public void print() {
		int rows = getNumRows();
		int cols = getNumColumns();
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				System.out.print(getString(r, c) + ", ");
			}
			System.out.println(" ");
		}
	}

	/**
	 * A NumericColumn is numeric outright. Any other column counts as numeric only if every row's
	 * string parses as a double: "3.5","x" gives false, and a column with no rows gives true. The
	 * scan runs on every call, including each compareValues and setValue call.
	 */
	public boolean isColumnNumeric(int position) {
		if (_columns[position] instanceof NumericColumn)
			return true;

		Column col = _columns[position];
		int numRows = col.getNumRows();
		try {
			for (int row = 0; row < numRows; row++)
				Double.valueOf(col.getString(row));
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public int getColumnType(int position) {
		return _columns[position].getType();
	}

	public boolean isValueMissing(int row, int col) {
		return _columns[col].isValueMissing(row);
	}

	public boolean isOutputValueMissing(int row, int outCol) {
		return _columns[_outputColumns[outCol]].isValueMissing(row);
	}

	public void setValueToMissing(boolean b, int row, int col) {
		_columns[col].setValueToMissing(b, row);
	}

	/**
	 * Scans column by column and stops at the first missing cell.
	 */
	public boolean hasMissingValues() {
		for (int i = 0; i < getNumColumns(); i++) {
			for (int j = 0; j < getNumRows(); j++) {
				if (isValueMissing(j, i))
					return true;
			}
		}
		return false;
	}
	
	public boolean hasMissingValues(int columnIndex) {
		for (int j = 0; j < getNumRows(); j++) {
			if (isValueMissing(j, columnIndex))
				return true;
		}
		return false;
	}

	public MutableTable setColumnLabel(String newLabel, int pos) {
		_columns[pos].setLabel(newLabel);
		return this;
	}

	/**
	 * Shifts the columns from position onwards right by one; for example, inserting at 1 into
	 * [A,B,C] gives [A,new,B,C]. The input and output indices are not adjusted.
	 */
	public void insertColumn(Column col, int position) {
		Column[] cols = _columns;
		int cnt = _columns.length + 1;
		Column[] newColumns = new Column[cnt];
		System.arraycopy(cols, 0, newColumns, 0, position);
		newColumns[position] = col;
		// cnt-position-1 equals the old length minus position, which is exactly the number of
		// columns that follow the insertion point.
		System.arraycopy(cols, position, newColumns, position + 1, cnt
				- position - 1);
		_columns = newColumns;
	}

	/**
	 * Places the whole newcols array at position, with the same shifting as insertColumn and no
	 * index adjustment.
	 */
	public void insertColumns(Column[] newcols, int position) {
		int count = newcols.length;
		int cnt = _columns.length + count;
		Column[] newColumns = new Column[cnt];
		System.arraycopy(_columns, 0, newColumns, 0, position);
		System.arraycopy(newcols, 0, newColumns, position, newcols.length);
		System.arraycopy(_columns, position, newColumns, position + count,
				_columns.length - position);
		_columns = newColumns;
	}

	public void setColumn(Column col, int where) {
		_columns[where] = col;
	}

	/**
	 * Appending keeps every existing position valid, so the feature indices still hold.
	 */
	public void addColumn(Column newColumn) {
		Column[] newColumns = new Column[_columns.length + 1];
		System.arraycopy(_columns, 0, newColumns, 0, _columns.length);
		newColumns[newColumns.length - 1] = newColumn;
		_columns = newColumns;
	}

	public void addColumns(Column[] newColumns) {
		int number = newColumns.length;
		int cnt = _columns.length + number;
		Column[] newColumnArray = new Column[cnt];
		System.arraycopy(_columns, 0, newColumnArray, 0, _columns.length);
		System.arraycopy(newColumns, 0, newColumnArray, _columns.length, number);
		_columns = newColumnArray;
	}

	/**
	 * Removes len columns starting at start. Unlike removeColumn, it leaves the input and output
	 * indices and names unchanged.
	 */
	public void removeColumns(int start, int len) {
		Column[] newColumns = new Column[_columns.length - len];
		System.arraycopy(_columns, 0, newColumns, 0, start);
		System.arraycopy(_columns, start + len, newColumns, start,
				newColumns.length - start);
		_columns = newColumns;
	}

	/**
	 * Each column drops the same rows, so the columns stay the same length. The train and test row
	 * numbers are not renumbered.
	 */
	public void removeRows(int pos, int cnt) {
		for (int i = 0; i < getNumColumns(); i++) {
			_columns[i].removeRows(pos, cnt);
		}
	}

	public void removeRow(int pos) {
		for (int i = 0; i < getNumColumns(); i++) {
			_columns[i].removeRow(pos);
		}
	}

	public void setObject(Object element, int row, int column) {
		_columns[column].setObject(element, row);
	}

	public void setInt(int data, int row, int column) {
		_columns[column].setInt(data, row);
	}

	public void setShort(short data, int row, int column) {
		_columns[column].setShort(data, row);
	}

	public void setLong(long data, int row, int column) {
		_columns[column].setLong(data, row);
	}

	public void setFloat(float data, int row, int column) {
		_columns[column].setFloat(data, row);
	}

	public void setDouble(double data, int row, int column) {
		_columns[column].setDouble(data, row);
	}

	public void setString(String data, int row, int column) {
		_columns[column].setString(data, row);
	}

	public void setBytes(byte[] data, int row, int column) {
		_columns[column].setBytes(data, row);
	}

	public void setByte(byte data, int row, int column) {
		_columns[column].setByte(data, row);
	}

	public void setChars(char[] data, int row, int column) {
		_columns[column].setChars(data, row);
	}

	public void setChar(char data, int row, int column) {
		_columns[column].setChar(data, row);
	}

	public void setBoolean(boolean data, int row, int column) {
		_columns[column].setBoolean(data, row);
	}

	public void addRows(int howMany) {
		for (int i = 0; i < getNumColumns(); i++) {
			_columns[i].addRows(howMany);
		}
	}

	/**
	 * Starts from a clone, then overwrites slots 0 to newOrder.length-1 with this table's own
	 * columns, not clones, so those columns are shared by both tables. For example, newOrder {2,0}
	 * puts original column 2 in slot 0 and original column 0 in slot 1. Features and names keep
	 * their clone values.
	 */
	public MutableTable reorderColumns(int[] newOrder) {
		MutableTable table = this.clone();
		for (int i = 0; i < newOrder.length; i++)
			table._columns[i] = _columns[newOrder[i]];
		return table;
	}

	/**
	 * The column receives the whole table, which lets it move rows in every column together.
	 */
	public void sortByColumn(int col) {
		_columns[col].sort(this);
	}

	/**
	 * Returns true if its parameter is a MutableTable with identical
	 * contents.
	 */
	@Override
	public boolean equals(Object mt) {
		// Compares shape, the index arrays and each column's equals, but not the table label or
		// the cached names.
		if (!(mt instanceof MutableTable))
			return false;

		MutableTable mti = (MutableTable) mt;

		int numColumns = mti.getNumColumns();
		if ((getNumColumns()) != numColumns
				|| getNumRows() != mti.getNumRows())
			return false;

		if (!Arrays.equals(_predictionSet, mti._predictionSet)
				|| !Arrays.equals(_outputColumns, mti._outputColumns)
				|| !Arrays.equals(_inputColumns, mti._inputColumns)
				|| !Arrays.equals(_trainSet, mti._trainSet)
				|| !Arrays.equals(_testSet, mti._testSet))
			return false;

		for (int j = 0; j < numColumns; j++) {
			if (!mti._columns[j].equals(_columns[j]))
				return false;
		}
		return true;
	}

	/**
	 * Shuffle the order of the rows in this table.
	 */
	public void shuffle(Random random) {
		// Builds the identity order 0..n-1, lets TableUtilities permute it, then applies that
		// order to the rows in place.
		int numRows = getNumRows();
		int[] indices = new int[numRows];
		for (int i = 0; i < numRows; i++)
			indices[i] = i;
		TableUtilities.shuffle(indices, random);
		reorderRows(indices);
	}

	/**
	 * Applies the permutation in place: row newOrder[i] ends at position i. Example {2,0,1} on
	 * A,B,C: swap 0↔2 gives C,B,A and updates newOrder to {0,2,1}; swap 1↔2 gives C,A,B. newOrder
	 * must be a permutation of 0..n-1, and the caller's array is overwritten.
	 */
	private int[] reorderRows(int[] newOrder) {
		// inverse order is needed because of the
		// following loop
		//
		// a[i]:=b[ s[i] ]
		int numRows = getNumRows();
		int[] invNewOrder = new int[numRows];
		// the inverse order is kept up to date as well,
		// since the in-place swaps below move rows around
		//
		for (int i = 0; i < numRows; i++)
			invNewOrder[newOrder[i]] = i;
		for (int i = 0; i < numRows; i++) {
			int j = newOrder[i];
			// newOrder[i] is kept equal to the current location of the row that belongs at i, even
			// after earlier swaps have moved it.
			this.swapRows(i, j);
			// important to notice that the second value
			// only matters as we know we should be swapping
			// i to the loc indicated by newOrder[i]
			// (which could be either i or j if j
			// was an earlier index)
			int k = invNewOrder[i];
			newOrder[i] = i;
			newOrder[k] = j;
			invNewOrder[i] = i;
			invNewOrder[j] = k;
		}
		return invNewOrder;
	}

	/**
	 * Copies each column of t1's row1 into the same column of t2's row2. t2 needs at least as many
	 * columns as t1, each able to take the copied value.
	 */
	public static void setRow(MutableTable t1, int row1, MutableTable t2,
			int row2) {
		int numCols = t1.getNumColumns();
		for (int i = 0; i < numCols; i++) {
			setValue(t1, row1, i, t2, row2, i);
		}
	}

	/**
	 * Needs at least one table, since tables[0] sets the expected row count, and every table must
	 * have that many rows. Columns are cloned in table order. The result carries no label,
	 * features or row sets.
	 */
	public static MutableTable concatenateByColumn(MutableTable[] tables) {
		int totalNumCols = 0;
		int numCols;
		int numTables = tables.length;
		for (int i = 0; i < numTables; i++) {
			totalNumCols += tables[i].getNumColumns();
		}
		Column[] cols = new Column[totalNumCols];
		int numRows = tables[0].getNumRows();
		for (int i = 1; i < numTables; i++) {
			if (tables[i].getNumRows() != numRows)
				throw new RuntimeException("Tables have different number of rows");
		}
		int k=0;				
		for (int i = 0; i < numTables; i++) {
			numCols = tables[i].getNumColumns();
			for (int j = 0; j < numCols; j++) {
				cols[k] = tables[i].getColumn(j).clone();
				k++;
			}
		}
		return new MutableTable(cols);
	}

	/**
	 * Column types, labels, features, names and row sets all come from the first table. Its rows
	 * occupy positions 0 to n0-1 of the result, so its train and test numbers still point at the
	 * same rows.
	 */
	public static MutableTable concatenateByRow(MutableTable[] tables) {
		int numTables = tables.length;
		int numColumns = tables[0].getNumColumns();
		for (int i = 1; i < numTables; i++) {
			if (tables[i].getNumColumns() != numColumns)
				throw new RuntimeException("Tables have different number of columns");
		}
		int totalNumRows = 0;
		for (int i = 0; i < numTables; i++) {
			totalNumRows += tables[i].getNumRows();
		}
		Column[] cols = new Column[numColumns];
		for (int i = 0; i < numColumns; i++) {
			cols[i] = Column.createColumn(tables[0].getColumnType(i),
					totalNumRows);
			cols[i].setLabel(tables[0].getColumnLabel(i));
		}
		MutableTable concatTable = new MutableTable(cols);
		concatTable._inputColumns = Arrays
				.copyOf(tables[0]._inputColumns,
						tables[0]._inputColumns.length);
		concatTable._inputNames = Arrays.copyOf(tables[0]._inputNames,
				tables[0]._inputNames.length);
		concatTable._outputColumns = Arrays
				.copyOf(tables[0]._outputColumns,
						tables[0]._outputColumns.length);
		concatTable._outputNames = Arrays
				.copyOf(tables[0]._outputNames,
						tables[0]._outputNames.length);
		concatTable._predictionSet = Arrays
				.copyOf(tables[0]._predictionSet,
						tables[0]._predictionSet.length);
		concatTable._testSet = Arrays.copyOf(
				tables[0]._testSet, tables[0]._testSet.length);
		concatTable._trainSet = Arrays.copyOf(
				tables[0]._trainSet,
				tables[0]._trainSet.length);
		// k runs across all tables: with 3 rows and 2 rows, the second table's rows land at
		// positions 3 and 4.
		int k=0;						
		for (int i = 0; i < numTables; i++) {
			int numRows = tables[i].getNumRows();
			for (int j = 0; j < numRows; j++) {
				setRow(tables[i], j, concatTable, k++);
			}
		}
		return concatTable;
	}

	/**
	 * Works on a clone of table1, so neither input changes. The columns of table2 are appended
	 * after table1's, so table1's features stay valid, and table2 must have at least as many rows
	 * as table1.
	 */
	public static MutableTable appendColumns(MutableTable table1,
			MutableTable table2) {
		MutableTable t1 = table1.clone();
		int numRows = t1.getNumRows();
		int numCols1 = t1.getNumColumns();
		int numCols2 = table2.getNumColumns();
		for (int i = 0; i < numCols2; i++) {
			Column col = Column.createColumn(table2.getColumnType(i), numRows);
			t1.addColumn(col);
			int c1 = numCols1 + i;
			t1.setColumnLabel(table2.getColumnLabel(i), c1);
			for (int j = 0; j < numRows; j++)
				setValue(table2, j, i, t1, j, c1);
		}
		return t1;
	}

	/**
	 * Writes a header line of labels, then one comma-separated line per row, with values exactly
	 * as getString returns them and no quoting.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		int numColumns = getNumColumns();
		for (int i = 0; i < numColumns; i++) {
			sb.append(getColumnLabel(i));
			if (i < numColumns - 1)
				sb.append(',');
		}
		sb.append('\n');
		for (int i = 0; i < getNumRows(); i++) {
			for (int j = 0; j < numColumns; j++) {
				sb.append(getString(i, j));
				if (j < numColumns - 1)
					sb.append(',');
			}
			sb.append('\n');
		}
		return sb.toString();
	}
	
    /*
     * Return a two element array giving the min and max values of the input column.
     * The first element is min and the second element is max.
     */
	public double[] getMinMax(int colNum)
	{
		// The bounds start at the opposite infinities, so an empty table returns {+Infinity,
		// -Infinity}. NaN cells fail both comparisons and are ignored.
		double max = Double.NEGATIVE_INFINITY;
		double min = Double.POSITIVE_INFINITY;
		double d;
		int numRows = getNumRows();
		for( int i=0; i < numRows; i++ )
		{
			d = getDouble(i,colNum);
			if( d > max)
				max = d;
			if( d < min )
				min = d;
		}	
		double[] retVal = new double[2];
		retVal[0] = min;
		retVal[1] = max;
		return retVal;
	}
	
	/**
	 * Returns a HashSet of the unique values in the given column.
	 * @param colNum
	 * @return
	 */
	public HashSet<String> uniqueValueSet(int colNum)
	{
		String s;
		int numRows = getNumRows();
		HashSet<String> set = new HashSet<String>();
		// Missing cells are left out only when the column has any. Otherwise every cell's string
		// is added.
		if (hasMissingValues(colNum))
		{
			for (int i=0; i < numRows; i++)
			{
				if (!isValueMissing(i, colNum))
				{
					s = getString(i,colNum);
					if (!set.contains(s))
					{
						set.add(s);
					}
				}	
			}
		}
		else
		{
			for (int i=0; i < numRows; i++)
			{
				s = getString(i,colNum);
				if (!set.contains(s))
				{
					set.add(s);
				}
			}
		}
		return set;
	}
	
	/**
	 * Returns an ordered list of the unique values in the given column.
	 * @param colNum
	 * @return
	 */
	public String[] uniqueValues(int colNum)
	{
		// Collects the distinct non-missing strings, then sorts them in String order, so numbers
		// sort as text: "10" comes before "9".
		String s;
		int numRows = getNumRows();
		HashSet<String> set = new HashSet<String>();
		if (hasMissingValues(colNum))
		{
			for (int i=0; i < numRows; i++)
			{
				if (!isValueMissing(i, colNum))
				{
					s = getString(i,colNum);
					if (!set.contains(s))
					{
						set.add(s);
					}
				}	
			}
		}
		else
		{
			for (int i=0; i < numRows; i++)
			{
				s = getString(i,colNum);
				if (!set.contains(s))
				{
					set.add(s);
				}
			}
		}
		String[] retVal = new String[set.size()];
		int idx = 0;
		for (Iterator<String> i = set.iterator();i.hasNext();)
		{
			retVal[idx] = i.next();
			idx++;
		}
		Arrays.sort(retVal);
		return retVal;
	}
	
	/**
	 * Each new string gets the next index, the map size before insertion, and its count goes in
	 * the last slot of the expanded tally array. For example, a,b,a gives indices a→0, b→1, tally
	 * {2,1}, and the result {a=2, b=1}.
	 */
	public HashMap<String,Integer> uniqueValuesWithCountsHashMap(int colNum)
	{
		String s;
		int[] outtally = new int[0];
		HashMap<String,Integer> retVal;
		HashMap<String,Integer> outIndexMap = new HashMap<String,Integer>();
		int numRows = getNumRows();
		// Whether missing cells are skipped depends on missing values anywhere in the table, not
		// only in colNum.
		if (hasMissingValues())
		{
			for (int i=0; i < numRows; i++)
			{
				if (!isValueMissing(i, colNum))
				{
					s = getString(i,colNum);
					if (outIndexMap.containsKey(s))
					{
						outtally[outIndexMap.get(s).intValue()]++;
					}
					else
					{
						outIndexMap.put(s, new Integer(outIndexMap.size()));
						outtally = TableUtilities.expandArray(outtally);
						outtally[outtally.length - 1] = 1;
					}
				}	
			}
		}
		else
		{
			for (int i=0; i < numRows; i++)
			{
				s = getString(i,colNum);
				if (outIndexMap.containsKey(s))
				{
					outtally[outIndexMap.get(s).intValue()]++;
				}
				else
				{
					outIndexMap.put(s, new Integer(outIndexMap.size()));
					outtally = TableUtilities.expandArray(outtally);
					outtally[outtally.length - 1] = 1;
				}
			}
		}
		retVal = new HashMap<String,Integer>();
		for(Iterator<String> ii = outIndexMap.keySet().iterator(); ii.hasNext();){
			String val = ii.next();
			retVal.put(val, outtally[outIndexMap.get(val).intValue()]);
		}
		return retVal;
	}
	
	/**
	 * Same counting as the HashMap version. Tally slots still follow first-seen order, while the
	 * returned TreeMap orders its keys by string.
	 */
	public TreeMap<String,Integer> uniqueValuesWithCountsTreeMap(int colNum)
	{
		String s;
		int[] outtally = new int[0];
		TreeMap<String,Integer> retVal;
		TreeMap<String,Integer> outIndexMap = new TreeMap<String,Integer>();
		int numRows = getNumRows();
		if (hasMissingValues())
		{
			for (int i=0; i < numRows; i++)
			{
				if (!isValueMissing(i, colNum))
				{
					s = getString(i,colNum);
					if (outIndexMap.containsKey(s))
					{
						outtally[outIndexMap.get(s).intValue()]++;
					}
					else
					{
						outIndexMap.put(s, new Integer(outIndexMap.size()));
						outtally = TableUtilities.expandArray(outtally);
						outtally[outtally.length - 1] = 1;
					}
				}	
			}
		}
		else
		{
			for (int i=0; i < numRows; i++)
			{
				s = getString(i,colNum);
				if (outIndexMap.containsKey(s))
				{
					outtally[outIndexMap.get(s).intValue()]++;
				}
				else
				{
					outIndexMap.put(s, new Integer(outIndexMap.size()));
					outtally = TableUtilities.expandArray(outtally);
					outtally[outtally.length - 1] = 1;
				}
			}
		}
		retVal = new TreeMap<String,Integer>();
		for(Iterator<String> ii = outIndexMap.keySet().iterator(); ii.hasNext();){
			String val = ii.next();
			retVal.put(val, outtally[outIndexMap.get(val).intValue()]);
		}
		return retVal;
	}
	
	/**
	 * Remove the duplicates in this table. If two rows have the same values in each column,
	 * they are duplicates.
	 * @throws InterruptedException 
	 */
	public void removeDuplicates() throws InterruptedException
	{
		// Every column takes part in the comparison, so only rows that match in all columns are
		// merged.
		int numCols = getNumColumns();
		int[] cols = new int[numCols];
		for (int i=0; i<numCols; i++)
		{
			cols[i] = i;
		}
		removeDuplicates(cols);
	}
	
	/**
	 * Remove the duplicates in this table. If two rows have the same values in each column,
	 * they are duplicates.
	 * @param indices is the set of columns where equivalence of values is used to judge duplicates.
	 * @throws InterruptedException 
	 */
	public void removeDuplicates(int[] indices) throws InterruptedException
	{
		// Sorting makes equal rows adjacent and permanently reorders the table. Then every run of
		// rows equal on indices is cut to its first row. The row count is read again on each pass
		// because rows are removed; for example, sorted keys 1,1,1,2 lose row 1 twice, leaving
		// 1,2.
		multiSort(indices);
		for (int i=0; i < getNumRows()-1; i++)
		{
			int j = i+1;
			while (j < getNumRows() && compareMultiCols(this,this,i,j,indices,indices) == 0)
			{
				removeRow(j);
			}
		}
	}
	
	/**
	 * Needs an exact, case-sensitive match against the effective label, including the "Column N"
	 * fallback. Returns the first match, or -1 if none matches.
	 */
	public int getColumnIndex(String label)
	{
		int numCols = getNumColumns();
		for (int i=0; i < numCols; i++)
		{
			if (getColumnLabel(i).equals(label))
				return i;
		}
		return -1;
	}
	
	/**
	 * Returns two MutableTables splitting the rows of this table at random. The first MutableTable is the one with the smaller percentage.
	 * The second is the remaining.
	 * @param percentage, a double between 0 and 1
	 * @param random, a RNG
	 * @return
	 */
	public MutableTable[] getRandomSubset(double percentage, Random random){
		// Percentages above 0.5 are mirrored, so the first table always gets the smaller share.
		// For example, 10 rows at 0.7 gives 0.3 and a goal of 3 rows, leaving 7 in the second
		// table. Both results start as clones, so they inherit features and unchanged row sets.
		int numRows = getNumRows();
		double percent = percentage;
		if (percent > 0.5){
			percent = 1 - percent;
		}
		int goalRows = (int)Math.round(percent*numRows);
		if (goalRows == 0 || goalRows == numRows){
			throw new RuntimeException("Percentage is too close to either 0 or 1 for the number of rows in inputTable." +
					"Choose a value closer to 0.5.");
		}
		MutableTable[] results = new MutableTable[]{clone(),clone()};
		// Emptying the first clone keeps its column types and labels, so rows copied into it fit.
		results[0].keepRows(new int[0]);
		while(results[0].getNumRows() < goalRows){
			// Rounding u×(n−1) yields an index from 0 to n−1 in the shrinking second table. Each
			// chosen row is moved, not copied.
			int randomRowIndex = (int)Math.round(random.nextDouble()*(results[1].getNumRows()-1));
			results[0].addRows(1);
			setRow(results[1], randomRowIndex, results[0], results[0].getNumRows()-1);
			results[1].removeRow(randomRowIndex);
		}
		return results;
	}
	
	/**
	 * Sort the rows of this table by the values of the given columns. First the 0th index in cols
	 * is examined and used for sorting, followed by the next value in cols if necessary.
	 * @param cols
	 * @throws InterruptedException 
	 */
	public void multiSort(int[] cols) throws InterruptedException
	{
		// The returned index is the new order of rows, which reorderRows applies in place.
		reorderRows(multiSortIndex(cols));
	}
	
	/**
	 * Returns a sorting of the row indices following the given columns; later columns are only
	 * consulted when the earlier ones are equal.
	 * @throws InterruptedException 
	 */
	public int[] multiSortIndex(int[] sortByCols) throws InterruptedException
	{
		//Construct indices array
		int size = getNumRows();
		int[] order = new int[size];
		for (int i = 0; i < size; i++){
			order[i] = i;
		}
		
		// The quicksort leaves segments of up to four entries unsorted. The final insertion pass
		// orders those, along with the whole nearly sorted array. An empty table gives r = -1,
		// which returns at once.
		multiQuickSort(sortByCols, order, 0, size - 1);
		multiInsertionSort(sortByCols, order);
		return order;
	}

	/**
	 * Quick sort algorithm implementation modified to sort based on a multiple
	 * column identifier. Segments of four or fewer entries are left for the
	 * following insertion sort.
	 * 
	 * @param sortByCols the columns to compare by
	 * @param order the row indices being sorted
	 * @param l lower boundary value, the left-most index from this segment to sort
	 * 			(initially 0)
	 * @param r upper boundary value, the right-most index from this segment to sort
	 * 			(initially length-1)
	 * @throws InterruptedException 
	 */
	private void multiQuickSort(int[] sortByCols, int[] order, int l, int r) throws InterruptedException 
	{
		if (r - l <= 3) return;
		// Median of three: after these swaps, order[l] ≤ order[j] ≤ order[r] under the comparison.
		// The median is parked at r-1 as the pivot, and l and r act as bounds for the scans.
		int j = (r + l) / 2;
		if (compareMultiCols(this, this, order[l], order[j], sortByCols, sortByCols) > 0) TableUtilities.swap(order, l, j);
		if (compareMultiCols(this, this,order[l], order[r], sortByCols, sortByCols) > 0) TableUtilities.swap(order, l, r);
		if (compareMultiCols(this, this, order[j], order[r], sortByCols, sortByCols) > 0) TableUtilities.swap(order, j, r);
		TableUtilities.swap(order, j, r-1);
		int pivot = r-1;
		int i = l+1;
		j = r-2;
		while( j > i ){
			while (compareMultiCols(this, this,order[i], order[pivot], sortByCols, sortByCols) <= 0 && i < j) {
				// Checks the thread's interrupt flag at indices divisible by 20.
				// Thread.isInterrupted does not clear the flag, so it is still set after the
				// InterruptedException propagates.
				if( i%20==0 && Thread.currentThread().isInterrupted() ) throw new InterruptedException();
				i++;
			}
			while (compareMultiCols(this, this,order[j], order[pivot], sortByCols, sortByCols) >= 0 && i < j) {
				if( j%20==0 && Thread.currentThread().isInterrupted() ) throw new InterruptedException();
				j--;
			}
			if( i<j) TableUtilities.swap(order, i, j);
		}
		// Moves the pivot from r-1 into the split point, between the two parts that are then
		// sorted recursively.
		TableUtilities.swap(order, r-1,j);
		multiQuickSort(sortByCols, order, l, i - 1);
		multiQuickSort(sortByCols, order, j + 1, r);
		
	}
	
	/**
	 * An insertion sort routine called after multiQuickSort to finish the order.
	 * Insertion sort is best for this operation when operating on arrays that are almost in
	 * order as in this case, as well as with smallish segments of arrays. 
	 * 
	 * Command order and sortByCols should not be null.
	 * 
	 * @param sortByCols
	 * @param order
	 * @throws InterruptedException
	 */
	private void multiInsertionSort(int[] sortByCols, int[] order) throws InterruptedException
	{
		int size = order.length;
		for (int j = 1; j < size; j++) {
	        int key = order[j];
	        int i = j-1;
	        // Entries that compare greater than key move right by one, and key drops into the gap.
	        // Equal entries stay ahead of key, so their relative order is kept.
	        while ((i >= 0) && (compareMultiCols(this, this, order[i], key, sortByCols, sortByCols) > 0) ) {
	            order[i+1] = order[i];
	            if( i%20==0 && Thread.currentThread().isInterrupted() ) throw new InterruptedException();
	            i--;
	        }
	        order[i+1] = key;
	    }
	}

	/**
	 * Compares the rows column by column and returns the first non-zero
	 * result of compareValues, or 0 if all compared columns are equal.
	 */
	private static int compareMultiCols(MutableTable t1, MutableTable t2,
			int row1, int row2, int[] cols1, int[] cols2) {
		// Compares in column order and stops at the first difference. For example, rows (1,"b")
		// and (1,"a") on columns {0,1} tie on column 0 and are decided by the string compare on
		// column 1.
		int eq;
		int numCompareCols = cols1.length;

		for (int i = 0; i < numCompareCols; i++) {
			eq = compareValues(t1, row1, cols1[i], t2, row2, cols2[i]);
			if (eq != 0)
				return eq;
		}
		return 0;
	}

	/**
	 * Compares the value contained in t1, at the designated row and column,
	 * with the value contained in t2 at the designated row and column.
	 * Numeric columns are compared as doubles. Returns a negative value, 0 or
	 * a positive value.
	 */
	private static int compareValues(MutableTable t1, int row1, int col1,
			MutableTable t2, int row2, int col2) {
		// The type and the numeric test come from t1's column only. Any column passing
		// isColumnNumeric, including text whose every value parses, is compared as doubles. A NaN
		// on either side fails both == and >, so it yields -1.
		int type = t1.getColumnType(col1);
		if (t1.isColumnNumeric(col1)) {
			double d1 = t1.getDouble(row1, col1);
			double d2 = t2.getDouble(row2, col2);
			if (d1 == d2)
				return 0;
			return (d1 > d2) ? 1 : -1;
		}
		// Non-numeric columns are dispatched on their type code to the matching getter and
		// comparator. Codes 10 and 11 compare a single byte wrapped as a one-element array, and
		// any other code throws.
		int it = -2;
		switch (type) {
		case 5:
			it = TableUtilities.compareStrings(t1.getString(row1, col1), t2
					.getString(row2, col2));
			break;
		case 6:
			it = TableUtilities.compareChars(t1.getChars(row1, col1), t2
					.getChars(row2, col2));
			break;
		case 7:
			it = TableUtilities.compareBytes(t1.getBytes(row1, col1), t2
					.getBytes(row2, col2));
			break;
		case 8:
			boolean val1 = t1.getBoolean(row1, col1);
			boolean val2 = t1.getBoolean(row2, col2);
			if (val1 == val2)
				return 0; // they are the same
			else if (val1)
				return 1;
			else
				return -1;
		case 10:
			byte[] b1 = new byte[1];
			b1[0] = t1.getByte(row1, col1);
			byte[] b2 = new byte[1];
			b2[0] = t2.getByte(row2, col2);
			it = TableUtilities.compareBytes(b1, b2);
			break;
		case 11:
			b1 = new byte[1];
			b1[0] = t1.getByte(row1, col1);
			b2 = new byte[1];
			b2[0] = t2.getByte(row2, col2);
			it = TableUtilities.compareBytes(b1, b2);
			break;
		default:
			throw new RuntimeException("TableUtilities:CompareVals: Error");

		}
		return it;
	}

	/**
	 * Copies a value from one table to another
	 * for the specified row and col respectively.
	 */
	public static void setValue(MutableTable t1, int row1, int col1,
			MutableTable t2, int row2, int col2) {
		// Numeric source columns, including text whose values all parse, are copied through
		// setDouble. All others pass through getObject and setObject.
		if (t1.isColumnNumeric(col1))
			t2.setDouble(t1.getDouble(row1, col1), row2, col2);
		else
			t2.setObject(t1.getObject(row1, col1), row2, col2);
	}
	
	public double getMean(int column, int rowStart, int rowEnd){
		if (!isColumnNumeric(column))
			throw new IllegalArgumentException("Column type must be numeric");
		Column thisColumn = getColumn(column);
		// type 2 holds doubles, type 0 holds ints
		if (thisColumn.type == 2){
			// The raw internal array is handed to NonParametricStats. A text column that passes
			// isColumnNumeric has neither type code and reaches the final exception.
			return NonParametricStats.findMean((double[])thisColumn.getInternal(), rowStart, rowEnd);
		} else if (thisColumn.type == 0){
			return NonParametricStats.findMean((int[])thisColumn.getInternal(), rowStart, rowEnd);
		} else {
			throw new IllegalArgumentException("Column type must be Integer or Double");
		}
	}
	
	public double getMean(int column){
		// Covers the whole column by passing 0 and numRows-1 as the bounds.
		return getMean(column, 0, getColumn(column).getNumRows() - 1);
	}
	
	public double getSD(int column, int rowStart, int rowEnd){
		if (!isColumnNumeric(column))
			throw new IllegalArgumentException();
		Column thisColumn = getColumn(column);
		// type 2 holds doubles, type 0 holds ints
		if (thisColumn.type == 2){
			return NonParametricStats.findStdDev((double[])thisColumn.getInternal(), rowStart, rowEnd);
		} else if (thisColumn.type == 0){
			return NonParametricStats.findStdDev((int[])thisColumn.getInternal(), rowStart, rowEnd);
		} else {
			throw new IllegalArgumentException("Column type must be Integer or Double");
		}
	}
	
	public double getSD(int column){
		return getSD(column, 0, getColumn(column).getNumRows() - 1);
	}
	
	public float[][] getFloatMatrix() {
		int numCols = _columns.length;
		// Reads the row count from column 0 directly, so a table with no columns throws here,
		// unlike getNumRows. The result is row-major, one float array per row.
		int numRows = _columns[0].getNumRows();
		float[][] result = new float[numRows][];
		for (int row = 0; row < numRows; row++) {
			result[row] = new float[numCols];
			for (int column = 0; column < numCols; column++) {
				result[row][column] = getFloat(row, column);
			}
		}
		return result;
	}

}
