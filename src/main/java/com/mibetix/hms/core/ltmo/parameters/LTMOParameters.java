/*
 * Holds two label strings naming the vertical and border slice counts.
 */
package com.mibetix.hms.core.ltmo.parameters;

public class LTMOParameters {

  public static final String RESOLUTION_STRING = "# of vertical slices";
  public static final String BORDER_STRING = "# of border slices";
}
