package org.geotools.referencing.crs;

import java.io.Serializable;

/**
 * A small stand-in for GeoTools' DefaultGeographicCRS, written for this project: GeoTools cannot be had here, and
 * PlumeImage only needs the WGS84 constant to label an envelope. A CRS here is its EPSG code and its ESRI WKT text,
 * which the stand-in writers put in a file when they are not told to hide the CRS.
 */
public final class DefaultGeographicCRS implements Serializable
{
	private static final long serialVersionUID = 4372518405112964703L;

	/** The World Geodetic System 1984, longitude and latitude in degrees (EPSG 4326). */
	public static final DefaultGeographicCRS WGS84 = new DefaultGeographicCRS(4326,
			"GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137.0,298.257223563]],"
					+ "PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433]]");

	private final int _epsgCode;
	private final String _wkt;

	private DefaultGeographicCRS(int epsgCode, String wkt)
	{
		_epsgCode = epsgCode;
		_wkt = wkt;
	}

	/** @return the EPSG code of this CRS, as a GeoTIFF GeographicTypeGeoKey takes it */
	public int getEPSGCode()
	{
		return _epsgCode;
	}

	/** @return this CRS as ESRI well-known text, as a .prj file holds it */
	public String toWKT()
	{
		return _wkt;
	}
}
