package org.geotools.geometry;

import java.awt.geom.Rectangle2D;

import org.geotools.referencing.crs.DefaultGeographicCRS;

/**
 * A small stand-in for GeoTools' Envelope2D, written for this project: a rectangle in map coordinates together with
 * the coordinate reference system it is given in.
 */
public class Envelope2D extends Rectangle2D.Double
{
	private static final long serialVersionUID = -3189245573839412035L;

	private final DefaultGeographicCRS _crs;

	/**
	 * @param crs
	 *            the coordinate reference system of the rectangle
	 * @param rectangle
	 *            the extent; its minimum Y is the south edge
	 */
	public Envelope2D(DefaultGeographicCRS crs, Rectangle2D rectangle)
	{
		super(rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight());
		_crs = crs;
	}

	/** @return the coordinate reference system of this envelope */
	public DefaultGeographicCRS getCoordinateReferenceSystem()
	{
		return _crs;
	}
}
