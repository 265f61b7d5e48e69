package org.geotools.coverage;

import java.awt.RenderingHints;

import org.geotools.coverage.grid.GridCoverageFactory;

/**
 * A small stand-in for GeoTools' CoverageFactoryFinder, written for this project: hands out the one grid coverage
 * factory the stand-in has.
 */
public final class CoverageFactoryFinder
{
	private static final GridCoverageFactory FACTORY = new GridCoverageFactory();

	private CoverageFactoryFinder()
	{
	}

	/**
	 * @param hints
	 *            factory hints; the stand-in's factory has no options to choose between, so they are not read (PlumeImage
	 *            passes null)
	 * @return the grid coverage factory
	 */
	public static GridCoverageFactory getGridCoverageFactory(RenderingHints hints)
	{
		return FACTORY;
	}
}
