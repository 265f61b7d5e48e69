/*
 * Holds an allowed coordinate region and the facility identity, and checks loaded sampling
 * coordinates against that region. Any bound left at an infinity places no limit on that axis, so
 * the no-argument constructor yields a lock that restricts nothing. validateCoordinates first
 * scans for any coordinate outside the instance bounds. Only if it finds one does it recheck every
 * coordinate against the fixed class bounds, throwing LicensingException on the first coordinate
 * outside those as well.
 */
package com.mibetix.hms.security;

import com.mibetix.hms.application.LicensingException;
import com.mibetix.hms.core.datatype.table.MutableTable;
import com.mibetix.hms.core.ltmo.GISMetaData;
import com.mibetix.hms.core.ltmo.facilityid.FacilityID;

public final class SiteLock {
	
	// final bounds set up for demo/limited/trial versions of this program
	private final static double demoMinX = 4102238;
	private final static double demoMaxX = 4102757;
	private final static double demoMinY = 86592;
	private final static double demoMaxY = 87317;
	private final static double demoMinZ = 0;
	private final static double demoMaxZ = 0;
	
	/**
	 * Bounds are inclusive, because only strict < and > comparisons reject a coordinate.
	 */
	public final double minX;
	public final double maxX;
	public final double minY;
	public final double maxY;
	public final double minZ;
	public final double maxZ;
	
	public final FacilityID facilityID;
	
	public SiteLock() {
		this.minX = Double.NEGATIVE_INFINITY;
		this.maxX = Double.POSITIVE_INFINITY;
		this.minY = Double.NEGATIVE_INFINITY;
		this.maxY = Double.POSITIVE_INFINITY;
		this.minZ = Double.NEGATIVE_INFINITY;
		this.maxZ = Double.POSITIVE_INFINITY;
		this.facilityID = new FacilityID();
	}
	
	/**
	 * Limits east and north only, leaving elevation unbounded.
	 */
	public SiteLock(double thisMinX, double thisMaxX, double thisMinY, double thisMaxY, FacilityID id) {
		this.minX = thisMinX;
		this.maxX = thisMaxX;
		this.minY = thisMinY;
		this.maxY = thisMaxY;
		this.minZ = Double.NEGATIVE_INFINITY;
		this.maxZ = Double.POSITIVE_INFINITY;
		this.facilityID = id;
	}
	
	public SiteLock(double thisMinX, double thisMaxX, double thisMinY, double thisMaxY, double thisMinZ, double thisMaxZ, FacilityID id) {
		this.minX = thisMinX;
		this.maxX = thisMaxX;
		this.minY = thisMinY;
		this.maxY = thisMaxY;
		this.minZ = thisMinZ;
		this.maxZ = thisMaxZ;
		this.facilityID = id;
	}
	
	/**
	 * Locked when at least one bound is finite, e.g. minX = 0 with all other bounds infinite. A
	 * NaN bound fails both comparisons and counts as unbounded.
	 */
	public final boolean isLocked() {
		if (minX > Double.NEGATIVE_INFINITY || maxX < Double.POSITIVE_INFINITY || minY > Double.NEGATIVE_INFINITY ||
				maxY < Double.POSITIVE_INFINITY || minZ > Double.NEGATIVE_INFINITY || maxZ < Double.POSITIVE_INFINITY) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public void validateCoordinates(MutableTable uniqueCoordinates, int numSamplingLocations) throws LicensingException {
		// Only geo columns labelled EastCoordinate, NorthCoordinate or ElevationCoordinate are
		// tested; geo columns with other labels are never checked.
		final int numCols = GISMetaData.getNumGeoColumns(uniqueCoordinates);
		final int[] uniqueSamplingLocationsGeoCols = GISMetaData.getGeoColumns(uniqueCoordinates);
		
		// Starts as one space and gains text only on the first violation, so it is built once.
		// Name "A" with location "B" gives " (A @ B)", location alone gives " (B)", and both empty
		// leave " ".
		String FOR_SITE_STRING = " ";
		
		boolean inBounds = true;
		
		// check to see if any point is outside the assigned site lock
		outer1: for (int i = 0; i < numSamplingLocations; i++) {
			for (int j = 0; j < numCols; j++) {
				double coordinate = uniqueCoordinates.getDouble(i, uniqueSamplingLocationsGeoCols[j]);
				String columnName = uniqueCoordinates.getColumnLabel(uniqueSamplingLocationsGeoCols[j]);
				
				// && binds tighter than ||, so each clause pairs one label with its own axis
				// bounds.
				if (columnName.equals("EastCoordinate") && (coordinate < minX || coordinate > maxX) || 
						columnName.equals("NorthCoordinate") && (coordinate < minY || coordinate > maxY) ||
						columnName.equals("ElevationCoordinate") && (coordinate < minZ || coordinate > maxZ)) {
					
					String siteName = this.facilityID.getSiteName();
					String siteLocation = this.facilityID.getSiteLocation();
					
					if (!siteName.equals("") || !siteLocation.equals("")) {
						FOR_SITE_STRING += "(";
					}
					
					if (!(facilityID.getSiteName().equals(""))) {
						
						FOR_SITE_STRING += siteName;
						
						if (!siteLocation.equals("")) {
							FOR_SITE_STRING += " @ " + siteLocation;
						}
						
						FOR_SITE_STRING += ")";
					}
					else {
						if (!siteLocation.equals("")) {
							FOR_SITE_STRING += siteLocation + ")";
						}
					}
					
					inBounds = false;
					break outer1;
				}
			}
		}
		
		// make sure these points are within the hardcoded demo limits
		if (!inBounds) {
			for (int i = 0; i < numSamplingLocations; i++) {
				for (int j = 0; j < numCols; j++) {
					double coordinate = uniqueCoordinates.getDouble(i, uniqueSamplingLocationsGeoCols[j]);
					String columnName = uniqueCoordinates.getColumnLabel(uniqueSamplingLocationsGeoCols[j]);
					
					if (columnName.equals("EastCoordinate") && (coordinate < demoMinX || coordinate > demoMaxX) || 
							columnName.equals("NorthCoordinate") && (coordinate < demoMinY || coordinate > demoMaxY) ||
							columnName.equals("ElevationCoordinate") && (coordinate < demoMinZ || coordinate > demoMaxZ)) {
						
						// The message is HTML and embeds the site description built in the first
						// scan.
						throw new LicensingException("<html>Sorry, but this software is limited to working with the site to which it was licensed: <p>" + FOR_SITE_STRING + ".  <p><p>" +
								"<b>The file you have attempted to load does not appear to belong to this site<br>and cannot be processed with your current license.</b><p><p>" +
								"Please acquire either a license for this new site, a full retail license,<br>or contact technical support if you believe that this is an error.<p><p>" +
								"For more information, please see <a href=\"http://www.product-site.example/\">http://www.product-site.example/</a>.<p><p>" +
								"<i><u>Use of this software in violation of the license terms is a violation of US and international copyright law.</i></u></html>");
					}
				}
			}
		}
		
	}
	
}
