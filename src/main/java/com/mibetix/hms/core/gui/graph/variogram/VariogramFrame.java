package com.mibetix.hms.core.gui.graph.variogram;

import com.mibetix.hms.application.Application;
import com.mibetix.hms.application.Site;
import com.mibetix.hms.core.datatype.table.MutableTable;
import com.mibetix.hms.core.datatype.table.transform.LogarithmicTransformation;
import com.mibetix.hms.core.datatype.table.transform.QuantileTransformation;
import com.mibetix.hms.core.datatype.table.transform.RankingTransformation;
import com.mibetix.hms.core.gui.ApplicationFrame;
import com.mibetix.hms.core.gui.graph.DataSet;
import com.mibetix.hms.core.gui.graph.GraphSettings;
import com.mibetix.hms.core.gui.graph.scatterplot.MultiScatterPlotEditor;
import com.mibetix.hms.core.ltmo.GetTableSubsetByFrequency;
import com.mibetix.hms.core.ltmo.parameters.ModelVisualizationSettings;
import com.mibetix.hms.core.prediction.model.kriging.KrigingModel;
import com.mibetix.hms.core.prediction.model.kriging.bivariate.BivariateModel;

import java.awt.Color;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;

import javax.swing.JTabbedPane;

/**
 * Window showing the kriging variograms of a site, one tab per enabled COC and valid date: the
 * binned experimental variogram as points and the variogram model of the COC's bivariate function
 * parameters as a line, each in a MultiScatterPlotEditor. The binned variograms come from the same
 * data, inputs, output, transform and visualization settings ModelBuilderPanel.resetModel derives
 * those parameters from.
 */
public class VariogramFrame extends ApplicationFrame
{
	private static final long serialVersionUID = -3197715428940632125L;

	/** points for the binned variogram, a line for the model */
	private static final int[] POINT_SIZES = { 7, 0 };

	/** the tables of each tab: [tab][0] the binned variogram, [tab][1] the variogram model */
	final MutableTable[][] _variogramTables;

	/**
	 * Builds the variograms of the site and the window showing them, as a sub-frame of the main
	 * frame.
	 *
	 * @param title the window title
	 * @param site the site; its model must be Ordinary Kriging
	 * @param siteFileName the name of the site file, added to the title; null when there is none
	 * @throws InterruptedException if building a variogram is interrupted
	 */
	public VariogramFrame(String title, Site site, String siteFileName) throws InterruptedException
	{
		// The variograms are built before the frame, so a failure leaves no sub-frame behind.
		this(siteFileName == null ? title : title + " - " + siteFileName, createVariogramTables(site));
	}

	private VariogramFrame(String title, MutableTable[][] variogramTables)
	{
		super(title, Application.MAIN_FRAME);
		_variogramTables = variogramTables;
		setIconImage(Application.MAIN_FRAME.getIconImage());

		final JTabbedPane tabs = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
		for (MutableTable[] tables : _variogramTables)
		{
			final MutableTable binned = tables[0];
			final DataSet[] dataSets = {
					new DataSet("Binned variogram", Color.blue, KrigingModel.H_COLUMN, KrigingModel.GAMMA_COLUMN),
					new DataSet("Variogram model", Color.red, 0, 1) };
			final GraphSettings settings = new GraphSettings();
			settings.title = binned.getLabel();
			settings.xaxis = binned.getColumnLabel(KrigingModel.H_COLUMN);
			settings.yaxis = binned.getColumnLabel(KrigingModel.GAMMA_COLUMN);
			settings.xminimum = 0;
			settings.xmaximum = roundUp(binned.getMinMax(KrigingModel.H_COLUMN)[1]);
			settings.yminimum = 0;
			settings.ymaximum = roundUp(Math.max(binned.getMinMax(KrigingModel.GAMMA_COLUMN)[1],
					tables[1].getMinMax(1)[1]));
			tabs.addTab(binned.getLabel(), new MultiScatterPlotEditor(tables, dataSets, settings, POINT_SIZES.clone()));
		}
		setContentPane(tabs);
		setSize(Math.min(800, Application.MINIMUM_SCREEN_SIZE.width), Math.min(600, Application.MINIMUM_SCREEN_SIZE.height));
		validate();
	}

	/**
	 * Rounds a positive axis maximum up to one significant digit, so the grid steps are round
	 * numbers: 0.19 gives 0.2, 523 gives 600.
	 */
	private static double roundUp(double max)
	{
		if (!(max > 0) || Double.isInfinite(max))
			return max;
		return new BigDecimal(max).round(new MathContext(1, RoundingMode.CEILING)).doubleValue();
	}

	/**
	 * For each enabled COC and valid date: the binned experimental variogram, labelled like the
	 * date's table, and the model curve of the COC's bivariate function parameters over its lags.
	 */
	private static MutableTable[][] createVariogramTables(Site site) throws InterruptedException
	{
		final ModelVisualizationSettings settings = site._visualizationSettings;
		final MutableTable[][] periodTables = GetTableSubsetByFrequency.divideTableBySamplingPeriod(site);
		final ArrayList<MutableTable[]> result = new ArrayList<MutableTable[]>();
		for (int i = 0; i < site._numEnabledCOCs; i++)
		{
			for (int j = 0; j < periodTables[i].length; j++)
			{
				final MutableTable data = periodTables[i][j];
				data.setInputFeatures(new int[] { 2, 3 });
				data.setOutputFeatures(new int[] { site._numNonConcentrationColumns });
				if (site._transformOn)
				{
					if (site._transformType.equals("Quantile"))
						new QuantileTransformation(data).transform(data);
					else if (site._transformType.equals("Ranking"))
						new RankingTransformation(data).transform(data);
					else
						new LogarithmicTransformation().transform(data);
				}
				final MutableTable binned = KrigingModel.createBinnedVariogram(data,
						settings._removeOutliers.getValue().booleanValue(),
						settings._removeOutliers.getValue().booleanValue() ? settings._removeOutliers.getNumericValue().doubleValue() : 0,
						settings._variogramRangeCutoff.getValue().booleanValue() ? settings._variogramRangeCutoff.getNumericValue().doubleValue() : 0,
						settings._numPairsPerLag.getValue().intValue(),
						settings._meanOrMedian.getValue());
				binned.setLabel(data.getLabel());
				result.add(new MutableTable[] { binned, BivariateModel.createTable(binned, site._bivariateFunctionParameters[i]) });
			}
		}
		return result.toArray(new MutableTable[result.size()][]);
	}
}
