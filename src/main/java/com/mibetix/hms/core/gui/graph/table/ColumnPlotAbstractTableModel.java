/*
 * Builds a table model of prerendered scatter plot thumbnails, with one row per output and one
 * column per input, plus a leading editable header column. The constructor paints every output and
 * input pair into an offscreen image once, so later reads only return the stored icons. Column 0
 * reads and writes the widget's rowheaders, and every other column is shifted down by one to index
 * the image grid.
 */
package com.mibetix.hms.core.gui.graph.table;

import com.mibetix.hms.core.gui.graph.DataSet;
import com.mibetix.hms.core.gui.graph.Graph;
import com.mibetix.hms.core.gui.graph.GraphSettings;
import com.mibetix.hms.core.gui.graph.scatterplot.ETScatterPlotWidget;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

public class ColumnPlotAbstractTableModel extends AbstractTableModel {
	private static final long serialVersionUID = -3519965219909195654L;

	private final ImageIcon images[][];	
	
	private final ETScatterPlotWidget etspw;
	
	public ColumnPlotAbstractTableModel(ETScatterPlotWidget newEtspw) {
		etspw = newEtspw;
		
		// Indexed [output][input], so this grid has one column fewer than the table.
		images = new ImageIcon[etspw.outputs.length][etspw.inputs.length];
		// One settings object serves every cell; only the axis labels change on each pass.
		GraphSettings s = new GraphSettings();
		s.displayaxislabels = false;
		s.displaylegend = false;
		s.displaytitle = false;
		// The frame needs a peer before it can create offscreen images
		Frame f = new Frame();
		f.addNotify();
		
		for(int i = 0; i<etspw.outputs.length; ++i) {
			for(int ii = 0; ii < etspw.inputs.length; ++ii) {	
				DataSet[] data = new DataSet[1];
				data[0] = new DataSet("",Color.red, etspw.inputs[ii], etspw.outputs[i]);
				s.xaxis = etspw.et.getColumnLabel(etspw.inputs[ii]);				
				s.yaxis = etspw.et.getColumnLabel(etspw.outputs[i]);

				Graph g = etspw.createSmallGraph(etspw.et, data, s);
				Image img = f.createImage(ETScatterPlotWidget.ROW_WIDTH, ETScatterPlotWidget.ROW_HEIGHT);
				Graphics imgG = (Graphics)img.getGraphics();
				// Sizing the graph to the image dimensions makes the painted plot fill the
				// thumbnail.
				g.setSize(new Dimension(ETScatterPlotWidget.ROW_WIDTH, ETScatterPlotWidget.ROW_HEIGHT));
				g.paintComponent(imgG);
				imgG.dispose();
				images[i][ii] = new ImageIcon(img);
			}
		}
		// The frame is only needed to create images, so it is released once all cells are
		// rendered.
		f.dispose();
	}

	public int getColumnCount() {
		return etspw.inputs.length + 1;
	}

	public int getRowCount() {
		return etspw.outputs.length;
	}

	@Override
	public String getColumnName(int col) {
		if(col == 0) {
			return "";
		}
		return etspw.et.getColumnLabel(etspw.inputs[col-1]);
	}

	public Object getValueAt(int row, int col) {
		if(col == 0) {
			return etspw.rowheaders[row];
		}
		// For example, table column 3 maps to images[row][2], the third input.
		return images[row][col-1];
	}
	
	public void setValueAt(Object value, int row, int col) {
		if(col == 0) {
			// Only header edits are stored; after the label is written, setup and revalidate
			// refresh the widget.
			etspw.rowheaders[row] = (String)value;
			etspw.setup();
			etspw.revalidate();
		}
	}
	
	@Override
	public Class<?> getColumnClass(int c) {
		// The type is taken from row 0, so image columns report ImageIcon and JTable picks its
		// icon renderer for them.
		return getValueAt(0, c).getClass();
	}

	public boolean isCellEditable(int row, int col) {
		if(col == 0) {
			return true;
		}
		return false;
	}


}
