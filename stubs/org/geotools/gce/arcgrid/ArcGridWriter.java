package org.geotools.gce.arcgrid;

import java.awt.image.Raster;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.geotools.coverage.grid.GridCoverage2D;
import org.geotools.geometry.Envelope2D;

/**
 * A small stand-in for GeoTools' ArcGridWriter, written for this project: writes band 0 of a grid coverage as an ESRI
 * ASCII grid (header ncols, nrows, xllcorner, yllcorner, cellsize, NODATA_value, then the rows, north row first).
 * Cells are square in this format, so cellsize is the cell width. The format has no place for statistics, so they go
 * in a GDAL ".aux.xml" file beside the grid; unless the CRS is hidden, it goes in a ".prj" file beside the grid.
 */
public class ArcGridWriter
{
	/** GDAL's names for the statistics given to {@link #setStats(double[])}, in that order. */
	private static final String[] STATISTICS = {"STATISTICS_MINIMUM", "STATISTICS_MAXIMUM", "STATISTICS_MEAN",
			"STATISTICS_STDDEV"};

	private final File _file;
	private boolean _hideCRSInfo;
	private double _noData = Double.NaN;
	private double[] _stats;

	/**
	 * @param destination
	 *            the file to write; it is replaced
	 */
	public ArcGridWriter(File destination)
	{
		_file = destination;
	}

	/**
	 * @param hide
	 *            true to write no .prj file
	 */
	public void setHideCRSInfo(boolean hide)
	{
		_hideCRSInfo = hide;
	}

	/**
	 * @param noData
	 *            the value that marks a cell without data
	 */
	public void setNoData(double noData)
	{
		_noData = noData;
	}

	/**
	 * @param stats
	 *            minimum, maximum, mean and standard deviation of the grid
	 */
	public void setStats(double[] stats)
	{
		_stats = stats.clone();
	}

	/**
	 * Writes the coverage (and its side files) and closes them.
	 * 
	 * @param coverage
	 *            the coverage to write
	 * @param params
	 *            write parameters; this stand-in has none to take (PlumeImage passes null)
	 * @throws IOException
	 *             if a file cannot be written
	 */
	public void write(GridCoverage2D coverage, Object[] params) throws IOException
	{
		Raster raster = coverage.getRenderedImage().getRaster();
		Envelope2D envelope = coverage.getEnvelope2D();
		try (Writer out = Files.newBufferedWriter(_file.toPath(), StandardCharsets.US_ASCII))
		{
			out.write("ncols " + raster.getWidth() + "\nnrows " + raster.getHeight() + "\nxllcorner "
					+ text(envelope.getMinX()) + "\nyllcorner " + text(envelope.getMinY()) + "\ncellsize "
					+ text(coverage.getCellWidth()) + "\n");
			if (!Double.isNaN(_noData))
				out.write("NODATA_value " + text(_noData) + "\n");
			float[] row = new float[raster.getWidth()];
			for (int y = 0; y < raster.getHeight(); y++)
			{
				raster.getSamples(0, y, row.length, 1, 0, row);
				for (int x = 0; x < row.length; x++)
					out.write((x == 0 ? "" : " ") + row[x]);
				out.write("\n");
			}
		}

		if (!_hideCRSInfo)
			Files.writeString(sideFile(".prj"), envelope.getCoordinateReferenceSystem().toWKT(),
					StandardCharsets.US_ASCII);
		if (_stats != null)
		{
			try (Writer out = Files.newBufferedWriter(sideFile(".aux.xml"), StandardCharsets.US_ASCII))
			{
				out.write("<PAMDataset>\n  <PAMRasterBand band=\"1\">\n    <Metadata>\n");
				for (int i = 0; i < STATISTICS.length; i++)
					out.write("      <MDI key=\"" + STATISTICS[i] + "\">" + _stats[i] + "</MDI>\n");
				out.write("    </Metadata>\n  </PAMRasterBand>\n</PAMDataset>\n");
			}
		}
	}

	/** A .prj file replaces the grid's extension; a GDAL .aux.xml file is added to the whole name. */
	private Path sideFile(String suffix)
	{
		String name = _file.getName();
		int dot = name.lastIndexOf('.');
		if (suffix.equals(".prj") && dot > 0)
			name = name.substring(0, dot);
		return new File(_file.getAbsoluteFile().getParentFile(), name + suffix).toPath();
	}

	/** @return the number in plain decimal notation, without trailing zeros */
	private static String text(double value)
	{
		return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
	}
}
