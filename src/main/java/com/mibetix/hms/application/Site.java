/*
 * Serializable per-facility state for a sampling-optimization run. It holds the sampling data
 * table, model, uncertainty and visualization results, optimizer populations, and per-COC
 * bookkeeping of dates and sampling locations. Other code fills the public fields directly, and
 * the methods derive lookup arrays and maps from them. setupValidSamplingLocationInformation walks
 * enabled COCs through findNextEnabledCOC. setupAllValidDates needs _enabledCOCs, _numValidDates,
 * _validDates, _dates and _dateStrings already set, and createSamplingLocationNameMap needs
 * _samplingData loaded.
 */
package com.mibetix.hms.application;

import com.mibetix.hms.core.datatype.parameter.optimization.DoubleOptimizationParameter;
import com.mibetix.hms.core.datatype.table.MutableTable;
import com.mibetix.hms.core.ga.EMOUnconstrainedNsgaPopulation;
import com.mibetix.hms.core.ga.GAParameters;
import com.mibetix.hms.core.ltmo.GetTableSubsetByFrequency;
import com.mibetix.hms.core.ltmo.ImageInfoTable;
import com.mibetix.hms.core.ltmo.facilityid.FacilityID;
import com.mibetix.hms.core.ltmo.gui.massflux.MassFluxLine;
import com.mibetix.hms.core.ltmo.gui.plume.FalseColorMapping;
import com.mibetix.hms.core.ltmo.objectives.ObjectiveCalculator;
import com.mibetix.hms.core.ltmo.parameters.CombinationWeighting;
import com.mibetix.hms.core.ltmo.parameters.ModelVisualizationSettings;
import com.mibetix.hms.core.ltmo.parameters.SamplingLocationGrouping;
import com.mibetix.hms.core.ltmo.parameters.UncertaintySettings;
import com.mibetix.hms.core.ltmo.parameters.domain.FrequencyAlignmentSettings;
import com.mibetix.hms.core.ltmo.parameters.domain.SamplingConstraints;
import com.mibetix.hms.core.prediction.model.parameters.ModelParameters;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public final class Site implements Serializable
{
    private static final long serialVersionUID = -3670416714503891568L;
    
    public MutableTable _samplingData = null;
    public ModelParameters[] _IDWmodelParameters = null;
    public DoubleOptimizationParameter[][] _bivariateFunctionParameters = null;
    public boolean _hasCustomModelSettings = false;
    
    public UncertaintySettings _uncertaintySettings = new UncertaintySettings();
    public ModelVisualizationSettings _visualizationSettings = new ModelVisualizationSettings();
   
    public final ArrayList<MassFluxLine> _massFluxLines = new ArrayList<MassFluxLine>();
    public final ArrayList<double[][]> _massFluxData = new ArrayList<double[][]>();
    public MutableTable[][][] _uncertaintyMapData = null;
    public MutableTable[][][] _uncertaintyMapSamples = null;
    public ImageInfoTable[][][] _uncertaintyMapInfo = null;
    public double[][] _uncertaintyMapsRanges = null;
    public double[] _uncertaintyMapsRange = null;
    public FalseColorMapping[] _uncertaintyColorMaps = null;
    
    public MutableTable[][][] _modelVisualizationData = null;
    public MutableTable[][][] _modelVisualizationSamples = null;
    public ImageInfoTable[][][] _modelVisualizationInfo = null;
    public double[][][] _massMetricData = null;
    public double[][] _modelVisualizationRanges = null;
    public double[] _modelVisualizationRange = null;
    public FalseColorMapping[] _modelVisualizationColorMaps = null;
    
    public int _numNonConcentrationColumns = 0;
    public int _numDimensions = 0;
    public int _numCOCs = 0;	
    public int _totalNumSamples = 0;
	
    public String _modelType = "Ordinary Kriging";
	
    public boolean _transformOn = true;
    public String _transformType = "Quantile";
	
    public ObjectiveCalculator[][] _multiObjectiveCalculators = null;

    // true means the COC is enabled, false means it is disabled and the
    //	array index doesn't represent an actual COC.
    public boolean[] _enabledCOCs = null;
    public int _numEnabledCOCs = 0;
    public int[] _enabledCOCsIntArray = null;
    public String[] _enabledCOCStrings = null;
    
    public String[] _cocNames = null;
    public boolean[] _excludedCOCs = null;
	
    public String _domain = "Spatio-temporal";
    public GAParameters _gaParameters = null;
    /**
     * Volatile makes a newly assigned population reference visible to other threads at once; it
     * does not cover changes inside the population object.
     */
    public volatile EMOUnconstrainedNsgaPopulation _population = null;
    public volatile EMOUnconstrainedNsgaPopulation _oldPopulation = null;
    public volatile boolean _isNew = true;

    public int _numDates = 0;
    public int[][] _numSamplesPerDate = null;
    public String[] _dateStrings = null;
    public double[] _dates = null;
    public boolean[][] _excludedDates = null;
    public double[][] _validDates = null;
    public int[] _numValidDates = null;
    public Double[] _allValidDatesArray = null;
    public String[] _allValidDateStrings = null;
    
    public int[][] _numSamplesPerLocation = null;
    public String[] _samplingLocationNameStrings = null;
    public String[] _samplingLocationCoordinateStrings = null;
    public boolean[][] _excludedSamplingLocations = null;
    public int _numSamplingLocations = 0;
    public int _numValidSamplingLocations = 0;
    public String[] _validSamplingLocationCoordinateStrings = null;
    public String[] _validSamplingLocationNameStrings = null;
    public HashMap<String, String> _locationMap = null;
    public HashMap<String, String> _nameMap = null;
	
    public SamplingConstraints _samplingLocationConstraints = null;

    public SamplingLocationGrouping _samplingLocationGrouping = null;
    /**
     * Fixed group labels handed to SamplingLocationGrouping each time the valid-location list is
     * rebuilt.
     */
    public final String[] _locationGroupNames = { "Interior", "Exterior" };
	
    public FrequencyAlignmentSettings _frequencyAlignmentSettings = null;

    /**
     * The only field set by the constructor, and it cannot change afterwards.
     */
    public final FacilityID _facilityID;
    
    public boolean _dataIsSpatial = false;
	
    public String _combineObjectives = "Maximum Error Across COC's";
	
    public CombinationWeighting _combinationWeighting = null;
	

    public Site(FacilityID id)
    {
        _facilityID = id;
    }

    /**
     * Returns the index of the next enabled COC after counter; passing -1 starts the search at
     * index 0. With mask {false, true, false, true}, counter -1 yields 1 and counter 1 yields 3.
     * It returns -1 when the scan reaches a disabled entry at the last index.
     */
    public int findNextEnabledCOC(int counter)
    {
        counter++;

        while(counter < _enabledCOCs.length && !_enabledCOCs[counter])
        {
            if(counter == _enabledCOCs.length - 1)
                return -1;

            counter++;
        }

        return counter;
    }
	
    /**
     * Merges the valid dates of every enabled COC into one ascending array without duplicates,
     * then looks up each date's label in _dateStrings by its index in _dates via
     * getNormalizedDateIndex. For example, valid dates {3, 1} and {1, 5} become {1, 3, 5}.
     */
    public void setupAllValidDates()
    {
        ArrayList<Double> allValidDates = new ArrayList<Double>();

        // Iterates _numCOCs entries, so _enabledCOCs, _numValidDates and _validDates must each
        // hold at least that many.
        for(int j=0; j < _numCOCs; j++)
        {
            if(_enabledCOCs[j])
            {
                for(int i=0; i < _numValidDates[j]; i++)
                {
                    // This check runs only when assertions are enabled. Without it, a count larger
                    // than the row length fails with ArrayIndexOutOfBoundsException on the next
                    // line.
                    assert _numValidDates[j] == _validDates[j].length;

                    // contains compares Double values with equals, so only exactly equal dates are
                    // merged, and each check scans the whole list.
                    if(!allValidDates.contains(_validDates[j][i]))
                        allValidDates.add(_validDates[j][i]);
                }
            }
        }

        _allValidDatesArray = new Double[allValidDates.size()];
        _allValidDatesArray = allValidDates.toArray(_allValidDatesArray);

        // Sorting the boxed Doubles numerically gives the chronological order that the label
        // lookup below follows.
        Arrays.sort(_allValidDatesArray);

        _allValidDateStrings = new String[_allValidDatesArray.length];

        for(int i=0; i < _allValidDateStrings.length; i++)
        {
            _allValidDateStrings[i] = _dateStrings[GetTableSubsetByFrequency.getNormalizedDateIndex(_allValidDatesArray[i], _dates)];
        }
    }
	
    /**
     * A location counts as valid when at least one enabled COC does not exclude it, with
     * _excludedSamplingLocations indexed by COC and then location. A first pass counts valid
     * locations to size the arrays; a second, identical pass copies their coordinate and name
     * strings in original order. For example, with two enabled COCs, if location 0 is excluded by
     * both and location 1 only by the first, only location 1 is kept.
     */
    public void setupValidSamplingLocationInformation()
    {	
        _numValidSamplingLocations = 0;

        for(int i=0; i < _numSamplingLocations; i++)
        {
            // Resetting to -1 makes findNextEnabledCOC start from the first enabled COC. The inner
            // loop asks for exactly _numEnabledCOCs of them, so that count must agree with the
            // mask.
            int counter = -1;

            for(int j=0; j < _numEnabledCOCs; j++)
            {
                counter = findNextEnabledCOC(counter);

                if(_excludedSamplingLocations[counter][i] == false)
                {
                    _numValidSamplingLocations++;
                    break;
                }
            }
        }

        _validSamplingLocationCoordinateStrings = new String[_numValidSamplingLocations];
        _validSamplingLocationNameStrings = new String[_numValidSamplingLocations];

        int samplingLocationCounter = 0;

        for(int i=0; i < _numSamplingLocations; i++)
        {
            int counter = -1;

            for(int j=0; j < _numEnabledCOCs; j++)
            {
                counter = findNextEnabledCOC(counter);

                if(_excludedSamplingLocations[counter][i] == false)
                {
                    _validSamplingLocationCoordinateStrings[samplingLocationCounter] = _samplingLocationCoordinateStrings[i];
                    _validSamplingLocationNameStrings[samplingLocationCounter] = _samplingLocationNameStrings[i];
                    samplingLocationCounter++;
                    break;
                }
            }
        }

        // Replaces any earlier grouping, so the groups always follow the current list of valid
        // location names.
        _samplingLocationGrouping = new SamplingLocationGrouping(this._validSamplingLocationNameStrings, _locationGroupNames);
    }
	
    /**
     * Maps each distinct coordinate to the location name in column 1 of the first row that uses
     * it; later rows with the same coordinate are ignored. Columns 2 and 3 form the key, and
     * column 4 joins it only when that column is labelled ElevationCoordinate. For example, a 2-D
     * row at 10.0, 20.0 gives the key "10.0,20.0".
     */
    public void createSamplingLocationNameMap()
    {
        int numRows = this._samplingData.getNumRows();

        String key = null;
        String value = null;
        HashMap<String, String> map = new HashMap<String, String>();

        // The label of column 4 is read unconditionally, so the table is expected to have at least
        // five columns.
        boolean threeD = this._samplingData.getColumnLabel(4).equals("ElevationCoordinate");

        for(int i = 0; i < numRows; i++)
        {
            key = this._samplingData.getDouble(i, 2) + "," + this._samplingData.getDouble(i, 3) + (threeD ? "," + this._samplingData.getDouble(i, 4) : "");
            value = this._samplingData.getString(i, 1);

            if(!map.containsKey(key))
                map.put(key, value);
        }

        // The map is built locally and assigned once complete, so _nameMap is replaced wholesale
        // rather than merged, and _locationMap is left unchanged.
        this._nameMap = map;
    }
}
