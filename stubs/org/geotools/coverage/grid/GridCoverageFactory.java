package org.geotools.coverage.grid;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.WritableRaster;

import org.geotools.geometry.Envelope2D;

/**
 * A small stand-in for GeoTools' GridCoverageFactory, written for this project: makes in-memory grid coverages from a
 * float matrix or from a rendered image.
 */
public class GridCoverageFactory
{
	/**
	 * Makes a one band 32-bit float coverage.
	 * 
	 * @param name
	 *            the coverage name
	 * @param matrix
	 *            the cell values as matrix[row][column], all rows of one length; row 0 is the north edge
	 * @param envelope
	 *            the extent the grid covers
	 * @return the coverage
	 */
	public GridCoverage2D create(String name, float[][] matrix, Envelope2D envelope)
	{
		ComponentColorModel colorModel = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY), false,
				false, Transparency.OPAQUE, DataBuffer.TYPE_FLOAT);
		int width = matrix.length == 0 ? 0 : matrix[0].length;
		WritableRaster raster = colorModel.createCompatibleWritableRaster(width, matrix.length);
		for (int row = 0; row < matrix.length; row++)
			raster.setSamples(0, row, width, 1, 0, matrix[row]);
		return new GridCoverage2D(name, new BufferedImage(colorModel, raster, false, null), envelope);
	}

	/**
	 * Makes a coverage of a rendered image; its top row is the north edge.
	 * 
	 * @param name
	 *            the coverage name
	 * @param image
	 *            the image, used as it is
	 * @param envelope
	 *            the extent the image covers
	 * @return the coverage
	 */
	public GridCoverage2D create(String name, BufferedImage image, Envelope2D envelope)
	{
		return new GridCoverage2D(name, image, envelope);
	}
}
