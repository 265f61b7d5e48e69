package com.mibetix.hms.core.gui.graph.scatterplot;

import com.mibetix.hms.core.datatype.table.MutableTable;
import com.mibetix.hms.core.gui.graph.DataSet;
import com.mibetix.hms.core.gui.graph.Graph;
import com.mibetix.hms.core.gui.graph.GraphSettings;
import com.mibetix.hms.core.gui.graph.table.ColumnPlotAbstractTableModel;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * A panel showing a table of small scatter plots of a table: one row per output column with an
 * editable row header, one plot column per input column.
 */
public class ETScatterPlotWidget extends JPanel
{
	private static final long serialVersionUID = -5069826453201868115L;

	/** the size of one small plot in pixels */
	public static final int ROW_WIDTH = 120;
	public static final int ROW_HEIGHT = 120;

	public MutableTable et;
	public int[] inputs;
	public int[] outputs;
	public String[] rowheaders;

	/**
	 * Plots every output of the table against every input; the output labels are the row
	 * headers.
	 */
	public ETScatterPlotWidget(MutableTable newTable)
	{
		super(new BorderLayout());
		et = newTable;
		inputs = et.getInputFeatures();
		outputs = et.getOutputFeatures();
		rowheaders = new String[outputs.length];
		for (int i = 0; i < outputs.length; i++)
			rowheaders[i] = et.getColumnLabel(outputs[i]);
		setup();
	}

	/**
	 * A plot of the data sets over the range of their columns, to be drawn at ROW_WIDTH by
	 * ROW_HEIGHT, which leaves no room for the values along the axes.
	 */
	public Graph createSmallGraph(MutableTable t, DataSet[] data, GraphSettings s)
	{
		s.xminimum = Double.POSITIVE_INFINITY;
		s.yminimum = Double.POSITIVE_INFINITY;
		s.xmaximum = Double.NEGATIVE_INFINITY;
		s.ymaximum = Double.NEGATIVE_INFINITY;
		for (DataSet set : data)
		{
			final double[] xMinMax = t.getMinMax(set.x);
			final double[] yMinMax = t.getMinMax(set.y);
			s.xminimum = Math.min(s.xminimum, xMinMax[0]);
			s.xmaximum = Math.max(s.xmaximum, xMinMax[1]);
			s.yminimum = Math.min(s.yminimum, yMinMax[0]);
			s.ymaximum = Math.max(s.ymaximum, yMinMax[1]);
		}
		s.displayXscale = false;
		s.displayYscale = false;
		s.dotSize = 2;
		return new Graph(t, data, s);
	}

	/**
	 * Rebuilds the plot table from the current fields.
	 */
	public void setup()
	{
		removeAll();
		final JTable plotTable = new JTable(new ColumnPlotAbstractTableModel(this));
		plotTable.setRowHeight(ROW_HEIGHT);
		for (int i = 1; i < plotTable.getColumnCount(); i++)
			plotTable.getColumnModel().getColumn(i).setPreferredWidth(ROW_WIDTH);
		plotTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		add(new JScrollPane(plotTable), BorderLayout.CENTER);
	}
}
