package org.geotools.coverage.grid;

import java.awt.image.BufferedImage;

import org.geotools.geometry.Envelope2D;

/**
 * A small stand-in for GeoTools' GridCoverage2D, written for this project: a named image whose pixels cover an
 * envelope, top row north, each pixel a cell of equal size. The stand-in writers read it.
 */
public class GridCoverage2D
{
	private final String _name;
	private final BufferedImage _image;
	private final Envelope2D _envelope;

	GridCoverage2D(String name, BufferedImage image, Envelope2D envelope)
	{
		_name = name;
		_image = image;
		_envelope = envelope;
	}

	/** @return the coverage name */
	public String getName()
	{
		return _name;
	}

	/** @return the image holding the cell values (band 0 for a float coverage) */
	public BufferedImage getRenderedImage()
	{
		return _image;
	}

	/** @return the extent the image covers */
	public Envelope2D getEnvelope2D()
	{
		return _envelope;
	}

	/** @return the east-west size of a cell in map units */
	public double getCellWidth()
	{
		return _envelope.getWidth() / _image.getWidth();
	}

	/** @return the north-south size of a cell in map units */
	public double getCellHeight()
	{
		return _envelope.getHeight() / _image.getHeight();
	}
}
