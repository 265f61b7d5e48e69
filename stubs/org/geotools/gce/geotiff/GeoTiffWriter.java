package org.geotools.gce.geotiff;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.GeoTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.plugins.tiff.TIFFTag;
import javax.imageio.plugins.tiff.TIFFTagSet;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.geotools.coverage.grid.GridCoverage2D;
import org.geotools.geometry.Envelope2D;

/**
 * A small stand-in for GeoTools' GeoTiffWriter, written for this project: writes a grid coverage as a GeoTIFF through
 * the JDK's javax.imageio TIFF writer. The samples are the coverage image's (32-bit float for a float coverage, 8-bit
 * RGBA for an ARGB image), the coverage name is the DocumentName, the georeferencing is ModelPixelScale and
 * ModelTiepoint (upper left corner, pixel is area), and the no-data value and band statistics go in GDAL's
 * GDAL_NODATA and GDAL_METADATA tags.
 */
public class GeoTiffWriter
{
	private static final TIFFTag GDAL_METADATA = new TIFFTag("GDAL_METADATA", 42112, 1 << TIFFTag.TIFF_ASCII);
	private static final TIFFTag GDAL_NODATA = new TIFFTag("GDAL_NODATA", 42113, 1 << TIFFTag.TIFF_ASCII);
	private static final TIFFTagSet GDAL_TAGS = new TIFFTagSet(Arrays.asList(GDAL_METADATA, GDAL_NODATA));

	/** GDAL's names for the statistics given to {@link #setStats(double[])}, in that order. */
	private static final String[] STATISTICS = {"STATISTICS_MINIMUM", "STATISTICS_MAXIMUM", "STATISTICS_MEAN",
			"STATISTICS_STDDEV"};

	// GeoTIFF keys and values (GeoTIFF 1.0, section 6)
	private static final char GT_MODEL_TYPE = 1024, GT_RASTER_TYPE = 1025, GEOGRAPHIC_TYPE = 2048;
	private static final char MODEL_TYPE_GEOGRAPHIC = 2, RASTER_PIXEL_IS_AREA = 1;

	private final File _file;
	private boolean _hideCRSInfo;
	private double _noData = Double.NaN;
	private double[] _stats;

	/**
	 * @param destination
	 *            the file to write; it is replaced
	 */
	public GeoTiffWriter(File destination)
	{
		_file = destination;
	}

	/**
	 * @param hide
	 *            true to leave the CRS out of the file (only the raster type key is written)
	 */
	public void setHideCRSInfo(boolean hide)
	{
		_hideCRSInfo = hide;
	}

	/**
	 * @param noData
	 *            the sample value that marks a cell without data
	 */
	public void setNoData(double noData)
	{
		_noData = noData;
	}

	/**
	 * @param stats
	 *            minimum, maximum, mean and standard deviation of band 0
	 */
	public void setStats(double[] stats)
	{
		_stats = stats.clone();
	}

	/**
	 * Writes the coverage and closes the file.
	 * 
	 * @param coverage
	 *            the coverage to write
	 * @param params
	 *            write parameters; this stand-in has none to take (PlumeImage passes null)
	 * @throws IOException
	 *             if the file cannot be written
	 */
	public void write(GridCoverage2D coverage, Object[] params) throws IOException
	{
		TIFFTagSet geoTags = GeoTIFFTagSet.getInstance();
		TIFFTagSet baseTags = BaselineTIFFTagSet.getInstance();
		TIFFDirectory dir = new TIFFDirectory(new TIFFTagSet[] {baseTags, geoTags, GDAL_TAGS}, null);

		if (coverage.getName() != null)
			dir.addTIFFField(new TIFFField(baseTags.getTag(BaselineTIFFTagSet.TAG_DOCUMENT_NAME), TIFFTag.TIFF_ASCII,
					1, new String[] {coverage.getName()}));
		Envelope2D envelope = coverage.getEnvelope2D();
		dir.addTIFFField(new TIFFField(geoTags.getTag(GeoTIFFTagSet.TAG_MODEL_PIXEL_SCALE), TIFFTag.TIFF_DOUBLE, 3,
				new double[] {coverage.getCellWidth(), coverage.getCellHeight(), 0}));
		dir.addTIFFField(new TIFFField(geoTags.getTag(GeoTIFFTagSet.TAG_MODEL_TIE_POINT), TIFFTag.TIFF_DOUBLE, 6,
				new double[] {0, 0, 0, envelope.getMinX(), envelope.getMaxY(), 0}));
		// key directory: version 1, revision 1.0, number of keys, then (key, location 0 = value inline, count 1, value)
		char[] keys = _hideCRSInfo ? new char[] {1, 1, 0, 1, GT_RASTER_TYPE, 0, 1, RASTER_PIXEL_IS_AREA}
				: new char[] {1, 1, 0, 3, GT_MODEL_TYPE, 0, 1, MODEL_TYPE_GEOGRAPHIC, GT_RASTER_TYPE, 0, 1,
						RASTER_PIXEL_IS_AREA, GEOGRAPHIC_TYPE, 0, 1,
						(char) envelope.getCoordinateReferenceSystem().getEPSGCode()};
		dir.addTIFFField(new TIFFField(geoTags.getTag(GeoTIFFTagSet.TAG_GEO_KEY_DIRECTORY), TIFFTag.TIFF_SHORT,
				keys.length, keys));

		if (!Double.isNaN(_noData))
			dir.addTIFFField(new TIFFField(GDAL_NODATA, TIFFTag.TIFF_ASCII, 1,
					new String[] {BigDecimal.valueOf(_noData).stripTrailingZeros().toPlainString()}));
		if (_stats != null)
		{
			StringBuilder xml = new StringBuilder("<GDALMetadata>\n");
			for (int i = 0; i < STATISTICS.length; i++)
				xml.append("  <Item name=\"").append(STATISTICS[i]).append("\" sample=\"0\">").append(_stats[i])
						.append("</Item>\n");
			dir.addTIFFField(new TIFFField(GDAL_METADATA, TIFFTag.TIFF_ASCII, 1,
					new String[] {xml.append("</GDALMetadata>").toString()}));
		}

		Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("TIFF");
		if (!writers.hasNext())
			throw new IOException("No TIFF image writer is installed");
		ImageWriter writer = writers.next();
		try (OutputStream file = new BufferedOutputStream(new FileOutputStream(_file));
				ImageOutputStream out = new MemoryCacheImageOutputStream(file))
		{
			writer.setOutput(out);
			writer.write(null, new IIOImage(coverage.getRenderedImage(), null, dir.getAsMetadata()), null);
		}
		finally
		{
			writer.dispose();
		}
	}
}
