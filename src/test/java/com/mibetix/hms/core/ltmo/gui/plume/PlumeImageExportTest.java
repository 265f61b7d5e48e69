/*
 * Builds a small plume with PlumeImage and writes it in three formats, chosen by the second
 * argument of writeToFile. Each file is then read back: the TIFF through ImageIO with unknown tags
 * kept, and the Arc Grid as text lines. The checks cover cell values, the no-data marker and the
 * placement of the grid on the map. For the raw GeoTIFF they also cover the statistics stored as
 * XML text.
 */
package com.mibetix.hms.core.ltmo.gui.plume;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mibetix.hms.core.datatype.table.Column;
import com.mibetix.hms.core.datatype.table.DoubleColumn;
import com.mibetix.hms.core.datatype.table.MutableTable;
import com.mibetix.hms.core.ltmo.ImageInfoTable;

import java.awt.image.Raster;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFImageReadParam;
import javax.imageio.stream.ImageInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The GeoTIFF and Arc Grid exports of PlumeImage.writeToFile, read back from the written files.
 */
public class PlumeImageExportTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A 3 x 2 plume over x 100..130, y 200..220, row 0 north, one cell without data. */
	private static PlumeImage plume() {
		// Each column is one map column and each of its two entries is a row, so row 0 reads 1, 2,
		// 3 and row 1 reads 4, NaN, 6.
		MutableTable data = new MutableTable(new Column[] {new DoubleColumn(new double[] {1, 4}),
				new DoubleColumn(new double[] {2, Double.NaN}), new DoubleColumn(new double[] {3, 6})}, "TCE");
		MutableTable samples = new MutableTable(new Column[] {new DoubleColumn(0), new DoubleColumn(0),
				new DoubleColumn(0)}, "TCE - January 1, 2020");
		samples.setInputFeatures(new int[] {0, 1, 2});
		// X from 100 to 130 and y from 200 to 220, with 10-unit cells, give 3 columns and 2 rows.
		ImageInfoTable info = new ImageInfoTable(new double[][] {{100, 130}, {200, 220}}, new double[] {10, 10});
		return new PlumeImage(data, samples, info, new LinearColorMapping(1, 6), "TCE", 0);
	}

	/** Reads the image and its TIFF directory, GDAL's private tags included. */
	private static TIFFDirectory readTiff(File file, Raster[] raster) throws Exception {
		ImageReader reader = ImageIO.getImageReadersByFormatName("TIFF").next();
		try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
			reader.setInput(in);
			TIFFImageReadParam param = new TIFFImageReadParam();
			// Without this, tags the reader does not know, such as GDAL's, would be left out of
			// the metadata.
			param.setReadUnknownTags(true);
			// The raster goes back through the one-element array, and the directory is the return
			// value.
			raster[0] = reader.read(0, param).getRaster();
			return TIFFDirectory.createFromMetadata(reader.getImageMetadata(0));
		}
		finally {
			// This runs after try-with-resources has closed the stream, also when reading fails.
			reader.dispose();
		}
	}

	@Test
	public void rawGeoTiffHoldsFloatCellsGeoreferencingNoDataAndStatistics() throws Exception {
		File file = folder.newFile("raw.tif");
		plume().writeToFile(file, 2);

		Raster[] raster = new Raster[1];
		TIFFDirectory dir = readTiff(file, raster);
		assertEquals(3, raster[0].getWidth());
		assertEquals(2, raster[0].getHeight());
		assertEquals(1, raster[0].getNumBands());
		// The NaN cell is written as -999999, the same value the no-data tag below records.
		assertArrayEquals(new float[] {1, 2, 3, 4, -999999, 6}, raster[0].getSamples(0, 0, 3, 2, 0, (float[]) null), 0);

		assertArrayEquals(new double[] {10, 10, 0}, dir.getTIFFField(33550).getAsDoubles(), 1e-9);
		// Raster point (0, 0) is tied to x 100, y 220, the north-west corner, because row 0 is
		// north.
		assertArrayEquals(new double[] {0, 0, 0, 100, 220, 0}, dir.getTIFFField(33922).getAsDoubles(), 1e-9);
		// hidden CRS: only the raster type key (pixel is area)
		assertArrayEquals(new char[] {1, 1, 0, 1, 1025, 0, 1, 1}, dir.getTIFFField(34735).getAsChars());
		assertEquals("-999999", dir.getTIFFField(42113).getAsString(0));
		String stats = dir.getTIFFField(42112).getAsString(0);
		// values 1, 2, 3, 4, 6: mean 3.2, sample standard deviation sqrt(14.8 / 4)
		assertTrue(stats, stats.contains("\"STATISTICS_MINIMUM\" sample=\"0\">1.0<"));
		assertTrue(stats, stats.contains("\"STATISTICS_MAXIMUM\" sample=\"0\">6.0<"));
		assertTrue(stats, stats.contains("\"STATISTICS_MEAN\" sample=\"0\">3.2<"));
		// The sample standard deviation divides by n - 1, which is 4 here. The squared deviations
		// from 3.2 are 4.84, 1.44, 0.04, 0.64 and 7.84, which sum to 14.8.
		assertTrue(stats, stats.contains("\"STATISTICS_STDDEV\" sample=\"0\">" + Math.sqrt(14.8 / 4) + "<"));
	}

	@Test
	public void colorGeoTiffHoldsRgbaPixelsOverTheSameEnvelope() throws Exception {
		File file = folder.newFile("color.tif");
		plume().writeToFile(file, 1);

		Raster[] raster = new Raster[1];
		TIFFDirectory dir = readTiff(file, raster);
		assertEquals(4, raster[0].getNumBands());
		// Four 8-bit bands hold red, green, blue and alpha.
		assertArrayEquals(new int[] {8, 8, 8, 8}, raster[0].getSampleModel().getSampleSize());
		double[] scale = dir.getTIFFField(33550).getAsDoubles();
		// The cell size of the color image is not fixed here. Only the extent is: 30 by 20 map
		// units, as width and height times the scale.
		assertEquals(30, scale[0] * raster[0].getWidth(), 1e-9);
		assertEquals(20, scale[1] * raster[0].getHeight(), 1e-9);
		assertArrayEquals(new double[] {0, 0, 0, 100, 220, 0}, dir.getTIFFField(33922).getAsDoubles(), 1e-9);
		// The color file's no-data marker is 255 instead of -999999.
		assertEquals("255", dir.getTIFFField(42113).getAsString(0));
	}

	@Test
	public void arcGridHasHeaderThenRowsNorthFirst() throws Exception {
		File file = folder.newFile("raw.asc");
		plume().writeToFile(file, 3);

		// The lower-left corner is x 100, y 200, while the lines run from the north row down.
		assertEquals(Arrays.asList("ncols 3", "nrows 2", "xllcorner 100", "yllcorner 200", "cellsize 10",
				"NODATA_value -999999", "1.0 2.0 3.0", "4.0 -999999.0 6.0"), Files.readAllLines(file.toPath()));
	}
}
